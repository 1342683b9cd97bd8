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
 * 星尊享商品列表，项为 Starware 或 GetHitFmStarwareListHttp.starWare
 */
public class VIPListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<?> list;
	private DisplayImageOptions option;
	private ImageLoader imgLoader;

	public VIPListAdapter(Context context, List<?> list) {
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
		Object item = list.get(position);
		if (item instanceof Starware) {
			Starware ware = (Starware) item;
			bind(holder, ware.getPicture(), ware.getTitle(), ware.getSynopsis(), ware.getBuytype());
		} else {
			GetHitFmStarwareListHttp.starWare ware = (GetHitFmStarwareListHttp.starWare) item;
			bind(holder, ware.getPicture(), ware.getTitle(), ware.getSynopsis(), ware.getBuytype());
		}
		return convertView;
	}

	private void bind(ViewHolder holder, String picture, String title, String synopsis, String buytype) {
		// 图片为空时清掉复用项的旧图
		imgLoader.displayImage(picture, holder.starware_picture, option);
		// buytype "0"：仅会员
		holder.starware_club.setVisibility("0".equals(buytype) ? View.VISIBLE : View.INVISIBLE);
		holder.starware_title.setText(title);
		holder.starware_synopsis.setText(synopsis);
	}

	private final class ViewHolder {
		public ImageView starware_picture;
		public View starware_club;
		public TextView starware_title;
		public TextView starware_synopsis;
	}
}
