/*
 * Binds event items to rows of eventlist_adapter_item. The cover is loaded asynchronously through
 * Universal Image Loader, with a placeholder drawable and memory and disk caching. The text shows
 * the title, a date range trimmed by getDateStr and the comment count. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package com.dravovel.hfyt.eventlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class EventListAdapter extends BaseAdapter 
{
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imgLoader = ImageLoader.getInstance();
	private ArrayList<EventListItem> items;
	private DisplayImageOptions option;
	
	public EventListAdapter(Context context, ArrayList<EventListItem> items){
		this.context = context;
		// The list is kept by reference, not copied, which is why the activity builds a new
		// adapter when it receives a new list.
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
		option = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_play)          //设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.default_play)  //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.default_play)       //设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
        .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		// Initialises the shared singleton loader with default settings each time an adapter is
		// constructed.
		imgLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in the view's tag is reused.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.eventlist_adapter_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.eventlist_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.eventlist_item_title);
			holder.summary = (TextView)convertView.findViewById(R.id.eventlist_item_summary);
			holder.commentNum = (TextView)convertView.findViewById(R.id.eventlist_comment_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A null cover is never passed to the loader.
		if(items.get(position).getCover()!=null){
			imgLoader.displayImage(items.get(position).getCover(), holder.img, option);
		}
		holder.title.setText(items.get(position).getTitle());
		String startDate = getDateStr(items.get(position).getStartDate());
		String endDate = getDateStr(items.get(position).getEndDate());
		// Renders the label, then the start date, a hyphen and the end date, each already trimmed
		// to the Y.M.D form.
		String dateStr = "活动时间："+startDate+"-"+endDate;
		holder.summary.setText(dateStr);
		holder.commentNum.setText(items.get(position).getCommentCount()+"评论");
		return convertView;
	}

	/**
	 * Keeps the text before the first space and turns hyphens into dots, so a value shaped like
	 * Y-M-D h:m becomes Y.M.D. The input must contain a space, since indexOf would give -1 and
	 * substring would throw.
	 */
	private String getDateStr(String date) {
		String retDate = date.substring(0, date.indexOf(" "));
		if(retDate.contains("-")){
			retDate = retDate.replace("-", ".");
		}
		return retDate;
	}

	//内部类，缓存列表项视图
	private final class ViewHolder{
		public ImageView img;
		public TextView title;
		public TextView summary;
		public TextView commentNum;
	}
}
