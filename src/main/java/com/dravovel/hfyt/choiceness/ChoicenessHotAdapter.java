/*
 * Lists hot albums (AlbumMode) as rows with a name, a logo and a play button, and hands play
 * clicks to an IZhuanJiPaly callback. Rows are recycled through a ViewHolder kept in the view tag,
 * and each getView call rebinds the name, the logo and the listener. Unlike the grid adapter, the
 * play button is always shown and no user action is uploaded on click.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class ChoicenessHotAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	private List<AlbumMode> adList;

	private ImageLoader imgLoader;

	public ChoicenessHotAdapter(Context con, List<AlbumMode> list) {
		layoutInflater = LayoutInflater.from(con);

		this.adList = list;

		// The loader takes a Context and queues logos with addTasks.
		imgLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public Object getItem(int position) {
		return adList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so they shift whenever adList changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.choiceness_hot_item,
					null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.choiceness_hot_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.choiceness_hot_name_txt);
			holder.playImg = (ImageView) convertView
					.findViewById(R.id.choiceness_hot_play_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.name.setText(adList.get(position).getAlbumName());
		// If the logo string is empty, no load is queued and a reused row keeps the logo it showed
		// before.
		if (!StringUtils.isEmpty(adList.get(position).getLogo())) {
			imgLoader.addTasks(adList.get(position).getLogo(), holder.image);
		}
		final View curView = convertView;
		// The index is captured here, but the item is read from adList only when the click
		// happens. The callback must already be set through setZhuanJiPlay.
		holder.playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zhuanJiPlay.play(adList.get(position),curView);
			}
		});
		return convertView;
	}

	private IZhuanJiPaly zhuanJiPlay;
	
	
	
	public IZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	public void setZhuanJiPlay(IZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	/**
	 * Gets the album and the entire row view rather than the play button.
	 */
	public interface IZhuanJiPaly {
		public void play(AlbumMode item,View v);
	}

	private final class ViewHolder {
		public ImageView image;
		public ImageView playImg;
		public TextView name;
	}
}
