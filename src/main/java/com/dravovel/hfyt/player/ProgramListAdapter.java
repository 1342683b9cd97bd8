/*
 * Binds schedule items to rows, showing name and "start-end" time. The item flagged current gets
 * distinct colours and a play indicator, which animates while its playing flag is set. It reads
 * the list it was constructed with, so rows reflect changes made to that list by its owner once
 * the owner calls notifyDataSetChanged.
 */
package com.dravovel.hfyt.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The same list object the caller passed in. It is not copied.
	 */
	List<ProgramListParseUtil.ProgramListItem> programList;
	/**
	 * Holds the most recently started indicator animation.
	 */
	private AnimationDrawable animationDrawable = null;
	public ProgramListAdapter(Context context,List<ProgramListParseUtil.ProgramListItem> programList) {
		inflater = LayoutInflater.from(context);
		this.programList = programList;
	}

	@Override
	public int getCount() {
		return programList.size();
	}

	@Override
	public Object getItem(int position) {
		return programList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
    public boolean isEnabled(int position) {
        return false;
    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View curView = convertView;
		ProgramListviewHolder holder;
		if (curView == null) {
			curView = inflater.inflate(R.layout.program_list_item, parent, false);
		}
		// A freshly inflated view has no holder yet. Views are looked up again on each bind
		// regardless.
		holder = (ProgramListviewHolder) curView.getTag();
		if (holder == null) {
			holder = new ProgramListviewHolder();
			curView.setTag(holder);
		}
		holder.name = (TextView) curView.findViewById(R.id.program_list_name);
		holder.name.setText(programList.get(position).getname());
		holder.time = (TextView) curView.findViewById(R.id.program_list_time);
		holder.time.setText(programList.get(position).getstartTime()+"-"+programList.get(position).getendTime());
		holder.play = (ImageView) curView.findViewById(R.id.program_list_play);
		// The current program gets one colour for both name and time and always shows the play
		// indicator.
		if(programList.get(position).getbCurrent()){
			holder.name.setTextColor(0xff30c17b);
			holder.time.setTextColor(0xff30c17b);
			holder.play.setVisibility(View.VISIBLE);
			if(programList.get(position).getbPlaying()){
				holder.play.setVisibility(View.VISIBLE);
				// The animation resource is set as the background and then cast, so animation1
				// must be an animation-list. Turning off one-shot makes it loop.
				holder.play.setBackgroundResource(R.drawable.animation1);
				animationDrawable = (AnimationDrawable) holder.play.getBackground();
				animationDrawable.setOneShot(false);
				animationDrawable.start();
			}else{
				// Stops an animation left running by a recycled row before clearing the
				// background.
				if(holder.play.getBackground() instanceof AnimationDrawable){
					((AnimationDrawable) holder.play.getBackground()).stop();
				}
				holder.play.setBackgroundResource(0);
			}
		}else{
			holder.name.setTextColor(0xff434343);
			holder.time.setTextColor(0xff999999);
			// Non-current rows hide the indicator but leave its background unchanged.
			holder.play.setVisibility(View.GONE);
		}
		return curView;
	}
	static class ProgramListviewHolder {
		TextView name;
		TextView time;
		ImageView play;
	}
}
