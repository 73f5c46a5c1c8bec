/*
 * Binds each OptionData to an i_intercourse_option row with a title and a checkbox backed by
 * settings. The "condom_option" tag is read and written through SettingsUtils' condom helpers,
 * stored as state 1 when checked and 2 when unchecked. Every other tag is a boolean preference
 * that defaults to true. Toggling a checkbox saves the new state and flips the item's changed
 * flag.
 */
package options;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dralavia.periodcalendar.R;

import kotlin.jvm.internal.Intrinsics;

import app.remoteconfig.SettingsUtils;

import app.backup2.BaseItemAdapter;
import app.backup2.BaseViewHolder;

public final class OptionAdapter extends BaseItemAdapter<OptionData> {
    public OptionAdapter() {
        super(R.layout.i_intercourse_option);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final OptionData option, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(option, "item");
        holder.setText(R.id.tv_title, option.getTitle());
        CheckBox checkBox = (CheckBox) holder.getCachedView(R.id.checkbox);
        if (checkBox != null) {
            // Detaching the listener before setChecked stops a recycled row from firing the
            // previous item's listener and writing that item's key.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isOptionEnabled(option.getTag()));
        }
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onOptionToggled(this, option, buttonView, isChecked));
        }
    }

    private static void onOptionToggled(
    OptionAdapter adapter,
    OptionData item,
    CompoundButton buttonView,
    boolean isChecked
    ) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        adapter.setOptionEnabled(item.getTag(), isChecked);
        // The flag flips on every toggle, so two toggles bring it back to its earlier value.
        item.setChanged(!item.isChanged());
    }

    private boolean isOptionEnabled(String optionKey) {
        if (Intrinsics.areEqual(optionKey, "condom_option")) {
            return SettingsUtils.isCondomOptionEnabled(getContext());
        }
        return SettingsUtils.getPreferences(getContext())
                .getBoolean(optionKey, true);
    }

    private void setOptionEnabled(String optionKey, boolean isChecked) {
        if (Intrinsics.areEqual(optionKey, "condom_option")) {
            SettingsUtils.setCondomOptionState(getContext(),
                isChecked ? 1
                          : 2
            );
        } else {
            SettingsUtils.getPreferences(getContext())
                    .edit()
                    .putBoolean(optionKey, isChecked)
                    .apply();
        }
    }
}
