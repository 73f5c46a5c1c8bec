/*
 * Supplies the title text for the options screen and a fixed list of seven toggleable options.
 * Each option pairs a localized string resource with the settings key that OptionAdapter reads and
 * writes.
 */
package options;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.dralavia.periodcalendar.AppViewModel;
import com.dralavia.periodcalendar.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class OptionViewModel extends AppViewModel {
    private final Application app;
    private MutableLiveData<String> titleData;

    public OptionViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
        this.app = app;
        // Starts with an empty string and is then given the show_hide text.
        titleData = new MutableLiveData<>("");
        // LiveData.setValue must run on the main thread, so the constructor must be called there.
        titleData.setValue(app.getString(R.string.show_hide));
    }

    public final List<OptionData> buildOptions() {
        String condomTitle = app.getString(R.string.set_condom_option);
        // Each check throws if getString returned null, naming the resource in the message.
        Intrinsics.checkNotNullExpressionValue(condomTitle, "app.getString(R.string.set_condom_option)");
        String orgasmTitle = app.getString(R.string.orgasm);
        Intrinsics.checkNotNullExpressionValue(orgasmTitle, "app.getString(R.string.orgasm)");
        String orgasmChanceTitle = app.getString(R.string.orgasm_probability);
        Intrinsics.checkNotNullExpressionValue(orgasmChanceTitle, "app.getString(R.string.orgasm_probability)");
        String timesTodayTitle = app.getString(R.string.intimate_times_today);
        Intrinsics.checkNotNullExpressionValue(timesTodayTitle, "app.getString(R.string.intimate_times_today)");
        String chartTitle = app.getString(R.string.intercourse_chart);
        Intrinsics.checkNotNullExpressionValue(chartTitle, "app.getString(R.string.intercourse_chart)");
        String forumTitle = app.getString(R.string.set_forum);
        Intrinsics.checkNotNullExpressionValue(forumTitle, "app.getString(R.string.set_forum)");
        String frequencyTitle = app.getString(R.string.frequency_statistics);
        Intrinsics.checkNotNullExpressionValue(frequencyTitle, "app.getString(R.string.frequency_statistics)");
        // Array order is the display order. Every item starts unchanged, and each tag must match
        // the preference key OptionAdapter uses, with "condom_option" taking its special path.
        OptionData[] optionData = {
                new OptionData(condomTitle, "condom_option", false),
                new OptionData(orgasmTitle, "org_option", false),
                new OptionData(orgasmChanceTitle, "org_report_option", false),
                new OptionData(timesTodayTitle, "sex_times_option", false),
                new OptionData(chartTitle, "chart_option", false),
                new OptionData(forumTitle, "bbs1_option", false),
                new OptionData(frequencyTitle, "freq_option", false)
        };
        // Each call builds new OptionData objects, so changed flags from an earlier list do not
        // carry over. The list is fixed-size.
        return CollectionsKt.listOf(optionData);
    }
}
