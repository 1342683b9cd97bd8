/*
 * Renders AlbumMode items as list rows with a logo, a headphones icon and a name. Tapping the logo
 * is routed to an IZhuanJiPalys callback set through setZhuanJiPlays. For each row, getView first
 * clears the logo's click state. It then sets a play listener depending on the item type and on
 * the adapter-wide mType, and each later setOnClickListener replaces the one set before it. The
 * callback must be set before any enabled logo is tapped.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class ChoicenessListViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	private List<AlbumMode> albumList;

	private String mType;

	private ImageLoader imgLoader;
	
	/**
	 * The row most recently built or rebound by getView, overwritten on every call.
	 */
	private View mCurView;
	

	public ChoicenessListViewAdapter(Context con, List<AlbumMode> list,
			String type) {
		layoutInflater = LayoutInflater.from(con);

		this.albumList = list;

		// Fixed for the adapter's lifetime; the value "6" switches every row's logo click to one
		// that also uploads a user action.
		mType = type;

		imgLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return albumList.size();
	}

	@Override
	public Object getItem(int position) {
		return albumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	public View getmCurView() {
		return mCurView;
	}


	public void setmCurView(View mCurView) {
		this.mCurView = mCurView;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.choiceness_type_listview_item, null);
			holder.headphone = (ImageView) convertView
					.findViewById(R.id.headphone);
			holder.headphones = (ImageView) convertView
					.findViewById(R.id.headphones);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.heads = (RelativeLayout) convertView
					.findViewById(R.id.heads);
			holder.click_intent = (RelativeLayout) convertView
					.findViewById(R.id.click_intent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

			// The listener and clickability are cleared first, because a recycled row may still
			// carry a listener from another item and setOnClickListener makes the view clickable
			// again.
			holder.headphone.setOnClickListener(null);
			holder.headphone.setClickable(false);
			// An empty logo queues no load, so a reused row keeps its old logo.
			if (!StringUtils.isEmpty(albumList.get(position).getLogo())) {
				imgLoader.addTasks(albumList.get(position).getLogo(),
						holder.headphone);
			}
			// is_show is true for every type except "2" and "3", including "5" and null, and it
			// also decides whether the headphones icon is visible.
			boolean is_show = false;
			if ("2".equals(albumList.get(position).getType())
					|| "3".equals(albumList.get(position).getType())) {
				holder.headphones.setVisibility(View.INVISIBLE);
			}else{
				holder.headphones.setVisibility(View.VISIBLE);
				is_show = true;
			}
			final View curView = convertView;
			setmCurView(convertView);
			// For type "4", is_show is true, so this listener is always replaced by the next
			// block's listener. For example, type "4" with mType "1" ends up with the plain play
			// listener, while type "2" with mType "1" keeps no listener and stays non-clickable.
			if ("4".equals(albumList.get(position).getType()) && is_show
					&& !"5".equals(albumList.get(position).getType())) {
				holder.headphone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						zhuanJiPlay.play(albumList.get(position),curView);
					}
				});
			}
			// Covers every type except "2", "3" and "5".
			if (is_show && !"5".equals(albumList.get(position).getType())) {
				holder.headphone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						zhuanJiPlay.play(albumList.get(position),curView);
					}
				});
			}
			// With mType "6", this listener replaces any earlier one for every item type, even
			// "2", "3" and "5". It uploads the action with "0" and "3" and then calls play.
			if ("6".equals(mType)) {
				holder.headphone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						/**
						 * 专辑行为统计（0表示触发点击行为）
						 */
						UploadUserAction.UploadAction("0",albumList.get(position).getAlbumId(),
								albumList.get(position).getProviderId(),"3","ChoicenessListViewAdapter_1");
						zhuanJiPlay.play(albumList.get(position),curView);

					}
				});
			}
			holder.name.setText(albumList.get(position).getAlbumName());

		return convertView;
	}

	private IZhuanJiPalys zhuanJiPlay;

	public IZhuanJiPalys getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	public void setZhuanJiPlays(IZhuanJiPalys zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	/**
	 * Receives the album and its whole row view.
	 */
	public interface IZhuanJiPalys {
		public void play(AlbumMode album, View v);
	}

	private final class ViewHolder {
		public RelativeLayout heads;
		public RelativeLayout click_intent;
		public ImageView headphone;
		public ImageView headphones;
		public TextView name;
	}
}
