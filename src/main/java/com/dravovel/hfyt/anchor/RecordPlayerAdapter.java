/*
 * Binds a list of TopicCommentObject entries to rows of a list, one row per top-level comment.
 * Each row shows the author, avatar, time, text and praise state, up to two second-level replies,
 * and a read-more link when more replies exist. Taps on a reply or on the read-more link go to the
 * SecondCommentReply callback, which the owner must register with setSecondCommentReply before
 * rows can be tapped. Taps on the praise area go through PraiseCommentUtil, and its result is
 * written back into the same list entry and row views. Row 0 also shows a header whose total comes
 * from RecordPlayerActivity.commentCount.
 */
package com.dravovel.hfyt.anchor;

import android.content.Context;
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

import java.util.List;

/**
 * The adapter keeps a reference to the caller's list instead of a copy, so the caller changes the
 * list and then notifies the adapter; praise results are also written into the list entries
 * directly.
 */
public class RecordPlayerAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	Context context;
	/**
	 * Each entry supplies the top-level fields plus getsecondCommentList(), of which only the
	 * first two items are ever rendered.
	 */
	List<TopicCommentObject> recordCommentList;
	/**
	 * Stays null until setSecondCommentReply is called, and the reply and read-more click handlers
	 * call it without a check.
	 */
	SecondCommentReply secondcommentReply;
	private ImageLoader imageLoader ;

	/**
	 * Callback for the rows' second-level interactions, implemented by whoever hosts the list.
	 */
	public interface SecondCommentReply
	{ 
		/**
		 * position is the top-level comment's row; count is the index of the tapped reply in that
		 * comment's getsecondCommentList(), either 0 or 1.
		 */
		public void onReply(int position, int count);
	    /**
	     * Called with the row position when the read-more link under a comment is tapped.
	     */
	    public void onClickReadMore(int position);
	  
	}
	public RecordPlayerAdapter(Context ctx,
			List<TopicCommentObject> list) {
		// 上下文
		this.context = ctx;
		// 绑定的数据源
		this.recordCommentList = list;
		// 将xml拆成view的实例 方便后续的具体操作
		inflater = LayoutInflater.from(context);
		
		// The shared ImageLoader singleton loads avatars asynchronously into the row image views.
		imageLoader = ImageLoader.getInstance();			
	}

	@Override
	public int getCount() {
		return recordCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.player_comment, parent,	false);
		}
		
		
		// A recycled row already carries its holder as a tag, while a new row has none and gets a
		// fresh holder; the views are looked up again below in both cases.
		ViewHolderComment holderComment = (ViewHolderComment) convertView.getTag();
		
		if(holderComment==null){
			holderComment = new ViewHolderComment();
		}
		
		holderComment.userImg = (ImageView) convertView.findViewById(R.id.user_photo_img);
		holderComment.userNameTxt = (EmojiTextView) convertView.findViewById(R.id.user_name_txt);
		holderComment.host_img = (ImageView) convertView.findViewById(R.id.user_mark_host);
		holderComment.sendTimeTxt = (TextView) convertView.findViewById(R.id.user_send_time_txt);
		holderComment.topicCommentTxt = (EmojiTextView) convertView.findViewById(R.id.comment_content_txt);
		holderComment.praise_love = (ImageView) convertView.findViewById(R.id.praise_love);
		holderComment.praise_love_layout = (LinearLayout) convertView.findViewById(R.id.praise_love_layout);
		holderComment.praiseTxt = (TextView) convertView.findViewById(R.id.praise_num);

		holderComment.title = (View) convertView.findViewById(R.id.title);
		holderComment.comment_sum = (TextView) convertView.findViewById(R.id.comment_sum);
		holderComment.comment_read_more = (TextView) convertView.findViewById(R.id.comment_read_more);
		holderComment.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
		holderComment.list_item = (LinearLayout) convertView.findViewById(R.id.list_item);
		holderComment.comment_content1 = convertView.findViewById(R.id.comment_content1);
		holderComment.comment_content2 =  convertView.findViewById(R.id.comment_content2);
		
		convertView.setTag(holderComment);
		
		// Only the first row shows the section header with the total comment count, and every
		// other row hides it so recycled rows don't repeat it.
		if(position == 0)
		{
			holderComment.title.setVisibility(View.VISIBLE);
			holderComment.comment_sum.setText("评论"+"("+RecordPlayerActivity.commentCount+")");
		}
		else
		{
			holderComment.title.setVisibility(View.GONE);
		}
	

		// A named author gets an avatar from the icon URL when one is present, or the default head
		// image otherwise.
		if (StringUtils.isNotEmpty(recordCommentList.get(position).getDiscussantName())) {
			holderComment.userNameTxt.setText(recordCommentList.get(position).getDiscussantName());
			if (StringUtils.isNotEmpty(recordCommentList.get(position).getDiscussantIcon())) {
							// RoundedBitmapDisplayer(50) rounds the avatar corners, and the bitmap
							// is cached in memory and on disk so scrolling back doesn't refetch
							// it.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.displayer(new RoundedBitmapDisplayer(50))
							.cacheInMemory(true)
							.cacheOnDisk(true).build();
					imageLoader.displayImage(recordCommentList.get(position).getDiscussantIcon(), holderComment.userImg, options);
			}
			else
			{
				holderComment.userImg.setImageResource(R.drawable.headbig);
			}

		} else {
			// With no author name, the row shows a fixed anonymous label. Any pending load for
			// this recycled image view is cancelled so that a late download can't replace the
			// default head image.
			holderComment.userNameTxt.setText("匿名用户");
			imageLoader.cancelDisplayTask(holderComment.userImg);
			holderComment.userImg.setImageResource(R.drawable.headbig);
		}
		// An isPraise value of "1" means the viewer has praised this comment, shown with the
		// highlighted colour and the filled heart; any other value, including null, shows the
		// plain state.
		if ("1".equals(recordCommentList.get(position).getIsPraise())) {
			holderComment.praiseTxt.setTextColor(context.getResources().getColor(R.color.c_ea5504));
			holderComment.praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
		} else {
			holderComment.praiseTxt.setTextColor(context.getResources().getColor(R.color.c_999999));
			holderComment.praise_love.setBackgroundResource(R.drawable.person_comment_love);
		}
		if (recordCommentList.get(position).getIsPresenter().equals("1")) {
			holderComment.host_img.setVisibility(View.VISIBLE);
		} else {
			holderComment.host_img.setVisibility(View.GONE);

		}
        // Final copies of the row views so the asynchronous praise callback below can restyle this
        // row when the result arrives.
        final TextView  praiseTxt = holderComment.praiseTxt;
        final ImageView praise_love = holderComment.praise_love;
		holderComment.praise_love_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Praising requires a logged-in user with a loaded user model; otherwise the login
				// prompt is shown and no request is sent.
				if(Constants.isLogin

						&&Constants.userMode!=null){
					PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
					// type is the praise state the server reports ("1" means praised), obj is the
					// new praise count as text, and flag tells whether the request succeeded.
					praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
						@Override
						public void praiseComment(boolean flag, String type, String obj) {
							// On success the new state and count are stored in the list entry, so
							// a later getView redraws the row with them.
							if (flag) {
								recordCommentList.get(position).setIsPraise(type);
								recordCommentList.get(position).setPraiseCount(obj);
								if("1".equals(type)){
									AppTracker.trackerSimpleBehaviorMessage(context, AppTracker.ActionType.PRAISE, recordCommentList.get(position).getContent(), "评论", "");

									Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
									praiseTxt.setTextColor(context.getResources().getColor(R.color.c_ea5504));
									praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
								}else{
									Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
									praiseTxt.setTextColor(context.getResources().getColor(R.color.c_999999));
									praise_love.setBackgroundResource(R.drawable.person_comment_love);
								}
							}else{
								// On failure the row is restored to the opposite of the requested
								// state: a failed praise shows it unpraised, and a failed
								// un-praise keeps it praised.
								if("1".equals(type)){
								Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
								praiseTxt.setTextColor(context.getResources().getColor(R.color.c_999999));
								praise_love.setBackgroundResource(R.drawable.person_comment_love);
								}else{
									Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
									praiseTxt.setTextColor(context.getResources().getColor(R.color.c_ea5504));
									praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
								}
							}
							// obj is written as the count in both the success and failure
							// branches.
							praiseTxt.setText(obj);
						}
					});
					// Sends the praise request for this comment's id with the fixed second
					// argument "0". The result only arrives through the listener registered above.
					praiseUtil.sendSomePraise(recordCommentList.get(position).getId(), "0");
				}else{
					CommonTools.loginInfo(context);
				}
			}
		});
		
		String text = RelativeDateFormatUtil.format(recordCommentList.get(position).getCreateTime());
		holderComment.sendTimeTxt.setText(text);
		holderComment.topicCommentTxt.setText(recordCommentList.get(position).getContent());
		holderComment.comment_count.setText(recordCommentList.get(position).getdetailsCount());
		holderComment.praiseTxt.setText(recordCommentList.get(position).getPraiseCount());
		// Replies are shown in up to two fixed slots: none hides both slots, one fills the first
		// and hides the second, and two or more fill both.
		if(recordCommentList.get(position).getsecondCommentList().size() == 0)
		{
			holderComment.comment_content1.setVisibility(View.GONE);
			holderComment.comment_content2.setVisibility(View.GONE);
		}
		else if(recordCommentList.get(position).getsecondCommentList().size() == 1)
		{
			holderComment.comment_content1.setVisibility(View.VISIBLE);
			EmojiTextView comment_content_txt1 = (EmojiTextView) holderComment.comment_content1.findViewById(R.id.comment_content_txt1);
			String replyName = "";
			if(StringUtils.isNotEmpty(recordCommentList.get(position).getsecondCommentList().get(0).getreplyUserName()))
			{
				// When a reply targets a user, that user's name is added in red after the reply
				// label; otherwise only the author prefix is shown.
				replyName = "回复"+"<font color= '#ff0000'>" +  recordCommentList.get(position).getsecondCommentList().get(0).getreplyUserName() + ": " + "</font>" ;
			}
			
			// The red author name, the optional reply-to part and the content are joined as HTML
			// and rendered with Html.fromHtml, so any markup inside the names or content is
			// interpreted as well.
			comment_content_txt1.setText(Html.fromHtml("<font color= '#ff0000'>" +  recordCommentList.get(position).getsecondCommentList().get(0).getdiscussantName() + ": " + "</font>" +  replyName + recordCommentList.get(position).getsecondCommentList().get(0).getcontent()));
			
			String curTime = RelativeDateFormatUtil.format(recordCommentList.get(position).getsecondCommentList().get(0).getcreateTime());			
			TextView comment_content_time1 = (TextView) holderComment.comment_content1.findViewById(R.id.comment_content_time1);	
			comment_content_time1.setText(curTime);	
			
			// Tapping the first reply slot reports index 0 for this row to the callback.
			holderComment.comment_content1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					secondcommentReply.onReply(position,0);	
				}
			});
			
		
		    holderComment.comment_content2.setVisibility(View.GONE);	
		}
		else
		{
			holderComment.comment_content1.setVisibility(View.VISIBLE);
			EmojiTextView comment_content_txt1 = (EmojiTextView) holderComment.comment_content1.findViewById(R.id.comment_content_txt1);
			String replyName = "";
			if(StringUtils.isNotEmpty(recordCommentList.get(position).getsecondCommentList().get(0).getreplyUserName()))
			{
				replyName = "回复"+"<font color= '#ff0000'>" +  recordCommentList.get(position).getsecondCommentList().get(0).getreplyUserName() + ": " + "</font>" ;
			}
			
			comment_content_txt1.setText(Html.fromHtml("<font color= '#ff0000'>" +  recordCommentList.get(position).getsecondCommentList().get(0).getdiscussantName() + ": " + "</font>" +  replyName + recordCommentList.get(position).getsecondCommentList().get(0).getcontent()));
			
			String curTime = RelativeDateFormatUtil.format(recordCommentList.get(position).getsecondCommentList().get(0).getcreateTime());			
			TextView comment_content_time1 = (TextView) holderComment.comment_content1.findViewById(R.id.comment_content_time1);	
			comment_content_time1.setText(curTime);	
			
			holderComment.comment_content1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					secondcommentReply.onReply(position,0);	
				}
			});
			
			// This branch also covers lists longer than two, and any items after index 1 are
			// counted only by the read-more link below.
			holderComment.comment_content2.setVisibility(View.VISIBLE);
			EmojiTextView comment_content_txt2 = (EmojiTextView) holderComment.comment_content2.findViewById(R.id.comment_content_txt2);
			String replyName2 = "";
			if(StringUtils.isNotEmpty(recordCommentList.get(position).getsecondCommentList().get(1).getreplyUserName()))
			{
				replyName2 = "回复"+"<font color= '#ff0000'>" +  recordCommentList.get(position).getsecondCommentList().get(1).getreplyUserName() + ": " + "</font>" ;
			}
			
			comment_content_txt2.setText(Html.fromHtml("<font color= '#ff0000'>" +  recordCommentList.get(position).getsecondCommentList().get(1).getdiscussantName() + ": " + "</font>" +  replyName2 + recordCommentList.get(position).getsecondCommentList().get(1).getcontent()));
			
			String curTime2 = RelativeDateFormatUtil.format(recordCommentList.get(position).getsecondCommentList().get(1).getcreateTime());			
			TextView comment_content_time2 = (TextView) holderComment.comment_content2.findViewById(R.id.comment_content_time2);	
			comment_content_time2.setText(curTime2);				
			// Tapping the second reply slot reports index 1 for this row.
			holderComment.comment_content2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					secondcommentReply.onReply(position,1);	
				}
			});
			
		}
		
		// Hidden replies are the total from getdetailsCount minus the replies shown. For example,
		// a count of "5" with two replies listed gives 3, so the link is shown with 3; a count of
		// "2" with two listed gives 0 and hides it. The count must be a decimal integer string for
		// Integer.parseInt to succeed.
		int more_count =  Integer.parseInt(recordCommentList.get(position).getdetailsCount()) - recordCommentList.get(position).getsecondCommentList().size();
		// The link is only made visible, with a listener, when some replies are hidden, and it is
		// explicitly hidden otherwise so a recycled row loses any earlier link.
		if(more_count > 0)
		{
			holderComment.comment_read_more.setVisibility(View.VISIBLE);
			holderComment.comment_read_more.setText("更多" + more_count + "条评论");
			holderComment.comment_read_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					secondcommentReply.onClickReadMore(position);				
				}
			});
		}
		else
		{
			holderComment.comment_read_more.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Holds one row's view references. It is stored as the row's tag and filled again on each
	 * bind.
	 */
	public final class ViewHolderComment {
		private ImageView userImg;
		private EmojiTextView userNameTxt;
		private ImageView host_img;
		private TextView sendTimeTxt;
		private EmojiTextView topicCommentTxt;
		public ImageView praise_love;
		public LinearLayout praise_love_layout;
		public TextView praiseTxt;
		
		private View title;
		private TextView comment_sum;
		public TextView comment_count;
		private View comment_content1;
		private View comment_content2;
		public TextView comment_read_more;
		public LinearLayout list_item;
	}
	
	public SecondCommentReply getSecondCommentReply() {
		return secondcommentReply;
	}

	/**
	 * Must be called before any reply slot or read-more link is tapped, because those click
	 * handlers call this callback directly.
	 */
	public void setSecondCommentReply(SecondCommentReply secondcommentReply) {
		this.secondcommentReply = secondcommentReply;
	}

}
