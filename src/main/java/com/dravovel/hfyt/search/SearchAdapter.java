/*
 * Binds a list of search results to list rows inflated from the search_item layout. Each row shows
 * the item's name and a default play icon, which the item's logo replaces when a logo URL is
 * present; for types "4" and "3" it also shows the provider name. Rows are recycled through a
 * ViewHolder kept in the view's tag, and logos load through the shared Universal Image Loader
 * instance set up in the constructor.
 */
package com.dravovel.hfyt.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.SearchResultItem;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	private List<SearchResultItem> sri;
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;

	public SearchAdapter(Context cxt, List<SearchResultItem> sri) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.sri = sri;
		
		// ImageLoader is a process-wide singleton; it is configured here with the library defaults
		// before getView asks it to display any image.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(cxt));
	}

	@Override
	public int getCount() {
		return sri.size();
	}

	@Override
	public Object getItem(int position) {
		return sri.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id, so an id identifies the same item only while the
		// list stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.search_item, null);

				viewHolder.songName = (TextView) convertView.findViewById(R.id.songName);
				viewHolder.author = (TextView) convertView.findViewById(R.id.author_search_tv);
				viewHolder.searchLogo = (ImageView) convertView.findViewById(R.id.search_logo);
				viewHolder.searchLogo1 = (ImageView) convertView.findViewById(R.id.search_logo1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.songName.setText(sri.get(position).getName());
			// Reset the icon and hide the second logo before any loading, so a recycled row does
			// not keep the previous item's image when the new item has no logo URL.
			viewHolder.searchLogo.setImageResource(R.drawable.default_play);
			viewHolder.searchLogo1.setVisibility(View.INVISIBLE);
			//给控件加载图片
			if (!StringUtils.isEmpty(sri.get(position).getLogoUrl())) {
				mImageLoader.displayImage(sri.get(position).getLogoUrl(), viewHolder.searchLogo);
			}
			if ("4".equals(sri.get(position).getType())) {
				viewHolder.author.setText(sri.get(position).getProviderName());
			} else if ("3".equals(sri.get(position).getType())) {
				viewHolder.author.setText(sri.get(position).getProviderName());
			}
		return convertView;
	}

	private final class ViewHolder {
		public TextView songName;
		public TextView author;
		public ImageView searchLogo;
		public ImageView searchLogo1;
	}

}
