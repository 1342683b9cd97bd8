package com.dravovel.hfyt.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;

/**
 * 歌曲列表
 */
public class MusicListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private MusicListBean musicListBean;

	public MusicListAdapter(Context context, MusicListBean musicListBean) {
		this.inflater = LayoutInflater.from(context);
		this.musicListBean = musicListBean;
	}

	@Override
	public int getCount() {
		return musicListBean.getSonglist().size();
	}

	@Override
	public Object getItem(int position) {
		return musicListBean.getSonglist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(musicListBean.getSonglist().get(position).getSongName());
		return convertView;
	}

	private final class ViewHolder {
		public TextView name;
	}
}
