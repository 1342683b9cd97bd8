/*
 * Shows the music attitude choices fetched from the server as HalfCircleView labels wrapped across
 * rows, and lets the user pick one before going on. LoadFram reads style, mode, modeId and entry
 * from the launching Intent and starts the request. onSuccess fills musicAttitudeList, and
 * setMusicAttitude builds one view per item in the same order, so index i in both lists refers to
 * the same choice. Tapping a label runs clickHalfCircleView, which stores attitude and attitudeId
 * and sets the next button's tag to "1". Only after that does the next button open
 * MusicRecordActivity with all the collected values.
 */
package com.dravovel.hfyt.pugc;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicAttitudeActivity extends CActivity implements View.OnClickListener {

    /**
     * Eight row containers that addViewTolayout fills from index 0 to 7; a row index above 7 has
     * no container.
     */
    LinearLayout music_attitude_layout1,music_attitude_layout2,music_attitude_layout3,music_attitude_layout4,music_attitude_layout5,music_attitude_layout6,music_attitude_layout7,music_attitude_layout8;
    TextView music_attitude_next;
    /**
     * style, mode and modeId come from the Intent. attitude and attitudeId stay null until a label
     * is tapped.
     */
    String style,mode,modeId,attitude,attitudeId;
    /**
     * Pixel size of the fourteen_text_size dimension; each label view is twice this tall.
     */
    int textLength;
    int entry;
    /**
     * Kept parallel to viewList: entry i holds the id and text shown by view i.
     */
    List<musicAttitude> musicAttitudeList = new ArrayList();
    List<HalfCircleView> viewList = new ArrayList();

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.music_attitude_activity);
        findViewById(R.id.music_attitude_back).setOnClickListener(this);

        music_attitude_next = (TextView) findViewById(R.id.music_attitude_next);
        // Tag "0" keeps the next button inert until clickHalfCircleView switches it to "1".
        music_attitude_next.setTag("0");
        music_attitude_next.setOnClickListener(this);

        music_attitude_layout1 = (LinearLayout) findViewById(R.id.music_attitude_layout1);
        music_attitude_layout2 = (LinearLayout) findViewById(R.id.music_attitude_layout2);
        music_attitude_layout3 = (LinearLayout) findViewById(R.id.music_attitude_layout3);
        music_attitude_layout4 = (LinearLayout) findViewById(R.id.music_attitude_layout4);
        music_attitude_layout5 = (LinearLayout) findViewById(R.id.music_attitude_layout5);
        music_attitude_layout6 = (LinearLayout) findViewById(R.id.music_attitude_layout6);
        music_attitude_layout7 = (LinearLayout) findViewById(R.id.music_attitude_layout7);
        music_attitude_layout8 = (LinearLayout) findViewById(R.id.music_attitude_layout8);

        textLength = getResources().getDimensionPixelSize(R.dimen.fourteen_text_size);

        style = getIntent().getStringExtra("style");
        mode = getIntent().getStringExtra("mode");
        modeId = getIntent().getStringExtra("modeId");
        // entry defaults to 0 when the extra is absent and is passed on unchanged.
        entry = getIntent().getIntExtra("entry", 0);
        getMusicAttitudeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.music_attitude_back:
                finish();
                break;
            case R.id.music_attitude_next:
                // With no selection the tag is still "0", so the tap does nothing.
                if(music_attitude_next.getTag().equals("1")){
                    Intent intent = new Intent(this, MusicRecordActivity.class);
                    intent.putExtra("curFolderName", "");
                    intent.putExtra("style", style);
                    intent.putExtra("mode", mode);
                    intent.putExtra("modeId", modeId);
                    intent.putExtra("attitude", attitude);
                    intent.putExtra("attitudeId", attitudeId);
                    intent.putExtra("entry", entry);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Moves views startIndex..lastIndex inclusive into the row container chosen by layoutIndex (0
     * to 7), inserting each at child position j - startIndex so the row keeps list order. When
     * lastIndex is below startIndex the loop never runs, and a layoutIndex outside 0..7 matches no
     * branch, so those views stay unattached.
     */
    public void addViewTolayout(int layoutIndex,int startIndex,int lastIndex){
        if(layoutIndex==0)
            for(int j=startIndex;j<=lastIndex;j++){

                music_attitude_layout1.addView(viewList.get(j),j-startIndex);
            }
        if(layoutIndex==1)
            for(int j=startIndex;j<=lastIndex;j++){

                music_attitude_layout2.addView(viewList.get(j),j-startIndex);
            }
        if(layoutIndex==2)
            for(int j=startIndex;j<=lastIndex;j++){

                music_attitude_layout3.addView(viewList.get(j),j-startIndex);
            }
        if(layoutIndex==3)
            for(int j=startIndex;j<=lastIndex;j++){

                music_attitude_layout4.addView(viewList.get(j),j-startIndex);
            }
        if(layoutIndex==4)
            for(int j=startIndex;j<=lastIndex;j++){

                music_attitude_layout5.addView(viewList.get(j),j-startIndex);
            }
        if(layoutIndex==5)
            for(int j=startIndex;j<=lastIndex;j++){

                music_attitude_layout6.addView(viewList.get(j),j-startIndex);
            }
        if(layoutIndex==6)
            for(int j=startIndex;j<=lastIndex;j++){

                music_attitude_layout7.addView(viewList.get(j),j-startIndex);
            }
        if(layoutIndex==7)
            for(int j=startIndex;j<=lastIndex;j++){

                music_attitude_layout8.addView(viewList.get(j),j-startIndex);
            }
    }
    /**
     * Single selection: fills the tapped view, unfills every other one, and redraws each. It
     * copies the tapped entry's id and text into attitudeId and attitude, then enables next by
     * turning its text white and its tag to "1". This relies on viewList and musicAttitudeList
     * sharing the same order.
     */
    public void clickHalfCircleView(int index) {
            music_attitude_next.setTag("1");

            music_attitude_next.setTextColor(Color.WHITE);
            for(int i=0;i<viewList.size();i++){
                if(i==index){
                    attitudeId = musicAttitudeList.get(i).getid();
                    attitude = musicAttitudeList.get(i).getmusicattitude();
                    viewList.get(i).setbFill(true);
                }
                else{
                    viewList.get(i).setbFill(false);
                }
                viewList.get(i).invalidate();
            }
    }

    /**
     * 获取音乐态度的列表
     */
    private void getMusicAttitudeList() {
        String url = HttpClentLinkNet.getInstants().getMusicAttitudeList();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null or empty response body is ignored and no views are built.
                if (t != null && StringUtils.isNotEmpty(t.toString())) {
                    String jsStr = t.toString();
                    List modeList = new ArrayList();
                    try {
                        JSONObject jsObj = new JSONObject(jsStr);
                        // Items are read only when rt is "1"; any other value leaves modeList
                        // empty, so no labels appear. Each element of con must carry string fields
                        // id and musicattitude.
                        if (jsObj.has("rt") && jsObj.getString("rt").equals("1")) {
                            JSONArray eventArray = jsObj.getJSONArray("con");
                            for (int i = 0; i < eventArray.length(); i++) {
                                JSONObject typeItemArray = eventArray.getJSONObject(i);
                                musicAttitude musicmode = new musicAttitude();
                                musicmode.setid(typeItemArray.getString("id"));
                                musicmode.setmusicattitude(typeItemArray.getString("musicattitude"));
                                modeList.add(musicmode);
                            }
                        }
                    } catch (JSONException e) {

                    }
                    // The list is replaced in place so indices match the views built next.
                    musicAttitudeList.clear();
                    musicAttitudeList.addAll(modeList);
                    setMusicAttitude();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Creates one HalfCircleView per list item, sized to the label's measured width by twice
     * textLength, with 15px margins on every side, then packs the views into rows by width.
     */
    private void setMusicAttitude(){
        for(int i=0;i<musicAttitudeList.size();i++){
            HalfCircleView curView = new HalfCircleView(this);
            curView.settextStr(musicAttitudeList.get(i).getmusicattitude());
            LinearLayout.LayoutParams curLayoutParams = new LinearLayout.LayoutParams(CommonTools.getWidthByString(this,musicAttitudeList.get(i).getmusicattitude()),textLength*2);
            curView.setLayoutParams(curLayoutParams);
            curLayoutParams.setMargins(15,15,15,15);
            // Copied into a final local so each listener reports its own index.
            final int curIndex = i;
            curView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHalfCircleView(curIndex);
                }
            });
            viewList.add(curView);
        }

        // 按行宽把视图分配到各行布局中
        int curTotalWidth = 0;
        int curIndex =0;
        int startIndex = 0;
        for(int i=0;i<musicAttitudeList.size();i++){
            // Each item uses its label width plus 30 for its left and right margins. Example with
            // a row width of 600 and label widths 200, 250 and 180: running totals are 230, then
            // 510, then 720 > 600. Items 0 and 1 go to row 0, and row 1 restarts at 210 with item
            // 2.
            curTotalWidth +=CommonTools.getWidthByString(this,musicAttitudeList.get(i).getmusicattitude())+30;
            // If the first label alone is wider than the row, i is 0, row 0 receives the empty
            // range 0..-1, and that label begins row 1.
            if(curTotalWidth>music_attitude_layout1.getWidth()){
                addViewTolayout(curIndex,startIndex,i-1);
                curIndex++;
                curTotalWidth =CommonTools.getWidthByString(this,musicAttitudeList.get(i).getmusicattitude())+30;
                startIndex = i;
            }
            // The last item flushes whatever row is still open, including one just started above.
            if(i==viewList.size()-1){
                addViewTolayout(curIndex,startIndex,i);
            }
        }

    }
    public class musicAttitude{
        public String id;
        public String musicattitude;

        public String getid() {
            return id;
        }

        public void setid(String id) {
            this.id = id;
        }

        public String getmusicattitude() {
            return musicattitude;
        }

        public void setmusicattitude(String musicattitude) {
            this.musicattitude = musicattitude;
        }
    }
}
