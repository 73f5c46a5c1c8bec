/*
 * Renders a settings-style list in which each CycleSettings entry is one row, and the value of
 * getPeriodLength picks what the row shows. Types 0 to 2 are item rows with an icon and text plus
 * either an image, a checkbox or a value text; 3 and 4 show top and bottom background pieces, 5 a
 * section title and 6 a spacer. One layout holds all these parts, and getView hides every part
 * first, then shows only those the row type needs. isEnabled uses the same codes to make
 * background, title and spacer rows non-selectable.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import app.core.DateUtils;
import app.item.CycleSettings;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class SettingAdapter extends BaseAdapter {
    private ArrayList<CycleSettings> items;
    private Context context;
    private boolean rtl;
    private float density;
    private float scale;

    public SettingAdapter(Context context, ArrayList<CycleSettings> items) {
        this.context = context;
        this.items = items;
        // The context must be a BaseActivity, because its locale field is read to choose between
        // the right-to-left and left-to-right row layouts.
        rtl = DateUtils.isRtlLocale(((BaseActivity) context).locale);
        density = context.getResources().getDisplayMetrics().density;
        // Minimum row heights are multiplied by density and by this scale. For example, with the
        // resource at 360 the scale is 1.0, so on a density of 2 a 55-unit row gets at least 110
        // pixels.
        scale = context.getResources().getInteger(R.integer.integer_1) / 360.0f;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as its id.
        return id;
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip the findViewById calls.
     */
    class ViewHolder {
        TextView title;
        ImageView topBackground;
        RelativeLayout itemLayout;
        ImageView icon;
        RelativeLayout rightLayout;
        CheckBox checkBox;
        TextView value;
        TextView key;
        TextView keyDetail;
        ImageView bottomBackground;
        View space;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            if (rtl) {
                view = LayoutInflater.from(context).inflate(R.layout.item_setting_ldrtl, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_setting, null);
            }
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.topBackground = (ImageView) view.findViewById(R.id.iv_bg_top);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.rightLayout = (RelativeLayout) view.findViewById(R.id.rl_right_layout);
            holder.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            holder.value = (TextView) view.findViewById(R.id.tv_value);
            holder.image = (ImageView) view.findViewById(R.id.iv_img);
            holder.key = (TextView) view.findViewById(R.id.tv_key);
            holder.keyDetail = (TextView) view.findViewById(R.id.tv_key_detail);
            holder.bottomBackground = (ImageView) view.findViewById(R.id.iv_bg_bottom);
            holder.space = view.findViewById(R.id.v_space);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CycleSettings item = items.get(position);
        // Recycled views still show the previous row's parts, so every optional part is hidden and
        // the key's side drawable is cleared before the row type turns its own parts back on.
        // Without this, a title or checkbox could carry over into an unrelated row.
        holder.title.setVisibility(View.GONE);
        holder.topBackground.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        // The checkbox is for display only, so taps reach the list row itself.
        holder.checkBox.setClickable(false);
        holder.checkBox.setFocusable(false);
        holder.checkBox.setFocusableInTouchMode(false);
        holder.value.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.bottomBackground.setVisibility(View.GONE);
        holder.space.setVisibility(View.GONE);
        holder.key.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.key.setCompoundDrawablePadding(0);
        switch (item.getPeriodLength()) {
            case 0:
                holder.itemLayout.setVisibility(View.VISIBLE);
                // In item rows, getCycleLength supplies a drawable resource id for the icon and
                // getLastPeriodDate supplies the key text.
                holder.icon.setImageResource(item.getCycleLength());
                holder.key.setText(item.getLastPeriodDate());
                // The ignore-irregular flag puts the icon_new drawable to the right of the key,
                // with a 4-unit gap scaled by density.
                if (item.isIgnoreIrregular()) {
                    holder.key.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_new, 0);
                    holder.key.setCompoundDrawablePadding((int) (density * 4));
                }
                // An empty detail string hides the second line and lowers the minimum height from
                // 64 to 55 units; cases 1 and 2 repeat the same rule.
                if (item.getOvulationDate().equals("")) {
                    holder.keyDetail.setVisibility(View.GONE);
                    holder.itemLayout.setMinimumHeight((int) (density * 55 * scale));
                } else {
                    holder.keyDetail.setVisibility(View.VISIBLE);
                    holder.keyDetail.setText(item.getOvulationDate());
                    holder.itemLayout.setMinimumHeight((int) (density * 64 * scale));
                }
                // A non-empty getNote is loaded as an image file path and wins over
                // getLutealLength, which is otherwise loaded as an image resource when it is
                // nonzero; with neither, the right side stays hidden.
                if (!TextUtils.isEmpty(item.getNote())) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.VISIBLE);
                    Glide.with(context).load(new File(item.getNote())).into(holder.image);
                    break;
                } else if (item.getLutealLength() != 0) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.VISIBLE);
                    Glide.with(context).load(item.getLutealLength()).into(holder.image);
                    break;
                }
                break;
            case 1:
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.getCycleLength());
                holder.key.setText(item.getLastPeriodDate());
                if (item.getOvulationDate().equals("")) {
                    holder.keyDetail.setVisibility(View.GONE);
                    holder.itemLayout.setMinimumHeight((int) (density * 55 * scale));
                } else {
                    holder.keyDetail.setVisibility(View.VISIBLE);
                    holder.keyDetail.setText(item.getOvulationDate());
                    holder.itemLayout.setMinimumHeight((int) (density * 64 * scale));
                }
                // Row type 1 shows a checkbox whose state comes from isPregnant.
                holder.checkBox.setChecked(item.isPregnant());
                break;
            case 2:
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.value.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.getCycleLength());
                holder.key.setText(item.getLastPeriodDate());
                if (item.getOvulationDate().equals("")) {
                    holder.keyDetail.setVisibility(View.GONE);
                    holder.itemLayout.setMinimumHeight((int) (density * 55 * scale));
                } else {
                    holder.keyDetail.setVisibility(View.VISIBLE);
                    holder.keyDetail.setText(item.getOvulationDate());
                    holder.itemLayout.setMinimumHeight((int) (density * 64 * scale));
                }
                // Row type 2 shows getNextPeriodDate as a value text on the right.
                holder.value.setText(item.getNextPeriodDate());
                break;
            case 3:
                holder.topBackground.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.bottomBackground.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.title.setVisibility(View.VISIBLE);
                // Title rows read their text from getLastPeriodDate.
                String type = item.getLastPeriodDate();
                // Capitalize each word of the title
                try {
                    // Runs of spaces collapse because StringTokenizer skips empty tokens, and trim
                    // drops the trailing space; for example, "MY  cycle" becomes "My Cycle".
                    if (type.contains(" ")) {
                        StringBuilder sb = new StringBuilder();
                        StringTokenizer st = new StringTokenizer(type, " ");
                        while (st.hasMoreElements()) {
                            String str = st.nextElement().toString();
                            sb.append((str.substring(0, 1).toUpperCase()) + (str.substring(1).toLowerCase()));
                            sb.append(" ");
                        }
                        holder.title.setText(sb.toString().trim());
                    } else {
                        // substring(0, 1) throws on an empty string and contains throws on null;
                        // in both cases the catch sets type as it was.
                        type = (type.substring(0, 1).toUpperCase()) + (type.substring(1).toLowerCase());
                        holder.title.setText(type);
                    }
                    break;
                } catch (Exception e) {
                    holder.title.setText(type);
                    break;
                }
            case 6:
                holder.space.setVisibility(View.VISIBLE);
                break;
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        CycleSettings item = items.get(position);
        // Background, title and spacer rows (types 3 to 6) cannot be selected, while item rows and
        // any unknown type stay enabled.
        if (item.getPeriodLength() == 5 || item.getPeriodLength() == 3 || item.getPeriodLength() == 4 || item.getPeriodLength() == 6) {
            return false;
        }
        return true;
    }
}
