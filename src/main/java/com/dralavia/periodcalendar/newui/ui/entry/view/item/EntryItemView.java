/*
 * Selectable entry tile made of a background ring, an icon and a check mark, with a circle and dot
 * burst played when it becomes checked. Every state change goes through updateView. It first
 * applies the static checked look, then cancels any running AnimatorSet, resets scales and
 * progress when attached, and, if animateChanges is set, builds and starts a fresh set. setChecked
 * animates, while setItemData rebinds without animation. onDetachedFromWindow bumps
 * animationVersion, cancels the running set and puts the tile back in its rest state.
 */
package com.dralavia.periodcalendar.newui.ui.entry.view.item;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;

import unnamed.CancelGuardListener;
import unnamed.AnimationEndListener;

public class EntryItemView extends FrameLayout {

    public final static DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    public final static AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    /**
     * A tension of 4 makes the scale-in go well past 1 before it settles.
     */
    public final static OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    public View itemView;
    public DotsView dotsView;
    public CircleView circleView;

    /**
     * checked chooses the look; animateChanges decides whether the next updateView plays the
     * transition.
     */
    public boolean checked, animateChanges;

    public boolean attached;
    /**
     * Holds the set currently playing, if any; every animated update replaces it.
     */
    public AnimatorSet animatorSet;
    // bumped whenever a running animation becomes stale
    public long animationVersion;

