/*
 * Shows the list of ShowFile entries passed in the launching intent's "list" extra, using a
 * FileListAdapter whose show mode controls back navigation. onCreate binds the list view, then
 * loads the data and attaches the adapter, then registers the item click listener. When the
 * adapter is in mode 1 with more than one file, back and the home button both switch it to mode 0
 * instead of closing the screen. showRestoreDialog asks for confirmation and gives the chosen
 * index and mode to RestoreClickListener.
 */
package com.dralavia.periodcalendar.googledrive;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.FileListAdapter;
import com.dralavia.periodcalendar.util.ErrorLogger;

import java.util.ArrayList;

public class GoogleDriveFileActivity extends BaseSettingActivity {
    private ListView fileListView;
    /**
     * Its show mode (0 or 1) decides whether back or home closes the screen or just returns the
     * adapter to mode 0.
     */
    FileListAdapter adapter;
    /**
     * initData sets this and never leaves it null, so the back handlers can call size() on it
     * safely.
     */
    ArrayList<ShowFile> files;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropbox_file_select);

        // The order matters: initData attaches the adapter to the list view that initListView
        // finds, and setListeners uses that same view.
        initListView();
        initData();
        setListeners();
    }

    public void initListView() {
        fileListView = (ListView) findViewById(R.id.file_list);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Any show mode other than 0 or 1 does nothing here, but the event is still
                // reported as handled.
                switch (adapter.getShowMode()) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        // initData gives the adapter mode 1 for a one-file list, so with a single
                        // file there is no mode 0 view to go back to.
                        if (files.size() == 1) {
                            finish();
                        } else {
                            adapter.setShowMode(0);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setListeners() {
        fileListView.setOnItemClickListener(new ItemClickListener(this));
    }

    public void initData() {
        // If the extra is missing, this is null and gets replaced by an empty list, so the screen
        // shows no rows instead of failing.
        files = (ArrayList<ShowFile>) getIntent().getSerializableExtra("list");
        if (files == null) {
            files = new ArrayList<ShowFile>();
        }
        // The third argument is 1 only when there is exactly one file; for example, 1 file gives
        // 1, while 0 or 3 files give 0.
        adapter = new FileListAdapter(GoogleDriveFileActivity.this, files, files.size() == 1 ? 1 : 0, 0);
        fileListView.setAdapter(adapter);
    }

    /**
     * 显示恢复提醒
     */
    final void showRestoreDialog(int index, int mode) {
        // A failure while building or showing the dialog is logged under code 2 and printed, and
        // the activity keeps running.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.is_cover_data_tip);
            builder.setPositiveButton(R.string.restore,
                    new RestoreClickListener(this, index, mode));
            builder.setNegativeButton(R.string.cancel,
                    new CancelClickListener(this));
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(GoogleDriveFileActivity.this, "GoolgleDriveFileActivity", 2, e, "");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key uses the same mode rules as the home button above; all other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (adapter.getShowMode()) {
                case 0:
                    finish();
                    break;
                case 1:
                    if (files.size() == 1) {
                        finish();
                    } else {
                        adapter.setShowMode(0);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void setPageName() {
        pageName = "GoogleDrive文件列表页面";
    }

}
