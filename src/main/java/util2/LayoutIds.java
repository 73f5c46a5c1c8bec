/*
 * Holds three layout resource ids as raw int constants set in a static initializer.
 */
package util2;

/** Resource ids. */
public final class LayoutIds {

    public static final int layoutPrimary, layoutSecondary, layoutTertiary;

    static {
        layoutPrimary   = 2131492934;
        layoutSecondary = 2131492935;
        layoutTertiary  = 2131492937;
  }
}
