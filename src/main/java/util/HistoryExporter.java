// Writes the user's period history (start, end and cycle length of each period) to a text file for a support e-mail.
package util;

import android.content.Context;
import android.os.Handler;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import app.backup2.BackupUtils2;
import app.core.PeriodCalculator;
import app.core.PeriodDao;

public class HistoryExporter {

    /** The file's path, or "" when it could not be written. */
    public String export(Context context, PeriodCalculator calculator, PeriodDao dao, Locale locale, Handler handler) {
        ArrayList<PeriodCompat> periods = dao.getPeriodsForUser(context, "", false);
        File file = new File(BackupUtils2.getDebugCacheDir(context), "history.txt");
        try (FileWriter out = new FileWriter(file)) {
            out.write("start\tend\tcycle\n");
            if (periods != null) {
                for (PeriodCompat p : periods) {
                    long end = calculator.addDays(p.getMenses_start(), Math.abs(p.getMenses_length()));
                    out.write(calculator.formatDate(context, p.getMenses_start(), locale) + "\t"
                            + calculator.formatDate(context, end, locale) + "\t" + p.getPeriod_length() + "\n");
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
