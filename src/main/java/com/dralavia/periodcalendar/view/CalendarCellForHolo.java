/*
 * Draws one day of a month grid in the Holo style, after the base CalendarCell onDraw. It paints
 * the flow count at top left, a background that depends on the flow, top and left edges, status
 * icons stacked upward from the bottom left, a note icon in the bottom-right corner and the day
 * number at top right. Selection and today overlays are drawn last, over everything else. Most
 * icons come in a plain and an "on" variant, and the "on" variant is used on non-predicted menses
 * days, where the day number also turns white. iconX and iconBottomY map a running iconIndex to a
 * slot, so each icon that is drawn advances the index.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import app.core.BitmapCache;
import app.core.DateUtils;
import app.core.WaterUtils;

import app.remoteconfig.SettingsUtils;

public class CalendarCellForHolo extends CalendarCell {

    /**
     * Mid grey for the day number on days that do not get white text.
     */
    private final int dayColor = Color.rgb(102, 102, 102);
    /**
     * Lighter grey for the flow count on days that are not menses days.
     */
    private final int countColor = Color.rgb(153, 153, 153);

    private float countTextSize;
    private float dayTextSize;

    /**
     * The "on" variants are drawn on non-predicted menses days. The constructor loads them up
     * front, and onDraw reloads any that are null or recycled.
     */
    private Bitmap ovulationOnBitmap;
    private Bitmap fertileOnBitmap;
    private Bitmap spottingOnBitmap;
    private Bitmap noteOnBitmap;
    private Bitmap pillOnBitmap;
    private Bitmap intimateOnBitmap;
    private Bitmap intimateCondomOnBitmap;

    /**
     * Water icon for this style. It is declared here and has only one variant.
     */
    private Bitmap waterSkinBitmap;

    private int iconWidth;
    private int iconHeight;
    private int iconsPerRow;

    public CalendarCellForHolo(Context context, Cell cell, int position, int distance) {
        super(context, cell, position, distance);
        // Uses the constructor's context argument directly; the water icon below uses
        // getContext().
        fertileOnBitmap = BitmapCache.loadBitmap(context, R.drawable.icon_fertile_on);
        ovulationOnBitmap = BitmapCache.loadBitmap(context, R.drawable.icon_ovulation_on);

        noteOnBitmap = BitmapCache.loadBitmap(context, R.drawable.icon_note_on);
        pillOnBitmap = BitmapCache.loadBitmap(context, R.drawable.icon_pill_on);
        intimateOnBitmap = BitmapCache.loadBitmap(context, R.drawable.icon_intimate_on);
        intimateCondomOnBitmap = BitmapCache.loadBitmap(context, R.drawable.icon_intimate_condom_on);
        spottingOnBitmap = BitmapCache.loadBitmap(context, R.drawable.icon_spotting_on);

        countTextSize = 0;
        dayTextSize = 0;

        // The count text is half the base size: a textSize of 40 gives a countTextSize of 20.
        countTextSize = 1.0F * textSize / 2.0F;
        dayTextSize = textSize;

        if (fertileBitmap == null || fertileBitmap.isRecycled()) {
            fertileBitmap = BitmapCache.loadBitmap(context, R.drawable.icon_fertile);
        }
        if (waterSkinBitmap == null || waterSkinBitmap.isRecycled()) {
            waterSkinBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_water_calendar_skin);
        }
        // The fertile icon's size sets the slot size for every icon in the grid.
        iconWidth = fertileBitmap.getWidth();
        iconHeight = fertileBitmap.getHeight();
        // Whole slots across the padded interior: a cellWidth of 100, padding of 5 and iconWidth
        // of 20 give (100 - 10) / 20 = 4. iconX and iconBottomY divide by this value, so the
        // interior must be at least one icon wide.
        iconsPerRow = (cellWidth - padding * 2) / iconWidth;
    }

    /**
     * Columns fill from left to right and wrap every iconsPerRow icons. With iconsPerRow = 4,
     * index 5 sits in column 1.
     */
    private float iconX(int iconIndex) {
        return padding + iconIndex % iconsPerRow * iconWidth;
    }

    /**
     * Returns the top edge of the slot, with rows stacking upward from the bottom. With cellHeight
     * 100, padding 5, iconHeight 20 and iconsPerRow 4, index 0 gives 100 - 5 - 20 = 75 and index 4
     * gives 100 - 5 - 40 = 55.
     */
    private float iconBottomY(int iconIndex) {
        return cellHeight - padding - (iconIndex / iconsPerRow + 1) * iconHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        // Also turns on anti-aliasing on the shared paint for every later draw in this method.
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
                if (cell.isMensesDay()) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(countColor);
                }
                // -1 means no count is drawn. Negative values are shown by magnitude, so -2 prints
                // "2".
                if (count != -1) {
                    String flowCountStr = String.valueOf(Math.abs(count));
                    // Top-left placement: x is margin and the baseline is countTextSize + margin.
                    canvas.drawText(flowCountStr,
                            margin, countTextSize + margin, paint);
                }

                if (cell.isMensesDay()) {
                    if (cell.isPrediction()) {
                        if (showPredicted) {
                            setBackgroundColor(colorPrediction);
                        }
                    } else {
                        // A flowType outside 0 to 4 leaves the background unchanged.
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
            // A thinner stroke than the default style. Only the top and left edges of each cell
            // are drawn.
            paint.setStrokeWidth(1);
            canvas.drawLine(0, 0, cellWidth, 0, paint);
            canvas.drawLine(0, 0, 0, cellHeight, paint);

            int iconIndex = 0;
            NoteCompat note = cell.getNote();

            int periodSize = DateUtils.periods.size();
            boolean isReset = false;

            // isReset is true only when the note's date is later than the menses start of the last
            // entry in DateUtils.periods.
            if (periodSize > 0 && cell.getNote().getDate() > DateUtils.periods.get(periodSize - 1).getMenses_start()) {
                isReset = true;
            }

            // an ovulation test result replaces the fertile/ovulation icons
            boolean ovulationTestShown = false;
            // A positive ovulation test on a non-predicted day after that start draws one
            // ovulation icon and blocks the fertile and ovulation icons below.
            if (showFertile && isReset && !cell.isPrediction() && note.getOvulationTest() > 0) {
                ovulationTestShown = true;
                // Within this branch the day is already non-predicted, so the choice of variant
                // depends only on whether it is a menses day.
                if (cell.isMensesDay() && !cell.isPrediction()) {
                    if (ovulationOnBitmap == null || ovulationOnBitmap.isRecycled()) {
                        ovulationOnBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_ovulation_on);
                    }
                    if (ovulationOnBitmap != null && !ovulationOnBitmap.isRecycled()) {
                        canvas.drawBitmap(ovulationOnBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                        iconIndex++;
                    }
                } else {
                    if (ovulationBitmap == null || ovulationBitmap.isRecycled()) {
                        ovulationBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_ovulation);
                    }
                    if (ovulationBitmap != null && !ovulationBitmap.isRecycled()) {
                        canvas.drawBitmap(ovulationBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                        iconIndex++;
                    }
                }
            }
            if (showFertile && (!cell.isPrediction() || showPredicted) && !ovulationTestShown) {
                // Days marked as pregnancy get neither the fertile icon nor the ovulation icon.
                if (cell.isFertile() && !cell.isPrenancy()) {
                    // The same variant rule is used for every icon in the grid: the "on" bitmap on
                    // non-predicted menses days and the plain one otherwise.
                    if (cell.isMensesDay() && !cell.isPrediction()) {
                        if (fertileOnBitmap == null || fertileOnBitmap.isRecycled()) {
                            fertileOnBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_fertile_on);
                        }
                        if (fertileOnBitmap != null && !fertileOnBitmap.isRecycled()) {
                            canvas.drawBitmap(fertileOnBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                            iconIndex++;
                        }
                    } else {
                        if (fertileBitmap == null || fertileBitmap.isRecycled()) {
                            fertileBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_fertile);
                        }
                        if (fertileBitmap != null && !fertileBitmap.isRecycled()) {
                            canvas.drawBitmap(fertileBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                            iconIndex++;
                        }
                    }
                }

                if (cell.isOvulation() && !cell.isPrenancy()) {
                    if (cell.isMensesDay() && !cell.isPrediction()) {
                        if (ovulationOnBitmap == null || ovulationOnBitmap.isRecycled()) {
                            ovulationOnBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_ovulation_on);
                        }
                        if (ovulationOnBitmap != null && !ovulationOnBitmap.isRecycled()) {
                            canvas.drawBitmap(ovulationOnBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                            iconIndex++;
                        }
                    } else {
                        if (ovulationBitmap == null || ovulationBitmap.isRecycled()) {
                            ovulationBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_ovulation);
                        }
                        if (ovulationBitmap != null && !ovulationBitmap.isRecycled()) {
                            canvas.drawBitmap(ovulationBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                            iconIndex++;
                        }
                    }
                }
            }


            if (note.isIntimate() && showIntimate) {
                // Moods beginning with "#" select the condom variant; otherwise the plain intimate
                // icon is used.
                if (note.getMoods().startsWith("#")) {
                    if (cell.isMensesDay() && !cell.isPrediction()) {
                        if (intimateCondomOnBitmap == null || intimateCondomOnBitmap.isRecycled()) {
                            intimateCondomOnBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_intimate_condom_on);
                        }
                        if (intimateCondomOnBitmap != null && !intimateCondomOnBitmap.isRecycled()) {
                            canvas.drawBitmap(intimateCondomOnBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                            iconIndex++;
                        }
                    } else {
                        if (intimateCondomBitmap == null || intimateCondomBitmap.isRecycled()) {
                            intimateCondomBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_intimate_condom);
                        }
                        if (intimateCondomBitmap != null && !intimateCondomBitmap.isRecycled()) {
                            canvas.drawBitmap(intimateCondomBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                            iconIndex++;
                        }
                    }
                } else {
                    if (cell.isMensesDay() && !cell.isPrediction()) {
                        if (intimateOnBitmap == null || intimateOnBitmap.isRecycled()) {
                            intimateOnBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_intimate_on);
                        }
                        if (intimateOnBitmap != null && !intimateOnBitmap.isRecycled()) {
                            canvas.drawBitmap(intimateOnBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                            iconIndex++;
                        }
                    } else {
                        if (intimateBitmap == null || intimateBitmap.isRecycled()) {
                            intimateBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_intimate);
                        }
                        if (intimateBitmap != null && !intimateBitmap.isRecycled()) {
                            canvas.drawBitmap(intimateBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                            iconIndex++;
                        }
                    }
                }
            }

            // Flow logged on a day that is not a menses day is drawn as a spotting icon instead of
            // a background color.
            if (!cell.isMensesDay() && flowType != 0) {
                if (cell.isMensesDay() && !cell.isPrediction()) {
                    if (spottingOnBitmap == null || spottingOnBitmap.isRecycled()) {
                        spottingOnBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_spotting_on);
                    }
                    if (spottingOnBitmap != null && !spottingOnBitmap.isRecycled()) {
                        canvas.drawBitmap(spottingOnBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                        iconIndex++;
                    }
                } else {
                    // spotting
                    if (spottingBitmap == null || spottingBitmap.isRecycled()) {
                        spottingBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_spotting);
                    }
                    if (spottingBitmap != null && !spottingBitmap.isRecycled()) {
                        canvas.drawBitmap(spottingBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                        iconIndex++;
                    }
                }
            }

            // Any non-empty pill name list adds the pill icon.
            if (!note.getPillNames().equals("")) {
                if (cell.isMensesDay() && !cell.isPrediction()) {
                    if (pillOnBitmap == null || pillOnBitmap.isRecycled()) {
                        pillOnBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_pill_on);
                    }
                    if (pillOnBitmap != null && !pillOnBitmap.isRecycled()) {
                        canvas.drawBitmap(pillOnBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                        iconIndex++;
                    }
                } else {
                    if (pillBitmap == null || pillBitmap.isRecycled()) {
                        pillBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_pill);
                    }
                    if (pillBitmap != null && !pillBitmap.isRecycled()) {
                        canvas.drawBitmap(pillBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                        iconIndex++;
                    }
                }
            }



            // The water icon is the last icon in the grid, so iconIndex is not advanced after it.
            if (WaterUtils.getWaterTotal(context, cell.getNote()) > 0) {
                if (waterSkinBitmap == null || waterSkinBitmap.isRecycled()) {
                    waterSkinBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_water_calendar_skin);
                }
                if (waterSkinBitmap != null && !waterSkinBitmap.isRecycled()) {
                    canvas.drawBitmap(waterSkinBitmap, iconX(iconIndex), iconBottomY(iconIndex), paint);
                }
            }


            // A moods value of exactly "#" holds only the intimate marker and does not by itself
            // count as note content.
            if ((!note.getMoods().equals("") && !note.getMoods().equals("#")) || !note.getSymptoms().equals("")
                    || note.getTemperature() != 0 || note.getWeight() != 0 || !note.getNote().equals("")
                    || note.getOvulationTest()!=0) {
                // The variant here is chosen by isMensesDay alone, so predicted menses days also
                // get the "on" note icon, unlike the grid icons.
                if (cell.isMensesDay()) {
                    if (noteOnBitmap == null || noteOnBitmap.isRecycled()) {
                        noteOnBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_note_on);
                    }
                    if (noteOnBitmap != null && !noteOnBitmap.isRecycled()) {
                        // Pinned to the bottom-right corner, independent of iconIndex. Icons at
                        // the bottom-left can meet it when the row is full.
                        canvas.drawBitmap(noteOnBitmap,
                                cellWidth - noteOnBitmap.getWidth(),
                                cellHeight - noteOnBitmap.getHeight(), paint);
                    }
                } else {
                    if (noteBitmap == null || noteBitmap.isRecycled()) {
                        noteBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.icon_note);
                    }
                    if (noteBitmap != null && !noteBitmap.isRecycled()) {
                        canvas.drawBitmap(noteBitmap,
                                cellWidth - noteBitmap.getWidth(),
                                cellHeight - noteBitmap.getHeight(), paint);
                    }
                }
            }

            // dayTypeface is set on the shared paint and is not reset afterward.
            paint.setTypeface(dayTypeface);
            paint.setTextSize(dayTextSize);
            // White digits only on non-predicted menses days. This does not depend on the
            // showPredicted setting, unlike the count color.
            if (cell.isMensesDay() && !cell.isPrediction()) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(dayColor);
            }
            String dayStr = String.valueOf(cell.getDay());

            float daywidth = paint.measureText(dayStr);

            // Right-aligned at the top: x = cellWidth - text width - margin, with the baseline at
            // dayTextSize.
            canvas.drawText(dayStr, cellWidth - daywidth - margin, dayTextSize, paint);

            // In this style the overlays are drawn last, so they cover the icons, the count and
            // the day number.
            if (selected) {
                if (selectorBitmap == null || selectorBitmap.isRecycled()) {//空bitmap
                    selectorBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.cell_selector);
                }
                if (selectorBitmap != null && !selectorBitmap.isRecycled()) {
                    matrix.reset();
                    // Each axis is scaled separately to fill the cell: a 50x50 selector in a
                    // 100x120 cell scales by 2 and 2.4.
                    matrix.setScale((float) cellWidth / ((float) selectorBitmap.getWidth()), (float) cellHeight / ((float) selectorBitmap.getHeight()));
                    canvas.drawBitmap(selectorBitmap, matrix, paint);
                }
            }

            // Drawn after the selector, so the today overlay ends up topmost.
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

        } else {
            // Empty cells get only the two grid edges, using the same thin stroke as filled cells.
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(1);
            canvas.drawLine(0, 0, cellWidth, 0, paint);
            canvas.drawLine(0, 0, 0, cellHeight, paint);
        }


    }
}
