/*
 * Builds the rows of a settings ListView from a list of ViewState objects, and reuses row views
 * through a holder stored in each view's tag. Each row's selectedIndex picks its kind: 5 is a
 * section title, 7 a blank title, and any other value an item row. Within item rows, 1, 2, 4 and 6
 * choose a checkbox, a radio button, an image button or right-hand text, and 0 hides the button
 * area. Right-to-left locales get a mirrored layout and swapped drawable sides, both fixed when
 * the adapter is built. Checkbox, image button and info clicks are passed on to callbacks held by
 * the ViewState.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import db.DbManager;
import image.ImageLoader;
import app.item.ViewState;
import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import java.io.File;
import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Decided once, from the locale of the activity the context is cast to. It picks the mirrored
     * row layout and the side that icons go on.
     */
    private boolean isRtl;
    private ArrayList<ViewState> list;
    /**
     * Screen density, used to turn dp into pixels: at density 2.0, 4 dp becomes (int) (2.0 * 4) =
     * 8 px.
     */
    private float sc;

    public SettingListAdapter(Context context, ArrayList<ViewState> list) {
        this.context = context;
        this.list = list;
        this.isRtl = DbManager.isRtlLocale(((BaseActivity)context).locale);
        this.sc = context.getResources().getDisplayMetrics().density;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        SettingViewHolder holder;
        // With no view to recycle, a row is inflated and its child views are looked up once into a
        // holder kept in the tag. A recycled view reuses that holder, so each branch below must
        // set every property it depends on.
        if (convertView == null) {
            if (this.isRtl) {
                view = LayoutInflater.from(this.context).inflate(R.layout.ldrtl_setting_list_item_subtitle, null);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.setting_list_item_subtitle, null);
            }
            holder = new SettingViewHolder();

            holder.subTitleLayout = (RelativeLayout) view.findViewById(R.id.sub_title_layout);
            holder.subTitle = (TextView) view.findViewById(R.id.sub_title);

            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            holder.item = (TextView) view.findViewById(R.id.item);
            holder.itemTip = (ImageView) view.findViewById(R.id.item_tip);

            holder.itemDetailKey = (TextView) view.findViewById(R.id.item_detail_key);
            holder.itemDetailDescription = (TextView) view.findViewById(R.id.item_detail_description);

            holder.itemButtonLayout = (RelativeLayout) view.findViewById(R.id.item_button_layout);
            holder.itemRadio = (RadioButton) view.findViewById(R.id.item_radio);
            holder.itemCheckbox = (CheckBox) view.findViewById(R.id.item_checkbox);
            holder.itemButton = (ImageButton) view.findViewById(R.id.item_button);
            holder.itemText = (TextView) view.findViewById(R.id.item_text);

            holder.itemDivider = (ImageView) view.findViewById(R.id.item_devider);
            holder.titleDivider = (ImageView) view.findViewById(R.id.title_devider);

            holder.icon = (ImageView) view.findViewById(R.id.icon);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SettingViewHolder) view.getTag();
        }

        // binding data
        int selectedIndex;
        final ViewState item = (ViewState) this.list.get(position);
        selectedIndex = item.getSelectedIndex();

        // UI
        boolean isSelected;
        // Title row: only the subtitle part is shown, and isFocusable switches the title divider
        // here, not focus.
        if (selectedIndex == 5) {
            // title view
            holder.subTitleLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.subTitle.setText(item.getSubtitle());

            // title divider
            if (item.isFocusable()) {
                holder.titleDivider.setVisibility(View.VISIBLE);
            } else {
                holder.titleDivider.setVisibility(View.GONE);
            }
        } else if (selectedIndex == 7) {
            // empty title view
            holder.subTitleLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            // Blank title: the title layout with empty text. Here isFocusable switches the item
            // divider.
            holder.subTitle.setText("");

            // item divider
            if (item.isFocusable()) {
                holder.itemDivider.setVisibility(View.VISIBLE);
            } else {
                holder.itemDivider.setVisibility(View.GONE);
            }
        } else {
            // item view
            holder.subTitleLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);

            // item divider

            if (item.isFocusable()) {
                // 0 is View.VISIBLE.
                holder.itemDivider.setVisibility(0);
            } else {
                holder.itemDivider.setVisibility(View.GONE);
            }

            // item
            holder.itemRadio.setClickable(false);
            // The radio button is made unclickable and unfocusable, so a tap reaches the list row.
            // The checkbox and image button take clicks only for selected items. None of the three
            // is focusable, because a focusable child in a ListView row stops the row's own item
            // clicks.
            holder.itemRadio.setFocusable(false);
            holder.itemRadio.setFocusableInTouchMode(false);

            isSelected = item.isSelected();
            holder.itemCheckbox.setClickable(isSelected);
            holder.itemButton.setClickable(isSelected);
            holder.itemCheckbox.setFocusable(false);
            holder.itemCheckbox.setFocusableInTouchMode(false);
            holder.itemButton.setFocusable(false);
            holder.itemButton.setFocusableInTouchMode(false);

            // Subtitle and hint are parsed as HTML, so they may carry markup; the description is
            // shown as plain text.
            holder.item.setText(Html.fromHtml(item.getSubtitle()));

            String des = item.getDescription();
            // The description goes in itemDetailKey and the hint in itemDetailDescription, and an
            // empty string hides each line. Both getters must return non-null, since equals is
            // called on the result.
            if (!des.equals("")) {
                holder.itemDetailKey.setVisibility(0);
                holder.itemDetailKey.setText(des);
            } else {
                holder.itemDetailKey.setVisibility(View.GONE);
            }

            String hint = item.getHint();
            if (!hint.equals("")) {
                holder.itemDetailDescription.setVisibility(0);
                holder.itemDetailDescription.setText(Html.fromHtml(hint));
            } else {
                holder.itemDetailDescription.setVisibility(View.GONE);
            }


            // Mode 0 puts icon_new after the text (right in LTR, left in RTL) with 4 dp padding.
            // Otherwise, isVisible puts icon_video before the text with 8 dp padding; at density
            // 3.0 those paddings are 12 and 24 px. The last branch clears both, so a recycled row
            // loses its old icons.
            if (item.getMode() == 0) {
                if (this.isRtl) {
                    holder.item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_new, 0, 0, 0);
                } else {
                    holder.item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_new, 0);
                }
                holder.item.setCompoundDrawablePadding((int) (this.sc * 4.0f));
            } else if (item.isVisible()) {
                if (this.isRtl) {
                    holder.item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_video, 0);
                } else {
                    holder.item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video, 0, 0, 0);
                }
                holder.item.setCompoundDrawablePadding((int) (this.sc * 8.0f));
            } else {
                holder.item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.item.setCompoundDrawablePadding(0);
            }

            // button
            switch (selectedIndex) {
                // Only 0, 1, 2, 4 and 6 set the button area; any other value goes to default,
                // which sets nothing there.
                case 0:
                    holder.itemButtonLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.itemButtonLayout.setVisibility(View.VISIBLE);
                    holder.itemCheckbox.setVisibility(View.VISIBLE);
                    // The old listener is removed first, so a recycled checkbox cannot call
                    // another row's callback when this item has none. The callback gets the
                    // opposite of isEnabled as the requested state, plus the row position. The
                    // adapter stores nothing itself, so the next bind shows whatever isEnabled
                    // then returns.
                    holder.itemCheckbox.setOnClickListener(null);
                    holder.itemCheckbox.setChecked(item.isEnabled());
                    if (item.getToggleCallback() != null) {
                        holder.itemCheckbox.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                item.getToggleCallback().onToggle(!item.isEnabled(), position);
                            }
                        });
                    }
                    holder.itemCheckbox.setClickable(isSelected);
                    holder.itemRadio.setVisibility(View.GONE);
                    holder.itemButton.setVisibility(View.GONE);
                    holder.itemText.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.itemButtonLayout.setVisibility(View.VISIBLE);
                    holder.itemCheckbox.setVisibility(View.GONE);
                    holder.itemRadio.setVisibility(View.VISIBLE);
                    holder.itemRadio.setChecked(item.isEnabled());
                    holder.itemButton.setVisibility(View.GONE);
                    holder.itemText.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.itemButtonLayout.setVisibility(View.VISIBLE);
                    holder.itemCheckbox.setVisibility(View.GONE);
                    holder.itemRadio.setVisibility(View.GONE);
                    holder.itemButton.setVisibility(View.VISIBLE);
                    // A non-empty title is treated as a file path and loaded as the button image;
                    // otherwise getTotalCount is used as a drawable resource id.
                    if (!TextUtils.isEmpty(item.getTitle())) {
                        ImageLoader.with(this.context).load(new File(item.getTitle())).into(holder.itemButton);
                    } else {
                        holder.itemButton.setImageResource(item.getTotalCount());
                    }

                    // The listener passes the row position to the item's listener, and it is
                    // attached only when the item is selected.
                    if (isSelected) {
                        holder.itemButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                item.getListener().onButtonClick(position);
                            }
                        });
                    }
                    holder.itemText.setVisibility(View.GONE);
                    break;
                case 6:
                    holder.itemButtonLayout.setVisibility(View.VISIBLE);
                    holder.itemCheckbox.setVisibility(View.GONE);
                    holder.itemRadio.setVisibility(View.GONE);
                    holder.itemButton.setVisibility(View.GONE);
                    // The description moves to the right-hand itemText, so the detail line shown
                    // earlier is hidden again.
                    holder.itemDetailKey.setVisibility(View.GONE);
                    if (!des.equals("")) {
                        holder.itemText.setVisibility(0);
                        holder.itemText.setText(des);
                    } else {
                        holder.itemText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        // An icon id of 0 means the row has no icon.
        if (item.getIcon() != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getIcon());
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // Listener
        final ViewState.ClickListener listener = item.getClickListener();
        // With no click listener, the subtitle's info icon and the tip icon are both cleared,
        // since the row may be recycled from one that had them.
        if (listener == null) {
            holder.subTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.subTitle.setCompoundDrawablePadding(0);
            holder.subTitle.setOnClickListener(null);
            holder.itemTip.setVisibility(View.GONE);
            holder.itemTip.setOnClickListener(null);
        } else if (selectedIndex != 5) {
            // Any row kind except title 5 shows the tip icon and passes its taps to the listener.
            holder.subTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.subTitle.setCompoundDrawablePadding(0);
            holder.subTitle.setOnClickListener(null);
            holder.itemTip.setVisibility(View.VISIBLE);
            holder.itemTip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    listener.onClick();
                }
            });
        } else {
            // Titles instead draw icon_info at the end of the subtitle with 4 dp padding and make
            // the subtitle itself clickable.
            if (this.isRtl) {
                holder.subTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info, 0, 0, 0);
            } else {
                holder.subTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_info, 0);
            }
            holder.subTitle.setCompoundDrawablePadding((int) (this.sc * 4.0f));
            holder.subTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    listener.onClick();
                }
            });
            holder.itemTip.setVisibility(View.GONE);
            holder.itemTip.setOnClickListener(null);
        }

        return view;
    }

    /**
     * Title and blank title rows return false, so the ListView treats them as not clickable and
     * draws no selector on them.
     */
    public boolean isEnabled(int position) {
        ViewState state = (ViewState) this.list.get(position);
        if (state.getSelectedIndex() == 5 || state.getSelectedIndex() == 7) {
            return false;
        }

        return true;
    }

    /**
     * Holds the row's child views; getView stores it in the row's tag.
     */
    class SettingViewHolder {
        //layout
        private RelativeLayout subTitleLayout;
        private TextView subTitle;

        private RelativeLayout itemLayout;
        private TextView item;
        private ImageView itemTip;

        private TextView itemDetailKey;
        private TextView itemDetailDescription;

        private RelativeLayout itemButtonLayout;
        private RadioButton itemRadio;
        private CheckBox itemCheckbox;
        private ImageButton itemButton;
        private TextView itemText;

        private ImageView itemDivider;
        private ImageView titleDivider;

        private ImageView icon;
    }
}
