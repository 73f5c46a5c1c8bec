/*
 * Symptom tile whose selection is an intensity level rather than a boolean. updateView derives
 * everything from level. The ring background and circle show for any positive level, and a star
 * image shows only for levels 1 to 4. Changes apply at once, with no animation.
 */
package com.dralavia.periodcalendar.newui.ui.entry.view.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;

public class SympEntryItemView extends FrameLayout {

    public View itemView;
    public CircleView circleView;
    // 0 means unselected, 1..4 selects the matching star image
    public int level;
    public RelativeLayout bgLayout;
    public ImageView imageView, starView;
    public final int selectedBgRes = R.drawable.shape_ring_entry_symp_select;
    public final int bgRes = R.drawable.shape_round_entry_symp_mood;
    public int imageRes = R.drawable.icon_symp_abdominal_cramps;

    public SympEntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SympEntryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        itemView = inflater.inflate(R.layout.view_entry_symp_item, this, true);
        circleView = itemView.findViewById(R.id.vCircle);
        // The circle is tinted once here; updateView only toggles its visibility.
        circleView.setColor(Color.parseColor("#F96600"));
        starView = itemView.findViewById(R.id.iv_st);
        bgLayout = itemView.findViewById(R.id.vBg);
        imageView = itemView.findViewById(R.id.ivImg);
        updateView();
    }

    public void setChecked(int level) {
        this.level = level;
        updateView();
    }

    /**
     * Sets the icon and the level together so the view redraws once.
     */
    public final void setLevelData(int imageResId, int level) {
        imageRes = imageResId;
        this.level = level;
        updateView();
    }

    public final void updateView() {

        // Any positive level counts as selected; 0 or a negative level clears the ring.
        this.bgLayout.setBackgroundResource(this.level > 0 ? this.selectedBgRes : 0);
        this.imageView.setBackgroundResource(this.bgRes);
        this.imageView.setImageResource(this.imageRes);
        if (this.level > 0) {
            circleView.setVisibility(VISIBLE);
        } else {
            circleView.setVisibility(INVISIBLE);
        }

        // The star is hidden first so that a drop to 0, or a level above 4, leaves no stale star.
        // A level above 4 still shows the ring and circle.
        starView.setVisibility(GONE);
        if (this.level == 1) {
            starView.setVisibility(VISIBLE);
            starView.setImageResource(R.drawable.icon_zy_star_1);
        } else if (this.level == 2) {
            starView.setVisibility(VISIBLE);
            starView.setImageResource(R.drawable.icon_zy_star_2);
        } else if (this.level == 3) {
            starView.setVisibility(VISIBLE);
            starView.setImageResource(R.drawable.icon_zy_star_3);
        } else if (this.level == 4) {
            starView.setVisibility(VISIBLE);
            starView.setImageResource(R.drawable.icon_zy_star_4);
        }
    }
}
