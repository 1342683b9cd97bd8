/*
 * Shows what is playing now (a live broadcast, a single song or an album track) with its title,
 * artwork, like count, up to five liker avatars, a related-content list and a comment list with a
 * box for posting or replying. Playback data arrives as a SoundBoxInfo, either looked up in
 * onResume for the local player or from the "android.playmsg.infos" broadcast. A column id of "-1"
 * routes to updateZhiBoUI, "-2" (when not playing local music) to updateSingleSongUI, and anything
 * else to updatePlayColumnUI. Those methods fill shared fields such as now_song_id, _curColumnId,
 * _curAlbumId, the title strings and cur_play_type, and copy several into Constants. They then
 * start network requests whose callbacks store results and post message codes 1000–1006 to the
 * handler, which refreshes most of the views. Likes, comments and favorites are all keyed on
 * now_song_id and _curColumnId, so those must be set before such requests go out.
 */
package com.dravovel.hfyt.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.LoaderImage.ImageLoader;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.comment.CommentListUtil;
import com.dravovel.hfyt.comment.PraiseCommentUtil;
import com.dravovel.hfyt.comment.SendOrReplyCommentUtil;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.mycloudbox.LoginActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.playpage.DevicePlayBackInfoUtil;
import com.dravovel.hfyt.playpage.MPlayMainActivity;
import com.dravovel.hfyt.playpage.MPlayUtil;
import com.dravovel.hfyt.playpage.PlayFavoriteUtil;
import com.dravovel.hfyt.playpage.PlayPageZhiBoXQ;
import com.dravovel.hfyt.playpage.PlayViewUtil;
import com.dravovel.hfyt.playpage.PlayWxShareUtil;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.topic.TopicActivity;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.LoginInfoDialog;
import com.dravovel.hfyt.view.pull.XListView;
import com.dravovel.hfyt.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides clicks, both pull-to-refresh and load-more from XListView land here, and
 * ScrollViewExtend reports touch events and scroll-edge changes back through handleTouchEvent and
 * velocityYTouchEvent.
 */
public class MyPlayerActivity extends CActivity implements View.OnClickListener,XListView.IXListViewListener,ScrollViewExtend.TTListViewHandleEvent {
	/**暂无评论字样**/
	private TextView noCommentTxt;
	/**专辑标题（最上方）**/
	private TextView title_name;
	/**专辑标题（最上方）为了配合小喇叭加不同的marginleft值(和title_name内容相同)**/
	private EmojiTextView title_name_l;
	/**专辑标题（中间白色区） 与title_name内容相同*/
	private TextView title_name_ls;
	/**点赞数字**/
	private TextView all_praise;
	/**跳转到播放页**/
	private ImageView go_play_view;
	//标题区跳转到播放页
	private ImageView go_play_views;
	/**评论发送按钮**/
	private Button  comment_send_btn;
	/**点赞**/
	private ImageView   lovet;
	//收藏  为了将原title_layout填空的layout里的相应字段做替换
	private ImageView   favorite_img;
	/**返回**/
	private ImageView back;
	//标题区返回
	private ImageView backs;
	/**大头像**/
	private ImageView bighead;
	//标题区的大头像
	private ImageView bighead_s;
	//播放按钮--播放状态
	private ImageView bighead_play;
	//播放按钮-非播放状态
	private ImageView bighead_plays;
	/**赞第一个**/
	private ImageView lovet1;
	/**第二个赞**/
	private ImageView lovet2;
	/**第三个赞**/
	private ImageView lovet3;
	/**第四个赞**/
	private ImageView lovet4;
	/**第五个赞**/
	private ImageView lovet5;
	/**image 容器**/
	private LinearLayout list1_lly;
	/**listview 容器**/
	private ListViewForScrollView list_view1;
	/**热门评论**/
	private TextView title_list_view1;
	/**评论listview**/
	private ListViewForScrollView list_view2;
	/**评论总数**/
	private TextView comment_sum;
	/**评论输入框**/
	private EmojiEditText comment_edit_txt;
	/**
	 * Registers this activity through setLVHE in LoadFram, which is how handleTouchEvent and
	 * velocityYTouchEvent get called.
	 */
	private ScrollViewExtend scrollview;
	//分享
	private ImageView myplayer_share;
	/**
	 * Touch tracking for handleTouchEvent: a press that moves no more than 10 pixels vertically
	 * keeps dj true and counts as a tap.
	 */
	private int startX,endX;
	private int startY,moveY,endY;
	private boolean dj;
	private int interval;//移动距离
	/**
	 * Set on a tap's release to interval plus the press Y position.
	 */
	private int tempStartH;
	/**标题栏**/
	private RelativeLayout tops,headline_bg;
	/**标题栏专辑名称**/
	private String title_name_="";
	/**标题栏归属名称**/
	private String title_name_l_="";
	/**后台图片路径**/
	private String _SongPicUrl=null;
	/**正在播放的url**/
	private String _curSongURL="";
	/**正在播放providerCode providercode**/
	private String _curColumnId="";
	/**刚进入页面获取soundbox*/
	private SoundBoxInfo soundbox;
	/**专辑列表-刚进入页面或者全局播放页（非评论区）currentSong，当前播放的歌曲*/
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	/**当前播放的id（点赞和评论要比对不同的pid）**/
	private String now_song_id="";
	/**当前播放专辑名称 JyProCode**/
	private String _curProName="";
	/**当前播放专辑名称 curPid**/
	private String _curAlbumId="";
	/**
	 * Decoded column name, kept in step with Constants.curColumnName whenever a soundbox update
	 * sets it.
	 */
	private String _curColumnName="";
	/**
	 * Registered in LoadFram and unregistered in onDestroy; the two calls must stay paired or the
	 * receiver leaks or unregistering throws.
	 */
	private PlayMsgInfoReceiver playMsgReceiver; 
	/**当前播放的索引**/
	private String curIndex = "-1";
	/**
	 * channelId
	 * */
	private String channelId="";
	// 专辑歌曲的页数
	public static int pageIndex;
	
	/**
	 * Reset to 0 whenever onResume finds something playing; the live branch compares it against 3
	 * before falling back to the no-song state.
	 */
	private int noDataIndex=0;
	/**点赞总数**/
	private int praise_all=0;
	/**是否点赞**/
	private boolean is_praise=false;
	/**正在播放的类型    专辑 单曲  直播--remix 无评论 至少单曲 专辑 直播对应不同的类型值**/
	//评论区发评论时才做片区 点赞 不区分类型 查询评论统计时做区分  通过soundbox确定当前播放的类型
	private int play_type=0;
	/**
	 * Content type sent with comment list and comment posts: "3" for songs and albums, "4" for
	 * live broadcasts.
	 */
	private String cur_play_type="3";
	/**经典评论**/
	private List<LiveObject> tlist=new ArrayList<LiveObject>();
	/**
	 * Feeds list_view1 from tlist. tlist is cleared and refilled in place, so the adapter keeps
	 * its reference and only needs notifyDataSetChanged.
	 */
	private TopicListAdapter topicListAdapter;
	/**进入评论区，只显示评 论**/
	private List<TopicCommentObject> clists;
	/**
	 * Feeds list_view2 from clists, which is likewise mutated in place rather than replaced.
	 */
	private CommentsListAdapter cAdapter;
	private Resources resources;
	/**
	 * Loads song artwork into bighead and bighead_s, rounding it with the given radius and using
	 * the passed bitmap as the fallback.
	 */
	private ImgLoader_MP imgLoader;
	/**
	 * Reply mode and the row it targets; commentOnItemClick toggles reply mode off when the same
	 * row is tapped twice.
	 */
	private boolean replyFlag=false;
	private int reply_num=0;
	/**需要回复的对象**/
	private TopicCommentObject topicComment=null;
	/**
	 * Set after a successful post so the comment refresh that follows scrolls the list to its last
	 * row.
	 */
	private boolean flag=false;
	
