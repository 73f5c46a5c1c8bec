// View binding of the new-user PIN page (layout activity_new_user_pwd), in the style of generated view binding.
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.dralavia.periodcalendar.R;

public final class ActivityNewUserPwdBinding {
    private final View root;
    public final com.dralavia.periodcalendar.view.CustomRelativeLayout rootLayout;
    public final android.widget.RelativeLayout layoutBg;
    public final android.widget.ImageView ivBack;
    public final android.widget.ImageView ivClose;
    public final android.widget.TextView tvTitle;
    public final android.widget.TextView tvEmailTip;
    public final android.widget.LinearLayout layoutDots;
    public final android.widget.ImageView ivDot1;
    public final android.widget.ImageView ivDot2;
    public final android.widget.ImageView ivDot3;
    public final android.widget.ImageView ivDot4;
    public final android.widget.TextView tvError;
    public final android.widget.ScrollView scrollView;
    public final android.widget.EditText etEmail;
    public final android.widget.ImageView ivClearEmail;
    public final android.widget.Button btnDone;
    public final android.widget.LinearLayout layoutKeyboard;
    public final android.widget.Button btnNum0;
    public final android.widget.Button btnNum1;
    public final android.widget.Button btnNum2;
    public final android.widget.Button btnNum3;
    public final android.widget.Button btnNum4;
    public final android.widget.Button btnNum5;
    public final android.widget.Button btnNum6;
    public final android.widget.Button btnNum7;
    public final android.widget.Button btnNum8;
    public final android.widget.Button btnNum9;
    public final android.widget.Button btnExit;
    public final android.widget.Button btnDelete;
    public final android.widget.LinearLayout layoutSuccess;
    public final com.airbnb.lottie.LottieAnimationView successAnim;
    public final android.widget.Button btnTest;
    public final android.widget.Button btnLater;

    private ActivityNewUserPwdBinding(View root) {
        this.root = root;
        this.rootLayout = (com.dralavia.periodcalendar.view.CustomRelativeLayout) root.findViewById(R.id.root_layout);
        this.layoutBg = (android.widget.RelativeLayout) root.findViewById(R.id.layout_bg);
        this.ivBack = (android.widget.ImageView) root.findViewById(R.id.iv_back);
        this.ivClose = (android.widget.ImageView) root.findViewById(R.id.iv_close);
        this.tvTitle = (android.widget.TextView) root.findViewById(R.id.tv_title);
        this.tvEmailTip = (android.widget.TextView) root.findViewById(R.id.tv_email_tip);
        this.layoutDots = (android.widget.LinearLayout) root.findViewById(R.id.layout_dots);
        this.ivDot1 = (android.widget.ImageView) root.findViewById(R.id.iv_dot1);
        this.ivDot2 = (android.widget.ImageView) root.findViewById(R.id.iv_dot2);
        this.ivDot3 = (android.widget.ImageView) root.findViewById(R.id.iv_dot3);
        this.ivDot4 = (android.widget.ImageView) root.findViewById(R.id.iv_dot4);
        this.tvError = (android.widget.TextView) root.findViewById(R.id.tv_error);
        this.scrollView = (android.widget.ScrollView) root.findViewById(R.id.scroll_view);
        this.etEmail = (android.widget.EditText) root.findViewById(R.id.et_email);
        this.ivClearEmail = (android.widget.ImageView) root.findViewById(R.id.iv_clear_email);
        this.btnDone = (android.widget.Button) root.findViewById(R.id.btn_done);
        this.layoutKeyboard = (android.widget.LinearLayout) root.findViewById(R.id.layout_keyboard);
        this.btnNum0 = (android.widget.Button) root.findViewById(R.id.btn_num0);
        this.btnNum1 = (android.widget.Button) root.findViewById(R.id.btn_num1);
        this.btnNum2 = (android.widget.Button) root.findViewById(R.id.btn_num2);
        this.btnNum3 = (android.widget.Button) root.findViewById(R.id.btn_num3);
        this.btnNum4 = (android.widget.Button) root.findViewById(R.id.btn_num4);
        this.btnNum5 = (android.widget.Button) root.findViewById(R.id.btn_num5);
        this.btnNum6 = (android.widget.Button) root.findViewById(R.id.btn_num6);
        this.btnNum7 = (android.widget.Button) root.findViewById(R.id.btn_num7);
        this.btnNum8 = (android.widget.Button) root.findViewById(R.id.btn_num8);
        this.btnNum9 = (android.widget.Button) root.findViewById(R.id.btn_num9);
        this.btnExit = (android.widget.Button) root.findViewById(R.id.btn_exit);
        this.btnDelete = (android.widget.Button) root.findViewById(R.id.btn_delete);
        this.layoutSuccess = (android.widget.LinearLayout) root.findViewById(R.id.layout_success);
        this.successAnim = (com.airbnb.lottie.LottieAnimationView) root.findViewById(R.id.success_anim);
        this.btnTest = (android.widget.Button) root.findViewById(R.id.btn_test);
        this.btnLater = (android.widget.Button) root.findViewById(R.id.btn_later);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityNewUserPwdBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_new_user_pwd, null, false));
    }

    public static ActivityNewUserPwdBinding bind(View root) {
        return new ActivityNewUserPwdBinding(root);
    }
}
