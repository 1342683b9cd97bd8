/*
 * Renders each TopicCommentObject in a caller-owned list as a row with avatar, name, host badge,
 * relative time, like state, like count and text. For replies, the text is built as HTML that
 * names the user replied to. Tapping a row's like icon passes that row's position to the
 * registered TopicPraiseClick. The list is held by reference and rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.dravovel.hfyt.topic;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.util.RelativeDateFormatUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class TopicCommentAdapter extends BaseAdapter {
	private Context context;
	private List<TopicCommentObject> tlist;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	/**
	 * Must be set through setTopicPraiseClick before any like icon is tapped, because onClick
	 * calls it directly.
	 */
	private TopicPraiseClick praiseClick;

	public TopicCommentAdapter(Context cxt, List<TopicCommentObject> tlist) {
		context = cxt;
		this.tlist = tlist;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// 创建配置ImageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(cxt));
	}

	@Override
	public int getCount() {
		return tlist.size();
	}

	@Override
	public Object getItem(int position) {
		return tlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder vh;

		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// in the tag is reused.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.topic_comment_item, null);

			vh.userImg = (ImageView) convertView.findViewById(R.id.user_photo_img);
			vh.userNameTxt = (EmojiTextView) convertView.findViewById(R.id.user_name_txt);
			vh.host_img = (ImageView) convertView.findViewById(R.id.user_mark_host);
			vh.sendTimeTxt = (TextView) convertView.findViewById(R.id.user_send_time_txt);
			vh.topicCommentTxt = (EmojiTextView) convertView.findViewById(R.id.comment_content_txt);

			vh.praise_love = (ImageView) convertView.findViewById(R.id.praise_love);// 点赞图标
			vh.praiseTxt = (TextView) convertView.findViewById(R.id.praise_num);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// When a name is present, a non-empty avatar URL is loaded and any other value shows the
		// default drawable. When the name is absent, the anonymous label is shown and a pending
		// load on the recycled view is cancelled, so an older URL cannot overwrite the default
		// image.
		if (StringUtils.isNotEmpty(tlist.get(position).getDiscussantName())) {
			vh.userNameTxt.setText(tlist.get(position).getDiscussantName());
			if(tlist.get(position).getDiscussantIcon()!=null && !"".equals(tlist.get(position).getDiscussantIcon()))
			{
				vh.userImg.setTag(tlist.get(position).getDiscussantIcon());
				// The avatar bitmap's corners are rounded with radius 50, and the image is cached
				// in memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .displayer(new RoundedBitmapDisplayer(50))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
				imageLoader.displayImage(tlist.get(position).getDiscussantIcon(), vh.userImg,options);
			}else
			{
				vh.userImg.setImageResource(R.drawable.headbig);
			}
		} else {
			vh.userNameTxt.setText("匿名用户");
			imageLoader.cancelDisplayTask(vh.userImg);
			vh.userImg.setImageResource(R.drawable.headbig);
		}

		// Only "1" counts as liked, giving the highlight colour and the filled icon; any other
		// value, including null, gives grey and the outline icon.
		if ("1".equals(tlist.get(position).getIsPraise())) {
			vh.praiseTxt.setTextColor(context.getResources().getColor(R.color.c_ea5504));
			vh.praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
		} else {
			vh.praiseTxt.setTextColor(context.getResources().getColor(R.color.c_999999));
			vh.praise_love.setBackgroundResource(R.drawable.person_comment_love);
		}

		// 是否是主持人
		 if(tlist.get(position).getIsPresenter().equals("1")){
		 	vh.host_img.setVisibility(View.VISIBLE);
		 }else{
		 	vh.host_img.setVisibility(View.GONE);
		 }

		String discussTime = RelativeDateFormatUtil.format(tlist.get(position).getCreateTime());
		vh.sendTimeTxt.setText(discussTime);

		// Any replyCommentId other than "-1", including null, is drawn as a reply. Both
		// user-supplied strings are HTML-encoded first, so a name such as A<b> shows literally
		// instead of as markup; plain comments are set as text.
		if (!"-1".equals(tlist.get(position).getReplyCommentId())) {
			String commentStr = "<font size=\"3\" color=\"white\">回复</font>" + "<font size=\"3\" color=\"#ff0000\">"
					+ escapeHtml(tlist.get(position).getReplyUserName()) + "</font>"
					+ "<font size=\"3\" color=\"white\">的评论：" + escapeHtml(tlist.get(position).getContent()) + "</font>";
			vh.topicCommentTxt.setText(Html.fromHtml(commentStr));
		} else {
			vh.topicCommentTxt.setText(tlist.get(position).getContent());
		}

		vh.praiseTxt.setText(tlist.get(position).getPraiseCount());

		// The listener is set again on every bind, so a recycled view reports its current position
		// rather than an old one.
		vh.praise_love.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				praiseClick.onPraiseClick(position);
			}
		});

		return convertView;
	}

	// 用户输入的文本作为HTML拼接前需转义
	private static String escapeHtml(String text) {
		// A null value passes through as null, so string concatenation inserts the word "null"
		// into the reply text.
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	public final class ViewHolder {
		public ImageView praise_love;
		public TextView praiseTxt;
		public ImageView userImg;
		public EmojiTextView userNameTxt;
		public ImageView host_img;// 主持人标志
		public TextView sendTimeTxt;
		public EmojiTextView topicCommentTxt;

	}

	public TopicPraiseClick getPraiseClick() {
		return praiseClick;
	}

	public void setTopicPraiseClick(TopicPraiseClick praiseClick) {
		this.praiseClick = praiseClick;
	}

	/**
	 * Callback through which the owner receives the row position of a tapped like icon.
	 */
	public interface TopicPraiseClick {

		void onPraiseClick(int pos);
	}
}
