/*
 * Turns a caller-supplied list of drafts into rows, each showing a head image, title and status.
 * Each row also has a more button that opens PugcMoreActivity for that draft. The adapter keeps
 * the caller's list reference, so the row count follows whatever that list holds when the list
 * view refreshes.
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

import java.util.List;

/**
 * 节目草稿适配器
 *
 */
public class ProgramDraftAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	Context context;
	private List<MyRadioStationActivity.draftItem> programdraft;
	private ImageLoader imageLoader;
	
	public ProgramDraftAdapter(Context context, List<MyRadioStationActivity.draftItem> programdraft) {
		this.context = context;
		this.programdraft = programdraft;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return programdraft.size();
	}

	/**
	 * Returns the position itself, not the draft, so callers must index the list themselves.
	 */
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
		
		// A recycled row carries its holder in its tag, and a new row gets a fresh holder. The
		// child views are looked up again on every call, and the holder is stored back on the row
		// at the end.
		View curView = convertView;
		if (curView == null) {
			curView = inflater.inflate(R.layout.myprogramdraft_item, parent, false);
		}
		programViewHolder programHolder = (programViewHolder) curView.getTag();
		if (programHolder == null) {
			programHolder = new programViewHolder();
		}
		programHolder.myprogramdraft_head = (ImageView) curView.findViewById(R.id.myprogramdraft_head);
		programHolder.myprogramdraft_tittle = (TextView) curView.findViewById(R.id.myprogramdraft_tittle);
		programHolder.myprogramdraft_more = (ImageView) curView.findViewById(R.id.myprogramdraft_more);
		programHolder.myprogramdraft_status = (TextView) curView.findViewById(R.id.myprogramdraft_status);
		
		imageLoader.displayImage(programdraft.get(position).getHeadimg(), programHolder.myprogramdraft_head);
		programHolder.myprogramdraft_tittle.setText(programdraft.get(position).getTittle());
		programHolder.myprogramdraft_status.setText(programdraft.get(position).getStatus());
		
		programHolder.myprogramdraft_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends program false with the row position and that draft's status. Because
				// position is final, the click listener can capture it.
				Intent intent = new Intent(context, PugcMoreActivity.class);
				intent.putExtra("program", false);
				intent.putExtra("position", position);
				intent.putExtra("status", programdraft.get(position).getStatus());
				context.startActivity(intent);
			}
		});
		curView.setTag(programHolder);
		return curView;
	}
	
	//节目表 view
	public final class programViewHolder {

		public ImageView myprogramdraft_head;
		public TextView myprogramdraft_tittle;
		public TextView myprogramdraft_status;
		public ImageView myprogramdraft_more;
	}

}
