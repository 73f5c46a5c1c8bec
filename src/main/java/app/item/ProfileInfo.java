/*
 * Simple profile holder for a name, an avatar URL, an age and an active flag.
 */
package app.item;

public class ProfileInfo {
    private String name, avatarUrl;
    private boolean active;
    private int age;

    public ProfileInfo() {
        name = avatarUrl = "";
    }

    public String getName() {
        // Concatenating with "" makes the result non-null: after setName(null), this returns the
        // four-character text "null".
        return "" + name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAge() {
        return age;
    }

    public boolean isActive() {
        return active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
