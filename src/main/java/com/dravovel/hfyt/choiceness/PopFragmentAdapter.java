/*
 * Builds a two-section ListView from two song lists: a header row, the hot songs, a second header
 * row, then the new songs. getCount, getItemViewType and getView use the same position arithmetic
 * based on hotRecords.size(), so the lists must not change between the adapter's count and its row
 * lookups. Header rows open AllRecordListActivity with bHot and musicType extras. Song rows are
 * built by getDefaultView, whose more icon opens RecordListMoreActivity with that song's fields.
 * Every call inflates a new view and ignores convertView.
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
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PopFragmentAdapter extends BaseAdapter {

    /**
     * Kept by reference: the owner clears and refills these same lists and then calls
     * notifyDataSetChanged, so the rows follow its data.
     */
    List<SingleSong> hotRecords,newRecords;
    Context context;
    private LayoutInflater inflater;
    private final ImageLoader imageLoader;
    /**
     * Passed on as the musicType extra to every activity this adapter launches.
     */
    String musicType;
	public PopFragmentAdapter(Context context, List<SingleSong> hotRecords, List<SingleSong> newRecords,String musicType) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.hotRecords = hotRecords;
		this.newRecords = newRecords;
		this.musicType = musicType;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Two header rows plus both lists. For example, 3 hot and 6 new songs give 11 rows, and
		// two empty lists still give 2 header rows.
		return hotRecords.size()+2+newRecords.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a SingleSong, so callers must index hotRecords or
		// newRecords directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		// One type for each row kind returned by getItemViewType: first header, hot song, second
		// header, new song.
		return 4;
	}
	@Override
	public int getItemViewType(int position) {
		// With 3 hot songs, position 0 is type 0, positions 1 to 3 are type 1, position 4 is type
		// 2, and position 5 onward is type 3.
		int p = position == 0 ? 0 : position <= hotRecords.size() ? 1 : position == hotRecords.size()+1 ? 2 : 3;
		return p;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if(position == 0){
			view = inflater.inflate(R.layout.hot_and_more, parent, false);
			((TextView)view.findViewById(R.id.hot_and_more_text)).setText("热门");
			view.findViewById(R.id.hot_and_more_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first header opens the full list with bHot true for this adapter's
					// musicType.
					Intent intent = new Intent(context,AllRecordListActivity.class);
					intent.putExtra("bHot",true);
					intent.putExtra("musicType",musicType);
					context.startActivity(intent);
				}
			});
		}else if(position <= hotRecords.size()){
			// Hot rows start at position 1, so subtracting 1 gives the index into hotRecords.
			int pos = position-1;
			view = getDefaultView(parent,pos,hotRecords);
		}else if(position == hotRecords.size() + 1){
			view = inflater.inflate(R.layout.hot_and_more, parent, false);
			((TextView)view.findViewById(R.id.hot_and_more_text)).setText("全部");
			view.findViewById(R.id.hot_and_more_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same target as the first header, but with bHot false.
					Intent intent = new Intent(context,AllRecordListActivity.class);
					intent.putExtra("bHot",false);
					intent.putExtra("musicType",musicType);
					context.startActivity(intent);
				}
			});
		}else{
			// Skips the first header, the hot songs and the second header. With 3 hot songs,
			// position 5 maps to newRecords index 0.
			int pos = position - hotRecords.size() - 2;
			view = getDefaultView(parent,pos,newRecords);
		}
		return view;
	}
	
	/**
	 * Inflates one song row and binds it to mRecordes at pos. pos must already be an index within
	 * that list, not an adapter position.
	 */
	private View getDefaultView(ViewGroup parent,final int pos,final List<SingleSong> mRecordes) {
		View curView = inflater.inflate(R.layout.myprogramlist_item, parent,false);
		ImageView myprogramlist_head = (ImageView) curView.findViewById(R.id.myprogramlist_head);
		TextView myprogramlist_tittle = (TextView) curView.findViewById(R.id.myprogramlist_tittle);
		ImageView myprogramlist_more = (ImageView) curView.findViewById(R.id.myprogramlist_more);
		TextView listencount_text = (TextView) curView.findViewById(R.id.listencount_text);
		TextView lovecount_text = (TextView) curView.findViewById(R.id.lovecount_text);
		TextView parsecount_text = (TextView) curView.findViewById(R.id.parsecount_text);
		TextView commentcount_text = (TextView) curView.findViewById(R.id.commentcount_text);
		
		// The cover is requested only when a URL is present, and it is cached in memory and on
		// disk. Otherwise the image view is left as inflated.
		if(StringUtils.isNotEmpty(mRecordes.get(pos).getCoverUrl())){
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			imageLoader.displayImage(mRecordes.get(pos).getCoverUrl(),myprogramlist_head, options);
		}
		myprogramlist_tittle.setText(mRecordes.get(pos).getRecordName());
		listencount_text.setText(mRecordes.get(pos).getListenTimes());
		lovecount_text.setText(mRecordes.get(pos).getCollectTimes());
		parsecount_text.setText(mRecordes.get(pos).getLikeTimes());
		commentcount_text.setText(mRecordes.get(pos).getReplyTimes());
		// The listener reads the song from mRecordes when it is clicked, not when the row is
		// bound.
		myprogramlist_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, RecordListMoreActivity.class);
				intent.putExtra("recordId", mRecordes.get(pos).getRecordId());
				intent.putExtra("recordName", mRecordes.get(pos).getRecordName());
				intent.putExtra("recordContent",mRecordes.get(pos).getRecordContent());
				intent.putExtra("listenTimes",mRecordes.get(pos).getListenTimes());
				intent.putExtra("collectTimes",mRecordes.get(pos).getCollectTimes());
				intent.putExtra("likeTimes",mRecordes.get(pos).getLikeTimes());
				intent.putExtra("replyTimes",mRecordes.get(pos).getReplyTimes());
				intent.putExtra("ifcollect",mRecordes.get(pos).getIfcollect());
				intent.putExtra("anchorId",mRecordes.get(pos).getAnchorId());
				intent.putExtra("musicType",musicType);
				intent.putExtra("coverUrl",mRecordes.get(pos).getCoverUrl());
				intent.putExtra("radioUrl",mRecordes.get(pos).getRadioUrl());
				// Always true when launched from this adapter.
				intent.putExtra("hideDeleteFavor",true);
				context.startActivity(intent);
				
			}
		});
		
		return curView;
	}
}
