/*
 * Drives a row of star views. startAnimation steps through the stars one at a time using delayed
 * Handler messages and then sets up a looping wobble of the last star, while selectIndex jumps
 * straight to a user's choice and stops that sequence. A message with what 1 carries the next
 * position in arg1, the last position in arg2 and the looping flag in obj. Both paths share the
 * animating flag and selectedIndex: a selection sets animating, which stops the wobble from
 * restarting, and a non-negative selectedIndex keeps startAnimation from running.
 */
package app.ui.star;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.StarCheckView;

import java.util.List;

/**
 * Animation for stars.
 */
public class StarAnimator {

    private List<StarCheckView> views;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                animateStep(msg.arg1, msg.arg2, (Boolean) msg.obj);
            }
        }
    };

    private ObjectAnimator animator;

    /**
     * -1 means nothing is selected, and startAnimation only runs in that state.
     */
    private int selectedIndex = -1;


    /**
     * Set by selectIndex; while it is true the wobble in wobbleLast does not restart.
     */
    private boolean animating = false;


    private OnPositionChangedListener listener;

    public StarAnimator(List<StarCheckView> views){
        this.views = views;
    }

    private void clearStars(){
        if(null == views){
            return;
        }
        for (StarCheckView view : views){
            if(null == view){
                continue;
            }
            view.setCheck(false);
        }
    }

    /**
     * Hooks the last star's animation-end callback. The callback reports the selection to the
     * listener, then, if looping and no selection was made, clears the stars and rocks the last
     * one with a 2000 ms rotation.
     */
    private void wobbleLast(final boolean infinite){
        if(null == views || views.size() <=0){
            return;
        }
        final StarCheckView last = views.get(views.size()-1);
        if(null == last){
            return;
        }
        last.setOnAnimationEnd(new StarCheckView.e_2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(null != listener){
                    listener.onPositionChanged(getSelectedIndex());
                }
                if(!infinite || animating){
                    return;
                }
                clearStars();
                animator = ObjectAnimator.ofFloat(last, "rotation", 20, -20, 20, -20, 0);
                animator.setDuration(2000);

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animator = null;
                    }
                });
                animator.start();
            }
        });
    }

    private void animateStep(int position, int count, boolean infinite){
        // The walk ends once the position passes count or leaves the list. With 5 stars and count
        // 4, it handles positions 0 to 4 and then calls wobbleLast.
        if(count < position || null == views || views.size() <= position || position < 0) {
            wobbleLast(infinite);
            return ;
        }

        StarCheckView current = views.get(position);
        if(null == current){
            wobbleLast(infinite);
            return ;
        }
        current.setPosition(position);
        current.g(true, true);

        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = position + 1;
        msg.arg2 = count;
        msg.obj = infinite;
        // The next star is handled 160 ms later through the same message type that selectIndex
        // removes.
        handler.sendMessageDelayed(msg, 160);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Adjust views according to the selected position
     * @param index index
     * @return whether the selected index is changed.
     */
    public boolean selectIndex(int index) {
        // Selecting the same index again does nothing and returns false.
        if(selectedIndex == index) {
            return false;
        }
        selectedIndex = index;
        // Pending steps are removed and any running wobble is ended before the stars are set, so a
        // delayed step does not change the stars afterwards.
        handler.removeMessages(1);
        animating = true;
        if(null != animator){
            animator.end();
        }
        for(int position = 0; position < views.size(); position++){
            views.get(position).g(position <= index, false);
        }
        if(null != listener){
            listener.onPositionChanged(getSelectedIndex());
        }
        return true;
    }

    /**
     * Does nothing once a selection exists. Passing size - 1 as the count walks every star. An
     * empty list goes straight to wobbleLast, which returns at once.
     */
    public void startAnimation() {
        if(null == views || selectedIndex >=0){
            return;
        }
        animating = false;
        clearStars();
        animateStep(0, views.size()-1, true);
    }

    public interface OnPositionChangedListener{
        /**
         * Position changed.
         * @param selected current selected index
         */
        void onPositionChanged(int selected);
    }

}
