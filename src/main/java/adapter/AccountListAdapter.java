// The account list of the account screen: settings rows drawn by com.dralavia.periodcalendar.adapter.SettingAdapter.
package adapter;

import android.content.Context;

import com.dralavia.periodcalendar.adapter.SettingItemAdapter;
import com.dralavia.periodcalendar.model.SettingItem;

import java.util.ArrayList;

public class AccountListAdapter extends SettingItemAdapter {
    public AccountListAdapter(Context context, ArrayList<SettingItem> items) {
        super(context, items);
    }
}
