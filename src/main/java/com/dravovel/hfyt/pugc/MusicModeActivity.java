/*
 * Shows the music modes fetched from the server as HalfCircleView labels wrapped across rows, lets
 * the user pick one, and forwards it. LoadFram reads style and entry from the Intent and starts
 * the request. onSuccess fills musicModeList, and setMusicMode creates views in the same order, so
 * index i in both lists matches. A tap runs clickHalfCircleView, which records mode and modeId and
 * marks the next button with tag "1". The next button then opens MusicAttitudeActivity with style,
 * mode, modeId and entry.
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

public class MusicModeActivity extends CActivity implements View.OnClickListener {
    /**
     * Row containers indexed 0 to 7 by addViewTolayout; labels that need a ninth row have no
     * container.
     */
    LinearLayout music_mode_layout1, music_mode_layout2, music_mode_layout3, music_mode_layout4, music_mode_layout5, music_mode_layout6, music_mode_layout7, music_mode_layout8;
    TextView music_mode_next;
    /**
     * style is taken from the Intent; mode and modeId stay null until a label is tapped.
     */
    String style, mode, modeId;
    /**
     * Pixel size of fourteen_text_size; labels are twice this tall.
     */
    int textLength;
    int entry;
    /**
     * Parallel to viewList: entry i supplies the text and id of view i.
     */
    List<musicMode> musicModeList = new ArrayList();
    List<HalfCircleView> viewList = new ArrayList();

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.music_mode_activity);
        findViewById(R.id.music_mode_back).setOnClickListener(this);

        music_mode_next = (TextView) findViewById(R.id.music_mode_next);
        // Tag "0" means no mode is chosen yet, so the next tap is ignored.
        music_mode_next.setTag("0");
        music_mode_next.setOnClickListener(this);

        music_mode_layout1 = (LinearLayout) findViewById(R.id.music_mode_layout1);
        music_mode_layout2 = (LinearLayout) findViewById(R.id.music_mode_layout2);
        music_mode_layout3 = (LinearLayout) findViewById(R.id.music_mode_layout3);
        music_mode_layout4 = (LinearLayout) findViewById(R.id.music_mode_layout4);
        music_mode_layout5 = (LinearLayout) findViewById(R.id.music_mode_layout5);
        music_mode_layout6 = (LinearLayout) findViewById(R.id.music_mode_layout6);
        music_mode_layout7 = (LinearLayout) findViewById(R.id.music_mode_layout7);
        music_mode_layout8 = (LinearLayout) findViewById(R.id.music_mode_layout8);

        textLength = getResources().getDimensionPixelSize(R.dimen.fourteen_text_size);

        style = getIntent().getStringExtra("style");
        // Defaults to 0 when absent and is forwarded unchanged down the chain.
        entry = getIntent().getIntExtra("entry", 0);
        getMusicModeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_mode_back:
                finish();
                break;
            case R.id.music_mode_next:

                // Proceeds only after clickHalfCircleView has set the tag to "1".
                if (music_mode_next.getTag().equals("1")) {
                    Intent intent = new Intent(this, MusicAttitudeActivity.class);
                    intent.putExtra("style", style);
                    intent.putExtra("mode", mode);
                    intent.putExtra("modeId", modeId);
                    intent.putExtra("entry", entry);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Inserts views startIndex..lastIndex inclusive into row layoutIndex at positions 0, 1, 2 and
     * so on, keeping list order. An empty range adds nothing, and an index outside 0..7 matches no
     * branch.
     */
    public void addViewTolayout(int layoutIndex, int startIndex, int lastIndex) {
        if (layoutIndex == 0)
            for (int j = startIndex; j <= lastIndex; j++) {

                music_mode_layout1.addView(viewList.get(j), j - startIndex);
            }
        if (layoutIndex == 1)
            for (int j = startIndex; j <= lastIndex; j++) {

                music_mode_layout2.addView(viewList.get(j), j - startIndex);
            }
        if (layoutIndex == 2)
            for (int j = startIndex; j <= lastIndex; j++) {

                music_mode_layout3.addView(viewList.get(j), j - startIndex);
            }
        if (layoutIndex == 3)
            for (int j = startIndex; j <= lastIndex; j++) {

                music_mode_layout4.addView(viewList.get(j), j - startIndex);
            }
        if (layoutIndex == 4)
            for (int j = startIndex; j <= lastIndex; j++) {

                music_mode_layout5.addView(viewList.get(j), j - startIndex);
            }
        if (layoutIndex == 5)
            for (int j = startIndex; j <= lastIndex; j++) {

                music_mode_layout6.addView(viewList.get(j), j - startIndex);
            }
        if (layoutIndex == 6)
            for (int j = startIndex; j <= lastIndex; j++) {

                music_mode_layout7.addView(viewList.get(j), j - startIndex);
            }
        if (layoutIndex == 7)
            for (int j = startIndex; j <= lastIndex; j++) {

                music_mode_layout8.addView(viewList.get(j), j - startIndex);
            }
    }

    /**
     * Marks only the tapped view as filled and clears the rest, redrawing each one. It stores the
     * tapped entry's text and id in mode and modeId, and enables next with white text and tag "1".
     * Index i must refer to the same item in both lists.
     */
    public void clickHalfCircleView(int index) {
            music_mode_next.setTag("1");
            music_mode_next.setTextColor(Color.WHITE);

            for(int i=0;i<viewList.size();i++){
                if(i==index){
                    mode = musicModeList.get(i).getmusicmode();
                    modeId = musicModeList.get(i).getid();
                    viewList.get(i).setbFill(true);
                }
                else{
                    viewList.get(i).setbFill(false);
                }
                viewList.get(i).invalidate();
            }
    }

    /**
     * 获取音乐的模式的列表
     */
    private void getMusicModeList() {
        String url = HttpClentLinkNet.getInstants().getMusicModeList();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // Empty or null bodies leave the screen without labels.
                if (t != null && StringUtils.isNotEmpty(t.toString())) {
                    String jsStr = t.toString();
                    List modeList = new ArrayList();
                    try {
                        JSONObject jsObj = new JSONObject(jsStr);
                        // Entries are parsed only when rt equals "1"; each element of con needs
                        // string id and musicmode fields, otherwise parsing stops.
                        if (jsObj.has("rt") && jsObj.getString("rt").equals("1")) {
                            JSONArray eventArray = jsObj.getJSONArray("con");
                            for (int i = 0; i < eventArray.length(); i++) {
                                JSONObject typeItemArray = eventArray.getJSONObject(i);
                                musicMode musicmode = new musicMode();
                                musicmode.setid(typeItemArray.getString("id"));
                                musicmode.setmusicmode(typeItemArray.getString("musicmode"));
                                modeList.add(musicmode);
                            }
                        }
                    } catch (JSONException e) {

                    }
                    // The list contents are replaced so they line up with the views created next.
                    musicModeList.clear();
                    musicModeList.addAll(modeList);
                    setMusicMode();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Builds one HalfCircleView per mode, as wide as its measured label and twice textLength tall,
     * with 15px margins on all sides, and wires each to clickHalfCircleView with its own index.
     */
    private void setMusicMode() {
        for (int i = 0; i < musicModeList.size(); i++) {
            HalfCircleView curView = new HalfCircleView(this);
            curView.settextStr(musicModeList.get(i).getmusicmode());
            LinearLayout.LayoutParams curLayoutParams = new LinearLayout.LayoutParams(CommonTools.getWidthByString(this, musicModeList.get(i).getmusicmode()), textLength * 2);
            curView.setLayoutParams(curLayoutParams);
            curLayoutParams.setMargins(15, 15, 15, 15);
            // Final copy so each listener captures its own index rather than the loop variable.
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
        int curIndex = 0;
        int startIndex = 0;
        for (int i = 0; i < musicModeList.size(); i++) {
            // Width per label is its measured width plus 30 for its two 15px side margins. For a
            // row width of 500 and labels 150, 200 and 120, the totals are 180, 380, then 530 >
            // 500. Items 0 and 1 fill row 0, and row 1 begins at 150 with item 2.
            curTotalWidth += CommonTools.getWidthByString(this, musicModeList.get(i).getmusicmode()) + 30;
            // When the very first label is wider than the row, row 0 gets the empty range 0..-1
            // and the label starts row 1.
            if (curTotalWidth > music_mode_layout1.getWidth()) {
                addViewTolayout(curIndex, startIndex, i - 1);
                curIndex++;
                curTotalWidth = CommonTools.getWidthByString(this, musicModeList.get(i).getmusicmode()) + 30;
                startIndex = i;
            }
            // The final item closes the open row, whether or not it just began.
            if (i == viewList.size() - 1) {
                addViewTolayout(curIndex, startIndex, i);
            }
        }

    }

    public class musicMode {
        public String id;
        public String musicmode;

        public String getid() {
            return id;
        }

        public void setid(String id) {
            this.id = id;
        }

        public String getmusicmode() {
            return musicmode;
        }

        public void setmusicmode(String musicmode) {
            this.musicmode = musicmode;
        }
    }
}
