/*
 * Shows a full-width options panel over the record player for the current record
 * (Constants.curSong) and target box (Constants.curSoundBox). From it the user can set
 * music-stream volume, open the record's detail or its anchor's page, favourite the record, follow
 * the anchor and toggle single/list repeat. LoadFram wires every view to onClick and syncs the
 * seek bar with AudioManager. For a logged-in listener who is not the record's anchor, it also
 * sends isRecordCollect and getAnchorInfo, whose callbacks later set the favourite and follow
 * buttons. String tags on those two image views carry their state between the server callbacks and
 * onClick. Repeat mode is switched on the client for local play and through ModelTask otherwise,
 * and setPlayModeUI redraws from curSoundBox in both cases.
 */
package com.dravovel.hfyt.anchor;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.playpage.PlayFavoriteUtil;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播直播间更多页面
 */

public class RecordPlayerMoreActivity extends CActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    ImageView recordplayer_circle_image;
    ImageView recordplayer_sound_min;
    ImageView recordplayer_sound_max;
    ImageView recordplayer_favourite_image;
    TextView recordplayer_circle_text;
    TextView recordplayer_favourite_text;
    ImageView recordplayer_anchor_focus;
    SeekBar recordplayer_voiceSeekBar;
    /**
     * Held for the activity's lifetime so onClick, onProgressChanged and onKeyDown all act on the
     * same music stream.
     */
    AudioManager mAudioManager;
    /**
     * Highest index of the music stream, also used as the seek bar's max so that bar progress
     * equals the volume index one to one.
     */
    int maxVolume;
    /**
     * Created in initFavoriteUtil; its listener callbacks only show toasts and call setFvouriteUI.
     */
    PlayFavoriteUtil playFavorite;
    @Override
    protected void LoadFram() {

        // 加载布局文件
        setContentView(R.layout.recordplayer_more);


        recordplayer_sound_min = (ImageView) findViewById(R.id.recordplayer_sound_min);
        recordplayer_sound_min.setOnClickListener(this);
        recordplayer_sound_max = (ImageView) findViewById(R.id.recordplayer_sound_max);
        recordplayer_sound_max.setOnClickListener(this);
        findViewById(R.id.recordplayer_detail).setOnClickListener(this);
        //头像点击事件
        findViewById(R.id.recordplayer_anchor).setOnClickListener(this);

        recordplayer_favourite_image = (ImageView) findViewById(R.id.recordplayer_favourite_image);
        // Tag protocol for the favourite icon: "0" not favourited, "1" favourited, "-1" the user
        // is the record's own anchor so onClick skips the request. The tag starts at "0" until
        // isRecordCollect answers.
        recordplayer_favourite_image.setTag("0");
        findViewById(R.id.recordplayer_favourite).setOnClickListener(this);
        recordplayer_anchor_focus = (ImageView) findViewById(R.id.recordplayer_anchor_focus);
        recordplayer_anchor_focus.setOnClickListener(this);
        recordplayer_circle_image = (ImageView) findViewById(R.id.recordplayer_circle_image);
        findViewById(R.id.recordplayer_circle).setOnClickListener(this);
        recordplayer_favourite_text = (TextView) findViewById(R.id.recordplayer_favourite_text);
        recordplayer_circle_text = (TextView) findViewById(R.id.recordplayer_circle_text);
        recordplayer_voiceSeekBar =  (SeekBar) findViewById(R.id.recordplayer_voiceSeekBar); recordplayer_voiceSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.recordplayer_layout).setOnClickListener(this);
        findViewById(R.id.recordplayer_cancel_text).setOnClickListener(this);
        mAudioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read before any seek bar setup, because setMax must come before setProgress or a
        // progress above the default max would be clamped.
        maxVolume =mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume= mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: with a max of 15 and a current volume of 7, the thumb sits at 7 of 15. Setting
        // progress here also fires onProgressChanged, which writes the same volume back.
        recordplayer_voiceSeekBar.setMax(maxVolume);
        recordplayer_voiceSeekBar.setProgress(currentVolume);
        //如果为主播本身 则隐藏收藏按钮
        if(Constants.userMode!=null&&Constants.userMode.getAnchorId()!=null&&Constants.userMode.getAnchorId().equals(Constants.curSong.getAnchorId()))
        {
            // Reached only when the logged-in user's anchor id equals the record's anchor id. The
            // whole favourite row is hidden, and the tag "-1" blocks any collect request.
            findViewById(R.id.recordplayer_favourite).setVisibility(View.GONE);
            recordplayer_favourite_image.setImageResource(R.drawable.collection_no);
            recordplayer_favourite_image.setTag("-1");
            recordplayer_favourite_text.setText("收藏");
        }
        // A null anchor id on the user counts as "not the record's anchor", so ordinary listeners
        // always take this branch when logged in.
        if(Constants.userMode!=null&& Constants.isLogin&&(Constants.userMode.getAnchorId()==null||!Constants.userMode.getAnchorId().equals(Constants.curSong.getAnchorId())))
        {
            // Both requests are asynchronous. Their callbacks overwrite the favourite and follow
            // buttons after the panel is already shown, so the initial tag "0" may change later.
            isRecordCollect(Constants.userMode.getId(), Constants.curSong.getRecordId());
            getAnchorInfo(Constants.curSong.getAnchorId(), Constants.userMode.getId());
        }
        if(Constants.userMode==null|| !Constants.isLogin){
            // Signed-out users still see the follow button in its unfollowed state, so a tap
            // reaches onClick, which then shows the login prompt instead of calling focusAnchor.
            recordplayer_anchor_focus.setVisibility(View.VISIBLE);
            recordplayer_anchor_focus.setImageResource(R.drawable.player_anchor_focus);
            recordplayer_anchor_focus.setTag("0");
        }
        //窗口宽度铺满屏幕
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Stretches the window to the screen width. Only the width is changed; the other window
        // attributes are written back unchanged.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        //初始化收藏监听
        initFavoriteUtil();
        //模式切换
        setPlayModeUI();
    }

    /**
     * All view setup happens in LoadFram, so this hook has no work.
     */
    @Override
    protected void InitView() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The panel never survives losing the foreground. Opening the detail page, the anchor page
        // or the login prompt therefore also closes it.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordplayer_sound_min:
                // setProgress already triggers onProgressChanged, which sets the volume to 0. The
                // explicit call repeats that, and flag 0 keeps the system volume panel hidden.
                recordplayer_voiceSeekBar.setProgress(0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0, 0);

                break;
            case R.id.recordplayer_sound_max:
                // Same pattern as the minimum button, using the stream's maximum index.
                recordplayer_voiceSeekBar.setProgress(maxVolume);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,0);

                break;
            case R.id.recordplayer_detail:
                // Copies the current record's fields into extras for the detail screen, then
                // finishes this panel so the back stack returns to the player.
                Intent it=new Intent(RecordPlayerMoreActivity.this,AnchorProgramDetailActivity.class);
                //传递参数
                it.putExtra("recordId", Constants.curSong.getRecordId());

                it.putExtra("recordName", Constants.curSong.getRecordName());
                it.putExtra("recordContent", Constants.curSong.getRecordContent());
                it.putExtra("listenTimes", Constants.curSong.getListenTimes());
                it.putExtra("collectTimes", Constants.curSong.getCollectTimes());
                it.putExtra("likeTimes", Constants.curSong.getLikeTimes());
                it.putExtra("replyTimes", Constants.curSong.getReplyTimes());
                it.putExtra("anchorId", Constants.curSong.getAnchorId());
                it.putExtra("musicType", Constants.curSong.getMusicType());
                it.putExtra("coverUrl", Constants.curSong.getCoverUrl());

                startActivity(it);
                finish();
              break;
            case R.id.recordplayer_favourite:

                if(Constants.userMode!=null&&Constants.isLogin){
                  // A "-1" tag marks the user's own record, so the click ends here without a
                  // request.
                  if(recordplayer_favourite_image.getTag().equals("-1"))
                  break;

                // The direction (add or remove) is not sent. setRecordCollect's callback decides
                // it from the icon's current tag.
                setRecordCollect(Constants.userMode.getId(), Constants.curSong.getRecordId());
                break;
            }
                else {
                    // Not logged in: the login prompt is shown and no request is sent.
                    CommonTools.loginInfo(this);
                }
                break;
            case R.id.recordplayer_anchor:
                Intent intent = new Intent(this, AnchorMainPageActivity.class);
                intent.putExtra("anchorId",Constants.curSong.getAnchorId());
                startActivity(intent);

                break;
            case R.id.recordplayer_anchor_focus:
                if (Constants.userMode != null && Constants.isLogin) {
                    // Tag "0" (not followed) sends type "1" to follow, and any other tag sends "0"
                    // to unfollow. The tag itself is only flipped in focusAnchor's success
                    // callback.
                    if (recordplayer_anchor_focus.getTag().equals("0")) {
                        focusAnchor(Constants.userMode.getId(), Constants.curSong.getAnchorId(), "1");
                    } else {
                        focusAnchor(Constants.userMode.getId(), Constants.curSong.getAnchorId(), "0");
                    }
                } else {
                    CommonTools.loginInfo(this);
                }

                break;
            case R.id.recordplayer_circle:
                String playmode;
                // Encodes the target mode. "1" means the box is now in single repeat and should go
                // to list repeat; "2" means it should go to single repeat.
                if (Constants.curSoundBox.getPlaymode().equals("repeat-single")){
                    playmode = "1";
                } else {
                    playmode = "2";
                }
                //本地播放时由客户端切换模式
                if(Constants.curSoundBox!=null&& Constants.LOCAL_PLAY_FLAG.equalsIgnoreCase(Constants.curSoundBox.getDeviceid())){
                    // Local play example: the mode is "repeat", so playmode is "2", curPlayMode
                    // becomes 50, the mode string becomes "repeat-single" and the player loops the
                    // track. The reverse sets 51, "repeat" and no looping.
                    if(playmode.equals("2")) {
                        Constants.curPlayMode= 50;
                        Constants.curSoundBox.setPlaymode("repeat-single");
                        MyPlayer.getInstance(this).setIsLooping(true);
                        Toast.makeText(this,"单曲循环",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Constants.curPlayMode= 51;
                        Constants.curSoundBox.setPlaymode("repeat");
                        MyPlayer.getInstance(this).setIsLooping(false);
                        Toast.makeText(this,"列表循环",Toast.LENGTH_SHORT).show();
                    }
                    // The local branch updates curSoundBox synchronously, so the icon can be
                    // redrawn right away. The break keeps the remote task from running.
                    setPlayModeUI();
                    break;
                }
                // For a box, the mode is changed off the UI thread, and the mode string is only
                // updated in onPostExecute if the device call succeeds.
                new ModelTask().execute(playmode);
                break;
            case R.id.recordplayer_cancel_text:
                finish();
                break;

            // Tapping the surrounding layout dismisses the panel like the cancel text.
            case R.id.recordplayer_layout:
                finish();
                break;
            default:
                break;
        }

    }

    /**拖动条停止拖动的时候调用 */
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**拖动条开始拖动的时候调用 */
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    /**拖动条进度改变的时候调用 */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Fires for user drags and for every programmatic setProgress, so the buttons and volume
        // keys also pass through here. Progress maps directly to a volume index because the bar's
        // max is the stream max.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

    }
    /**
     * 设置音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here (true), and any other key falls through to the default
        // handling.
        boolean b=true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Steps the stream down one index, showing the system volume panel. The new level is
            // read back so the bar matches even when the system clamped the step at 0.
            mAudioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
            int currentVolume =mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            recordplayer_voiceSeekBar.setProgress(currentVolume);
        }else  if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        // Same as the down key but raises by one index, clamped at the maximum.
        mAudioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
        int currentVolume =mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        recordplayer_voiceSeekBar.setProgress(currentVolume);

        }
        else {
          b=  super.onKeyDown(keyCode, event);
        }
        return b;
    }
    /**
     * 拦截音量键的抬起事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
       // Key-ups for the volume keys are swallowed to pair with onKeyDown, so no default handling
       // runs on release.
       if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN||keyCode==KeyEvent.KEYCODE_VOLUME_UP){
         return true;
       }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * The device id stored under "devid" in shared preferences selects the DeviceControlImpl
     * instance the repeat commands go to.
     */
    private String getCurDeviceId() {
        return SharePreferenceDataUtil.getSharedStringData(this, "devid");
    }
    /**
     * Runs a blocking repeat-mode command on a background thread. The result is delivered to
     * onPostExecute on the UI thread, which alone updates curSoundBox and the icon.
     */
    public class ModelTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // With no device, false is returned without sending any command, so onPostExecute
            // leaves the mode unchanged.
            if(device==null){
                return false;
            } else {
                boolean suc = false;
                // "2" asks the box for single repeat, and any other code asks for list repeat.
                if(params[0].equals("2")){
                    suc = DeviceControlImpl.getInstance(getCurDeviceId()).repeatSingle();
                } else {
                    suc = DeviceControlImpl.getInstance(getCurDeviceId()).repeatList();
                }
                return suc;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The new mode is derived by flipping the current one rather than from the requested
            // code. Both sides agree because the code was computed from the same mode string. A
            // false result changes nothing, but setPlayModeUI still redraws.
            if(Constants.curSoundBox.getPlaymode().equals("repeat-single")){
                if(result){
                    Constants.curSoundBox.setPlaymode("repeat");
                    Toast.makeText(RecordPlayerMoreActivity.this, "列表循环",Toast.LENGTH_SHORT).show();
                }
            }else {
                if(result){
                    Constants.curSoundBox.setPlaymode("repeat-single");
                    Toast.makeText(RecordPlayerMoreActivity.this, "单曲循环",Toast.LENGTH_SHORT).show();
                }
            }
            setPlayModeUI();
        }
    }
    //获取主播信息
    public void getAnchorInfo(String anchorId,String userId) {
        // Asks the server whether this user follows the anchor. The reply's "con" field is itself
        // a JSON string that is parsed a second time to read "status".
        String url = HttpClentLinkNet.getInstants().getAnchorInfo();
        AjaxParams params = new AjaxParams();
        params.put("anchorId",anchorId);
        params.put("userId", userId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new net.tsz.afinal.http.AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // A null or empty body is ignored entirely, leaving the follow button as
                        // it was.
                        if (t != null && StringUtils.isNotEmpty(t.toString())) {
                            String js = t.toString();
                            try {
                                JSONObject json = new JSONObject(js);
                                JSONObject con = new JSONObject(
                                        json.getString("con"));
                                String status=con.getString("status");
                                // The button is only shown after "status" is read. If parsing
                                // fails earlier, the exception is swallowed and the button keeps
                                // its previous visibility and tag.
                                recordplayer_anchor_focus.setVisibility(View.VISIBLE);
                                // Status "1" means already followed, giving tag "1"; any other
                                // value gives tag "0".
                                if(status.equals("1")) {
                                    recordplayer_anchor_focus.setImageResource(R.drawable.player_anchor_focus_already);
                                    recordplayer_anchor_focus.setTag("1");
                                }
                                else {
                                    recordplayer_anchor_focus.setImageResource(R.drawable.player_anchor_focus);
                                    recordplayer_anchor_focus.setTag("0");
                                }
                            } catch (Exception e) {
                            }
                            super.onSuccess(t);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }
    //收藏操作
    public void setRecordCollect(String userId,String recordId) {
        // Toggles the favourite on the server. The request carries no direction, so the callback
        // reads the icon's tag to know which way the toggle went.
        String url = HttpClentLinkNet.getInstants().setRecordCollect();
        AjaxParams params = new AjaxParams();
        params.put("userId",userId);
        params.put("recordId", recordId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new net.tsz.afinal.http.AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (t != null && StringUtils.isNotEmpty(t.toString())) {
                            String js = t.toString();
                            JSONObject json;
                            try {
                                json = new JSONObject(js);

                                String result = json.getString("rt");
                                // Any "rt" other than "0" counts as success; on "0" the UI is left
                                // untouched.
                                if (!result.equals("0"))//非0为操作成功
                                {

                                    if (recordplayer_favourite_image.getTag().equals("0")) {
                                        // Adding a favourite is reported to AppTracker with the
                                        // "title" extra from the launching intent and the category
                                        // "直播". Removal is not tracked.
                                        AppTracker.trackerSimpleBehaviorMessage(RecordPlayerMoreActivity.this,
                                                AppTracker.ActionType.FAVOURITE,
                                                getIntent().getStringExtra("title"),
                                                "直播", "");
                                        recordplayer_favourite_image.setImageResource(R.drawable.collection_yes);
                                        recordplayer_favourite_text.setText("已收藏");
                                        recordplayer_favourite_image.setTag("1");
                                        // Writes the new state onto the shared current record so
                                        // other screens reading Constants.curSong see it.
                                        Constants.curSong.setIfcollect("1");
                                        Toast.makeText(RecordPlayerMoreActivity.this, "收藏成功" ,Toast.LENGTH_SHORT).show();

                                    } else {
                                        recordplayer_favourite_image.setImageResource(R.drawable.collection_no);
                                        recordplayer_favourite_text.setText("收藏");
                                        recordplayer_favourite_image.setTag("0");
                                        Constants.curSong.setIfcollect("0");
                                        Toast.makeText(RecordPlayerMoreActivity.this, "取消收藏成功" ,Toast.LENGTH_SHORT).show();

                                    }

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
    //初始化收藏监听
    private void initFavoriteUtil() {
        // Every listener callback routes its final state through setFvouriteUI. Add and cancel
        // also show a success or failure toast.
        playFavorite = new PlayFavoriteUtil(this);
        playFavorite.setFavoriteListener(new PlayFavoriteUtil.FavoriteListener() {
            @Override
            public void favorite(boolean ret, int pos,String favorite) {
                if(ret){
                    Toast.makeText(RecordPlayerMoreActivity.this, "收藏成功！",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(RecordPlayerMoreActivity.this, "收藏失败！",Toast.LENGTH_SHORT).show();
                }
                setFvouriteUI(ret);
            }

            @Override
            public void checkFavorite(boolean ret) {
                setFvouriteUI(ret);
            }

            @Override
            public void cancelFavorite(boolean ret, int pos,String favorite, String favo_status) {
                if(ret){
                    Toast.makeText(RecordPlayerMoreActivity.this, "已取消收藏！",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(RecordPlayerMoreActivity.this, "取消收藏失败！",Toast.LENGTH_SHORT).show();
                }
                // A successful cancel means the record is no longer favourited, hence the
                // negation. A failed cancel passes true, so the favourited state is kept.
                setFvouriteUI(!ret);
            }

            @Override
            public void favoriteZhiBo(boolean ret,String whetherfavorite ) {
                if (ret) {
                    // whetherfavorite "1" means the record is now favourited; any other value is
                    // treated as removed.
                    if(whetherfavorite.equals("1")) {
                        setFvouriteUI(true);
                        Toast.makeText(RecordPlayerMoreActivity.this, "收藏成功！", Toast.LENGTH_LONG).show();
                    }else{
                        setFvouriteUI(false);
                        Toast.makeText(RecordPlayerMoreActivity.this, "取消收藏！", Toast.LENGTH_SHORT).show();
                    }
                }else {
                        Toast.makeText(RecordPlayerMoreActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    //设置收藏按钮ui
    public void setFvouriteUI(boolean bFavourite) {
    }
    /**
     * Redraws the repeat icon and label from curSoundBox's mode string. "repeat-single" shows
     * single repeat, and any other value shows list repeat.
     */
    public void setPlayModeUI() {
        // 播放模式图标
        int resId;
        if(Constants.curSoundBox.getPlaymode().equals("repeat-single")){
            resId = R.drawable.player_single_cycle;
            recordplayer_circle_image.setImageResource(resId);
            recordplayer_circle_text.setText("单曲循环");
        }else{
            resId = R.drawable.player_loop;
            recordplayer_circle_image.setImageResource(resId);
            recordplayer_circle_text.setText("列表循环");
        }
    }
    /**
     *判断当前用户是否已收藏该节目
     */
    public void isRecordCollect(String userId,String recordId) {
        // Reads the favourite state at load time. "rt" equal to "1" means favourited (tag "1"),
        // and anything else means not favourited (tag "0"). A parse failure leaves the initial
        // tag.
        String url = HttpClentLinkNet.getInstants().isRecordCollect();
        AjaxParams params = new AjaxParams();
        params.put("userId",userId);
        params.put("recordId", recordId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new net.tsz.afinal.http.AjaxCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t != null && StringUtils.isNotEmpty(t.toString())) {
                            String js = t.toString();
                            JSONObject json;
                            try {
                                json = new JSONObject(js);
                                String result = json.getString("rt");
                                if (result.equals("1"))//1为已收藏
                                {
                                    recordplayer_favourite_image.setImageResource(R.drawable.collection_yes);
                                    recordplayer_favourite_image.setTag("1");
                                    recordplayer_favourite_text.setText("已收藏");

                                } else {
                                    recordplayer_favourite_image.setImageResource(R.drawable.collection_no);
                                    recordplayer_favourite_image.setTag("0");
                                    recordplayer_favourite_text.setText("收藏");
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
    //关注或取消关注
    public void focusAnchor(String userId,String anchorId,String focusType) {
        // Sends a follow ("1") or unfollow ("0") request for this user and anchor.
        String url = HttpClentLinkNet.getInstants().focusAnchor();
        AjaxParams params = new AjaxParams();
        params.put("userId",userId);
        params.put("anchorId", anchorId);
        params.put("type",focusType);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new net.tsz.afinal.http.AjaxCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t != null && StringUtils.isNotEmpty(t.toString())) {
                            String js = t.toString();
                            JSONObject json;
                            try {
                                json = new JSONObject(js);
                                String result = json.getString("rt");
                                // Only "rt" equal to "1" counts as success here, unlike
                                // setRecordCollect, which accepts any value other than "0".
                                if (result.equals("1"))//关注成功是1
                                {

                                    // The direction is read from the tag, which is still the value
                                    // from before the click. Example: tag "0" means a follow was
                                    // sent, so success switches the icon to followed and the tag
                                    // to "1".
                                    if (recordplayer_anchor_focus.getTag().equals("0")) {
                                        Toast.makeText(RecordPlayerMoreActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                        recordplayer_anchor_focus.setImageResource(R.drawable.player_anchor_focus_already);
                                        recordplayer_anchor_focus.setTag("1");

                                    } else {
                                        Toast.makeText(RecordPlayerMoreActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                                        recordplayer_anchor_focus.setImageResource(R.drawable.player_anchor_focus);
                                        recordplayer_anchor_focus.setTag("0");

                                    }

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

}
