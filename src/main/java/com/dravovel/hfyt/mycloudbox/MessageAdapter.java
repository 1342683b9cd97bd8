/*
 * Renders MessagePo entries as rows with a title, a shortened update time and the content. The
 * list is held by reference, so the owning screen refills it in place and then notifies the
 * adapter. Rows are recycled through a ViewHolder kept in the tag.
 */
package com.dravovel.hfyt.mycloudbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<MessagePo> messagelist;
	private LayoutInflater inflater;
	private Context context;
	  public MessageAdapter(Context con, List<MessagePo> arr) 
	    {
		  
		    context=con;
			inflater = LayoutInflater.from(con);
			this.messagelist = arr;
		
	    }
	@Override
	public int getCount() {
		
		return messagelist.size();
	}

	@Override
	public Object getItem(int pos) {
		
		return messagelist.get(pos);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder = null;

	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.message_adapter, null);
	            holder.titleTxt = (TextView)convertView.findViewById(R.id.message_title_txt);
	            holder.timeTxt = (TextView)convertView.findViewById(R.id.message_time_txt);
	            holder.messageTxt=(TextView)convertView.findViewById(R.id.message_content_txt);
	            convertView.setTag(holder); 
	            
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        holder.titleTxt.setText(messagelist.get(position).getTitle());
	        String str=messagelist.get(position).getUpdateTime();
	        // The time stays empty when the update time is null or lacks a '-' or a ':'.
	        String time = "";
	        if (null != str && str.contains("-") && str.contains(":")) {
	        	// The text runs from just after the first '-' up to the last ':', both excluded. A
	        	// value shaped like "Y-M-D h:m:s" becomes "M-D h:m", which drops the leading year
	        	// part and the seconds.
	        	time = str.substring(str.indexOf("-")+1, str.lastIndexOf(":"));
			}
	        holder.timeTxt.setText(time);
	        holder.messageTxt.setText(messagelist.get(position).getContent());
			return convertView;
	}
	 private final class ViewHolder {
		  public TextView titleTxt;
		  public TextView timeTxt;
		  public TextView messageTxt;
		 }
}