    public EntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EntryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the returned view is this FrameLayout, so the lookups below
        // search the inflated children.
        itemView = inflater.inflate(R.layout.view_entry_item, this, true);
        dotsView = itemView.findViewById(R.id.vDotsView);
        circleView = itemView.findViewById(R.id.vCircle);
        // Both burst views share one tint; DotsView applies it only once setCurrentProgress runs.
        dotsView.setColor(Color.parseColor("#FF577E"));
        circleView.setColor(Color.parseColor("#FF577E"));
        bgLayout = itemView.findViewById(R.id.vBg);
        imageView = itemView.findViewById(R.id.ivImg);
        checkView = itemView.findViewById(R.id.ivCheck);
        checkView.setImageResource(R.drawable.ic_entry_check);
        // Field initializers such as imageRes have already run, so the first update shows the
        // default icon, unchecked and without animation.
        updateView();
    }

    /**
     * Rest state: the burst views are hidden at zero progress and all three image layers are at
     * full scale. It is applied after a cancel so a half-played animation does not stay frozen
     * partway.
     */
    public final void resetViews() {
        circleView.setVisibility(INVISIBLE);
        dotsView.setVisibility(INVISIBLE);
        circleView.setInnerCircleRadiusProgress(0.0f);
        circleView.setOuterCircleRadiusProgress(0.0f);
        dotsView.setCurrentProgress(0.0f);
        bgLayout.setScaleX(1.0f);
        bgLayout.setScaleY(1.0f);
        imageView.setScaleX(1.0f);
        imageView.setScaleY(1.0f);
        checkView.setScaleX(1.0f);
        checkView.setScaleY(1.0f);
    }

    public void setChecked(final boolean checked) {
        // Always animated; setCheckedState(checked, false) changes the state instantly.
        setCheckedState(checked, true);
    }

    public final void setCheckedState(final boolean checked, final boolean animated) {
        this.checked = checked;
        this.animateChanges = animated;
        updateView();
    }

    public RelativeLayout bgLayout;
    public ImageView imageView;
    public ImageView checkView;

    public int selectedBgRes = R.drawable.shape_round_entry_symp_mood;
    public int imageBgRes = R.drawable.shape_round_entry_symp_mood;
    public int imageRes = R.drawable.icon_symp_abdominal_cramps;

    public final void setItemData(int imageBgRes, int imageRes, boolean select) {
        // After a rebind, every later update uses the ring drawable as the selected background.
        this.selectedBgRes = R.drawable.shape_ring_entry_item_select;
        this.imageBgRes = imageBgRes;
        this.imageRes = imageRes;
        this.checked = select;
        // Rebinding does not animate, so a reused item shows its state at once.
        this.animateChanges = false;
        updateView();
    }

    public final void updateView() {

        // Resource 0 clears the background, so the ring shows only while checked.
        this.bgLayout.setBackgroundResource(this.checked ? this.selectedBgRes : 0);
        this.imageView.setBackgroundResource(this.imageBgRes);
        this.imageView.setImageResource(this.imageRes);
        this.checkView.setVisibility(this.checked ? View.VISIBLE : View.GONE);

        if (attached) {
            animationVersion++;
        }

        // The old set is cancelled before the reset so it cannot write its values back over the
        // rest state.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (attached) {
            resetViews();
        }

        if (animateChanges) {

            if (checked) {
                circleView.setVisibility(View.VISIBLE);
                dotsView.setVisibility(View.VISIBLE);
                bgLayout.animate().cancel();
                // The layers are zeroed first so the tile starts empty and grows back in.
                bgLayout.setScaleX(0);
                bgLayout.setScaleY(0);
                imageView.animate().cancel();
                imageView.setScaleX(0);
                imageView.setScaleY(0);
                checkView.animate().cancel();
                checkView.setScaleX(0);
                checkView.setScaleY(0);
                circleView.setInnerCircleRadiusProgress(0.0f);
                circleView.setOuterCircleRadiusProgress(0.0f);
                dotsView.setCurrentProgress(0.0f);

                // Timeline: the inner circle runs from 0 to 150 ms and the outer circle from 100
                // to 200 ms. The tile layers scale from 0.5 to 1 between 150 and 400 ms with
                // overshoot. The dots span the whole 550 ms.
                animatorSet = new AnimatorSet();

                ObjectAnimator circleInnerAnimator = ObjectAnimator.ofFloat(circleView, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 0.8f);
                circleInnerAnimator.setDuration(150);
                circleInnerAnimator.setInterpolator(DECELERATE_INTERPOLATOR);

                ObjectAnimator circleOuterAnimator = ObjectAnimator.ofFloat(circleView, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 0.8f);
                circleOuterAnimator.setDuration(100);
                circleOuterAnimator.setStartDelay(100);
                circleOuterAnimator.setInterpolator(DECELERATE_INTERPOLATOR);

                ObjectAnimator bgScaleYAnimator = ObjectAnimator.ofFloat(bgLayout, RelativeLayout.SCALE_Y, 0.5f, 1f);
                bgScaleYAnimator.setDuration(250);
                bgScaleYAnimator.setStartDelay(150);
                bgScaleYAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);
                ObjectAnimator bgScaleXAnimator = ObjectAnimator.ofFloat(bgLayout, RelativeLayout.SCALE_X, 0.5f, 1f);
                bgScaleXAnimator.setDuration(250);
                bgScaleXAnimator.setStartDelay(150);
                bgScaleXAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);

                ObjectAnimator imageScaleYAnimator = ObjectAnimator.ofFloat(imageView, RelativeLayout.SCALE_Y, 0.5f, 1f);
                imageScaleYAnimator.setDuration(250);
                imageScaleYAnimator.setStartDelay(150);
                imageScaleYAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);
                ObjectAnimator imageScaleXAnimator = ObjectAnimator.ofFloat(imageView, RelativeLayout.SCALE_X, 0.5f, 1f);
                imageScaleXAnimator.setDuration(250);
                imageScaleXAnimator.setStartDelay(150);
                imageScaleXAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);

                ObjectAnimator checkScaleYAnimator = ObjectAnimator.ofFloat(checkView, RelativeLayout.SCALE_Y, 0.5f, 1f);
                checkScaleYAnimator.setDuration(250);
                checkScaleYAnimator.setStartDelay(150);
                checkScaleYAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);
                ObjectAnimator checkScaleXAnimator = ObjectAnimator.ofFloat(checkView, RelativeLayout.SCALE_X, 0.5f, 1f);
                checkScaleXAnimator.setDuration(250);
                checkScaleXAnimator.setStartDelay(150);
                checkScaleXAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);

                ObjectAnimator dotsAnimator = ObjectAnimator.ofFloat(dotsView, DotsView.DOTS_PROGRESS, 0, 1f);
                dotsAnimator.setDuration(550);
                dotsAnimator.setStartDelay(0);
                dotsAnimator.setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR);

                animatorSet.playTogether(circleInnerAnimator, circleOuterAnimator, bgScaleYAnimator, bgScaleXAnimator, imageScaleYAnimator, imageScaleXAnimator, checkScaleYAnimator, checkScaleXAnimator, dotsAnimator);
                // Tag 0 marks the checked run; the unchecked run below passes 1.
                animatorSet.addListener(new AnimationEndListener(this, 0));
                if (attached) {
                    // The listener receives the version current at start; updateView and
                    // onDetachedFromWindow bump it later.
                    animatorSet.addListener(new CancelGuardListener(this, animationVersion));
                }
                animatorSet.start();
            } else {
                // Unchecking only pops the background back in; the icon keeps its scale and the
                // check mark is already gone.
                circleView.setVisibility(View.INVISIBLE);
                dotsView.setVisibility(View.INVISIBLE);
                bgLayout.animate().cancel();
                bgLayout.setScaleX(0);
                bgLayout.setScaleY(0);
                animatorSet = new AnimatorSet();

                ObjectAnimator bgScaleYAnimator = ObjectAnimator.ofFloat(bgLayout, RelativeLayout.SCALE_Y, 0.5f, 1f);
                bgScaleYAnimator.setDuration(250);
                bgScaleYAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);
                ObjectAnimator bgScaleXAnimator = ObjectAnimator.ofFloat(bgLayout, RelativeLayout.SCALE_X, 0.5f, 1f);
                bgScaleXAnimator.setDuration(250);
                bgScaleXAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);
                animatorSet.playTogether(bgScaleYAnimator, bgScaleXAnimator);
                animatorSet.addListener(new AnimationEndListener(this, 1));
                if (attached) {
                    animatorSet.addListener(new CancelGuardListener(this, animationVersion));
                }
                animatorSet.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public final void onDetachedFromWindow() {
        if (attached) {
            animationVersion++;
            // The field is cleared before cancel so it no longer refers to the set while its
            // cancel callbacks run.
            final AnimatorSet tmpAnimationSet = animatorSet;
            animatorSet = null;
            if (tmpAnimationSet != null) {
                tmpAnimationSet.cancel();
            }
            // Leaves the tile at rest so it looks correct if it is attached again.
            resetViews();
            attached = false;
        }
        super.onDetachedFromWindow();
    }
}
