// The last result of the intimacy analysis (its figures as one line), kept so the next opening has it before the new load ends.
package unnamed;

import android.content.Context;

public final class AnalysisResults {
    private static final String KEY = "sex_analysis_result";

    public static String read(Context context) {
        return SyncPrefs.getPreferences(context).getString(KEY, "");
    }

    static void save(Context context, SexAnalysisData data) {
        String result = data.statsPrimary + "/" + data.statsSecondary + ";" + data.frequencyPrimary + "/" + data.frequencySecondary;
        SyncPrefs.getPreferences(context).edit().putString(KEY, result).apply();
    }
}
