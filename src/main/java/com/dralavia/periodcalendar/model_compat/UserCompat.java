/*
 * Extends the account record with extra profile fields that are kept as one JSON text in the temp1
 * column, next to the spare temp2 and temp3 texts. The constructors hand the base columns to User,
 * and parseJson then fills the extras from temp1. toJsonString writes those extras back, and
 * getTemp1 and buildTemp1 return the same text. toJson is a separate object built from the base
 * account fields plus the password type, and its key names differ from those of the temp1 text.
 */
package com.dralavia.periodcalendar.model_compat;

import com.dralavia.periodcalendar.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCompat extends User {

    public UserCompat() {
    }

    private String avatarUrl = "";
    public long updateTime;
    private String avatar = "";
    public int cloudUid = -1;
    public boolean autoSync = false;
    public boolean hasPassword = false;
    private int pwdType;

    public String getAvatar() {
        return this.avatar;
    }

    public int getPwdType() {
        return this.pwdType;
    }

    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("pwdType", this.pwdType);
            root.put("avatar_url", this.avatarUrl);
            root.put("avatar", this.avatar);
            // Zero and -1 are the unset defaults, so they are left out. parseJson restores those
            // same defaults when the keys are missing, so a write and read back leaves the fields
            // unchanged.
            if (this.updateTime != 0) {
                root.put("update_time", this.updateTime);
            }
            if (this.cloudUid != -1) {
                root.put("cloud_uid", this.cloudUid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The profile picture's address (the avatar URL). */
    public String getPhotoUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPwdType(int pwdType) {
        this.pwdType = pwdType;
    }

    public UserCompat(int uid, String username, String password, String email, String question, String answer, String setting, String json) {
        super(uid, username, password, email, question, answer, setting);
        // Runs after the base constructor, so the extension fields start at their declared
        // defaults and only keys present in json replace them.
        parseJson(json);
    }

    public void parseJson(String json) {
        // Null, empty and the literal text "null" skip parsing and leave every field at its
        // default. Any exception, including one from malformed JSON, is printed and swallowed, so
        // a bad temp1 behaves like an absent one.
        if (json != null && !json.equals("") && !json.equals("null")) {
            try {
                JSONObject root = new JSONObject(json);
                // optInt and optString fall back to 0 and the empty string when a key is missing.
                setPwdType(root.optInt("pwdType"));
                setAvatarUrl(root.optString("avatar_url"));
                setAvatar(root.optString("avatar"));
                this.updateTime = root.optLong("update_time", 0);
                this.cloudUid = root.optInt("cloud_uid", -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            // These key names ("name", "uid" and the rest) are not the ones toJsonString uses;
            // only "pwdType" appears in both.
            root.put("answer", getAnswer());
            root.put("email", getEmail());
            root.put("password", getPassword());
            root.put("question", getQuestion());
            root.put("setting", getSetting());
            root.put("uid", getUid());
            root.put("name", getUsername());
            root.put("pwdType", getPwdType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public String temp2 = "";
    public String temp3 = "";

    /** A row of the user table, with its temp1 extension JSON and the spare temp2 and temp3 texts. */
    public UserCompat(int uid, String username, String password, String email, String question, String answer,
                      String setting, String temp1, String temp2, String temp3) {
        this(uid, username, password, email, question, answer, setting, temp1);
        // Null spare columns become empty strings, so rows read with null temp2 or temp3 return ""
        // from the getters.
        this.temp2 = temp2 == null ? "" : temp2;
        this.temp3 = temp3 == null ? "" : temp3;
    }

    /** The temp1 column: the extension JSON. */
    public String buildTemp1() {
        return toJsonString();
    }

    public String getTemp2() {
        return temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    // Names the first-run PIN page (ui/newuser/NewUserPwdActivity) uses: the lock type kept in temp1.
    public void setSecurityType(int type) {
        setPwdType(type);
    }

    public String getTemp1() {
        return toJsonString();
    }

    /** The avatar picture as Base64 data (the V2 settings page's name). */
    public String getAvatarData() {
        return getAvatar();
    }

    /** The avatar's web address (the V2 settings page's name). */
    public String getAvatarUrl() {
        return getPhotoUrl();
    }
}
