/*
 * Lists Dropbox backup entries kept in the RestoreState singleton and asks for confirmation before
 * restoring one. onCreate runs initViews before initData and initListeners, because both of those
 * use the ListView. Tapping a row goes through FileItemClickListener. confirmRestore shows a
 * dialog whose restore button carries the tapped position to RestoreConfirmClickListener.
 */
package com.dralavia.periodcalendar.dropbox;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;
import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.DropboxFileAdapter;
import com.dralavia.periodcalendar.common.RestoreState;
import com.dralavia.periodcalendar.utils.ErrorLogger;

import java.util.List;

public class DropboxFileActivity extends BaseSettingActivity {

    private ListView fileListView;
    private DropboxFileAdapter fileAdapter;
    List<DropboxAPI.Entry> backupEntries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropbox_file_select);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void setPageName() {
        pageName = "dropbox文件列表页面";
    }

    public void initViews() {
        fileListView = (ListView) findViewById(R.id.file_list);
    }

    public void initListeners() {
        fileListView.setOnItemClickListener(new FileItemClickListener(this));
    }

    public void initData() {
        backupEntries = RestoreState.getInstance().entries;
        // When no entries are stored, no adapter is set and the list stays empty.
        if (backupEntries != null) {
            fileAdapter = new DropboxFileAdapter(this, backupEntries, locale);
            fileListView.setAdapter(fileAdapter);
        }
    }

    /**
     * The position is only stored in the confirm listener; Cancel has no listener and just closes
     * the dialog, and any exception while building or showing it is logged with code 1.
     */
    final void confirmRestore(final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    DropboxFileActivity.this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(getString(R.string.is_cover_data_tip));
            builder.setPositiveButton(getString(R.string.restore),
                    new RestoreConfirmClickListener(this, position));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(this, "DropBoxFileActivity", 1, e, "");
            e.printStackTrace();
        }
    }

}
