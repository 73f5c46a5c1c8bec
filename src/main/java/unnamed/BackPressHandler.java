// The back step a page installs on its base (BaseActivity2.backPressHandler).
package unnamed;

public final class BackPressHandler {
    public Runnable callback;
}
