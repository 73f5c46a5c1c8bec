/*
 * Shows the revisions cached in a shared AppSettings list and returns the one the user confirms.
 * onCreate inflates the layout, then runs initView before loadFileList and initListener, because
 * both of those use fileListView. A tap opens a confirmation dialog. Confirming puts the entry's
 * lowercased path and revision into the "path" and "rev" extras, which are the two values
 * DropboxBackupHelper.restore takes. It then sets RESULT_OK and finishes.
 */
package com.dralavia.periodcalendar.sync.dropbox;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dropbox.core.v2.files.FileMetadata;
import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import app.adapter.DropboxFileAdapter;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import app.core.AppSettings;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;

import java.util.List;

/**
 * Lists the remote files cached in AppSettings and, once the user confirms, hands the chosen
 * entry back to the caller as an activity result.
 */
public class DropboxFileActivity extends BaseSettingActivity {

    private ListView fileListView;
    /**
     * This is the same list object as AppSettings.getInstance().backupFiles. When nothing is
     * cached it stays null, the list view gets no adapter, and no item can be clicked.
     */
    private List<FileMetadata> fileList;
    private DropboxFileAdapter adapter;

    @Override
    public void initPageName() {
        pageName = "dropbox文件列表页面";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropbox_file_select);
        initView();
        loadFileList();
        initListener();

    }

    public void initView() {
        fileListView = (ListView) findViewById(R.id.file_list);
    }

    public void initListener() {
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                showRestoreDialog(position);

            }
        });
    }

    /**
     * Reads the shared AppSettings field rather than fetching anything; adapter positions index
     * this same list object.
     */
    public void loadFileList() {
        fileList = AppSettings.getInstance().backupFiles;
        if(fileList != null) {
            adapter = new DropboxFileAdapter(this, fileList, locale);
            fileListView.setAdapter(adapter);
        }
    }

    /**
     * position is the adapter index, and it is read from fileList only when the positive button is
     * pressed. The negative button passes no listener, so cancelling sets no result.
     */
    private void showRestoreDialog(final int position){
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(getString(R.string.is_cover_data_tip));
            builder.setPositiveButton(getString(R.string.restore), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("path", fileList.get(position).getPathLower());
                    intent.putExtra("rev", fileList.get(position).getRev());
                    setResult(Activity.RESULT_OK, intent);
                    // finish runs before dismiss, and any error from dismiss is only reported, so
                    // it cannot undo the result already set.
                    finish();
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(DropboxFileActivity.this, e);
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create();
            builder.show();
        }catch (Exception e){
            ErrorReporter.getInstance().report(this, e);
        }
    }

}
