// Base of the full-screen web pages (the permission guide): the new pages' base (unnamed.BaseActivity), as the forum page uses it.
package unnamed;

public abstract class BaseWebViewActivity extends BaseActivity {

    public BaseWebViewActivity(int statusBarColor) {
        super(statusBarColor);
    }
}
