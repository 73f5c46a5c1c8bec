// Draws the rows of an old-UI settings list (SettingItem rows, or the older title/img/tip maps): header, spacer, switch, image and normal rows.
package com.dralavia.periodcalendar.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.SettingItem;

import java.io.File;
import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<?> items;

    /** The rows: SettingItem objects, or maps with the string ids "title" and "tip" and the drawable id "img". */
    public SettingAdapter(Context context, ArrayList<?> items) {
        this.context = context;
        this.items = items;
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

    /** The row as a SettingItem; a title/img/tip map becomes a plain row. */
    private SettingItem row(int position) {
        Object o = items.get(position);
        if (o instanceof SettingItem) {
            return (SettingItem) o;
        }
        SettingItem item = new SettingItem();
        if (o instanceof java.util.Map) {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) o;
            Object title = map.get("title");
            Object img = map.get("img");
            Object tip = map.get("tip");
            if (title instanceof Integer) {
                item.setTitle(context.getString((Integer) title));
            }
            if (img instanceof Integer) {
                item.setIcon((Integer) img);
            }
            if (tip instanceof Integer && !tip.equals(title)) {
                item.setSummary(context.getString((Integer) tip));
            }
        }
        return item;
    }

    @Override
    public boolean isEnabled(int position) {
        SettingItem item = row(position);
        return item.isClickable() && item.isEnabled() && item.getType() != 5
                && !(item.getType() == 4 && TextUtils.isEmpty(item.getTitle()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_setting_row, parent, false);
        }
        SettingItem item = row(position);
        View row = view.findViewById(R.id.setting_row);
        TextView header = view.findViewById(R.id.setting_header);
        View space = view.findViewById(R.id.setting_space);
        View divider = view.findViewById(R.id.setting_divider);

        int type = item.getType();
        boolean isHeader = type == 5;
        boolean isSpace = type == 4 && TextUtils.isEmpty(item.getTitle());
        header.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        space.setVisibility(isSpace ? View.VISIBLE : View.GONE);
        row.setVisibility(isHeader || isSpace || !item.isVisible() ? View.GONE : View.VISIBLE);
        divider.setVisibility(!isHeader && !isSpace && item.isVisible() && item.isShowDivider() ? View.VISIBLE : View.GONE);
        if (isHeader) {
            header.setText(item.getTitle());
            final SettingItem.ClickListener titleListener = item.getOnTitleClickListener();
            header.setOnClickListener(titleListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleListener.onClick();
                }
            });
            return view;
        }
        if (isSpace) {
            return view;
        }

        ImageView icon = view.findViewById(R.id.setting_icon);
        TextView title = view.findViewById(R.id.setting_title);
        TextView summary = view.findViewById(R.id.setting_summary);
        TextView value = view.findViewById(R.id.setting_value);
        CheckBox check = view.findViewById(R.id.setting_check);
        ImageView image = view.findViewById(R.id.setting_image);
        ImageView arrow = view.findViewById(R.id.setting_arrow);

        // Some titles carry font tags (the period length row's colour).
        title.setText(android.text.Html.fromHtml(item.getTitle()));
        title.setGravity(type == 3 ? android.view.Gravity.CENTER : android.view.Gravity.START);
        title.setEnabled(item.isEnabled());
        icon.setVisibility(item.getIcon() != 0 ? View.VISIBLE : View.GONE);
        if (item.getIcon() != 0) {
            icon.setImageResource(item.getIcon());
        }
        final int index = position;
        final SettingItem.DeleteListener deleteListener = item.isDeletable() ? item.getOnDeleteListener() : null;
        icon.setOnClickListener(deleteListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(index);
            }
        });
        icon.setClickable(deleteListener != null);
        String second = !TextUtils.isEmpty(item.getSummary()) ? item.getSummary()
                : !TextUtils.isEmpty(item.getDetail()) ? item.getDetail() : item.getDescription();
        summary.setVisibility(TextUtils.isEmpty(second) ? View.GONE : View.VISIBLE);
        summary.setText(second);
        value.setVisibility(TextUtils.isEmpty(item.getValue()) ? View.GONE : View.VISIBLE);
        value.setText(item.getValue());
        // The switch shows the state only; a tap on the row changes it.
        check.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        check.setChecked(item.isChecked());
        check.setEnabled(item.isEnabled());
        image.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getImagePath()) && new File(item.getImagePath()).exists()) {
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(BitmapFactory.decodeFile(item.getImagePath()));
        } else if (item.getImageRes() != 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(item.getImageRes());
        }
        arrow.setVisibility(item.isArrowVisible() ? View.VISIBLE : View.GONE);
        return view;
    }
}
