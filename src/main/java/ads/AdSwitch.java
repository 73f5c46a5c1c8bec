/*
 * Holds one global static flag, false until something sets it.
 */
package ads;

public class AdSwitch {

    public static boolean enabled;
}
