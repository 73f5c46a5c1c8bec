/*
 * Builds a collapsible question-and-answer row: tapping the title row either shrinks the answer's
 * height down to 0 or grows it from 0 to its full height, while an arrow turns between 0 and 180
 * degrees. The opening animator is built once, in a one-shot pre-draw listener that reads the
 * answer's measured height and then hides it, so the row starts collapsed. The closing animator is
 * built anew on each tap from the answer's current height, and the toggle listener hears only
 * openings.
 */
package com.dralavia.periodcalendar.newui.ui.calendar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import kj.ExpandUpdateListener;
import kj.ExpandAnimatorListener;

public class FaqExpandableView extends RelativeLayout {
    public TextView titleView;
    public TextView contentView;
    public ImageView arrowView;
    public OnToggleListener listener;
    public RotateAnimation rotateAnimation;
    public ValueAnimator expandAnimator;

    public FaqExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FaqExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from both constructors; it inflates the layout into this view and wires the click
     * handler, so the child view fields are set once construction returns.
     */
    public final void initView() {
        inflate(getContext(), R.layout.layout_faq_expandable_view, this);
        titleView = findViewById(R.id.tv_title);
        View titleLayout = findViewById(R.id.ll_title);
        contentView = findViewById(R.id.tv_content);
        arrowView = findViewById(R.id.iv_arrow);
        titleLayout.setOnClickListener(
                v -> {
                    // isShown is true only while the answer and all its ancestors are visible, so
                    // any other state takes the opening branch.
                    if (contentView.isShown()) { // close
                        ValueAnimator animator =
                                ValueAnimator.ofInt(new int[] {contentView.getHeight(), 0});
                        // The arrow turns about its own center, taken from its last measured size;
                        // setFillAfter keeps it at the end angle once the 200ms run ends.
                        int pivotX = (arrowView.getMeasuredWidth() / 2);
                        int pivotY = (arrowView.getMeasuredHeight() / 2);
                        rotateAnimation = new RotateAnimation(180f, 0f, pivotX, pivotY);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        rotateAnimation.setRepeatCount(0);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setDuration(200);
                        animator.setDuration(200);
                        animator.addUpdateListener(new ExpandUpdateListener(this));
                        // Only the closing animator gets ExpandAnimatorListener; the opening one
                        // carries just the update listener.
                        animator.addListener(new ExpandAnimatorListener(this));
                        arrowView.startAnimation(rotateAnimation);
                        animator.start();
                    } else { // open
                        // The answer is made visible before expandAnimator starts, and that
                        // animator exists only after the pre-draw listener has run once.
                        contentView.setVisibility(VISIBLE);
                        int pivotX = (arrowView.getMeasuredWidth() / 2);
                        int pivotY = (arrowView.getMeasuredHeight() / 2);
                        rotateAnimation = new RotateAnimation(0f, 180f, pivotX, pivotY);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        rotateAnimation.setRepeatCount(0);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setDuration(200);
                        arrowView.startAnimation(rotateAnimation);
                        expandAnimator.start();
                        if (listener != null) {
                            listener.onToggle();
                        }
                    }
                });
        // Shown first so the layout pass measures the answer's full height before the first frame
        // draws.
        contentView.setVisibility(VISIBLE);
        contentView.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Hiding it does not clear the measurement already taken, so
                                // getMeasuredHeight below still returns the shown height.
                                contentView.setVisibility(GONE);
                                ValueAnimator animator =
                                        ValueAnimator.ofInt(
                                                new int[] {0, contentView.getMeasuredHeight()});
                                animator.setDuration(200);
                                animator.addUpdateListener(new ExpandUpdateListener(FaqExpandableView.this));
                                expandAnimator = animator;
                                // Removed at once so the measure-and-hide step happens for the
                                // first frame only; returning true lets that frame draw.
                                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }

    /**
     * Replaces any earlier listener; a null listener is skipped when the answer opens.
     */
    public final void bind(String title, String content, OnToggleListener listener) {
        titleView.setText(title);
        contentView.setText(content);
        this.listener = listener;
    }

    /** The help page's name for bind: the listener hears when the answer opens. */
    public final void setContent(String title, String content, final OnFaqAnswerListener answerListener) {
        // A null answer listener stays null so the click handler's null check skips it; otherwise
        // its onExpanded runs on each opening.
        bind(title, content, answerListener == null ? null : answerListener::onExpanded);
    }

    public interface OnFaqAnswerListener {

        void onExpanded();
    }

    public interface OnToggleListener {

        void onToggle();
    }
}
