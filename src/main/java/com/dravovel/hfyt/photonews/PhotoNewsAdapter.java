package com.dravovel.hfyt.photonews;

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

import java.util.ArrayList;

/**
 * 图文资讯列表：封面、标题、发布时间
 */
public class PhotoNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PhotoNewsItem> items;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	private DisplayImageOptions option;

	public PhotoNewsAdapter(Context context, ArrayList<PhotoNewsItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_play)
				.showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		if (!imgLoader.isInited()) {
			imgLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			convertView = inflater.inflate(R.layout.photonews_adapter_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.photonews_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.photonews_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.photonews_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoNewsItem item = items.get(position);
		imgLoader.displayImage(item.getCover(), holder.img, option);
		holder.title.setText(item.getTitle());
		holder.time.setText(item.getCreateTime());
		return convertView;
	}

	private final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView time;
	}
}
