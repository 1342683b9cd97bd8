/*
 * Shows one top-level comment, taken from the static RecordPlayerActivity.recordCommentList at the
 * "pos" intent extra, together with its second-level replies, and lets the user praise it, comment
 * on it or reply to a listed reply. LoadFram fills the header from that list entry and wires the
 * praise toggle, the edit box's send action and tap-to-reply on the list, then calls
 * getSecondComment to fetch the replies. secondComment decides what a send targets: when it is
 * null the send comments on the top-level comment, otherwise it replies to that item. bChange
 * records any successful praise change or send, so leaving through the back image or the back key
 * sets result 1. secondCommentList is the same list object the adapter reads, and it is refilled
 * in place after each load.
 */
package com.dravovel.hfyt.anchor;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.comment.PraiseCommentUtil;
import com.dravovel.hfyt.comment.PraiseCommentUtil.PraiseCommentListener;
import com.dravovel.hfyt.comment.SendOrReplyCommentUtil;
import com.dravovel.hfyt.comment.SendOrReplyCommentUtil.SendCommentListenerNew;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.player.ResizeLayout;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.user_action.apptracker.AppTracker.ActionType;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.RelativeDateFormatUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordSecondCommentActivity extends CActivity {

	/**
	 * Shared by reference with RecordSecondCommentAdapter. getSecondComment clears and refills
	 * this same object rather than replacing it, so the adapter never holds a stale list.
	 */
	public List<SecondCommentItem> secondCommentList = new ArrayList<RecordSecondCommentActivity.SecondCommentItem>();
	RecordSecondCommentAdapter secondCommentAdapter;
	/**
	 * Index into RecordPlayerActivity.recordCommentList for the comment on screen. It is copied
	 * from the "pos" extra in LoadFram and reused by every send and reload.
	 */
	int commentPos = 0;
	/**
	 * Sent to the server only when replying (isComment false); a plain comment passes null
	 * instead.
	 */
	private String replyUserName = "";
	/**
	 * Reply target. Null means the next send is a comment on the top-level comment; replyComment
	 * sets it and a successful send resets it.
	 */
	SecondCommentItem secondComment;
	TextView comment_count;
    String title_name;
	@Override
	protected void InitView() {
	}
	EmojiEditText second_comment_edit_txt;
	/**
	 * Becomes true after a successful praise change or send, so the caller is told through result
	 * 1 that the data changed.
	 */
	Boolean bChange = false;
	@Override
	protected void LoadFram() {
		setContentView(R.layout.second_comment_layout);
		findViewById(R.id.second_comment_back_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(bChange){
							setResult(1);
						}
						RecordSecondCommentActivity.this.finish();
					}
				});
		ImageView userImg = (ImageView) findViewById(R.id.user_photo_img);
		EmojiTextView userNameTxt = (EmojiTextView) findViewById(R.id.user_name_txt);
		ImageView host_img = (ImageView) findViewById(R.id.user_mark_host);
		TextView sendTimeTxt = (TextView) findViewById(R.id.user_send_time_txt);
		EmojiTextView topicCommentTxt = (EmojiTextView) findViewById(R.id.comment_content_txt);
		ImageView praise_love = (ImageView) findViewById(R.id.praise_love);
		LinearLayout praise_love_layout = (LinearLayout) findViewById(R.id.praise_love_layout);
		final TextView praiseTxt = (TextView) findViewById(R.id.praise_num);
		comment_count = (TextView) findViewById(R.id.comment_count);
		second_comment_edit_txt = (EmojiEditText) findViewById(R.id.second_comment_edit_txt);
		ResizeLayout second_comment_resize_layout = (ResizeLayout) findViewById(R.id.second_comment_resize_layout);
		second_comment_resize_layout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// When the layout grows taller, any pending reply target is dropped and
						// the hint goes back to plain commenting, so the next send goes to the
						// top-level comment.
						if (h > oldh){
							second_comment_edit_txt.setHint("我也来说两句");
							secondComment = null;
							replyUserName = RecordPlayerActivity.recordCommentList
									.get(commentPos).getDiscussantName();
							second_comment_edit_txt.setFocusable(true);
							second_comment_edit_txt.setFocusableInTouchMode(true);
							second_comment_edit_txt.requestFocus();
						}
					}
				});
		second_comment_edit_txt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		
		second_comment_edit_txt
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Handles the IME send action or a hardware Enter key. Both the empty-text
						// and not-logged-in branches still return true to consume the event; any
						// other action returns false and keeps default handling.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (StringUtils.isNotEmpty(second_comment_edit_txt
									.getText().toString().trim())) {
								if (Constants.isLogin
										&& Constants.userMode != null) {
									// A non-null reply target means a reply (isComment false);
									// otherwise the send is a top-level comment.
									if (secondComment != null)
										sendTopicComment(false);
									else
										sendTopicComment(true);

									// This runs only after sendTopicComment has already read the
									// text synchronously. Clearing the box before that call would
									// send an empty string. The keyboard hides and the box clears
									// before the server answers.
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											second_comment_edit_txt
													.getWindowToken(), 0);
									second_comment_edit_txt.setHint("我也来说两句");
									second_comment_edit_txt.setText("");
								} else {
									CommonTools
											.loginInfo(RecordSecondCommentActivity.this);
								}
							} else {
								Toast.makeText(RecordSecondCommentActivity.this, "评论不能为空",
										Toast.LENGTH_SHORT).show();
							}
							return true;
						}
						return false;
					}
				});
		// Defaults to 0 when the extra is absent. The index must be valid in the static list,
		// because every later get(pos) depends on it.
		int pos = getIntent().getIntExtra("pos", 0);
		title_name = getIntent().getStringExtra("title_name");
		commentPos = pos;

		secondCommentAdapter = new RecordSecondCommentAdapter(this,
				secondCommentList);
		ListView comment_listview = (ListView) findViewById(R.id.comment_listview);
		comment_listview.setAdapter(secondCommentAdapter);
		comment_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						replyComment(position);
					}
				});
		// The avatar is set only when the name is non-empty. An anonymous comment keeps whatever
		// image the layout gives the view.
		if (StringUtils.isNotEmpty(RecordPlayerActivity.recordCommentList
				.get(pos).getDiscussantName())) {
			userNameTxt
					.setText(RecordPlayerActivity.recordCommentList.get(pos)
							.getDiscussantName());
			if (RecordPlayerActivity.recordCommentList.get(pos)
					.getDiscussantIcon() != null
					&& !"".equals(RecordPlayerActivity.recordCommentList.get(
							pos).getDiscussantIcon())) {
				// RoundedBitmapDisplayer(50) rounds the loaded avatar's corners with a 50-pixel
				// radius.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(50)).build();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(
						RecordPlayerActivity.recordCommentList.get(pos)
								.getDiscussantIcon(), userImg, options);
			} else
				userImg.setImageResource(R.drawable.headbig);
		} else
			userNameTxt.setText("匿名用户");
		// An isPraise of "1" means the current user has already praised, so the count and heart
		// start highlighted.
		if ("1".equals(RecordPlayerActivity.recordCommentList.get(pos)
				.getIsPraise())) {
			praiseTxt.setTextColor(getResources()
					.getColor(R.color.c_ea5504));
			praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
		} else {
			praiseTxt.setTextColor(getResources()
					.getColor(R.color.c_999999));
			praise_love.setBackgroundResource(R.drawable.person_comment_love);
		}
		// An isPresenter of "1" shows the host badge; any other value hides it.
		if (RecordPlayerActivity.recordCommentList.get(pos).getIsPresenter().equals("1")) {
			host_img.setVisibility(View.VISIBLE);
		}else{
			host_img.setVisibility(View.GONE);
		}

		praise_love_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A new util is created per tap. In the callback, tag "1" marks a praise and any
				// other tag marks a cancel. On failure the icon is restored to the state it had
				// before the attempt. The returned sum replaces the count in every case.
				PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
				praiseUtil
						.setPraiseCommentListener(new PraiseCommentListener() {
							@Override
							public void praiseComment(boolean isSuccess,
									String tag, String sum) {
								if (isSuccess) {
									if ("1".equals(tag)) {
										AppTracker
												.trackerSimpleBehaviorMessage(
														RecordSecondCommentActivity.this,
														ActionType.PRAISE,
														topicCommentTxt
																.getText()
																.toString(),
														"评论", "");
										Toast.makeText(
												RecordSecondCommentActivity.this,
												"点赞成功", Toast.LENGTH_SHORT)
												.show();
										praiseTxt
												.setTextColor(getResources()
														.getColor(
																R.color.c_ea5504));
										praise_love
												.setBackgroundResource(R.drawable.person_comment_loveon);
									} else {
										Toast.makeText(
												RecordSecondCommentActivity.this,
												"取消点赞成功", Toast.LENGTH_SHORT)
												.show();
										praiseTxt
												.setTextColor(getResources()
														.getColor(
																R.color.c_999999));
										praise_love
												.setBackgroundResource(R.drawable.person_comment_love);
									}
									bChange = true;
								} else {
									if ("1".equals(tag)) {
										Toast.makeText(
												RecordSecondCommentActivity.this,
												"点赞失败", Toast.LENGTH_SHORT)
												.show();
										praiseTxt
												.setTextColor(getResources()
														.getColor(
																R.color.c_999999));
										praise_love
												.setBackgroundResource(R.drawable.person_comment_love);
									} else {
										Toast.makeText(
												RecordSecondCommentActivity.this,
												"取消点赞失败", Toast.LENGTH_SHORT)
												.show();
										praiseTxt
												.setTextColor(getResources()
														.getColor(
																R.color.c_ea5504));
										praise_love
												.setBackgroundResource(R.drawable.person_comment_loveon);
									}
								}
								praiseTxt.setText(sum);
								}
							});
				praiseUtil.sendSomePraise(RecordPlayerActivity.recordCommentList.get(pos)
						.getId(), "0");
			}
		});
		// createTime is shown relative to now through RelativeDateFormatUtil.
		String text = RelativeDateFormatUtil
				.format(RecordPlayerActivity.recordCommentList.get(pos)
						.getCreateTime());
		sendTimeTxt.setText(text);
		topicCommentTxt.setText(RecordPlayerActivity.recordCommentList.get(pos)
				.getContent());

		// These are the counts stored in the list entry. comment_count is overwritten with the
		// number of loaded replies once getSecondComment succeeds.
		comment_count.setText(RecordPlayerActivity.recordCommentList.get(pos)
				.getdetailsCount());
		praiseTxt.setText(RecordPlayerActivity.recordCommentList.get(pos)
				.getPraiseCount());
		getSecondComment(pos);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key only sets the result here. The event still goes to super, which performs
		// the normal finish.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				if(bChange){
					setResult(1);
				}
				break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
		/**
		 * Called with the tapped row's position, which indexes secondCommentList directly. It
		 * makes that reply the target, shows "回复 name:" (or the anonymous form) as the hint,
		 * focuses the box and opens the soft keyboard.
		 */
		public void replyComment(int position) {
		secondComment = secondCommentList.get(position);
		replyUserName = secondComment.getdiscussantName();

		if (StringUtils.isNotEmpty(replyUserName))
			second_comment_edit_txt.setHint("回复  " + replyUserName + ":");
		else
			second_comment_edit_txt.setHint("回复  匿名用户:");
		second_comment_edit_txt.setFocusable(true);
		second_comment_edit_txt.setFocusableInTouchMode(true);
		second_comment_edit_txt.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) second_comment_edit_txt
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(second_comment_edit_txt, 0);
	}

	/**
	 * The content is trimmed and must be non-empty and at most 500 characters. For example, 501
	 * characters shows the length toast and sends nothing. When isComment is true, the target is
	 * the top-level comment's author and no reply name is sent. When false, the target is
	 * secondComment's author and replyUserName is sent.
	 */
	public void sendTopicComment(final boolean isComment) {
		if (second_comment_edit_txt != null) {
			final String content = second_comment_edit_txt.getText().toString()
					.trim();
			if (StringUtils.isNotEmpty(content) && content.length() <= 500) {
				SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
				sendComment
						.setSendCommentListenernew(new SendCommentListenerNew() {
							@Override
							public void sendComment(boolean isSuccess,
									String des) {
								// On success, the reply state is reset and the replies are
								// reloaded from commentPos. A top-level comment shows two toasts:
								// the server's des, then the fixed success text.
								if (isSuccess) {
									if (isComment) {
										AppTracker
													.trackerSimpleBehaviorMessage(
															RecordSecondCommentActivity.this,
															ActionType.COMMENT,
															content, "评论", "");
										Toast.makeText(
												RecordSecondCommentActivity.this,
												des, Toast.LENGTH_LONG).show();
										
									} else{
										AppTracker
														.trackerSimpleBehaviorMessage(
																RecordSecondCommentActivity.this,
																ActionType.COMMENT,
																content, "回复评论", "");
									}
									second_comment_edit_txt.setText("");
									second_comment_edit_txt.setHint("我也来说两句");
									secondComment = null;
									
									Toast.makeText(RecordSecondCommentActivity.this,
											"评论成功！", Toast.LENGTH_LONG)
											.show();
									getSecondComment(commentPos);
									bChange = true;
								}
								else
									Toast.makeText(RecordSecondCommentActivity.this,
											"评论失败！", Toast.LENGTH_LONG).show();
							}
						});
				// A logged-in user sends phone and nickname. Otherwise LocalUserId is used and the
				// name stays empty.
				String mobileId = "";
				String discussantName = "";
				if (Constants.isLogin && Constants.userMode != null){
					mobileId = Constants.userMode.getPhone();
					discussantName = Constants.userMode.getNickName();
				}
				else
					mobileId = Constants.LocalUserId;

				// Both calls share the record id from Constants.curSong, the codes "5" and "5010",
				// title_name and the top-level comment id. They differ only in the target
				// discussant id and the reply name.
				if (isComment) {
					sendComment.sendSeCommentnew(
							Constants.curSong.getRecordId(), content, "5",
							 "5010", mobileId,title_name,
							RecordPlayerActivity.recordCommentList.get(commentPos)
									.getDiscussantId(), RecordPlayerActivity.recordCommentList
									.get(commentPos).getId(), null,discussantName);

				} else {
					sendComment.sendSeCommentnew(
							Constants.curSong.getRecordId(), content, "5",
							 "5010", mobileId,title_name,
							secondComment.getdiscussantId(),
							RecordPlayerActivity.recordCommentList.get(commentPos)
									.getId(), replyUserName,discussantName);
				}
			} else {
				Toast.makeText(this, "评论不能超过500字", Toast.LENGTH_SHORT).show();
			}
		}
	}

	

	/**
	 * POSTs mobileId (phone when logged in, else LocalUserId), type "5" and the id of the comment
	 * at curPos. A null or empty response is ignored and onFailure adds nothing to the default
	 * handling.
	 */
	public void getSecondComment(int curPos) {

		String url = HttpClentLinkNet.getInstants().getSecondCommentURL();
		AjaxParams ajaxParams = new AjaxParams();
		if (Constants.isLogin && Constants.userMode != null)
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
		else
			ajaxParams.put("mobileId", Constants.LocalUserId);
		ajaxParams.put("type", "5");
		ajaxParams.put("id",
				RecordPlayerActivity.recordCommentList.get(curPos).getId());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t == null || !StringUtils.isNotEmpty(t.toString()))
							return;
						String js = t.toString();
						JSONObject cp;
						try {
							cp = new JSONObject(js);
							// Only rt "1" replaces the list; any other value leaves the current
							// rows and count untouched.
							if (cp.getString("rt").equals("1")) {
								secondCommentList.clear();
								// getString throws if any field is missing. The exception is
								// caught below, which stops parsing at that item.
								JSONArray commentArray = cp.getJSONArray("con");
								for (int i = 0; i < commentArray.length(); i++) {
									JSONObject typeItemArray = commentArray
											.getJSONObject(i);
									SecondCommentItem seconditem = new SecondCommentItem();
									seconditem.setcontent(typeItemArray
											.getString("content"));
									seconditem.setdiscussantId(typeItemArray
											.getString("discussantId"));
									seconditem.setdiscussantName(typeItemArray
											.getString("discussantName"));
									seconditem.setreplyUserId(typeItemArray
											.getString("replyUserId"));
									seconditem.setreplyUserName(typeItemArray
											.getString("replyUserName"));
									seconditem.setcreateTime(typeItemArray
											.getString("createTime"));
									secondCommentList.add(seconditem);
								}

								// Shows the number of loaded replies; for example, a "con" array
								// of 3 items gives "3".
								comment_count.setText("" + secondCommentList.size());
								secondCommentAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * One reply row parsed from the "con" array. As an inner class, each instance is tied to an
	 * enclosing activity instance.
	 */
	public class SecondCommentItem {

		private String content;// 评论内容
		private String discussantId;// 评论者id
		private String discussantName;// 评论者name
		private String replyUserId;// 回复评论者id
		private String replyUserName;// 回复评论者name
		private String createTime;

		public String getcontent() {
			return content;
		}

		public void setcontent(String content) {
			this.content = content;
		}

		public String getdiscussantId() {
			return discussantId;
		}

		public void setdiscussantId(String discussantId) {
			this.discussantId = discussantId;
		}

		public String getdiscussantName() {
			return discussantName;
		}

		public void setdiscussantName(String discussantName) {
			this.discussantName = discussantName;
		}

		public String getreplyUserId() {
			return replyUserId;
		}

		public void setreplyUserId(String replyUserId) {
			this.replyUserId = replyUserId;
		}

		public String getreplyUserName() {
			return replyUserName;
		}

		public void setreplyUserName(String replyUserName) {
			this.replyUserName = replyUserName;
		}

		public String getcreateTime() {
			return createTime;
		}

		public void setcreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
