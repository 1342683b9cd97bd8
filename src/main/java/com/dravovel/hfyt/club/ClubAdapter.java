/*
 * Binds the activity's list of club goods to rows of the vip_list layout. It keeps the same List
 * instance the activity fills, so counts and rows follow that list after notifyDataSetChanged.
 * Each row shows a picture loaded through Universal Image Loader, a member badge, title, synopsis
 * and price.
 */
package com.dravovel.hfyt.club;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ClubAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ClubActivity.clubStarWare> clubStarWareList;
    private DisplayImageOptions option;
    private ImageLoader imgLoader;

    public ClubAdapter(Context context, List<ClubActivity.clubStarWare> clubStarWareList){
        inflater = LayoutInflater.from(context);
        this.clubStarWareList = clubStarWareList;
        imgLoader = ImageLoader.getInstance();
        // The shared loader is initialized with default settings each time an adapter is built.
        imgLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Pictures are cached in memory and on disk and decoded as RGB_565, which uses two bytes
        // per pixel instead of four.
        option = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    @Override
    public int getCount() {
        return clubStarWareList.size();
    }
    @Override
    public Object getItem(int position) {
        return clubStarWareList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when rows are inserted before them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a view is inflated only when none is passed in, and its child views
        // are cached in a ViewHolder stored as the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.vip_list, null);
            viewHolder.starware_picture = (ImageView) convertView.findViewById(R.id.starware_picture);
            viewHolder.starware_club = convertView.findViewById(R.id.starware_club);
            viewHolder.starware_title = (TextView) convertView.findViewById(R.id.starware_title);
            viewHolder.starware_synopsis = (TextView) convertView.findViewById(R.id.starware_synopsis);
            viewHolder.starware_price = (TextView) convertView.findViewById(R.id.starware_price);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(!StringUtils.isEmpty(clubStarWareList.get(position).getPicture())){
            imgLoader.displayImage( clubStarWareList.get(position).getPicture(), viewHolder.starware_picture,option);
        }else{
            // Cancelling the pending load on a recycled ImageView keeps an earlier row's picture
            // from arriving after the view is cleared.
            imgLoader.cancelDisplayTask(viewHolder.starware_picture);
            viewHolder.starware_picture.setImageDrawable(null);
            viewHolder.starware_picture.setBackgroundResource(R.color.transparent);
        }
        // The badge shows for member goods (buyType "0"); INVISIBLE keeps its space, so rows line
        // up whether or not it shows.
        if(clubStarWareList.get(position).getBuyType()!=null&&clubStarWareList.get(position).getBuyType().equals("0")){
            viewHolder.starware_club.setVisibility(View.VISIBLE);
        }else{
            viewHolder.starware_club.setVisibility(View.INVISIBLE);
        }

        viewHolder.starware_title.setText(clubStarWareList.get(position).getTitle());
        viewHolder.starware_synopsis.setText(clubStarWareList.get(position).getSynopsis());
        viewHolder.starware_price.setText(clubStarWareList.get(position).getPrice());
        return convertView;
    }
    private final class ViewHolder {
        public ImageView starware_picture;
        public View starware_club;
        public TextView starware_title;
        public TextView starware_synopsis;
        public TextView starware_price;
    }
}
