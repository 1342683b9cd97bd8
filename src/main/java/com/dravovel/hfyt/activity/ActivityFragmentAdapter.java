/*
 * Binds a list of event items into ListView rows and reuses each inflated row through a holder
 * stored in its tag. The constructor builds image options that show a default drawable for empty
 * or failed cover URLs, and it initializes the shared ImageLoader singleton before any row
 * requests an image. getView fills the title, cover, rank marker, status badge and counts. It also
 * attaches click handlers: the comment control opens CommentActivity for the item, and the share
 * control builds a URL, hands it to the WeChat share helper and logs a share event. The adapter
 * keeps the caller's list by reference, so the owner changes that list in place and then calls
 * notifyDataSetChanged.
 */
package com.dravovel.hfyt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.comment.CommentActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.eventlist.EventListDataParseUtil.EventListItem;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.playpage.PlayWxShareUtil;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ActivityFragmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Same instance the caller passed in; the adapter never copies it, so in-place changes by the
	 * caller show up after notifyDataSetChanged.
	 */
	private ArrayList<EventListItem> list;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions option;

	public ActivityFragmentAdapter(Context context, ArrayList<EventListItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves cover memory;
		// covers are cached both in memory and on disk.
		option = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.event_default)
				.showImageOnFail(R.drawable.event_default).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader must be initialized before displayImage is called, so this runs before any
		// getView.
		loader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflate and look up child views only when no recycled row is offered; later binds read
		// the holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activityfragment_list, null);
			viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.image_bak = (ImageView) convertView.findViewById(R.id.image_bak);
			viewHolder.vip_mark = (ImageView) convertView.findViewById(R.id.vip_mark);
			viewHolder.event_item_event_status = (ImageView)convertView.findViewById(R.id.event_item_event_status);
			viewHolder.event_item_view_count = (TextView)convertView.findViewById(R.id.event_item_view_count);
			viewHolder.event_item_comment_count = (TextView)convertView.findViewById(R.id.event_item_comment_count);
			viewHolder.event_item_comment= convertView.findViewById(R.id.event_item_comment);
			viewHolder.event_item_share = convertView.findViewById(R.id.event_item_share);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text_name.setText(list.get(position).getTitle());
		// Clearing the drawable when there is no cover stops a recycled row from keeping the
		// previous item's image.
		if(!StringUtils.isEmpty(list.get(position).getcover())){
			loader.displayImage(list.get(position).getcover(), viewHolder.image_bak,option);
		}else{
			viewHolder.image_bak.setImageDrawable(null);
		}
		
		// Only a rank of exactly "1" shows the marker; every other case sets GONE so a recycled
		// row does not keep a stale marker.
		if(list.get(position).getrank()!=null && list.get(position).getrank().equals("1")){
			viewHolder.vip_mark.setVisibility(View.VISIBLE);
		}else{
			viewHolder.vip_mark.setVisibility(View.GONE);
		}
		

        //设置活动状态
        if (list.get(position).getStatus()!=null && list.get(position).getStatus().equals("2")) {
            // "2" selects the ongoing badge, "3" the over badge, and any other value, including
            // null, the not-started badge.
            viewHolder.event_item_event_status.setBackgroundResource(R.drawable.event_ongoing);
        } else if (list.get(position).getStatus()!=null && list.get(position).getStatus().equals("3")) {
            viewHolder.event_item_event_status.setBackgroundResource(R.drawable.event_over);
        } else {
            viewHolder.event_item_event_status.setBackgroundResource(R.drawable.event_not_start);
        }

		//设置浏览量
		viewHolder.event_item_view_count.setText(list.get(position).getPvcount());
		
		//设置评论量
		viewHolder.event_item_comment_count.setText(list.get(position).getcommentCount());
		
		// Listeners are replaced on every bind, so a recycled row always acts on the item at the
		// current position.
		viewHolder.event_item_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//点击评论按钮的响应
				// Sends the item id as correlateId and the item's content field under songNameStr.
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("correlateId", list.get(position).getId());
				intent.putExtra("type", "2");//内容类型是活动
				intent.putExtra("songNameStr", list.get(position).getconent());
				intent.putExtra("time", "123456");
				context.startActivity(intent);
			}
		});
		
		viewHolder.event_item_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// actType "" or "0" builds a detail URL on BaseAddr, and a logged-in user gets an
				// extra "/-1" segment (id 42 gives ".../radio/coampaign_detail/42/-1"); any other
				// actType shares the content field as the URL.
				String url="";
				if(list.get(position).getactType().equals("")||list.get(position).getactType().equals("0")){
					if(Constants.isLogin){
						url = HttpClentLinkNet.BaseAddr+"/radio/coampaign_detail/"+
                                list.get(position).getId()+"/" + "-1";
					}else{
						url = HttpClentLinkNet.BaseAddr+"/radio/coampaign_detail/"+list.get(position).getId();
					}
					
				}else{
					url=list.get(position).getconent();
				}
                // The cast means the adapter must be built with an Activity context for sharing to
                // work.
                PlayWxShareUtil.getInstance(context).wxWebShare((Activity)context,url,list.get(position).getcover(),list.get(position).getTitle(),"");
                //统计分享日志
                AppTracker.trackerBehaviorMessage(context, AppTracker.ActionType.SHARE,list.get(position).getTitle(),url,"","","","","","活动","");
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public TextView text_name;
		public ImageView image_bak;
		public  ImageView vip_mark;
		public   ImageView event_item_event_status;
		public TextView event_item_view_count;
		public  TextView event_item_comment_count;
		public View event_item_comment;
		public View event_item_share;
	}
}
