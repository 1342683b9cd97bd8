/*
 * Turns live-station items into grid cells with a name and a logo, and passes taps on a cell's
 * play button to a registered IZhuanJiPaly callback along with the cell view. Cells are recycled
 * through a ViewHolder kept in the view tag. Logos load through the shared ImageLoader, with
 * default_play shown while loading, for empty URLs and on failure.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.TabGridItem;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ZhiboGridAdapter extends BaseAdapter{

    private Context context;//运行上下文
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied, so changes the owner makes appear after notifyDataSetChanged.
     */
    private List<ZhiBo> zhibolist;//数据集合
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions option;
    private int selectId = -1;
    private boolean offLine;
    private IZhuanJiPaly zjPlay;

    public ZhiboGridAdapter(Context cxt, List<ZhiBo> zhibolist) {
        this.context = cxt;
        this.layoutInflater = LayoutInflater.from(context);
        this.zhibolist = zhibolist;
        // RGB_565 stores two bytes per pixel instead of four, halving logo memory. Images are
        // cached both in memory and on disk.
        option = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_play)
                .showImageForEmptyUri(R.drawable.default_play).showImageOnFail(R.drawable.default_play)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Builds its own empty list and keeps only the context from its arguments, so getCount returns
     * 0 until something fills zhibolist.
     */
    public ZhiboGridAdapter(Context cxt,
                              List<TabGridItem> tabs,  boolean ol, boolean tel , String devid , boolean isTab) {
        this.context = cxt;
        this.layoutInflater = LayoutInflater.from(context);
        this.zhibolist = new ArrayList<ZhiBo>();
        option = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_play)
                .showImageForEmptyUri(R.drawable.default_play).showImageOnFail(R.drawable.default_play)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    }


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

    /**
     * Position doubles as the id, so ids change whenever the list is refilled.
     */
    public long getItemId(int position) {
        return position;
    }
    public IZhuanJiPaly getZjPlay() {
        return zjPlay;
    }

    public void setZjPlay(IZhuanJiPaly zjPlay) {
        this.zjPlay = zjPlay;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // First use of a cell: inflate it and cache its child views in a ViewHolder tag, so
        // recycled cells skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

                convertView = layoutInflater.inflate(R.layout.zhuanji_gridview_item1, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.zhuanji_img1);
                viewHolder.name = (TextView) convertView.findViewById(R.id.zhuanji_leibie1);
                viewHolder.count = (TextView) convertView.findViewById(R.id.zhuanji_count1);
                viewHolder.zhuanji_play = (ImageView) convertView.findViewById(R.id.zhuanji_play);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(zhibolist.get(position).getName());
        // With no logo URL, any pending load for this recycled ImageView is cancelled and the
        // image cleared, so a late download for the cell's previous item cannot appear.
        if(!StringUtils.isEmpty(zhibolist.get(position).getLogoUrl()))
            imageLoader.displayImage(zhibolist.get(position).getLogoUrl(), viewHolder.image, option);
        else {
            imageLoader.cancelDisplayTask(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }

        // The listener is rebuilt on every bind so a recycled cell reports its current position.
        // The whole cell, not the button, is passed so the caller can read the cell's coordinates.
        final View tempV = convertView;
        final int pos = position;
        viewHolder.zhuanji_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap is dropped when the device check fails or no callback has been set.
                if(DeviceState.isDeviceState(context)){
                    if(zjPlay != null)
                        zjPlay.play(pos, tempV);
                }
            }
        });

        viewHolder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
        // The count is cleared on every bind, so a recycled cell never shows leftover text.
        viewHolder.count.setText("");

        return convertView;
    }

    public int getCount() {
        return zhibolist.size();
    }

    public Object getItem(int arg0) {
        return zhibolist.get(arg0);
    }




    private final class ViewHolder {
        public TextView name;
        public ImageView image;
        public TextView count;
        public ImageView zhuanji_play;
    }

    /**
     * Play-button callback: pos indexes the adapter's list, and view is the tapped cell.
     */
    public interface IZhuanJiPaly {
        void play(int pos, View view);
    }
}
