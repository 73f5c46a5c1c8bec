/*
 * Backs a file-picker list from two parallel lists: filePaths holds the text or path for each row,
 * and fileTypes holds the row kind at the same index. Rows of type 1 are drawn as red, clickable
 * label rows showing the raw text. Every other row is a file row showing the file name, its size
 * and a delete button. The delete button hands the row position, both lists and the adapter to the
 * hosting activity's delete dialog.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.setting.FileSelectActivity;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {

  /**
   * Must stay the same length as fileTypes, because getCount reads this list alone and getView
   * indexes both lists by the same position.
   */
  private ArrayList<String> filePaths;
  private ArrayList<Integer> fileTypes;
  private Context context;

  public FileListAdapter(Context context, ArrayList<String> filePaths,
                         ArrayList<Integer> fileTypes) {
    super();
    this.context = context;
    this.filePaths = filePaths;
    this.fileTypes = fileTypes;
  }

  @Override
  public int getCount() {
    return filePaths.size();
  }

  @Override
  public Object getItem(int position) {
    return filePaths.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.file_list_text, null);
    }
    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
    icon.setVisibility(View.GONE);
    TextView tvName = (TextView) convertView.findViewById(R.id.file_name);

    // Views are recycled, so both branches set the background, text colour, clickability and
    // delete visibility again instead of relying on the inflated defaults.
    if (fileTypes.get(position) == 1) {
      convertView.findViewById(R.id.delete_layout).setVisibility(View.GONE);
      tvName.setText(filePaths.get(position));
      // A clickable row consumes the tap itself, so the ListView's item-click listener fires only
      // for file rows.
      convertView.setClickable(true);
      convertView.setBackgroundColor(context.getResources().getColor(R.color.text_color_red));
      tvName.setTextColor(Color.WHITE);
    } else {

      convertView.findViewById(R.id.delete_layout).setVisibility(View.VISIBLE);
      File file = new File(filePaths.get(position));
      tvName.setText(file.getName());
      convertView.setClickable(false);
      convertView.setBackgroundColor(Color.WHITE);
      tvName.setTextColor(Color.BLACK);

      ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.btn_delete);
      // A focusable button inside a row keeps the ListView from receiving row clicks, so focus is
      // turned off here.
      deleteButton.setFocusable(false);
      deleteButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The context must be the file-select activity for this cast to succeed.
          FileSelectActivity activity = (FileSelectActivity) context;
          activity.showDeleteDialog(position, filePaths, fileTypes, (com.dralavia.periodcalendar.adapter.FolderAdapter) FileListAdapter.this);
        }
      });
      TextView size = (TextView) convertView.findViewById(R.id.file_size);

      // Units use integer division and strict comparisons. For example, 1,572,864 bytes shows
      // "1MB", 2,048 shows "2KB", and exactly 1,024 stays "1024bytes".
      if (file.length() > 1024 * 1024) {
        size.setText(file.length() / (1024 * 1024) + "MB");
      } else if (file.length() > 1024) {
        size.setText(file.length() / 1024 + "KB");
      } else {
        size.setText(file.length() + "bytes");
      }
    }

    return convertView;
  }

}
