/*
 * List adapter for SingleSong rows showing name and artist, with a grey background on any row
 * whose select flag is set. Rows are recycled through a ViewHolder that also keeps the row's
 * original background, so the highlight can be removed.
 */
package com.dravovel.hfyt.tiantian;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class TTListAdapter extends BaseAdapter {
	private Context context;
	private List<SingleSong> songs;
	private LayoutInflater flater;
	
	public TTListAdapter(Context con, List<SingleSong> list){
		this.context = con;
		this.songs = list;
		this.flater = LayoutInflater.from(context); 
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.tt_list_item, null);
			holder.rl = (LinearLayout)convertView.findViewById(R.id.tt_ll);
			// Captured right after inflation, before any highlight is applied, so it is the
			// layout's own background; it is restored below for rows that are not selected.
			holder.defaultBg = holder.rl.getBackground();
			holder.songN = (TextView)convertView.findViewById(R.id.tt_song_name);
			holder.author = (TextView)convertView.findViewById(R.id.tt_author);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.songN.setText(songs.get(position).getSongName());
		if (!StringUtils.isEmpty(songs.get(position).getArtist())){
			holder.author.setText(songs.get(position).getArtist());
		}else{
			// Cleared explicitly so a recycled row does not keep the artist of the song it showed
			// before.
			holder.author.setText("");
		}
		// Both branches set a background because a recycled row may still carry the highlight from
		// a song that was selected earlier.
		if (songs.get(position).isSelect()){
			holder.rl.setBackgroundResource(R.color.c_e9e9e9);
		}else{
			holder.rl.setBackgroundDrawable(holder.defaultBg);
		}
		return convertView;
	}
	
	private final class ViewHolder{
		public TextView songN;
		public TextView author;
		private LinearLayout rl;
		private Drawable defaultBg;
	}

}
