/*
 * Shows a full-screen dialog for unlocking a pet, whose look depends on the state given at
 * construction: an offer to watch an ad, a success view with confetti and the pet image, or a
 * failure view. showDialog inflates the layout, binds the view fields and then sets the content
 * and buttons. Clicks tell the PetEggListener which pet to unlock or claim. The view fields are
 * set only by showDialog, so showConfetti needs a shown dialog first.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.backup2.EventReporter;
import nl.dionsegijn.konfetti.models.Size;
import com.bumptech.glide.Glide;
import app.item.ValueHolder;
import app.log.CrashReporter;

import com.dralavia.periodcalendar.R;

import java.io.File;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;

public class PetEggDialog {

    /**
     * 0, 1 or 2 as handled in bindDialogContent; any other value leaves the layout's defaults and
     * makes both buttons only dismiss.
     */
    private int state;
    /**
     * value holds either an Integer drawable resource or a String file path, as read in
     * bindDialogContent.
     */
    private ValueHolder pet;

    private TextView title;
    private TextView unlockText;
    private ImageView btnClose;
    private ImageView imgPet;
    private ImageView unlockImg;
    private ImageView ivAd;
    private KonfettiView konfettiView;
    private RelativeLayout btnUnlock;

    /**
     * Null until showDialog runs; dismissDialog checks for that.
     */
    AppCompatDialog dialog;
    private PetEggListener listener;

    public PetEggDialog(ValueHolder pet, int state) {
        this.pet = pet;
        this.state = state;
    }

    /**
     * The click handlers read this field at click time, so a pet set here after showing changes
     * which pet the listener receives.
     */
    public void setPet(ValueHolder pet) {
        this.pet = pet;
    }

    public void setListener(PetEggListener listener) {
        this.listener = listener;
    }

    public void dismissDialog(Context context) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    public void showDialog(Context context) {
        try {
            dialog = new AppCompatDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.frag_choose_pet_egg_dialog, null);
            // The no-title feature must be requested before setContentView, since Android rejects
            // window feature requests once content is set.
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.show();

            // A zero color is fully transparent, so only the inflated layout's own background
            // shows; the window is then stretched to fill the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // bindViews must run first because bindDialogContent reads the view fields it sets.
            bindViews(view);
            bindDialogContent(context, dialog);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    private void bindViews(View view) {
        title = view.findViewById(R.id.title);
        unlockText = view.findViewById(R.id.unlock_text);
        btnClose = view.findViewById(R.id.btn_close);
        imgPet = view.findViewById(R.id.img_pet);
        unlockImg = view.findViewById(R.id.unlock_img);
        ivAd = view.findViewById(R.id.iv_ad);
        konfettiView = view.findViewById(R.id.kv_robbin);
        btnUnlock = view.findViewById(R.id.btn_unlock);
    }

    private void bindDialogContent(final Context context, final Dialog dialog) {
        // Texts longer than 30 characters get two lines, shorter ones a single line.
        if (context.getString(R.string.watch_ad_to_unlock).length() > 30) {
            unlockText.setMaxLines(2);
        } else {
            unlockText.setMaxLines(1);
        }
        switch (state) {
            case 0://初始状态
                title.setText(R.string.new_pet_for_you);
                unlockText.setText(R.string.watch_ad_to_unlock);
                unlockImg.setVisibility(View.VISIBLE);
                ivAd.setVisibility(View.VISIBLE);
                imgPet.setImageResource(R.drawable.img_pet_egg);
                break;
            case 1: //广告看完后
                title.setText(R.string.congratulations);
                unlockText.setText(R.string.ok);
                unlockImg.setVisibility(View.GONE);
                ivAd.setVisibility(View.GONE);
                // Confetti starts 500 ms after binding, through a Handler on the calling thread's
                // Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showConfetti(context);
                    }
                }, 500);
                // The egg image stays in place until Glide finishes loading the pet image over it.
                imgPet.setImageResource(R.drawable.img_pet_egg);
                if (pet.value instanceof Integer) {
                    Glide.with(context).load((Integer) pet.value).dontAnimate().into(imgPet);
                } else {
                    File file = new File((String) pet.value);
                    Glide.with(context).load(file).dontAnimate().into(imgPet);
                }
                break;
            case 2://广告没看完
                title.setText(R.string.get_pet_failed);
                unlockText.setText(R.string.ok);
                unlockImg.setVisibility(View.GONE);
                ivAd.setVisibility(View.GONE);
                imgPet.setImageResource(R.drawable.img_pet_egg_oops);
                break;
        }
        // State 0 asks the listener for an ad, state 1 hands over the pet and state 2 only closes;
        // the dialog is dismissed in each case.
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(context, "setting_主题宠物解锁", "解锁点击", "");

                if (listener != null) {
                    if (state == 0) {
                        listener.onWatchAdRequested(pet);
                    } else if (state == 1) {
                        listener.onPetClaimed(pet);
                    }
                }
                dialog.dismiss();
            }
        });
        // Closing after a successful unlock still claims the pet; in states 0 and 2 the button
        // only dismisses.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(context, "setting_主题宠物解锁", "弹窗关闭点击", "");
                if (listener != null && state == 1) {
                    listener.onPetClaimed(pet);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Emits rectangles and circles from a strip just above the view's top edge, reaching 50 px
     * past each side, in any direction, each living 1.8 s. It streams 200 particles a second on
     * screens wider than 720 px, otherwise 100, for 2 seconds.
     */
    public void showConfetti(Context context) {
        konfettiView.build()
                // confetti colors
                .addColors(context.getResources().getColor(R.color.lt_yellow), context.getResources().getColor(R.color.lt_orange),
                        context.getResources().getColor(R.color.lt_purple), context.getResources().getColor(R.color.lt_pink))
                .setDirection(0.0, 359.0)
                .setSpeed(4f, 9f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1800L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 6.0f))
                .setPosition(-50.0f, context.getResources().getDisplayMetrics().widthPixels + 50f,
                        -50f, -50f)
                .streamFor((context.getResources().getDisplayMetrics().widthPixels > 720 ? 200 : 100), 2000L);

    }

    /**
     * Callbacks for the unlock and close buttons; they are called only when a listener was set.
     */
    public interface PetEggListener {
        void onPetClaimed(ValueHolder pet);

        void onWatchAdRequested(ValueHolder pet);
    }

}
