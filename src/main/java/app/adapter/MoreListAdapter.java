/*
 * Shows a list of ViewState items as rows. The constructor picks a right-to-left or left-to-right
 * row layout once, from the hosting activity's locale. getView reuses recycled rows through a
 * holder kept in the view tag. It then fills in the title and the optional detail text, and sets
 * divider and check-mark visibility from each item's selected index.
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

import java.util.ArrayList;

import app.core.DateUtils;
import app.item.ViewState;

public class MoreListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ViewState> ids;
	private boolean rtlLayout;
	public MoreListAdapter(Context context,ArrayList<ViewState> ids){
		this.context=context;
		this.ids=ids;
		// The context must be a BaseActivity, or this cast throws ClassCastException. Layout
		// direction is fixed here, so a locale change only takes effect in a new adapter.
		rtlLayout=DateUtils.isRtlLocale((((BaseActivity)context).locale));
		}
	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		return ids.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreItemHolder holder;
		// Only a fresh row is inflated and looked up with findViewById; a recycled row gets its
		// holder back from the tag set below.
		if(convertView==null){
			if(rtlLayout){
				convertView=LayoutInflater.from(context).inflate(R.layout.ldrtl_top_more_list_item, null);
			}else
			convertView=LayoutInflater.from(context).inflate(R.layout.top_more_list_item, null);
			holder=new MoreItemHolder();
			holder.title=convertView.findViewById(R.id.item_title);
			holder.detail=convertView.findViewById(R.id.item_detail_key);
			holder.divider=convertView.findViewById(R.id.item_devider);
			holder.checked=convertView.findViewById(R.id.item_checked);
			convertView.setTag(holder);
		}else{
			holder=(MoreItemHolder) convertView.getTag();
		}
		ViewState id=ids.get(position);
		holder.title.setText(id.getSubtitle());
		// An empty description hides the detail view with GONE, so the row collapses to the title
		// alone.
		if (id.getDescription().equals("")) {
			holder.detail.setVisibility(View.GONE);
		} else {
			holder.detail.setVisibility(View.VISIBLE);
			holder.detail.setText(id.getDescription());
		}
		int res = id.getSelectedIndex();
		// Index 1 shows the check mark, 3 hides both divider and check, and 0 or any other value
		// shows only the divider; for example, 2 takes the default branch.
		switch (res) {
		case 0:
			holder.divider.setVisibility(View.VISIBLE);
			holder.checked.setVisibility(View.GONE);
			break;
		case 1:
			holder.divider.setVisibility(View.VISIBLE);
			holder.checked.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.divider.setVisibility(View.GONE);
			holder.checked.setVisibility(View.GONE);
			break;
		default:
			holder.divider.setVisibility(View.VISIBLE);
			holder.checked.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
	/**
	 * Caches the four child views of one row so that rebinding a recycled row avoids repeated
	 * lookups.
	 */
	class MoreItemHolder {
		TextView title;
		TextView detail;
		ImageView divider;
		ImageView checked;
	}
}
