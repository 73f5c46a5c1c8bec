/*
 * Draws one day of a month grid in the default style. The base CalendarCell onDraw runs first;
 * this class then paints the flow count, a background that depends on the flow, grid edges,
 * selection and today overlays, a row of status icons and the day number. All icons share one grid
 * whose slot size comes from the fertile icon. iconX and iconY turn a running iconIndex into a
 * slot, so each icon that is drawn advances the index for the next one. Bitmaps are reloaded
 * through BitmapCache whenever they are null or recycled, and the shared paint keeps its text
 * size, color and typeface from one step to the next.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import app.core.BitmapCache;
import app.core.DateUtils;
import app.core.WaterUtils;

import app.remoteconfig.SettingsUtils;

public class CalendarCellForDefault extends CalendarCell {

    /**
     * Brown tone for the day number on days that do not get white text.
     */
    private final int dayColor = Color.parseColor("#FF796145");
    /**
     * Lighter tone for the flow count on days that are not menses days.
     */
    private final int countColor = Color.parseColor("#FFD8A676");

    private float countTextSize;
    private float dayTextSize;

    /**
     * Declared here rather than inherited; the constructor loads it once and onDraw reloads it if
     * it has been recycled.
     */
    private Bitmap waterBitmap;

    private int iconWidth;
    private int iconHeight;
    private int iconsPerRow;

    public CalendarCellForDefault(Context context, Cell cell, int position, int distance) {
        super(context, cell, position, distance);

        countTextSize = 0;
        dayTextSize = 0;

        // The count text is three fifths of the base size: a textSize of 40 gives a countTextSize
        // of 24.
        countTextSize = 3.0F * textSize / 5.0F;
        dayTextSize = textSize;

        // The fertile icon must be loaded before its width and height are read below, because
        // every icon slot is sized from it.
        if (fertileBitmap == null || fertileBitmap.isRecycled()) {
            fertileBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_fertile);
        }

        if (waterBitmap == null || waterBitmap.isRecycled()) {
            waterBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_water_calendar);
        }

        iconWidth = fertileBitmap.getWidth();
        iconHeight = fertileBitmap.getHeight();
        // Number of whole icon slots across the padded interior: with a cellWidth of 100, padding
        // of 5 and an iconWidth of 20, (100 - 10) / 20 gives 4. A result of 0 is replaced with 3
        // inside iconX.
        iconsPerRow = (cellWidth - padding * 2) / iconWidth;
    }

    /**
     * Returns the left edge of an icon slot. The first row holds iconsPerRow - 1 icons and later
     * rows hold iconsPerRow. With iconsPerRow = 3, indices 0 and 1 map to columns 0 and 1, index 2
     * maps to column 0 of row 1, and index 5 maps to column 0 of row 2.
     */
    private float iconX(int iconIndex) {
        // This is the only place where the zero guard is applied, and iconY divides by the same
        // field, so iconX has to run first.
        if (iconsPerRow == 0) {
            iconsPerRow = 3;
        }
        if ((iconIndex + 1) / iconsPerRow >= 1) {
            return padding + (iconIndex + 1) % iconsPerRow * iconWidth;
        } else {
            return padding + iconIndex % iconsPerRow * iconWidth;
        }
    }

    /**
     * Returns the top edge of an icon slot, using the same (iconIndex + 1) / iconsPerRow row rule
     * as iconX. Every caller passes iconX(...) as the earlier argument, and Java evaluates
     * arguments left to right, so the zero guard in iconX has already run before this division.
     */
    private float iconY(int iconIndex) {
        return padding + (iconIndex + 1) / iconsPerRow * iconHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        // Besides the transparent rectangle, this sets anti-aliasing on the shared paint for every
        // later draw in this method.
        canvas.drawRect(0, 0, cellWidth, cellHeight, paint);


        boolean showFertile = SettingsUtils.isShowFertile(context);
        boolean showPredicted = SettingsUtils.isShowPredicted(context);
        boolean showIntimate = SettingsUtils.isShowIntimate(context);

        // Cells that are null or have a day of zero or less take the else branch and get only the
        // grid edges.
        if (cell != null && cell.getDay() > 0) {

            // Called before count and flowType are read below.
            getFlowType();

            paint.setTextSize(countTextSize);
            // Predicted days show neither a count nor a colored background unless predictions are
            // enabled.
            if (!cell.isPrediction() || showPredicted) {
                // A negative count is shown by its magnitude: a count of -3 prints "3". The value
                // -1 is measured here but never drawn.
                String flowCountStr = String.valueOf(Math.abs(count));
                float countwidth = paint.measureText(flowCountStr);
                if (cell.isMensesDay()) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(countColor);
                }

                if (count != -1) {
                    // Right-aligned at the top: x = cellWidth - text width - margin, with the
                    // baseline at countTextSize.
                    canvas.drawText(flowCountStr,
                            cellWidth - countwidth - margin, countTextSize, paint);
                }

                if (cell.isMensesDay()) {
                    if (cell.isPrediction()) {
                        if (showPredicted) {
                            setBackgroundColor(colorPrediction);
                        }
                    } else {
                        // A flowType outside 0 to 4 leaves the background as it was.
                        switch (flowType) {
                            case 0:
                                setBackgroundColor(colorFlow0);
                                break;
                            case 1:
                                setBackgroundColor(colorFlow1);
                                break;
                            case 2:
                                setBackgroundColor(colorFlow2);
                                break;
                            case 3:
                                setBackgroundColor(colorFlow3);
                                break;
                            case 4:
                                setBackgroundColor(colorFlow4);
                                break;
                        }
                    }
                }


            }

            paint.setColor(Color.LTGRAY);
            // The stroke width stays set on the paint for the rest of this draw. Each cell draws
            // only its top and left edges.
            paint.setStrokeWidth(3);
            canvas.drawLine(0, 0, cellWidth, 0, paint);
            canvas.drawLine(0, 0, 0, cellHeight, paint);

            if (selected) {
                if (selectorBitmap == null || selectorBitmap.isRecycled()) {//空bitmap
                    selectorBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.cell_selector);
                }
                if (selectorBitmap != null && !selectorBitmap.isRecycled()) {
                    matrix.reset();
                    // Stretches the selector over the whole cell on each axis separately: a 50x50
                    // bitmap in a 100x120 cell scales by 2 and 2.4.
                    matrix.setScale((float) cellWidth / ((float) selectorBitmap.getWidth()), (float) cellHeight / ((float) selectorBitmap.getHeight()));
                    canvas.drawBitmap(selectorBitmap, matrix, paint);
                }
            }

            // Drawn after the selector, so the today overlay sits above it. Both overlays are
            // drawn before the icons and the day number, so those appear on top.
            if (today) {
                if (todayBitmap == null || todayBitmap.isRecycled()) {//空bitmap
                    todayBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.cell_today);
                }
                if (todayBitmap != null && !todayBitmap.isRecycled()) {
                    matrix.reset();
                    matrix.setScale((float) cellWidth / ((float) todayBitmap.getWidth()), (float) cellHeight / ((float) todayBitmap.getHeight()));
                    canvas.drawBitmap(todayBitmap, matrix, paint);
                }
            }



            int iconIndex = 0;
            NoteCompat note = cell.getNote();


            boolean isReset = false;
            // A null period list counts as empty, which leaves isReset false.
            int periodSize = DateUtils.periods == null ? 0 : DateUtils.periods.size();
            // isReset is set only when this note's date is later than the menses start of the last
            // entry in DateUtils.periods.
            if (periodSize > 0 && cell.getNote().getDate() > DateUtils.periods.get(periodSize - 1).getMenses_start()) {
                isReset = true;
            }
            // an ovulation test result replaces the fertile/ovulation icons
            boolean ovulationTestShown = false;
            // A positive ovulation test on a non-predicted day after that start draws the
            // ovulation icon and sets the flag that suppresses the fertile and ovulation icons
            // below.
            if (showFertile && isReset && !cell.isPrediction() && note.getOvulationTest() > 0) {
                ovulationTestShown = true;
                if (ovulationBitmap == null || ovulationBitmap.isRecycled()) {
                    ovulationBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_ovulation);
                }
                if (ovulationBitmap != null && !ovulationBitmap.isRecycled()) {
                    canvas.drawBitmap(ovulationBitmap, iconX(iconIndex), iconY(iconIndex), paint);
                    iconIndex++;
                }
            }
            if (showFertile && (!cell.isPrediction() || showPredicted) && !ovulationTestShown) {
                // Days marked as pregnancy never get the fertile or ovulation icons.
                if (cell.isFertile() && !cell.isPrenancy()) {
                    if (fertileBitmap == null || fertileBitmap.isRecycled()) {
                        fertileBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_fertile);
                    }
                    if (fertileBitmap != null && !fertileBitmap.isRecycled()) {
                        canvas.drawBitmap(fertileBitmap, iconX(iconIndex), iconY(iconIndex), paint);
                        iconIndex++;
                    }
                }

                if (cell.isOvulation() && !cell.isPrenancy()) {
                    if (ovulationBitmap == null || ovulationBitmap.isRecycled()) {
                        ovulationBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_ovulation);
                    }
                    if (ovulationBitmap != null && !ovulationBitmap.isRecycled()) {
                        canvas.drawBitmap(ovulationBitmap, iconX(iconIndex), iconY(iconIndex), paint);
                        iconIndex++;
                    }
                }
            }

            if (note.isIntimate() && showIntimate) {
                // Moods beginning with "#" select the condom variant of the intimate icon.
                if (note.getMoods().startsWith("#")) {
                    if (intimateCondomBitmap == null || intimateCondomBitmap.isRecycled()) {
                        intimateCondomBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_intimate_condom);
                    }
                    if (intimateCondomBitmap != null && !intimateCondomBitmap.isRecycled()) {
                        canvas.drawBitmap(intimateCondomBitmap, iconX(iconIndex), iconY(iconIndex), paint);
                        iconIndex++;
                    }
                } else {
                    if (intimateBitmap == null || intimateBitmap.isRecycled()) {
                        intimateBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_intimate);
                    }
                    if (intimateBitmap != null && !intimateBitmap.isRecycled()) {
                        canvas.drawBitmap(intimateBitmap, iconX(iconIndex), iconY(iconIndex), paint);
                        iconIndex++;
                    }
                }
            }

            // Flow recorded on a day that is not a menses day is shown as a spotting icon instead
            // of a background color.
            if (!cell.isMensesDay() && flowType != 0) {
                // spotting
                if (spottingBitmap == null || spottingBitmap.isRecycled()) {
                    spottingBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_spotting);
                }
                if (spottingBitmap != null && !spottingBitmap.isRecycled()) {
                    canvas.drawBitmap(spottingBitmap, iconX(iconIndex), iconY(iconIndex), paint);
                    iconIndex++;
                }
            }

            if (!note.getPillNames().equals("")) {
                if (pillBitmap == null || pillBitmap.isRecycled()) {
                    pillBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_pill);
                }
                if (pillBitmap != null && !pillBitmap.isRecycled()) {
                    canvas.drawBitmap(pillBitmap, iconX(iconIndex), iconY(iconIndex), paint);
                    iconIndex++;
                }
            }

            // The water icon is the last icon in the grid, so iconIndex is not advanced after it.
            if (WaterUtils.getWaterTotal(context, cell.getNote())>0) {
                if (waterBitmap == null || waterBitmap.isRecycled()) {
                    waterBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_water_calendar);
                }
                if (waterBitmap != null && !waterBitmap.isRecycled()) {
                    canvas.drawBitmap(waterBitmap, iconX(iconIndex), iconY(iconIndex), paint);
                }
            }

            // A moods value of exactly "#" carries only the intimate marker, so it does not count
            // as note content on its own.
            if ((!note.getMoods().equals("") && !note.getMoods().equals("#")) || !note.getSymptoms().equals("")
                    || note.getTemperature() != 0 || note.getWeight() != 0 || !note.getNote().equals("")
                    || note.getOvulationTest()!= 0) {
                if (noteBitmap == null || noteBitmap.isRecycled()) {
                    noteBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_note);
                }
                if (noteBitmap != null && !noteBitmap.isRecycled()) {
                    // Pinned to the bottom-right corner and placed independently of iconIndex.
                    canvas.drawBitmap(noteBitmap,
                            cellWidth - noteBitmap.getWidth(),
                            cellHeight - noteBitmap.getHeight(), paint);
                }
            }


            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(dayTextSize);
            // The day number turns white on menses days that get a colored background, which
            // matches the rule in the count block.
            if (cell.isMensesDay() && (!cell.isPrediction() || showPredicted)) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(dayColor);
            }

            String dayStr = cell.getDay() + "";

            // The day number is drawn bottom-left, with its baseline margin above the bottom edge.
            canvas.drawText(dayStr, margin, cellHeight - margin, paint);
            // Restores the regular typeface, because the count text at the start of the next draw
            // sets only size and color and would otherwise come out bold.
            paint.setTypeface(Typeface.DEFAULT);
        } else {
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(3);
            canvas.drawLine(0, 0, cellWidth, 0, paint);
            canvas.drawLine(0, 0, 0, cellHeight, paint);
        }


    }
}
