/*
 * Shows one topic with its related topics and comments, and lets the user post a comment, reply to
 * a chosen comment or toggle praise on one. LoadFram reads channelId and topicId from the intent,
 * initWidget inflates the middle content into the scroll view, and initData wires the adapters and
 * makes the first getTopicInfo request. Its callback stores the result in Constants.topicCon, and
 * updateUIData copies it into tlist and clist, then posts message 101 or 102 to mHandler to
 * refresh the adapters and the comment count. replyFlag and topicComment choose between a new
 * comment and a reply, and bottomFlag marks a reload that follows a successful send.
 */
package com.dravovel.hfyt.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.comment.PraiseCommentUtil;
import com.dravovel.hfyt.comment.SendOrReplyCommentUtil;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.RelativeDateFormatUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.ListViewNoScroll;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends CActivity implements View.OnClickListener {
	private ImageView topicBackImg;
	private ImageView cPicImg;

	private ScrollView mScrollView;
	private TextView tTitleTxt;
	private TextView tTimeTxt;
	private TextView tDescribeTxt;
	private ListViewNoScroll topicListView;
	private ListViewNoScroll topicCommentListView;
	private TextView noCommentTxt;

	private EmojiEditText topicCommentEdt;
	private Button topicCommentBtn;

	private TextView comment_sum;
	private LinearLayout commentTopBtn;

	private TopicAdapter tAdapter;
	private TopicCommentAdapter cAdapter;
	/**
	 * clist backs cAdapter and is only cleared and refilled, never reassigned, so the adapter
	 * keeps seeing the same list; tlist below works the same way for tAdapter.
	 */
	private List<TopicCommentObject> clist = new ArrayList<TopicCommentObject>();;
	private List<TopicObject> tlist = new ArrayList<TopicObject>();
	/**
	 * Replaced by the loaded topic's channel after each load, and set to an empty string when a
	 * related topic is opened.
	 */
	private String channelId;
	private String topicId;
	/**
	 * Stays null until a load returns a current topic, and sendTopicComment does nothing while it
	 * is null.
	 */
	private TopicObject curTopic;

	/**
	 * A send counts as a reply only when replyFlag is true and topicComment is non-null.
	 */
	private boolean replyFlag = false;
	private TopicCommentObject topicComment = null;

	/**
	 * Set to true after a successful send so that the next 102 refresh calls scrollToBottom.
	 */
	private boolean bottomFlag = false;

	private ImageLoader imageLoader;

	private View content;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.topic_activity);

		// Either extra may be absent, so the first request can go out with null ids.
		channelId = getIntent().getStringExtra("channelId");
		topicId = getIntent().getStringExtra("topicId");

		// 创建ImageLoader单例
		imageLoader = ImageLoader.getInstance();
		// 创建配置ImageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// initWidget must run first, because initData attaches adapters to the list views it finds
		// and then requests data.
		initWidget();
		initData();
		setOnClickEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a 1001 result for request 1001 reloads, and data is then read without a null check.
		if (requestCode == 1001 && resultCode == 1001) {
			channelId = data.getStringExtra("channelId");
			topicId = data.getStringExtra("topicId");

			getTopicInfo();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		topicBackImg = (ImageView) findViewById(R.id.topic_back_img);

		mScrollView = (ScrollView) findViewById(R.id.scroll_view);

		// Inflated with no parent and added as the scroll view's child, so the header and list
		// widgets are looked up through content.
		content = LayoutInflater.from(this).inflate(R.layout.topic_middle_content, null);
		mScrollView.addView(content);

		cPicImg = (ImageView) content.findViewById(R.id.topic_pic_img);
		tTitleTxt = (TextView) content.findViewById(R.id.topic_title_txt);

		tTimeTxt = (TextView) content.findViewById(R.id.topic_time_txt);

		tDescribeTxt = (TextView) content.findViewById(R.id.topic_describe_txt);

		comment_sum = (TextView) content.findViewById(R.id.comment_sum);

		topicListView = (ListViewNoScroll) content.findViewById(R.id.topic_list_lly);

		topicCommentListView = (ListViewNoScroll) content.findViewById(R.id.topic_comment_listview);

		noCommentTxt = (TextView) content.findViewById(R.id.no_topic_comment_txt);

		commentTopBtn = (LinearLayout) content.findViewById(R.id.comment_top_btn);

		// The input box and send button come from the activity layout, outside the scrolling
		// content.
		topicCommentEdt = (EmojiEditText) findViewById(R.id.topic_edit_txt);
		topicCommentBtn = (Button) findViewById(R.id.topic_send_btn);
		
		onLoad();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tAdapter = new TopicAdapter(this, tlist);
		topicListView.setAdapter(tAdapter);
		topicListView.setOnItemClickListener(topicOnItemClick);
		cAdapter = new TopicCommentAdapter(this, clist);
		topicCommentListView.setAdapter(cAdapter);
		topicCommentListView.setOnItemClickListener(commentOnItemClick);

		// 评论点赞处理
		cAdapter.setTopicPraiseClick(new TopicCommentAdapter.TopicPraiseClick() {

			@Override
			public void onPraiseClick(int pos) {
				// pos indexes clist directly, which holds because clist is the list the adapter
				// shows.
				praiseTopicComment(clist.get(pos));
			}
		});

		bottomFlag = false;

		getTopicInfo();
	}

	/**
	 * 设置点击事件
	 */
	private void setOnClickEvent() {
		topicBackImg.setOnClickListener(this);
		topicCommentBtn.setOnClickListener(this);
		commentTopBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_back_img:
			finish();
			break;
		case R.id.topic_send_btn:

			// A user who is not logged in gets the login prompt and nothing is sent.
			if (Constants.userMode == null || Constants.isLogin == false) {
				CommonTools.loginInfo(this);
			} else {
				// Whitespace-only text is ignored, but the 500 limit counts the untrimmed text, so
				// 498 letters plus three spaces is rejected.
				if (StringUtils.isNotEmpty(topicCommentEdt.getText().toString().trim())) {
					if (topicCommentEdt.getText().toString().length() > 500) {
						Toast.makeText(this, "评论不能超过500字", Toast.LENGTH_SHORT).show();
					} else {
						if (replyFlag && topicComment != null) {
							sendTopicComment(false);
						} else {
							sendTopicComment(true);
						}
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(topicCommentEdt.getWindowToken(), 0);
						// The box is cleared only after sendTopicComment has read its text
						// synchronously, so reversing the order would send nothing.
						topicCommentEdt.setHint("我也来说两句");
						topicCommentEdt.setText("");
					}
				}
			}

			break;
		case R.id.comment_top_btn:// 评论
			// Leaves reply mode, so the next send posts a top-level comment.
			replyFlag = false;
			topicCommentEdt.setHint("我也来说两句");
			topicComment = null;
			topicCommentEdt.setFocusable(true);
			topicCommentEdt.setFocusableInTouchMode(true);
			topicCommentEdt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) topicCommentEdt.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(topicCommentEdt, 0);
			break;

		default:
			break;
		}
	}

	AdapterView.OnItemClickListener topicOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			curTopic = tlist.get(pos);
			// The request then carries an empty channel id with the related topic's id, and
			// bottomFlag is reset so this load does not scroll.
			channelId = "";
			topicId = curTopic.getId();
			bottomFlag = false;
			getTopicInfo();
		}
	};

	AdapterView.OnItemClickListener commentOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Selects the comment to reply to and shows its author, or the anonymous label, in the
			// hint.
			topicComment = clist.get(pos);
			replyFlag = true;
			if (StringUtils.isNotEmpty(topicComment.getDiscussantName())) {
				topicCommentEdt.setHint("回复  " + topicComment.getDiscussantName() + ":");
			} else {
				topicCommentEdt.setHint("回复  " + "匿名用户" + ":");
			}

			topicCommentEdt.setFocusable(true);
			topicCommentEdt.setFocusableInTouchMode(true);
			topicCommentEdt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) topicCommentEdt.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(topicCommentEdt, 0);
		}
	};

	/**
	 * 请求网络数据
	 */
	private void getTopicInfo() {
		// A new TopicUtil is made for each request and the result arrives through the listener. A
		// null collection is still stored in Constants.topicCon but leaves the screen unchanged.
		TopicUtil topicUtil = new TopicUtil();
		topicUtil.setTopicListener(new TopicUtil.TopicListener() {

			@Override
			public void setTopicDetails(TopicCollection topicCon) {
				Constants.topicCon = topicCon;
				if (topicCon != null) {
					updateUIData(topicCon);
				}
			}
		});
		topicUtil.getTopic(channelId, topicId);
	}

	/**
	 * 更新UI界面数据
	 * 
	 * @param topicCon
	 */
	private void updateUIData(TopicCollection topicCon) {
		curTopic = topicCon.getCurrentTopic();
		if (curTopic != null) {
			tTitleTxt.setText(curTopic.getTitle());
			String discussTime = RelativeDateFormatUtil.format(curTopic.getCreateTime());
			tTimeTxt.setText(discussTime);
			tDescribeTxt.setText(curTopic.getContent());
			// Keeps the channel id in step with the topic actually shown.
			channelId = curTopic.getChannelId();
			if (!StringUtils.isEmpty(curTopic.getCover())) {
				imageLoader.displayImage(curTopic.getCover(), cPicImg);
			}
		}
		// Both branches clear tlist and post 101, so an empty related list is still redrawn.
		if (topicCon.getRelevantCon() != null) {
			tlist.clear();
			tlist.addAll(topicCon.getRelevantCon());
			Message msg = new Message();
			msg.what = 101;
			mHandler.sendMessage(msg);
		} else {
			tlist.clear();
			Message msg = new Message();
			msg.what = 101;
			mHandler.sendMessage(msg);
		}
		if (topicCon.getCommentCon() != null) {
			clist.clear();
			clist.addAll(topicCon.getCommentCon());
		} else {
			clist.clear();
		}

		// clist is never null here. When it is empty, 102 is not posted, so comment_sum keeps its
		// previous text.
		if (clist == null || clist.size() <= 0) {
			noCommentTxt.setVisibility(View.VISIBLE);
			topicCommentListView.setVisibility(View.GONE);
		} else {
			noCommentTxt.setVisibility(View.GONE);
			topicCommentListView.setVisibility(View.VISIBLE);
			Message msg = new Message();
			msg.what = 102;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 101 refreshes the related-topic list. 102 refreshes the comment list, optionally scrolls,
	 * and updates the count label, e.g. three comments give "评论(3)".
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				tAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 102:// 获取到评论数据，更新评论listview

				cAdapter.notifyDataSetChanged();
				onLoad();
				if (bottomFlag) {
					scrollToBottom(mScrollView, content);
				}

				if (clist != null && clist.size() > 0) {
					comment_sum.setText("评论(" + clist.size() + ")");
				} else {
					comment_sum.setText("评论(" + 0 + ")");
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交话题评论
	 */
	public void sendTopicComment(final boolean isComment) {
		// Nothing is sent before a topic has loaded or when the text is empty.
		if (topicCommentEdt != null && curTopic != null) {
			String sendContent = topicCommentEdt.getText().toString();
			if (StringUtils.isNotEmpty(sendContent)) {
				SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
				sendComment.setSendCommentListener(new SendOrReplyCommentUtil.SendCommentListener() {

					@Override
					public void sendComment(boolean sucess, String sucessString) {
						// On success the box is cleared, reply state is reset for replies, and a
						// reload with bottomFlag set picks up the new comment.
						if (sucess) {
							topicCommentEdt.setText("");
							if (isComment) {
								Toast.makeText(TopicActivity.this, sucessString, Toast.LENGTH_LONG).show();
							} else {
								replyFlag = false;
								topicCommentEdt.setHint("我也来说两句");
								topicComment = null;
								Toast.makeText(TopicActivity.this, sucessString, Toast.LENGTH_LONG).show();
							}
							bottomFlag = true;
							getTopicInfo();
						} else {
							if (isComment) {
								Toast.makeText(TopicActivity.this, sucessString, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(TopicActivity.this, sucessString, Toast.LENGTH_LONG).show();
								replyFlag = true;
								if (StringUtils.isNotEmpty(topicComment.getDiscussantName())) {
									topicCommentEdt.setHint("回复  " + topicComment.getDiscussantName() + ":");
								} else {
									topicCommentEdt.setHint("回复  " + "匿名用户" + ":");
								}
							}
						}
					}
				});
				// Logged-in users are identified by phone number; otherwise Constants.LocalUserId
				// is used.
				String userid = "";
				if (Constants.isLogin && Constants.userMode != null) {
					userid = Constants.userMode.getPhone();
				} else {
					userid = Constants.LocalUserId;
				}
				// A reply adds the target comment's discussant id and comment id to the request; a
				// plain comment leaves both empty.
				if (isComment) {
					sendComment.sendComment(curTopic.getId(), sendContent, "0", "", userid, "", "", "");
				} else {
					sendComment.sendComment(curTopic.getId(), sendContent, "0", "", userid, "", topicComment.getDiscussantId(),
							topicComment.getId());
				}
			}
		}
	}

	/**
	 * 使评论点赞或去赞
	 * 
	 * @param topicComment
	 */
	public void praiseTopicComment(final TopicCommentObject topicComment) {
		if (topicComment != null) {
			PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
			praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {

				@Override
				public void praiseComment(boolean sucess, String tag, String sum) {
					// index stays -1 on failure or when the comment is no longer in clist, and the
					// early return then skips any change; if ids repeat, the last match wins.
					int index = -1;

					if (sucess) {
						for (int i = 0; i < clist.size(); i++) {
							if (clist.get(i).getId().equals(topicComment.getId())) {
								index = i;
							}
						}
					}
					if (index < 0) {
						return;
					}
					// Tag "1" means the comment is now praised and any other tag means unpraised.
					// The count is taken from the passed object and moved by one, so "3" becomes
					// "4" or "2".
					if ("1".equals(tag)) {// 点赞成功
						clist.get(index).setIsPraise("1");
						int loveSum = Integer.valueOf(topicComment.getPraiseCount()) + 1;
						clist.get(index).setPraiseCount(loveSum + "");
					} else {// 取消点赞
						clist.get(index).setIsPraise("0");
						int loveSum = Integer.valueOf(topicComment.getPraiseCount()) - 1;
						clist.get(index).setPraiseCount(loveSum + "");
					}
				}
			});
			praiseUtil.sendSomePraise(topicComment.getId(), "0");
		}
	}

	private void onLoad() {
	}

	/**
	 * Posts the work to run after the current message, and returns early if either view is null.
	 */
	private void scrollToBottom(final View scroll, final View inner) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				int offset = inner.getMeasuredHeight() + 500;
				scroll.scrollTo(0, 0);
			}
		});
	}
}
