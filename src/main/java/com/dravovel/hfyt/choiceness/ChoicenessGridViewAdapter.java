/*
 * Binds a list of AlbumMode items into grid cells, each showing the album name, its logo and a
 * play button, and passes play requests to a caller-supplied IZhuanJiPaly callback. getView reuses
 * inflated cells through a ViewHolder kept in the view tag. It then sets the text, image,
 * listeners and play-button visibility again for the current position, because a recycled cell
 * still holds the state of the item it showed before. A callback must be set with setZhuanJiPlay
 * before any enabled click fires, since the listeners call it without a check.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.LoaderImage.ImageLoader;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class ChoicenessGridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	private List<AlbumMode> albumList;

	private String mType;
	
	private ImageLoader imgLoader;
	
	/**
	 * Holds whichever cell getView built or rebound last, which is not necessarily the cell of a
	 * particular item.
	 */
	private View mCurView;

	public ChoicenessGridViewAdapter(Context con, List<AlbumMode> list,
			String type) {
		layoutInflater = LayoutInflater.from(con);
		this.albumList = list;
		mType = type;
		imgLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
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
		// Ids are plain positions, so an item's id changes when the list is reordered or shrunk.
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.choiceness_type_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.choiceness_gridview_img);
			holder.name = (TextView) convertView.findViewById(R.id.choiceness_gridview_title_txt);
			holder.playImg = (ImageView) convertView.findViewById(R.id.choiceness_gridview_play);
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(albumList.get(position).getAlbumName());
		
		// An empty logo skips loading, so a recycled cell keeps the image it last showed.
		if (!StringUtils.isEmpty(albumList.get(position).getLogo())) {
			imgLoader.loadImage(albumList.get(position).getLogo(),
					holder.image, true,null,0);
		}
		// Each listener captures this cell and the final position, and reads albumList at that
		// index when the click happens rather than when the cell is bound.
		final View curView = convertView;
		setmCurView(convertView);
		// Only type "4" makes the logo clickable. Other types clear both the listener and
		// clickability so that a recycled cell cannot keep a listener left by an earlier type "4"
		// item.
		if ("4".equals(albumList.get(position).getType())) {
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					zhuanJiPlay.play(albumList.get(position), curView);
				}
			});
		} else {
			holder.image.setOnClickListener(null);
			holder.image.setClickable(false);
		}
		// On click, a user action is uploaded first with "0" and "3" and this adapter's tag
		// string, and only then is the play callback invoked.
		holder.playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 专辑行为统计（0表示触发点击行为）
				 */
				UploadUserAction.UploadAction("0",albumList.get(position).getAlbumId(),
						albumList.get(position).getProviderId(),"3","ChoicenessGridViewAdapter_1");
				zhuanJiPlay.play(albumList.get(position),curView);
			}
		});
		// Types "2" and "3" hide the button with INVISIBLE, which keeps its space in the cell.
		// Every other type, including null, shows it again, undoing a hide left on a recycled
		// cell.
		if ("2".equals(albumList.get(position).getType())
				|| "3".equals(albumList.get(position).getType())) {
			holder.playImg.setVisibility(View.INVISIBLE);
		}else{
			holder.playImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private IZhuanJiPaly zhuanJiPlay;

	public IZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	public void setZhuanJiPlay(IZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	public interface IZhuanJiPaly {
		public void play(AlbumMode item, View v);
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public ImageView playImg;
	}
}
