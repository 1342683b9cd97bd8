/*
 * List adapter over a list of MusicItem; it reports the list's size and items and uses the
 * position as the id.
 */
package com.dravovel.hfyt.tiantian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravovel.hfyt.mode.MusicItem;

import java.util.List;

public class TTGrid2Adapter extends BaseAdapter {
	private Context context;
	private List<MusicItem> newSongs;
	private LayoutInflater flater;
	
	public TTGrid2Adapter(Context con, List<MusicItem> s){
		this.context = con;
		this.newSongs = s;
		this.flater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, or this throws; the list is held by
		// reference, so changes to it appear on the next refresh.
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
		return null;
	}

}
