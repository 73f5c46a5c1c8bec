/*
 * Draws one day cell of a month calendar, using state inherited from CalendarCell: dayInfo,
 * flowType, periodDay, selected, marked, the shared paint and the cached icon bitmaps. onDraw
 * works in a fixed order. It paints a filled circle for menses or predicted days, then the
 * period-day count at the top right and a top separator line. Next comes a strip of event icons
 * that wraps upward from the bottom, then a note icon in the bottom-right corner, the day number
 * over the circle, and last a ring for the selected or marked state. Three settings read on each
 * draw switch the event, prediction and intimacy marks on or off. A cell with no dayInfo or no
 * positive day gets only the separator line.
 */
package com.dralavia.periodcalendar.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppSettings;
import app.core.BitmapCache;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

public class CalendarCellForIOS extends CalendarCell {


    /**
     * Text size of the period-day count, and also that count's baseline Y, so the digits sit at
     * the top edge.
     */
    private float countTextSize;
    /**
     * Radius of the day circle, whose top touches cellPadding; the day number's text size is set
     * to this same value.
     */
    private float circleRadius;
    /**
     * rowHeight, columnWidth and columnCount place event icons on a grid; columnCount must be
     * non-zero because getIconX and getIconY divide by it.
     */
    private int rowHeight;
    private int columnWidth;
    private int columnCount;
    private int normalTextColor;
    private int mensesTextColor;
    private int selectedStrokeColor;

    /**
     * Passes null up to CalendarCell; being protected, it is reachable only from subclasses or
     * this package.
     */
    protected CalendarCellForIOS() {
        super(null);
    }

    /**
     * The column is index modulo columnCount; with columnCount 3 and columnWidth 20, index 4 falls
     * in column 1 at iconMargin + 20.
     */
    private float getIconX(int index) {
        return iconMargin + (index % columnCount) * columnWidth;
    }

    /**
     * Rows stack upward from the bottom, so indices 0 to columnCount-1 share the lowest row; with
     * cellHeight 100, iconMargin 4, rowHeight 16 and columnCount 3, index 4 gives a top of 100 - 4
     * - 2*16 = 64.
     */
    private float getIconY(int index) {
        return cellHeight - iconMargin - (index / columnCount + 1) * rowHeight;
    }

    private int markedStrokeColor;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        canvas.drawRect(0, 0, cellWidth, cellHeight, paint);
        // Next free icon slot; each icon goes to slot oflen and raises it only when its bitmap was
        // really drawn.
        int oflen = 0;


