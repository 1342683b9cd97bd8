/*
 * Renders each SingleSong in a list shared with the caller as a row with cover, name and four
 * counters. The adapter keeps the caller's list reference, so the caller changes that list and
 * calls notifyDataSetChanged to refresh it. A "more" icon on each row opens RecordListMoreActivity
 * with that record's fields as extras.
 */
package com.dravovel.hfyt.anchor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.RecordListMoreActivity;
import com.dravovel.hfyt.mode.SingleSong;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AnchorMainPageAdapter extends BaseAdapter {
    /**
     * The same list object the caller passes in; its contents are changed by the caller, not here.
     */
    List<SingleSong> allRecords;
    Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public AnchorMainPageAdapter(Context context, List<SingleSong> allRecords) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.allRecords = allRecords;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return allRecords.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number, not the record, so callers read records from the list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 装载数据
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the row's layout params without
            // adding it to the parent.
            convertView = inflater.inflate(R.layout.myprogramlist_item, parent, false);
        }
        // A recycled row already carries its holder in its tag; the views are still looked up
        // again on every call.
        programViewHolder Holder = (programViewHolder) convertView.getTag();
        if (Holder == null) {
            Holder = new programViewHolder();

        }
        Holder.myprogramlist_head = (ImageView) convertView.findViewById(R.id.myprogramlist_head);
        Holder.myprogramlist_tittle = (TextView) convertView.findViewById(R.id.myprogramlist_tittle);
        Holder.myprogramlist_more = (ImageView) convertView.findViewById(R.id.myprogramlist_more);

        Holder.listencount_text = (TextView) convertView.findViewById(R.id.listencount_text);   //收听
        Holder.lovecount_text = (TextView) convertView.findViewById(R.id.lovecount_text);   // 喜欢
        Holder.parsecount_text = (TextView) convertView.findViewById(R.id.parsecount_text);  //赞
        Holder.commentcount_text = (TextView) convertView.findViewById(R.id.commentcount_text); //评论

        // Cover images load through the shared loader with the options from getOptions.
        imageLoader.displayImage(allRecords.get(position).getCoverUrl(), Holder.myprogramlist_head, getOptions());
        Holder.myprogramlist_tittle.setText(allRecords.get(position).getRecordName());

        Holder.listencount_text.setText(allRecords.get(position).getListenTimes());   //收听
        Holder.lovecount_text.setText(allRecords.get(position).getCollectTimes());   // 喜欢
        Holder.parsecount_text.setText(allRecords.get(position).getLikeTimes());  //赞
        Holder.commentcount_text.setText(allRecords.get(position).getReplyTimes()); //评论

        // The listener is replaced on every bind and captures this call's position, so a recycled
        // row opens the record it currently shows.
        Holder.myprogramlist_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecordListMoreActivity.class);
                // Marks the launch as coming from a program list.
                intent.putExtra("program", true);
                intent.putExtra("radioUrl", allRecords.get(position).getRadioUrl());
                intent.putExtra("coverUrl", allRecords.get(position).getCoverUrl()); //图标地址
                intent.putExtra("recordId", allRecords.get(position).getRecordId());
                intent.putExtra("recordName", allRecords.get(position).getRecordName());
                intent.putExtra("recordContent", allRecords.get(position).getRecordContent());
                intent.putExtra("listenTimes", allRecords.get(position).getListenTimes());
                intent.putExtra("collectTimes", allRecords.get(position).getCollectTimes());
                intent.putExtra("likeTimes", allRecords.get(position).getLikeTimes());
                intent.putExtra("replyTimes", allRecords.get(position).getReplyTimes());

                intent.putExtra("ifcollect", allRecords.get(position).getIfcollect());

                intent.putExtra("anchorId", allRecords.get(position).getAnchorId());
                intent.putExtra("musicType", allRecords.get(position).getMusicType());
                context.startActivity(intent);

            }
        });

        // Stores the holder so the next reuse of this row finds it.
        convertView.setTag(Holder);
        return convertView;
    }

    DisplayImageOptions getOptions() {
        // Built anew on every call: caches in memory and on disk, stretches to the view size, and
        // decodes as RGB_565, which takes 2 bytes per pixel instead of ARGB_8888's 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    /**
     * Holds one row's views; created in getView and kept in the row's tag.
     */
    public final class programViewHolder {
        public ImageView myprogramlist_head, myprogramlist_more;
        public TextView myprogramlist_tittle;

        public TextView listencount_text;  //收听
        public TextView lovecount_text;  //喜欢
        public TextView parsecount_text;  //赞
        public TextView commentcount_text;  //评论
    }

}
