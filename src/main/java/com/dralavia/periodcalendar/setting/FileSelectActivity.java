/*
 * Lets the user pick a backup to restore and returns the choice to the caller as a "file" extra.
 * The value is either an entry of the folder_list passed in the starting Intent or the fixed value
 * "dropbox" after the Dropbox screen reports success. A list row asks for confirmation before
 * returning. folder_list and mark_list are parallel lists given to FolderAdapter, and
 * showDeleteDialog deletes a backup file and removes its rows from both.
 */
package com.dralavia.periodcalendar.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.FolderAdapter;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import com.dralavia.periodcalendar.sync.dropbox.DropboxActivity;

import java.io.File;
import java.util.ArrayList;

public class FileSelectActivity extends BaseSettingActivity {
	private ListView fileList;
	private RelativeLayout dropboxLayout;
	private FolderAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_file_select);
		initViews();
		initExtra();
		initData();
	}

	public void initViews() {
		fileList = (ListView) findViewById(R.id.file_list);
		dropboxLayout = (RelativeLayout) findViewById(R.id.dropbox_layout);
	}

	public void initData() {
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		final ArrayList<String> folder_list = (ArrayList<String>) intent.getSerializableExtra("folder_list");
		@SuppressWarnings("unchecked")
		final ArrayList<Integer> mark_list = (ArrayList<Integer>) intent.getSerializableExtra("mark_list");

		// If either list is missing, no adapter or row click is set, but the Dropbox entry still
		// works.
		if (folder_list != null && mark_list != null) {
			adapter = new FolderAdapter(this, folder_list, mark_list);
			fileList.setAdapter(adapter);
			fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, final int position, long id) {
						try {
							AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(FileSelectActivity.this);
							builder.setTitle(getString(R.string.tip));
							builder.setMessage(getString(R.string.is_cover_data_tip));
							builder.setPositiveButton(getString(R.string.restore),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent i = new Intent();
											// The path at the clicked position is returned, then
											// the activity finishes.
											i.putExtra("file", folder_list.get(position));
											setResult(RESULT_OK, i);
											finish();
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.create();
							builder.show();
						} catch (Exception e) {
							ErrorReporter.getInstance().logException(FileSelectActivity.this, e);
						}
					}
				});
		}
		dropboxLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FileSelectActivity.this,
						DropboxActivity.class);
				intent.putExtra("from", 2);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
			}
		});
	}

	public void initExtra() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed Dropbox flow leaves this screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// 从dropbox恢复文件
				Intent i = new Intent();
				i.putExtra("file", "dropbox");
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}

	/**
	 * Rows marked 1 in mark_list are treated as group rows. When the deleted row follows such a
	 * row and is either last or followed by another marked row, the marked row above is removed
	 * too. For example, marks [1,0,1,0] with position 3 lose positions 3 and 2, leaving [1,0].
	 */
	public void showDeleteDialog(int position, final ArrayList<String> folder_list, final ArrayList<Integer> mark_list,
			final FolderAdapter adapter) {
		try {
			AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
			final File file = new File(folder_list.get(position));
			builder.setTitle(getString(R.string.tip));
			builder.setMessage(getString(R.string.delete_backup_files_tip,
					file.getName()));
			builder.setPositiveButton(getString(R.string.delete),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// 删除备份
							if (file != null && file.exists()&& file.isFile()) {
								// The lists change only after delete() succeeds, so a failed
								// delete leaves the list unchanged.
								if (file.delete()) {
									if (mark_list.get(position - 1) == 1) {
										if (folder_list.size() == position + 1) {
											// The higher index is removed first, so position - 1
											// still points at the same row.
											folder_list.remove(position);
											mark_list.remove(position);
											folder_list.remove(position - 1);
											mark_list.remove(position - 1);
										}else if (mark_list.get(position + 1) == 1) {
											folder_list.remove(position);
											mark_list.remove(position);
											folder_list.remove(position - 1);
											mark_list.remove(position - 1);
										} else {
											folder_list.remove(position);
											mark_list.remove(position);
										}
									} else {
										folder_list.remove(position);
										mark_list.remove(position);
									}
									adapter.notifyDataSetChanged();
								}
							}
						}
					});

			builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			builder.create();
			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().logException(this, e);
		}
	}

	@Override
	public void setPageName() {
		pageName = "文件选择界面";
	}

}
