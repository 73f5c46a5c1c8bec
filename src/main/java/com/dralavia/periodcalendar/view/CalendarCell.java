/*
 * Holds one calendar day's Cell as a View whose size, text size, dot metrics and icon bitmaps are
 * all fixed by the four-argument constructor from the width it is given. onMeasure reports those
 * fixed dimensions. The today, highlight and menses-number setters update state, and the first two
 * also request a redraw. getFlowType reads the flow type out of the cell note's symptom string.
 * The class declares no onDraw; its protected fields are state that a subclass can draw from.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;

import java.util.StringTokenizer;

import util.BitmapUtils;

public class CalendarCell extends View {
    protected Cell cell;
    protected int cellWidth;
    protected int cellHeight;
    protected Paint paint;
    protected boolean highlighted;
    protected final int colorPale = Color.parseColor("#EA8F97");
    protected final int colorSoft = Color.parseColor("#EE6D78");
    protected final int colorRose = Color.parseColor("#EC5C68");
    protected final int colorDeep = Color.parseColor("#EB404E");
    protected final int colorRed = Color.parseColor("#E71123");
    protected final int colorBlush = Color.parseColor("#FFC4CB");
    protected boolean today;
    protected Context context;
    protected float textSize;
    protected int dotSize;
    protected int dotOffset;
    protected Bitmap fertileIcon;
    protected Bitmap ovulationIcon;
    protected Bitmap noteIcon;
    protected Bitmap pillIcon;
    protected Bitmap intimateIcon;
    protected Bitmap condomIcon;
    protected Bitmap cellSelector;
    protected Bitmap todayBackground;
    protected Typeface boldTypeface;
    protected Matrix matrix;
    protected Bitmap spottingIcon;
    protected int menseNum = -1;
    protected int flowType = 0;
    // What the skin cells (CalendarCellForDefault, CalendarCellForHolo) draw with.
    protected Bitmap fertileBitmap, ovulationBitmap, noteBitmap, todayBitmap, selectorBitmap;
    protected Bitmap spottingBitmap, pillBitmap, intimateBitmap, intimateCondomBitmap;
    /**
     * Flow levels 0 to 4 map onto the named palette in order, and predicted days use the blush
     * colour.
     */
    protected final int colorFlow0 = colorPale, colorFlow1 = colorSoft, colorFlow2 = colorRose,
            colorFlow3 = colorDeep, colorFlow4 = colorRed, colorPrediction = colorBlush;
    /** Menses day number drawn on the cell, -1 for none. */
    protected int count = -1;
    protected boolean selected;
    protected int padding;
    protected int margin;
    protected Typeface dayTypeface;

    /**
     * Sets selected to the same value as highlighted, so the two never differ after this call;
     * invalidate schedules a redraw.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        this.selected = highlighted;
        invalidate();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isToday() {
        return today;
    }

    /**
     * Scans the tokens in order and stops at the first one with id 24, e.g. "3:1#24:2#5:0" sets
     * flowType to 2. With an empty note or no id-24 token, flowType keeps its previous value,
     * which is 0 on a new cell. Both sides of the last ':' must parse as integers or
     * Integer.valueOf throws NumberFormatException, and a token with no ':' makes substring throw.
     */
    protected void getFlowType() {
        // symptoms are stored as "id:value" entries separated by '#'; id 24 holds the flow type
        String tempNote = cell.getNote().getSymptoms();
        if (!TextUtils.isEmpty(tempNote)) {
            StringTokenizer st = new StringTokenizer(
                    tempNote, "#");
            while (st.hasMoreElements()) {
                String t = (String) st.nextElement();
                int index = Integer.valueOf(t.substring(0, t.lastIndexOf(":")));
                if (index == 24) {
                    flowType = Integer.valueOf(t.substring(t.lastIndexOf(":") + 1));
                    break;
                }
            }
        }
    }

    public CalendarCell(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
        matrix = new Matrix();
    }

    /**
     * Ignores the parent's measure specs and reports the size chosen in the constructor, so
     * measurement never depends on the parent's constraints.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.setMeasuredDimension(cellWidth, cellHeight);
    }

    /**
     * Keeps menseNum and count equal, so either field reads back the same number.
     */
    public void setMenseNum(int num) {
        menseNum = num;
        count = num;
    }

    public void setToday(boolean today) {
        this.today = today;
        invalidate();
    }

    public CalendarCell(Context context, Cell cell, int width, int height) {
        this(context);
        this.cell = cell;
        // Seven cells span the given width, e.g. 1080 gives 154 pixels. The cell is square unless
        // height is exactly 320, which forces a 28-pixel row.
        cellWidth = width / 7;
        if (height == 320) {
            cellHeight = 28;
        } else {
            cellHeight = width / 7;
        }

        // dot and text sizes scale with the screen width
        textSize = 18f;
        // The tiers are checked from smallest up, so the first bound the width fits decides. A
        // width of 720 gets dot 10, offset 7 and text 40, and anything over 1080 gets the largest
        // values.
        if (width <= 240) {
            dotSize = 2;
            dotOffset = 0;
            textSize = 13.5f;
        } else if (width <= 320) {
            dotSize = 3;
            dotOffset = 0;
            textSize = 18f;
        } else if (width <= 480) {
            dotSize = 5;
            dotOffset = 0;
            textSize = 27f;
        } else if (width <= 600) {
            dotSize = 8;
            dotOffset = 6;
            textSize = 30f;
        } else if (width <= 640) {
            dotSize = 8;
            dotOffset = 6;
            textSize = 36f;
        } else if (width <= 720) {
            dotSize = 10;
            dotOffset = 7;
            textSize = 40f;
        } else if (width <= 1080) {
            dotSize = 10;
            dotOffset = 8;
            textSize = 45f;
        } else {
            dotSize = 14;
            dotOffset = 10;
            textSize = 60f;
        }
        // icon

        fertileIcon = BitmapUtils.getBitmap(context,
                R.drawable.icon_fertile);

        ovulationIcon = BitmapUtils.getBitmap(context,
                R.drawable.icon_ovulation);

        noteIcon = BitmapUtils.getBitmap(context,
                R.drawable.icon_note);

        pillIcon = BitmapUtils.getBitmap(context,
                R.drawable.icon_pill);

        intimateIcon = BitmapUtils.getBitmap(context,
                R.drawable.icon_intimate);

        condomIcon = BitmapUtils.getBitmap(context,
                R.drawable.icon_intimate_condom);

        cellSelector = BitmapUtils.getBitmap(context,
                R.drawable.cell_selector);

        todayBackground = BitmapUtils.getBitmap(context,
                R.drawable.cell_today);

        boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        spottingIcon = BitmapUtils.getBitmap(context,
                R.drawable.icon_spotting);
        // Padding and margin are one twentieth and one sixteenth of the cell width, with a floor
        // of 2. A 154-pixel cell gets 7 and 9, while a 34-pixel cell gets 2 for both.
        padding = Math.max(2, cellWidth / 20);
        margin = Math.max(2, cellWidth / 16);
        dayTypeface = boldTypeface;

    }
}
