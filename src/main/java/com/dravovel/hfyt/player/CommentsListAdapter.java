/*
 * Renders topic comments in a list: each row shows the commenter's name and round avatar, a host
 * badge, a relative send time, the comment text (formatted as a reply when it answers another
 * comment), and a praise icon with its count. Avatars load through AsyncImageLoader with a
 * placeholder bitmap and a radius chosen once in the constructor from the placeholder's width.
 * Taps on the praise icon go to the TopicPraiseClicks callback with the row position, so
 * setTopicPraiseClick must be called before rows are tapped. Avatar views of inflated rows are
 * tracked in mActiveImages and dropped again when the list scraps a row.
 */
package com.dravovel.hfyt.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.util.RelativeDateFormatUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends BaseAdapter implements AbsListView.RecyclerListener{
    private final ArrayList<View> mActiveImages = new ArrayList<View>();
    private Context context;
    private ImgLoader_MP imageLoader;
    /**
     * Radius passed to the async loader for every avatar; for example, it is 57 when the
     * placeholder decodes 120 pixels wide.
     */
    private int radius;
    private TopicPraiseClicks praiseClick;
    /**
     * The constructor replaces this default with the caller's list reference, so the adapter reads
     * the caller's list directly and sees later changes to it.
     */
    private List<TopicCommentObject> tlist = new ArrayList<TopicCommentObject>();
    private AsyncImageLoader asynImageLoaders = new AsyncImageLoader();
    private LayoutInflater inflater;
    public CommentsListAdapter(Context cxt, List<TopicCommentObject> tlist) {
        this.context = cxt;
        this.tlist = tlist;
        inflater = LayoutInflater.from(this.context);
        imageLoader = ImgLoader_MP.getInstance(cxt);
        // The placeholder is decoded here only to measure its width: 120 gives 57, 80 gives 38,
        // and any other width gives 25.
        Bitmap  bitmap= BitmapFactory.decodeResource(this.context.getResources(), R.drawable.headbig).copy(Bitmap.Config.ARGB_8888, true);
        if(bitmap.getWidth()==120){
            radius=57;
        }else if(bitmap.getWidth()==80){
            radius=38;
        }else{
            radius=25;
        }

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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comments_list, null);
            holder.userImg = (ImageView) convertView.findViewById(R.id.user_photo_img);
            holder.userNameTxt = (EmojiTextView) convertView.findViewById(R.id.user_name_txt);
            holder.host_img= (ImageView) convertView.findViewById(R.id.user_mark_host);
            holder.sendTimeTxt = (TextView) convertView.findViewById(R.id.user_send_time_txt);
            holder.topicCommentTxt = (EmojiTextView) convertView.findViewById(R.id.comment_content_txt);
            holder.praise_love= (ImageView) convertView.findViewById(R.id.praise_love);
            holder.praiseTxt= (TextView) convertView.findViewById(R.id.praise_num);
            // Removing before adding keeps the same view from appearing twice in the active list.
            mActiveImages.remove(holder.userImg);
            mActiveImages.add(holder.userImg);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A blank discussant name is shown with the anonymous-user label and the default avatar,
        // even if an icon URL is present.
        if (StringUtils.isNotEmpty(tlist.get(position).getDiscussantName())) {
            holder.userNameTxt.setText(tlist.get(position).getDiscussantName());
            // A fresh mutable copy of the placeholder is decoded on each bind that has a name and
            // is handed to the loader together with the URL and radius.
            Bitmap  map= BitmapFactory.decodeResource(this.context.getResources(), R.drawable.headbig).copy(Bitmap.Config.ARGB_8888, true);
            // The else branch resets the avatar so a recycled row does not keep the previous
            // commenter's picture.
            if (tlist.get(position).getDiscussantIcon() != null && !"".equals(tlist.get(position).getDiscussantIcon())) {
                holder.userImg.setTag(tlist.get(position).getDiscussantIcon());
                asynImageLoaders.showImageAsyn(holder.userImg, tlist.get(position).getDiscussantIcon(),map,radius);
            } else {
                holder.userImg.setImageResource(R.drawable.headbig);
            }

        } else {
            holder.userNameTxt.setText("匿名用户");
            holder.userImg.setImageResource(R.drawable.headbig);
        }
        // Calling equals on the constant means a null praise flag falls to the not-praised color
        // and icon.
        if ("1".equals(tlist.get(position).getIsPraise())) {
            holder.praiseTxt.setTextColor(context.getResources().getColor(R.color.c_ea5504));
            holder.praise_love.setBackgroundResource(R.drawable.person_loveon);
        } else {
            holder.praiseTxt.setTextColor(context.getResources().getColor(R.color.c_999999));
            holder.praise_love.setBackgroundResource(R.drawable.person_love);
        }


        // Only the exact string "1" shows the host badge; GONE removes it from the layout instead
        // of leaving a blank space.
        if(tlist.get(position).getIsPresenter().equals("1")){
            holder.host_img.setVisibility(View.VISIBLE);
        }else{
            holder.host_img.setVisibility(View.GONE);
        }

        String createTime=tlist.get(position).getCreateTime();
        String time = RelativeDateFormatUtil.format(createTime);
        holder.sendTimeTxt.setText(time);
        // Any reply id other than "-1", including null, marks a reply. The text is then built as
        // HTML so the replied-to user name can be colored red between two white fragments.
        if (!"-1".equals(tlist.get(position).getReplyCommentId())) {
            String txt = "<font size=\"3\" color=\"white\">回复</font>"
                    + "<font size=\"3\" color=\"#ff0000\">"+escapeHtml(tlist.get(position).getReplyUserName())+"</font>"
                    + "<font size=\"3\" color=\"white\">的评论：" + escapeHtml(tlist.get(position).getContent()) +"</font>";
            holder.topicCommentTxt.setText(Html.fromHtml(txt));
        } else {
            holder.topicCommentTxt.setText(tlist.get(position).getContent());
        }
        holder.praiseTxt.setText(tlist.get(position).getPraiseCount());
        // A new listener is attached on each bind so the captured position always matches the row
        // now shown; praiseClick itself is read at tap time, not at bind time.
        holder.praise_love.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                praiseClick.onPraiseClick(position);
            }
        });

        return convertView;
    }

    // User text is escaped so it cannot add markup to the reply line
    private static String escapeHtml(String text) {
        // A null value becomes the literal text "null", the same text string concatenation would
        // produce.
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    public TopicPraiseClicks getPraiseClick() {
        return praiseClick;
    }

    public void setTopicPraiseClick(TopicPraiseClicks praiseClick) {
        this.praiseClick = praiseClick;
    }

    /**
     * Receives the adapter position of the row whose praise icon was tapped.
     */
    public static interface TopicPraiseClicks {
        public void onPraiseClick(int position);
    }
    public final class ViewHolder {
        public  ImageView userImg;
        public  ImageView host_img;
        public  TextView sendTimeTxt;
        public  EmojiTextView userNameTxt;
        public  EmojiTextView topicCommentTxt;
        public  ImageView praise_love;
        public  TextView praiseTxt;
    }

        @Override
        public void onMovedToScrapHeap(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            mActiveImages.remove(holder.userImg);
        }
}
