/*
 * Backs a list of Dropbox file metadata entries with one row per entry. Each row shows a fixed
 * Dropbox icon, the file's server-modified time formatted for the given locale in place of a name,
 * and its size as text from SizeFormatter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.core.v2.files.FileMetadata;
import com.dralavia.periodcalendar.R;

import app.backup.SizeFormatter;
import app.core.DateUtils;

import java.util.List;
import java.util.Locale;

public class DropboxFileAdapter extends BaseAdapter {
  private Context context;
  private List<FileMetadata> files;
  private Locale locale;

  public DropboxFileAdapter(Context context, List<FileMetadata> enties, Locale locale) {
    super();
    this.context = context;
    this.files = enties;
    this.locale = locale;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the list shows no rows.
    if (files != null) {
      return files.size();
    }
    return 0;
  }

  @Override
  public Object getItem(int position) {
    if (files != null) {
      return files.get(position);
    }
    return 0;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.dropbox_list_item, null);
    }
    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
    icon.setImageResource(R.drawable.icon_dropbox);
    TextView tvName = (TextView) convertView.findViewById(R.id.file_name);
    // getServerModified gives a Date, and getTime turns it into epoch milliseconds for the date
    // formatter.
    long time = files.get(position).getServerModified().getTime();
    tvName.setText(DateUtils.DateHelper.formatDateTime(context, time, locale));
    TextView size = (TextView) convertView.findViewById(R.id.file_size);
    size.setText(String.valueOf(SizeFormatter.formatSize((files.get(position).getSize()))));

    // A non-clickable row leaves the touch to the ListView, so the ListView's item-click listener
    // receives taps on this row.
    convertView.setClickable(false);
    return convertView;
  }
}
