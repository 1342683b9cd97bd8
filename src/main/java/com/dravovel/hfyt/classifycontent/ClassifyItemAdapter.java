/*
 * Binds a list of AlbumMode items to grid cells, each showing a logo image, the album name and a
 * play icon. getView reuses recycled cells through a ViewHolder kept in the view tag, loads the
 * logo through a shared ImageLoader, and forwards play-icon taps to whichever MPlayAlbum callback
 * was last given to setmPlayAlbum.
 */
package com.dravovel.hfyt.classifycontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.LoaderImage.ImageLoader;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

/**
 * 分类网格列表适配器
 * 
 */
public class ClassifyItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AlbumMode> jcArray;
	private ImageLoader imgLoader;
	private Context context;
	public List<AlbumMode> getJcArray() {
		return jcArray;
	}
	public ClassifyItemAdapter(){}
	public ClassifyItemAdapter(Context con, List<AlbumMode> arr) {
		context = con;
		inflater = LayoutInflater.from(context);
		this.jcArray = arr;
		// ImageLoader.getInstance is called with 3 and Type.LIFO, so the adapter uses the loader
		// that method hands back rather than building its own.
		imgLoader = ImageLoader.getInstance(3,
				ImageLoader.Type.LIFO);
	}
	
	@Override
	public int getCount() {
		// The constructor's list is used directly, so later changes to it appear after
		// notifyDataSetChanged; the no-argument constructor leaves every field null.
		return jcArray.size();
	}

	@Override
	public Object getItem(int position) {
		return jcArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View temp;
		final ViewHolder viewHolder;
		// The three child views are inflated and looked up only for a new cell; a recycled cell
		// gets its holder back from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.classify_gridview_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.classify_gridview_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.classify_gridview_title);
			viewHolder.playImg = (ImageView) convertView
					.findViewById(R.id.classify_gridview_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		
		// The logo is requested only when it is non-empty, while the name is set on every bind.
		if (!StringUtils.isEmpty(jcArray.get(position).getLogo())) {
			imgLoader.loadImage(jcArray.get(position).getLogo(),
					viewHolder.image, true, null, 0);
		}
		viewHolder.name.setText(jcArray.get(position).getAlbumName());
		temp = convertView;
		
		// A new listener is attached on each bind, so a recycled cell plays the item at its
		// current position; mPlayAlbum is read at click time, and the whole cell view is passed as
		// the second argument.
		viewHolder.playImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayAlbum.play(jcArray.get(position), temp);
			}
		});
		
		return convertView;
	}
	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public ImageView playImg;
	}
	
	public MPlayAlbum getmPlayAlbum() {
		return mPlayAlbum;
	}

	public void setmPlayAlbum(MPlayAlbum mPlayAlbum) {
		this.mPlayAlbum = mPlayAlbum;
	}

	private MPlayAlbum mPlayAlbum;

	/**
	 * Callback that receives the tapped album and its cell view.
	 */
	public interface MPlayAlbum{
		public void play(AlbumMode am,View playImgView);
	}
	
}
