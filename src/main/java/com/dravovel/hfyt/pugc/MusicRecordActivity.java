/*
 * Records up to three microphone segments, each capped at 600 ticks of 100 ms (60 s), into a draft
 * folder. The user can replay and trim each segment on a scrolling wave, preview a server-supplied
 * song list as one continuous track, drag markers onto the gaps between songs, and pick a clip
 * style. State lives in shared fields: curIndex picks the segment, curSecond1..3 hold segment
 * lengths in ticks, curRelativeSecond is the tick at the wave's centre, mediaState tracks mPlayer,
 * and bCut marks trim mode. Clicks change those fields and then call updateUIbyState, which
 * rewrites the string tags that onClick reads back to decide what each button does next. Handler
 * runnables poll the recorder and players on fixed periods, and two network calls fill the song
 * list and the style list. Leaving goes through GiveUpRecordActivity, whose result either writes
 * the draft files and uploads them or deletes the folder.
 */
package com.dravovel.hfyt.pugc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.TimerUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.DialogShow.ICheckedCallBack;
import com.dravovel.hfyt.view.DialogShow.IloginClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button wired in LoadFram, and onClick dispatches on the
 * view id.
 */
public class MusicRecordActivity extends CActivity implements OnClickListener{
	/**
	 * Shared by segment playback and song preview. It is released and nulled in onPause and
	 * recreated in onResume.
	 */
	private MediaPlayer mPlayer;
	
	/**
	 * The wave's width stands for a 120-tick (12 s) window whose centre is curRelativeSecond. A
	 * tick therefore sits at waveLeft + (tick - curRelativeSecond + 60) * width / 120.
	 */
	SurfaceView music_record_wave;

	/**
	 * Cursor line drawn over the wave. Its tag is "1" when shown and "0" when hidden, and other
	 * methods test the tag rather than the visibility.
	 */
	ImageView music_record_progress;
	/**
	 * recordtime and totaltime show cursor, handle or segment times in whole seconds (ticks / 10).
	 * nowtime and alltime belong to the song preview.
	 */
	TextView music_record_recordtime,music_record_totaltime,music_record_nowtime;
	TextView music_record_alltime;
	
	/**
	 * Markers laid over the dot row. Each holds an Integer tag that is copied from the dot it
	 * snaps to, and that tag is saved as the segment's position.
	 */
	ImageView music_record_first,music_record_second,music_record_third,music_record_adv;
	
	/**
	 * Up to five rows of style chips. PianhuaView n is shown under row n when a chip in that row
	 * is selected.
	 */
	LinearLayout music_record_layout1,music_record_layout2,music_record_layout3,music_record_layout4,music_record_layout5;
	PianhuaView music_record_pianhua1,music_record_pianhua2,music_record_pianhua3,music_record_pianhua4,music_record_pianhua5;
	
	/**
	 * Trim handles. Each handle's leftMargin plus half its width is the x of the trim start or end
	 * on the wave.
	 */
	ImageView music_record_cut_up,music_record_cut_down;
	LinearLayout music_record_point_layout;
	
	/**
	 * image1 is record, stop or cancel trim; image2 is play or pause the segment; image3 is enter
	 * trim or confirm trim; song_listen is preview play or pause. Tag "1" means disabled, "2"
	 * ready, "3" active, and "4" (image1 only) means cancel trim.
	 */
	ImageView music_record_image1,music_record_image2,music_record_image3,music_record_song_listen;
	TextView music_record_record_index;
	TextView music_record_next;
	SeekBar music_record_seekbar;
	View music_record_color;
	/**
	 * Absolute path of the draft folder. The segments are played from 1.mp3, 2.mp3 and 3.mp3 in
	 * it, and the save path writes its text files and cover here.
	 */
	public String curFolderName;
	
	Paint mPaint;
	AudioRecord audioRecord;
	/**
	 * Twice AudioRecord's minimum buffer size. It is passed both to the recorder and to
	 * clsOscilloscope.
	 */
	int recBufSize;
	/**
	 * Static, so it is shared by every instance of this activity. Each getadvList response
	 * replaces its contents, and curAdvIndex indexes into it.
	 */
	public static List<advItem> advList=new ArrayList<advItem>();
	/**
	 * Style chips kept in the same order as advList, so a chip's list position equals its advList
	 * index.
	 */
	List<HalfCircleView> viewList=new ArrayList<HalfCircleView>();
	/**
	 * Dots between consecutive songs, in order. The dot at list position k carries Integer tag
	 * k+1.
	 */
	List<ImageView> allBlackDot=new ArrayList<ImageView>();
	
	/**
	 * Sum of all song durations in milliseconds. It is also the preview seek bar's maximum.
	 */
	int totalmiliSeconds=0;
	/**
	 * Song currently loaded for preview, and a pending millisecond offset that preparedListener
	 * applies once and then clears.
	 */
	int curSongIndex=0;
	int seekmilisecond=0;
	/**
	 * Tick at the wave's centre. The value 60 puts tick 0 exactly at the wave's left edge, which
	 * is why trim mode clamps to 60 or more.
	 */
	int curRelativeSecond=60;
	/**
	 * True while the trim handles are active. It blocks segment switching and changes how play,
	 * drag and completion behave.
	 */
	boolean bCut=false;
	
	List<songItem> recordSongList=new ArrayList<songItem>();
	
	ClsOscilloscope clsOscilloscope=new ClsOscilloscope();
	/**
	 * 0 idle, 1 segment playing, 2 segment paused, 5 song preview playing, 6 preview paused.
	 * updateUIbyState also maps 3 and 4.
	 */
	int mediaState=0;
	/**
	 * Last raw x of a drag. It is shared by all four touch listeners, so two drags at once would
	 * corrupt each other's deltas.
	 */
	int lastX;
	int downLeft;
	/**
	 * Request code for GiveUpRecordActivity; its results 5 (save) and 6 (discard) are handled in
	 * onActivityResult.
	 */
	private final int SAVE_OR_GIVEUP = 0x99;
	/**
	 * Index into advList of the selected style, or -1 when none is selected. Next refuses to
	 * continue while it is -1.
	 */
	public int curAdvIndex=-1;
	/**
	 * Segment being shown, 0 to 2. getCurSecond and the file name choice treat any value other
	 * than 0 or 1 as the third segment.
	 */
	public int curIndex=0;
	/**
	 * Segment lengths in 100 ms ticks. A value of 0 means not recorded, which both Next and
	 * updateUIbyState test.
	 */
	public int curSecond1=0;
	public int curSecond2=0;
	public int curSecond3=0;
	/**
	 * Pixel size of the fourteen_text_size dimension. Style chips are made twice this tall.
	 */
	int textLength;
	
	/**
	 * Filled from intent extras in LoadFram. modeId and attitudeId go to the song query, while
	 * style, mode and attitude are saved and forwarded.
	 */
	String style;
	String mode;
	String modeId;
	String attitude;
	String attitudeId;
	int entry;
	
	@Override
	protected void InitView() {
	}

