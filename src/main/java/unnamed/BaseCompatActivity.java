// Base of the full-page detail screens of the old UI (the BMI chart): the new-UI base with its size-change callbacks; the screens name the colour of their status bar.
package unnamed;

public class BaseCompatActivity extends BaseActivity2 {
    /** 0: the page draws behind a transparent status bar. */
    protected final int statusBarColor;

    public BaseCompatActivity() {
        this(0);
    }

    public BaseCompatActivity(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }
}
