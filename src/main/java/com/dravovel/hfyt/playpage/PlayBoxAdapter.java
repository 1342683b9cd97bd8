/*
 * Fills list rows with song names and marks the row that matches the selected song. The selection
 * is held as a decimal string index and parsed again on each getView call. A row is marked when
 * its play URL equals the URL of the song at that index. The setters are synchronized, and they
 * only store values, so rows change look when they are next redrawn.
 */
package com.dravovel.hfyt.playpage;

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
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class PlayBoxAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<SingleSong> songs;
	/**
	 * "-1" or an empty string means no song is selected.
	 */
	private String curIndex="-1";
	private String currUrl;

	public PlayBoxAdapter(Context con, List<SingleSong> songs) {
		this.context = con;
		this.layoutInflater = LayoutInflater.from(context);
		this.songs = songs;
	}

	public synchronized void setCurrUrl(String currUrl) {
		this.currUrl = currUrl;
	}

	public synchronized void setCurIndex(String curIndex) {
		this.curIndex = curIndex;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// For a position outside the list, the given view is returned as it came.
		if (songs != null && songs.size() > 0 && songs.size() > position) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.play_playbox_item,
						null);
				viewHolder.ll = (LinearLayout) convertView
						.findViewById(R.id.backll);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.playbox_name_tv);
				viewHolder.item_iv = (ImageView) convertView
						.findViewById(R.id.playbox_icon_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The name view's tag carries the row's play URL for later lookups.
			viewHolder.name.setTag(songs.get(position).getPlayUrl());
			viewHolder.name.setText(songs.get(position).getSongName());
			int cIndex = -1;
			if (StringUtils.isNotEmpty(curIndex)) {
				// curIndex must be a decimal integer, or Integer.valueOf throws
				// NumberFormatException.
				cIndex = Integer.valueOf(curIndex);
			}
			// Matching is by URL, not position. If songs 1 and 4 share a URL and curIndex is "1",
			// both rows are marked.
			if (cIndex != -1 && cIndex < songs.size()
					&& songs.get(position).getPlayUrl()
						.equals(songs.get(cIndex).getPlayUrl())) {
				viewHolder.item_iv.setVisibility(View.VISIBLE);
				viewHolder.ll.setBackgroundResource(R.color.c_9A9A9A);
			} else {
				viewHolder.item_iv.setVisibility(View.INVISIBLE);
				viewHolder.ll.setBackgroundResource(R.drawable.play_list_item_style_bg);
			}
		}
		return convertView;
	}

	private final class ViewHolder {
		public LinearLayout ll;
		public TextView name;
		public ImageView item_iv;
	}

}
