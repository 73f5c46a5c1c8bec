// Base of the new-UI info pages with a top bar and a back arrow: the page hands its top bar and content parts to initView, which keeps the bar below the status bar; back closes the page when allowExit says so.
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

public class BackNavBaseActivity extends BaseActivity2 {
    /** The top bar and the page's main parts, set by the page before initView. */
    public RelativeLayout topBar;
    public RelativeLayout backupButton;
    public RelativeLayout reasonsCard;
    public RelativeLayout adviceCard;

    /** The page may be left with back. */
    public boolean allowExit() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        if (topBar != null) {
            View root = topBar.getRootView();
            adjustTopBar(root, topBar);
        }
    }

    protected void setContentViewCustom(int layoutId, boolean isHome) {
        setContentViewCustom(layoutId);
    }

    @Override
    public void back() {
        if (allowExit()) {
            super.back();
        }
    }
}