	/**
	 * Builds the screen, then the recorder and player, then the draft folder, and only then starts
	 * both requests. getRecordSongList reads style, modeId and attitudeId, so the extras must be
	 * read before it runs.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.music_record_activity);
		
		findViewById(R.id.music_record_back).setOnClickListener(this);
		music_record_next=(TextView) findViewById(R.id.music_record_next);
		music_record_next.setOnClickListener(this);
		findViewById(R.id.music_record_another).setOnClickListener(this);
		music_record_record_index=(TextView) findViewById(R.id.music_record_record_index);
		
		music_record_wave=(SurfaceView) findViewById(R.id.music_record_wave);
		music_record_wave.setOnTouchListener(sfSeekListener);
		
		findViewById(R.id.music_record_next_record).setOnClickListener(this);
		findViewById(R.id.music_record_previous_record).setOnClickListener(this);
		music_record_recordtime=(TextView) findViewById(R.id.music_record_recordtime);
		music_record_totaltime=(TextView) findViewById(R.id.music_record_totaltime);
		music_record_nowtime=(TextView) findViewById(R.id.music_record_nowtime);
		music_record_alltime=(TextView) findViewById(R.id.music_record_alltime);
		
		music_record_song_listen=(ImageView) findViewById(R.id.music_record_song_listen);
		// Initial string tags follow the convention above: song preview and record start ready
		// ("2"), play and trim start disabled ("1").
		music_record_song_listen.setTag("2");
		music_record_song_listen.setOnClickListener(this);
		
		music_record_image1=(ImageView) findViewById(R.id.music_record_image1);
		music_record_image1.setTag("2");
		music_record_image1.setOnClickListener(this);
		
		music_record_image2=(ImageView) findViewById(R.id.music_record_image2);
		music_record_image2.setTag("1");
		music_record_image2.setOnClickListener(this);
		
		music_record_image3=(ImageView) findViewById(R.id.music_record_image3);
		music_record_image3.setTag("1");
		music_record_image3.setOnClickListener(this);
		music_record_cut_up=(ImageView) findViewById(R.id.music_record_cut_up);
		music_record_cut_up.setOnTouchListener(cutUpSeekListener);
		music_record_cut_down=(ImageView) findViewById(R.id.music_record_cut_down);
		music_record_cut_down.setOnTouchListener(cutDownSeekListener);
		
		music_record_progress=(ImageView) findViewById(R.id.music_record_progress);
		music_record_color=findViewById(R.id.music_record_color);
		
		music_record_first=(ImageView) findViewById(R.id.music_record_first);
		music_record_first.setOnClickListener(this);
		music_record_first.setOnTouchListener(advSeekListener);
		// Marker tags are Integers, unlike the button tags. They are cast back when saving and
		// stay 0 until handler message 1008 snaps the markers onto dots.
		music_record_first.setTag(0);
		music_record_second=(ImageView) findViewById(R.id.music_record_second);
		music_record_second.setOnClickListener(this);
		music_record_second.setOnTouchListener(advSeekListener);
		music_record_second.setTag(0);
		music_record_third=(ImageView) findViewById(R.id.music_record_third);
		music_record_third.setOnClickListener(this);
		music_record_third.setOnTouchListener(advSeekListener);
		music_record_third.setTag(0);
		music_record_adv=(ImageView) findViewById(R.id.music_record_adv);
		music_record_adv.setOnClickListener(this);
		music_record_adv.setOnTouchListener(advSeekListener);
		music_record_adv.setTag(0);
		findViewById(R.id.music_record_help).setOnClickListener(this);
		music_record_point_layout=(LinearLayout) findViewById(R.id.music_record_point_layout);
		music_record_layout1=(LinearLayout) findViewById(R.id.music_record_layout1);
		music_record_layout2=(LinearLayout) findViewById(R.id.music_record_layout2);
		music_record_layout3=(LinearLayout) findViewById(R.id.music_record_layout3);
		music_record_layout4=(LinearLayout) findViewById(R.id.music_record_layout4);
		music_record_layout5=(LinearLayout) findViewById(R.id.music_record_layout5);
		
		music_record_pianhua1=(PianhuaView) findViewById(R.id.music_record_pianhua1);
		music_record_pianhua1.init(this);
		music_record_pianhua2=(PianhuaView) findViewById(R.id.music_record_pianhua2);
		music_record_pianhua2.init(this);
		music_record_pianhua3=(PianhuaView) findViewById(R.id.music_record_pianhua3);
		music_record_pianhua3.init(this);
		music_record_pianhua4=(PianhuaView) findViewById(R.id.music_record_pianhua4);
		music_record_pianhua4.init(this);
		music_record_pianhua5=(PianhuaView) findViewById(R.id.music_record_pianhua5);
		music_record_pianhua5.init(this);
		
		music_record_seekbar=(SeekBar) findViewById(R.id.music_record_seekbar);
		music_record_seekbar.setOnSeekBarChangeListener(seekListener);
		music_record_seekbar.setProgress(0);
		
		// 44100 Hz, channel config 16 (AudioFormat.CHANNEL_IN_MONO) and encoding 2
		// (AudioFormat.ENCODING_PCM_16BIT), with twice the minimum buffer.
		recBufSize=AudioRecord.getMinBufferSize(44100, 16, 2) * 2;   
		audioRecord=new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, 16, 2, recBufSize);
		
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(2.0F);
		mPlayer = new MediaPlayer();
		
		textLength=getResources().getDimensionPixelSize(R.dimen.fourteen_text_size);
		
		curFolderName=getIntent().getStringExtra("curFolderName");
		// An empty extra starts a new draft: it takes the first free recordN under HitFmRecord, so
		// if record0 and record1 exist, record2 is created.
		if(curFolderName.isEmpty()){
			File draftDirectory =new File(Environment.getExternalStorageDirectory()+"/HitFmRecord");
			if (!draftDirectory.exists()) {
				draftDirectory.mkdir();
			}
			
			int folderIndex=0;
			File nowRecordDirectory=
					new File(draftDirectory.getAbsolutePath()+"/record"+folderIndex);
			while(nowRecordDirectory.exists()){
				folderIndex++;
				nowRecordDirectory=new File(draftDirectory.getAbsolutePath()+"/record"+folderIndex);
			}
			nowRecordDirectory.mkdir();
			
			curFolderName=nowRecordDirectory.getAbsolutePath();
		}
		
		// Must follow the folder choice above, since the oscilloscope is given curFolderName.
		clsOscilloscope.setData(this, curFolderName, audioRecord, recBufSize, music_record_wave, mPaint);
		
		style=getIntent().getStringExtra("style");
		mode=getIntent().getStringExtra("mode");
		modeId=getIntent().getStringExtra("modeId");
		attitude=getIntent().getStringExtra("attitude");
		attitudeId=getIntent().getStringExtra("attitudeId");
		// entry defaults to 0 and is forwarded unchanged to MusicPublishActivity.
		entry=getIntent().getIntExtra("entry", 0);

		getRecordSongList();

		getadvList();

	}
	
	/**
	 * Gson target for each element of the clip-type response, so field names must match the JSON
	 * keys. movieClipNum is a decimal string parsed as the number of clips to place.
	 */
	public class advItem{
		public String movieClipTypeId;
		public String movieClipTypeName;
		public String movieClipNum;
		public List<movieCilpItem> movieClipList;
		public String getMovieClipTypeId() {
			return movieClipTypeId;
		}
		public void setMovieClipTypeId(String movieClipTypeId) {
			this.movieClipTypeId = movieClipTypeId;
		}
		public String getMovieClipTypeName() {
			return movieClipTypeName;
		}
		public void setMovieClipTypeName(String movieClipTypeName) {
			this.movieClipTypeName = movieClipTypeName;
		}
		public String getMovieClipNum() {
			return movieClipNum;
		}
		public void setMovieClipNum(String movieClipNum) {
			this.movieClipNum = movieClipNum;
		}
		public List<movieCilpItem> getMovieClipList() {
			return movieClipList;
		}
		public void setMovieClipList(List<movieCilpItem> movieClipList) {
			this.movieClipList = movieClipList;
		}
		public class movieCilpItem{
			public String movieClipId;
			public String movieClipName;
			public String movieClipUrl;
			public String getMovieClipName() {
				return movieClipName;
			}
			public void setMovieClipName(String movieClipName) {
				this.movieClipName = movieClipName;
			}
			public String getMovieClipId() {
				return movieClipId;
			}
			public void setMovieClipId(String movieClipId) {
				this.movieClipId = movieClipId;
			}
			public String getMovieClipUrl() {
				return movieClipUrl;
			}
			public void setMovieClipUrl(String movieClipUrl) {
				this.movieClipUrl = movieClipUrl;
			}
			
		}
	}
	
	/**
	 * One song from the song query. songduration is a decimal string of milliseconds: it is summed
	 * into totalmiliSeconds and compared against MediaPlayer positions.
	 */
	public class songItem{
		public String songid;
		public String songurl;
		public String songduration;
		
		public String getsongid() {
			return songid;
		}
		public void setsongid(String songid) {
			this.songid = songid;
		}
		public String getsongurl() {
			return songurl;
		}
		public void setsongurl(String songurl) {
			this.songurl = songurl;
		}
		public String getsongduration() {
			return songduration;
		}
		public void setsongduration(String songduration) {
			this.songduration = songduration;
		}
	}
	
	/**
	 * Recreates the player that onPause released, then refreshes the current segment through
	 * handler message 1006.
	 */
	@Override
	protected void onResume() {
		if(mPlayer==null)
			mPlayer=new MediaPlayer();
		// A zero width means the wave has not been laid out yet, so the refresh is delayed one
		// second.
		if(music_record_wave.getWidth()==0){
			handler.sendEmptyMessageDelayed(1006, 1000);
		}
		else
			handler.sendEmptyMessage(1006);
		
		super.onResume();
	}
	
	/**
	 * Stops any recording and its tick runnable, releases the player, and drops playback and trim
	 * state, so the screen returns idle.
	 */
	@Override
	protected void onPause() {
		if(clsOscilloscope.bRecording()){
			clsOscilloscope.Stop();
			handler.removeCallbacks(runnable);
		}
		mPlayer.release();
		mPlayer=null;
		mediaState=0;
		bCut=false;
		
		super.onPause();
	}
	
