// Converts dp to pixels for a given screen density.
package unnamed;

public final class DisplayUtil {
    public static int toPx(int dp, int densityDpi) {
        return Math.round(dp * densityDpi / 160f);
    }
}
