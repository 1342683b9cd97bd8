package com.dravovel.hfyt.pugc;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 粉丝 / 关注列表：圆形头像、昵称、主播标识
 */
public class FanListAdapter extends BaseAdapter {

	/** getFansInfo 返回的 con 项（Gson 解析） */
	public static class FanItem {
		private String icon;
		private String nickName;
		/** "1" 主播 */
		private String type;

		public String getIcon() {
			return icon;
		}

		public String getNickName() {
			return nickName;
		}

		public String getType() {
			return type;
		}
	}

	private List<FanItem> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.headbig)
			.showImageForEmptyUri(R.drawable.headbig)
			.showImageOnFail(R.drawable.headbig)
			.displayer(new RoundedBitmapDisplayer(150))
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public FanListAdapter(Context context, List<FanItem> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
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
			convertView = inflater.inflate(R.layout.fan_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.fan_item_image);
			holder.anchor = (ImageView) convertView.findViewById(R.id.fan_item_anchor);
			holder.text = (TextView) convertView.findViewById(R.id.fan_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FanItem item = list.get(position);
		imageLoader.displayImage(item.getIcon(), holder.image, options);
		holder.text.setText(item.getNickName());
		holder.anchor.setVisibility("1".equals(item.getType()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public ImageView anchor;
		public TextView text;
	}
}
