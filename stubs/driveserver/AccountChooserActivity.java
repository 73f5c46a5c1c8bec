// Stand-in for Google Play services' account chooser (the com.google.android.gms.common.account.CHOOSE_ACCOUNT page that GoogleAccountCredential.newChooseAccountIntent opens): lists the phone's Google accounts; the one tapped goes back to the app as Play services hands it.
package driveserver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountChooserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
            TextView row = new TextView(this);
            row.setText(account.name);
            row.setPadding(48, 48, 48, 48);
            row.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
                finish();
            });
            list.addView(row);
        }
        setContentView(list);
    }
}
