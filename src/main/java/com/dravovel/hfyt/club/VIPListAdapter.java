package com.dravovel.hfyt.club;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 星尊享商品列表
 */
public class VIPListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<? extends GetHitFmStarwareListHttp.starWare> list;
	private DisplayImageOptions option;
	private ImageLoader imgLoader;

	public VIPListAdapter(Context context, List<? extends GetHitFmStarwareListHttp.starWare> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		imgLoader = ImageLoader.getInstance();
		if (!imgLoader.isInited()) {
			imgLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		option = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vip_list, null);
			holder.starware_picture = (ImageView) convertView.findViewById(R.id.starware_picture);
			holder.starware_club = convertView.findViewById(R.id.starware_club);
			holder.starware_title = (TextView) convertView.findViewById(R.id.starware_title);
			holder.starware_synopsis = (TextView) convertView.findViewById(R.id.starware_synopsis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetHitFmStarwareListHttp.starWare ware = list.get(position);
		// 图片为空时清掉复用项的旧图
		imgLoader.displayImage(ware.getPicture(), holder.starware_picture, option);
		// buytype "0"：仅会员
		holder.starware_club.setVisibility("0".equals(ware.getBuytype()) ? View.VISIBLE : View.INVISIBLE);
		holder.starware_title.setText(ware.getTitle());
		holder.starware_synopsis.setText(ware.getSynopsis());
		return convertView;
	}

	private final class ViewHolder {
		public ImageView starware_picture;
		public View starware_club;
		public TextView starware_title;
		public TextView starware_synopsis;
	}
}
