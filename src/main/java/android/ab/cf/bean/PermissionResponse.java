/*
 * Serializable holder for an int code and three raw-typed HashMap fields, with no logic.
 */
package android.ab.cf.bean;

import java.io.Serializable;
import java.util.HashMap;

public class PermissionResponse implements Serializable {
    public int code;
    public HashMap allMap;
    public HashMap protectMap;
    public HashMap autoMap;
}
