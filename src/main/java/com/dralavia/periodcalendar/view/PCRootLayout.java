/*
 * A root frame layout that can take all touches away from its children while the app says to. On
 * each intercept it asks BaseApp whether to block touch. If so, and touchLocked is false, it
 * intercepts the event and tells the listener. Otherwise it tells BaseApp that touch is allowed
 * and normal dispatch goes on. It also applies theme backgrounds through ThemeBackgroundUtil.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dralavia.periodcalendar.base.BaseApp;

import unnamed.ThemeBackgroundUtil;

public class PCRootLayout extends FrameLayout {

    public PinCheckListener touchListener;
    public boolean touchLocked = false;

    public PCRootLayout(Context context) {
        super(context);
    }

    public PCRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The callback becomes the listener; passing true for isTouchLocked turns off blocking for
     * this layout.
     */
    public final void setPinCheckListener(PinCheckListener callback, boolean isTouchLocked) {
        this.touchListener = callback;
        this.touchLocked = isTouchLocked;
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (BaseApp.getInstance().shouldBlockTouch(getContext()) && !touchLocked) {
            if (touchListener != null) {
                touchListener.onPinCheck();
            }
            // Intercepting keeps the event and the rest of the gesture away from every child.
            return true;
        } else {
            BaseApp.getInstance().onTouchAllowed();
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setThemeBackground(Drawable background) {
        ThemeBackgroundUtil.apply(this, background);
    }

    public void setThemeBackgroundResource(int ResId) {
        // The drawable is loaded from the context's resources and theme before being handed to
        // ThemeBackgroundUtil.
        Drawable background = getContext().getDrawable(ResId);
        setThemeBackground(background);
    }

    /** Told when a touch is blocked, so the host can ask for the PIN. */
    public interface PinCheckListener {
        void onPinCheck();
    }
}
