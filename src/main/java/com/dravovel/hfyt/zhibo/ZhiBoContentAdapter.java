/*
 * Binds live-station rows to list items, showing logo, name, frequency text, a subscribe button
 * and a highlight on one selected row. The list is the activity's own contents list, so rows the
 * activity appends appear once it calls notifyDataSetChanged. Subscribe taps are passed back to
 * the activity through the DingYueClick callback with the row position.
 */
package com.dravovel.hfyt.zhibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.loadimg.imagecache.ImageCache;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

/**
 * 
 * com.dravovel.hfyt.zhibo.ZhiBoContentAdapter
 * 功能：直播节目集
 *
 */
public class ZhiBoContentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ZhiBo> fms;
	private ViewHolder holder= null;
	/**
	 * Position of the highlighted row; -1 matches no row, so nothing is highlighted until
	 * setSelectId is called.
	 */
	private int selectId = -1;
	private DingYueClick dingYueClick;
	private String tag = "";
	private ImageCache imageCache;
	/*
	 * 定义点击“订阅”按钮时触发的接口
	 */
	public interface DingYueClick{
		void onDingYueClick(int position);
	}
	
	public ZhiBoContentAdapter(Context con, List<ZhiBo> list, DingYueClick dingYueClick) {
		this.context = con;
		// Keeps the caller's list reference, so getCount and getView always reflect the activity's
		// current contents.
		this.fms = list;
		inflater = LayoutInflater.from(context);
		this.dingYueClick = dingYueClick;
		imageCache = ImageCache.getInstance(context);
	}

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return fms.size();
	}

	@Override
	public Object getItem(int position) {
		return fms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same id can point to different rows once the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new item view is inflated only when no recycled view is offered. Otherwise its
		// ViewHolder is read back from the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zhibo_content_item, null);
			holder.zhiboItemLly = (LinearLayout) convertView.findViewById(R.id.zhibo_item_lly);
			holder.iv = (ImageView) convertView.findViewById(R.id.zb_content_logo);
			holder.name = (TextView) convertView.findViewById(R.id.zb_content_Name);
			holder.fm = (TextView) convertView.findViewById(R.id.zb_content_fm);
			holder.zhiboDyLly = (LinearLayout) convertView.findViewById(R.id.zb_dy_lly);
			holder.zhiboDyImg = (ImageView) convertView.findViewById(R.id.zb_dy_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String isSub = fms.get(position).getIsSubscribe();//当前电台是否订阅
		// In local play mode the button shows a disabled image and gets no tag. Otherwise tag "0"
		// (state "-1" or "0") shows subscribe, and every other state, null included, shows cancel.
		if(DeviceUtil.getInstance(context).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)){
			holder.zhiboDyImg.setBackgroundResource(R.drawable.no_click_subscribe);
		}else{
			if("-1".equals(isSub) || "0".equals(isSub)){
				holder.zhiboDyLly.setTag("0");
				holder.zhiboDyImg.setBackgroundResource(R.drawable.subscribe);
			}else{//已订阅（收藏）
				holder.zhiboDyLly.setTag("1");
				holder.zhiboDyImg.setBackgroundResource(R.drawable.cancel_subscribe);
			}
		}
		
		// The logo is loaded through ImageCache only for a non-empty URL, with default_play as the
		// placeholder.
		if(!StringUtils.isEmpty(fms.get(position).getLogoUrl())){
			imageCache.displayImage(holder.iv, fms.get(position).getLogoUrl(), R.drawable.default_play);
		}
		
		holder.zhiboDyLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored in local play mode. Otherwise the callback receives the row
				// position, which the activity uses to index its contents.
				if(!DeviceUtil.getInstance(context).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)){
					tag = holder.zhiboDyLly.getTag().toString();
					// 为“订阅”按钮添加监听事件，得 到ZhiBoContentActivity对象中执行点击后的操作
					dingYueClick.onDingYueClick(position);
				}
			}
		});
		
		// Only the row whose position equals selectId gets the solid background; every other row
		// gets the normal list item style.
		if(selectId == position){
			holder.zhiboItemLly.setBackgroundResource(R.color.c_e9e9e9);
		}else{
			holder.zhiboItemLly.setBackgroundResource(R.drawable.list_item_style_bg);
		}
		holder.name.setText(fms.get(position).getName());
		holder.fm.setText(fms.get(position).getFm());
		
		return convertView;
	}
	
	private class ViewHolder {
		public LinearLayout zhiboItemLly;
		public ImageView iv;
		public TextView name;
		public TextView fm;
		public LinearLayout zhiboDyLly;
		public ImageView zhiboDyImg;
	}

	public DingYueClick getDingYueClick() {
		return dingYueClick;
	}

	public void setDingYueClick(DingYueClick dingYueClick) {
		this.dingYueClick = dingYueClick;
	}
}
