/*
 * Backs a two-level list of Google Drive backups. At level 0 each row is an entry of files, and at
 * level 1 the rows are the revisions of the file at index selectedGroup. getCount, getItem and
 * getView all switch on level, so the caller moves between levels with setLevel and
 * setSelectedGroup and then refreshes the list. Revisions are string maps: the "title" value is
 * parsed as a long and formatted as a date-time, and the "size" value is shown as it is.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.googledrive.ShowFile;

import app.core.DateUtils;

import java.util.ArrayList;

public class GoogleDriveFileAdapter extends BaseAdapter {
  private Context context;
  private ArrayList<ShowFile> files;
  /**
   * 0 lists the files and 1 lists one file's revisions; any other value gives zero rows and null
   * items.
   */
  private int level;
  private int selectedGroup;

  public GoogleDriveFileAdapter(Context context, ArrayList<ShowFile> files, int level,
                                int selectedGroup) {
    super();
    this.context = context;
    this.files = files;
    this.level = level;
    this.selectedGroup = selectedGroup;
  }

  public int getSelectedGroup() {
    return selectedGroup;
  }

  public int getLevel() {
    return level;
  }

  /**
   * Neither setter calls notifyDataSetChanged, so the list keeps showing the old rows until the
   * caller refreshes it.
   */
  public void setSelectedGroup(int selectedGroup) {
    this.selectedGroup = selectedGroup;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  @Override
  public int getCount() {
    switch (level) {
      case 0:
        return files.size();
      case 1:
        // selectedGroup must be a valid index into files whenever level is 1.
        return files.get(selectedGroup).getRevisions().size();
    }
    return 0;
  }

  @Override
  public Object getItem(int position) {
    switch (level) {
      case 0:
        return files.get(position);
      case 1:
        return files.get(selectedGroup).getRevisions().get(position);
    }
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // General ListView optimization code.
    GoogleDriveViewHolder holder;
    if (convertView == null) {
      // The holder caches the five views once per inflated row, so recycled rows skip the
      // findViewById lookups.
      convertView = LayoutInflater.from(context).inflate(R.layout.dropbox_list_item, null);
      holder = new GoogleDriveViewHolder();
      holder.icon = (ImageView) convertView.findViewById(R.id.icon);
      holder.name = (TextView) convertView.findViewById(R.id.file_name);
      holder.timeTip = (TextView) convertView.findViewById(R.id.file_time_tip);
      holder.time = (TextView) convertView.findViewById(R.id.file_time);
      holder.size = (TextView) convertView.findViewById(R.id.file_size);
      convertView.setTag(holder);
    } else {
      holder = (GoogleDriveViewHolder) convertView.getTag();
    }

    switch (level) {
      case 0:
        holder.icon.setImageResource(R.drawable.icon_google_white);
        holder.name.setText(files.get(position).getTitle());
        // Visibility is set in both levels because a recycled row may come from the other level.
        holder.timeTip.setVisibility(View.VISIBLE);
        holder.time.setVisibility(View.VISIBLE);
        // Reads the first revision's title, so every file needs at least one revision whose title
        // parses as a long. The context must also be a BaseActivity, because its locale is used
        // for formatting.
        String time = files.get(position).getRevisions().get(0).get("title");
        holder.time.setText(DateUtils.DateHelper.formatDateTime(context, Long.parseLong(time), ((BaseActivity)context).locale));
        holder.size.setVisibility(View.GONE);
        break;
      case 1:
        holder.icon.setImageResource(R.drawable.icon_google_white);
        String filename = files.get(selectedGroup).getRevisions().get(position).get("title");
        filename = DateUtils.DateHelper.formatDateTime(context, Long.parseLong(filename), ((BaseActivity)context).locale);
        holder.name.setText(filename);
        holder.timeTip.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.size.setVisibility(View.VISIBLE);
        holder.size.setText(files.get(selectedGroup).getRevisions().get(position).get("size"));
        break;
      default:
        break;
    }
    return convertView;
  }

  class GoogleDriveViewHolder {
    ImageView icon;
    TextView name;
    TextView timeTip;
    TextView time;
    TextView size;
  }
}
