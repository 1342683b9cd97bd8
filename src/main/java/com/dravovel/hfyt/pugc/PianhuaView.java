/*
 * Renders the clips of the selected MusicRecordActivity.advList entry as tappable HalfCircleView
 * labels and plays one clip at a time. init inflates the layout and measures the screen width;
 * setIndex and setLeftMargin choose the entry and the pointer image offset. redrawView then
 * rebuilds the labels and packs them greedily into up to five row layouts by text width. Tapping a
 * label plays its URL through one shared MediaPlayer. The label's tag ("0" or "1") and its fill
 * show which one is playing, and mediaState guards the asynchronous prepare.
 */
package com.dravovel.hfyt.pugc;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class PianhuaView extends LinearLayout{

	/**
	 * Usable row width in pixels. The 720 default is replaced in init by the display width minus
	 * 40.
	 */
	int itemWidth = 720;
	MusicRecordActivity activity;
	public PianhuaView(Context context) {
		super(context);
	}

	public PianhuaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	LinearLayout pianhua_layout1,pianhua_layout2,pianhua_layout3,pianhua_layout4,pianhua_layout5;
	ImageView pianhua_image;
	/**
	 * Must run before redrawView or clickHalfCircleView, because both use the row layouts and the
	 * activity reference set here.
	 */
	public void init(MusicRecordActivity activity){
		this.activity = activity;
		// With a non-null parent, inflate attaches the layout and returns this view itself, so
		// hiding view hides the whole panel.
		view = LayoutInflater.from(activity).inflate(R.layout.pianhua, this);
		pianhua_layout1 = (LinearLayout) findViewById(R.id.pianhua_layout1);
		pianhua_layout2 = (LinearLayout) findViewById(R.id.pianhua_layout2);
		pianhua_layout3 = (LinearLayout) findViewById(R.id.pianhua_layout3);
		pianhua_layout4 = (LinearLayout) findViewById(R.id.pianhua_layout4);
		pianhua_layout5 = (LinearLayout) findViewById(R.id.pianhua_layout5);
		pianhua_image = (ImageView) findViewById(R.id.pianhua_image);
		findViewById(R.id.pianhua_up).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				pauseMusic();
			}
		});
		
		@SuppressWarnings("deprecation")
		WindowManager windowManager =(WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        itemWidth = windowManager.getDefaultDisplay().getWidth()-40;
	}
	
	/**
	 * Resolved while the object is constructed; each label is twice this height.
	 */
	int textLength = getResources().getDimensionPixelSize(R.dimen.fourteen_text_size);
	
	/**
	 * Selects which advList entry redrawView draws; set it before calling redrawView.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getLeftMargin() {
		return leftMargin;
	}
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	List<HalfCircleView> viewList = new ArrayList<HalfCircleView>();
	int index = 0;
	int leftMargin = 0;
	/**
	 * Returns early when the entry has no clip list. Otherwise it stops playback and empties and
	 * hides all five rows, so repeated calls never duplicate labels.
	 */
	public void redrawView(Context context){
		if (MusicRecordActivity.advList.get(index).getMovieClipList()==null) {
			return;
		}
				
		pauseMusic();
		
		viewList.clear();
		pianhua_layout1.setVisibility(View.GONE);
		pianhua_layout1.removeAllViews();
		pianhua_layout2.setVisibility(View.GONE);
		pianhua_layout2.removeAllViews();
		pianhua_layout3.setVisibility(View.GONE);
		pianhua_layout3.removeAllViews();
		pianhua_layout4.setVisibility(View.GONE);
		pianhua_layout4.removeAllViews();
		pianhua_layout5.setVisibility(View.GONE);
		pianhua_layout5.removeAllViews();
		// Each label starts with tag "0" (not playing). Its width is its text width and its
		// margins are 15 on each side, which is the +30 used when packing.
		for (int i = 0; i < MusicRecordActivity.advList.get(index).getMovieClipList().size(); i++) {
			final HalfCircleView curView = new HalfCircleView(context);
			curView.setTag("0");
			curView.settextStr(MusicRecordActivity.advList.get(index).getMovieClipList().get(i).getMovieClipName());
			LayoutParams curLayoutParams = new LayoutParams(
					CommonTools.getWidthByString(getContext(), MusicRecordActivity.advList.get(index).getMovieClipList().get(i).getMovieClipName()), textLength * 2);
			curView.setLayoutParams(curLayoutParams);
			curLayoutParams.setMargins(15, 15, 15, 15);
			// Copied into a final local so each click handler passes its own position in viewList.
			final int curIndex = i;
			final String playUrl = MusicRecordActivity.advList.get(index).getMovieClipList().get(i).getMovieClipUrl();
			curView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickHalfCircleView(curIndex,playUrl);
				}
			});
			viewList.add(curView);
		}
		
		int curTotalWidth = 0;
		int curIndex = 0;
		int startIndex = 0;
		// Greedy packing. With itemWidth 680 and widths plus 30 of 300, 300 and 200, the total
		// reaches 800 at the third label, so row 0 gets labels 0..1 and row 1 starts at label 2
		// with 200. Row 1 is flushed when the last index is reached.
		for (int i = 0; i < MusicRecordActivity.advList.get(index).getMovieClipList().size(); i++) {
			curTotalWidth += CommonTools.getWidthByString(getContext(), MusicRecordActivity.advList.get(index).getMovieClipList().get(i).getMovieClipName())+30;
			if (curTotalWidth>itemWidth) {
				addViewTolayout(curIndex,startIndex,i - 1);
				curIndex++;
				curTotalWidth = CommonTools.getWidthByString(getContext(), MusicRecordActivity.advList.get(index).getMovieClipList().get(i).getMovieClipName())+30;
				startIndex = i;
			}
			// The last label always flushes the row in progress, because no later overflow would
			// trigger it.
			if (i==viewList.size()-1) {
				addViewTolayout(curIndex,startIndex,i);
			}
		}
		
		// Moves the pointer image horizontally by the value from setLeftMargin.
		LayoutParams layoutParams1 = (LayoutParams) pianhua_image.getLayoutParams();
		layoutParams1.leftMargin = leftMargin;
		pianhua_image.setLayoutParams(layoutParams1);
		
		view.invalidate();
	}
	
	/**
	 * A single player serves every label. mediaState is 0 initially, 1 while preparing, 2 once
	 * started and 3 after pauseMusic.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	int mediaState = 0;
	/**
	 * Rows 0 to 4 map to the five layouts. Any higher row index matches no branch, so those labels
	 * are not added. Children are inserted in order at positions 0 and up.
	 */
	public void addViewTolayout(int layoutIndex,int startIndex,int lastIndex){
		if (layoutIndex==0) {
			pianhua_layout1.setVisibility(View.VISIBLE);
			for (int i = startIndex; i <= lastIndex; i++) {
				pianhua_layout1.addView(viewList.get(i),i-startIndex);
			}
		}
		if (layoutIndex==1) {
			pianhua_layout2.setVisibility(View.VISIBLE);
			for (int i = startIndex; i <= lastIndex; i++) {
				pianhua_layout2.addView(viewList.get(i),i-startIndex);
			}
		}
		if (layoutIndex==2) {
			pianhua_layout3.setVisibility(View.VISIBLE);
			for (int i = startIndex; i <= lastIndex; i++) {
				pianhua_layout3.addView(viewList.get(i),i-startIndex);
			}
		}
		if (layoutIndex==3) {
			pianhua_layout4.setVisibility(View.VISIBLE);
			for (int i = startIndex; i <= lastIndex; i++) {
				pianhua_layout4.addView(viewList.get(i),i-startIndex);
			}
		}
		if (layoutIndex==4) {
			pianhua_layout5.setVisibility(View.VISIBLE);
			for (int i = startIndex; i <= lastIndex; i++) {
				pianhua_layout5.addView(viewList.get(i),i-startIndex);
			}		
		}
	}
	
	/**
	 * Toggles the tapped label: tag "0" starts its clip, and tag "1" stops playback. Every other
	 * label that is playing is reset to unfilled.
	 */
	public void clickHalfCircleView(int index,String playUrl){
		for (int i = 0; i < viewList.size(); i++) {
			
			if (i==index) {
				if (viewList.get(i).getTag().equals("0")) {
					
					// While the activity is recording, or its mediaState is 1 or 5, a toast is
					// shown and the method returns at once, leaving all labels as they were.
					if (activity.clsOscilloscope.bRecording()) {
						Toast.makeText(activity, "正在录音，不可试听片花", Toast.LENGTH_SHORT).show();
						return;
					}else if (activity.mediaState==1) {
						Toast.makeText(activity, "正在试听录音，不可试听片花", Toast.LENGTH_SHORT).show();
						return;
					}else if (activity.mediaState==5) {
						Toast.makeText(activity, "正在试听音乐，不可试听片花", Toast.LENGTH_SHORT).show();
						return;
					}
					final int curIndex = i;
					try{					
						// reset lets the same player take a new data source whatever state it was
						// left in.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(playUrl);
						mediaPlayer.prepareAsync();
						// onPrepared starts playback only if mediaState is still 1. A pauseMusic
						// call during preparation sets 3, so the clip then never starts.
						mediaState = 1;				
						mediaPlayer.setOnPreparedListener(new OnPreparedListener(){
							public void onPrepared(MediaPlayer arg0) {
								if (mediaState==1) {
									mediaState = 2;
									mediaPlayer.start();
									viewList.get(curIndex).setbFill(true);
									viewList.get(curIndex).setTag("1");
									viewList.get(curIndex).invalidate();	
								}
							}
						});
						
						// When the clip ends, the completion listener unfills the label that was
						// playing.
						mediaPlayer.setOnCompletionListener(completionListener);
					}catch(Exception e){}
				}else {
					viewList.get(i).setbFill(false);
					viewList.get(i).setTag("0");
					viewList.get(i).invalidate();
					pauseMusic();
				}
			}else {
				// Ensures at most one label shows as playing.
				if (viewList.get(i).getTag().equals("1")) {
					viewList.get(i).setbFill(false);
					viewList.get(i).setTag("0");
					viewList.get(i).invalidate();
				}
			}
		}		
	}

	/**
	 * stop is called only in state 2 (started). The state always becomes 3, and every label with
	 * tag "1" is cleared.
	 */
	public void pauseMusic(){
		if (mediaState==2) {
			mediaPlayer.stop();
		}
		mediaState = 3;
		for (int i = 0; i < viewList.size(); i++) {
			if (viewList.get(i).getTag().equals("1")) {
				viewList.get(i).setbFill(false);
				viewList.get(i).setTag("0");
				viewList.get(i).invalidate();
			}
		}
	}	
	
	View view;
	/**
	 * Clears the playing label when the clip ends; mediaState is left unchanged.
	 */
	OnCompletionListener completionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			for (int i = 0; i < viewList.size(); i++) {
				if (viewList.get(i).getTag().equals("1")) {
					viewList.get(i).setbFill(false);
					viewList.get(i).setTag("0");
					viewList.get(i).invalidate();
				}
			}		
		} 	
	};
}
