// One row of an old-UI settings list: its kind, title, texts, icon and switch state (SettingAdapter draws it).
package com.dralavia.periodcalendar.model;

public class SettingItem {
    /** 0 normal row, 1 switch row, 2 row with an image, 3 centred action row, 4 spacer or add row, 5 section header, 6 normal row. */
    private int type = 0;
    private String title = "";
    private int titleRes = 0;
    private int id = 0;
    private int key = 0;
    private String value = "";
    private String summary = "";
    private String detail = "";
    private String description = "";
    private int icon = 0;
    private int imageRes = 0;
    private String imagePath = "";
    private boolean checked = false;
    private boolean clickable = true;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean arrowVisible = false;
    private boolean showDivider = true;
    private boolean deletable = false;
    private int status = 0;
    private int state = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewType(int type) {
        this.type = type;
    }

    public void setLayoutType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The string id of the title, which the screens use to tell the rows apart. */
    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleId() {
        return titleRes;
    }

    public void setTitleId(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleResId() {
        return titleRes;
    }

    public void setTitleResId(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /** Shown at the right end of the row. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Shown under the title. */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconRes(int icon) {
        this.icon = icon;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Tap on a section header's title. */
    public interface ClickListener {
        void onClick();
    }

    /** Tap on the delete icon of a deletable row; index is the row's position in the list. */
    public interface DeleteListener {
        void onDelete(int index);
    }

    /** A click handler of the row's own, kept with the row. */
    private android.view.View.OnClickListener clickListener;

    public android.view.View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListener onTitleClickListener;
    private DeleteListener onDeleteListener;

    public ClickListener getOnTitleClickListener() {
        return onTitleClickListener;
    }

    public void setOnTitleClickListener(ClickListener listener) {
        this.onTitleClickListener = listener;
    }

    public DeleteListener getOnDeleteListener() {
        return onDeleteListener;
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.onDeleteListener = listener;
    }

    private int themeValue = 0;

    /** The theme number shown on the theme row. */
    public int getThemeValue() {
        return themeValue;
    }

    public void setThemeValue(int themeValue) {
        this.themeValue = themeValue;
    }

    /** The row is marked as new (the older reminder page's pill row). */
    private boolean highlight = false;

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
