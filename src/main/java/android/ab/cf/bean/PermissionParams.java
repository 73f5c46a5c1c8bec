/*
 * Serializable request parameters whose toString renders a relative permission2.php URL, one query
 * parameter per field.
 */
package android.ab.cf.bean;

import java.io.Serializable;

public class PermissionParams implements Serializable {
    public String home;
    public String lang;
    public String langOs;
    public String pkg;
    public String versionCode;
    public String osSdk;
    public String brand;
    public String device;

    @Override
    public final String toString() {
        // Keys follow field order, with langOs sent as lang_os, versionCode as vc and osSdk as
        // os_sdk; a null field appears as the text null.
        return new StringBuffer("permission2.php?")
                .append("home=" + home)
                .append("&lang=" + lang)
                .append("&lang_os=" + langOs)
                .append("&pkg=" + pkg)
                .append("&vc=" + versionCode)
                .append("&os_sdk=" + osSdk)
                .append("&brand=" + brand)
                .append("&device=" + device)
                .toString();
    }
}