	/**
	 * Button behaviour depends on the tags last written by updateUIbyState, so each case reads a
	 * tag before acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_record_back:
			closeActivityWithTips();
			break;
		case R.id.music_record_next:
			// Checks run in order: not recording, style chosen, songs loaded, then the first
			// unrecorded segment. Only when all three lengths are non-zero does it go straight to
			// publishing.
			if(clsOscilloscope.bRecording()){
				Toast.makeText(this, "正在录音，不可跳转", Toast.LENGTH_SHORT).show();
			}
			else{
				if(curAdvIndex==-1)
					Toast.makeText(this, "请先选择片花风格", Toast.LENGTH_SHORT).show();
				else if(recordSongList.size()==0){
					Toast.makeText(this, "没有获取到音乐，点击换一批试试？", Toast.LENGTH_SHORT).show();
				}else if(curSecond1==0){
					showNextTips(0);
				}else if(curSecond2==0){
					showNextTips(1);
				}else if(curSecond3==0){
					showNextTips(2);
				}else{
					startMusicPublishActivity();
				}
				
			}
			
			break;
		case R.id.music_record_help:
			Intent intent2=new Intent(this,RecordHelpActivity.class);
			startActivity(intent2);
			break;
		case R.id.music_record_song_listen:
			// Tag "2" starts the preview from the seek bar position after silencing any style
			// sample. Tag "3" pauses it into state 6.
			if(music_record_song_listen.getTag().equals("2")){
				pausePianhuaMusic();
				startPlayFromSeekBar();
			}else if(music_record_song_listen.getTag().equals("3")){
				try{
					mPlayer.pause();
					mediaState=6;
				}catch(Exception e){
					
				}
			}
			updateUIbyState();
			break;
		case R.id.music_record_another:
			// Only a playing preview (state 5) is stopped. The bar resets to zero and a new song
			// list is requested, which rebuilds the dots.
			if(mediaState==5)
				mPlayer.stop();
			music_record_seekbar.setProgress(0);
			music_record_nowtime.setText("00:00:00");
			mediaState=0;
			getRecordSongList();
			break;
		// Because advSeekListener returns false, tapping a marker also reaches this click and
		// switches to that marker's segment.
		case R.id.music_record_first:
			curRecordChange(0);
			break;
		case R.id.music_record_second:
			curRecordChange(1);
			break;
		case R.id.music_record_third:
			curRecordChange(2);
			break;
		case R.id.music_record_next_record:
			// Next and previous segment are blocked in trim mode and clamped to segments 0 to 2.
			if(bCut){
				Toast.makeText(this, "正在剪切，不可切换", Toast.LENGTH_SHORT).show();
			}else{
				if(curIndex==2){
					Toast.makeText(this, "已经是最后一段了", Toast.LENGTH_SHORT).show();
				}else{
					curRecordChange(curIndex+1);
				}
			}
			
			break;
		case R.id.music_record_previous_record:
			if(bCut){
				Toast.makeText(this, "正在剪切，不可切换", Toast.LENGTH_SHORT).show();
			}else{
				if(curIndex==0){
					Toast.makeText(this, "已经是第一段了", Toast.LENGTH_SHORT).show();
				}else{
					curRecordChange(curIndex-1);
				}
			}
			break;
		// Tag "2" plays the current segment; tag "3" pauses it into state 2 so the next press can
		// resume.
		case R.id.music_record_image2:
			if(music_record_image2.getTag().equals("2")){
				pausePianhuaMusic();
				// A paused segment resumes in place unless trim mode has left the cursor outside
				// the handles. Any other case reloads the file and seeks.
				if(mediaState==2&&!bShouldReplay()){
					mPlayer.start();
					mediaState=1;
					handler.post(playTimer);
				}else{
					try{
						String curFileName;
						// The segment index selects the file: 0 reads 1.mp3, 1 reads 2.mp3,
						// anything else reads 3.mp3.
						if(curIndex==0){
							curFileName="/1.mp3";
						}else if(curIndex==1){
							curFileName="/2.mp3";
						}else{
							curFileName="/3.mp3";
						}
						mPlayer.reset();
						mPlayer.setDataSource(curFolderName+curFileName);
						mPlayer.prepareAsync();
						mPlayer.setOnPreparedListener(new OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								int curSecond=getCurSecond();
								if(bCut){
									RelativeLayout.LayoutParams uplp=
											(RelativeLayout.LayoutParams) music_record_cut_up.getLayoutParams();
									// Converts the start handle's centre x to a tick. With width
									// 600, wave left 0, curRelativeSecond 60 and the handle centre
									// at 150, upTime is 0 + 150*120/600 = 30, so playback seeks to
									// 3000 ms.
									int upTime=curRelativeSecond-60+
											(uplp.leftMargin+music_record_cut_up.getWidth()/2-
											music_record_wave.getLeft())*120/music_record_wave.getWidth();
									mp.seekTo(upTime*100);
								}else{
									// Outside trim mode, a visible cursor that lies inside the
									// segment makes playback resume from the cursor tick;
									// otherwise it starts at zero.
									if(music_record_progress.getTag().equals("1")){
										if(curRelativeSecond<curSecond)
											mp.seekTo(curRelativeSecond*100);
									}
								}
								mp.start();
								mediaState=1;
								handler.post(playTimer);
								music_record_progress.setVisibility(View.VISIBLE);
								music_record_progress.setTag("1");
							}
						});
						
						mPlayer.setOnCompletionListener(new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								// At the end of a segment, trim mode parks the cursor on the end
								// handle. Otherwise the wave is redrawn at the segment end and
								// both times show the full length.
								mediaState=0;
								if(bCut){
									RelativeLayout.LayoutParams downlp=
											(RelativeLayout.LayoutParams) music_record_cut_down.getLayoutParams();
									RelativeLayout.LayoutParams layoutParams=
											(RelativeLayout.LayoutParams) music_record_progress.getLayoutParams();
									layoutParams.leftMargin=downlp.leftMargin+music_record_cut_down.getWidth()/2;
									music_record_progress.setLayoutParams(layoutParams);
								}else{
									int curSecond=getCurSecond();
									clsOscilloscope.ListenRecordDraw(curSecond);
									// Ticks below 100 are under ten seconds, so a leading zero is
									// added: 85 ticks shows 00:08 and 250 shows 00:25.
									if(curSecond<100){
										music_record_recordtime.setText("00:0"+curSecond/10);
										music_record_totaltime.setText("00:0"+curSecond/10);
									}else{
										music_record_recordtime.setText("00:"+curSecond/10);
										music_record_totaltime.setText("00:"+curSecond/10);
									}
								}
							}
						});	
					}catch(Exception e){
						
					}
					
				}
			}else if(music_record_image2.getTag().equals("3")){
				
				try{
					mPlayer.pause();
					mediaState=2;
				}catch(Exception e){
					
				}
			}
			updateUIbyState();
			break;
		case R.id.music_record_image1:
			if(music_record_image1.getTag().equals("2")){
				// A segment already at 600 ticks cannot grow. The user must trim it or move to
				// another segment.
				if(getCurSecond()>=600){
					Toast.makeText(this, "该段录音已经录制完毕，请剪切之后录制或者录制下一段", Toast.LENGTH_SHORT).show();
					break;
				}else{
					pausePianhuaMusic();
					clsOscilloscope.Start(curIndex);
					// The first tick is 100 ms after starting, and the runnable keeps reposting
					// itself every 100 ms.
					handler.postDelayed(runnable, 100);
					// Any paused or playing segment state is dropped, so the next play reloads the
					// file and includes the new audio.
					if(mediaState==1||
						mediaState==2)
						mediaState=0;
					updateUIbyState();
				}
			}else if(music_record_image1.getTag().equals("3")){
				clsOscilloscope.Stop();
				handler.removeCallbacks(runnable);
				music_record_image3.setTag("2");
				music_record_image3.setImageResource(R.drawable.music_record_cut2);
			}else if(music_record_image1.getTag().equals("4")){
				music_record_image3.setTag("2");
				music_record_image3.setImageResource(R.drawable.music_record_cut2);
				bCut=false;
				int curSecond=getCurSecond();
				if(curSecond<100){
					music_record_recordtime.setText("00:0"+curSecond/10);
				}else{
					music_record_recordtime.setText("00:"+curSecond/10);
				}
				music_record_totaltime.setText("01:00");
				music_record_progress.setVisibility(View.GONE);
				music_record_progress.setTag("0");
			}
			updateUIbyState();
			break;
		case R.id.music_record_image3:
			// Enters trim mode by placing both handles on the wave where tick 0 and the segment
			// end fall, or on the wave edges when those lie outside the window.
			if(music_record_image3.getTag().equals("2")){
				music_record_image3.setTag("3");
				music_record_image3.setImageResource(R.drawable.music_record_cut3);
				music_record_cut_up.setVisibility(View.VISIBLE);
				music_record_cut_down.setVisibility(View.VISIBLE);
				int curSecond=getCurSecond();
				// For segments over 120 ticks the window is kept inside the audio, clamped to [60,
				// curSecond-60]; shorter segments pin tick 0 to the left edge.
				if(curSecond>120){
					if(curRelativeSecond<60)
						curRelativeSecond=60;
					if(curRelativeSecond+60>curSecond){
						curRelativeSecond=curSecond-60;
					}
				}else{
					curRelativeSecond=60;
				}
				
				clsOscilloscope.ListenRecordDraw(curRelativeSecond);
				RelativeLayout.LayoutParams uplp=
						(RelativeLayout.LayoutParams) music_record_cut_up.getLayoutParams();
				// With curRelativeSecond above 60, tick 0 is off screen and the start handle sits
				// at the wave's left edge. Otherwise it sits at tick 0's x.
				if(curRelativeSecond>60){
					uplp.leftMargin=music_record_wave.getLeft()-music_record_cut_up.getWidth()/2;
				}else{
					uplp.leftMargin=music_record_wave.getLeft()+
							(60-curRelativeSecond)*music_record_wave.getWidth()/120-music_record_cut_down.getWidth()/2;
				}
				music_record_cut_up.setLayoutParams(uplp);
				
				RelativeLayout.LayoutParams downlp=
						(RelativeLayout.LayoutParams) music_record_cut_down.getLayoutParams();
				// Example: curSecond 80, curRelativeSecond 60, width 600. The window ends at tick
				// 120, which is beyond 80, so the end handle centre goes to 80*600/120 = 400 px.
				if(curRelativeSecond+60<curSecond){
					downlp.leftMargin=music_record_wave.getRight()-music_record_cut_down.getWidth()/2;
				}else{
					downlp.leftMargin=music_record_wave.getLeft()+
							(curSecond+60-curRelativeSecond)*music_record_wave.getWidth()/120-music_record_cut_down.getWidth()/2;
				}
				music_record_cut_down.setLayoutParams(downlp);
				
				// Falls back to 600 when the player cannot report a position; the value is then
				// clamped to the segment length.
				int currentPosition=600;
				try{
					currentPosition=mPlayer.getCurrentPosition()/100;
				}catch(Exception e){
					
				}
				if(currentPosition>curSecond){
					currentPosition=curSecond;
				}
				
				RelativeLayout.LayoutParams prlp=
						(RelativeLayout.LayoutParams) music_record_progress.getLayoutParams();
				// The cursor x uses the same tick-to-pixel mapping, measured from the wave's
				// centre.
				prlp.leftMargin=music_record_wave.getLeft()+
						music_record_wave.getWidth()/2+(currentPosition-curRelativeSecond)*music_record_wave.getWidth()/120;
				music_record_progress.setLayoutParams(prlp);
				
				// These use Math.rint, while the drag and playback code truncate with integer
				// division, so the labels can differ by one tick.
				int upTime=curRelativeSecond-60+
						(int)Math.rint((uplp.leftMargin+music_record_cut_up.getWidth()/2-
						music_record_wave.getLeft())*120.0/music_record_wave.getWidth());
				int downTime=curRelativeSecond-60+
						(int)Math.rint((downlp.leftMargin+music_record_cut_down.getWidth()/2-
						music_record_wave.getLeft())*120.0/music_record_wave.getWidth());
				if(downTime>curSecond)
					downTime=curSecond;
				
				if(upTime<100){
					music_record_recordtime.setText("00:0"+upTime/10);
				}else{
					music_record_recordtime.setText("00:"+upTime/10);
				}
				if(downTime<100){
					music_record_totaltime.setText("00:0"+downTime/10);
				}else{
					music_record_totaltime.setText("00:"+downTime/10);
				}
				
				bCut=true;
				// Trim mode stops segment playback, so any later play is prepared fresh from the
				// start handle.
				if(mediaState==1)
					mPlayer.pause();
				mediaState=0;
				updateUIbyState();
			}else if(music_record_image3.getTag().equals("3")){
				// Confirming converts both handle positions to percentages of the segment and
				// passes them to clsOscilloscope.Cut.
				DialogShow.dialogShow(this, "提示", "确定剪掉选中录音吗？", "取消", "剪切", new ICheckedCallBack() {
					
					@Override
					public void OnCheckedCallBackDispath(boolean bSucceed, boolean bChecked) {
						if(bSucceed){
							if(mediaState==1){
								mPlayer.stop();
							}
							mediaState=0;
							
							int curSecond=getCurSecond();
							// An empty segment cannot be cut. The dialog still closes but trim
							// mode remains active.
							if(curSecond==0){
								Toast.makeText(MusicRecordActivity.this, "当前录音为空，不能剪切!", Toast.LENGTH_SHORT).show();
							}else{
								RelativeLayout.LayoutParams uplp=
									(RelativeLayout.LayoutParams) music_record_cut_up.getLayoutParams();
								RelativeLayout.LayoutParams downlp=
									(RelativeLayout.LayoutParams) music_record_cut_down.getLayoutParams();
								
								int upTime=curRelativeSecond-60+
										(int)Math.rint((uplp.leftMargin+music_record_cut_up.getWidth()/2-
										music_record_wave.getLeft())*120.0/music_record_wave.getWidth());
								int downTime=curRelativeSecond-60+
										(int)Math.rint((downlp.leftMargin+music_record_cut_down.getWidth()/2-
										music_record_wave.getLeft())*120.0/music_record_wave.getWidth());
						
								// Example: curSecond 300, upTime 60, downTime 150 gives 20% and
								// 50%. 30% is removed, so curSecond becomes (100-50+20)*300/100 =
								// 210.
								int startpersentage=(int) Math.rint(upTime*100/(double)curSecond);
								int endpersentage=(int) Math.rint(downTime*100/(double)curSecond);
								
								if(startpersentage<0)
									startpersentage=0;
								if(endpersentage>100)
									endpersentage=100;
								
								// Moves the window back by the removed length so the view stays
								// near the cut point, but never below 60.
								curRelativeSecond=curRelativeSecond-(endpersentage-startpersentage)*curSecond/100;
								if(curRelativeSecond<60){
									curRelativeSecond=60;
								}
								curSecond=(100-endpersentage+startpersentage)*curSecond/100;
								if(curIndex==0){
									curSecond1=curSecond;
								}else if(curIndex==1){
									curSecond2=curSecond;
								}else {
									curSecond3=curSecond;
								}
								clsOscilloscope.Cut(curIndex, startpersentage, endpersentage);
								
								// The segment's counter is overwritten with the shortened length
								// before the labels are redrawn from it.
								if(curSecond>=600){
									music_record_recordtime.setText("01:00");
								}else{
									if(curSecond<100){
										music_record_recordtime.setText("00:0"+curSecond/10);
									}else{
										music_record_recordtime.setText("00:"+curSecond/10);
									}
								}
								music_record_totaltime.setText("01:00");
								music_record_image3.setTag("2");
								music_record_image3.setImageResource(R.drawable.music_record_cut2);
								bCut=false;
								updateUIbyState();
								
								music_record_progress.setVisibility(View.GONE);
								music_record_progress.setTag("0");
								}
							}
						
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Results come from GiveUpRecordActivity: 5 saves the draft and uploads it, 6 deletes the
	 * folder and returns to style selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SAVE_OR_GIVEUP) {
			if(resultCode == 5){
				if(recordSongList.size()==0){
					Toast.makeText(this, "没有获取到音乐，点击换一批试试？", Toast.LENGTH_SHORT).show();
				}else{
					DialogShow.dialogShow5(this, new IloginClick() {
						
						@Override
						public void OnClick(String passcode) {
							try {
								OutputStream outTittle=new FileOutputStream(curFolderName+"/tittle.txt");
								outTittle.write(passcode.getBytes());
								outTittle.flush();
								outTittle.close();
								//录音的节目内容目前暂定为空
								OutputStream outContent=new FileOutputStream(curFolderName+"/content.txt");
								outTittle.write("".getBytes());
								outContent.flush();
								outContent.close();
								
								// These writes need a selected style and the marker tags.
								// curAdvIndex is -1 when no chip is selected, and advList.get then
								// throws into the generic catch, which shows the save-failed
								// toast.
								String movieClipType=advList.get(curAdvIndex).getMovieClipTypeId();
								OutputStream outContent1=new FileOutputStream(curFolderName+"/style.txt");
								outContent1.write((style+";"+mode+";"+attitude+";"+movieClipType).getBytes());
								outContent1.flush();
								outContent1.close();
								
								// Joins song ids with commas: ids 11, 12 and 13 give "11,12,13".
								String ids="";
								for(int i=0;i<recordSongList.size();i++){
									ids+=recordSongList.get(i).getsongid();
									if(i!=recordSongList.size()-1)
										ids+=",";
								}
								OutputStream outContent2=new FileOutputStream(curFolderName+"/ids.txt");
								outContent2.write(ids.getBytes());
								outContent2.flush();
								outContent2.close();
								
								// Same clip placement calculation as startMusicPublishActivity;
								// see the worked example there.
								String movieClip_position="";
								int j=0;
								int nowMax=0;
								int MovieClipNum=Integer.parseInt(advList.get(curAdvIndex).getMovieClipNum());
								int[] tempIndexs=new int[recordSongList.size()-2];
								for(int i=0;i<=recordSongList.size();i++){
									if(!(i==(Integer)music_record_first.getTag()||i==(Integer)music_record_second.getTag()||i==(Integer)music_record_third.getTag())){
										tempIndexs[j]=i;
										j++;
									}
								}
								int factor=(recordSongList.size()-3)*1000/(MovieClipNum-1);
								for(int i=0;i<MovieClipNum;i++){
									int m=nowMax/1000;
									int n=nowMax%1000;
									if(n>=500){
										movieClip_position+=tempIndexs[m+1];
									}else{
										movieClip_position+=tempIndexs[m];
									}
									if(i<MovieClipNum-1)
										movieClip_position+=",";
									nowMax+=factor;
								}
								
								int record1_position=(Integer)music_record_first.getTag();
								int record2_position=(Integer)music_record_second.getTag();
								int record3_position=(Integer)music_record_third.getTag();
								OutputStream outContent3=new FileOutputStream(curFolderName+"/index.txt");
								// index.txt holds the three marker tags followed by the clip
								// positions, separated by semicolons, for example
								// "1;4;9;0,3,7,10".
								outContent3.write((record1_position+";"+record2_position+";"+record3_position+";"+movieClip_position).getBytes());
								outContent3.flush();
								outContent3.close();
								
								// The cover is a bundled drawable written to 1.jpg in the draft
								// folder.
								Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.myprogramdraft_head);
								File pictureFile = new File(curFolderName + "/1.jpg");
								FileOutputStream outStream = new FileOutputStream(pictureFile);
								photo.compress(Bitmap.CompressFormat.PNG, 100, outStream);
								outStream.flush();
								outStream.close();
								
								try{
									String url = HttpClentLinkNet.getInstants().publishRecords();
									AjaxParams params = new AjaxParams();
									params.put("songurl", ids);
									params.put("movieClipType", movieClipType);
									params.put("movieClip_position", movieClip_position);
									// The cover is renamed to a millisecond-timestamp name, that
									// File is put into the request, and then the file is renamed
									// back to 1.jpg.
									String tempName=System.currentTimeMillis()+"";
									
									new File(curFolderName+"/1.jpg").renameTo(
											new File(curFolderName +"/"+tempName+ ".jpg"));
									File coverImg = new File(curFolderName + "/"+tempName+".jpg");
									params.put("coverImg", coverImg);
									new File(curFolderName +"/"+tempName+ ".jpg").renameTo(
											new File(curFolderName+"/1.jpg"));
									
									params.put("recordName", passcode);
									params.put("recordContent","");
									params.put("recordType",style);
									params.put("musicMode",mode);
									params.put("musicPower",attitude);
									params.put("anchorId", Constants.userMode.getAnchorId());
									params.put("anchorType", Constants.userMode.getAnchorType());
									params.put("operateType","1");
									
									// On success with rt "1", the server's con value is stored as
									// recordId.txt. On failure, the folder path is appended to the
									// "publish" preference.
									HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
										
										@Override
										public void onLoading(long count, long current) {
											super.onLoading(count, current);
										}
										
										@Override
										public void onSuccess(Object t) {
											if(t!=null&& StringUtils.isNotEmpty(t.toString())){
												String jsStr=t.toString();
												try {
													JSONObject jsObj=new JSONObject(jsStr);
													if(jsObj.has("rt")){
														if(jsObj.getString("rt").equals("1")){
															saveRecordId(jsObj.getString("con"));
														}
													}
												} catch (JSONException e) {
												}
											}
										}
										
										@Override
										public void onFailure(Throwable t, int errorNo, String strMsg) {
											super.onFailure(t, errorNo, strMsg);
											
											String publishFolder=
													SharePreferenceDataUtil.getSharedStringData(MusicRecordActivity.this, 
													"publish");
											// The preference is a semicolon-joined list of folder
											// paths. The first entry has no separator, and a
											// folder already listed is not added again.
											if(!publishFolder.contains(curFolderName)){
												if(publishFolder.isEmpty()){
													publishFolder+=curFolderName;
												}else{
													publishFolder+=";"+curFolderName;
												}
												SharePreferenceDataUtil.setSharedStringData(MusicRecordActivity.this, 
														"publish", publishFolder);
											}
										}
									});
								}catch(Exception e){
									
								}
								
								// Runs as soon as the request is sent, without waiting for its
								// response.
								startMyRadioStationActivity();
							} catch (FileNotFoundException e) {
								Toast.makeText(MusicRecordActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(MusicRecordActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}else if(resultCode == 6){
				pausePianhuaMusic();
				File nowRecordDirectory=new File(curFolderName);
				CommonTools.deleteDir(nowRecordDirectory);
				audioRecord.stop();
				clsOscilloscope.Clear();
				curSecond1=0;
				curSecond2=0;
				curSecond3=0;
				Intent intent=new Intent(MusicRecordActivity.this,MusicStyleActivity.class);
				intent.putExtra("entry", 10);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Writes the server-assigned id next to the draft. Returns false if the write throws.
	 */
	private boolean saveRecordId(String recordId){
		try{
			OutputStream outTittle=new FileOutputStream(curFolderName+"/recordId.txt");
			outTittle.write(recordId.getBytes());
			outTittle.flush();
			outTittle.close();
			return true;
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Clears back to MainActivity and then opens MyRadioStationActivity on top of it with result
	 * 0.
	 */
	public void startMyRadioStationActivity() {
		Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
		Intent intent=new Intent(MusicRecordActivity.this,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		intent = new Intent(this, MyRadioStationActivity.class);
		intent.putExtra("result", 0);
		startActivity(intent);
	}
	
	/**
	 * The back key takes the same exit route as the back button and is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			closeActivityWithTips();
			bRet = true;
		} else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}
	
	/**
	 * Leaving is refused while recording. Otherwise GiveUpRecordActivity chooses between saving
	 * and discarding, passing on the chosen style index.
	 */
	public void closeActivityWithTips(){
		if(clsOscilloscope.bRecording()){
			Toast.makeText(this, "正在录音，请暂停录音之后再返回", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent=new Intent(MusicRecordActivity.this,GiveUpRecordActivity.class);
			intent.putExtra("curAdvIndex",curAdvIndex);
			startActivityForResult(intent, SAVE_OR_GIVEUP);
		}
	}
	
	/**
	 * index is the first unrecorded segment. The message also names later unrecorded ones, and the
	 * confirm button still proceeds to publishing.
	 */
	public void showNextTips(final int index){
		String content="";
		if(index==0){
			if(curSecond2==0&&curSecond3==0){
				content="第1、2、3段录音还没有录制，确定放弃录制？";
			}else if(curSecond2==0){
				content="第1、2段录音还没有录制，确定放弃录制？";
			}else if(curSecond3==0){
				content="第1、3段录音还没有录制，确定放弃录制？";
			}else{
				content="第1段录音还没有录制，确定放弃录制？";
			}
		}else if(index==1){
			if(curSecond3==0){
				content="第2、3段录音还没有录制，确定放弃录制？";
			}else{
				content="第2段录音还没有录制，确定放弃录制？";
			}
		}else if(index==2){
			content="第3段录音还没有录制，确定放弃录制？";
		}
		
		DialogShow.dialogShow(this, "提示", content, "继续录制", "放弃", new ICheckedCallBack() {
			
			@Override
			public void OnCheckedCallBackDispath(boolean bSucceed, boolean bChecked) {
				if(bSucceed){
					startMusicPublishActivity();
				}
			}
		});
	}
	
	/**
	 * Adds chips startIndex..lastIndex to row layoutIndex (0 to 4) and records each chip's centre
	 * x and row. With widths 100 and 80, the centres are 50 and 100+40 = 140.
	 */
	public void addViewTolayout(int layoutIndex,int startIndex,int lastIndex){
		int curMargin=0;
		if(layoutIndex==0){
			for(int i=startIndex;i<=lastIndex;i++){
				viewList.get(i).setLeftMargin(viewList.get(i).getViewWidth()/2+curMargin);
				curMargin+=viewList.get(i).getViewWidth();
				music_record_layout1.addView(viewList.get(i), i-startIndex);
				viewList.get(i).setParentIndex(0);
			}
		}else if(layoutIndex==1){
			music_record_layout2.setVisibility(View.VISIBLE);
			for(int i=startIndex;i<=lastIndex;i++){
				viewList.get(i).setLeftMargin(viewList.get(i).getViewWidth()/2+curMargin);
				curMargin+=viewList.get(i).getViewWidth();
				music_record_layout2.addView(viewList.get(i), i-startIndex);
				viewList.get(i).setParentIndex(1);
			}
		}else if(layoutIndex==2){
			music_record_layout3.setVisibility(View.VISIBLE);
			for(int i=startIndex;i<=lastIndex;i++){
				viewList.get(i).setLeftMargin(viewList.get(i).getViewWidth()/2+curMargin);
				curMargin+=viewList.get(i).getViewWidth();
				music_record_layout3.addView(viewList.get(i), i-startIndex);
				viewList.get(i).setParentIndex(2);
			}
		}else if(layoutIndex==3){
			music_record_layout4.setVisibility(View.VISIBLE);
			for(int i=startIndex;i<=lastIndex;i++){
				viewList.get(i).setLeftMargin(viewList.get(i).getViewWidth()/2+curMargin);
				curMargin+=viewList.get(i).getViewWidth();
				music_record_layout4.addView(viewList.get(i), i-startIndex);
				viewList.get(i).setParentIndex(3);
			}
		}else if(layoutIndex==4){
			music_record_layout5.setVisibility(View.VISIBLE);
			for(int i=startIndex;i<=lastIndex;i++){
				viewList.get(i).setLeftMargin(viewList.get(i).getViewWidth()/2+curMargin);
				curMargin+=viewList.get(i).getViewWidth();
				music_record_layout5.addView(viewList.get(i), i-startIndex);
				viewList.get(i).setParentIndex(4);
			}
		}
	}
	
	/**
	 * Selecting a chip clears every other chip and shows only its row's PianhuaView, pausing the
	 * others. Clicking the selected chip again clears the selection and sets curAdvIndex back to
	 * -1.
	 */
	public void clickHalfCircleView(int index){
		for(int i=0;i<viewList.size();i++){
			if(i==index){
				int parentIndex=viewList.get(i).getParentIndex();
				if(viewList.get(i).getTag().equals("0")){
					viewList.get(i).setbFill(true);
					viewList.get(i).setTag("1");
					
					curAdvIndex=index;
					
					if(parentIndex==0){
						music_record_pianhua1.setIndex(index);
						music_record_pianhua1.setLeftMargin(viewList.get(i).getLeftMargin());
						music_record_pianhua1.setVisibility(View.VISIBLE);
						music_record_pianhua1.redrawView(this);
						music_record_pianhua2.setVisibility(View.GONE);
						music_record_pianhua2.pauseMusic();
						music_record_pianhua3.setVisibility(View.GONE);
						music_record_pianhua3.pauseMusic();
						music_record_pianhua4.setVisibility(View.GONE);
						music_record_pianhua4.pauseMusic();
						music_record_pianhua5.setVisibility(View.GONE);
						music_record_pianhua5.pauseMusic();
					}else if(parentIndex==1){
						music_record_pianhua2.setIndex(index);
						music_record_pianhua2.setLeftMargin(viewList.get(i).getLeftMargin());
						music_record_pianhua2.setVisibility(View.VISIBLE);
						music_record_pianhua2.redrawView(this);
						music_record_pianhua1.setVisibility(View.GONE);
						music_record_pianhua1.pauseMusic();
						music_record_pianhua3.setVisibility(View.GONE);
						music_record_pianhua3.pauseMusic();
						music_record_pianhua4.setVisibility(View.GONE);
						music_record_pianhua4.pauseMusic();
						music_record_pianhua5.setVisibility(View.GONE);
						music_record_pianhua5.pauseMusic();
					}else if(parentIndex==2){
						music_record_pianhua3.setIndex(index);
						music_record_pianhua3.setLeftMargin(viewList.get(i).getLeftMargin());
						music_record_pianhua3.setVisibility(View.VISIBLE);
						music_record_pianhua3.redrawView(this);
						music_record_pianhua1.setVisibility(View.GONE);
						music_record_pianhua1.pauseMusic();
						music_record_pianhua2.setVisibility(View.GONE);
						music_record_pianhua2.pauseMusic();
						music_record_pianhua4.setVisibility(View.GONE);
						music_record_pianhua4.pauseMusic();
						music_record_pianhua5.setVisibility(View.GONE);
						music_record_pianhua5.pauseMusic();
					}else if(parentIndex==3){
						music_record_pianhua4.setIndex(index);
						music_record_pianhua4.setLeftMargin(viewList.get(i).getLeftMargin());
						music_record_pianhua4.setVisibility(View.VISIBLE);
						music_record_pianhua4.redrawView(this);
						music_record_pianhua1.setVisibility(View.GONE);
						music_record_pianhua1.pauseMusic();
						music_record_pianhua2.setVisibility(View.GONE);
						music_record_pianhua2.pauseMusic();
						music_record_pianhua3.setVisibility(View.GONE);
						music_record_pianhua3.pauseMusic();
						music_record_pianhua5.setVisibility(View.GONE);
						music_record_pianhua5.pauseMusic();
					}else if(parentIndex==4){
						music_record_pianhua5.setIndex(index);
						music_record_pianhua5.setLeftMargin(viewList.get(i).getLeftMargin());
						music_record_pianhua5.setVisibility(View.VISIBLE);
						music_record_pianhua5.redrawView(this);
						music_record_pianhua1.setVisibility(View.GONE);
						music_record_pianhua1.pauseMusic();
						music_record_pianhua2.setVisibility(View.GONE);
						music_record_pianhua2.pauseMusic();
						music_record_pianhua3.setVisibility(View.GONE);
						music_record_pianhua3.pauseMusic();
						music_record_pianhua4.setVisibility(View.GONE);
						music_record_pianhua4.pauseMusic();
					}
				}else{
					viewList.get(i).setbFill(false);
					viewList.get(i).setTag("0");
					
					curAdvIndex=-1;
					
					if(parentIndex==0){
						music_record_pianhua1.pauseMusic();
						music_record_pianhua1.setVisibility(View.GONE);
					}else if(parentIndex==1){
						music_record_pianhua2.pauseMusic();
						music_record_pianhua2.setVisibility(View.GONE);
					}else if(parentIndex==2){
						music_record_pianhua3.pauseMusic();
						music_record_pianhua3.setVisibility(View.GONE);
					}else if(parentIndex==3){
						music_record_pianhua4.pauseMusic();
						music_record_pianhua4.setVisibility(View.GONE);
					}else if(parentIndex==4){
						music_record_pianhua5.pauseMusic();
						music_record_pianhua5.setVisibility(View.GONE);
					}
				}
			}else{
				viewList.get(i).setbFill(false);
				viewList.get(i).setTag("0");
			}
			viewList.get(i).invalidate();
		}
	}
	
	/**
	 * Refused while recording, while a segment plays, or in trim mode. Otherwise it switches the
	 * oscilloscope and labels to the chosen segment and hides the cursor.
	 */
	public void curRecordChange(int index){
		if(clsOscilloscope.bRecording()){
			Toast.makeText(this, "正在录音，不可切换", Toast.LENGTH_SHORT).show();
		}else if(mediaState==1){
			Toast.makeText(this, "正在试听，不可切换", Toast.LENGTH_SHORT).show();
		}else if(bCut){
			Toast.makeText(this, "正在剪切，不可切换", Toast.LENGTH_SHORT).show();
		}else{
			curIndex=index;
			
			clsOscilloscope.CurRecordChange(curIndex);
			
			int curSecond;
			if(curIndex==0){
				curSecond=curSecond1;
				music_record_record_index.setText("录音(1)");
				// Colour arguments are packed ARGB ints, one per segment.
				music_record_color.setBackgroundColor(-16354361);
			}else if(curIndex==1){
				curSecond=curSecond2;
				music_record_record_index.setText("录音(2)");
				music_record_color.setBackgroundColor(-8847170);
			}else{
				curSecond=curSecond3;
				music_record_record_index.setText("录音(3)");
				music_record_color.setBackgroundColor(-13390373);
			}
			
			if(curSecond>=600){
				music_record_recordtime.setText("01:00");
			}else{
				if(curSecond<100){
					music_record_recordtime.setText("00:0"+curSecond/10);
				}else{
					music_record_recordtime.setText("00:"+curSecond/10);
				}
			}
			music_record_totaltime.setText("01:00");
			music_record_image2.setTag("2");
			music_record_image2.setImageResource(R.drawable.music_record_pause2);
			
			music_record_image3.setTag("2");
			music_record_image3.setImageResource(R.drawable.music_record_cut2);
			
			// A pause position belongs to the old segment, so state 2 is dropped and the next play
			// reloads the file.
			if(mediaState==2){
				mediaState=0;
			}
			updateUIbyState();
			
			music_record_progress.setVisibility(View.GONE);
			music_record_progress.setTag("0");
		}
	}
	
	/**
	 * Derives every button tag and icon from recording status, bCut and mediaState, in that
	 * priority. onClick depends on these tags, so state changes must be followed by a call here.
	 */
	public void updateUIbyState(){
		if(clsOscilloscope.bRecording()){
			music_record_image1.setTag("3");
			music_record_image1.setImageResource(R.drawable.music_record_record3);
			
			music_record_image2.setTag("1");
			music_record_image2.setImageResource(R.drawable.music_record_pause1);
			
			music_record_image3.setTag("1");
			music_record_image3.setImageResource(R.drawable.music_record_cut1);
			
			music_record_progress.setVisibility(View.GONE);
			music_record_progress.setTag("0");
			
			music_record_cut_up.setVisibility(View.GONE);
			music_record_cut_down.setVisibility(View.GONE);
			
			music_record_song_listen.setTag("1");
			music_record_song_listen.setImageResource(R.drawable.music_record_song_listen1);
			
			// Recording overrides playback, so any playing audio is stopped and mediaState is
			// forced to 0.
			try{
				if(mPlayer.isPlaying())
					mPlayer.stop();
			}catch(IllegalStateException e){
				
			}
			mediaState=0;
		}else{
			if(bCut){
				music_record_image1.setTag("4");
				music_record_image1.setImageResource(R.drawable.music_record_record4);
				
				music_record_image2.setTag("2");
				music_record_image2.setImageResource(R.drawable.music_record_pause2);
				music_record_image3.setTag("3");
				music_record_image3.setImageResource(R.drawable.music_record_cut3);
				
				music_record_song_listen.setTag("1");
				music_record_song_listen.setImageResource(R.drawable.music_record_song_listen1);
				
				if(mediaState==1){
					music_record_image2.setTag("3");
					music_record_image2.setImageResource(R.drawable.music_record_pause3);
				}else{
					music_record_image2.setTag("2");
					music_record_image2.setImageResource(R.drawable.music_record_pause2);
				}
			}else{
				// States 0, 2, 4 and 6 all show the ready layout, so a paused segment or paused
				// preview leaves every button enabled.
				if(mediaState==0||
						mediaState==2||
						mediaState==4||
						mediaState==6){
						music_record_image1.setTag("2");
						music_record_image1.setImageResource(R.drawable.music_record_record2);
						music_record_image2.setTag("2");
						music_record_image2.setImageResource(R.drawable.music_record_pause2);
						music_record_image3.setTag("2");
						music_record_image3.setImageResource(R.drawable.music_record_cut2);
						music_record_song_listen.setTag("2");
						music_record_song_listen.setImageResource(R.drawable.music_record_song_listen2);
					}else if(mediaState==1){
						music_record_image1.setTag("1");
						music_record_image1.setImageResource(R.drawable.music_record_record1);
						
						music_record_image2.setTag("3");
						music_record_image2.setImageResource(R.drawable.music_record_pause3);
						music_record_image3.setTag("2");
						music_record_image3.setImageResource(R.drawable.music_record_cut2);
						
						music_record_song_listen.setTag("1");
						music_record_song_listen.setImageResource(R.drawable.music_record_song_listen1);
						
						music_record_progress.setVisibility(View.VISIBLE);
						music_record_progress.setTag("1");
					}else if(mediaState==3){
						music_record_image1.setTag("1");
						music_record_image1.setImageResource(R.drawable.music_record_record1);
						music_record_image2.setTag("1");
						music_record_image2.setImageResource(R.drawable.music_record_pause1);
						music_record_image3.setTag("1");
						music_record_image3.setImageResource(R.drawable.music_record_cut1);
						
						music_record_song_listen.setTag("1");
						music_record_song_listen.setImageResource(R.drawable.music_record_song_listen1);
						
						music_record_progress.setVisibility(View.GONE);
						music_record_progress.setTag("0");
					}else if(mediaState==5){
						music_record_image1.setTag("1");
						music_record_image1.setImageResource(R.drawable.music_record_record1);
						music_record_image2.setTag("1");
						music_record_image2.setImageResource(R.drawable.music_record_pause1);
						music_record_image3.setTag("1");
						music_record_image3.setImageResource(R.drawable.music_record_cut1);
						
						music_record_song_listen.setTag("3");
						music_record_song_listen.setImageResource(R.drawable.music_record_song_listen3);
						
						music_record_progress.setVisibility(View.GONE);
						music_record_progress.setTag("0");
					}
				// An empty current segment disables play and trim whatever mediaState says.
				if((curIndex==0&&curSecond1==0)||(curIndex==1&&curSecond2==0)||(curIndex==2&&curSecond3==0)){
					music_record_image2.setTag("1");
					music_record_image2.setImageResource(R.drawable.music_record_pause1);
					music_record_image3.setTag("1");
					music_record_image3.setImageResource(R.drawable.music_record_cut1);
				}
				// Handle visibility follows image3's tag as just computed, so handles show only
				// while the trim button is in its confirm state.
				if(music_record_image3.getTag().equals("3")){
					music_record_cut_up.setVisibility(View.VISIBLE);
					music_record_cut_down.setVisibility(View.VISIBLE);
				}else{
					music_record_cut_up.setVisibility(View.GONE);
					music_record_cut_down.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1006:
				curRecordChange(curIndex);
				break;
			// Sent 800 ms after the dots are built, so the dots have positions. It snaps the three
			// markers to dots 0, 3 and 9, which have tags 1, 4 and 9, when that many dots exist.
			case 1008:
				if(allBlackDot.size()>0){
					RelativeLayout.LayoutParams layoutParams=
							(RelativeLayout.LayoutParams) music_record_first.getLayoutParams();
					layoutParams.leftMargin=allBlackDot.get(0).getLeft()-music_record_first.getWidth()/2+5;
					music_record_first.setLayoutParams(layoutParams);
					music_record_first.setTag(allBlackDot.get(0).getTag());
				}
				if(allBlackDot.size()>3){
					RelativeLayout.LayoutParams layoutParams=
							(RelativeLayout.LayoutParams) music_record_second.getLayoutParams();
					layoutParams.leftMargin=allBlackDot.get(3).getLeft()-music_record_second.getWidth()/2+5;
					music_record_second.setLayoutParams(layoutParams);
					music_record_second.setTag(allBlackDot.get(3).getTag());
				}
				if(allBlackDot.size()>8){
					RelativeLayout.LayoutParams layoutParams=
							(RelativeLayout.LayoutParams) music_record_third.getLayoutParams();
					layoutParams.leftMargin=allBlackDot.get(8).getLeft()-music_record_third.getWidth()/2+5;
					music_record_third.setLayoutParams(layoutParams);
					music_record_third.setTag(allBlackDot.get(8).getTag());
				}
				break;
			default:
				break;
			}
			return true;
		}
	});
	
	/**
	 * Ticks the current segment every 100 ms while recording, stopping itself, the recorder and
	 * the buttons at 600 ticks.
	 */
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			if(getCurSecond()>=600){
				Toast.makeText(MusicRecordActivity.this, "录音60s已经录制完毕", Toast.LENGTH_SHORT).show();
				music_record_recordtime.setText("01:00");
				handler.removeCallbacks(runnable);
				clsOscilloscope.Stop();
				music_record_image1.setTag("2");
				music_record_image1.setImageResource(R.drawable.music_record_record2);
				music_record_image2.setTag("2");
				music_record_image2.setImageResource(R.drawable.music_record_pause2);
				music_record_image3.setTag("2");
				music_record_image3.setImageResource(R.drawable.music_record_cut2);
				music_record_song_listen.setTag("2");
				music_record_song_listen.setImageResource(R.drawable.music_record_song_listen2);
			}else{
				if(curIndex==0){
					curSecond1++;
				}else if(curIndex==1){
					curSecond2++;
				}else {
					curSecond3++;
				}
				int curSecond=getCurSecond();
				// Keeps the newest audio at the wave's right edge: at 150 ticks the centre is 90,
				// so the window spans ticks 30 to 150.
				if(curSecond<120)
					curRelativeSecond=60;
				else
					curRelativeSecond=curSecond-60;
				if(curSecond<100){
					music_record_recordtime.setText("00:0"+curSecond/10);
				}else{
					music_record_recordtime.setText("00:"+curSecond/10);
				}
				music_record_totaltime.setText("01:00");
				handler.postDelayed(this, 100);
			}
		}
	};
	
	/**
	 * Redraws segment playback every 500 ms while mediaState is 1. Once it reads any other state,
	 * it refreshes the buttons and stops reposting.
	 */
	private Runnable playTimer=new Runnable() {
		
		@Override
		public void run() {
			if(!clsOscilloscope.bRecording()){
				if(mediaState==1){
					RelativeLayout.LayoutParams layoutParams=
							(RelativeLayout.LayoutParams) music_record_progress.getLayoutParams();
					if(bCut){
						RelativeLayout.LayoutParams uplp=
								(RelativeLayout.LayoutParams) music_record_cut_up.getLayoutParams();
						RelativeLayout.LayoutParams downlp=
									(RelativeLayout.LayoutParams) music_record_cut_down.getLayoutParams();
						
						// In trim mode the cursor moves across a fixed window and playback pauses
						// at the end handle's tick. downTime is in ticks and is compared as
						// ticks*100 ms.
						int downTime=curRelativeSecond-60+(downlp.leftMargin+music_record_cut_up.getWidth()/2-
								music_record_wave.getLeft())*120/music_record_wave.getWidth();
						layoutParams.leftMargin=music_record_wave.getLeft()+
								(mPlayer.getCurrentPosition()/100-curRelativeSecond+60)
								*music_record_wave.getWidth()/120;
						// A position before the start handle is drawn on the start handle.
						if(layoutParams.leftMargin<uplp.leftMargin+music_record_cut_up.getWidth()/2){
							layoutParams.leftMargin=uplp.leftMargin+music_record_cut_up.getWidth()/2;
						}
						music_record_progress.setLayoutParams(layoutParams);
						
						if(mPlayer.getCurrentPosition()>=downTime*100){
							mPlayer.pause();
							mediaState=0;
							layoutParams.leftMargin=downlp.leftMargin+music_record_cut_down.getWidth()/2;
							music_record_progress.setLayoutParams(layoutParams);
							
							music_record_image2.setTag("2");
							music_record_image2.setImageResource(R.drawable.music_record_pause2);
							
							return;
						}
					}else{
						// Outside trim mode the window scrolls instead: the centre tick follows
						// the player, clamped to the segment length, and the cursor stays at the
						// wave's centre.
						int curSecond=getCurSecond();
						curRelativeSecond=mPlayer.getCurrentPosition()/100;
						if(curRelativeSecond>curSecond)
							curRelativeSecond=curSecond;
						clsOscilloscope.ListenRecordDraw(curRelativeSecond);
						if(curRelativeSecond<100){
							music_record_recordtime.setText("00:0"+curRelativeSecond/10);
						}else{
							music_record_recordtime.setText("00:"+curRelativeSecond/10);
						}
						if(curSecond<100){
							music_record_totaltime.setText("00:0"+curSecond/10);
						}else{
							music_record_totaltime.setText("00:"+curSecond/10);
						}
						
						layoutParams.leftMargin=music_record_wave.getLeft()+music_record_wave.getWidth()/2;
						music_record_progress.setLayoutParams(layoutParams);
					}
					handler.postDelayed(this, 500);
					updateUIbyState();
				}else{
					updateUIbyState();
				}
			}
		}
	};
	
	/**
	 * Every second, while the preview plays, the bar shows the durations of earlier songs plus the
	 * current position. Example: songs of 180000 and 200000 ms, on the second song at 5000 ms,
	 * gives progress 185000.
	 */
	private Runnable songTimer=new Runnable() {
		
		@Override
		public void run() {
			if(!clsOscilloscope.bRecording()){
				if(mediaState==5){
					int progress=0;
					for(int j=0;j<curSongIndex;j++){
						progress+=Integer.parseInt(recordSongList.get(j).getsongduration());
					}
					progress+=mPlayer.getCurrentPosition();
					if(progress<=music_record_seekbar.getMax()){
						music_record_seekbar.setProgress(progress);
						music_record_nowtime.setText(TimerUtils.intToTime(progress/1000));
						updateUIbyState();
					}
					handler.postDelayed(this, 1000);
				}else
					updateUIbyState();
			}
		}
	};
	
	/**
	 * Drags the start handle by raw x deltas. It is kept at or right of tick 0 (or the wave edge)
	 * and never right of the end handle.
	 */
	OnTouchListener cutUpSeekListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action=event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX=(int)event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx=(int) event.getRawX()-lastX;
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) v.getLayoutParams();
				layoutParams.leftMargin+=dx;
				
				int maxleft;
				if(curRelativeSecond>60)
					maxleft=music_record_wave.getLeft()-music_record_cut_up.getWidth()/2;
				else
					maxleft=music_record_wave.getLeft()+
						(60-curRelativeSecond)*music_record_wave.getWidth()/120-music_record_cut_down.getWidth()/2;
				if(layoutParams.leftMargin<maxleft)
					layoutParams.leftMargin=maxleft;
				RelativeLayout.LayoutParams downlp=(RelativeLayout.LayoutParams) music_record_cut_down.getLayoutParams();
				if(layoutParams.leftMargin>downlp.leftMargin)
					layoutParams.leftMargin=downlp.leftMargin;
				v.setLayoutParams(layoutParams);
				
				int upTime=curRelativeSecond-60+(layoutParams.leftMargin+music_record_cut_up.getWidth()/2-
						music_record_wave.getLeft())*120/music_record_wave.getWidth();
				
				if(upTime<100){
					music_record_recordtime.setText("00:0"+upTime/10);
				}else{
					music_record_recordtime.setText("00:"+upTime/10);
				}
				RelativeLayout.LayoutParams prlp=(RelativeLayout.LayoutParams) music_record_progress.getLayoutParams();
				// Dragging the start handle past the cursor during trim playback pauses it, so the
				// next play starts again from the handle.
				if(bCut&&mediaState==1){
					if(layoutParams.leftMargin+v.getWidth()/2>prlp.leftMargin){
						mPlayer.pause();
						mediaState=0;
					}	
				}
				
				lastX=(int)event.getRawX();
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed after the margin update.
			return false;
		}
	};
	
	/**
	 * Mirror of the start handle: the end handle is kept left of the segment end (or the wave
	 * edge) and never left of the start handle.
	 */
	OnTouchListener cutDownSeekListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action=event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX=(int)event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx=(int) event.getRawX()-lastX;
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) v.getLayoutParams();
				layoutParams.leftMargin+=dx;
				
				int curSecond=getCurSecond();
				int maxleft;
				if(curRelativeSecond+60<curSecond)
					maxleft=music_record_wave.getRight()-music_record_cut_down.getWidth()/2;
				else
					maxleft=music_record_wave.getLeft()+
						(curSecond+60-curRelativeSecond)*music_record_wave.getWidth()/120-music_record_cut_down.getWidth()/2;
				if(layoutParams.leftMargin>maxleft)
					layoutParams.leftMargin=maxleft;
				
				RelativeLayout.LayoutParams uplp=(RelativeLayout.LayoutParams) music_record_cut_up.getLayoutParams();
				if(layoutParams.leftMargin<uplp.leftMargin)
					layoutParams.leftMargin=uplp.leftMargin;
				v.setLayoutParams(layoutParams);
				
				int downTime=curRelativeSecond-60+(layoutParams.leftMargin+music_record_cut_up.getWidth()/2-
						music_record_wave.getLeft())*120/music_record_wave.getWidth();
				
				if(downTime<100){
					music_record_totaltime.setText("00:0"+downTime/10);
				}else{
					music_record_totaltime.setText("00:"+downTime/10);
				}
				RelativeLayout.LayoutParams prlp=(RelativeLayout.LayoutParams) music_record_progress.getLayoutParams();
				// Dragging the end handle left of the cursor during trim playback pauses it.
				if(bCut&&mediaState==1){
					if(layoutParams.leftMargin+v.getWidth()/2<prlp.leftMargin){
						mPlayer.pause();
						mediaState=0;
					}	
				}
				
				lastX=(int)event.getRawX();
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Moves a marker freely within the dot row while dragging. On release it snaps to the nearest
	 * dot and takes that dot's tag, or returns to where the drag began.
	 */
	OnTouchListener advSeekListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action=event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX=(int)event.getRawX();
				downLeft=v.getLeft();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx=(int) event.getRawX()-lastX;
				
				int left=v.getLeft()+dx;
				int top=v.getTop();
				int right=v.getRight()+dx;
				int bottom=v.getBottom();
				
				if(left<0){
					left=0;
					right=left+v.getWidth();
				}
					
				if(right>music_record_point_layout.getWidth()){
					right=music_record_point_layout.getWidth();
					left=right-v.getWidth();
				}
				
				v.layout(left, top, right, bottom);
				
				lastX=(int)event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				dx=(int) event.getRawX()-lastX;
				left=v.getLeft()+dx;
				top=v.getTop();
				right=v.getRight()+dx;
				bottom=v.getBottom();
				
				// Without dots there is nothing to snap to, so the marker goes back to its
				// starting left.
				if(allBlackDot.size()==0){
					right=downLeft+v.getWidth();
					v.layout(downLeft, top, right, bottom);
					break;
				}
				
				// snap to the nearer of the two dots around the view's center
				int curIndex=0;
				for(int i=0;i<allBlackDot.size()-1;i++){
					if(left+v.getWidth()/2>allBlackDot.get(i).getLeft()&&left+v.getWidth()/2<allBlackDot.get(i+1).getLeft()){
						if(left+v.getWidth()/2-allBlackDot.get(i).getLeft()<allBlackDot.get(i+1).getLeft()-left-v.getWidth()/2){
							left=allBlackDot.get(i).getLeft()+5-v.getWidth()/2;
							curIndex=(Integer) allBlackDot.get(i).getTag();
						}else{
							left=allBlackDot.get(i+1).getLeft()+5-v.getWidth()/2;
							// Dot tags are consecutive, so dot i's tag plus one equals dot i+1's
							// tag.
							curIndex=(Integer) allBlackDot.get(i).getTag()+1;
						}
						break;
					}
				}
				
				// Centres beyond the last dot or before the first are pulled onto that end dot.
				if(left+v.getWidth()/2>allBlackDot.get(allBlackDot.size()-1).getLeft()){
					left=allBlackDot.get(allBlackDot.size()-1).getLeft()+5-v.getWidth()/2;
					curIndex=(Integer) allBlackDot.get(allBlackDot.size()-1).getTag();
				}
				if(left+v.getWidth()/2<allBlackDot.get(0).getLeft()){
					left=allBlackDot.get(0).getLeft()+5-v.getWidth()/2;
					curIndex=(Integer) allBlackDot.get(0).getTag();
				}
				
				right=left+v.getWidth();
				// Two markers may not share a dot. A collision puts the dragged one back at
				// downLeft and keeps its old tag.
				if(bNotOccupied(v, left)){
					v.setTag(curIndex);
					v.layout(left, top, right, bottom);
				}else{
					right=downLeft+v.getWidth();
					v.layout(downLeft, top, right, bottom);
				}
				
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Compares only left positions with the other three markers. Any view other than the four
	 * markers counts as occupied.
	 */
	public boolean bNotOccupied(View v,int left){
		boolean bRet=true;
		if(v.getId()==R.id.music_record_first){
			if(music_record_second.getLeft()==left||
					music_record_third.getLeft()==left||
					music_record_adv.getLeft()==left)
				bRet=false;
		}else if(v.getId()==R.id.music_record_second){
			if(music_record_first.getLeft()==left||
					music_record_third.getLeft()==left||
					music_record_adv.getLeft()==left)
				bRet=false;
		}else if(v.getId()==R.id.music_record_third){
			if(music_record_first.getLeft()==left||
					music_record_second.getLeft()==left||
					music_record_adv.getLeft()==left)
				bRet=false;
		}else if(v.getId()==R.id.music_record_adv){
			if(music_record_first.getLeft()==left||
					music_record_second.getLeft()==left||
					music_record_third.getLeft()==left)
				bRet=false;
		}else{
			bRet=false;
		}
		return bRet;
	}
	
	/**
	 * A horizontal swipe on the wave, applied on release, shifts the window or cursor by
	 * dx*120/width ticks. Example: width 600 and dx 150 moves 30 ticks back in time.
	 */
	OnTouchListener sfSeekListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				lastX=(int)event.getRawX();
			}else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
				int curSecond=getCurSecond();
				if(mediaState!=1){
					int dx=(int) event.getRawX()-lastX;
					if(bCut){
						// In trim mode the window is clamped to [60, curSecond-60]; the lower
						// bound is checked last, so segments under 120 ticks stay at 60.
						curRelativeSecond=curRelativeSecond-dx*120/music_record_wave.getWidth();
						if(curRelativeSecond>curSecond-60)
							curRelativeSecond=curSecond-60;
						if(curRelativeSecond<60)
							curRelativeSecond=60;
						
						RelativeLayout.LayoutParams uplp=(RelativeLayout.LayoutParams) music_record_cut_up.getLayoutParams();
						RelativeLayout.LayoutParams downlp=(RelativeLayout.LayoutParams) music_record_cut_down.getLayoutParams();
						int upTime=curRelativeSecond-60+
								(uplp.leftMargin+music_record_cut_up.getWidth()/2-
								music_record_wave.getLeft())*120/music_record_wave.getWidth();
						int downTime=curRelativeSecond-60+
								(downlp.leftMargin+music_record_cut_up.getWidth()/2-
								music_record_wave.getLeft())*120/music_record_wave.getWidth();
								
						if(upTime<100){
							music_record_recordtime.setText("00:0"+upTime/10);
						}else{
							music_record_recordtime.setText("00:"+upTime/10);
						}
						if(downTime<100){
							music_record_totaltime.setText("00:0"+downTime/10);
						}else{
							music_record_totaltime.setText("00:"+downTime/10);
						}
					}else{
						// Outside trim mode only a visible cursor is moved, clamped to
						// 0..curSecond. State 0 then makes the next play reload and seek to the
						// new cursor instead of resuming.
						if(music_record_progress.getTag().equals("1")){
							curRelativeSecond=curRelativeSecond-dx*120/music_record_wave.getWidth();
							if(curRelativeSecond>curSecond)
								curRelativeSecond=curSecond;
							if(curRelativeSecond<0)
								curRelativeSecond=0;
							
							if(curRelativeSecond<100){
								music_record_recordtime.setText("00:0"+curRelativeSecond/10);
							}else{
								music_record_recordtime.setText("00:"+curRelativeSecond/10);
							}
							if(curSecond<100){
								music_record_totaltime.setText("00:0"+curSecond/10);
							}else{
								music_record_totaltime.setText("00:"+curSecond/10);
							}
							
							mediaState=0;
						}
					}
					clsOscilloscope.ListenRecordDraw(curRelativeSecond);
				}
				lastX=(int)event.getRawX();
			}
			
			// Consumes every touch so the wave keeps receiving the gesture through to release.
			return true;
		}
	};
	
	/**
	 * Chains the preview through the song list: each song's end loads the next, and after the last
	 * one the preview stops with the total time shown.
	 */
	OnCompletionListener completeListener=new OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			mediaState=6;
			seekmilisecond=0;
			curSongIndex++;
			if(curSongIndex==recordSongList.size()){
				mediaState=0;
				music_record_nowtime.setText(TimerUtils.intToTime(totalmiliSeconds/1000));
			}else{
				try {
					mPlayer.reset();
					mPlayer.setDataSource(recordSongList.get(curSongIndex).getsongurl());
					mPlayer.prepareAsync();// prepare之后自动播放
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * Applies any pending seek once, starts playback, enters state 5 and starts songTimer.
	 */
	OnPreparedListener preparedListener=new OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			if(seekmilisecond>0){
				mp.seekTo(seekmilisecond);
				seekmilisecond=0;
			}
			mp.start();// 播放
			mediaState=5;
			handler.post(songTimer);
			music_record_seekbar.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Seeking only restarts playback while the preview is playing; otherwise the new bar position
	 * waits for the next press of song_listen.
	 */
	OnSeekBarChangeListener seekListener=new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(mediaState==5)
				startPlayFromSeekBar();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
		}

	};
	
	/**
	 * Maps the bar's millisecond progress to a song and an offset. With durations 180000 and
	 * 200000 and progress 250000, it picks song 1 at 70000 ms; progress exactly 180000 picks song
	 * 1 at 0.
	 */
	public void startPlayFromSeekBar(){
		int curProgress=0;
		curSongIndex=0;
		if(music_record_seekbar.getProgress()>0){
			for(int i=0;i<recordSongList.size();i++){
				curProgress+=Integer.parseInt(recordSongList.get(i).getsongduration());
				if(curProgress>music_record_seekbar.getProgress()){
					curSongIndex=i;
					seekmilisecond=music_record_seekbar.getProgress()-
							(curProgress-Integer.parseInt(recordSongList.get(i).getsongduration()));
					break;
				}
			}
		}
		
		try {
			mPlayer.reset();
			mPlayer.setDataSource(recordSongList.get(curSongIndex).getsongurl());
			mPlayer.setOnPreparedListener(preparedListener);
			mPlayer.setOnCompletionListener(completeListener);
			mPlayer.prepareAsync();// prepare之后自动播放
		} catch (Exception e) {
		}
		music_record_nowtime.setText(TimerUtils.intToTime(music_record_seekbar.getProgress()/1000));
	}
	
	/**
	 * Posts the style, mode and attitude ids and rebuilds the song list, dots and bar from the
	 * answer. A failed request leaves the current list untouched.
	 */
	private void getRecordSongList() {

		String url = HttpClentLinkNet.getInstants().getRecordSongList();
		AjaxParams params=new  AjaxParams();
		
		params.put("musicType", style);
		params.put("musicMode", modeId);
		params.put("musicAttitude", attitudeId);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null&& StringUtils.isNotEmpty(t.toString())){
					String jsStr=t.toString();
					List<songItem> curRecordSongList=new ArrayList<songItem>();
					try {
						JSONObject jsObj=new JSONObject(jsStr);
						if(jsObj.has("rt")){
							if(jsObj.getString("rt").equals("1")){
								JSONArray eventArray=jsObj.getJSONArray("con"); 
								for(int i=0;i<eventArray.length();i++){
									JSONObject typeItemArray=eventArray.getJSONObject(i);
									
									songItem recordSong=new songItem();
									
									recordSong.setsongid(typeItemArray.getString("songid"));
									recordSong.setsongurl(CommonTools.url2uft8(
										typeItemArray.getString("songurl")).replace(".s48", ".mp3"));
									recordSong.setsongduration(typeItemArray.getString("songduration"));
										
									curRecordSongList.add(recordSong);
								}
							}
						}
					} catch (JSONException e) {
					}
					
					// The toast appears only when a non-empty list is replaced by a non-empty one,
					// not on the first load.
					if(recordSongList.size()>0&&curRecordSongList.size()>0)
						Toast.makeText(MusicRecordActivity.this, "已为你更换了一批音乐", Toast.LENGTH_SHORT).show();
					
					recordSongList.clear();
					recordSongList.addAll(curRecordSongList);
					
					// Dots, total and row are cleared before setRecordSongPostion rebuilds them,
					// since that method only appends.
					allBlackDot.clear();
					totalmiliSeconds=0;
					music_record_point_layout.removeAllViews();
					setRecordSongPostion();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}
	
	/**
	 * Fetches clip types with Gson, replaces advList, and builds one chip per type, wrapping the
	 * chips into rows.
	 */
	private void getadvList() {

		String url = HttpClentLinkNet.getInstants().getMovieClipType();
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null&& StringUtils.isNotEmpty(t.toString())){
					String jsStr=t.toString();
					List<advItem> curadvList=new ArrayList<advItem>();
					try {
						JSONObject jsObj=new JSONObject(jsStr);
						if(jsObj.has("rt")){
							if(jsObj.getString("rt").equals("1")){
								String msgStr=jsObj.getString("con");
								Gson gson = new Gson();
								List<advItem> tempList=gson.fromJson(msgStr,
										new TypeToken<List<advItem>>() {}.getType());
								curadvList.addAll(tempList);
							}
						}
					} catch (JSONException e) {
					}
					
					advList.clear();
					advList.addAll(curadvList);
					
					viewList.clear();
					music_record_layout1.removeAllViews();
					music_record_layout2.removeAllViews();
					for(int i=0;i<advList.size();i++){
						HalfCircleView curView=new HalfCircleView(MusicRecordActivity.this);
						curView.setTag("0");
						curView.settextStr(advList.get(i).getMovieClipTypeName());
						LayoutParams curLayoutParams=new LayoutParams(
								CommonTools.getWidthByString(MusicRecordActivity.this, advList.get(i).getMovieClipTypeName()),
								2*textLength);
						curView.setLayoutParams(curLayoutParams);
						// Fifteen pixels on each side is the 30 added to each width in the
						// wrapping loop below.
						curLayoutParams.setMargins(15, 15, 15, 15);
						
						final int curIndex=i;
						curView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								clickHalfCircleView(curIndex);
							}
						});
						viewList.add(curView);
					}
					// wrap the style views into rows no wider than the first layout
					int curTotalWidth=0;
					int curIndex=0;
					int startIndex=0;
					for(int i=0;i<advList.size();i++){
						curTotalWidth+=CommonTools.getWidthByString(MusicRecordActivity.this, advList.get(i).getMovieClipTypeName())+30;
						if(curTotalWidth>music_record_layout1.getWidth()){
							addViewTolayout(curIndex, startIndex, i-1);
							
							curIndex++;
							curTotalWidth=CommonTools.getWidthByString(MusicRecordActivity.this, advList.get(i).getMovieClipTypeName())+30;
							startIndex=i;
						}
						if(i==viewList.size()-1)
							addViewTolayout(curIndex, startIndex, i);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}
	
	/**
	 * Alternates spacers weighted by song duration with dots, so each dot's x reflects elapsed
	 * song time and marks the gap before song i.
	 */
	private void setRecordSongPostion(){
		int j=0;
		for(int i=0;i<recordSongList.size();i++){
			if(i>0){
				ImageView imageView=new ImageView(this);
				imageView.setImageResource(R.drawable.music_record_dot);
				// A weight of 60000 gives each dot the share of a 60 s song, making room for an
				// inserted segment.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 60*1000);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ScaleType.CENTER);
				imageView.setTag(i);
				music_record_point_layout.addView(imageView, j);
				allBlackDot.add(imageView);
				j++;
			}
			String duration_milisecond=recordSongList.get(i).getsongduration();
			int duration=Integer.parseInt(duration_milisecond);
			
			LinearLayout tempLayout=new LinearLayout(this);
			LinearLayout.LayoutParams tempparams=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, duration);
			
			totalmiliSeconds+=duration;
			tempLayout.setLayoutParams(tempparams);
			music_record_point_layout.addView(tempLayout, j);
			j++;
		}
		
		music_record_alltime.setText(TimerUtils.intToTime(totalmiliSeconds/1000));
		music_record_seekbar.setMax(totalmiliSeconds);
		// The delay lets the new row lay out before message 1008 reads the dot positions.
		handler.sendEmptyMessageDelayed(1008, 800);
	}
	
	/**
	 * Builds the same placement data as the save path and hands it, with the draft folder and
	 * style fields, to MusicPublishActivity under request code 207.
	 */
	private void startMusicPublishActivity(){
		
		pausePianhuaMusic();
		
		int record1_position=(Integer)music_record_first.getTag();
		int record2_position=(Integer)music_record_second.getTag();
		int record3_position=(Integer)music_record_third.getTag();
		
		String movieClipType=advList.get(curAdvIndex).getMovieClipTypeId();
		
		String ids="";
		for(int i=0;i<recordSongList.size();i++){
			ids+=recordSongList.get(i).getsongid();
			if(i!=recordSongList.size()-1)
				ids+=",";
		}

		String movieClip_position="";
		int j=0;
		int nowMax=0;
		int MovieClipNum=Integer.parseInt(advList.get(curAdvIndex).getMovieClipNum());
		// Collects song gaps 0..size not taken by a segment marker. With 10 songs and markers 1, 4
		// and 9 this gives [0,2,3,5,6,7,8,10].
		int[] tempIndexs=new int[recordSongList.size()-2];
		for(int i=0;i<=recordSongList.size();i++){
			if(!(i==(Integer)music_record_first.getTag()||i==(Integer)music_record_second.getTag()||i==(Integer)music_record_third.getTag())){
				tempIndexs[j]=i;
				j++;
			}
		}
		// Spreads the clips evenly in fixed point with three decimals, rounding at 500. Four clips
		// give factor 7000/3 = 2333 and nowMax 0, 2333, 4666, 6999, picking entries 0, 2, 5 and 7,
		// which gives "0,3,7,10".
		int factor=(recordSongList.size()-3)*1000/(MovieClipNum-1);
		for(int i=0;i<MovieClipNum;i++){
			int m=nowMax/1000;
			int n=nowMax%1000;
			if(n>=500){
				movieClip_position+=tempIndexs[m+1];
			}else{
				movieClip_position+=tempIndexs[m];
			}
			if(i<MovieClipNum-1)
				movieClip_position+=",";
			nowMax+=factor;
		}
		
		Intent intent=new Intent(this,MusicPublishActivity.class);
		intent.putExtra("bPublish", true);
		intent.putExtra("curFolderName", curFolderName);
		intent.putExtra("style", style);
		intent.putExtra("mode", mode);
		intent.putExtra("attitude", attitude);
		
		intent.putExtra("ids", ids);
		intent.putExtra("record1_position",record1_position+"");
		intent.putExtra("record2_position",record2_position+"");
		intent.putExtra("record3_position",record3_position+"");
		intent.putExtra("movieClip_position",movieClip_position);
		intent.putExtra("movieClipType",movieClipType);
		intent.putExtra("entry",entry);
		
		startActivityForResult(intent, 207);
	}
	
	/**
	 * Silences the style samples of all five rows before any recording or playback starts.
	 */
	public void pausePianhuaMusic(){
		music_record_pianhua1.pauseMusic();
		music_record_pianhua2.pauseMusic();
		music_record_pianhua3.pauseMusic();
		music_record_pianhua4.pauseMusic();
		music_record_pianhua5.pauseMusic();
	}
	
	/**
	 * Returns the current segment's length in ticks. Any curIndex other than 0 or 1 reads the
	 * third segment.
	 */
	public int getCurSecond(){
		int curSecond;
		if(curIndex==0){
			curSecond=curSecond1;
		}else if(curIndex==1){
			curSecond=curSecond2;
		}else{
			curSecond=curSecond3;
		}
		return curSecond;	
	}
	
	/**
	 * True only in trim mode when the cursor lies outside the handles, which makes a paused
	 * segment reload and restart at the start handle.
	 */
	public boolean bShouldReplay(){
		boolean bRet=false;
		if(bCut){
			RelativeLayout.LayoutParams uplp=
					(RelativeLayout.LayoutParams) music_record_cut_up.getLayoutParams();
			RelativeLayout.LayoutParams downlp=
						(RelativeLayout.LayoutParams) music_record_cut_down.getLayoutParams();
			RelativeLayout.LayoutParams prlp=
					(RelativeLayout.LayoutParams) music_record_progress.getLayoutParams();
			if(prlp.leftMargin<uplp.leftMargin+music_record_cut_up.getWidth()/2||
					prlp.leftMargin>downlp.leftMargin+music_record_cut_up.getWidth()/2){
				bRet=true;
			}
		}
		return bRet;
	}
}
