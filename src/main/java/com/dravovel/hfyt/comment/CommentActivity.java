/*
 * Shows a paged list of comments for one item named by intent extras, and lets the user post a
 * comment, reply to a tapped comment or toggle praise on one. A button opens a player screen when
 * something is playing. LoadFram reads the extras, builds the widgets with initWidget and then
 * initData, and loads the first page with fId "0". Scrolling to the end loads the next page, using
 * the last comment's id as the cursor. The reply target lives in replyFlag, reply_num and
 * topicComment: tapping a row sets it, and a second tap on the same row, a successful reply or the
 * soft keyboard closing clears it.
 */
package com.dravovel.hfyt.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.topic.TopicCommentAdapter;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends CActivity implements View.OnClickListener {
    private TopicCommentAdapter cAdapter;
    private ListView cListView;
    /**
     * Backing list handed to the adapter and changed in place, so any change shows only after
     * notifyDataSetChanged.
     */
    private List<TopicCommentObject> clist = new ArrayList<>();
    private EmojiEditText cEditTxt;
    private TextView noCommentTxt;
    private String songNameStr = "";
    private String correlateId = "";
    private String type = "";
    private String supplierId = "";
    private String timeStr = "";
    /**
     * True while the next send is a reply to topicComment instead of a top-level comment.
     */
    private boolean replyFlag = false;
    /**
     * Adapter position of the row being replied to, so a second tap on the same row can cancel the
     * reply.
     */
    private int reply_num = 0;
    /**
     * Tracks whether the soft keyboard was last seen open, so the layout listener acts only on the
     * open-to-closed change.
     */
    boolean isOpened = false;
    private TopicCommentObject topicComment = null;
    private ImageView comment_state;
    /**
     * Background animation of the playback button, started or stopped in onResume to match the
     * player state.
     */
    AnimationDrawable rocketAnimation;

    @Override
    protected void InitView() {
    }

    @Override
    protected void LoadFram() {
        // Order matters: initWidget creates cListView and the footer before initData sets the
        // adapter, and the first page is requested only once the adapter exists.
        setContentView(R.layout.comment_activity);
        // getStringExtra returns null for a missing extra, which replaces the "" defaults above.
        correlateId = getIntent().getStringExtra("correlateId");
        type = getIntent().getStringExtra("type");
        songNameStr = getIntent().getStringExtra("songNameStr");
        supplierId = getIntent().getStringExtra("supplierId");
        timeStr = getIntent().getStringExtra("time");
        comment_state = (ImageView) findViewById(R.id.comment_state);
        comment_state.setOnClickListener(this);
        comment_state.setBackgroundResource(R.drawable.animation1);
        // The cast works only if the animation1 drawable is an animation list.
        rocketAnimation = (AnimationDrawable) comment_state.getBackground();
        initWidget();
        initData();
        findViewById(R.id.comment_back_img).setOnClickListener(this);
        getCommentList("0");
        setListenerToRootView();
    }

    private void initWidget() {
        cListView = (ListView) findViewById(R.id.comment_listview);
        // A pull-to-refresh header layout is reused as the loading footer for the next page. It is
        // added before initData sets the adapter, which older ListView versions require.
        mFooterView = getLayoutInflater().inflate(R.layout.cube_ptr_classic_default_header, null);
        mTitleTextView = (TextView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mAnimationView = (ImageView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_animation);
        mAnimationView.setBackgroundResource(R.drawable.hitfm_animation);
        cListView.addFooterView(mFooterView);

        noCommentTxt = (TextView) findViewById(R.id.no_comment_txt);
        cEditTxt = (EmojiEditText) findViewById(R.id.comment_edit_txt);
        cEditTxt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        cEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's send action and a hardware Enter key. event is null
                // for plain IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // Whitespace-only text counts as empty and gets a toast instead of a request.
                    if (StringUtils.isNotEmpty(cEditTxt.getText().toString().trim())) {
                        if (Constants.isLogin && Constants.userMode != null) {
                            // A reply is sent only while a target is still held. Otherwise the
                            // text goes out as a top-level comment.
                            if (replyFlag && topicComment != null) {
                                sendTopicComment(false);
                            } else {
                                sendTopicComment(true);
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(cEditTxt.getWindowToken(), 0);
                            // sendTopicComment has already read the text synchronously, so
                            // clearing the field here does not lose the content.
                            cEditTxt.setHint("我也来说两句");
                            cEditTxt.setText("");
                        } else {
                            // When not logged in, the typed text is kept and the login prompt is
                            // shown.
                            CommonTools.loginInfo(CommentActivity.this);
                        }
                    } else {
                        Toast.makeText(CommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the send or Enter event whatever the outcome, so the
                    // field gets no newline.
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        cAdapter = new TopicCommentAdapter(CommentActivity.this, clist);
        cListView.setAdapter(cAdapter);
        cListView.setOnItemClickListener(commentOnItemClick);
        cListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Remembered so onScroll can tell a user-driven scroll from layout-driven
                // callbacks.
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The footer is one of the items, so when everything fits on screen there is
                // nothing more to scroll to and the footer is hidden.
                if (visibleItemCount == totalItemCount) {
                    hideFooterView();
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // A new page is requested only during an active scroll, with no request in
                    // flight and the previous page not the last one.
                    if (mCurrentScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && !b_requestComment && !p_is_last) {
                        b_requestComment = true;
                        showFooterView();
                        // The id of the last loaded comment is the cursor for the next page.
                        getCommentList(clist.get(clist.size() - 1).getId());
                    }
                }
            }
        });

        cAdapter.setTopicPraiseClick(new TopicCommentAdapter.TopicPraiseClick() {
            @Override
            public void onPraiseClick(int pos) {
                // Relies on adapter positions matching clist indices.
                praiseTopicComment(clist.get(pos));
            }
        });

        // Keeps the part before the first space and adds a label, so a value "A B" becomes the
        // label followed by "A". A value with no space is left unchanged.
        if (StringUtils.isNotEmpty(timeStr) && timeStr.contains(" ")) {
            timeStr = timeStr.substring(0, timeStr.indexOf(" "));
            timeStr = "发布时间：" + timeStr;
        }
    }

    @Override
    protected void onResume() {
        // Sets the tag that onClick reads: "1" for playing, "0" for paused, "-1" for anything
        // else, including a null state.
        if (Constants.curSoundBox.getState() != null && Constants.curSoundBox.getState().equals("PLAYING")) {
            comment_state.setTag("1");
            rocketAnimation.start();
        } else if (Constants.curSoundBox.getState() != null && Constants.curSoundBox.getState().equals("PAUSED_PLAYBACK")) {
            comment_state.setTag("0");
            rocketAnimation.stop();
        } else {
            comment_state.setTag("-1");
            rocketAnimation.stop();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_back_img:
                // Hides the keyboard first, if any view has focus, so it does not stay up over the
                // previous screen.
                InputMethodManager immback = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null)
                    immback.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                finish();
                break;
            case R.id.comment_state:
                // Tag "-1" means nothing is playing, so only a toast is shown.
                if (comment_state.getTag().equals("-1")) {
                    Toast.makeText(this, "暂无播放", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent;
                    // A column id of "-2" selects the record player screen; any other value opens
                    // the regular player.
                    if (Constants.curSoundBox.getColumnId().equals("-2"))
                        intent = new Intent(this, RecordPlayerActivity.class);
                    else
                        intent = new Intent(this, MyPlayerActivitys.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_push_right_in,
                            R.anim.new_push_left_out);
                }
                break;
            default:
                break;
        }
    }

    AdapterView.OnItemClickListener commentOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                long arg3) {

            // A second tap on the row already being replied to cancels the reply but keeps the
            // keyboard open for a top-level comment.
            if (replyFlag && reply_num == pos) {
                replyFlag = false;
                cEditTxt.setHint("我也来说两句");
                topicComment = null;

                cEditTxt.setFocusable(true);
                cEditTxt.setFocusableInTouchMode(true);
                cEditTxt.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) cEditTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(cEditTxt, 0);
            } else {
                // Positions at or past the list size, such as the footer row, are ignored.
                if (pos >= clist.size()) {
                    return;
                }
                reply_num = pos;
                topicComment = clist.get(pos);
                replyFlag = true;

                // Comments without a commenter name are addressed as an anonymous user in the
                // hint.
                if (StringUtils.isNotEmpty(topicComment.getDiscussantName())) {
                    cEditTxt.setHint("回复  " + topicComment.getDiscussantName() + ":");
                } else {
                    cEditTxt.setHint("回复  匿名用户:");
                }

                cEditTxt.setFocusable(true);
                cEditTxt.setFocusableInTouchMode(true);
                cEditTxt.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) cEditTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(cEditTxt, 0);
            }
        }
    };

    //评论列表
    private boolean p_is_last = false;
    /**
     * In-flight guard so repeated scroll callbacks do not start overlapping page requests.
     */
    private boolean b_requestComment = false;
    private View mFooterView;
    private TextView mTitleTextView;
    private ImageView mAnimationView;
    private int mCurrentScrollState;

    /**
     * fId "0" reloads from the start and replaces the list. Any other value is the last comment's
     * id and appends the next page. A new CommentListUtil is used for each request.
     */
    private void getCommentList(final String fId) {
        CommentListUtil commentUtil = new CommentListUtil();
        commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
            @Override
            public void setCommentList(List<TopicCommentObject> list, String des) {
                if (list != null) {
                    // A short page marks the end. For example, 13 items give p_is_last = true,
                    // while exactly 20 allow one more request.
                    p_is_last = list.size() < 20;

                    if (fId.equals("0")) {
                        clist.clear();
                        clist.addAll(list);
                        if (clist != null && clist.size() > 0) {
                            cAdapter.notifyDataSetChanged();
                            noCommentTxt.setVisibility(View.GONE);
                            cListView.setVisibility(View.VISIBLE);
                        } else {
                            noCommentTxt.setVisibility(View.VISIBLE);
                            cListView.setVisibility(View.GONE);
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            clist.add(list.get(i));
                        }

                        // Appended rows reach the adapter only after a 500 ms delay, so they
                        // appear half a second after the data arrives.
                        cListView.smoothScrollBy(-1, 100);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cAdapter.notifyDataSetChanged();
                            }
                        }, 500);
                    }
                }

                // Runs even when list is null, so a failed request still hides the footer and lets
                // the next scroll try again.
                hideFooterView();
                b_requestComment = false;
            }
        });
        commentUtil.getCommentList(correlateId, fId, type, false);
    }

    /**
     * Posts the field's text as a comment (isComment true) or as a reply to topicComment. On
     * success it reloads the first page; on a failed reply it restores the reply target.
     */
    public void sendTopicComment(final boolean isComment) {
        if (cEditTxt != null) {
            final String content = cEditTxt.getText().toString();
            if (StringUtils.isNotEmpty(content)) {


                // Snapshot of the target, because closing the keyboard makes the layout listener
                // null topicComment before the response arrives.
                final TopicCommentObject replyTarget = topicComment;
                SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
                sendComment.setSendCommentListener(new SendOrReplyCommentUtil.SendCommentListener() {
                    @Override
                    public void sendComment(boolean isSuccess, String des) {
                        if (isSuccess) {
                            cEditTxt.setText("");
                            if (isComment) {
                                AppTracker.trackerSimpleBehaviorMessage(CommentActivity.this, AppTracker.ActionType.COMMENT, content, "评论", "");
                                Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
                            } else {
                                AppTracker.trackerSimpleBehaviorMessage(CommentActivity.this, AppTracker.ActionType.COMMENT, content, "回复评论", "");
                                replyFlag = false;
                                cEditTxt.setHint("我也来说两句");
                                topicComment = null;
                                Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
                            }

                            // Reloads from the first page so the new comment or reply appears.
                            getCommentList("0");
                        } else {
                            if (isComment) {
                                Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();

                                // Restores the reply target and hint after a failed reply, so the
                                // user can retry on the same comment.
                                replyFlag = true;
                                topicComment = replyTarget;
                                if (StringUtils.isNotEmpty(replyTarget.getDiscussantName())) {
                                    cEditTxt.setHint("回复  " + replyTarget.getDiscussantName() + ":");
                                } else {
                                    cEditTxt.setHint("回复  匿名用户:");
                                }
                            }
                        }
                    }
                });

                // Sends the user's phone when logged in, otherwise the local user id.
                String discussantId;
                if (Constants.isLogin && Constants.userMode != null) {
                    discussantId = Constants.userMode.getPhone();
                } else {
                    discussantId = Constants.LocalUserId;
                }

                if (isComment) {
                    sendComment.sendComment(correlateId, content, type,
                            supplierId, discussantId, songNameStr, "", "");
                } else {
                    // Reads topicComment synchronously here, while it still holds the target
                    // chosen by the tap.
                    sendComment.sendComment(correlateId, content, type,
                            supplierId, discussantId, songNameStr, topicComment.getDiscussantId(), topicComment.getId());
                }
            }

        }
    }

    /**
     * Asks the server to toggle praise on a comment, then updates the matching entry in clist by
     * id and redraws.
     */
    public void praiseTopicComment(final TopicCommentObject topicComment) {
        if (topicComment != null) {
            PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
            praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
                @Override
                public void praiseComment(boolean isSuccess, String tag, String sum) {
                    // Searches by id, not position, because the list may have been reloaded while
                    // the request was running. The last match wins.
                    int index = -1;
                    if (isSuccess) {
                        for (int i = 0; i < clist.size(); i++) {
                            if (clist.get(i).getId().equals(topicComment.getId())) {
                                index = i;
                            }
                        }
                    }

                    // Does nothing when the request failed or the comment is no longer in the
                    // list.
                    if (index < 0) {
                        return;
                    }

                    // Tag "1" means the comment is now praised and the count goes up; any other
                    // tag marks it unpraised and the count goes down.
                    if ("1".equals(tag)) {
                        AppTracker.trackerSimpleBehaviorMessage(CommentActivity.this, AppTracker.ActionType.PRAISE, clist.get(index).getContent(), "评论", "");
                        clist.get(index).setIsPraise("1");
                        // Counts from the passed object's praiseCount, e.g. "4" becomes "5". A
                        // non-numeric count throws NumberFormatException.
                        int praiseCount = Integer.valueOf(topicComment.getPraiseCount()) + 1;
                        clist.get(index).setPraiseCount(praiseCount + "");
                        cAdapter.notifyDataSetChanged();
                    } else {
                        clist.get(index).setIsPraise("0");
                        int praiseCount = Integer.valueOf(topicComment.getPraiseCount()) - 1;
                        clist.get(index).setPraiseCount(praiseCount + "");
                        cAdapter.notifyDataSetChanged();
                    }
                }
            });
            praiseUtil.sendSomePraise(topicComment.getId(), "0");
        }

    }

    public void setListenerToRootView() {
        // The content view shrinks when the soft keyboard opens, while the root view keeps the
        // full window height.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // More than 100 px between root and content is taken as the keyboard being open.
                // For example, 1920 - 1100 = 820 counts as open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    isOpened = true;
                } else if (isOpened == true) {
                    replyFlag = false;
                    cEditTxt.setHint("我也来说两句");
                    topicComment = null;
                    isOpened = false;
                }

            }
        };

        // Registered once from LoadFram and never removed, so it runs on every layout pass for the
        // activity's lifetime.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void hideFooterView() {
        mFooterView.setVisibility(View.GONE);
    }

    private void showFooterView() {
        mFooterView.setVisibility(View.VISIBLE);
        // This local rocketAnimation hides the field of the same name and drives only the footer's
        // spinner.
        mTitleTextView.setText("加载中...");
        AnimationDrawable rocketAnimation = (AnimationDrawable) mAnimationView.getBackground();
        rocketAnimation.start();
    }

}
