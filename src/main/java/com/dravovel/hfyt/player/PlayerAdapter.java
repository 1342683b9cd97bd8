/*
 * Builds the rows of a two-section list on the player screen: first the topic entries in
 * MyPlayerActivitys.tlist, then the comments in MyPlayerActivitys.clists. Both are static lists
 * read on every call, so getCount, getItem, getItemViewType and getView agree only while those
 * lists stay unchanged between data-change notifications. Topic rows show a coloured type badge
 * and title. Comment rows show author, avatar, time, text, a praise toggle sent through
 * PraiseCommentUtil, up to two second-level replies and a "more" link. Reply and read-more taps go
 * to the SecondCommentReply listener supplied through setSecondCommentReply.
 */
package com.dravovel.hfyt.player;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.comment.PraiseCommentUtil;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.RelativeDateFormatUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;

public class PlayerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setSecondCommentReply is called. The reply and read-more click handlers read it
	 * only when tapped, so it must be set before the user can tap those rows.
	 */
	SecondCommentReply secondcommentReply;
	private ImageLoader imageLoader;
	/**
	 * The hosting activity, used for the inflater, toasts, tracking calls and the login prompt.
	 */
	private MyPlayerActivitys context;
	DisplayImageOptions options;

	public PlayerAdapter(MyPlayerActivitys cxt) {
		context = cxt;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Shared by every avatar load: images are drawn with rounded corners of radius 50, fall
		// back to the default drawable when the URI is empty or loading fails, and are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(50))
				.showImageForEmptyUri(R.drawable.defaults)
				.showImageOnFail(R.drawable.defaults).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// Topics come before comments. For example, 3 topics and 4 comments give 7 rows.
		return MyPlayerActivitys.tlist.size() + MyPlayerActivitys.clists.size();
	}

	@Override
	public Object getItem(int position) {
		// Maps a flat position onto the two lists. With 3 topics, positions 0-2 return topics and
		// position 4 returns clists.get(1).
		return position < MyPlayerActivitys.tlist.size() ? MyPlayerActivitys.tlist
				.get(position) : MyPlayerActivitys.clists.get(position
				- MyPlayerActivitys.tlist.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item when the lists change.
		return position;
	}

	// 返回所有的布局数
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values returned by getItemViewType (0 and 1), so the
		// ListView only hands back a recycled view of the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 marks a topic row and 1 a comment row. The boundary is the current size of tlist.
		return position < MyPlayerActivitys.tlist.size() ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Assigned only in the comment branch. It is final so the click listeners created below
		// can capture the comment index.
		final int pos;
		View curView = convertView;
		ViewHolderComment holderComment;
		final int type = getItemViewType(position);
		if (type == 0) {
			// A recycled view for this type is already a player_live layout, because view types
			// are kept apart by getViewTypeCount.
			if (curView == null) {
				curView = inflater.inflate(R.layout.player_live, parent, false);
			}
			// A freshly inflated view has no tag yet. The holder's child views are looked up again
			// on every call, whether or not the holder is reused.
			ViewHolderHudong holderHudong = (ViewHolderHudong) curView.getTag();
			if (holderHudong == null) {
				holderHudong = new ViewHolderHudong();
			}

			holderHudong.rectView = (MyRectangleView) curView
					.findViewById(R.id.topic_type);
			holderHudong.topic_text = (TextView) curView
					.findViewById(R.id.topic_text);
			holderHudong.titles = (LinearLayout) curView
					.findViewById(R.id.titles);

			curView.setTag(holderHudong);
			// The section header appears only above the first topic row.
			if (position == 0) {
				holderHudong.titles.setVisibility(View.VISIBLE);
			} else {
				holderHudong.titles.setVisibility(View.GONE);
			}
			// Type "0" and "1" each get their own colour and label. Any other value falls through
			// to the third label.
			if (MyPlayerActivitys.tlist.get(position).getType().equals("0")) {
				holderHudong.rectView.setRectangleColor(0xffc600fe);
				holderHudong.rectView.settextStr("话题");
				holderHudong.rectView.setbFill(false);
			} else if (MyPlayerActivitys.tlist.get(position).getType()
					.equals("1")) {
				holderHudong.rectView.setRectangleColor(0xffe95307);
				holderHudong.rectView.settextStr("资讯");
				holderHudong.rectView.setbFill(false);
			} else {
				holderHudong.rectView.setRectangleColor(0xff00b9ed);
				holderHudong.rectView.settextStr("活动");
				holderHudong.rectView.setbFill(false);
			}
			holderHudong.topic_text.setText(MyPlayerActivitys.tlist
					.get(position).getTitle());
			return curView;
		} else {
			// A recycled view here is always a player_comment layout, for the same reason as the
			// topic branch.
			if (curView == null) {
				curView = inflater.inflate(R.layout.player_comment, parent,
						false);
			}
			holderComment = (ViewHolderComment) curView.getTag();
			if (holderComment == null) {
				holderComment = new ViewHolderComment();

			}

			holderComment.userImg = (ImageView) curView
					.findViewById(R.id.user_photo_img);

			holderComment.userNameTxt = (EmojiTextView) curView
					.findViewById(R.id.user_name_txt);
			holderComment.host_img = (ImageView) curView
					.findViewById(R.id.user_mark_host);

			holderComment.sendTimeTxt = (TextView) curView
					.findViewById(R.id.user_send_time_txt);
			holderComment.topicCommentTxt = (EmojiTextView) curView
					.findViewById(R.id.comment_content_txt);

			holderComment.praise_love = (ImageView) curView
					.findViewById(R.id.praise_love);
			holderComment.praise_love_layout = (LinearLayout) curView
					.findViewById(R.id.praise_love_layout);

			holderComment.praiseTxt = (TextView) curView
					.findViewById(R.id.praise_num);

			holderComment.title = curView.findViewById(R.id.title);

			holderComment.comment_sum = (TextView) curView
					.findViewById(R.id.comment_sum);
			holderComment.comment_read_more = (TextView) curView
					.findViewById(R.id.comment_read_more);

			holderComment.comment_count = (TextView) curView
					.findViewById(R.id.comment_count);
			holderComment.list_item = (LinearLayout) curView
					.findViewById(R.id.list_item);
			holderComment.comment_content1 = curView
					.findViewById(R.id.comment_content1);
			holderComment.comment_content2 = curView
					.findViewById(R.id.comment_content2);
			curView.setTag(holderComment);
			// Converts the flat position into a clists index. With 3 topics, position 3 gives pos
			// 0.
			pos = position - MyPlayerActivitys.tlist.size();
			// Only the first comment row shows the section title. The total shown comes from
			// MyPlayerActivitys.commentCount, not from the size of clists.
			if (pos == 0) {
				holderComment.title.setVisibility(View.VISIBLE);
				holderComment.comment_sum.setText("评论("
						+ MyPlayerActivitys.commentCount + ")");
			} else {
				holderComment.title.setVisibility(View.GONE);
			}

			// 用户姓名
			if (StringUtils.isNotEmpty(MyPlayerActivitys.clists.get(pos)
					.getDiscussantName())) {
				holderComment.userNameTxt
						.setText(MyPlayerActivitys.clists.get(pos)
								.getDiscussantName());
				// 用户头像
				imageLoader.displayImage(
						MyPlayerActivitys.clists.get(pos).getDiscussantIcon(),
						holderComment.userImg, options);
			} else {
				// Rows without a discussant name are shown as anonymous. Cancelling the loader
				// stops an avatar request still pending from this recycled row from replacing the
				// placeholder.
				holderComment.userNameTxt.setText("匿名用户");
				imageLoader.cancelDisplayTask(holderComment.userImg);
				holderComment.userImg.setImageResource(R.drawable.headbig);
			}
			// 点亮
			if ("1".equals(MyPlayerActivitys.clists.get(pos).getIsPraise())) {
				holderComment.praise_love
						.setBackgroundResource(R.drawable.person_comment_loveon);
			} else {
				holderComment.praise_love
						.setBackgroundResource(R.drawable.person_comment_love);
			}
			// 是否是主持人
			if (MyPlayerActivitys.clists.get(pos).getIsPresenter().equals("1")) {
				holderComment.host_img.setVisibility(View.VISIBLE);
			} else {
				holderComment.host_img.setVisibility(View.GONE);
			}
			// Copies the row's views into final locals so the asynchronous praise callback can
			// update them after getView returns.
			final TextView praiseTxt = holderComment.praiseTxt;
			final ImageView praise_love = holderComment.praise_love;
			holderComment.praise_love_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without both the login flag and a user model, only the login prompt
							// is shown and no request is sent.
							if (Constants.isLogin && Constants.userMode != null) {
								PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
								praiseUtil
										.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
											public void praiseComment(
													boolean isSuccess,
													String tag, String sum) {
												// The tag reports which action ran: "1" for a
												// praise, anything else for a cancel. On success the
												// heart shows the new state. On failure it is set
												// back to the state from before the tap.
												if (isSuccess) {
													if ("1".equals(tag)) {
														Toast.makeText(context,
																"点赞成功",
																Toast.LENGTH_SHORT)
																.show();
														praise_love
																.setBackgroundResource(R.drawable.person_comment_loveon);
														AppTracker
																.trackerSimpleBehaviorMessage(
																		context,
																		AppTracker.ActionType.PRAISE,
																		MyPlayerActivitys.clists
																				.get(pos)
																				.getContent(),
																		"评论", "");
													} else {
														Toast.makeText(context,
																"取消点赞成功",
																Toast.LENGTH_SHORT)
																.show();
														praise_love
																.setBackgroundResource(R.drawable.person_comment_love);
													}
												} else {
													if ("1".equals(tag)) {
														Toast.makeText(context,
																"点赞失败",
																Toast.LENGTH_SHORT)
																.show();
														praise_love
																.setBackgroundResource(R.drawable.person_comment_love);
													} else {
														Toast.makeText(context,
																"取消点赞失败",
																Toast.LENGTH_SHORT)
																.show();
														praise_love
																.setBackgroundResource(R.drawable.person_comment_loveon);
													}

												}
												// The count returned by the callback is written
												// whether or not the request succeeded.
												praiseTxt.setText(sum);
											}
										});
								// Sends this comment's id. Whether it praises or cancels is
								// decided inside PraiseCommentUtil and reported back through the
								// tag.
								praiseUtil.sendSomePraise(
										MyPlayerActivitys.clists.get(pos)
												.getId(), "0");

							} else {
								CommonTools.loginInfo(context);
								return;
							}
						}
					});

			// 发布时间
			String text = RelativeDateFormatUtil.format(MyPlayerActivitys.clists
					.get(pos).getCreateTime());
			holderComment.sendTimeTxt.setText(text);

			// 评论内容
			holderComment.topicCommentTxt.setText(MyPlayerActivitys.clists
					.get(pos).getContent());
			// 评论数量
			int commentCount = Integer.parseInt(MyPlayerActivitys.clists.get(
					pos).getdetailsCount());
			// Counts above 10000 are shown in units of 万 with one decimal. For example, 12345
			// becomes 1.2345 and is formatted as "1.2万". Exactly 10000 is not above the limit, so
			// it shows as "10000".
			if (commentCount > 10000) {
				DecimalFormat df_1 = new DecimalFormat("######0.0");
				double curWan = ((double) commentCount) / 10000;
				holderComment.comment_count.setText(df_1.format(curWan) + "万");
			} else {
				holderComment.comment_count
						.setText(MyPlayerActivitys.clists.get(pos)
								.getdetailsCount());
			}
			// 赞的数量
			holderComment.praiseTxt.setText(MyPlayerActivitys.clists.get(pos)
					.getPraiseCount());
			// 评论回复的数量及处理
			if (MyPlayerActivitys.clists.get(pos).getsecondCommentList().size() == 0) {
				holderComment.comment_content1.setVisibility(View.GONE);
				holderComment.comment_content2.setVisibility(View.GONE);
			} else if (MyPlayerActivitys.clists.get(pos).getsecondCommentList()
					.size() == 1) {
				holderComment.comment_content1.setVisibility(View.VISIBLE);
				EmojiTextView comment_content_txt1 = (EmojiTextView) holderComment.comment_content1
						.findViewById(R.id.comment_content_txt1);

				// When the reply has a target user, the line reads "name: 回复target: content", with
				// both names wrapped in the same font colour and rendered through Html.fromHtml.
				String replyName = "";
				if (StringUtils.isNotEmpty(((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists
						.get(pos).getsecondCommentList().get(0))
						.getreplyUserName())) {
					replyName = "回复" + "<font color= '#ff0000'>"
							+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
									.getsecondCommentList().get(0))
									.getreplyUserName() + ": </font>";
				}
				comment_content_txt1.setText(Html.fromHtml("<font color= '#ff0000'>"
						+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(0))
								.getdiscussantName()
						+ ": </font>"
						+ replyName
						+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(0)).getcontent()));
				String curTime = RelativeDateFormatUtil
						.format(((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(0))
								.getcreateTime());
				TextView comment_content_time1 = (TextView) holderComment.comment_content1
						.findViewById(R.id.comment_content_time1);
				comment_content_time1.setText(curTime);
				holderComment.comment_content1
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Passes the clists index and the reply slot index (0 here) to the
								// listener.
								secondcommentReply.onReply(pos, 0);
							}
						});
				// Hides the second slot, which a recycled row may have left visible.
				holderComment.comment_content2.setVisibility(View.GONE);
			} else {
				holderComment.comment_content1.setVisibility(View.VISIBLE);
				EmojiTextView comment_content_txt1 = (EmojiTextView) holderComment.comment_content1
						.findViewById(R.id.comment_content_txt1);
				String replyName = "";
				if (StringUtils.isNotEmpty(((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists
						.get(pos).getsecondCommentList().get(0))
						.getreplyUserName())) {
					replyName = "回复" + "<font color= '#ff0000'>"
							+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
									.getsecondCommentList().get(0))
									.getreplyUserName() + ": </font>";
				}
				comment_content_txt1.setText(Html.fromHtml("<font color= '#ff0000'>"
						+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(0))
								.getdiscussantName()
						+ ": </font>"
						+ replyName
						+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(0)).getcontent()));
				String curTime = RelativeDateFormatUtil
						.format(((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(0))
								.getcreateTime());
				TextView comment_content_time1 = (TextView) holderComment.comment_content1
						.findViewById(R.id.comment_content_time1);
				comment_content_time1.setText(curTime);
				holderComment.comment_content1
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								secondcommentReply.onReply(pos, 0);
							}
						});
				// The second slot repeats the first slot's formatting for reply index 1.
				holderComment.comment_content2.setVisibility(View.VISIBLE);
				EmojiTextView comment_content_txt2 = (EmojiTextView) holderComment.comment_content2
						.findViewById(R.id.comment_content_txt2);

				String replyName2 = "";
				if (StringUtils.isNotEmpty(((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists
						.get(pos).getsecondCommentList().get(1))
						.getreplyUserName())) {
					replyName2 = "回复" + "<font color= '#ff0000'>"
							+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
									.getsecondCommentList().get(1))
									.getreplyUserName() + ": </font>";
				}
				comment_content_txt2.setText(Html.fromHtml("<font color= '#ff0000'>"
						+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(1))
								.getdiscussantName()
						+ ": </font>"
						+ replyName2
						+ ((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(1)).getcontent()));
				String curTime2 = RelativeDateFormatUtil
						.format(((TopicCommentObject.SecondCommentObject) MyPlayerActivitys.clists.get(pos)
								.getsecondCommentList().get(1))
								.getcreateTime());
				TextView comment_content_time2 = (TextView) holderComment.comment_content2
						.findViewById(R.id.comment_content_time2);
				comment_content_time2.setText(curTime2);
				holderComment.comment_content2
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Reports reply slot 1 for the same comment.
								secondcommentReply.onReply(pos, 1);
							}
						});
			}
			// Replies not shown inline. For example, a details count of 5 with 2 replies in the
			// list gives "更多3条评论". The subtraction uses the full list size, not the two slots
			// shown.
			int more_count = Integer.parseInt(MyPlayerActivitys.clists.get(pos)
					.getdetailsCount())
					- MyPlayerActivitys.clists.get(pos).getsecondCommentList()
							.size();
			// A zero or negative remainder hides the link.
			if (more_count > 0) {
				holderComment.comment_read_more.setVisibility(View.VISIBLE);
				holderComment.comment_read_more.setText("更多" + more_count
						+ "条评论");
				holderComment.comment_read_more
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								secondcommentReply.onClickReadMore(pos);
							}
						});
			} else {
				holderComment.comment_read_more.setVisibility(View.GONE);
			}
		}
		return curView;

	}

	/**
	 * Caches the views of a topic row. They are refreshed on every bind.
	 */
	public final class ViewHolderHudong {
		private TextView topic_text;
		private LinearLayout titles;
		private MyRectangleView rectView;
	}

	/**
	 * Caches the views of a comment row, including the two reply slots, which are containers whose
	 * text views are looked up by id when bound.
	 */
	public final class ViewHolderComment {
		private ImageView userImg;
		private EmojiTextView userNameTxt;
		private ImageView host_img;
		private TextView sendTimeTxt;
		private View title;
		private TextView comment_sum;
		private EmojiTextView topicCommentTxt;
		public LinearLayout list_item;
		public ImageView praise_love;
		public LinearLayout praise_love_layout;
		public TextView praiseTxt;
		public TextView comment_read_more;
		public TextView comment_count;
		private View comment_content1;
		private View comment_content2;
	}
	public SecondCommentReply getSecondCommentReply() {
		return secondcommentReply;
	}

	/**
	 * Must be called before any reply or read-more link is tapped, because those handlers call
	 * this listener directly.
	 */
	public void setSecondCommentReply(SecondCommentReply secondcommentReply) {
		this.secondcommentReply = secondcommentReply;
	}

	/**
	 * pos is an index into MyPlayerActivitys.clists. In onReply, current is the reply slot tapped
	 * (0 or 1).
	 */
	public interface SecondCommentReply {
		void onReply(int pos, int current);
		void onClickReadMore(int pos);
	}
}
