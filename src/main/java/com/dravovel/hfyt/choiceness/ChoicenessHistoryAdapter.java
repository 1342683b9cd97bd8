/*
 * Shows ChoicenessHistoryMode entries as rows with a column name, a picture and a play button, and
 * forwards play clicks to an HZhuanJiPaly callback set through setZhuanJiPlay. Rows are recycled
 * through a ViewHolder stored in the view tag. Each getView call rebinds the name, the picture and
 * the play listener for the current position.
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
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class ChoicenessHistoryAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	private List<ChoicenessHistoryMode> historyList;

	private ImageLoader imgLoader;

	public ChoicenessHistoryAdapter(Context con,
			List<ChoicenessHistoryMode> list) {
		layoutInflater = LayoutInflater.from(con);

		this.historyList = list;

		// This ImageLoader comes from the image package and takes a Context, unlike the loader in
		// ChoicenessGridViewAdapter; pictures are queued on it with addTasks.
		imgLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it does not follow an entry if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater
					.inflate(R.layout.choiceness_history_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.choiceness_history_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.choiceness_history_name_txt);
			holder.playImg = (ImageView) convertView
					.findViewById(R.id.choiceness_history_play_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.name.setText(historyList.get(position).getColumnName());
		// An empty picture URL queues nothing, so a recycled row keeps its earlier picture.
		if (!StringUtils.isEmpty(historyList.get(position).getPic())) {
			imgLoader.addTasks(historyList.get(position).getPic(),
					holder.image);
		}
		final View curView = convertView;
		// The listener is replaced on every bind and looks up historyList at click time.
		// setZhuanJiPlay must have been called before the first click, since the callback is used
		// without a check.
		holder.playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zhuanJiPlay.play(historyList.get(position),curView);
			}
		});
		return convertView;
	}

	private HZhuanJiPaly zhuanJiPlay;
	
	
	
	public HZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	public void setZhuanJiPlay(HZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	/**
	 * Receives the clicked entry together with its whole row view, not the button that was
	 * pressed.
	 */
	public interface HZhuanJiPaly {
		public void play(ChoicenessHistoryMode item,View v);
	}

	private final class ViewHolder {
		public ImageView image;
		public ImageView playImg;
		public TextView name;
	}
}
