/*
 * Shows the Drive backup files passed in through the "list" intent extra, lets the user open one
 * file's revisions, and returns the chosen revision to the caller. Tapping a file switches the
 * adapter to revision mode for that file. Tapping a revision asks for confirmation, then finishes
 * with RESULT_OK carrying "fileId" and "revisionId". The back key and the home button share the
 * same rule: from revision mode go back to the file list, unless there is exactly one file, in
 * which case the screen closes. initViews must run before initData, and initData before
 * initListeners, because each step uses the view or adapter set by the one before.
 */
package com.dralavia.periodcalendar.sync.googledrive;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.FileListAdapter2;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;

import java.util.ArrayList;

public class GoogleDriveFileActivity extends BaseSettingActivity {
	private ListView fileListView;
	// mode 0 lists the files, mode 1 lists the revisions of the selected file
	private FileListAdapter2 adapter;
	/**
	 * Never null after initData; an absent extra becomes an empty list.
	 */
	private ArrayList<ShowFile> files;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dropbox_file_select);
		// This order is required: initData attaches the adapter to the list view found here, and
		// the click listener reads that adapter.
		initViews();
		initData();
		initListeners();
	}

	public void initViews() {

		fileListView = (ListView) findViewById(R.id.file_list);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				switch (adapter.getMode()) {
					case 1:
						// With a single file the adapter started in mode 1, so the file list was
						// never shown and going back leaves the screen.
						if (files.size() == 1) {
							finish();
						} else {
							adapter.setMode(0);
							adapter.notifyDataSetChanged();
						}
						break;
					case 0:
						finish();
						break;
				}
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	public void initListeners() {
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				switch (adapter.getMode()) {
					case 0:
						adapter.setMode(1);
						// In file mode the clicked position is the file index; it is stored as the
						// selected group and later used to index files.
						adapter.setSelectedGroup(position);
						adapter.notifyDataSetChanged();
						break;
					case 1:
						// In revision mode the position indexes the revisions of the selected
						// file.
						showRestoreDialog(adapter.getSelectedGroup(), position);
						break;
				}
			}
		});

	}

	public void initData() {
		// If the extra is missing, the list is replaced with an empty one so the size checks below
		// and in the back handlers cannot hit null.
		files = (ArrayList<ShowFile>) getIntent().getSerializableExtra("list");
		if (files == null) {
			files = new ArrayList<ShowFile>();
		}
		// The starting mode is 1 when there is exactly one file, so its revisions appear at once;
		// otherwise it is 0.
		adapter = new FileListAdapter2(
				this,
				files,
				files.size() == 1 ? 1
						: 0, 0);
		fileListView.setAdapter(adapter);
	}

	/**
	 * position is the file index and postionChild is the revision index inside that file.
	 */
	private void showRestoreDialog(final int position, final int postionChild) {
		try {
			AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(
					this);
			builder.setTitle(R.string.tip);
			builder.setMessage(R.string.is_cover_data_tip);
			builder.setPositiveButton(R.string.restore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent();
					i.putExtra("fileId", files.get(position).getFileId());
					// The revision id is read from the "id" key of that revision's map.
					i.putExtra("revisionId", files.get(position).getRevisions()
							.get(postionChild).get("id"));
					// The result is set before finish() so the caller receives both ids.
					setResult(RESULT_OK, i);
					finish();
					try {
						dialog.dismiss();
					} catch (Exception e) {
						ErrorReporter.getInstance().reportException(GoogleDriveFileActivity.this, e);
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						ErrorReporter.getInstance().reportException(GoogleDriveFileActivity.this, e);
					}
				}
			});
			builder.create();
			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().reportException(this, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (adapter.getMode()) {
				case 1:
					if (files.size() == 1) {
						finish();
					} else {
						adapter.setMode(0);
						adapter.notifyDataSetChanged();
					}
					break;
				case 0:
					finish();
					break;
			}
		} else {
			// Keys other than back keep their default handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void setPageName() {
		pageName = "GoogleDrive文件列表页面";
	}
}
