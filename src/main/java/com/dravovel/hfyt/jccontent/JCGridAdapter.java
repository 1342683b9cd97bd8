/*
 * Binds a list of MusicItem entries to grid cells, each showing a logo image, a name, an empty
 * count label and a play button. The caller passes the list to the constructor and may later set a
 * play callback and a selected position. getView reuses recycled cells through a ViewHolder kept
 * in the view tag. It resets each image to a default before queuing a logo load on the shared
 * ImageLoader, and wires the play button to pass the item's id, position and cell view to the
 * callback.
 */
package com.dravovel.hfyt.jccontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.zhuanji.ZhuanJiAdapter;

import java.util.List;

/**
 * 专辑列表适配器
 */
public class JCGridAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;  
	private Context context;
	/**
	 * -1 matches no position, so no cell counts as selected until setSelectId is called.
	 */
	private int selectId = -1;
   private ZhuanJiAdapter.IZhuanJiPaly zjPlay;
   /**
    * Held by reference, not copied; getCount and getView read it directly, so the caller should
    * call notifyDataSetChanged after changing it.
    */
   private List<MusicItem> zhuanjis;
   private boolean offLine;
	public JCGridAdapter(Context context,List<MusicItem> zhuanjis){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.zhuanjis = zhuanjis;
		mImageLoader = ImageLoader.getInstance(context); 
	}
	
	public boolean isOffLine() {
		return offLine;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	@Override
	public int getCount() {
		return zhuanjis.size();
	}

	@Override
	public Object getItem(int position) {
		return zhuanjis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ZhuanJiAdapter.IZhuanJiPaly getZjPlay() {
		return zjPlay;
	}

	public void setZjPlay(ZhuanJiAdapter.IZhuanJiPaly zjPlay) {
		this.zjPlay = zjPlay;
	}
  
 
	
	public int getSelectId() {
		return selectId;
	}


	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}




	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();  
            convertView = layoutInflater.inflate(R.layout.zhuanji_gridview_item1, null);
            holder.image = (ImageView) convertView.findViewById(R.id.zhuanji_img1);
            holder.name = (TextView)convertView.findViewById(R.id.zhuanji_leibie1);
            holder.count = (TextView)convertView.findViewById(R.id.zhuanji_count1);
            holder.zhuanji_play = (ImageView)convertView.findViewById(R.id.zhuanji_play);
            convertView.setTag(holder);
        }else{
           holder = (ViewHolder) convertView.getTag();
        }
            // A recycled cell still shows the previous item's logo, so the default is set first;
            // the loader replaces it only when this item's logo URL is non-empty.
            holder.image.setImageResource(R.drawable.default_play);
			if(!StringUtils.isEmpty(zhuanjis.get(position).getLogoUrl())){
                mImageLoader.addTasks(zhuanjis.get(position).getLogoUrl(),holder.image);
            }
             holder.name.setText(zhuanjis.get(position).getName());
			// Final copies let the anonymous listener capture this call's position and cell view.
			final int pos = position;
			final View tempV = convertView;
            holder.zhuanji_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click does nothing unless DeviceState.isDeviceState(context) returns true
					// and a callback has been set; before forwarding, Constants.curLocalMusic is
					// cleared.
					if(DeviceState.isDeviceState(context)){
						if(zjPlay != null){
             	    	   Constants.curLocalMusic = "";
             	    	   zjPlay.play(zhuanjis.get(pos).getId(), pos,tempV);
						}
					}
	          }
				});
            if (position  == selectId) {
            	holder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}else{
				holder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}
            // Cleared on every bind so a recycled cell never keeps text from another item.
            holder.count.setText("");
		
		return convertView;
	}

	/**
	 * Caches the four child views so findViewById runs only when a cell is first inflated.
	 */
	private final class ViewHolder  {  
        public ImageView image;  
        public TextView name; 
        public TextView count; 
        public ImageView zhuanji_play;
    }  

}
