/*
 * Binds a list of JingCaiItem objects to grid cells, each showing a logo image, a name and a
 * provider name. getView inflates a cell layout only when no recycled view is passed in and caches
 * its child views in a ViewHolder stored as the view's tag, then refills every field on each call.
 * The constructor keeps the caller's list by reference, so the adapter reflects later changes to
 * that list.
 */
package com.dravovel.hfyt.jincai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.JingCaiItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class JingCaiItemAdapter extends BaseAdapter {
	private Context context;
	private List<JingCaiItem> jcArray;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	
	/**
	 * Leaves every field null, while getCount and getView read the list and inflater, so the
	 * adapter needs the other constructor before use.
	 */
	public JingCaiItemAdapter(){
		
	}
	
	public List<JingCaiItem> getJcArray() {
		return jcArray;
	}

	public JingCaiItemAdapter(Context con, List<JingCaiItem> arr,String pType){
		context = con;
		inflater = LayoutInflater.from(context);
		jcArray = arr;
		// One ImageLoader is obtained here and used by every getView call.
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
		// The id is the position itself, so an item's id changes when earlier items are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JingCaiItemAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new JingCaiItemAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.jingcai_gridview_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.jingcai_img);
			holder.name = (TextView) convertView.findViewById(R.id.jingcai_leibie);
			holder.count = (TextView) convertView.findViewById(R.id.jingcai_count);
			convertView.setTag(holder);
		} else {
			holder = (JingCaiItemAdapter.ViewHolder) convertView.getTag();
		}
			// A recycled cell still shows the previous item's image, so the default drawable goes
			// in first; when the logo URL is empty, no load task replaces it.
			holder.image.setBackgroundResource(R.drawable.default_play);

			if (!StringUtils.isEmpty(jcArray.get(position).getLogoUrl())) {
				mImageLoader.addTask(jcArray.get(position).getLogoUrl(),holder.image) ;
			}
			holder.name.setText(jcArray.get(position).getName());
			holder.count.setText(jcArray.get(position).getProviderName());
		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView count;
	}
}
