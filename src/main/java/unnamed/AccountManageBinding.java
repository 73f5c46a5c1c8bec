// View binding of activity_account_manage: the account list and the add-account row.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

public final class AccountManageBinding {
    public final View root;
    public final RecyclerView userList;
    public final View addAccount;

    private AccountManageBinding(View root) {
        this.root = root;
        this.userList = root.findViewById(R.id.user_list);
        this.addAccount = root.findViewById(R.id.add_account);
    }

    public static AccountManageBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_account_manage, null, false));
    }

    public static AccountManageBinding bind(View view) {
        return new AccountManageBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
