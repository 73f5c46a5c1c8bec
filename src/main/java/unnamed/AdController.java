// The screens' ad controller; the ad stand-in serves no ads, so only its log tag is kept.
package unnamed;

public class AdController {
    public static final AdLogTag logTag = new AdLogTag("AdController");
}
