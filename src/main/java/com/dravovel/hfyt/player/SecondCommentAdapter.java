/*
 * Draws each entry of SecondCommentActivity.secondCommentList as a row: one HTML-styled line made
 * of author, optional reply target and content, plus a relative time. The static list is read on
 * every call instead of being copied, so the activity must call notifyDataSetChanged after
 * changing it.
 */
package com.dravovel.hfyt.player;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.util.RelativeDateFormatUtil;
import com.dravovel.hfyt.util.StringUtils;

public class SecondCommentAdapter extends BaseAdapter{

	private LayoutInflater			inflater;
	
	String curDiscussantName;
	public SecondCommentAdapter(Context context, String discussantName){
		this.inflater = LayoutInflater.from(context);
		this.curDiscussantName = discussantName;
	}


	@Override
	public int getCount(){
		// Row count follows the activity's static list as it is at the moment of the call.
		return SecondCommentActivity.secondCommentList.size();
	}

	@Override
	public Object getItem(int position){
		return position;
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent){
		
		View curView = convertView;
		// Recycled rows skip inflation; the holder travels in the view tag, but its views are
		// still looked up on each call.
		if (curView == null) {
			curView = inflater.inflate(R.layout.second_comment_item, parent, false);
		}
		SecondCommentHolder commentHolder = (SecondCommentHolder)curView.getTag();
		if (commentHolder == null) {
			commentHolder = new SecondCommentHolder();
		}
		commentHolder.comment_content_txt = (EmojiTextView)curView.findViewById(R.id.comment_content_txt);
		commentHolder.comment_content_time = (TextView)curView.findViewById(R.id.comment_content_time);
		curView.setTag(commentHolder);
		
		String replyName = "";
		// The reply prefix appears only when replyUserName is non-empty, giving "author: reply
		// target: content".
		if (StringUtils.isNotEmpty(SecondCommentActivity.secondCommentList.get(pos).getreplyUserName())){
			replyName = "回复<font color= '#ff0000'>" + htmlText(SecondCommentActivity.secondCommentList.get(pos).getreplyUserName()) + ": </font>";
		}
		
		// Example: author "A", reply target "B" and content "x<y" give a red "A: ", then the reply
		// prefix with a red "B: ", then "x&lt;y", which displays as x<y.
		String commentStr = "<font color= '#ff0000'>" + htmlText(SecondCommentActivity.secondCommentList.get(pos).getdiscussantName()) + ": </font>" 
				+ replyName + htmlText(SecondCommentActivity.secondCommentList.get(pos).getcontent());
		commentHolder.comment_content_txt.setText(Html.fromHtml(commentStr));
		
		String curTime = RelativeDateFormatUtil.format(SecondCommentActivity.secondCommentList.get(pos).getcreateTime());
		commentHolder.comment_content_time.setText(curTime);
		
		return curView;
	}

	/**
	 * String.valueOf turns null into the text "null", and htmlEncode escapes the markup
	 * characters, so names and content cannot add tags of their own.
	 */
	private static String htmlText(String text){
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	public final class SecondCommentHolder{
		private EmojiTextView comment_content_txt;
		private TextView comment_content_time;
	}
}
