/*
 * Binds search results to list rows for an Android list view and reuses inflated rows through a
 * holder stored in each row's tag. Each row shows the result name. For result types "3" and "4" it
 * also shows the provider name and a logo loaded by the shared ImageLoader, and each of the two
 * types places the logo in a different image view.
 */
package com.dravovel.hfyt.searchhot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.SearchResultItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageLoader mImageLoader;
	

	private List<SearchResultItem> sri;
	/**
	 * Stores the caller's list reference without copying it, so getCount and getView read whatever
	 * that list holds at the time of each call.
	 */
	public SearchAdapter(Context cxt,List<SearchResultItem> sri){
		context = cxt;
		layoutInflater = LayoutInflater.from(context);
		this.sri = sri;
		mImageLoader = ImageLoader.getInstance(context);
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
		// The position doubles as the id, so an item's id changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a row is inflated and its four
		// child views are cached in a holder; later calls then skip findViewById.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.search_item,null);
			holder.songName = (TextView)convertView.findViewById(R.id.songName);		
			holder.author = (TextView)convertView.findViewById(R.id.author_search_tv);
			holder.searchLogo =  (ImageView)convertView.findViewById(R.id.search_logo);
			holder.searchLogo1 =  (ImageView)convertView.findViewById(R.id.search_logo1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.songName.setText(sri.get(position).getName());
		//先设置默认样式
		holder.searchLogo.setImageResource(R.drawable.default_play);
		// Type "3" fills the main image with gray and shows the second image view. That view gets
		// the logo, or the default picture when the logo URL is empty.
		if("3".equals(sri.get(position).getType())){
			holder.searchLogo.setImageResource(R.color.gray);
			
			holder.searchLogo1.setVisibility(View.VISIBLE);
			if(StringUtils.isEmpty(sri.get(position).getLogoUrl())){
				holder.searchLogo1.setImageResource(R.drawable.default_play);
			}else{
				mImageLoader.addTasks(sri.get(position).getLogoUrl(),holder.searchLogo1);
			}
			
			
		}else if ("4".equals(sri.get(position).getType())){
			
			// Type "4" hides the second image view but keeps its space, and loads the logo into
			// the main image instead.
			holder.searchLogo1.setVisibility(View.INVISIBLE);
			if(!StringUtils.isEmpty(sri.get(position).getLogoUrl())){
				mImageLoader.addTasks(sri.get(position).getLogoUrl(),holder.searchLogo);
			}else{
				holder.searchLogo.setImageResource(R.drawable.default_play);
				
			}
			
		}


		// Author text is written only for types "3" and "4", and both use the provider name.
		if("4".equals(sri.get(position).getType())){
			holder.author.setText(sri.get(position).getProviderName());
		}else if ("3".equals(sri.get(position).getType())){
			holder.author.setText(sri.get(position).getProviderName());
			
		}

		return convertView;
	}
	private final class ViewHolder{
		public TextView songName;
		public TextView author;
		public ImageView searchLogo;
		public ImageView searchLogo1;
	}

}
