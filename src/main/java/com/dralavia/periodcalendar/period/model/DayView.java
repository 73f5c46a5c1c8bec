/*
 * Draws one calendar day cell: the day number near the top with an optional event-count badge, and
 * near the bottom either an outline ring or, for period days, a scaled icon. Three animations
 * change what onDraw paints. A fade raises alpha from 0 to 255, a ripple briefly enlarges the
 * icon, and a shrink collapses it toward nothing. Each animation runs on its own java.util.Timer
 * thread, which bumps a field every 1 ms and posts invalidate() through handler to the thread that
 * built the view. Ripple and shrink end by resetting their progress and calling the matching
 * AnimationListener on that thread. startTime is shared by ripple and shrink, and one paint object
 * is reused by every drawing step, so each step sets its own style, colour and size.
 */
package com.dralavia.periodcalendar.period.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.period.PeriodCalendarAdapter;

import java.util.Timer;
import java.util.TimerTask;

import entity.DayEvents;
import entity.DayInfo;
import app.core.BitmapCache;
import app.backup2.FontCache;

public class DayView extends View {

    /**
     * Base colour of the outline ring; drawRing always pairs it with a capped alpha of 41 for
     * future days and 82 otherwise.
     */
    private int ringRed;
    private int ringGreen;
    private int ringBlue;

    /**
     * Colour of ordinary day numbers, drawn with alpha capped at 222.
     */
    private int textRed;
    private int textGreen;
    private int textBlue;

    /**
     * When true, drawRing paints the ring or icon even if dayInfo.clickable is false.
     */
    private boolean selectable;

    /**
     * Written on the Timer threads and read in onDraw; 0 means no animation of that kind is
     * running.
     */
    private float rippleProgress = 0;
    private float shrinkProgress= 0;
    /**
     * Non-null while the animation is running or its end is still pending; the start methods
     * ignore calls until it is cleared.
     */
    private RippleTask rippleTask;
    private ShrinkTask shrinkTask;
    private FadeTask fadeTask;
    private AnimationListener checkOffListener;
    private AnimationListener checkOnListener;
    /**
     * Square icon built in the constructor; it is null when scaleBitmap fails, and every draw
     * checks for that.
     */
    private Bitmap periodIcon;
    private int cellWidth;
    private int cellHeight;
    private DayInfo dayInfo;
    private DayEvents dayEvents;
    private Paint paint;
    private Typeface typeface;
    private float density;
    /**
     * A resource integer divided by 360, multiplied into every dp size so all drawings grow or
     * shrink with it.
     */
    private float scale;

    /**
     * Opacity from 0 to 255 for everything drawn; it starts at 0 when animating in so FadeTask can
     * raise it.
     */
    private int alpha;

    /**
     * The no-argument Handler posts to the looper of the thread that constructs the view, so Timer
     * tasks use it to run invalidate and listener calls there.
     */
    private Handler handler;
    /**
     * A cancelled java.util.Timer cannot schedule again, so each start method creates a new one.
     */
    private Timer rippleTimer;
    private Timer fadeTimer;
    private Timer shrinkTimer;
    private boolean animateIn = false;
    /**
     * Set by both startRippleAnimation and startShrinkAnimation; each task also stops 1000 ms
     * after it, even if its progress has not reached the end.
     */
    private long startTime;

    /**
     * Only used here to switch off its enabled flag when a fade starts.
     */
    private PeriodCalendarAdapter periodManager;

