/*
 * Renders each related TopicObject in a caller-owned list as a row showing its title and cover
 * image. The list is held by reference, so the owner changes that list and calls
 * notifyDataSetChanged. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.dravovel.hfyt.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class TopicAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TopicObject> tlist;
	private ImageLoader imageLoader;

	public TopicAdapter(Context cxt, List<TopicObject> tlist) {
		context = cxt;
		this.tlist = tlist;
		inflater = LayoutInflater.from(context);
		
		// 创建ImageLoader单例
		imageLoader = ImageLoader.getInstance();
		// 创建配置ImageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(cxt));
	}

	@Override
	public int getCount() {
		// The count is read live from the shared list, so it reflects the owner's latest clear or
		// addAll.
		return tlist.size();
	}

	@Override
	public Object getItem(int position) {
		return tlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder vh;

		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// in the tag is reused.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.topic_item, null);

			vh.topicNameTxt = (TextView) convertView.findViewById(R.id.topic_title_txt);
			vh.topicImg = (ImageView) convertView.findViewById(R.id.topic_img);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.topicNameTxt.setText(tlist.get(position).getTitle());
		// An empty cover leaves the image view untouched, so a recycled row keeps the picture it
		// showed before.
		if (!StringUtils.isEmpty(tlist.get(position).getCover())) {
			imageLoader.displayImage(tlist.get(position).getCover(), vh.topicImg);
		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView topicImg;
		public TextView topicNameTxt;
	}
}
