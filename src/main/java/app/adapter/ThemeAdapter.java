/*
 * Shows a grid of ProfileInfo skins, each as a preview image, a price text and an in-use marker.
 * Each preview is sized from the screen width, which the constructor reads once. getView reuses
 * recycled rows through a holder stored in the view tag. Because a reused row keeps its old image
 * and visibility, every branch sets each view again.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import java.util.ArrayList;

import app.item.ProfileInfo;
import app.log.CrashReporter;

public class ThemeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProfileInfo> skins;
	/**
	 * The width in pixels is captured once at construction, so later rotations do not resize
	 * previews until a new adapter is made.
	 */
	private int screenWidth;

	public ThemeAdapter(Context context,ArrayList<ProfileInfo> skins){
		this.context=context;
		this.skins=skins;
		Resources resource = context.getResources();
		DisplayMetrics metrics = resource.getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}
	@Override
	public int getCount() {
		return skins.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers must read skins
		// from their own list rather than through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.setting_theme_adapter, null);
			holder=new ThemeHolder();
			holder.layout=convertView.findViewById(R.id.layout);
			holder.skinImage=convertView.findViewById(R.id.skin_layout);
			holder.priceText=convertView.findViewById(R.id.price);
			holder.inUseIcon=convertView.findViewById(R.id.in_use);
			convertView.setTag(holder);
		}else{
			holder=(ThemeHolder) convertView.getTag();
		}
		ProfileInfo skin=skins.get(position);
		// This value goes to setImageResource, so it must be a drawable resource id. A value of 0
		// skips the sizing and clears the image.
		int path=skin.getAge();
		// The preview is one third of the screen wide and five ninths tall, using integer division
		// before the multiply. For a width of 1080 that gives 360 by 600; for 1000 it gives 333 by
		// 555.
		if(path != 0){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					screenWidth / 3, screenWidth / 9 * 5);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			holder.layout.setLayoutParams(layoutParams);
			// If decoding the image runs out of memory, the error is reported and the row keeps
			// whatever image it had.
			try {
				holder.skinImage.setImageResource(path);
			} catch (OutOfMemoryError e) {
				CrashReporter.getInstance().recordException2(context, e);
			}
		} else {
			// Clearing the image stops a recycled row from still showing a previous skin.
			holder.skinImage.setImageDrawable(null);
		}
		// The text from getAvatarUrl fills the price view.
		holder.priceText.setText(skin.getAvatarUrl());
		// Visibility is set in both branches because a recycled row may carry the other state.
		if (skin.isActive()) {
			holder.inUseIcon.setVisibility(View.VISIBLE);
		} else {
			holder.inUseIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ThemeHolder {
		RelativeLayout layout;
		ImageView skinImage;
		TextView priceText;
		ImageView inUseIcon;
	}
}
