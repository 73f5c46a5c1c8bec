/*
 * Binds SettingItem entries to rows that show a title, an optional detail text, a divider and a
 * check mark. A right-to-left or left-to-right row layout is chosen once from the hosting
 * activity's locale. getView reuses rows through a TopMoreViewHolder tag and resets every part on
 * each bind.
 */
package com.dralavia.periodcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model.SettingItem;

import java.util.ArrayList;

public class TopMoreAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SettingItem> items;
    /**
     * True when AppSettings reports the hosting BaseActivity's locale as right-to-left, and it
     * decides which row layout is inflated.
     */
    private boolean rtl;

    public TopMoreAdapter(Context context, ArrayList<SettingItem> items) {
        this.context = context;
        this.items = items;
        // The context must be a BaseActivity, because any other Context fails this cast with
        // ClassCastException.
        rtl = AppSettings.isRtl(((BaseActivity) this.context).locale);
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TopMoreViewHolder holder = null;

        if (view == null) {
            // Both layouts must contain the same four view ids, since the holder looks them up
            // without knowing which layout was inflated.
            if (rtl) {
                view = LayoutInflater.from(context).inflate(R.layout.ldrtl_top_more_list_item, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.top_more_list_item, null);
            }
            holder = new TopMoreViewHolder();
            holder.title = (TextView) view
                    .findViewById(R.id.item_title);
            holder.detailKey = (TextView) view
                    .findViewById(R.id.item_detail_key);
            holder.divider = (ImageView) view.findViewById(R.id.item_devider);
            holder.checked = (ImageView) view.findViewById(R.id.item_checked);

            view.setTag(holder);
        } else {
            holder = (TopMoreViewHolder) view.getTag();
        }

        SettingItem item = items.get(position);
        // 设置文字
        holder.title.setText(item.getTitle());
        // getDetail must not return null, because equals is called on it. An empty string hides
        // the detail view, and any other text shows it.
        if (item.getDetail().equals("")) {
            holder.detailKey.setVisibility(View.GONE);
        } else {
            holder.detailKey.setVisibility(View.VISIBLE);
            holder.detailKey.setText(item.getDetail());
        }
        // Type 0 shows the divider only, type 1 shows the divider and the check mark, and type 3
        // shows neither. Type 2 and every other value fall to the default, which matches type 0.
        switch (item.getType()) {
            case 0:
                holder.divider.setVisibility(View.VISIBLE);
                holder.checked.setVisibility(View.GONE);
                break;
            case 1:
                holder.divider.setVisibility(View.VISIBLE);
                holder.checked.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.divider.setVisibility(View.GONE);
                holder.checked.setVisibility(View.GONE);
                break;
            default:
                holder.divider.setVisibility(View.VISIBLE);
                holder.checked.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    class TopMoreViewHolder {
        TextView title;
        TextView detailKey;
        ImageView divider;
        ImageView checked;
    }
}
