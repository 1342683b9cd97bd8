/*
 * Grid adapter that shows one cell per TimingPlayItem with its logo, its name and a play button.
 * Images load through Universal Image Loader, which shows a default picture for missing, empty or
 * failed URLs and caches images in memory and on disk. Tapping play passes the item id, the
 * position and the cell view to the IZhuanJiPaly listener, but only when DeviceState.isDeviceState
 * reports true. A cell's background follows the item's own isSelect flag, so selection state lives
 * in the list items and not in the adapter.
 */
package com.dravovel.hfyt.timingplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class TimingCreateAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	/**
	 * Shared loader singleton; the constructor calls init on it with a default configuration.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<TimingPlayItem> zhuanjis; // 节目信息集合
	private LayoutInflater layoutInflater; // 视图容器
	private DisplayImageOptions option;
	private boolean offLine;
	private IZhuanJiPaly zjPlay;
	private int selectId = -1;
	
	
	public boolean isOffLine() {
		return offLine;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	public TimingCreateAdapter(Context cxt, List<TimingPlayItem> zhuanjis,
			boolean ol, boolean tel, String devid) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(context);
		this.zhuanjis = zhuanjis; // 获取数据信息
		this.offLine = ol;

		// RGB_565 stores two bytes per pixel and has no alpha channel.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_play)
				.showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader
				.init(ImageLoaderConfiguration.createDefault(context));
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

	public void setZjPlay(IZhuanJiPaly zjPlay) {
		this.zjPlay = zjPlay;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are recycled: a cell is inflated and its child views are cached in a ViewHolder
		// tag only when convertView is null. Otherwise the cached holder is reused, so every view
		// below must be set again for the new position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater
					.inflate(R.layout.timing_gridview_item, null);// 通过layoutInflater初始化节目布局
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.timing_create_item_img1);// 获取节目图形对象
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.timing_create_item_leibie1);// 获取节目名称对象
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.timing_create_item_count1);// 获取节目集数(暂时为空)
			viewHolder.zhuanji_play = (ImageView) convertView
					.findViewById(R.id.timing_create_item_play);
			viewHolder.select = (RelativeLayout)convertView.findViewById(R.id.timing_create_item_img_layout);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (!StringUtils.isEmpty(((TimingPlayItem) zhuanjis.get(position))
				.getItemLogo())) { // 判断是否设置了节目图片
			imageLoader.displayImage(((TimingPlayItem) zhuanjis.get(position))
					.getItemLogo(), viewHolder.image, option); // 设置节目图片
		} else {
			imageLoader.displayImage(null, viewHolder.image, option); // 使用默认节目图片
		}

		viewHolder.name.setText(zhuanjis.get(position).getItemName());// 设置节目名称

		// 设置播放按钮点击事件
		final int pos = position;
		// pos and tempV are captured for the click listener. The listener is replaced on every
		// bind, so a recycled cell never plays its old item.
		final View tempV = convertView;

		viewHolder.zhuanji_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (DeviceState.isDeviceState(context)) {
					// With no listener set, the tap is ignored.
					if (zjPlay != null) {
						zjPlay.play(zhuanjis.get(pos).getId(), pos, tempV);
					}
				}
			}
		});

		if (position == selectId) { // 选中与否都使用同一播放图标
			viewHolder.zhuanji_play
					.setBackgroundResource(R.drawable.main_listen);
		} else {
			viewHolder.zhuanji_play
					.setBackgroundResource(R.drawable.main_listen);
		}
		
		// Cleared on each bind so a recycled cell shows no stale text.
		viewHolder.count.setText("");

		// 如果已经选中
		if(zhuanjis.get(position).getIsSelect()){
			// Both branches set a background, so a recycled cell loses any earlier highlight.
			viewHolder.select.setBackgroundResource(R.drawable.but_selector);
		}else{
			viewHolder.select.setBackgroundResource(R.color.white);
		}
		
	 
		return convertView; // 返回该条目
	}

	private final class ViewHolder { // 对象内部类，用来封装布局中的控件
		public ImageView zhuanji_play;
		public TextView name;
		public TextView count;
		public ImageView image;
		public RelativeLayout select;
	}

	/**
	 * Callback for the play button; position is the adapter position and v is the whole cell view.
	 */
	public interface IZhuanJiPaly {

		public void play(String itemId, int position, View v);
	}
}
