/*
 * Feeds a grid of album tiles from a list of TabGridItem, one tile per entry, each showing the
 * album name and its logo. getView inflates tab_gridview_4_item only for a new view and caches the
 * image and text views in a ViewHolder tag. The logo is handed to the shared ImageLoader only when
 * its URL is not empty.
 */
package com.dravovel.hfyt.tabmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.TabGridItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class TabGrid4Adapter extends BaseAdapter {
	private List<TabGridItem> newSongs;
	private Context context;
	private LayoutInflater flater;
	private ImageLoader imgLoager;

	public TabGrid4Adapter(Context ctx, List<TabGridItem> items) {
		this.context = ctx;
		// The list is kept by reference, so the caller's later changes show after
		// notifyDataSetChanged; a null list makes getCount throw.
		this.newSongs = items;
		flater = LayoutInflater.from(context);
		imgLoager = ImageLoader.getInstance(ctx);

	}

	@Override
	public int getCount() {
		return newSongs.size();
	}

	@Override
	public Object getItem(int position) {
		return newSongs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = flater.inflate(R.layout.tab_gridview_4_item, null);
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.tm_grid4_img);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.tm_grid4_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Text and image are set on every call because a recycled view still shows its previous
		// item.
		viewHolder.tv.setText(newSongs.get(position).getAlbumName());
		if (!StringUtils.isEmpty(newSongs.get(position).getLogoUrl())) {
			imgLoager.addTasks(newSongs.get(position).getLogoUrl(),
					viewHolder.imgView);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView imgView;
		TextView tv;
	}
}
