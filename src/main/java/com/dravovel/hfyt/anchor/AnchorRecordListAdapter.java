/*
 * Adapter over the shared Constants.curSongList, read live rather than copied, so it changes only
 * when the list changes and the activity calls notifyDataSetChanged. A row whose radio URL equals
 * that of Constants.curSong is highlighted and shows a play icon. That icon animates only while
 * Constants.curSoundBox reports "PLAYING".
 */
package com.dravovel.hfyt.anchor;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;

public class AnchorRecordListAdapter extends BaseAdapter {
 Context context;
 LayoutInflater inflater;
 
 public AnchorRecordListAdapter(Context context){
  this.context = context;
  inflater = LayoutInflater.from(context);
 }
 @Override
 public int getCount() {
  return Constants.curSongList.size();
 }

 @Override
 public Object getItem(int position) {
  // Returns the position itself, not the song object.
  return position;
 }

 @Override
 public long getItemId(int position) {
  return position;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
	 if (convertView == null) {  
         convertView = inflater.inflate(R.layout.record_list_item, parent, false);
     }
	 // The holder is created once per recycled view, but its views are still looked up on every
	 // call.
	 ProgramListviewHolder holder = (ProgramListviewHolder) convertView.getTag();
	 if(holder == null){
		 holder = new ProgramListviewHolder();
         convertView.setTag(holder);
     }
	 holder.name = (TextView) convertView.findViewById(R.id.record_list_name);
	 holder.name.setText(Constants.curSongList.get(position).getRecordName());

	 holder.play = (ImageView) convertView.findViewById(R.id.record_list_play);
	 // Rows are matched by radio URL, so each item's URL and Constants.curSong must be non-null,
	 // and items that share a URL are all highlighted.
	 if(Constants.curSongList.get(position).getRadioUrl().equals(Constants.curSong.getRadioUrl())){
		 holder.name.setTextColor(context.getResources().getColor(R.color.button_color));
		 holder.play.setVisibility(View.VISIBLE);
		 holder.play.setBackgroundResource(R.drawable.animation1);
		 if(Constants.curSoundBox.getState().equals("PLAYING")){
			 animationDrawable = (AnimationDrawable) holder.play.getBackground();
			 animationDrawable.setOneShot(false);
			 animationDrawable.start();
		 }
	 }else{
		 // -1 as an ARGB int is opaque white.
		 holder.name.setTextColor(-1);
		 holder.play.setVisibility(View.GONE);
	 }
	 
  return convertView;
 }
 
 /**
  * One field shared by all rows; it keeps only the most recently started animation.
  */
 AnimationDrawable animationDrawable;
 static class ProgramListviewHolder {
  TextView name;
  ImageView play;
 }

}
