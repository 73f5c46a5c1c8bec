/*
 * Lists the entries passed in the intent's "list" extra through DriveFileAdapter, whose field c
 * holds a mode that back presses read and reset. initData must run after the binding is inflated,
 * because it attaches the adapter to ListView d.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.sync;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import unnamed.AdaptiveLayoutHelper;
import unnamed.DriveFileAdapter;
import unnamed.ContentRelayoutCallback;
import unnamed.ActivityCallback;
import unnamed.ActivityBinding;
import unnamed.BaseActivity2;
import unnamed.ClickListener2;
import unnamed.TimeLineItemClickListener;

public class DriveFileListActivity extends BaseActivity2 {

    public ActivityBinding binding;

    public ArrayList fileList;
    public DriveFileAdapter adapter;
    public AdaptiveLayoutHelper overlay;
    public final static int DEFAULT_CODE = 0;

    @Override
    public final void onBackPressed() {
        // Mode 0 finishes. Mode 1 finishes only when the list has one entry, and otherwise returns
        // to mode 0 and redraws. Any other mode ignores back. For example, three entries in mode 1
        // go back to mode 0 instead of closing.
        int sign = this.adapter.c;
        if (sign != 0) {
            if (sign != 1) {
                return;
            }
            if (this.fileList.size() == 1) {
                finish();
                return;
            }
            DriveFileAdapter driveFileAdapter = this.adapter;
            driveFileAdapter.c = 0;
            driveFileAdapter.notifyDataSetChanged();
            return;
        }

        finish();
    }

    @Override
    public final void initData() {
        ArrayList arrayList = (ArrayList) getIntent().getSerializableExtra("list");
        this.fileList = arrayList;
        // A missing extra gives an empty list, so the size() call below never meets null.
        if (arrayList == null) {
            this.fileList = new ArrayList();
        }

        ArrayList arrayList2 = this.fileList;
        // A single entry starts the adapter in mode 1, which is also why back then closes the
        // screen.
        this.adapter = new DriveFileAdapter(this, arrayList2, arrayList2.size() == 1 ? 1 : 0);
        ((ListView) binding.d).setAdapter(this.adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBinding.c(getLayoutInflater());
        setContentViewCustom((RelativeLayout) binding.b, true);
        overlay = new AdaptiveLayoutHelper((RelativeLayout) this.binding.b, new ActivityCallback(this, 12));
        initData();

        ((ImageView) binding.c_3).setOnClickListener(new ClickListener2(this, 13));

        ((ListView) binding.d).setOnItemClickListener(new TimeLineItemClickListener(this, 1));

        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 27));

    }

    @Override
    public final void setTAG() {
        TAG = "DriveFileListActivity";
    }
}
