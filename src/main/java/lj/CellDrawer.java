// Draws one day cell of the new-UI month grid: period, predicted period, fertile, ovulation and pregnancy days, the selection ring and the day's log icons.
package lj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

public class CellDrawer {

    private static int periodColor;
    private static int predictionColor;
    private static int fertileColor;
    private static int pregnancyColor;
    private static int otherMonthColor;
    private static int selectedColor;
    private static int textColor;
    private static int textOnPeriodColor;
    private static float density = 1f;

    /** Reads the colours and the screen density once per draw pass. */
    public static void prepare(Context context) {
        periodColor = ContextCompat.getColor(context, R.color.calendar_v2_period);
        predictionColor = ContextCompat.getColor(context, R.color.calendar_v2_prediction);
        fertileColor = ContextCompat.getColor(context, R.color.calendar_v2_fertile);
        pregnancyColor = ContextCompat.getColor(context, R.color.calendar_v2_pregnancy);
        otherMonthColor = ContextCompat.getColor(context, R.color.calendar_v2_other_month);
        selectedColor = ContextCompat.getColor(context, R.color.calendar_v2_selected);
        textColor = ContextCompat.getColor(context, R.color.calendar_v2_text);
        textOnPeriodColor = ContextCompat.getColor(context, R.color.calendar_v2_text_on_period);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** A cell of the previous or next month: a plain pale square, no day number. */
    public static void drawOtherMonthCell(Context context, Paint paint, Canvas canvas,
                                          float left, float top, float right, float bottom) {
        if (otherMonthColor == 0) {
            prepare(context);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(otherMonthColor);
        float gap = 2 * density;
        canvas.drawRect(left + gap, top + gap, right - gap, bottom - gap, paint);
    }

    public static void drawCell(Cell cell, boolean selected, Context context, Paint paint, Canvas canvas,
                                float left, float top, float right, float bottom,
                                boolean sex, boolean protect, boolean ovulation, boolean pill, String day,
                                Bitmap sexIcon, Bitmap sexProtectIcon, Bitmap ovulationIcon, Bitmap fertileIcon,
                                Bitmap pillIcon, Bitmap noteIcon, Bitmap flowIcon, Bitmap pregnancyIcon,
                                Bitmap waterIcon) {
        if (textColor == 0) {
            prepare(context);
        }
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        float radius = Math.min(right - left, bottom - top) / 2 - 4 * density;
        boolean onPeriod = false;

        paint.setStyle(Paint.Style.FILL);
        if (cell != null) {
            if (cell.isMensesDay()) {
                // A predicted period is drawn lighter than a logged one.
                paint.setColor(cell.isPrediction() ? predictionColor : periodColor);
                canvas.drawCircle(cx, cy, radius, paint);
                onPeriod = !cell.isPrediction();
            } else if (cell.isPrenancy()) {
                paint.setColor(pregnancyColor);
                canvas.drawCircle(cx, cy, radius, paint);
            } else if (cell.isFertile() && ovulation) {
                paint.setColor(fertileColor);
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }

        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(selectedColor);
            canvas.drawCircle(cx, cy, radius + density, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(onPeriod ? textOnPeriodColor : textColor);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(day, cx, cy - (fm.ascent + fm.descent) / 2, paint);

        if (cell == null) {
            return;
        }
        // Marks of the day: the cycle mark at the top right, the log marks in a row at the bottom.
        float icon = Math.min(right - left, bottom - top) / 5;
        if (cell.isOvulation() && ovulation) {
            drawIcon(canvas, paint, ovulationIcon, right - icon - 2 * density, top + 2 * density, icon);
        } else if (cell.isFertile() && ovulation && !cell.isMensesDay()) {
            drawIcon(canvas, paint, fertileIcon, right - icon - 2 * density, top + 2 * density, icon);
        } else if (cell.isPrenancy()) {
            drawIcon(canvas, paint, pregnancyIcon, right - icon - 2 * density, top + 2 * density, icon);
        }

        NoteCompat note = cell.getNote();
        if (note == null) {
            return;
        }
        float x = left + 2 * density;
        float y = bottom - icon - 2 * density;
        if (sex && note.isIntimate()) {
            drawIcon(canvas, paint, protect && note.getProtectType() > 0 ? sexProtectIcon : sexIcon, x, y, icon);
            x += icon;
        }
        if (pill && !TextUtils.isEmpty(note.getPill())) {
            drawIcon(canvas, paint, pillIcon, x, y, icon);
            x += icon;
        }
        if (note.getFlowLevel() > 0) {
            drawIcon(canvas, paint, flowIcon, x, y, icon);
            x += icon;
        }
        if (!TextUtils.isEmpty(note.getWater())) {
            drawIcon(canvas, paint, waterIcon, x, y, icon);
            x += icon;
        }
        if (!TextUtils.isEmpty(note.getNote())) {
            drawIcon(canvas, paint, noteIcon, x, y, icon);
        }
    }

    private static void drawIcon(Canvas canvas, Paint paint, Bitmap bitmap, float left, float top, float size) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + size, top + size), paint);
    }
}
