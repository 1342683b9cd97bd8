/*
 * Binds a list of SingleSong records to list rows. Each row shows a cover image loaded through
 * ImageLoader, a title and four counters, and its "more" icon opens RecordListMoreActivity with
 * the record's fields as extras. The list is held by reference, so the owner changes it in place
 * and calls notifyDataSetChanged. getCount reads its size on each pass, and the row holder rides
 * in each view's tag so recycled rows keep it.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.SingleSong;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllRecordAdapter extends BaseAdapter{

	Context context;
	private LayoutInflater inflater;
	List<SingleSong> allRecords;
	private ImageLoader imageLoader;
	/**
	 * Groups one row's child views; an instance is stored as the row view's tag at the end of
	 * getView.
	 */
	public final class programViewHolder {
		public ImageView myprogramlist_head;
		public TextView myprogramlist_tittle;
	
		public TextView listencount_text;
		public TextView lovecount_text;
		public TextView parsecount_text;
		public TextView commentcount_text;
		public ImageView myprogramlist_more ;

	}
	
	/**
	 * The list is stored as given, not copied, so items the caller adds or clears show up after
	 * notifyDataSetChanged.
	 */
	public AllRecordAdapter(Context context,List<SingleSong> allRecords) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.allRecords = allRecords;
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return allRecords.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the SingleSong; code that needs the record
		// must index the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		programViewHolder programHolder;
		// Inflates only when no recycled row is offered; attachToRoot is false so the parent's
		// layout params apply without adding the view twice.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myprogramlist_item, parent, false);
		}
		// A recycled row already carries the holder set at the end of this method, while a freshly
		// inflated one has no tag and gets a new holder; the views are still looked up again on
		// every call.
		programHolder = (com.dravovel.hfyt.choiceness.AllRecordAdapter.programViewHolder) convertView.getTag();
		if (programHolder == null) {
			programHolder = new programViewHolder();
		}
		programHolder.myprogramlist_head = (ImageView) convertView.findViewById(R.id.myprogramlist_head);
		programHolder.myprogramlist_tittle= (TextView) convertView.findViewById(R.id.myprogramlist_tittle);
		// The arrow belongs to the shared item layout and is hidden in every row of this list.
		convertView.findViewById(R.id.favorite_item_arrows).setVisibility(View.GONE);
		programHolder.listencount_text= (TextView) convertView.findViewById(R.id.listencount_text);
		programHolder.lovecount_text= (TextView) convertView.findViewById(R.id.lovecount_text);
		programHolder.parsecount_text= (TextView) convertView.findViewById(R.id.parsecount_text);
		programHolder.commentcount_text= (TextView) convertView.findViewById(R.id.commentcount_text);
		programHolder.myprogramlist_more=(ImageView) convertView.findViewById(R.id.myprogramlist_more);
		
		// Images are cached both in memory and on disk, so scrolling back to a row does not
		// refetch its cover; the options object is rebuilt on each call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).build();
		 
		 imageLoader.displayImage(
				 allRecords.get(position).getCoverUrl(),
				 programHolder.myprogramlist_head, 
		 options);
		 programHolder.myprogramlist_tittle.setText(allRecords.get(position).getRecordName());
		 programHolder.listencount_text.setText(allRecords.get(position).getListenTimes());
		 programHolder.lovecount_text.setText(allRecords.get(position).getCollectTimes());
		 programHolder.parsecount_text.setText(allRecords.get(position).getLikeTimes());
		 programHolder.commentcount_text.setText(allRecords.get(position).getReplyTimes());
		 // The listener is replaced on every bind and captures the final position, so a click
		 // reads whatever record sits at that index in the list when the click happens.
		 programHolder.myprogramlist_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	 Intent intent=new Intent(context,RecordListMoreActivity.class);
		    	 intent.putExtra("recordId", allRecords.get(position).getRecordId());
		    	 intent.putExtra("recordName", allRecords.get(position).getRecordName());
		    	 intent.putExtra("recordContent", allRecords.get(position).getRecordContent());
		    	 intent.putExtra("listenTimes", allRecords.get(position).getListenTimes());
		    	 intent.putExtra("collectTimes", allRecords.get(position).getCollectTimes());
		    	 intent.putExtra("likeTimes", allRecords.get(position).getLikeTimes());
		    	 intent.putExtra("replyTimes", allRecords.get(position).getReplyTimes());
		    	 intent.putExtra("ifcollect", allRecords.get(position).getIfcollect());
		    	 intent.putExtra("anchorId", allRecords.get(position).getAnchorId());
		    	 intent.putExtra("musicType", allRecords.get(position).getMusicType());
		    	 intent.putExtra("coverUrl", allRecords.get(position).getCoverUrl());
		    	 intent.putExtra("radioUrl", allRecords.get(position).getRadioUrl());
		    	 // This flag is always true when the detail screen is opened from this list.
		    	 intent.putExtra("hideDeleteFavor", true);
		    		context.startActivity(intent);
			}
			});
		convertView.setTag(programHolder);
		return convertView;
		
	}

}
