/*
 * Fills a grid with MusicItem cells, each showing the item's logo through the shared ImageCache,
 * its name and an album-count line. Cell views are reused through a ViewHolder stored as the
 * view's tag, so the findViewById lookups run once per inflated view. The list is held by
 * reference, so getCount and getView always reflect the caller's current list, which this adapter
 * only reads. Callers may also store an IRandomPaly callback and a selected index on it.
 */
package com.dravovel.hfyt.musiclist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.loadimg.imagecache.ImageCache;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

// 音 视频 下的 GridView
public class MusicLanMuGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<MusicItem> list;
	/**
	 * Holds -1 until setSelectId is first called.
	 */
	private int selectId = -1;
	private boolean offLine;
	private boolean isTelnet;
	private String deviceId;
	private int[] clickpos = new int[2];
	private IRandomPaly rp;
	private ImageCache imageCache;
	private ImageLoader imageLoader;

	/**
	 * Callback that receives an item id, its son count and a two-int position.
	 */
	public interface IRandomPaly {
		void play(String id, int sonCount, int[] pos);
	}

	public MusicLanMuGridAdapter(Context cxt, List<MusicItem> list,
			boolean ol, boolean isT, String devId) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.offLine = ol;
		this.deviceId = devId;
		this.isTelnet = isT;
		imageLoader = ImageLoader.getInstance(cxt);
		imageCache     = ImageCache.getInstance(cxt);
	}

	public IRandomPaly getRp() {
		return rp;
	}

	public void setRp(IRandomPaly rp) {
		this.rp = rp;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when there is no recycled view; its holder is saved as the
		// tag so a later reuse goes straight to the else branch.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.lanmu_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.lanmu_img);
			holder.name = (TextView) convertView.findViewById(R.id.lanmu_leibie);
			holder.count = (TextView) convertView.findViewById(R.id.lanmu_count);
			holder.lanmu_play = (ImageView) convertView
					.findViewById(R.id.lanmu_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With an empty logo URL the image call is skipped and the ImageView is left as it was.
		if (!StringUtils.isEmpty(list.get(position).getLogoUrl())) {
			imageCache.displayImage(holder.image, list.get(position).getLogoUrl(),
					R.drawable.default_play);
		}
		holder.name.setText(list.get(position).getName());

        // Only a sonCount of exactly "0" blanks the line; any other value is shown, for example
        // "12" gives 共收录12个专辑.
        if("0".equals(list.get(position).getSonCount())){
            holder.count.setText("");
        }else {
            holder.count.setText("共收录" + list.get(position).getSonCount() + "个专辑");
        }

		return convertView;
	}

	private final class ViewHolder {
		public ImageView image, lanmu_play;
		public TextView name, count;
	}


	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

}
