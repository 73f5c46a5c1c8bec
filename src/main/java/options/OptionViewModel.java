package options;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.dralavia.periodcalendar.AppViewModel;
import com.dralavia.periodcalendar.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Supplies the screen title and the list of options that can be shown or hidden.
 */
public final class OptionViewModel extends AppViewModel {
    private final Application app;
    private MutableLiveData<String> titleData;

    public OptionViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
        this.app = app;
        // Starts with an empty string and is then given the show_hide text through l.
        titleData = new MutableLiveData<>("");
        titleData.setValue(app.getString(R.string.show_hide));
    }

    /**
     * Builds a new list on every call, holding seven options in fixed display order, each with
     * changed false.
     */
    public final List<OptionData> buildOptions() {
        String string = app.getString(R.string.set_condom_option);
        Intrinsics.checkNotNullExpressionValue(string, "app.getString(R.string.set_condom_option)");
        String string2 = app.getString(R.string.orgasm);
        Intrinsics.checkNotNullExpressionValue(string2, "app.getString(R.string.orgasm)");
        String string3 = app.getString(R.string.orgasm_probability);
        Intrinsics.checkNotNullExpressionValue(string3, "app.getString(R.string.orgasm_probability)");
        String string4 = app.getString(R.string.intimate_times_today);
        Intrinsics.checkNotNullExpressionValue(string4, "app.getString(R.string.intimate_times_today)");
        String string5 = app.getString(R.string.intercourse_chart);
        Intrinsics.checkNotNullExpressionValue(string5, "app.getString(R.string.intercourse_chart)");
        String string6 = app.getString(R.string.set_forum);
        Intrinsics.checkNotNullExpressionValue(string6, "app.getString(R.string.set_forum)");
        String string7 = app.getString(R.string.frequency_statistics);
        Intrinsics.checkNotNullExpressionValue(string7, "app.getString(R.string.frequency_statistics)");
        // Each tag must match a settings key read by OptionAdapter. "condom_option" is stored
        // separately from the other six, so renaming it changes how it is read.
        OptionData[] optionData = {
                new OptionData(string, "condom_option", false),
                new OptionData(string2, "org_option", false),
                new OptionData(string3, "org_report_option", false),
                new OptionData(string4, "sex_times_option", false),
                new OptionData(string5, "chart_option", false),
                new OptionData(string6, "bbs1_option", false),
                new OptionData(string7, "freq_option", false)
        };
        return CollectionsKt.listOf(optionData);
    }
}
