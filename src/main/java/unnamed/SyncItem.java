// A row of the old-UI sync page's list: type 1 a switch row (title, value, on/off), type 6 a plain row (title, optional description); id is the row's string id.
package unnamed;

public final class SyncItem {
    private int type;
    private int id;
    private String title = "";
    private String value = "";
    private String description = "";
    private boolean checked;
    private boolean divider;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** A divider follows the row (end of a group). */
    public void showDivider() {
        divider = true;
    }

    public boolean hasDivider() {
        return divider;
    }
}
