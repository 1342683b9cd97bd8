/*
 * Adapts the topic list to ListView rows that show a title, a posting date, a comment count and a
 * cover image. It reads the list given to its constructor on every call, so the owner changes that
 * list and calls notifyDataSetChanged to refresh. getView reuses recycled rows through a
 * ViewHolder kept in each row's tag, so findViewById runs only when a row is first inflated.
 */
package com.dravovel.hfyt.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.loadimg.imagecache.ImageCache;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class TopicListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ImageCache imageCache;
	/**
	 * Held by reference, not copied, so getCount and getView follow changes made to the caller's
	 * list.
	 */
	private List<TopicObject> tlist;
	public TopicListAdapter(Context cxt, List<TopicObject> tlist){
       this.context = cxt;
       this.tlist = tlist;
       inflater = LayoutInflater.from(context);
       imageCache = ImageCache.getInstance(context);
	}
    @Override
    public int getCount() {
	   return tlist.size();
    }

    @Override
    public Object getItem(int position) {
	   return tlist.get(position);
    }

    @Override
    public long getItemId(int position) {
	   // The row position doubles as the item id, so an id changes whenever items are inserted or
	   // removed before it.
	   return position;
    }

    public final class ViewHolder {
        public TextView topicTitleTxt;
        public TextView topicTimeTxt;
        public TextView topicNumTxt;
        public ImageView topicImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	   ViewHolder vh;
       if (convertView == null) {
	      vh = new ViewHolder();
	      convertView = inflater.inflate(R.layout.topic_list_item, null);
	      vh.topicTitleTxt = (TextView)convertView.findViewById(R.id.topic_list_title_txt);
	      vh.topicTimeTxt = (TextView)convertView.findViewById(R.id.topic_list_time_txt);
	      vh.topicNumTxt = (TextView)convertView.findViewById(R.id.topic_list_num_txt);
	      vh.topicImg = (ImageView)convertView.findViewById(R.id.topic_list_pic);
	      // The holder saved here is what the else branch reads back when ListView hands in a
	      // recycled row.
	      convertView.setTag(vh);
       }else{
	      vh = (ViewHolder)convertView.getTag();
       }
       vh.topicTitleTxt.setText(tlist.get(position).getTitle());

       // Keeps only the part before the first space and swaps each '-' for '.', so 'yyyy-MM-dd
       // HH:mm' becomes 'yyyy.MM.dd'; the value must contain a space, since indexOf gives -1
       // otherwise and substring throws.
       String date = tlist.get(position).getCreateTime().trim();
       String dStr = date.substring(0, date.indexOf(" "));
       if(dStr.contains("-")){
    	   dStr = dStr.replace("-", ".");
       }
       vh.topicTimeTxt.setText("发表时间："+dStr);
       vh.topicNumTxt.setText(tlist.get(position).getCommentCount()+"评论");
       // The placeholder drawable is shown while the cover loads; rows with an empty cover skip
       // the image call.
       if(!StringUtils.isEmpty(tlist.get(position).getCover()))
    	   imageCache.displayImage(vh.topicImg, tlist.get(position).getCover(), R.drawable.topic_small_img);
       return convertView;
    }
    
   
}
