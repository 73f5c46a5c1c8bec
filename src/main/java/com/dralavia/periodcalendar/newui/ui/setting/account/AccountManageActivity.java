/*
 * Lets the user see every stored account, switch to one, rename it or delete it, and returns the
 * chosen uid to the caller. onCreate inflates the binding and runs initData. loadUsers then fills
 * a RecyclerView with a leading row, one row per user and a trailing row, and onCreate scrolls to
 * the position loadUsers computed. Row actions come back through listener classes into
 * onUserAction, showSwitchDialog and showEditNameDialog, which open dialogs whose confirm
 * callbacks are those listeners. Switching ends in saveAndFinish, which updates shared app state
 * before closing, while adjustDialogHeight and watchDialogLayout keep a dialog window no taller
 * than the space left on screen.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.DatabaseUtils;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ResetClickListener;
import unnamed.CancelClickListener;
import unnamed.UserActionListener;
import unnamed.EditUserListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.ActivityNavigator;
import unnamed.WindowInsetsListener;
import androidx.appcompat.app.AlertDialog;
import unnamed.DialogViews;
import unnamed.AccountManageBinding;
import unnamed.AddUserClickListener;
import unnamed.Analytics2;
import unnamed.LanguageUtil;
import unnamed.ActivityCallback;
import unnamed.LayoutCallback;
import unnamed.ErrorReporter;
import unnamed.AppConfig;
import unnamed.ErrorReporter2;
import unnamed.BaseActivity2;
import unnamed.ClickListener2;
import unnamed.AppContext2;
import unnamed.CycleCalculator;
import unnamed.AlertDialogBuilder;
import unnamed.DialogUtil;
import unnamed.UserListAdapter;
import unnamed.ListDialogBuilder;
import unnamed.ViewTagHelper;
import unnamed.WindowInsetsHelper;
import unnamed.ViewUtilHelper;
import unnamed.ViewInsetsSupport;
import unnamed.LayoutListener;
import unnamed.DismissListener;
import unnamed.DialogHeightTask;
import unnamed.AttachStateListener;
import unnamed.RemoveCallbacksTask;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public class AccountManageActivity extends BaseActivity2 {

    public static final int DEFAULT_REQUEST = 0;
    public AccountManageBinding binding;
    public AdaptiveLayoutHelper adaptiveHelper;
    /**
     * Usernames in the same order as users, filled by loadUsers; a uid-0 account with an empty
     * name appears here with the period_tracker label.
     */
    public String[] userNames;
    /**
     * UserCompat objects read from preferences; initData sets an empty list and loadUsers replaces
     * it.
     */
    public ArrayList users;
    public UserListAdapter adapter;
    /**
     * Position scrolled to after loading; it stays 0 unless loadUsers finds the current user at
     * index 2 or beyond.
     */
    public int selectedPosition = 0;

    @Override
    public final void setTAG() {
        TAG = AccountManageActivity.class.getSimpleName();
    }

    @Override
    public final void onNavigateBack() {
        finish();
    }

    /**
     * Opened for a result; saveAndFinish answers with RESULT_OK and the chosen uid in the "uid"
     * extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountManageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AccountManageBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        adaptiveHelper = new AdaptiveLayoutHelper(binding.root, new ActivityCallback(this, 3));
        // initData runs before loadUsers, so the cycle calculator is initialized before any
        // account data is read.
        initData();
        binding.addAccount.setOnClickListener(new ClickListener2(this, 1));
        loadUsers();
        // Read only after loadUsers, because loadUsers is what sets selectedPosition.
        final int posi = this.selectedPosition;
        binding.userList.scrollToPosition(posi);
        watchAdaptiveDimensions(new LayoutCallback(this, 3));
    }

    @Override
    public final void initData() {
        users = new ArrayList();
        // Initializes the shared cycle calculator only when it reports not being initialized, so
        // later visits skip it.
        if (!CycleCalculator.isInitialized(this, AppContext2.preferences)) {
            CycleCalculator.initialize(this, AppContext2.preferences, true);
        }
    }

    // Limits the dialog window height to the visible area of this activity.
    public final void adjustDialogHeight(AlertDialog dialog, DialogViews views) {
        // Does nothing while the dialog is hidden or before the content has a width, since the
        // measuring below needs a laid-out width.
        if (dialog.isShowing()) {
            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            View content = (LinearLayout) views.contentLayout;
            ScrollView scrollView = (ScrollView) views.scrollView;
            int width = content.getWidth();
            if (width > 0) {
                View rootView = getWindow().getDecorView().getRootView();
                WindowInsetsCompat contentInsets = WindowInsetsHelper.getRootInsets(content);
                WindowInsetsCompat rootInsets = WindowInsetsHelper.getRootInsets(rootView);
                int available;
                // Uses the root insets when available, else the visible display frame.
                if (contentInsets != null && !contentInsets.isVisible(8) && rootInsets != null) {
                    Insets insets = rootInsets.getInsets(647);
                    // Available height is the root view height minus two of the inset values,
                    // floored at zero.
                    available = Math.max(0, rootView.getHeight() - insets.top - insets.bottom);
                } else {
                    Rect rect = new Rect();
                    window.getDecorView().getWindowVisibleDisplayFrame(rect);
                    int[] location = new int[2];
                    rootView.getLocationOnScreen(location);
                    int bottom = rect.bottom;
                    int top = location[1];
                    // Intersects the visible frame with the root view's vertical span on screen.
                    // Example: frame top 0 and bottom 1800, root at screen y 100 and 2000 tall,
                    // gives min(1800, 2100) - max(0, 100) = 1700.
                    available = Math.min(bottom, rootView.getHeight() + top) - Math.max(rect.top, location[1]);
                }
                // A zero or negative span leaves the window as it is.
                if (available > 0) {
                    // Height the window adds around the content, kept so it can be added back to
                    // the content's natural height.
                    int extraHeight = Math.max(0, decorView.getHeight() - content.getHeight());
                    // Measures the content at its current width with no height limit to get the
                    // height it takes without scrolling.
                    content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    scrollView.getChildAt(0);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ConstraintLayout) views.container)
                            .getLayoutParams();
                    int needed = content.getMeasuredHeight() + extraHeight;
                    // Example: content needing 1200 plus 80 extra gives 1280, which fits in 1700;
                    // with only 1000 available the window becomes 1000 tall and the scroll view
                    // takes the rest.
                    int height = Math.min(needed, available);
                    // Resizes only when the height differs and then returns at once, so the scroll
                    // check below is made on a later pass when the window already has this height.
                    if (window.getAttributes().height != height) {
                        window.setLayout(window.getAttributes().width, height);
                        return;
                    }
                    // When everything fits and the content is already laid out at full height, a
                    // leftover scroll offset is reset to the top.
                    if (height == needed && content.getHeight() >= needed - extraHeight && scrollView.getScrollY() != 0) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            }
        }
    }

    // Watches the dialog's layout and insets.
    public final void watchDialogLayout(AlertDialog dialog, DialogViews views) {
        // The same listener instance is added to the dialog's window and the activity's root, so
        // layout changes in either window reach it.
        View decorView = dialog.getWindow().getDecorView();
        View rootView = getWindow().getDecorView().getRootView();
        LayoutListener layoutListener = new LayoutListener(0, this, dialog, views);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        View content = (LinearLayout) views.contentLayout;
        // One adjustTask is shared by the attach listener, the insets listener and the first post,
        // so every trigger runs the same adjustment.
        DialogHeightTask adjustTask = new DialogHeightTask(0, this, dialog, views);
        AttachStateListener attachListener = new AttachStateListener(0, content, adjustTask);
        ViewTagHelper.setAttachListener(content, attachListener);
        ViewInsetsSupport.setInsetsListener(content, new WindowInsetsListener(content, adjustTask));
        ViewUtilHelper.requestInsets(content);
        // Posting runs a first adjustment after the content's next layout pass, when it has a
        // width.
        content.post(adjustTask);
        RemoveCallbacksTask dismissTask = new RemoveCallbacksTask(0, content, adjustTask);
        // The dismiss listener receives dismissTask, both observed views and the shared layout
        // listener, the same objects registered above.
        dialog.setOnDismissListener(new DismissListener(dismissTask, decorView, layoutListener, rootView));
    }

    public final void loadUsers() {
        // Adapter rows are maps keyed by "type": 2 for the leading row, 1 for each user, 3 for the
        // trailing row.
        ArrayList list = new ArrayList();

        HashMap data = new HashMap();
        data.put("type", 2);
        list.add(data);

        users = AppContext2.preferences.getUsers(
                this, "", true,
                DatabaseUtils.DatabaseType.AUTO
        );
        userNames = new String[users.size()];
        int currentUid = LanguageUtil.getCurrentUid(this);
        for (int i = 0; i < users.size(); i++) {
            UserCompat user = (UserCompat) users.get(i);
            // The uid-0 account with an empty name is shown with the period_tracker string; the
            // name is set on the object itself, so userNames gets it too.
            if (user.getUid() == 0 && user.getUsername().equals("")) {
                user.setUsername(getString(R.string.period_tracker));
            }

            HashMap dataMap = new HashMap();
            dataMap.put("type", 1);
            dataMap.put("user", user);
            // Only a row whose uid equals the current uid is marked checked; if none matches, no
            // row is checked.
            dataMap.put("checked", currentUid == user.getUid());
            list.add(dataMap);
            userNames[i] = user.getUsername();

            // selectedPosition becomes i - 1 only for i above 1: the current user at index 3 gives
            // 2, while index 0 or 1 keeps the earlier value.
            if (currentUid == user.getUid()) {
                if (i > 1)
                    this.selectedPosition = i - 1;
            }
        }

        HashMap data2 = new HashMap();
        data2.put("type", 3);
        list.add(data2);

        adapter = new UserListAdapter(this, list, 0);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(1);
        binding.userList.setLayoutManager(manager);
        // Turns off RecyclerView item animations for this list.
        binding.userList.setItemAnimator(null);
        binding.userList.setAdapter(adapter);
    }

    public final void saveAndFinish(int uid) {
        // The shared userChanged flag and the current uid are both updated before the result is
        // set and the screen closes.
        ErrorReporter2.log("saveAndFinish: true uid:" + uid);
        AppConfig config = AppConfig.getInstance();
        config.userChanged = true;
        AppContext2.setCurrentUid(uid, this);
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        // The uid goes back in the "uid" extra.
        setResult(RESULT_OK, intent);
        finish();
        ActivityNavigator.finishTransition(this);
    }

    public final void showEditNameDialog(UserCompat user) {
        try {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, 0);
            Analytics2.init();
            // Logs an analytics event when the rename dialog is opened.
            Analytics2.logEvent(this, TAG, "编辑账户名称", "");
            View contentView = LayoutInflater.from(this).inflate(R.layout.setting_add_user_dialog_new, null);
            EditText nameEd = contentView.findViewById(R.id.username);
            // Pre-fills the field only for a real name; null, empty and the literal text "null"
            // all start empty. With a name, the cursor is placed at its end.
            if (user.getUsername() != null && !user.getUsername().equals("") && !user.getUsername().equals("null")) {
                nameEd.setText(user.getUsername() + "");
                nameEd.setSelection((user.getUsername() + "").length());
            } else {
                nameEd.setText("");
            }
            builder.setView(contentView);
            AlertDialog dialog = builder.create();
            // An empty BitmapDrawable draws nothing, so only the inflated layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            nameEd.requestFocus();
            // Asks for the keyboard to be shown with the window, matching the focus request on the
            // name field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
            // On screens 480 px wide or narrower, the avatar shrinks to dp_35 with no margins and
            // the name gets dp_24 side margins. This is applied to the inflated views after
            // show().
            if (getResources().getDisplayMetrics().widthPixels <= 480) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentView.findViewById(R.id.iv_avatar).getLayoutParams();
                params.width = this.getResources().getDimensionPixelSize(R.dimen.dp_35);
                params.height = this.getResources().getDimensionPixelSize(R.dimen.dp_35);
                params.setMargins(0, 0, 0, 0);
                contentView.findViewById(R.id.iv_avatar).setLayoutParams(params);
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) contentView.findViewById(R.id.tv_name).getLayoutParams();
                params2.setMargins(this.getResources().getDimensionPixelSize(R.dimen.dp_24), 0, this.getResources().getDimensionPixelSize(R.dimen.dp_24), 0);
                contentView.findViewById(R.id.tv_name).setLayoutParams(params2);
            }
            // Uses the user's avatar bitmap when there is one, otherwise a default chosen from the
            // uid.
            Bitmap bitmap = AppContext2.getAvatar(this, user);
            if (bitmap != null) {
                ((CircleImageView) contentView.findViewById(R.id.iv_avatar)).setImageBitmap(bitmap);
            } else {
                ((CircleImageView) contentView.findViewById(R.id.iv_avatar)).setImageResource(AppContext2.getDefaultAvatar(user.getUid()));
            }
            ((TextView) contentView.findViewById(R.id.tv_add_user)).setText(getString(R.string.account_name_title));
            contentView.findViewById(R.id.iv_reset).setOnClickListener(new ResetClickListener(0, nameEd));
            TextView addButton = contentView.findViewById(R.id.tv_add);
            addButton.setText(getString(R.string.save));
            addButton.setOnClickListener(new AddUserClickListener(this, nameEd, user, dialog, 1));
            View cancelButton = contentView.findViewById(R.id.tv_cancel);
            cancelButton.setOnClickListener(new CancelClickListener(dialog, 0));
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    // Switch user
    public final void showSwitchDialog(UserCompat user) {
        try {
            Analytics2.init();
            Analytics2.logEvent(this, TAG, "切换账户", "");
            String msg = getString(R.string.switch_user_paragraph1, user.getUsername());
            // Confirming hands this user to UserActionListener with 1; the message includes the
            // username.
            DialogUtil.showConfirmDialog(this, msg, R.string.switch_text, new UserActionListener(this, user, 1));
        } catch (Exception e) {
            // Creates the shared ErrorReporter on first use with fixed starting values, then
            // reports the exception through it.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.mode = -2;
                reporter.code = -1;
                reporter.index = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
        // Runs after both the try and the catch, so the inherited mOnButtonClicked flag is cleared
        // either way.
        mOnButtonClicked = false;
    }

    // Edit user, delete or edit name
    public final void onUserAction(UserCompat user, int type) {
        try {
            // Type values other than 5, 6, 7 and 2 do nothing.
            switch (type) {
                case 5: // Normal user
                    Analytics2.init();
                    Analytics2.logEvent(this, TAG, "编辑普通账户", "");
                    // A normal user gets two options: rename, and the string resource that also
                    // labels the delete confirmation's button.
                    String[] options = new String[]{
                            getString(R.string.edit_username),
                            getString(R.string.delete_account)
                    };
                    ListDialogBuilder ldb_editUser = new ListDialogBuilder(null);
                    ldb_editUser.show(this, options, new EditUserListener(this, user, 0));
                    break;
                case 6: // Default user
                    Analytics2.init();
                    Analytics2.logEvent(this, TAG, "编辑默认账户", "");
                    // The default user gets only the rename option, so this menu offers it no
                    // delete entry.
                    String[] options2 = new String[]{
                            getString(R.string.edit_username),
                    };
                    ListDialogBuilder ldb_editUser2 = new ListDialogBuilder(null);
                    ldb_editUser2.show(this, options2, new EditUserListener(this, user, 1));
                    break;
                case 7: // Edit user name
                    showEditNameDialog(user);
                    break;
                case 2: // Delete user
                    Analytics2.init();
                    Analytics2.logEvent(this, TAG, "删除账户", "");
                    String content = getString(R.string.delete_account_paragraph1, user.getUsername());
                    // Confirming hands the user to UserActionListener with 0, whereas switching
                    // uses 1.
                    DialogUtil.showConfirmDialog(this, content, R.string.delete_account, new UserActionListener(this, user, 0));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
