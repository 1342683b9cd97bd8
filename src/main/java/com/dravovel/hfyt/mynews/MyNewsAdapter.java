/*
 * Binds each MyNewsItem to a row from mynews_item, reusing rows through a ViewHolder kept in the
 * view's tag. The item's type decides the row's look: type "1" rows show the replier's avatar,
 * loaded by Universal Image Loader with rounded corners, their name, the label and a coloured HTML
 * line quoting the user's own comment. Other rows show the app logo, a fixed system-message name
 * and an empty comment line. The list is held by reference, so the owning activity changes it in
 * place and then calls notifyDataSetChanged.
 */
package com.dravovel.hfyt.mynews;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.util.RelativeDateFormatUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * @ClassName: MyNewsAdapter
 * @Description: 我的消息列表适配器
 */
public class MyNewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 动态布局映射
    private ArrayList<MyNewsItem> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Rounded display with radius 100, cached in memory and on disk.
     */
    private DisplayImageOptions options;

    public MyNewsAdapter(Context context, ArrayList<MyNewsItem> items) {

        // 映射一个Inflater对象
        this.items = items;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        // 为ImageLoader初始化一个默认配置
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder() //
                .displayer(new RoundedBitmapDisplayer(100)) //
                .cacheInMemory(true) //
                .cacheOnDisk(true) //
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得listview的节点一级数据
        final ViewHolder holder;
        // A row is inflated only when there is no recycled view to reuse; its child views are
        // looked up once and kept in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mynews_item, null);
            // 头像显示标志
            holder.hint = (LinearLayout) convertView.findViewById(R.id.mynews_hint);

            // 回复人名称
            holder.name = (EmojiTextView) convertView.findViewById(R.id.mynews_reply_name);
            // 播音员标志
            holder.host_img = (ImageView) convertView.findViewById(R.id.user_mark_host);

            // 回复时间
            holder.time = (TextView) convertView.findViewById(R.id.mynews_reply_time);

            // 回复内容
            holder.content = (TextView) convertView.findViewById(R.id.mynews_reply_content);

            // 回复评论
            holder.comment = (TextView) convertView.findViewById(R.id.mynews_reply_comment);

            // 头像
            holder.head = (ImageView) convertView.findViewById(R.id.people_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示头像（网络图片）
        if (items.get(position).getType().equals("1")) {
            // A null or empty icon URL falls back to the default my_photo picture.
            if (items.get(position).getIcon() != null && !items.get(position).getIcon().isEmpty()) {
                imageLoader.displayImage(items.get(position).getIcon(), holder.head, options);
            } else {
                holder.head.setImageResource(R.drawable.my_photo);
            }
        } else {
            holder.head.setImageResource(R.drawable.logopic);
        }

        //名称
        if (items.get(position).getType().equals("1")) {
            holder.name.setText(items.get(position).getReplyUserName());
        } else {
            holder.name.setText("系统消息");
        }
        // 是否显示播音标签
        if (items.get(position).getIsPresenter().equals("1")) {
            holder.host_img.setVisibility(View.VISIBLE);
        } else {
            holder.host_img.setVisibility(View.GONE);
        }

        // createTime is turned into relative text by RelativeDateFormatUtil.
        String text = RelativeDateFormatUtil.format(items.get(position).getCreateTime());
        holder.time.setText(text);

        // 设置label标签是否显示
        if (items.get(position).getType().equals("1")) {
            holder.hint.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so both row kinds line up.
            holder.hint.setVisibility(View.INVISIBLE);
        }

        if (items.get(position).getType().equals("1")) {
            holder.content.setText(items.get(position).getContent());
            //设置回复评论内容
            String commentStr = "<font size=\"3\" color=\"white\">回复</font>" + "<font size=\"3\" color=\"#be0000\">我</font>"
                    + "<font size=\"3\" color=\"white\">的评论: " + items.get(position).getReplyContent() + "</font>";
            // Html.fromHtml applies the font colours, so "我" shows in red between white text.
            holder.comment.setText(Html.fromHtml(commentStr));
        } else {
            holder.content.setText(items.get(position).getContent());
            // Clears any reply quote left over from a recycled type "1" row.
            holder.comment.setText("");
        }
        return convertView;
    }

    /**
     * 回复按钮事件
     */
    public interface ReplyCallBack {

        //回复
        public void replay(String content);
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    private final class ViewHolder {

        LinearLayout hint;
        EmojiTextView name;
        TextView time;
        TextView content;
        TextView comment;
        ImageView head;
        ImageView host_img;
    }
}
