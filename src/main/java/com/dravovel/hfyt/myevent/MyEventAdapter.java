/*
 * Binds each EventItem to a row showing cover, member badge, title, coloured review status and
 * sign-up time. Rows reuse inflated views through a ViewHolder stored in the view's tag, and
 * covers load through the ImageLoader singleton with one placeholder for loading, empty and failed
 * images. The list passed in is used as is, so MyEventActivity builds a new adapter when its data
 * changes.
 */
package com.dravovel.hfyt.myevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyEventAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<EventItem> items;
	private DisplayImageOptions option;
	/**
	 * ImageLoader singleton; every adapter built calls init on it with default settings.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private int state;

	public MyEventAdapter(Context context, ArrayList<EventItem> list) {
		this.context = context;
		this.items = list;
		this.inflater = LayoutInflater.from(context);
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and covers are cached both in
		// memory and on disk.
		option = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_play)
				.showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		loader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row to reuse, so one is inflated and its child views cached
		// in the tag; recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myevent_adapter_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.myevent_item_img);
			holder.img_vip = (ImageView) convertView.findViewById(R.id.huiyuan);
			holder.title = (TextView) convertView.findViewById(R.id.myevent_item_title);
			holder.state = (TextView) convertView.findViewById(R.id.myevent_item_state);
			holder.time = (TextView) convertView.findViewById(R.id.myevent_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (items.get(position).getCover()!= null) {
			loader.displayImage(items.get(position).getCover(),holder.img, option);
		}
		// The badge shows only for rank "1"; the else branch hides it again on recycled rows.
		if (items.get(position).getRank()!= null && items.get(position).getRank().equals("1")) {
			holder.img_vip.setVisibility(View.VISIBLE);
		}else {
			holder.img_vip.setVisibility(View.GONE); 
		}
		holder.title.setText(items.get(position).getTitle());
		// Colour: "0" and "2" use button_color, "3" grey, any other value green.
		if ("0".equals(items.get(position).getStatus()) || "2".equals(items.get(position).getStatus())) {
			holder.state.setTextColor(context.getResources().getColor(R.color.button_color));
		}else if ("3".equals(items.get(position).getStatus())) { //已过期
			holder.state.setTextColor(context.getResources().getColor(R.color.c_535353));
		}else {  //已通过
		    holder.state.setTextColor(context.getResources().getColor(R.color.green));
	    }
		// Status must be a numeric string here, since parseInt throws on null or other text; the
		// field is only used within this call.
		state = Integer.parseInt(items.get(position).getStatus());
		switch (state) {
		case 0:
			holder.state.setText("审核中");
			break;
		case 1:
			holder.state.setText("已通过");
			break;
		case 2:
			holder.state.setText("审核未通过");
			break;
		case 3:
			holder.state.setText("已过期 ");
			break;
		default:
			break;
		}
		String timeStr = items.get(position).getApplyDate();
		// Dashes become dots, e.g. "x-y-z" to "x.y.z", before the label is prefixed; applyDate
		// must not be null.
		if (timeStr.contains("-")) {
			timeStr = timeStr.replace("-", ".");
		}
		timeStr = "报名时间："+timeStr;
		holder.time.setText(timeStr);
		return convertView;
	}

	/**
	 * Holds a row's child views so getView looks them up once per inflated row.
	 */
	private final class ViewHolder {
		public ImageView img,img_vip;
		public TextView title,time,state;
	}
}
