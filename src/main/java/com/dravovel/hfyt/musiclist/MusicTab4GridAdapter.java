/*
 * Fills a grid with TabContentItem cells showing a logo loaded through the shared ImageCache, the
 * atypeName and an album-count line. It reads the list passed to the constructor by reference and
 * reuses cell views through a ViewHolder stored as each view's tag.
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
import com.dravovel.hfyt.loadimg.imagecache.ImageCache;
import com.dravovel.hfyt.mode.TabContentItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

/**
 * 音视频标签 内页 adapter
 */
public class MusicTab4GridAdapter extends BaseAdapter{

	private List<TabContentItem>         tabTypes;
	private Context              context;
	private ImageCache           imageCache;
	private LayoutInflater       layoutInflater;

	public MusicTab4GridAdapter (Context cxt, List<TabContentItem> zhibolist) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(context);
		this.tabTypes = zhibolist;
		imageCache = ImageCache.getInstance(context);
	}

	@Override
	public int getCount() {
		return tabTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return tabTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell the items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when there is no recycled view, and its holder is kept as
		// the tag so reuse skips the findViewById lookups.
		if(convertView == null)  {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.tab_type_4gride_item, null);
			holder.iv    = (ImageView) convertView.findViewById(R.id.tm_lanmu_img);
			holder.tv    = (TextView) convertView.findViewById(R.id.tm_lanmu_leibie);
			holder.count = (TextView) convertView.findViewById(R.id.tm_lanmu_count);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(tabTypes != null){
			// When the logo URL is empty the image call is skipped and the ImageView keeps
			// whatever it showed before.
			if (!StringUtils.isEmpty(tabTypes.get(position).getLogoUrl())) {
				imageCache.displayImage(holder.iv, tabTypes.get(position).getLogoUrl(), R.drawable.default_play);
			}
		}
		holder.tv.setText(tabTypes.get(position).getAtypeName());
		// The count line is blank for "0" or whenever StringUtils.isEmpty reports it empty;
		// otherwise a value such as "7" shows 共收录7个专辑.
		if("0".equals(tabTypes.get(position).getCount()) || StringUtils.isEmpty(tabTypes.get(position).getCount())){
			holder.count.setText("");
		}else{
			holder.count.setText("共收录"+tabTypes.get(position).getCount()+"个专辑");
		}
		
		return convertView;
	}

	private class ViewHolder {
		public ImageView  iv;
		public TextView   tv;
		public TextView	  count;
	}

}