	/**
	 * Three-thread LIFO loader used only for the liker avatars, so the most recently requested
	 * avatar loads first.
	 */
	private ImageLoader imageLoader;
	/**
	 * Avatar URLs from the last successful GetPraiseHeadURL call; message 1006 reads them.
	 */
	private String[] image_con;
	private AsyncImageLoader asyncImageLoader;
	//是否是歌曲
	private boolean is_song=false;
	//1正在播放，0未播放
	private String tag="0";
	/**
	 * Remembers which action asked for login: "1" a comment send, "2" a like. onResume replays or
	 * refreshes that action and resets the value to "0".
	 */
	private String login_back="0";
	//直播标志位
	private boolean zhiBoFlag=false;
	//是否收藏
	private boolean is_favorite=false;
	private int pressIndex=0;
	/**
	 * Lets the first onResume skip its second getComment call; later resumes make it.
	 */
	private boolean is_first=true;
	private String songCount;
	private PlayFavoriteUtil playFavorite;
	/**
	 * Page type passed to UploadUserAction: "4" for live detail (default), "5" once a single song
	 * is shown.
	 */
	private String upload_type="4";//默认为直播详情
	/**
	 * Builds the page: binds and wires the views, sets rounded placeholder art, attaches the two
	 * adapters, registers the playback broadcast, resolves the current device and creates the
	 * favorite helper. The favorite and share buttons start disabled and are enabled once playback
	 * or list data arrives.
	 */
	@Override
	protected  void LoadFram() {
		setContentView(R.layout.myplayer);
		MobclickAgent.onEvent(this, "user_action_playComment");
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		scrollview=(ScrollViewExtend)findViewById(R.id.scyt_choiceness_data_container);
		scrollview.setLVHE(this);
		tops=(RelativeLayout)findViewById(R.id.tops);
		headline_bg=(RelativeLayout)findViewById(R.id.headline_bg);
		asyncImageLoader=new AsyncImageLoader();
		resources = getResources();
		imgLoader = ImgLoader_MP.getInstance(MyPlayerActivity.this);	 
		title_name = (TextView) findViewById(R.id.title_name); 
		title_name_l=(EmojiTextView)findViewById(R.id.title_name_l); 
		title_name_ls=(TextView)findViewById(R.id.title_name_ls); 
		all_praise = (TextView)findViewById(R.id.all_praise);
		go_play_view = (ImageView) findViewById(R.id.go_play_view);
		go_play_view.setOnClickListener(this); 
		go_play_views = (ImageView) findViewById(R.id.go_play_views);
		go_play_views.setOnClickListener(this);
		//点赞
		lovet = (ImageView) findViewById(R.id.love);
		lovet.setOnClickListener(this); 
		//收藏
		favorite_img = (ImageView) findViewById(R.id.favorite_img);
		favorite_img.setOnClickListener(this);
		// Stays disabled until setImageUI is called with clickState 1, which also sets the tag
		// onClickFavorite reads.
		favorite_img.setEnabled(false);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		backs = (ImageView) findViewById(R.id.backs);
		backs.setOnClickListener(this);
		bighead = (ImageView) findViewById(R.id.bighead);
		bighead_s= (ImageView) findViewById(R.id.bighead_s);
		bighead_play=(ImageView) findViewById(R.id.bighead_play);
		bighead_play.setOnClickListener(this);
		bighead_plays=(ImageView) findViewById(R.id.bighead_plays);
		bighead_plays.setOnClickListener(this);
		//替换为圆角头像后的
		Bitmap bitmapss = BitmapFactory.decodeResource(resources, R.drawable.bighead).copy(Bitmap.Config.ARGB_8888, true);
		Bitmap bitmap_ = BitmapFactory.decodeResource(resources, R.drawable.defaults_play).copy(Bitmap.Config.ARGB_8888, true);
		int radius=41;
		// Radius follows the width of the bighead drawable, which differs by screen density: 188
		// pixels gives 92, 125 gives 61, any other width 41.
		if(bitmapss.getWidth()==188){
			radius=92;
		}else if(bitmapss.getWidth()==125){
			radius=61;
		}else{
			radius=41;
		}
		// Both views get the same composed bitmap object, because getHeadImageBitmap returns
		// bitmapss itself.
		bighead.setImageBitmap(getHeadImageBitmap(bitmap_, bitmapss, radius));
		bighead_s.setImageBitmap(getHeadImageBitmap(bitmap_, bitmapss, radius));
		
//		==========================================赞 管理=======================
		lovet1 = (ImageView) findViewById(R.id.lovet1);
		lovet2 = (ImageView) findViewById(R.id.lovet2);
		lovet3 = (ImageView) findViewById(R.id.lovet3);
		lovet4 = (ImageView) findViewById(R.id.lovet4);
		lovet5 = (ImageView) findViewById(R.id.lovet5);
		
//		==========================================================================
		list1_lly=(LinearLayout)findViewById(R.id.list1_lly);
		list_view1=(ListViewForScrollView)findViewById(R.id.list_view1); 
		title_list_view1 = (TextView) findViewById(R.id.title_list_view1);
		
		if(tlist==null)
			tlist=new ArrayList<LiveObject>();
		
		topicListAdapter=new TopicListAdapter(this, tlist);
		list_view1.setAdapter(topicListAdapter);
		// Dispatches on the related item's type: "1" opens a news page, "2" a campaign page, "0" a
		// topic or a raw link, "3" a vote page and "4" a red-envelope game. Types "3" and "4"
		// require login because their URL ends with the user's phone. Each branch logs a user
		// action with its own action code first.
		list_view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(tlist.get(arg2).getType().equals("1")||tlist.get(arg2).getType().equals("2")){
					if(tlist.get(arg2).getType().equals("1")){
						//新闻分享页面
						UploadUserAction.UploadAction(tlist.get(arg2).getChannelId(), tlist.get(arg2).getRelatId(), _curColumnId, "5", "MyPlayerActivity",upload_type);
						// For example, relatId 42 gives BaseAddr followed by
						// "/radio/news_detail/42".
						String url = HttpClentLinkNet.BaseAddr+generateUrl(tlist.get(arg2).getRelatId());
						Intent intent=new Intent(MyPlayerActivity.this,MusicHtmlActivity.class);
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", tlist.get(arg2).getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("eventid", tlist.get(arg2).getRelatId());
						intent.putExtra("imgurl",  tlist.get(arg2).getIcon());
						intent.putExtra("time", tlist.get(arg2).getRelatTime());
						intent.putExtra("type", "1");
						startActivity(intent);
					}else if(tlist.get(arg2).getType().equals("2")){
						//活动分享页面
						UploadUserAction.UploadAction(tlist.get(arg2).getChannelId(), tlist.get(arg2).getRelatId(), _curColumnId, "9", "MyPlayerActivity",upload_type);
						String url = HttpClentLinkNet.BaseAddr+generateActionUrl(tlist.get(arg2).getRelatId());
						Intent intent=new Intent(MyPlayerActivity.this,MusicHtmlActivity.class);
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", tlist.get(arg2).getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("eventid", tlist.get(arg2).getRelatId());
						intent.putExtra("imgurl",  tlist.get(arg2).getIcon());
						intent.putExtra("time", tlist.get(arg2).getRelatTime());
						intent.putExtra("linktype", "4");
						intent.putExtra("type", "2");
						startActivity(intent);
					}
				}else if (tlist.get(arg2).getType().equals("0")){
					UploadUserAction.UploadAction(tlist.get(arg2).getChannelId(),
							tlist.get(arg2).getRelatId(), _curColumnId, 
							"6", "MyPlayerActivity",upload_type);
					if(tlist.get(arg2).getContentType().equals("0")){
						Intent intent2=new Intent(MyPlayerActivity.this,TopicActivity.class);
						// Topics are scoped to the live broadcast's id while a broadcast is
						// playing, otherwise to the album id.
						if(zhiBoFlag){
							intent2.putExtra("channelId", Constants.curZhiBo.getId());
						}else{
							intent2.putExtra("channelId", _curAlbumId);
						}
						intent2.putExtra("topicId", tlist.get(arg2).getRelatId());
						startActivity(intent2);
					}else if(tlist.get(arg2).getContentType().equals("1")){
						String url = tlist.get(arg2).getContent();
						if(url.length()>=7){
							if(!url.substring(0, 7).equals("http://")&&!url.startsWith("https://")){
								url ="http://"+url;
							}
						}else{
							url="http://"+url;
						}
						Intent intent=new Intent(MyPlayerActivity.this,MusicHtmlActivity.class);
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", tlist.get(arg2).getTitle());
						intent.putExtra("providerLogo", "-2"); 
						startActivity(intent);
					}
				}else if(tlist.get(arg2).getType().equals("3")){//投票
					if(Constants.isLogin&&Constants.userMode!=null){
						UploadUserAction.UploadAction(tlist.get(arg2).getChannelId(),
								tlist.get(arg2).getRelatId(), _curColumnId, 
								"11", "MyPlayerActivity",upload_type);
						Intent intent=new Intent(MyPlayerActivity.this,MusicHtmlActivity.class);
						String url=HttpClentLinkNet.BaseAddr+"/"
								+ "radio/vote_detail"+"/"+ tlist.get(arg2).getRelatId()
								+"/"+Constants.userMode.getPhone();
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", tlist.get(arg2).getTitle());
						intent.putExtra("providerLogo", "-2"); 
						startActivity(intent);
					}else{
						loginInfo();
					}
			    }else if(tlist.get(arg2).getType().equals("4")){//拆红包
			    	if(Constants.isLogin&&Constants.userMode!=null){
			    		UploadUserAction.UploadAction(tlist.get(arg2).getChannelId(),
								tlist.get(arg2).getRelatId(), _curColumnId, 
								"10", "MyPlayerActivity",upload_type);
			    		Intent intent=new Intent(MyPlayerActivity.this,MusicHtmlActivity.class);
						String url=HttpClentLinkNet.BaseAddr+"/"
								+ "radio/game_detail"+"/"+ tlist.get(arg2).getRelatId()
								+"/"+Constants.userMode.getPhone(); 
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", tlist.get(arg2).getTitle());
						intent.putExtra("providerLogo", "-2"); 
						startActivity(intent);
					}else{
						loginInfo();
					}
			    }
			}
		});
		
		comment_sum= (TextView) findViewById(R.id.comment_sum);
		
		list_view2=(ListViewForScrollView)findViewById(R.id.list_view2);
		if(clists==null)
			clists=new ArrayList<TopicCommentObject>();
		cAdapter=new CommentsListAdapter(this, clists);
		list_view2.setAdapter(cAdapter);
		list_view2.setOnItemClickListener(commentOnItemClick);
		list_view2.setClickable(true);
		list_view2.setFocusable(true);
		// The adapter reports the tapped row's position; liking a comment needs login.
		cAdapter.setTopicPraiseClick(new CommentsListAdapter.TopicPraiseClicks(){
			@Override
			public void onPraiseClick(int pos) {
				if(Constants.isLogin&&Constants.userMode!=null){
					praiseTopicComment(clists.get(pos));
				}else{
					loginInfo();
				}
			
			}
			
		});
		
		comment_send_btn=(Button) findViewById(R.id.comment_send_btn);
		comment_send_btn.setOnClickListener(this);
		comment_edit_txt=(EmojiEditText) findViewById(R.id.comment_edit_txt);
		noCommentTxt = (TextView) findViewById(R.id.no_comment_txt);
		noCommentTxt.setOnClickListener(this);
		// Shown until a non-empty comment list arrives; tapping it retries the fetch.
		noCommentTxt.setVisibility(View.VISIBLE);
		
		registBrocast();//注册播放信息广播
		String devid=getCurDeviceId();
		// device is only looked up when the device list is non-empty and a device id is stored.
		// PlayTask acts on the box only when device is set.
		if(FrameService.getDeviceList()!=null && FrameService.getDeviceList().size()>0 && devid!=null){
			device=FrameService.getCurrentDevice(devid, false);
		}
		
				
		myplayer_share=(ImageView)findViewById(R.id.myplayer_share);//分享
		myplayer_share.setOnClickListener(this);
		// Re-enabled by message 1001 and at the end of onResume, and disabled again while a share
		// is in progress.
		myplayer_share.setEnabled(false); 
		initFavoriteUtil();//初始化收藏工具类
	}
	
	
	/** 
	 *列表listview计算高 
	 */ 
	public static void setListViewHeightBasedOnChildren(ListView listView) { 
	      // Sizes a list to show every row inside a scroll view. It measures each row
	      // unconstrained, sums the heights, and adds one divider between each pair of rows: three
	      // 100-pixel rows with 2-pixel dividers give 300 + 2 × 2 = 304.
	      ListAdapter listAdapter = listView.getAdapter(); 
	      if (listAdapter == null) { 
	           return; 
	      } 

	      int totalHeight = 0; 
	      for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目 
	           View listItem = listAdapter.getView(i, null, listView); 
	           listItem.measure(0, 0); //计算子项View 的宽高 
	           totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度  
	      } 

	      ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	      params.height =totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)) ; 

	      listView.setLayoutParams(params); 
	      
	}
	
	/**
	 * The broadcast carries a SoundBoxInfo under the "info" extra; PlayMsgInfoReceiver consumes
	 * it.
	 */
	private void registBrocast(){
	    playMsgReceiver = new PlayMsgInfoReceiver();  
	    IntentFilter infoFilter = new IntentFilter("android.playmsg.infos");   
	    registerReceiver(playMsgReceiver, infoFilter);  
	}
	
	/**
	 * MyPlayer界面获取soundbox的值，但是只有在非单曲和非直播是时进行调用，主要用于主动切歌（请求后台），发评论或点赞发正确的值
	 */

	private void updatePlayColumnUI(){
		// Album path. It copies ids and URLs from soundbox and rebuilds songlist from
		// Constants.curSongList to find the playing entry by URL, then decodes names for remote
		// devices. It then loads likes and comments, either directly for the local player or after
		// the playback-info fetch for a box, and fetches the album's song list unless local music
		// is playing locally.
		is_song=true;
		list_view1.setVisibility(View.GONE);
		// No share button when local playback reports column "-2", or when local music is playing.
		if(soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)&&"-2".equals(soundbox.getColumnId())){
			myplayer_share.setVisibility(View.GONE);
		}else{
			if(Constants.curLocalMusic.equals("local")){//本地歌曲不分享
				myplayer_share.setVisibility(View.GONE);
			}else{
				myplayer_share.setVisibility(View.VISIBLE);
			}
		}
		//专辑的类型，1
		play_type=1;
		// Provisional values from the soundbox; the URL scan below and the playback-info callback
		// may overwrite them.
		curIndex = soundbox.getIndex();
		channelId=soundbox.getChannelId();
		_curProName=soundbox.getProviderName();
		_curSongURL=soundbox.getCurrUrl();
		_SongPicUrl=soundbox.getSongPicUrl();
		now_song_id=soundbox.getSongId();
		/**当前播放图片的切换**/
		if(_SongPicUrl!=null){
			Bitmap bitmap = BitmapFactory.decodeResource(resources,
			        R.drawable.bighead).copy(Bitmap.Config.ARGB_8888, true); 
			int radius=41;
			if(bitmap.getWidth()==188){
				radius=94;
			}else if(bitmap.getWidth()==125){
				radius=61;
			}else{
				radius=41;
			}
			// Any exception from queuing the artwork is swallowed, so a bad URL does not stop the
			// rest of the update.
			try{
				imgLoader.addTask(_SongPicUrl, bighead,bitmap,radius); 
				imgLoader.addTask(_SongPicUrl, bighead_s,bitmap,radius); 
			}catch(Exception e){
				
			}
		}
		String devid=getCurDeviceId();
		// Rebuilt from the global list so the URL scan below matches against the current album.
		songlist.clear();
		songlist.addAll(Constants.curSongList);
		
		int i=0;
		// When several entries share the playing URL, the last one wins for index, id, titles and
		// provider code.
		for(i=0;i<songlist.size();i++){
			if(songlist.get(i)!=null&&StringUtils.isNotEmpty(songlist.get(i).getPlayUrl())){
				String tempUrl=songlist.get(i).getPlayUrl();
				String curUrl=soundbox.getCurrUrl();
				if(tempUrl.equals(curUrl)){
					curIndex = i+"";
					now_song_id=songlist.get(i).getSongId();
					title_name_=songlist.get(i).getSongName();
					title_name_l_=songlist.get(i).getColumnName();
					_curColumnId=songlist.get(i).getProviderCode();
				}
			}
		}
		// Local music uses the shared column id from HttpClentLinkNet and a fixed "本地音乐" label;
		// both branches leave cur_play_type at "3".
		if(Constants.curLocalMusic.equals("local")){
			_curColumnId=HttpClentLinkNet._curColumnId;
			title_name_l_="本地音乐";
			cur_play_type="3";
		}else{
			cur_play_type="3";
		}
		// Local-device names are used as they are; names from a box come URL-encoded and are
		// decoded first.
		if(soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
			Constants.curColumnName = soundbox.getColumnName();
			_curColumnName=soundbox.getColumnName();
			Constants.curProName = soundbox.getProviderName();
			_curProName = soundbox.getProviderName();
		}else{
			Constants.curColumnName = MPlayUtil.urlDecode(soundbox
					.getColumnName());
			_curColumnName=MPlayUtil.urlDecode(soundbox
					.getColumnName());
			Constants.curProName = MPlayUtil.urlDecode(soundbox.getProviderName());
			_curProName = MPlayUtil.urlDecode(soundbox.getProviderName());
		}
		
		// When the album is the user's own list (see is_sc), the matching entry in
		// Constants.curSongLists becomes Constants.curSongs. A match needs the id (or favorite id)
		// and the play URL to agree, and its provider and album then replace the defaults in later
		// like, comment and favorite requests.
		if(is_sc()&&Constants.curSongLists.size()>0){//如果自己的歌单以歌手分类为准
			Constants.curSongs = null;
			for(int g=0;g<Constants.curSongLists.size();g++){
				if(now_song_id!=null&&(now_song_id.equals(Constants.curSongLists.get(g).getSongId())||
					now_song_id.equals(Constants.curSongLists.get(g).getFavoriteId()))
						&&_curSongURL.equals(Constants.curSongLists.get(g).getPlayUrl())){
					now_song_id=Constants.curSongLists.get(g).getSongId();
					Constants.curSongs=Constants.curSongLists.get(g);
				}
			}
		}
		
		// Local playback has everything it needs now; a box first needs its playback info, whose
		// callback then calls get_Comment_Praise.
		if(soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
			get_Comment_Praise();
		}else{
			initPlayBackInfoUtil(devid);
		}
		
		// Pushes the titles and like state now, before the network replies arrive.
		Message msg=new Message();
		msg.what=1000;
		handler.sendMessage(msg);
		//获取声音盒信息完成ui界面的初始化后 获取专辑列表
		if(soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)&&"local".equals(Constants.curLocalMusic)){
			setImageUI(favorite_img, "0", 0);//都为off
		}else{
			getSongList();
		}
	}
	
	/**
	 * True when the column label without its last three characters equals the logged-in user's
	 * nickname: "AliceXYZ" with nickname "Alice" gives true. Labels shorter than three characters,
	 * or no user, give false.
	 */
	public boolean is_sc(){
		if(title_name_l_.length()>=3&&Constants.userMode!=null){
			if(title_name_l_.substring(0, title_name_l_.length()-3).equals(Constants.userMode.getNickName())){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Takes the favorite flag of the last songlist entry whose play URL equals the soundbox URL,
	 * and false when none matches. soundbox must be non-null.
	 */
	private boolean isFavorite(){
		boolean isFavorite=false;
		if (songlist != null && songlist.size() > 0) {// 遍历歌曲列表，找出curPlayUrl所在的item同步数据
			for (int i = 0; i < songlist.size(); i++) {			
				if (soundbox.getCurrUrl().equals(songlist.get(i).getPlayUrl())) {
					isFavorite=songlist.get(i).isFavorite();
				}
			}
		}
		return isFavorite;
	}
	
	/**
	 * MyPlayer界面点赞 评论 不同界面都要调用
	 */
	public void getComment(){
		// Fetches the like summary and the comment list together. A summary with rt "1" sets
		// praise_all and is_praise, asks for up to five avatars, and posts 1000. The identity sent
		// is the phone when logged in, otherwise LocalUserId.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		CheckCommentNum checkCommentNum=new CheckCommentNum();
		checkCommentNum.setCommentNumListener(new CheckCommentNum.CheckCommentNumListener(){
			@Override
			/**rt des tag sum */
			public void setCheckCommentNum(String rt, String des, String tag,
					String sum) {
				if(rt.equals("1")){
					// parseInt throws on a non-numeric sum, which would abort this callback.
					praise_all= Integer.parseInt(sum);
					// The avatar count is capped at five: sum 3 requests 3, sum 12 requests 5.
					// With sum 0 no avatars are requested and image_con keeps its previous value.
					if(praise_all>0&&praise_all<=5){
						 GetPraiseHeadURL(now_song_id,praise_all+"","1",_curColumnId);
					}else if(praise_all>5){
						 GetPraiseHeadURL(now_song_id,"5","1",_curColumnId);
					}
					if(tag.equals("1")){
						is_praise=true;
					}else{
						is_praise=false;
					}
					Message msg=new Message();
					msg.what=1000;
					handler.sendMessage(msg);
				}
			}
	    	
	    });
		String mobileId = "";
		if (Constants.isLogin && Constants.userMode != null) {
			mobileId = Constants.userMode.getPhone();
		} else {
			mobileId = Constants.LocalUserId;
		}
		if(is_sc()&&Constants.curSongs!=null){
			checkCommentNum.sendCheckCommentNumURL(now_song_id, mobileId, "1", Constants.curSongs.getProviderCode());
		}else{
			checkCommentNum.sendCheckCommentNumURL(now_song_id, mobileId, "1", _curColumnId);
		}
		getCommentList();
	}
	
	 /**
	  * image_con is replaced and 1006 is posted only when rt is "1" and an array came back;
	  * otherwise the shown avatars stay as they were.
	  */
	 protected void GetPraiseHeadURL(String commentReplyId,String sum,String type,String providerCode){
         GetCommendHeadPortraitURL commendHeadPortraitURL = new GetCommendHeadPortraitURL();
         commendHeadPortraitURL.setGetCommendHeadListener(new GetCommendHeadPortraitURL.GetCommendHeadListener(){
                 @Override
                 public void setConmmendHead(String rt, String des, String[] con) {
                         if(rt.equals("1")&&con!=null){
                                 image_con=con;
                                 Message message=new Message();
                                 message.what=1006;
                                 handler.sendMessage(message);              
                         }                                                
                 }                                    
         });
         
         // The user's own list uses the provider code of Constants.curSongs, matching the summary
         // request.
         if(is_sc()&&Constants.curSongs!=null){
        	 commendHeadPortraitURL.sendGetHead(commentReplyId, sum, type,Constants.curSongs.getProviderCode());
         }else{
        	 commendHeadPortraitURL.sendGetHead(commentReplyId, sum, type,providerCode);
         }
    }
	
	/**
	 * MyPlayer界面获取soundbox的值，主要用于主动切歌（请求后台），发评论或点赞发正确的值--单曲
	 */
	private void updateSingleSongUI(){
		//本地音乐不分享
		if("local".equals(Constants.curLocalMusic)){
			// Local music is never shared.
			myplayer_share.setVisibility(View.GONE);
		}else{
			myplayer_share.setVisibility(View.VISIBLE);
		}
		// Single-song path. Both song lists are cleared because a single song has no album. Likes
		// and comments reload when the song id changes, and names, provider code and favorite
		// state refresh when the URL changes. onResume clears _curSongURL at its end, so the first
		// update after a resume always takes the URL branch.
		is_song=true;
		curIndex = soundbox.getIndex();
		String devid=getCurDeviceId();
		Constants.curSongList.clear();
		songlist.clear();
		_curColumnId=soundbox.getColumnId();
		_SongPicUrl=soundbox.getSongPicUrl();
		// A null now_song_id skips this block, so the id is not picked up here in that case.
		if(now_song_id!=null&&!now_song_id.equals(soundbox.getSongId())){
			now_song_id=soundbox.getSongId();
			get_Comment_Praise();
		}
		cur_play_type="3";
		upload_type="5";
		if(!_curSongURL.equals(soundbox.getCurrUrl())){
			Constants.curSongUrl=soundbox.getCurrUrl();
			_curSongURL=soundbox.getCurrUrl();
			Constants.curColumnId = soundbox.getColumnId();
			if(soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
				Constants.curColumnName = soundbox.getColumnName();
				_curColumnName=soundbox.getColumnName();
				Constants.curProName=soundbox.getProviderName();
				_curProName=soundbox.getProviderName();
			}else{
				Constants.curColumnName = MPlayUtil.urlDecode(soundbox
						.getColumnName());
				_curColumnName=MPlayUtil.urlDecode(soundbox
						.getColumnName());
				Constants.curProName=MPlayUtil.urlDecode(soundbox
						.getProviderName());
				_curProName=MPlayUtil.urlDecode(soundbox
						.getProviderName());
			}
			Constants.curProCode=soundbox.getProviderCode();     
			// The local player already has the song name in Constants; a box needs its playback
			// info fetched first.
			if(soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
				title_name_= Constants.curSongName;
				Message msg=new Message();
				msg.what=1000;
				handler.sendMessage(msg);
			}else{
				initPlayBackInfoUtil(devid);
			}
			
			/**判断是否已经收藏**/
			if(Constants.isLogin&&Constants.userMode!=null){
				playFavorite.checkFavorite(Constants.curProCode, now_song_id);
				soundbox.setSongId(now_song_id);
			}else{
				setImageUI(favorite_img, "0", 1);//都为off
			}
		}
	}
	
	/**
	 * Live path, synchronized so overlapping broadcast and resume calls do not interleave. Work
	 * happens only when the URL differs from the last one seen. The broadcast details fetched by
	 * URL and device then supply the id, names, provider code and logo used by likes, comments and
	 * favorites.
	 */
	private synchronized void updateZhiBoUI(){
		myplayer_share.setVisibility(View.VISIBLE);
		is_song=true;
		String devid=getCurDeviceId();
		_SongPicUrl=soundbox.getSongPicUrl();
		channelId=soundbox.getChannelId();
		if(!_curSongURL.equals(soundbox.getCurrUrl())){
			zhiBoFlag=true;
			cur_play_type="4";
			upload_type="4";
			Constants.curSongUrl=soundbox.getCurrUrl();
			_curSongURL=soundbox.getCurrUrl();
			_curColumnId=soundbox.getColumnId();
			Constants.curColumnId=soundbox.getColumnId();
			PlayPageZhiBoXQ playZhibo=new PlayPageZhiBoXQ();
			playZhibo.setZhiBoListener(new PlayPageZhiBoXQ.PlayZhiBoListener(){
				@Override
				public void setZhiboInfo(ZhiBo zhibo) {
					Constants.curZhiBo=zhibo;
					Constants.curProName=zhibo.getProviderName();
					_curProName=zhibo.getProviderName();
					now_song_id=zhibo.getId();
					title_name_=zhibo.getName();
					title_name_l_=zhibo.getFm();
					_curColumnId=zhibo.getProviderCode();
					_SongPicUrl=zhibo.getLogoUrl();
					Message msg=new Message();
					msg.what=1000;
					handler.sendMessage(msg);
					get_Comment_Praise();
					if(Constants.userMode!=null&&Constants.isLogin){
						isClickFavorite();
					}
				}
			});
			playZhibo.sendZhiBo(soundbox.getCurrUrl(),devid);
		}
	}
	
	/**
	 * MyPlayer界面获取软件正在播放的值--单曲专辑等点击的
	 */
	public void get_Comment_Praise(){
		// Reloads everything tied to now_song_id: the artwork, the like summary (same handling as
		// getComment), the first three related items and the comment list.
		if (_SongPicUrl!=null){
			Bitmap bitmap=BitmapFactory.decodeResource(resources,R.drawable.bighead).copy(Bitmap.Config.ARGB_8888,true);
			int radius=41;
			if(bitmap.getWidth()==188){
				radius=94;
			}else if(bitmap.getWidth()==125){
				radius=61;
			}else{
				radius=41;
			}
			 imgLoader.addTask(_SongPicUrl, bighead,bitmap,radius);
			 imgLoader.addTask(_SongPicUrl, bighead_s,bitmap,radius);
		}
		
		 CheckCommentNum checkCommentNum=new CheckCommentNum();
		 checkCommentNum.setCommentNumListener(new CheckCommentNum.CheckCommentNumListener(){
			 @Override
			 public void setCheckCommentNum(String rt, String des, String tag,
					String sum) {
					if(rt.equals("1")){
						praise_all= Integer.parseInt(sum);
						if(praise_all>0&&praise_all<=5){
							 GetPraiseHeadURL(now_song_id,praise_all+"","1",_curColumnId);
						}else if(praise_all>5){
							 GetPraiseHeadURL(now_song_id,"5","1",_curColumnId);
						}
						if(tag.equals("1")){
							is_praise=true;
						}else{
							is_praise=false;
						}
						Message msg=new Message();
						msg.what=1000;
						handler.sendMessage(msg);
					}
				}
		    	
		    });
			String mobileId="";
			if(Constants.isLogin&&Constants.userMode!=null){
				mobileId=Constants.userMode.getPhone();
			}else{
				mobileId=Constants.LocalUserId;
			}	
			if(is_sc()&&Constants.curSongs!=null){
			 	checkCommentNum.sendCheckCommentNumURL(now_song_id, mobileId, "1",Constants.curSongs.getProviderCode());
			 }else{
			 	checkCommentNum.sendCheckCommentNumURL(now_song_id, mobileId, "1",_curColumnId);
			 
			 }
			/**资讯*/
			LiveListUtil listUtil=new LiveListUtil();
			listUtil.setTopicListListener(new LiveListUtil.TopicListListener(){
				@Override
				public void getTopicList(List<LiveObject> liveObjects) {
					// An empty or null result leaves the previous related items in place.
					if(liveObjects!=null&&liveObjects.size()>0){
						tlist.clear();
						tlist.addAll(liveObjects);
						list_view1.setVisibility(View.VISIBLE);
						Message msg=new Message();
						msg.what=1001;
						handler.sendMessage(msg);
					}
				}
			});
			// Related items are keyed by broadcast id with type "4" for live, otherwise by album
			// id with type "5", using the user's own list's album when is_sc applies.
			if(zhiBoFlag){
				listUtil.getTopicList(now_song_id, 3, "4");
			}else{
				if(is_sc()&&Constants.curSongs!=null){
					listUtil.getTopicList(Constants.curSongs.getAlbumId(), 3, "5");
				}else{
					listUtil.getTopicList(_curAlbumId, 3, "5");
				}
			}
			getCommentList();
	}
	
	/**
	 * Only clears is_song; titles, lists and likes keep their last values.
	 */
	private void noPlaySongInitUI(){
		is_song=false;
	}
	
	/**
	 * Nothing to do here; views are bound in LoadFram.
	 */
	@Override
	protected void setId() {
		
	}
	
	@Override
	protected void InitView() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.no_comment_txt://暂无评论 点击查询评论
				getCommentList();
				break;
			case R.id.comment_send_btn://评论发送按钮
				// Empty text is rejected before the login check, so a logged-out user with an
				// empty box sees no login prompt.
				if(!StringUtils.isNotEmpty(comment_edit_txt.getText().toString().trim())){
					Toast.makeText(this, "评论不能为空", 0).show();
					break;
				}
				// The text stays in the box; after login, onResume sees login_back "1" and sends
				// it.
				if(!Constants.isLogin || Constants.userMode == null){
					login_back="1";
					loginInfo();
					break;
				}
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(this, "加载中...");
				}
				/*
				 * 发评论
				 * */
				if(replyFlag&&topicComment!=null){
					sendTopicComment(false);
				}else{
					sendTopicComment(true);
				}
				// sendTopicComment has already read the text, so clearing the box here does not
				// affect the request; swapping the order would send an empty comment.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(comment_edit_txt.getWindowToken(), 0);
				 comment_edit_txt.setHint("我也来说两句");
				 comment_edit_txt.setText("");
				break;
			case R.id.back:
				finish();
				break;
			case R.id.myplayer_share:
				myplayer_share.setEnabled(false);
				onClickWXShare();
				
				break;
			case R.id.love:
				//点赞中点赞,取消中取消赞
				UploadUserAction.UploadAction("0", now_song_id, "0", "12", "MyPlayerActivity",upload_type);
				if(Constants.isLogin&&Constants.userMode!=null){
					// The dialog text reflects the current state; the server's tag then says
					// whether the item is now liked.
					if(!is_praise){
						DialogUtils.showWaitDialog(this, "点赞中...");
					}else{
						DialogUtils.showWaitDialog(this, "取消赞...");
					}
					PraiseCommentUtil praiseCommentUtil=new PraiseCommentUtil();
					praiseCommentUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener(){
						@Override
						public void praiseComment(boolean isSuccess, String tag,
								String sum) {
							// On success the new like state and count come from the server, the
							// avatars are refetched for up to five likers, and message 1000
							// redraws.
							if(isSuccess){
								if(tag.equals("1")){
									is_praise=true;
								}else{
									is_praise=false;
								}
								praise_all= Integer.parseInt(sum);
								if(praise_all>0&&praise_all<=5){
									 GetPraiseHeadURL(now_song_id,praise_all+"","1",_curColumnId);
								}else if(praise_all>5){
									GetPraiseHeadURL(now_song_id,"5","1",_curColumnId);
								}
								Message msg=new Message();
								msg.what=1000;
								handler.sendMessage(msg);
							}
						}
					});
					/**play_type 默认为单曲*/
					if(play_type==0){//默认歌曲
						/*判断当前空间是否是自己的歌单*/
						if(is_sc()&&Constants.curSongs!=null){
							praiseCommentUtil.sendSomePraise(now_song_id,"1",Constants.curSongs.getProviderCode());
						}else{
							praiseCommentUtil.sendSomePraise(now_song_id,"1",_curColumnId);
						}
					}else if(play_type==1){//专辑
						/*判断当前空间是否是自己的歌单*/
						if(is_sc()&&Constants.curSongs!=null){
							praiseCommentUtil.sendSomePraise(now_song_id,"1",Constants.curSongs.getProviderCode());
						}else{
							praiseCommentUtil.sendSomePraise(now_song_id,"1",_curColumnId);
						}
					}
				}else{
					login_back="2";
					loginInfo();
				}
				break;
			case R.id.favorite_img://收藏
				// Taps are ignored while WXEntryActivity reports itself open.
				if(!WXEntryActivity.is_open){
				 onClickFavorite();
				}
				break;
			case R.id.bighead_play://播放
				Play_Song();
				break;
			case R.id.go_play_view://跳转到播放详情
				Intent intent=new Intent(this,MPlayMainActivity.class);
				startActivity(intent);
				break;
			case R.id.backs://通title_layout后退
				finish();
				break;
			case R.id.bighead_plays://播放
				Play_Song();
				break;
			case R.id.go_play_views://跳转到播放详情
				Intent intents=new Intent(this,MPlayMainActivity.class);
				startActivity(intents);
				break;
			default :
				break;	
		}
	}
	
	/**
	 * Shares only once a title is known, using the music id from the current index and the values
	 * kept in Constants.
	 */
	private synchronized void onClickWXShare(){
		if (!"".equals(title_name_)) {
			String musicid="";
			musicid=findCurMusicId();
			PlayWxShareUtil.getInstance(this).wxShare(Constants.curProCode, _curColumnId, musicid, title_name_,
					Constants.curPlayLogo, Constants.curSongUrl, "", Constants.curPlayLogo, Constants.curSongName,
					Constants.curSongUrl,Constants.curColumnName);
		}
	}
	
	/**
	 * Compares each entry's own index field to curIndex and returns the last match's song id, or
	 * "" when curIndex is "-1" or nothing matches.
	 */
	public String findCurMusicId(){
		String id = "";
		if (songlist != null) {
			for (int i = 0; i < songlist.size(); i++) {
				if(!"-1".equals(curIndex)){
					if (songlist.get(i).getIndex().equals(curIndex)) {
						id = songlist.get(i).getSongId();
					}
				}
			}
		}
		return id;
	}
	
	/**
	 * Confirming opens LoginActivity; the pending action is replayed by onResume through
	 * login_back.
	 */
	private void loginInfo() {
		final LoginInfoDialog loginDialog = new LoginInfoDialog(
				this, "请先登录！");
		loginDialog.show();
		loginDialog.setOnLoginDialogClickListener(new LoginInfoDialog.OnLoginDialogClickListener() {
			@Override
			public void onClickConfirmListener() {
				Intent intent2 = new Intent();
				intent2.setClass(MyPlayerActivity.this,
						LoginActivity.class);
				startActivity(intent2);
				loginDialog.dismiss();
			}

			@Override
			public void onClickCancel() {
				loginDialog.dismiss();
			}
		});
	}
	
	/**
	 * Sends the trimmed text if it is 1 to 500 characters long; otherwise it closes the wait
	 * dialog and shows the over-500 toast. A reply also carries the target's discussant id and
	 * comment id, while a new comment sends empty strings for both.
	 */
	public void sendTopicComment(final boolean isComment){
		if (comment_edit_txt != null) {
			String content = comment_edit_txt.getText().toString().trim();
			if (StringUtils.isNotEmpty(content) && content.length() <= 500) {
					
					SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
					sendComment.setSendCommentListener(new SendOrReplyCommentUtil.SendCommentListener() {
						@Override
						public void sendComment(boolean isSuccess, String des) {
							// Success clears the box, leaves reply mode and reloads the list with
							// flag set so it scrolls to the new entry.
							if (isSuccess) {
								comment_edit_txt.setText("");
								if(isComment){
									Toast.makeText(MyPlayerActivity.this, des, 1).show();
								}else{
									replyFlag=false;
									comment_edit_txt.setHint("我也来说两句");
									topicComment = null;
									Toast.makeText(MyPlayerActivity.this, des, 1).show();
								}
								 flag=true;
								getCommentList();
							} else {
								// A failed reply restores reply mode and its hint, because onClick
								// already reset the hint before the reply came back.
								if(isComment){
									Toast.makeText(MyPlayerActivity.this, des, 1).show();
								}else{
									Toast.makeText(MyPlayerActivity.this, des, 1).show();
									replyFlag=true;
									if(StringUtils.isNotEmpty(topicComment.getDiscussantName())){
										comment_edit_txt.setHint("回复  "+topicComment.getDiscussantName()+":");
									}else{
										comment_edit_txt.setHint("回复  匿名用户"+":");
									}
								}
							}

							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					});

					String discussantId;
					if (Constants.isLogin && Constants.userMode != null) {
						discussantId = Constants.userMode.getPhone();
					} else {
						discussantId = Constants.LocalUserId;
					}
					if(isComment){
						sendComment.sendComment(now_song_id,content, cur_play_type,_curColumnId,discussantId,title_name_,"","");
					}else{
						// topicComment is read now; a tap on another row before this line runs
						// would change the target.
						sendComment.sendComment(now_song_id,content, cur_play_type, _curColumnId,discussantId,title_name_,topicComment.getDiscussantId(), topicComment.getId());
					}
			} else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}

				Toast.makeText(this, "评论不能超过500字", 0).show();
			}
		}
	}
	
	 /**
		 * 
		 * 描述：获取评论列表
	 */
	private void getCommentList() {
		// A non-empty result replaces clists, shows the list, posts 1001 (resize, count label) and
		// 1000, and scrolls to the bottom after a post. A null or empty result shows the
		// placeholder but leaves clists and the count label as they were.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		
		CommentListUtil commentUtil=new CommentListUtil();
		commentUtil.setDataListener(new CommentListUtil.CommentDataListener(){
			@Override
			public void setCommentList(List<TopicCommentObject> list) {
				if(list!=null&&list.size()>0){
					clists.clear();
					clists.addAll(list);
					Message msg=new Message();
					msg.what=1001;
					handler.sendMessage(msg);
					if (clists != null&&clists.size()>0) {
						cAdapter.notifyDataSetChanged();
						noCommentTxt.setVisibility(View.GONE);
						list_view2.setVisibility(View.VISIBLE);
						if(flag){
							scrollMyListViewToBottom();
						}
						Message msg1=new Message();
						msg1.what=1000;
						handler.sendMessage(msg1);
				    } else {
				    	noCommentTxt.setVisibility(View.VISIBLE);
				    	list_view2.setVisibility(View.GONE);
				    }
				}else{
					noCommentTxt.setVisibility(View.VISIBLE);
					list_view2.setVisibility(View.GONE);
				}
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}
		});
		commentUtil.getCommentList(now_song_id,cur_play_type);
		
	}
	
	 /**
	 * 
	 * 滚动到底部
	 */
	private void scrollMyListViewToBottom() {
		// Posted so the selection runs after the list has taken its new rows; the last row sits at
		// count − 1.
		list_view2.post(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				list_view2.setSelection(cAdapter.getCount() - 1);
			}
		});
	}
	
	/**
	 * Tapping a row enters reply mode for it; tapping the row already being replied to leaves
	 * reply mode. For example, tap row 2 to reply to 2, tap row 4 to switch to 4, then tap 4 again
	 * to post a plain comment. Both branches focus the box and open the keyboard.
	 */
	AdapterView.OnItemClickListener commentOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			if( !( replyFlag && ( reply_num == pos || (clists == null || clists.size()<=0 ) ) ) ){
				reply_num=pos;
				topicComment = (TopicCommentObject) clists.get(pos);
				replyFlag=true;
				if(StringUtils.isNotEmpty(topicComment.getDiscussantName())){
					comment_edit_txt.setHint("回复  "+topicComment.getDiscussantName()+":");
				}else{
					comment_edit_txt.setHint("回复  匿名用户"+":");
				}
				comment_edit_txt.setFocusable(true);
				comment_edit_txt.setFocusableInTouchMode(true);
				comment_edit_txt.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) comment_edit_txt.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(comment_edit_txt, 0);
			}else{
				replyFlag=false;
				 comment_edit_txt.setHint("我也来说两句");
				 topicComment = null;
				 comment_edit_txt.setFocusable(true);
				 comment_edit_txt.setFocusableInTouchMode(true);
				 comment_edit_txt.requestFocus();
				 InputMethodManager inputManager = (InputMethodManager) comment_edit_txt.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(comment_edit_txt, 0);
			}
		}
		
	};
	
	/**
	 * 
	 * 点赞
	 * */
	public void praiseTopicComment(final TopicCommentObject topicComment){
		/*
		 * 点赞
		 * */
		if(topicComment!=null){
			// Toggles the like on one comment (type "0", no provider code). The server's tag
			// decides the direction, and the row is found by id, the last match winning. If the
			// request fails or the row is gone, only the dialog is closed.
			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(this, "加载中...");
			}
			
			PraiseCommentUtil praiseUtil=new PraiseCommentUtil();
			praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener(){
				@Override
				public void praiseComment(boolean isSuccess, String tag,
						String sum) {
					int index=-1;
					if(isSuccess){
						for(int  i=0;i<clists.size();i++){
							if(clists.get(i).getId().equals(topicComment.getId())){
								index=i;
							}
						}
					}
					
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					if(index<0){
						return;
					}
					if("1".equals(tag)){
						clists.get(index).setIsPraise("1");
						// The new count is based on the passed object's count: "7" becomes "8"
						// when the tag is "1", otherwise "6".
						int praiseCount=Integer.valueOf(topicComment.getPraiseCount());
						praiseCount+=1;
						clists.get(index).setPraiseCount(praiseCount+"");
						cAdapter.notifyDataSetChanged();
					}else{
						clists.get(index).setIsPraise("0");
						int praiseCount=Integer.valueOf(topicComment.getPraiseCount());
						praiseCount-=1;
						clists.get(index).setPraiseCount(praiseCount+"");
						cAdapter.notifyDataSetChanged();
					}
				}
			});
			praiseUtil.sendSomePraise(topicComment.getId(),"0","");
		}
	}
	
	
	/**
	 * 获取播放的基本信息 补播放的专辑信息
	 * */
	public void initPlayBackInfoUtil(String deviceId){
		// Fetches the box's playback info. The callback decodes song and column names, fills the
		// column and album ids if either is empty, reloads likes and comments, and requests the
		// album page. It then posts 1000 for titles, 1002 with the picture URL, and 1003, which
		// runs getComment again.
		DevicePlayBackInfoUtil playBackInfoUtil=new DevicePlayBackInfoUtil();
		playBackInfoUtil.getPlayInfo(deviceId);
		playBackInfoUtil.setPlayback(new DevicePlayBackInfoUtil.PlayBackListener(){
			@Override
			public void setDevicePlayInfo(PlaybackInfo pbi) {
				if(pbi!=null&&StringUtils.isNotEmpty(pbi.songName)){
					MPlayUtil.urlDecode(pbi.songName);
				}
				if(pbi!=null&&MPlayUtil.urlDecode(pbi.songName)!=null){
					title_name_=MPlayUtil.urlDecode(pbi.songName);
				}
				if(pbi!=null&&MPlayUtil.urlDecode(pbi.columnName)!=null){
					title_name_l_=MPlayUtil.urlDecode(pbi.columnName);
				}
				// Both branches reload likes and comments; the only difference is whether the ids
				// are first taken from the box.
				if(pbi!=null&&(_curColumnId==null||_curColumnId.equals("")||_curAlbumId==null||_curAlbumId.equals(""))){
					_curColumnId=pbi.providerCode;
					_curAlbumId=pbi.columnId;
					get_Comment_Praise();
				}else{
					get_Comment_Praise();
				}
				String devid = getCurDeviceId();
				getSongListXQ(_curAlbumId, _curColumnId, devid, pageIndex);
				Message msg=new Message();
				msg.what=1000;
				handler.sendMessage(msg);
				if(pbi!=null){
					Message msg1=new Message();
					msg1.what=1002;
					Bundle data=msg1.getData();
					data.putString("picUrl", pbi.picUrl);
					handler.sendMessage(msg1);
				}
				Message msgs=new Message();
				msgs.what=1003;
				handler.sendMessage(msgs);
			}
		});
	}
	
	/**
	 * 获取当前设备的deviceId
	 */
	private String getCurDeviceId(){
		// The current device id stored under "devid"; onResume and Play_Song treat
		// Constants.LOCAL_PLAY_FLAG as the local player.
		return SharePreferenceDataUtil.getSharedStringData(this, "devid");
	}
	
	 /**
	  * Rounds bitmap_ with the given radius and draws it centered onto bitmapss, which is changed
	  * and returned. Both offsets use widths, so a square base is assumed: a 188-pixel base and a
	  * 184-pixel crop give an offset of 2 on each axis.
	  */
	 public Bitmap getHeadImageBitmap(Bitmap bitmap_,Bitmap bitmapss,int radius){
		 Bitmap croppedImageBitmap = null;
		 croppedImageBitmap =PlayViewUtil.getCroppedRoundBitmap(bitmap_,radius);
		 Canvas canvas = new Canvas(bitmapss);
		 canvas.drawBitmap(croppedImageBitmap, (bitmapss.getWidth() - croppedImageBitmap.getWidth()) / 2,
		   (bitmapss.getWidth() - croppedImageBitmap.getWidth()) / 2, null);
		 return bitmapss;
    }
	 
	 /**
	  * The soundbox is refreshed here only for the local player; for a box the last broadcast
	  * value is used. After routing to the matching update path it loads likes and comments,
	  * replays any action that asked for login, runs getComment again except on the first resume,
	  * and clears _curSongURL so the next update treats the URL as changed.
	  */
	 @Override
    protected void onResume() {
    	super.onResume();
    	if(Constants.LOCAL_PLAY_FLAG.equals(getCurDeviceId())){
    		soundbox=DeviceInfoListener.getCurrentPlayInfo(getCurDeviceId());
    	}
    	
    	if(soundbox!=null){
    		updatePlayState(soundbox.getState());
			String columnId=soundbox.getColumnId();
			_curAlbumId= soundbox.getColumnId();
			// Routing needs both a column id and a URL; either one missing falls back to the
			// no-song state.
			if(StringUtils.isNotEmpty(columnId)&&StringUtils.isNotEmpty(soundbox.getCurrUrl())){
				if("-1".equals(columnId)){//直播
					/**没有播放歌曲*/
	    			if(StringUtils.isEmpty(soundbox.getCurrUrl())){
	    				 noDataIndex = noDataIndex++;
	    				if(noDataIndex>3&&StringUtils.isEmpty(_curSongURL)){
	    					noPlaySongInitUI();
	    				}
	    			}else{
	    				noDataIndex=0;
	    				updateZhiBoUI();
	    			}
				}else if("-2".equals(soundbox.getColumnId())&&!"local".equals(Constants.curLocalMusic)){//单曲
					noDataIndex=0;
					updateSingleSongUI();
				}else{//专辑
					noDataIndex=0;
					updatePlayColumnUI();
				}
			}else{
				noPlaySongInitUI();
			}
    	}else{
    		noPlaySongInitUI();
    	}
    	getComment();
    	
    	// Replays the comment typed before login, but only if login succeeded; either way
    	// login_back returns to "0".
    	if(login_back.equals("1")){
			if(Constants.isLogin&&Constants.userMode!=null){
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(this, "加载中...");
				}
				
				if(replyFlag&&topicComment!=null){
					sendTopicComment(false);
				}else{
					sendTopicComment(true);
				}
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(comment_edit_txt.getWindowToken(), 0);
					 comment_edit_txt.setHint("我也来说两句");
					 comment_edit_txt.setText("");
			}
			login_back="0";
		}else if(login_back.equals("2")){
			 CheckCommentNum checkCommentNum=new CheckCommentNum();
			 checkCommentNum.setCommentNumListener(new CheckCommentNum.CheckCommentNumListener(){
				 @Override
				 /**rt des tag sum*/
				 public void setCheckCommentNum(String rt, String des, String tag,
							String sum) {
						if(rt.equals("1")){
							praise_all= Integer.parseInt(sum);
							if(praise_all>0&&praise_all<=5){
								 GetPraiseHeadURL(now_song_id,praise_all+"","1",_curColumnId);
							}else if(praise_all>5){
								 GetPraiseHeadURL(now_song_id,"5","1",_curColumnId);
							}
							if(tag.equals("1")){
								is_praise=true;
							}else{
								is_praise=false;
							}
							Message msg=new Message();
							msg.what=1000;
							handler.sendMessage(msg);
						}
					}
			    	
			    });
			 	String mobileId="";
				if(Constants.isLogin&&Constants.userMode!=null){
					mobileId=Constants.userMode.getPhone();
				}else{
					mobileId=Constants.LocalUserId;
				}
				if(is_sc()&&Constants.curSongs!=null){
				 	checkCommentNum.sendCheckCommentNumURL(now_song_id, mobileId, "1", Constants.curSongs.getProviderCode());
				 }else{
					 checkCommentNum.sendCheckCommentNumURL(now_song_id, mobileId, "1", _curColumnId);
				 }
			login_back="0";
		}
    	if(is_first){
    		is_first=false;
    	}else{
			// A broadcast still playing keeps the same URL, so this is the only place its favorite
			// state is checked again on return.
			if(zhiBoFlag&&Constants.userMode!=null&&Constants.isLogin){//一直处在直播
				isClickFavorite();
			}
			getComment();
    	}
    	myplayer_share.setEnabled(true);
    	_curSongURL="";
    }
    
    /**
     * soundbox must be set; uses its column id and provider code with the shared page index.
     */
    public void getSongList() {
		String devid=getCurDeviceId();
		getSongListXQ(soundbox.getColumnId(), soundbox.getProviderCode(), devid, pageIndex);
	}
    
    /**
     * Pull-to-refresh and load-more both reload the same single comment list.
     */
    @Override
	public void onRefresh(int id) {
		getCommentList();
	}

	@Override
	public void onLoadMore(int id) {
		getCommentList();
	}
	
	/**
	 * 获取歌曲列表
	 *  columnId providerCode
	 */
	private void getSongListXQ(String columnId, String providerCode,
			String deviceId, int pageIndex) {

		// Builds the album-page request and stores pageIndex in the static field shared by every
		// instance; only a successful, non-null result reaches initCurPlayList.
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageIndex + "");
		rp.setDevId(deviceId);

		MyPlayerActivity.pageIndex = pageIndex;
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails(){
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess && jsonList != null) {
					initCurPlayList(jsonList);
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}
	
	 /**
     * 初始化播放列表
     *  */
	private void initCurPlayList(JsonResult<SingleSong> jr){
		// Stores the album name and count, and takes the channel from subscribeId for remote
		// devices whatever isSubscribe says. It then replaces both song lists with the page, sets
		// curIndex to the position of the playing URL, and enables the favorite button with that
		// song's flag.
		HashMap<String, String> retMap = jr.getRetMap();
		// 专辑名称
		Constants.curColumnName = retMap.get("columnName");
		songCount = retMap.get("count");
		if(!soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
			String subscribe = retMap.get("isSubscribe");
			if (jr != null && jr.getList() != null && jr.getList().size() > 0
					&& StringUtils.isNotEmpty(subscribe)) {
				if ("1".equals(subscribe)) {// 已订阅
					channelId = retMap.get("subscribeId");
				}  else {
					channelId = retMap.get("subscribeId");
				}
			} else {
				channelId = retMap.get("subscribeId");
			}
		}
		//加载歌单列表
		songlist.clear();
		songlist.addAll(jr.getList());
		Constants.curSongList.clear();
		Constants.curSongList.addAll(jr.getList());
		for (int i = 0; i < songlist.size(); i++) {
			if (songlist.get(i) != null && songlist.get(i).getPlayUrl() != null&&
					songlist.get(i).getPlayUrl().equals(soundbox.getCurrUrl())) {
				curIndex = i+"";
			}
		}
		if(isFavorite()){
			setImageUI(favorite_img, "1", 1);
		}else{
			setImageUI(favorite_img, "0", 1);
		}
		
	}

	

	/**
	 * Runs on the main thread and does the view work for the async callbacks: 1000 titles and
	 * likes, 1001 lists, 1002 artwork, 1003 like reload, 1004 and 1005 play button, 1006 avatars.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(
				android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				title_name.setText(title_name_);
				title_name_l.setText(title_name_l_);
				title_name_ls.setText(title_name_l_);
				all_praise.setText(praise_all+"");
				//先隐藏全部点赞头像
				lovet1.setVisibility(View.GONE);
				lovet2.setVisibility(View.GONE);
				lovet3.setVisibility(View.GONE);
				lovet4.setVisibility(View.GONE);
				lovet5.setVisibility(View.GONE);
				// Shows one placeholder per like up to four, none for zero, and all five for five
				// or more: praise_all 3 shows the first three. Images come later through 1006.
				if(praise_all<5){
					switch(praise_all){
					case 1:
						lovet1.setVisibility(View.VISIBLE);
						break;
					case 2:
						lovet1.setVisibility(View.VISIBLE);
						lovet2.setVisibility(View.VISIBLE);
						break;
					case 3:
						lovet1.setVisibility(View.VISIBLE);
						lovet2.setVisibility(View.VISIBLE);
						lovet3.setVisibility(View.VISIBLE);
						break;
					case 4:
						lovet1.setVisibility(View.VISIBLE);
						lovet2.setVisibility(View.VISIBLE);
						lovet3.setVisibility(View.VISIBLE);
						lovet4.setVisibility(View.VISIBLE);
						break;
					}
				}else{
					lovet1.setVisibility(View.VISIBLE);
					lovet2.setVisibility(View.VISIBLE);
					lovet3.setVisibility(View.VISIBLE);
					lovet4.setVisibility(View.VISIBLE);
					lovet5.setVisibility(View.VISIBLE);
				}
				if(is_praise){
					lovet.setBackgroundResource(R.drawable.person_loveon);
				}else{
					lovet.setBackgroundResource(R.drawable.person_love);
				}
				
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
			// Resizes both lists to their full height inside the scroll view and returns to the
			// top. The related block is shown only when tlist has items, and the label counts
			// loaded comments rather than a server total.
			case 1001:
				scrollview.scrollTo(0,0);
				topicListAdapter.notifyDataSetChanged();
				cAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(list_view1);
				Utility.setListViewHeightBasedOnChildren(list_view2);
				if (scrollview != null)
					scrollview.smoothScrollTo(0, 0);
				if(tlist!=null&&tlist.size()>0){
					list1_lly.setVisibility(View.VISIBLE);
				}else{
					list1_lly.setVisibility(View.GONE);
				}
				if(clists!=null){
					comment_sum.setText("评论("+clists.size()+")");
				}else{
					comment_sum.setText("评论(0)");
				}
				myplayer_share.setEnabled(true);
				break;
			case 1002:
				String picUrl=msg.getData().getString("picUrl");
				if(picUrl!=null){
					 Bitmap bitmap=BitmapFactory.decodeResource(resources,R.drawable.bighead).copy(Bitmap.Config.ARGB_8888,true);
					 int radius=41;
					 if(bitmap.getWidth()==188){
						 radius=94;
					 }else if(bitmap.getWidth()==125){
						 radius=61;
					 }else{
						  radius=41;
					 }
					 imgLoader.addTask(picUrl, bighead,bitmap,radius); 
					 imgLoader.addTask(picUrl, bighead_s,bitmap,radius);
				}
				break;
			// Triggered by the playback-info callback to reload likes and comments after the ids
			// were filled in.
			case 1003:
				getComment();
				break;
			// 1004 is posted when the state leaves PLAYING and 1005 when it enters it; both close
			// the wait dialog opened by Play_Song.
			case 1004:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				bighead_play.setBackgroundResource(R.drawable.bighead_1); 
				bighead_plays.setBackgroundResource(R.drawable.bighead_1);
				break;
			case 1005:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				bighead_play.setBackgroundResource(R.drawable.bighead_2);
				bighead_plays.setBackgroundResource(R.drawable.bighead_2);
				break;
			// Avatar i goes to lovetN with N = i + 1, and entries past the fifth are ignored. A
			// null, "" or "null" URL shows the default head, whose radius follows its width: 88
			// pixels gives 40, 60 gives 28, otherwise 19.
			case 1006:
				for (int i=0;i<image_con.length;i++){
	        		Bitmap bitmap = BitmapFactory.decodeResource(resources,
         			R.drawable.head).copy(Bitmap.Config.ARGB_8888, true);
						int radius=19;
						if(bitmap.getWidth()==88){
							radius=40;
						}else if(bitmap.getWidth()==60){
							radius=28;
						}else{
							radius=19;
						}
                   switch (i){
                   case 0:
                           lovet1.setVisibility(View.VISIBLE);
                           if (image_con[i] != null && !image_con[i].equals("")
            						&& !image_con[i].equals("null")){
                        	   imageLoader.loadImage(image_con[i],lovet1,true,bitmap,radius);
                           }else{
                        	   lovet1.setImageBitmap(bitmap);
                           }
                           break;
                   case 1:
                           lovet2.setVisibility(View.VISIBLE);
                           if (image_con[i] != null && !image_con[i].equals("")
            						&& !image_con[i].equals("null")) {
                        	   imageLoader.loadImage(image_con[i],lovet2,true,bitmap,radius);
                           }else{
                        	   lovet2.setImageBitmap(bitmap);
                           }
                           break;
                   case 2:
                           lovet3.setVisibility(View.VISIBLE);
                           if (image_con[i] != null && !image_con[i].equals("")
            						&& !image_con[i].equals("null")) {
                        	   imageLoader.loadImage(image_con[i],lovet3,true,bitmap,radius);
                           }else{
                        	   lovet3.setImageBitmap(bitmap);
                           }
                           break;
                   case 3:
                           lovet4.setVisibility(View.VISIBLE);
                           if (image_con[i] != null && !image_con[i].equals("")
            						&& !image_con[i].equals("null")) {
                        	   imageLoader.loadImage(image_con[i],lovet4,true,bitmap,radius);
                           }else{
                        	   lovet4.setImageBitmap(bitmap);
                           }
                           break;
                   case 4:
                           lovet5.setVisibility(View.VISIBLE);
                           if (image_con[i] != null && !image_con[i].equals("")
            						&& !image_con[i].equals("null")) {
                        	   imageLoader.loadImage(image_con[i],lovet5,true,bitmap,radius);
                           }else{
                        	   lovet5.setImageBitmap(bitmap);
                           }
                           break;
                      }
                    }
			}
		};
	};
	
	/**
	 * Tracks whether a gesture is a tap. A press records its start, a move of more than 10 pixels
	 * vertically (400 to 415, say) cancels the tap, and a release that is still a tap stores
	 * tempStartH. It returns true in every case.
	 */
	@Override
    public boolean handleTouchEvent(MotionEvent event) {
    	//  获取滚动的Y轴坐标
    	int h = scrollview.getScrollY();
		if(event.getAction()==MotionEvent.ACTION_DOWN){
    		dj = true;
    		startX=(int)event.getX();
    		startY = (int)event.getY();
    		/** 如果 y 轴滚回设定target高度，就停止滚动 */
			if (h ==150) {
				return true;
			}
    		
    	}
    	if(event.getAction()==MotionEvent.ACTION_MOVE){
    		
    		moveY = (int)event.getY();
    		if(Math.abs(moveY - startY) > 10)	
    			dj = false;
    		
    	}
    	if(event.getAction()==MotionEvent.ACTION_UP){
    		
    		if(dj){
    			tempStartH = interval + startY;
    		}
    	}
    	return true;
    }

	/** 滚动到顶部或者底部的通知       *  true->已经到达顶部   * false->已经到达底部    * */
	@Override
	public boolean velocityYTouchEvent(boolean stu) {
		
		// true hides the tops bar and shows headline_bg; false does the reverse.
		if(stu){
			tops.setVisibility(View.GONE);
			headline_bg.setVisibility(View.VISIBLE);
		}else{
			tops.setVisibility(View.VISIBLE);
			headline_bg.setVisibility(View.GONE);
		}
		return false;
	}
	
	/**
	 * Works only when DeviceState allows it. On the local player it pauses when tag is "1",
	 * otherwise plays (local music with "local"); a box is toggled by PlayTask on a worker thread.
	 * The wait dialog is then closed by the next state change (1004 or 1005), by a local pause, or
	 * by a PlayTask failure.
	 */
	public void Play_Song(){
		if(DeviceState.isDeviceState(MyPlayerActivity.this)){
			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(this, "加载中...", -1L);
			}
			if (soundbox != null && soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				if ("1".equals(tag)){					
					MyPlayer.getInstance(MyPlayerActivity.this).mPause();
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
				} else {
					if(Constants.curLocalMusic.equals("local")){
						MyPlayer.getInstance(MyPlayerActivity.this).mPlay(PlayRuntimeVariable.curPlayMode,
								PlayRuntimeVariable.currentPlayType, "local");
					}else{
					 if(!is_song){//专辑
						 MyPlayer.getInstance(MyPlayerActivity.this).mPlay(PlayRuntimeVariable.curPlayMode,
								 PlayRuntimeVariable.currentPlayType, "");
					 }else{//单曲
						 MyPlayer.getInstance(MyPlayerActivity.this).mPlay(PlayRuntimeVariable.curPlayMode,
								 PlayRuntimeVariable.currentPlayType, "");								
					 }
					}	
				}
			} else {  					
				new PlayTask().execute(new String[]{tag});
			}
					
		}
	}
	
	/**根据播放状态更新播放按钮（tag 1为正在播放，0为未播放）*/
	public void updatePlayState(String state) {
		// Posts a message only on a change: "PLAYING" with tag "0" posts 1005 and sets "1", and a
		// second "PLAYING" posts nothing. Any other state, including null or empty, counts as not
		// playing.
		if (StringUtils.isNotEmpty(state)&&state.equals("PLAYING")) {
			if (tag.equals("0")) {
				Message msg=new Message();
				msg.what=1005;
				handler.sendMessage(msg);
			}
			tag = "1";
		} else {
			if (tag.equals("1")) {				
				Message msg=new Message();
				msg.what=1004;
				handler.sendMessage(msg);
			}
			tag = "0";
		}
	}
	
	/**
	 * Runs the box command off the main thread: tag "1" pauses, anything else calls playpause.
	 * With no device it returns false, which shows the failure toast.
	 */
	public class PlayTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (device != null) {
				if (params[0].equals("1")) {
					suc = DeviceControlImpl.getInstance(getCurDeviceId()).pause();// 暂停
				} else {
					suc = DeviceControlImpl.getInstance(getCurDeviceId()).playpause();
				}
			}
			return suc;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!result){
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				Toast.makeText(MyPlayerActivity.this, "操作失败！", 0).show();
			}
		}
	}
	
	/**
	 * Assigns soundbox before checking the device id, so the field holds the last broadcast from
	 * any device. Only broadcasts for the current device update the page, and an album update runs
	 * only when the URL differs from the last one seen. Any exception, such as a missing "info"
	 * extra, is swallowed.
	 */
	private class PlayMsgInfoReceiver extends BroadcastReceiver {   
	     @Override   
	     public void onReceive(Context context, Intent intent) {   
	    try{
	    // 从Intent当中根据key取出value   
	         soundbox=(SoundBoxInfo)intent.getSerializableExtra("info");
	         if(soundbox.getDeviceid().equals(getCurDeviceId())){
	        	 
	        	 if(soundbox!=null){
	        		 updatePlayState(soundbox.getState());
	     			 String columnId=soundbox.getColumnId();
	     			 if(StringUtils.isNotEmpty(columnId)&&StringUtils.isNotEmpty(soundbox.getCurrUrl())){
	     				if("-1".equals(columnId)){//直播
	     	    			if(StringUtils.isEmpty(soundbox.getCurrUrl())){
	     	    				noPlaySongInitUI();
	     	    			}else{
	     	    				updateZhiBoUI();
	     	    			}
	     				}else if("-2".equals(soundbox.getColumnId())&&!"local".equals(Constants.curLocalMusic)){//单曲
	     					updateSingleSongUI();
	     				}else if(!_curSongURL.equals(soundbox.getCurrUrl())){//专辑 列表播放页和soundbox不相等
	     					//专辑
	     					updatePlayColumnUI();
	     				}
	     			}
	        	 }
	         }
	    }catch(Exception e){
	    }
	     }   
	 }
	
	
	/**
	 * Pairs with the registration in LoadFram.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(playMsgReceiver);
		super.onDestroy();
	}
	
	/**
	 * Relative path; callers prefix HttpClentLinkNet.BaseAddr.
	 */
	public String generateUrl(String id){
		 String url = "/radio/news_detail/"+id;
		 return url;
	}
	
	/**
	 * Relative campaign path, likewise prefixed with BaseAddr by the caller.
	 */
	public String generateActionUrl(String id){
		String url = "/radio/coampaign_detail/"+id;
		return url;
	}
	
	/**到达边界弹性的动画   从开始的X坐标 ，结束X坐标，开始的Y坐标，结束的Y坐标 动画的周期，需要动画效果的VIEW**/
    public void slideview(int fromXDelta,int toXDelta,int fromYDelta,int toYDelta, long durationMillis, final View view){
    // Plays an overshooting translate, then lays the view out at its current left edge and at
    // toYDelta as its top. Only the vertical end position is kept once the animation is cleared.
    TranslateAnimation animation = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);
    animation.setInterpolator(new OvershootInterpolator()); 
    animation.setDuration(durationMillis);    //动画的执行时间
    animation.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {
           }
           @Override
           public void onAnimationRepeat(Animation animation) {
           }
           @Override
           public void onAnimationEnd(Animation animation) {
                int left = view.getLeft();
                int top = toYDelta;
             int width = view.getWidth();         int height = view.getHeight();
             view.clearAnimation();
             view.layout(left, top, left+width, top+height);
             view.bringToFront();
           }
	    });
	    view.startAnimation(animation);
    }
    
    /** on Favorite */
   	private void onClickFavorite() {
   		// The tag read here is always set while the button is clickable, because only setImageUI
   		// enables it. The index is 0 for direct play ("-1" or "-2"), otherwise curIndex − 1, so
   		// "5" gives 4; Integer.valueOf throws on a non-numeric index. For a live broadcast both
   		// branches call favoriteZhiBo, and the server's reply decides which way it toggled.
   		if (Constants.isLogin && Constants.userMode != null) {
   			String tag = favorite_img.getTag().toString();
   			
   			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(this, "加载中...",-1L);
			}
			int index = 1;// 默认
			if ("-1".equals(_curColumnId)||"-2".equals(_curColumnId)) {// 直接播放类型
				index = 0;
			} else if (StringUtils.isNotEmpty(curIndex)) {
				index = Integer.valueOf(curIndex) - 1;
			}
			if ("1".equals(tag)&&tag!=null&&!"".equals(tag)) {//表示已收藏 ， 是否要点击取消??
				if (zhiBoFlag) {
					playFavorite.favoriteZhiBo(Constants.userMode.getPhone(), Constants.curZhiBo.getPlayUrl(), Constants.curZhiBo.getId(), Constants.curZhiBo.getName(), Constants.curZhiBo.getLogoUrl());
				} else {
					if(is_sc()&&Constants.curSongs!=null){
						playFavorite.cancelFavoriteSong(index, Constants.curSongs.getAlbumName(),Constants.curSongs.getProviderCode(), now_song_id);
					}else{
						playFavorite.cancelFavoriteSong(index, _curAlbumId,Constants.curProCode, now_song_id);
					//不用判断是否从自己的 歌单播放，也不实现收藏 只作取消操作			
					}
				}
			} else {
				if (zhiBoFlag) {
					playFavorite.favoriteZhiBo(Constants.userMode.getPhone(), Constants.curZhiBo.getPlayUrl(), Constants.curZhiBo.getId(), Constants.curZhiBo.getName(), Constants.curZhiBo.getLogoUrl());
				} else {
					if(is_sc()&&Constants.curSongs!=null){
						playFavorite.favoriteSong(0, Constants.curSongs.getAlbumId(), Constants.curSongs.getProviderCode(),
								Constants.curSongs.getProviderName(), Constants.curSongs.getAlbumName(), now_song_id, Constants.curSongs.getSongName(),
								_curSongURL,Constants.curPlayLogo);
					}else{
						playFavorite.favoriteSong(index, _curAlbumId, Constants.curProCode, Constants.curProName,
									Constants.curColumnName, now_song_id, Constants.curSongName,_curSongURL,Constants.curPlayLogo);
						}
					
				}
			}
		} else {
			loginInfo();
		}
	}
    
    /**
     * Asks the server whether the current broadcast is a favorite and sets the button from the
     * "rt" field. Unparseable JSON is only logged, and a failed request changes nothing.
     */
    private void isClickFavorite(){
    	AjaxParams ajaxParams = new AjaxParams();//请求服务器接口
		ajaxParams.put("mobileId", Constants.userMode.getPhone());
		ajaxParams.put("broadcastingId", Constants.curZhiBo.getId());
  		String url=HttpClentLinkNet.getInstants().getIsFavoriteUrl();
  		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
  			@Override
  			public void onLoading(long count, long current) {
  				super.onLoading(count, current);
  			}

  			@Override
  			public void onSuccess(Object t) {
  				if (t != null && StringUtils.isNotEmpty(t.toString())) {
  					String js = t.toString();
  					try {
  						String ret = new JSONObject(js).getString("rt");
  						is_favorite = false;
  						if ("1".equals(ret)) {
  							is_favorite = true;
  						}
  						if (is_favorite) {
  							setImageUI(favorite_img, "0", 1);
  						} else {
  							setImageUI(favorite_img, "1", 1);
  						}
  					} catch (JSONException e) {
  						e.printStackTrace();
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
     * Handles every favorite result. Successful add and remove update the button and, when the
     * device is online, sync the list to the box on a background thread. Each path that ends a
     * favorite action closes the wait dialog.
     */
    private void initFavoriteUtil() {// 初始化收藏类
   		playFavorite = new PlayFavoriteUtil(this);
   		playFavorite.setFavoriteListener(new PlayFavoriteUtil.FavoriteListener() {

   			@Override
   			public void favoriteZhiBo(boolean ret, String des) {
   				if (ret) {
   					// des "1" means the broadcast is now a favorite; anything else means it was
   					// removed.
   					if (des.equals("1")) {
   						setImageUI(favorite_img, "1", 1);
   						Toast.makeText(MyPlayerActivity.this, "收藏成功！", 1).show();
   					} else {
   						setImageUI(favorite_img, "0", 1);
   						Toast.makeText(MyPlayerActivity.this, "取消收藏！", 0).show();
   					}

   				} else {
   					Toast.makeText(MyPlayerActivity.this, "收藏失败！", 0).show();
   				}

   			}

   			@Override
   			public void favorite(boolean ret, int pos, String columnId) {
   				if (ret) {
   					setImageUI(favorite_img, "1", 1);
   					/**将后台歌单列表数据同步到盒子端*/
   					DeviceDisplay device=FrameService.getCurrentDevice(getCurDeviceId(), false);
   					if(!device.offLine){
   						DyDataSync(getCurDeviceId());
   					}
   					Toast.makeText(MyPlayerActivity.this, "收藏成功！", 1).show();
   				} else {
   					Toast.makeText(MyPlayerActivity.this, "收藏失败！", 0).show();
   				}
   				if(DialogUtils.isShowWaitDialog()){
   					DialogUtils.dismissDialog();
   				}
   			}

   			@Override
   			public void checkFavorite(boolean ret) {

   				// 根据收藏的状态对收藏按钮进行设置
   				if (ret) {

   					setImageUI(favorite_img, "1", 1);

   				} else {

   					setImageUI(favorite_img, "0", 1);
   				}

   			}

   			@Override
   			public void cancelFavorite(boolean ret, int pos, String columnId,
   					String songId) {
   				if (ret) {
   					setImageUI(favorite_img, "0", 1);
   					/**将后台歌单列表数据同步到盒子端*/
   					DeviceDisplay device=FrameService.getCurrentDevice(getCurDeviceId(), false);
   					if(!device.offLine){
   						DyDataSync(getCurDeviceId());
   					}
   					Toast.makeText(MyPlayerActivity.this, "已取消收藏！", 1).show();
   				} else {

   					Toast.makeText(MyPlayerActivity.this, "取消收藏失败！", 0).show();
   				}
   				if(DialogUtils.isShowWaitDialog()){
   					DialogUtils.dismissDialog();
   				}
   			}
   		});

   	}
	
	/**
	 * clickState 1为用户可以点击 0为用户不可以点击
	 * imageView收藏按钮的状态设置
	 * @param view
	 * @param flag "1" 为已经收藏 flag="0"为未收藏
	 * @param clickState 1 可点击 0 不可点击
	 */
	public void setImageUI(View view,final String flag,final int clickState){
		// Only favorite_img is handled. clickState 1 enables it with the given state; any other
		// value disables it and shows it off. The tag always mirrors the shown state for
		// onClickFavorite, and every call closes the wait dialog.
		switch(view.getId()){
			case R.id.favorite_img:
				if(clickState==1){
					if (flag.equals("1")) {// 已收藏
						favorite_img.setBackgroundResource(R.drawable.collection_yes);
						favorite_img.setEnabled(true);
						favorite_img.setTag("1");
					}else{
						favorite_img.setBackgroundResource(R.drawable.collection_no);
						favorite_img.setEnabled(true);
						favorite_img.setTag("0");
					}
				}else{
					favorite_img.setBackgroundResource(R.drawable.collection_no);
					favorite_img.setEnabled(false);
					favorite_img.setTag("0");
				}
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
		}
	}
	
	/**同步数据到硬件*/
   	private void DyDataSync(final String deviceId) {
   		// Runs the device sync on its own thread; its result is not checked.
   		new Thread(new Runnable() {
   			@Override
   			public void run() {
   				DeviceControlImpl.getInstance(deviceId).setChannelSync();
   			}
   		}).start();
   	}
	
}
