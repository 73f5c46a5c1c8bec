// Chooses the folder a local backup is written to: browse the storage's folders, then return the chosen one as the "folder" extra.
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FolderSelectActivity extends BaseSettingActivity {
    private File current;
    private final ArrayList<File> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.select_folder));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        pathView.setPadding(pad, pad, pad, pad);
        root.addView(pathView);
        Button select = new Button(this);
        select.setText(R.string.select_folder);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("folder", current.getAbsolutePath()));
                finish();
            }
        });
        root.addView(select);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(folders.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        File start = Environment.getExternalStorageDirectory();
        open(start != null && start.isDirectory() ? start : getFilesDir());
    }

    /** Shows the folder's subfolders (".." first, to go up). */
    private void open(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        folders.clear();
        adapter.clear();
        if (dir.getParentFile() != null && dir.getParentFile().canRead()) {
            folders.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File f : children) {
                if (f.isDirectory() && !f.getName().startsWith(".")) {
                    folders.add(f);
                    adapter.add(f.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
