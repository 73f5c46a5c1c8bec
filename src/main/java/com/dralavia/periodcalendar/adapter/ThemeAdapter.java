/*
 * Feeds a list of SkinItem entries to a list or grid view, one recycled cell per item, each
 * showing a preview image, a price and an in-use marker. getView inflates a cell once and keeps
 * its child views in a ThemeViewHolder stored as the view tag. On every call it rebinds all three
 * parts from the item at that position.
 */
package com.dralavia.periodcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.model.SkinItem;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SkinItem> items;
    /**
     * Read once in the constructor, and the preview sizes below are derived from it, so a width
     * change after construction is not picked up.
     */
    private int screenWidth;

    public ThemeAdapter(Context con, ArrayList<SkinItem> paramList) {
        context = con;
        items = paramList;
        screenWidth = con.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThemeViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.setting_theme_adapter, null);

            holder = new ThemeViewHolder();
            holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
            holder.skinImage = (ImageView) view.findViewById(R.id.skin_layout);
            holder.inUseIcon = (ImageView) view.findViewById(R.id.in_use);
            holder.priceText = (TextView) view.findViewById(R.id.price);
            view.setTag(holder);
        } else {
            holder = (ThemeViewHolder) view.getTag();
        }

        // Every visible part is set in both branches below, because a recycled cell still holds
        // the previous item's image and badge.
        SkinItem itemData = items.get(i);
        int skinProductionId = itemData.getPreviewResId();
        if (skinProductionId != 0) {
            //预览图宽为屏幕宽度的1/3，高为屏幕宽度的5/9
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 9 * 5);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.layout.setLayoutParams(layoutParams);

            // An OutOfMemoryError while decoding the preview is reported rather than thrown, so
            // the cell still gets its price and badge.
            try {
                holder.skinImage.setImageResource(skinProductionId);
            } catch (OutOfMemoryError e) {
                ErrorReporter.getInstance().reportError(context, e);
            }
        } else {
            // A zero preview id means no preview. The image is cleared so a recycled cell does not
            // keep another skin's picture, and the layout size is left as it was.
            holder.skinImage.setImageDrawable(null);
        }
        holder.priceText.setText(itemData.getPrice());
        if (itemData.isInUse()) {
            holder.inUseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.inUseIcon.setVisibility(View.GONE);
        }
        return view;

    }

    class ThemeViewHolder {
        ImageView skinImage;
        ImageView inUseIcon;
        TextView priceText;
        RelativeLayout layout;
    }
}
