/*
 * Shows a paged list of club goods for the club id passed in the launching intent, and sends taps
 * on them to web pages. getStarWareList posts the club id and a cursor to the server, then parses
 * the JSON reply with Gson into clubStarWare rows. It fills the list that ClubAdapter shares by
 * reference. Scrolling to the bottom fetches the next page, using the last row's sortNum as the
 * cursor. Taps on rows marked as member goods first check login and VIP status, and a header icon
 * mirrors the global player state and opens the matching player screen.
 */
package com.dravovel.hfyt.club;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musichtml.YouzanActivity;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.RegisterInfoDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubActivity extends CActivity implements View.OnClickListener {

    /**
     * Club id read from the launching intent, defaulting to 0, and sent as the id parameter on
     * every list request.
     */
    int id;
    ClubAdapter clubAdapter;
    ListView club_activity_listview;
    /**
     * Backing list held by clubAdapter as the same instance, so changes made here show after
     * notifyDataSetChanged; it holds only data rows, while the ListView also counts the footer.
     */
    List<clubStarWare> clubStarWareList = new ArrayList<>();
    View club_activity_none;
    ImageView club_activity_state;
    /**
     * Frame animation taken from club_activity_state's background; onResume starts or stops it to
     * match the player state.
     */
    AnimationDrawable rocketAnimation;
    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.club_activity);

        View backView = findViewById(R.id.club_activity_back);
        backView.setOnClickListener(this);

        club_activity_state = (ImageView) findViewById(R.id.club_activity_state);
        club_activity_state.setOnClickListener(this);
        // The background must be set before getBackground() is cast to AnimationDrawable on the
        // next line.
        club_activity_state.setBackgroundResource(R.drawable.animation1);
        rocketAnimation = (AnimationDrawable) club_activity_state.getBackground();

        //礼包精选列表初始化
        club_activity_listview = (ListView) findViewById(R.id.club_activity_listview);
        clubAdapter = new ClubAdapter(ClubActivity.this, clubStarWareList);
        club_activity_listview.setAdapter(clubAdapter);

        //添加尾部
        mFooterView = getLayoutInflater().inflate(R.layout.cube_ptr_classic_default_header, null);
        // The negative bottom padding pulls the footer's bottom edge up by 100 pixels.
        mFooterView.setPadding(0, 0, 0, -100);
        mTitleTextView = (TextView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mAnimationView = (ImageView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_animation);
        mAnimationView.setBackgroundResource(R.drawable.hitfm_animation);
        // The footer sits after the last data row, so its position equals clubStarWareList.size(),
        // which is why the click handler ignores that index.
        club_activity_listview.addFooterView(mFooterView);

        //设置滚动
        club_activity_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saved so onScroll can tell an active scroll from layout passes; a new page is
                // requested only while the list is not idle.
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Every item fits on screen, for example 1 visible of 1 total when only the footer
                // is present, so there is nothing more to page in.
                if (visibleItemCount == totalItemCount) {
                    hideFooterView();
                } else {
                    // The end is reached when the last visible item is the last item: with 20 rows
                    // plus the footer the total is 21, so first 15 plus visible 6 triggers a load.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // b_requestComment stays true until the callback returns, so repeated
                        // onScroll calls start at most one request at a time.
                        if (mCurrentScrollState != SCROLL_STATE_IDLE&&!b_requestComment) {
                            if (!p_is_last) {
                                b_requestComment = true;
                                showFooterView();
                                // The last row's sortNum is the cursor the server uses for the
                                // next page.
                                getStarWareList(clubStarWareList.get(clubStarWareList.size() - 1).getSortNum());
                            }
                        }
                    }
                }

            }
        });
        //点击事件
        club_activity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final int index = i;
                // The index equal to the row count is the footer view, which has no data row.
                if (index >= clubStarWareList.size()) {
                    return;
                }
                //如果是会员购买，点击进来做鉴权
                if (clubStarWareList.get(index).getBuyType() != null && clubStarWareList.get(index).getBuyType().equals("0")) {
                    //判断是否登录
                    if (!Constants.isLogin || Constants.userMode == null) {
                        // Not logged in or no user model: open the login flow and stop, so
                        // Constants.userMode is non-null in the branches below.
                        CommonTools.loginInfo(ClubActivity.this);
                        return;
                    }
                    //判断是否是Xvip
                    if (Constants.user_is_vip) {
                        // Links containing this substring open in YouzanActivity with the club id;
                        // all others open in MusicHtmlActivity with type "11" and the id passed as
                        // eventid.
                        if (clubStarWareList.get(index).getLink().contains("koudaitong")) {
                            Intent intent = new Intent(ClubActivity.this, YouzanActivity.class);
                            intent.putExtra("clubid", String.valueOf(clubStarWareList.get(index).getId()));
                            intent.putExtra("htmlurl", clubStarWareList.get(index).getLink());
                            intent.putExtra("htmltitle", clubStarWareList.get(index).getTitle());
                            intent.putExtra("imgurl", clubStarWareList.get(index).getPicture());
                            startActivity(intent);
                        } else {
                            // Set before starting MusicHtmlActivity so the tracker files the page
                            // under the shop web type.
                            AppTracker.WEB_TYPE = AppTracker.WebType.SHOP;
                            Intent intent = new Intent(ClubActivity.this, MusicHtmlActivity.class);
                            intent.putExtra("htmlurl", clubStarWareList.get(index).getLink());
                            intent.putExtra("htmltitle", clubStarWareList.get(index).getTitle());
                            intent.putExtra("type", "11");
                            intent.putExtra("eventid", String.valueOf(clubStarWareList.get(index).getId()));
                            intent.putExtra("imgurl", clubStarWareList.get(index).getPicture());
                            startActivity(intent);
                        }
                    } else {
                        // Users who are not VIP get a dialog; confirming opens the registration
                        // page built from the logged-in user's phone number, and either button
                        // dismisses it.
                        final RegisterInfoDialog regDialog = new RegisterInfoDialog(ClubActivity.this, "您还不是星尊享会员，是否注册？");
                        regDialog.show();
                        regDialog.setOnRegisterDialogClickListener(new RegisterInfoDialog.OnRegisterDialogClickListener() {
                            @Override
                            public void onClickConfirmListener() {
                                AppTracker.WEB_TYPE = AppTracker.WebType.SHOP;
                                Intent clubRegIntent = new Intent(ClubActivity.this, MusicHtmlActivity.class);
                                clubRegIntent.putExtra("htmlurl", HttpClentLinkNet.getInstants().getRadioAddstaruser(Constants.userMode.getPhone()));
                                clubRegIntent.putExtra("htmltitle", "申请星级会员信息");
                                clubRegIntent.putExtra("providerLogo", "-2");
                                clubRegIntent.putExtra("is_XVip", "1");
                                startActivity(clubRegIntent);
                                regDialog.dismiss();
                            }

                            @Override
                            public void onClickCancel() {
                                regDialog.dismiss();
                            }
                        });
                    }
                } else {
                    // Same routing as the VIP branch, without the login and VIP checks.
                    if (clubStarWareList.get(index).getLink().contains("koudaitong")) {
                        Intent intent = new Intent(ClubActivity.this, YouzanActivity.class);
                        intent.putExtra("clubid", String.valueOf(clubStarWareList.get(index).getId()));
                        intent.putExtra("htmlurl", clubStarWareList.get(index).getLink());
                        intent.putExtra("htmltitle", clubStarWareList.get(index).getTitle());
                        intent.putExtra("imgurl", clubStarWareList.get(index).getPicture());
                        startActivity(intent);
                    } else {
                        AppTracker.WEB_TYPE = AppTracker.WebType.SHOP;
                        Intent intent = new Intent(ClubActivity.this, MusicHtmlActivity.class);
                        intent.putExtra("htmlurl", clubStarWareList.get(index).getLink());
                        intent.putExtra("htmltitle", clubStarWareList.get(index).getTitle());
                        intent.putExtra("type", "11");
                        intent.putExtra("eventid", String.valueOf(clubStarWareList.get(index).getId()));
                        intent.putExtra("imgurl", clubStarWareList.get(index).getPicture());
                        startActivity(intent);
                    }
                }
            }
        });


        club_activity_none = findViewById(R.id.club_activity_none);
        id = getIntent().getIntExtra("id", 0);
        String tittle = getIntent().getStringExtra("tittle");
        TextView club_activity_tittle = (TextView) findViewById(R.id.club_activity_tittle);
        club_activity_tittle.setText(tittle);
        //页面初始化添加数据
        getStarWareList("0");
    }

    @Override
    protected void onResume() {
        // The tag records the player state for onClick: "1" means playing, "0" paused, and "-1"
        // anything else, including a null state; the animation runs only while playing.
        if (Constants.curSoundBox.getState() != null && Constants.curSoundBox.getState().equals("PLAYING")) {
            club_activity_state.setTag("1");
            rocketAnimation.start();
        }else if (Constants.curSoundBox.getState() != null && Constants.curSoundBox.getState().equals("PAUSED_PLAYBACK")) {
            club_activity_state.setTag("0");
            rocketAnimation.stop();
        } else {
            club_activity_state.setTag("-1");
            rocketAnimation.stop();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.club_activity_back:
                this.finish();
                break;
            case R.id.club_activity_state:
                Intent intent;
                // Tag "-1", set in onResume, means nothing is playing, so only a toast is shown.
                if (club_activity_state.getTag().equals("-1")) {
                    Toast.makeText(this, "暂无播放", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Column id "-2" opens RecordPlayerActivity instead of MyPlayerActivitys; both
                // screens slide in with the same transition.
                if (Constants.curSoundBox.getColumnId().equals("-2")) {

                    intent = new Intent(this, RecordPlayerActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.new_push_right_in,
                            R.anim.new_push_left_out);
                    return;
                }
                intent = new Intent(this, MyPlayerActivitys.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.new_push_right_in,
                        R.anim.new_push_left_out);
                break;
        }
    }

    private ImageView mAnimationView;
    private TextView mTitleTextView;
    private View mFooterView;

    /**
     * 列表当前的滚动状态
     */
    private int mCurrentScrollState;
    /**
     * Set when a page returns fewer than 20 rows; stops onScroll from requesting more.
     */
    private boolean p_is_last = false;
    /**
     * True while a page request is in flight; both onSuccess and onFailure clear it.
     */
    private boolean b_requestComment = false;
    /**
     * Posts fId (the cursor) and id to the club list URL. A sortNum of "0" loads the first page
     * and replaces the list, and any other value appends the returned rows. The callback clears
     * the in-flight flag before parsing, so a bad reply still lets a later scroll retry.
     */
    public void getStarWareList(final String sortNum) {
        String url = HttpClentLinkNet.getInstants().getClubStarwareList();
        AjaxParams params = new AjaxParams();
        params.put("fId", sortNum);
        params.put("id",String.valueOf(id));
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                b_requestComment = false;
                // A null or empty body leaves the rows and p_is_last unchanged.
                if (t != null && StringUtils.isNotEmpty(t.toString())) {
                    String jsStr = t.toString();
                    try {
                        JSONObject jsObj = new JSONObject(jsStr);
                        String msgStr = jsObj.getString("con");
                        // Only rt "1" with a non-empty con is parsed; con is read as a string and
                        // handed to Gson as a list of clubStarWare, matched by field name.
                        if (jsObj.getString("rt").equals("1") && StringUtils.isNotEmpty(msgStr)) {
                            List<clubStarWare> plist = new Gson().fromJson(msgStr, new TypeToken<List<clubStarWare>>() {
                            }.getType());

                            if(sortNum.equals("0")){
                                clubStarWareList.clear();
                                clubStarWareList.addAll(plist);
                            }else {
                                clubStarWareList.addAll(plist);
                            }
                            // A page holds up to 20 rows: 20 returned means more may follow, while
                            // 7 means this was the last page.
                            p_is_last = plist.size() < 20;
                            clubAdapter.notifyDataSetChanged();
                            // An empty list swaps the ListView for the club_activity_none
                            // placeholder.
                            if (clubStarWareList.size() == 0) {
                                club_activity_listview.setVisibility(View.INVISIBLE);
                                club_activity_none.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                b_requestComment = false;
                // A failed first load with no rows shows the placeholder; a failure while paging
                // keeps the rows already shown.
                if (clubStarWareList.size() == 0) {
                    club_activity_listview.setVisibility(View.INVISIBLE);
                    club_activity_none.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void hideFooterView() {
        mFooterView.setVisibility(View.GONE);
    }

    private void showFooterView() {
        mFooterView.setVisibility(View.VISIBLE);
        mTitleTextView.setText("加载中...");
        // This local shadows the field of the same name and drives the footer's loading animation,
        // not the header icon.
        AnimationDrawable rocketAnimation = (AnimationDrawable) mAnimationView.getBackground();
        rocketAnimation.start();
    }


    /**
     * Row model that Gson fills from the server's con array. Every field is a string; buyType
     * drives the click routing and the badge, and sortNum is the paging cursor.
     */
    public class clubStarWare {
        String picture;
        String title;
        String synopsis;
        String price;
        String link;
        String id;

        public String getBuyType() {
            return buyType;
        }

        public void setBuyType(String buyType) {
            this.buyType = buyType;
        }

        String buyType;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSortNum() {
            return sortNum;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        String sortNum;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }



        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }



    }
}