        boolean isEnableEvent = AppSettings.isEventEnabled(context);
        boolean isEnablePrediction = AppSettings.isPredictionEnabled(context);
        boolean isEnableIntimate = AppSettings.isIntimateEnabled(context);
        if (dayInfo != null && dayInfo.getDay() > 0) {
            // Refreshes the inherited flowType before the circle switch and the spotting check
            // read it.
            getFlowType();
            //绘制月经状态
            if (dayInfo.isMensesDay()) {
                // A predicted menses day gets the prediction colour only while predictions are
                // enabled; otherwise it gets no circle.
                if (dayInfo.isPrediction()) {
                    if (isEnablePrediction) {
                        paint.setColor(predictionColor);
                        canvas.drawCircle(cellWidth / 2, cellPadding + circleRadius, circleRadius, paint);
                    }
                } else {
                    // 0 uses the plain menses colour, 1 to 4 pick the light, medium, heavy and
                    // spot colours, and any other value draws no circle.
                    switch (flowType) {
                        case 0:
                            paint.setColor(mensesColor);
                            canvas.drawCircle(cellWidth / 2, cellPadding + circleRadius, circleRadius, paint);
                            break;
                        case 1:
                            paint.setColor(lightFlowColor);
                            canvas.drawCircle(cellWidth / 2, cellPadding + circleRadius, circleRadius, paint);

                            break;
                        case 2:
                            paint.setColor(mediumFlowColor);
                            canvas.drawCircle(cellWidth / 2, cellPadding + circleRadius, circleRadius, paint);
                            break;
                        case 3:
                            paint.setColor(heavyFlowColor);
                            canvas.drawCircle(cellWidth / 2, cellPadding + circleRadius, circleRadius, paint);
                            break;
                        case 4:
                            paint.setColor(spotFlowColor);
                            canvas.drawCircle(cellWidth / 2, cellPadding + circleRadius, circleRadius, paint);
                            break;
                        default:
                            break;
                    }
                }
            }

            //绘制经期多少天文字
            //数字
            paint.setTextSize(countTextSize);
            // A hidden prediction hides the period-day count as well.
            if (dayInfo.isPrediction() && !isEnablePrediction) {
                //放弃建议
            } else {
                if (dayInfo.isMensesDay()) {
                    paint.setColor(mensesTextColor);
                } else {
                    paint.setColor(normalTextColor);
                }
                // periodDay can be negative, so its absolute value is printed, right-aligned by
                // taking the measured width and cellPadding off cellWidth.
                if (periodDay != 0) {
                    //绘制经期天数
                    String count = String.valueOf(Math.abs(periodDay));
                    float textLength = paint.measureText(count);
                    canvas.drawText(count, cellWidth - textLength - cellPadding, countTextSize, paint);
                }
            }

            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(1);
            canvas.drawLine(0, 0, cellWidth, 0, paint);


            NoteCompat note = dayInfo.getNote();

            boolean bIsEnd;
            // bIsEnd is false only when the note's date falls after the start of the last entry in
            // AppSettings.periods; with no periods it stays true, which suppresses the
            // ovulation-test icon below.
            if (AppSettings.periods.size() > 0) {
                if (dayInfo.getNote().getDate() > AppSettings.periods.get(AppSettings.periods.size() - 1).getMenses_start()) {
                    bIsEnd = false;
                } else {
                    bIsEnd = true;
                }
            } else {
                bIsEnd = true;
            }


            boolean isDraw = false;
            // A positive ovulation test on a recorded day after the last period start draws the
            // ovulation icon and sets isDraw, which then skips the computed fertile and ovulation
            // icons.
            if (isEnableEvent && (!bIsEnd && !dayInfo.isPrediction() && note.getOvulationTestResult() > 0)) {
                // Bitmaps load lazily and reload after being recycled; if a load fails, the icon
                // is skipped and takes no slot.
                if (ovulationIcon == null || ovulationIcon.isRecycled()) {
                    ovulationIcon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_ovulation);
                }
                if (ovulationIcon != null && !ovulationIcon.isRecycled()) {
                    canvas.drawBitmap(ovulationIcon, getIconX(oflen), getIconY(oflen), paint);
                    oflen++;
                }
                isDraw = true;
            }
            if (isEnableEvent) {
                if (dayInfo.isPrediction() && !isEnablePrediction) {
                    //不显示排卵日
                } else if (isDraw) {

                } else {
                    //绘制排卵日
                    if (dayInfo.isFertile() && !dayInfo.isPrenancy()) {
                        if (fertileIcon == null || fertileIcon.isRecycled()) {
                            fertileIcon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_fertile);
                        }
                        if (fertileIcon != null && !fertileIcon.isRecycled()) {
                            canvas.drawBitmap(fertileIcon, getIconX(oflen), getIconY(oflen), paint);
                            oflen++;
                        }
                    }
                    if (dayInfo.isOvulation() && !dayInfo.isPrenancy()) {
                        if (ovulationIcon == null || ovulationIcon.isRecycled()) {
                            ovulationIcon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_ovulation);
                        }
                        if (ovulationIcon != null && !ovulationIcon.isRecycled()) {
                            canvas.drawBitmap(ovulationIcon, getIconX(oflen), getIconY(oflen), paint);
                            oflen++;
                        }
                    }
                }
            }


            //绘制同房
            if (note.isIntimate() && isEnableIntimate) {
                // A moods string starting with "#" selects the condom variant of the intimacy
                // icon.
                if (note.getMoods().startsWith("#")) {
                    if (condomIcon == null || condomIcon.isRecycled()) {
                        condomIcon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_intimate_condom);
                    }
                    if (condomIcon != null && !condomIcon.isRecycled()) {
                        canvas.drawBitmap(condomIcon, getIconX(oflen), getIconY(oflen), paint);
                        oflen++;
                    }
                } else {
                    if (intimateIcon == null || intimateIcon.isRecycled()) {
                        intimateIcon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_intimate);
                    }
                    if (intimateIcon != null && !intimateIcon.isRecycled()) {
                        canvas.drawBitmap(intimateIcon, iconMargin + (oflen % columnCount) * columnWidth, getIconY(oflen), paint);
                        oflen++;
                    }
                }
            }


            //绘制spotting图标
            if (!dayInfo.isMensesDay()) {
                // A non-menses day with a non-zero flowType gets the spotting icon in place of a
                // circle.
                if (flowType != 0) {
                    if (spottingIcon == null || spottingIcon.isRecycled()) {
                        spottingIcon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_spotting);
                    }
                    if (spottingIcon != null && !spottingIcon.isRecycled()) {
                        canvas.drawBitmap(spottingIcon, getIconX(oflen), getIconY(oflen), paint);
                        oflen++;
                    }
                }
            }

            // 药片icon
            if (!note.getPill().equals("")) {
                if (pillIcon == null || pillIcon.isRecycled()) {
                    pillIcon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_pill);
                }
                if (pillIcon != null && !pillIcon.isRecycled()) {
                    canvas.drawBitmap(pillIcon, getIconX(oflen), getIconY(oflen), paint);
                    oflen++;
                }
            }
            //绘制note
            if (!note.getMoods().equals("") && !note.getMoods().equals("#") || !note.getSymptoms().equals("")
                    || note.getTemperature() != 0 || note.getWeight() != 0 || !note.getNote().equals("") || note.getOvulationTestResult() != 0) {
                if (noteIcon == null || noteIcon.isRecycled()) {
                    noteIcon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_note);
                }
                if (noteIcon != null && !noteIcon.isRecycled()) {
                    // Pinned to the bottom-right corner; it does not read or advance oflen.
                    canvas.drawBitmap(noteIcon, cellWidth - noteIcon.getWidth(), cellHeight - noteIcon.getHeight(), paint);
                }
            }

            paint.setTypeface(dayTypeface);
            // The text size equals circleRadius, and the baseline is circleRadius plus the
            // measured width of "8"; with radius 20 and an "8" 11 wide, the baseline sits at 31.
            paint.setTextSize(circleRadius);
            // White text goes on real menses days, which have a filled circle; predicted days keep
            // the normal colour.
            if (dayInfo.isMensesDay() && !dayInfo.isPrediction()) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(normalTextColor);
            }
            String dayNumber = String.valueOf(dayInfo.getDay());
            float dimension = paint.measureText(dayNumber);
            canvas.drawText(dayNumber, cellWidth / 2 - dimension / 2, circleRadius + paint.measureText("8"), paint);

            // selected wins over marked; each draws a 2px ring one pixel outside the day circle,
            // then restores FILL and a 1px stroke because the paint is shared with later draws.
            if (selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(selectedStrokeColor);
                paint.setStrokeWidth(2);
                canvas.drawCircle(cellWidth / 2, cellPadding + circleRadius, circleRadius + 1, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1);
            } else {
                if (marked) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(markedStrokeColor);
                    paint.setStrokeWidth(2);
                    canvas.drawCircle(cellWidth / 2, cellPadding + circleRadius, circleRadius + 1, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(1);
                }

            }
        } else {
            // Blank filler cells get only the top separator.
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(1);
            canvas.drawLine(0, 0, cellWidth, 0, paint);
        }
    }
}
