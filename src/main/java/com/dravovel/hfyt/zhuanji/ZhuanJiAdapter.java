/*
 * Supplies a grid of album cells from one of two lists, picked at construction: MusicItem entries
 * from the first constructor, or TabGridItem entries from the second when isTab is true. getCount,
 * getItem and getView all read whichever list isTab selects. Each bound cell shows a logo through
 * imageLoader, the item name, an empty count text and a play button. Tapping the button sends the
 * item id, its position and the cell view to the IZhuanJiPaly set with setZjPlay.
 */
package com.dravovel.hfyt.zhuanji;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.LoaderImage.ImageLoader;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.TabGridItem;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ZhuanJiAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<MusicItem> zhuanjis;
    private List<TabGridItem> tabs;
    private Context context;
    private IZhuanJiPaly zjPlay;
    private boolean isTab;
    private boolean offLine;
    private boolean isTelnet;
    private String deviceId;
    /**
     * Starts at -1 so that no cell position, which begins at 0, matches before setSelectId is
     * called.
     */
    private int selectId = -1;

    public boolean isOffLine() {
		return offLine;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	public ZhuanJiAdapter(Context cxt, List<MusicItem> zhuanjis,boolean ol,boolean tel,String devid) {
        super();
        context = cxt;
        layoutInflater = LayoutInflater.from(context);
        this.zhuanjis = zhuanjis;
        isTab = false;
        this.offLine=ol;
        this.isTelnet = tel;
        this.deviceId = devid;
        option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_play)
				.showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		
    }
    
    /**
     * isTab should be true here, because this constructor never sets zhuanjis and the non-tab path
     * of every list method reads it.
     */
    public ZhuanJiAdapter(Context cxt, List<TabGridItem> tabs,boolean ol,boolean tel,String devid,boolean isTab) {
        super();
        context = cxt;
        layoutInflater = LayoutInflater.from(context);
        this.tabs = tabs;
        this.isTab = isTab;
        this.offLine=ol;
        this.isTelnet = tel;
        this.deviceId = devid;
         option = new DisplayImageOptions.Builder()
 				.showStubImage(R.drawable.default_play)
 				.showImageForEmptyUri(R.drawable.default_play)
 				.showImageOnFail(R.drawable.default_play).cacheInMemory(true)
 				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
 				.build();
 		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    public int getCount() {
        return isTab == true ? tabs.size() : zhuanjis.size();
    }

    public Object getItem(int position) {
        return isTab == true ? tabs.get(position) : zhuanjis.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than item identity.
        return position;
    }

    public IZhuanJiPaly getZjPlay() {
        return zjPlay;
    }

    public void setZjPlay(IZhuanJiPaly zjPlay) {
        this.zjPlay = zjPlay;
    }

    /**
     * Kept as the inflated cell's tag, so a recycled convertView reuses these lookups instead of
     * calling findViewById again.
     */
    private final class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView count;
        public ImageView zhuanji_play;
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions option;
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (null == convertView) {

			viewHolder = new ViewHolder();
			convertView =layoutInflater.inflate(R.layout.zhuanji_gridview_item1, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.zhuanji_img1);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.zhuanji_leibie1);
			viewHolder.count=(TextView) convertView
					.findViewById(R.id.zhuanji_count1);
			viewHolder.zhuanji_play=(ImageView) convertView.findViewById(R.id.zhuanji_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because convertView may be a recycled cell that showed another
		// position.
		viewHolder.image.setBackgroundResource(R.drawable.default_play);
		if (isTab) {
			// The loader is skipped when the URL is empty according to StringUtils.isEmpty.
			if (!StringUtils.isEmpty(tabs.get(position).getLogoUrl())) {
				imageLoader.loadImage(tabs.get(position).getLogoUrl(),
						viewHolder.image, true, null, 0);
			}
			viewHolder.name.setText(tabs.get(position).getAlbumName());
			// Copied into finals for the anonymous listener, which is set again on each bind so a
			// recycled cell reports its current position.
			final int pos=position;
			final View tempV=convertView;
			viewHolder.zhuanji_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click is ignored unless DeviceState.isDeviceState(context) returns true
					// and a listener has been set.
					if(DeviceState.isDeviceState(context)){
						if (zjPlay != null)
							zjPlay.play(tabs.get(pos).getAlbumId(), pos, tempV);
					}
					
				}
			});
			
			if (position==selectId) {
				viewHolder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}else {
				viewHolder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}
			viewHolder.count.setText("");

		} else {
			if (!StringUtils.isEmpty(zhuanjis.get(position).getLogoUrl())) {
				imageLoader.loadImage(zhuanjis.get(position).getLogoUrl(),
						viewHolder.image, true, null, 0);
			}
			viewHolder.name.setText(zhuanjis.get(position).getName());
			final int pos=position;
			final View tempV=convertView;
			viewHolder.zhuanji_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(DeviceState.isDeviceState(context)){
						if (zjPlay != null)
							zjPlay.play(zhuanjis.get(pos).getId(), pos, tempV);
					}
					
				}
			});
			
			if (position==selectId) {
				viewHolder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}else {
				viewHolder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}
			viewHolder.count.setText("");
		}
		return convertView;
	}

    /**
     * Receives the item id, the cell position and the cell view of the tapped play button.
     */
    public interface IZhuanJiPaly {
        void play(String id, int position, View v);
    }

}
