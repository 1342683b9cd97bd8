/*
 * Turns the static MyRadioStationActivity.programlist into rows, each with a cover image, a title
 * and four counters, plus a more button that opens PugcMoreActivity for that program. The adapter
 * keeps no list of its own: getCount and getView read the shared list at call time. After the list
 * changes, the list view must be refreshed before its rows match. A row's position is its only
 * link to its program.
 */
package com.dravovel.hfyt.pugc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的节目适配器
 *
 */
public class ProgramListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	Context context;
	private ImageLoader imageLoader;
	
	public ProgramListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return MyRadioStationActivity.programlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Uses the same recycling scheme as the draft adapter: the holder lives in the view tag,
		// the child views are looked up again, and the holder is stored back at the end.
		View curView = convertView;
		if (curView == null) {
			curView = inflater.inflate(R.layout.programlist_item, parent, false);
		}
		programViewHolder programHolder = (programViewHolder) curView.getTag();
		if (programHolder == null) {
			programHolder = new programViewHolder();
		}
		programHolder.myprogramlist_head = (ImageView) curView.findViewById(R.id.myprogramlist_head);
		programHolder.myprogramlist_tittle = (TextView) curView.findViewById(R.id.myprogramlist_tittle);
		programHolder.myprogramlist_more = (ImageView) curView.findViewById(R.id.myprogramlist_more);
		programHolder.listencount_text = (TextView) curView.findViewById(R.id.listencount_text);
		programHolder.lovecount_text = (TextView) curView.findViewById(R.id.lovecount_text);
		programHolder.parsecount_text = (TextView) curView.findViewById(R.id.parsecount_text);
		programHolder.commentcount_text = (TextView) curView.findViewById(R.id.commentcount_text);
		
		imageLoader.displayImage(MyRadioStationActivity.programlist.get(position).getCoverUrl(), programHolder.myprogramlist_head);
		programHolder.myprogramlist_tittle.setText(MyRadioStationActivity.programlist.get(position).getRecordName());
		programHolder.listencount_text.setText(MyRadioStationActivity.programlist.get(position).getListenTimes());
		// lovecount_text shows collect times, and parsecount_text shows like times.
		programHolder.lovecount_text.setText(MyRadioStationActivity.programlist.get(position).getCollectTimes());
		programHolder.parsecount_text.setText(MyRadioStationActivity.programlist.get(position).getLikeTimes());
		programHolder.commentcount_text.setText(MyRadioStationActivity.programlist.get(position).getReplyTimes());
		
		programHolder.myprogramlist_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends program true and isRadio true with the position. Unlike draft rows, no
				// status is sent, because PugcMoreActivity can look up the program by position.
				Intent intent = new Intent(context, PugcMoreActivity.class);
				intent.putExtra("program", true);
				intent.putExtra("position", position);
				intent.putExtra("isRadio", true);
				context.startActivity(intent);
			}
		});
		
		curView.setTag(programHolder);
		return curView;
	}
	
	//节目表 view
	public final class programViewHolder {

		public ImageView myprogramlist_head;
		public TextView myprogramlist_tittle;
		public TextView listencount_text;
		public TextView lovecount_text;
		public TextView parsecount_text;
		public TextView commentcount_text;
		public ImageView myprogramlist_more;
	}

}
