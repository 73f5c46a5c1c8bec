// The Google Drive backup picker's list: mode 0 shows the backup files, mode 1 the revisions of the selected file.
package com.dralavia.periodcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.googledrive.ShowFile;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.DateUtils;

public class FileListAdapter2 extends BaseAdapter {
    private final Context context;
    private final ArrayList<ShowFile> files;
    private int mode;
    private int selectedGroup;

    public FileListAdapter2(Context context, ArrayList<ShowFile> files, int mode, int selectedGroup) {
        this.context = context;
        this.files = files;
        this.mode = mode;
        this.selectedGroup = selectedGroup;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    private ArrayList<HashMap<String, String>> revisions() {
        ArrayList<HashMap<String, String>> list = selectedGroup < files.size() ? files.get(selectedGroup).getRevisions() : null;
        return list != null ? list : new ArrayList<HashMap<String, String>>();
    }

    @Override
    public int getCount() {
        return mode == 0 ? files.size() : revisions().size();
    }

    @Override
    public Object getItem(int position) {
        return mode == 0 ? files.get(position) : revisions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dropbox_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.file_name);
        TextView size = (TextView) convertView.findViewById(R.id.file_size);
        icon.setImageResource(R.drawable.icon_google_drive);
        if (mode == 0) {
            ShowFile file = files.get(position);
            name.setText(file.getTitle());
            size.setText(file.getRevisions() != null ? String.valueOf(file.getRevisions().size()) : "");
        } else {
            HashMap<String, String> revision = revisions().get(position);
            // "title" holds the revision time in milliseconds.
            name.setText(DateUtils.dateHelper.formatDateTime(context, Long.parseLong(revision.get("title")), context.getResources().getConfiguration().locale));
            size.setText(revision.get("size"));
        }
        return convertView;
    }
}
