// The backup file list of the restore file picker under the name it uses (app.adapter.FileListAdapter draws it).
package com.dralavia.periodcalendar.adapter;

import android.content.Context;

import java.util.ArrayList;

import app.adapter.FileListAdapter;

public class FolderAdapter extends FileListAdapter {
    public FolderAdapter(Context context, ArrayList<String> filePaths, ArrayList<Integer> marks) {
        super(context, filePaths, marks);
    }
}
