/*
 * Makes a RecyclerView look endless. It reports Integer.MAX_VALUE items whenever the first
 * category in TabHitfmFragment.typeAllList has albums, and maps each adapter position back onto
 * that album list with a modulo. Each item shows an album name, and a click reports the raw
 * adapter position through the onItemClick listener. The adapter also keeps the measured item
 * width and the last bound position, which sets each item's icon and text alignment.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;

/**
 * RecyclerView 适配器
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    /**
     * Starts at 144 until an inflated item is laid out; after that it holds the width reported by
     * the latest global layout of any inflated item.
     */
    int itemWidth = 144;

    Context context;

    public RecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.hitfm_name_text, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the raw adapter position set in onBindViewHolder, so the listener
                // gets, say, 12 rather than the wrapped album index. setonItemClick must be called
                // before any click.
                TextView curTextView = (TextView)v.findViewById(R.id.hitfm_name_text);
                onitemClick.onClick((Integer) curTextView.getTag());
            }
        });

        // Keeps itemWidth in step with the real on-screen size, which is only known after layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemWidth = view.getWidth();
            }
        });

        return new MyViewHolder(view);
    }

    /**
     * Position bound most recently; the next bind compares against it to tell forward scrolling
     * from backward.
     */
    int curBindPostion = 0;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Wraps the position onto the album list. With 5 albums, position 12 gives 12 % 5 = 2, the
        // third album.
        int curPostion = position % TabHitfmFragment.typeAllList.get(0).getAlbumlist().size();
        holder.hitfm_name_text.setText(((AlbumMode) TabHitfmFragment.typeAllList.get(0).getAlbumlist().get(curPostion)).getAlbumName());
        holder.hitfm_name_text.setTag(position);
        // Binding a higher position than the last one shows the pause icon and centers the text;
        // otherwise the icon is hidden and the text is left-aligned. For example, 7 then 8 shows
        // the icon, and 8 then 6 hides it.
        if(position > curBindPostion) {
            holder.hitfm_pause_icon.setVisibility(View.VISIBLE);
            holder.hitfm_name_text.setGravity(Gravity.CENTER);
        } else {
            holder.hitfm_pause_icon.setVisibility(View.GONE);
            holder.hitfm_name_text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        curBindPostion = position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no category or no album, so onBindViewHolder never takes a
        // modulo by zero.
        return (TabHitfmFragment.typeAllList.size() > 0 && TabHitfmFragment.typeAllList.get(0).getAlbumlist().size() > 0) ? Integer.MAX_VALUE : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            hitfm_pause_icon = itemView.findViewById(R.id.hitfm_pause_icon);
            hitfm_name_text = (TextView)itemView.findViewById(R.id.hitfm_name_text);
        }

        View hitfm_pause_icon;
        TextView hitfm_name_text;
    }

    //条目点击监听
    onItemClick onitemClick;
    public onItemClick getonItemClick() {
        return onitemClick;
    }
    public void setonItemClick(onItemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    public interface onItemClick {
        void onClick(int position);
    }


}
