/*
 * Builds grid cells for a list of TabContentItem, each showing the item's logo and its type name,
 * with the count label hidden. Cells are recycled: the first inflation stores a ViewHolder in the
 * view's tag, and later calls reuse it to skip the findViewById lookups.
 */
package com.dravovel.hfyt.tabmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.TabContentItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class TabMenuItemAdapter extends BaseAdapter{

	private ImageLoader mImageLoader;
	
	private Context context;
	private LayoutInflater inflater;
	private List<TabContentItem> jcArray;

	public List<TabContentItem> getJcArray() {
		return jcArray;
	}


	public TabMenuItemAdapter(){}
	
	public TabMenuItemAdapter(Context con, List<TabContentItem> arr,String pType) {
		this.context = con;
		inflater = LayoutInflater.from(this.context);
		this.jcArray = arr;
		mImageLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return jcArray.size();
	}

	@Override
	public Object getItem(int position) {
		return jcArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the items
		// themselves.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        // 防止重复加载View
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tab_gridview_item, null);

			viewHolder.image = (ImageView) convertView.findViewById(R.id.tm_jingcai_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tm_jingcai_leibie);
			viewHolder.count = (TextView) convertView.findViewById(R.id.tm_jingcai_count);
			convertView.setTag(viewHolder); 
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			// Resetting to the placeholder first keeps a recycled cell from showing the previous
			// item's logo when this item has no logo URL.
			viewHolder.image.setBackgroundResource(R.drawable.default_play);
			if (!StringUtils.isEmpty(jcArray.get(position).getLogoUrl())) {
				mImageLoader.addTasks(jcArray.get(position).getLogoUrl(), viewHolder.image);
			} 

			viewHolder.name.setText(jcArray.get(position).getAtypeName());

			// INVISIBLE rather than GONE keeps the label's space in the cell layout.
			viewHolder.count.setVisibility(View.INVISIBLE);

		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView count;
	}

}
