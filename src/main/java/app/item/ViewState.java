/*
 * Mutable display state for a UI element: texts, flags, counters and up to three callbacks typed
 * by the nested interfaces. Getters return exactly what the setters stored, with no validation or
 * change notification.
 */
package app.item;

public class ViewState {
    private String title, subtitle, description, hint;
    private ClickListener clickListener;
    private IntCallback listener;
    private ToggleCallback toggleCallback;
    private boolean enabled, selected, visible, focusable;
    /**
     * selectedIndex starts at 0 and mode at 1; progress, totalCount and maxCount start at 0.
     */
    private int selectedIndex = 0, mode = 1, progress, totalCount, maxCount;

    public ViewState() {
        // title is not initialized, so getTitle returns null until setTitle is called. subtitle,
        // description and hint start as "".
        subtitle = "";
        description = "";
        hint = "";
        // Elements start focusable but hidden, disabled and unselected; setVisible(true) and
        // setEnabled(true) are needed to show an active element.
        focusable = true;
        visible = enabled = selected = false;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each callback getter returns null when no listener has been stored, so callers must check
     * before invoking.
     */
    public IntCallback getListener() {
        return listener;
    }

    public ToggleCallback getToggleCallback() {
        return toggleCallback;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public String getDescription() {
        return description;
    }

    public String getHint() {
        return hint;
    }

    public int getMode() {
        return mode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getProgress() {
        return progress;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public interface ClickListener {
        void onClick();
    }

    public interface ToggleCallback {
        /**
         * Receives a checked state and an int index in one call.
         */
        void onToggle(boolean checked, int index);
    }

    public interface IntCallback {
        void onValue(int value);
    }
}
