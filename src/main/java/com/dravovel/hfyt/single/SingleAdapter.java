/*
 * Binds a list of SingleSong items to rows of R.layout.single_item, reusing inflated rows through
 * a ViewHolder stored as the row tag. Each row shows the song name, a favorite icon chosen from
 * isFavorite, and a flat highlight when isSelect is true. A tap on the favorite area goes to the
 * FavoriteSong listener with the row position and the requested new state. The adapter itself
 * never changes song data, so the icon only changes after the owner updates the list and refreshes
 * the adapter.
 */
package com.dravovel.hfyt.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.SingleSong;

import java.util.List;

public class SingleAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<SingleSong> songs;
	/**
	 * Receives favorite taps; it must be set before a row is tapped, since onClick calls it
	 * without a null check.
	 */
	private FavoriteSong favoriteSong;

	public SingleAdapter(Context cxt, List<SingleSong> songs) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(context);
		this.songs = songs;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout params of the XML root are not applied
			// to the row.
			convertView = layoutInflater.inflate(R.layout.single_item, null);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.expand_name_tv);

			viewHolder.favoriteImg = (ImageView) convertView
					.findViewById(R.id.singlesong_favorite_img);
			viewHolder.favoriteLly = (LinearLayout) convertView
					.findViewById(R.id.singlesong_favorite_lly);

			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.single_icon_song);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 判断是否收藏，显示收藏或未收藏的不同效果
		if (songs.get(position).isFavorite()) {
			viewHolder.favoriteImg.setBackgroundResource(R.drawable.favorite_love);
			// The tag records the state just drawn, "1" for favorite and "0" otherwise, and is
			// read back below.
			viewHolder.favoriteImg.setTag("1");
		} else {
			viewHolder.favoriteImg.setBackgroundResource(R.drawable.favorite_love_no_select);
			viewHolder.favoriteImg.setTag("0");
		}
		// 点击收藏
		final String tag = viewHolder.favoriteImg.getTag().toString();
		viewHolder.favoriteLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(tag)) {
					favoriteSong.onClickFavoriteSong(position, false);
				} else {
					favoriteSong.onClickFavoriteSong(position, true);
				}
			}
		});

		viewHolder.name.setText(songs.get(position).getSongName());

		if (songs.get(position).isSelect()) {
			// Selected rows get the plain color; all others get the item background drawable.
			viewHolder.ll.setBackgroundResource(R.color.c_e9e9e9);
		} else {
			viewHolder.ll.setBackgroundResource(R.drawable.list_item_style_bg);
		}

		return convertView;
	}

	private final class ViewHolder {
		public ImageView iv;
		public LinearLayout ll, favoriteLly;
		public TextView name;
		public ImageView favoriteImg;

	}

	public FavoriteSong getFavoriteSong() {
		return favoriteSong;
	}

	public void setFavoriteSong(FavoriteSong favoriteSong) {
		this.favoriteSong = favoriteSong;
	}

	/**
	 * Implemented by the screen that owns the list; flag is the state the user asked for, not the
	 * current one.
	 */
	public interface FavoriteSong {
		/**
		 * 点击收藏按钮后，提示是否收藏
		 */
		public void onClickFavoriteSong(int index, boolean flag);
	}

}