    public DayView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        handler = new Handler();
        paint = new Paint();
    }

    public DayView(PeriodCalendarAdapter periodManager, Context context, int width, int height, DayInfo dayInfo, DayEvents dayEvents, boolean animateIn, boolean selectable) {
        this(context);
        this.periodManager = periodManager;
        this.cellWidth = width;
        this.cellHeight = height;
        this.dayInfo = dayInfo;
        this.dayEvents = dayEvents;
        this.animateIn = animateIn;
        this.selectable = selectable;
        // If the cached typeface fails to load, the error is logged and the paint keeps its
        // default typeface.
        try {
            typeface = FontCache.getInstance().getRobotoTypeface();
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        scale = (context.getResources().getInteger(R.integer.integer_1) / 360f);

        Bitmap bitmap = BitmapCache.loadBitmap(context, R.drawable.icon_edit_calendar_period);
        // The icon side is 45% of the smaller cell side. For example, a 154 x 161 cell gives
        // min(69, 72) = 69, so the icon is 69 px square.
        int scaleWidth = Math.min((int) (cellWidth * 0.45), (int) (cellHeight * 0.45));
        int scaleHeight = Math.min((int) (cellWidth * 0.45), (int) (cellHeight * 0.45));
        periodIcon = scaleBitmap(bitmap, scaleWidth, scaleHeight);

        // Views that animate in start invisible and wait for their first onDraw to start the fade.
        alpha = animateIn ? 0 : 255;

        ringRed = 110;
        ringGreen = 96;
        ringBlue = 69;

        textRed = 74;
        textGreen = 74;
        textBlue = 74;
    }

    /**
     * Later branches override earlier colour and typeface choices, so a day with events is always
     * bold pink, even when it is today or in the future.
     */
    private void drawDayText(Canvas canvas) {
        paint.setStrokeWidth(1f * density * scale);
        paint.setStyle(Paint.Style.FILL);
        // Resets the typeface because the previous draw may have left DEFAULT_BOLD on the shared
        // paint.
        paint.setTypeface(typeface);
        paint.setColor(Color.argb(Math.min(alpha, 222), textRed, textGreen, textBlue));
        paint.setTextSize(18f * density * scale);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Three quarters of the rounded line height, used as the baseline so the digits sit near
        // the top edge.
        float textHeight = (float) (Math.ceil(fm.descent - fm.ascent) * 3.0 / 4.0);
        if (dayInfo.today) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (dayInfo.future) {
            paint.setColor(Color.argb(alpha, 183, 183, 183));
        }
        if (dayEvents != null) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(Color.argb(alpha, 254, 85, 111));
        }
        String string = String.valueOf(dayInfo.day);
        float strLength = paint.measureText(string);
        // Truncated to whole pixels, with 4.5 dp of padding above the digits.
        float textY = (int) (textHeight + density * 4.5 * scale);
        canvas.drawText(string, cellWidth / 2 - strLength / 2, textY, paint);

        //Draw bubble
        float radius = 6f * density * scale; //半径
        paint.setColor(Color.argb(alpha, 255, 255, 255));
        // The badge appears only for at least one event; it is filled white and placed right of
        // centre, below the number.
        if (dayEvents != null && dayEvents.getCount() > 0) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(12f * density * scale);

            Paint.FontMetrics fm2 = paint.getFontMetrics();
            int textHeight2 = (int) Math.ceil(fm2.descent - fm2.ascent);
            float posX = cellWidth / 2f + 10f * density * scale;
            float posY = textY + 0.5f * textHeight2 + 3f * density * scale;

            // Two or more digits need a pill shape: a left semicircle shifted 3 dp left, a right
            // semicircle at posX, and a rectangle filling the 3 dp gap between them. The text is
            // centred on the width of "88" and moved 1.5 dp left, to the middle of the pill.
            if (dayEvents.getCount() > 9) {
                float itemWidth = paint.measureText("88");
                RectF rectF1 = new RectF(posX - radius, posY - radius, posX + radius, posY + radius);
                RectF rectF2 = new RectF(posX - radius - 3f * density * scale, posY - radius, posX + radius - 3f * density * scale, posY + radius);
                canvas.drawArc(rectF2, 90, 180, true, paint); //半圆
                canvas.drawArc(rectF1, -90, 180, true, paint); //半圆
                canvas.drawRect(posX - 3f * density * scale, posY - radius, posX, posY + radius, paint); //补中间一条线

                paint.setColor(Color.argb(alpha, 121, 121, 121));
                canvas.drawText(String.valueOf(dayEvents.getCount()),
                                posX - 1.5f * density * scale - itemWidth / 2, posY + 0.5f * textHeight2 / 2, paint);
            } else {
                float itemWidth = paint.measureText("8");
                canvas.drawCircle(posX, posY, radius, paint);

                paint.setColor(Color.argb(alpha, 121, 121, 121));
                canvas.drawText(String.valueOf(dayEvents.getCount()), posX - itemWidth / 2, posY + 0.5f * textHeight2 / 2, paint);
            }
        }
    }

    /**
     * Paints nothing for days that are neither clickable nor selectable. Branch order matters: a
     * running shrink wins over a ripple or a period icon, so a day being unchecked shows the
     * shrinking icon rather than the full one.
     */
    private void drawRing(Canvas canvas) {
        if (dayInfo.clickable || selectable) {
            // Sets the paint alpha used when the icon bitmap is drawn, so the icon follows the
            // fade; the ring branches replace it with their own colour.
            paint.setAlpha(alpha);

            float radius = 10f * density * scale; //半径
            float cellCenterX = cellWidth / 2f;
            // The centre sits half an icon height plus 4 dp above the bottom, so the ring and the
            // icon share the same centre.
            float cellCenterY = cellHeight - (periodIcon != null ? periodIcon.getHeight() / 2f : 0) - 4f * density * scale;
            // While shrinkProgress is strictly between 0 and 1, a faint ring stays in place and
            // the icon scales from full size toward zero around the shared centre.
            if (shrinkProgress < 1 && shrinkProgress > 0) {
                paint.setStrokeWidth((dayInfo.today ? 3f * density : 2f * density) * scale);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.argb(Math.min(alpha, 82), ringRed, ringGreen, ringBlue));

                canvas.drawCircle(cellCenterX, cellCenterY, radius, paint);
                if (periodIcon != null && !periodIcon.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(1 - shrinkProgress, 1 - shrinkProgress);
                    matrix.postTranslate(
                                    cellCenterX - (1 - shrinkProgress) * periodIcon.getWidth() / 2,
                                    cellCenterY - (1 - shrinkProgress) * periodIcon.getHeight() / 2);
                    canvas.drawBitmap(periodIcon, matrix, paint);
                }
            } else if (rippleProgress > 0 && rippleProgress < 0.6
                            || (dayEvents != null && dayEvents.isPeriod())) {
                if (periodIcon != null && !periodIcon.isRecycled()) {
                    Matrix matrix = new Matrix();
                    // Period days with no ripple have rippleProgress 0 and draw at scale 1. During
                    // a ripple the extra scale rises to 0.25 and falls back: at 0.1 it is 0.1, at
                    // 0.4 it is 0.5 - 0.4 = 0.1, and at 0.5 it is 0 again, which is where
                    // RippleTask stops.
                    float progress = rippleProgress > 0.25f ? (0.5f - rippleProgress) : rippleProgress;
                    matrix.postScale(1 + progress, 1 + progress);
                    matrix.postTranslate(
                                    cellCenterX - (1 + progress) * periodIcon.getWidth() / 2,
                                    cellCenterY - (1 + progress) * periodIcon.getHeight() / 2);
                    canvas.drawBitmap(periodIcon, matrix, paint);
                }
            } else {
                // Plain ring for days without the icon: thicker and dark grey for today, fainter
                // for future days.
                paint.setStrokeWidth(dayInfo.today ? 3f * density * scale : 2f * density * scale);
                paint.setStyle(Paint.Style.STROKE);
                if (dayInfo.today) {
                    paint.setColor(Color.argb(alpha, 121, 121, 121));
                } else if (dayInfo.future) {
                    paint.setColor(Color.argb(Math.min(alpha, 41), ringRed, ringGreen, ringBlue));
                } else {
                    paint.setColor(Color.argb(Math.min(alpha, 82), ringRed, ringGreen, ringBlue));
                }
                canvas.drawCircle(cellCenterX, cellCenterY, radius, paint);
            }
        }
    }

    /**
     * Adds 0.005 per 1 ms tick, so it ends after about 100 ticks once progress passes 0.5, or 1 s
     * after startTime. The reset, the listener call and the clearing of rippleTask run on the
     * handler thread, so startRippleAnimation stays blocked until that post runs. An invalidate is
     * posted on every tick, including the last.
     */
    class RippleTask extends TimerTask {
        @Override
        public void run() {
            rippleProgress = rippleProgress + 0.005f;
            if (rippleProgress > 0.5 || System.currentTimeMillis() - startTime > 1000) {
                rippleTimer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rippleProgress = 0f;
                        if (checkOnListener != null) {
                            checkOnListener.onAnimationEnd();
                        }
                        rippleTask = null;
                    }
                });
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    /**
     * Adds 0.01 per 1ms tick and ends after about 100 ticks or 1s. shrinkProgress is then reset
     * to 0, which drawRing treats as finished.
     */
    class ShrinkTask extends TimerTask {
        @Override
        public void run() {
            shrinkProgress = shrinkProgress + 0.01f;
            if (shrinkProgress > 0.99 || System.currentTimeMillis() - startTime > 1000) {
                shrinkTimer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shrinkProgress = 0f;
                        if (checkOffListener != null) {
                            checkOffListener.onAnimationEnd();
                        }
                        shrinkTask = null;
                    }
                });
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    /**
     * Adds 2 per tick, so from 0 it passes 255 after 128 ticks, about 128 ms at the 1 ms period,
     * then clamps and stops. Unlike the other tasks, it clears fadeTask on the Timer thread.
     */
    class FadeTask extends TimerTask {
        @Override
        public void run() {
            alpha = alpha + 2;
            if (alpha > 255) {
                alpha = 255;
                fadeTimer.cancel();
                fadeTask = null;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    /**
     * Returns a new w x h ARGB_8888 copy of bitmap, stretched by w/width and h/height with
     * filtering. If allocation fails, it requests garbage collection and tries once more. It
     * returns null when that second try fails, when w or h is zero, or on OutOfMemoryError.
     */
    private  Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float scaleWidht = ((float) w / width);
            float scaleHeight = ((float) h / height);
            boolean exception = false;

            Bitmap newbmp = null;
            try {
                newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
                exception = true;
            } catch (Error e) {
                e.printStackTrace();
                exception = true;
            }
            if (newbmp == null || exception) {
                System.gc();
                System.gc();
                try {
                    newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (newbmp == null) {
                return null;
            }
            Canvas cv = new Canvas(newbmp);
            cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            Matrix m = new Matrix();
            m.postScale(scaleWidht, scaleHeight);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            cv.drawBitmap(bitmap, m, paint);

            return newbmp;
        }  catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Starts at most one fade per view. The delay grows by 20 ms per day: day 1 starts at once and
     * day 15 after 280 ms, so the month fades in as a cascade. Clearing animateIn keeps onDraw
     * from calling this again.
     */
    private void startFadeAnimation() {
        if (fadeTask == null) {
            fadeTimer = new Timer();
            // MonthGrid reads periodManager.isEnabled() when it decides whether a new grid
            // animates; this call sets that flag to false as soon as a fade starts.
            periodManager.setEnabled(false);
            animateIn = false;
            fadeTask = new FadeTask();
            alpha = 0;
            fadeTimer.schedule(fadeTask, (dayInfo.day - 1) * 20, 1);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Padding cells before and after the month have day 0 and stay blank.
        if (dayInfo.day <= 0) {
            return;
        }

        paint.setAntiAlias(true);
        // Keeps alpha within the 0 to 255 range that Color.argb takes, before any colour is built.
        alpha = Math.min(alpha, 255);
        // The ring is drawn first so the day number is painted on top of it.
        drawRing(canvas);
        drawDayText(canvas);

        // The fade starts from the first draw, not from construction.
        if (animateIn) {
            startFadeAnimation();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; the cell size was fixed when the view was built.
        super.setMeasuredDimension(cellWidth, cellHeight);
    }

    /**
     * Does nothing while a ripple is running or its end has not yet been handled. Otherwise it
     * resets progress and the shared startTime, then ticks every 1 ms from now.
     */
    public void startRippleAnimation() {
        try {
            if (rippleTask == null) {
                rippleTimer = new Timer();
                rippleProgress = 0;
                startTime = System.currentTimeMillis();
                rippleTask = new RippleTask();
                rippleTimer.schedule(rippleTask, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as startRippleAnimation, applied to the shrink.
     */
    public void startShrinkAnimation() {
        try {
            if (shrinkTask == null) {
                shrinkTimer = new Timer();
                shrinkProgress = 0;
                startTime = System.currentTimeMillis();
                shrinkTask = new ShrinkTask();
                shrinkTimer.schedule(shrinkTask, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is called once, on the handler thread, when the ripple finishes.
     */
    public void setCheckOnAnimationListener(AnimationListener checkOnListener) {
        this.checkOnListener = checkOnListener;
    }

    /**
     * The listener is called once, on the handler thread, when the shrink finishes.
     */
    public void setCheckOffAnimationListener(AnimationListener checkOffListener) {
        this.checkOffListener = checkOffListener;
    }

    /**
     * Callbacks run on the thread that owns handler, after the progress field has been reset to 0.
     */
    interface AnimationListener {
        void onAnimationEnd();
    }
}
