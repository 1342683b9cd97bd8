/*
 * Shows a list of SingleSong favourites, each with a cover image, a title and four counters. Every
 * row switches between two modes. In normal mode a "more" button opens RecordListMoreActivity with
 * the song's details. In multi-select mode a check image and a drag handle appear, and taps on the
 * check image are reported through OnProgramClick. The caller's list is used by reference; update
 * reorders it in place and refreshes, and FavoriteProgramDragListView calls it while an item is
 * dragged.
 */
package com.dravovel.hfyt.favorite;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.RecordListMoreActivity;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavorProgramAdapter extends BaseAdapter {
    private List<SingleSong> list;
    Context context;
    /**
     * When true, rows show the select box and drag handle and hide the more button. getView reads
     * it on each bind, so a change shows only after the list is redrawn.
     */
    private boolean selectMany = false;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;


    public boolean isSelectMany() {
        return selectMany;
    }

    public void setSelectMany(boolean selectMany) {
        this.selectMany = selectMany;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the index, not the song.
        return position;
    }

    public FavorProgramAdapter(Context context, List<SingleSong> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.list = list;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        programViewHolder holder;

        // A new row inflates myprogramlist_item and caches its child views in a programViewHolder
        // stored as the view's tag; a recycled row takes that holder back. Because views are
        // reused, each visual property below is set on every path, so no row keeps the previous
        // row's state.
        if (convertView == null) {
            holder = new programViewHolder();
            convertView = inflater.inflate(
                    R.layout.myprogramlist_item, parent, false);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.favorite_select_img);
            holder.selectLly = (LinearLayout) convertView.findViewById(R.id.favorite_select_lly);
            holder.myprogramlist_head = (ImageView) convertView
                    .findViewById(R.id.myprogramlist_head);
            holder.myprogramlist_tittle = (TextView) convertView
                    .findViewById(R.id.myprogramlist_tittle);
            holder.myprogramlist_more = (ImageView) convertView
                    .findViewById(R.id.myprogramlist_more);
            holder.listencount_text = (TextView) convertView
                    .findViewById(R.id.listencount_text);
            holder.lovecount_text = (TextView) convertView
                    .findViewById(R.id.lovecount_text);
            holder.parsecount_text = (TextView) convertView
                    .findViewById(R.id.parsecount_text);
            holder.commentcount_text = (TextView) convertView
                    .findViewById(R.id.commentcount_text);
            holder.favorite_item_arrows = (ImageView) convertView
                    .findViewById(R.id.favorite_item_arrows);

            convertView.setTag(holder);
        } else {
            holder = (programViewHolder) convertView.getTag();
        }

        // A row without a cover cancels any pending load into the reused ImageView and clears it,
        // so a late download for an earlier row cannot land on this one.
        if (StringUtils.isNotEmpty(list.get(position).getCoverUrl())) {
            imageLoader.displayImage(list.get(position).getCoverUrl(), holder.myprogramlist_head);
        } else {
            imageLoader.cancelDisplayTask(holder.myprogramlist_head);
            holder.myprogramlist_head.setImageDrawable(null);
        }

        holder.myprogramlist_tittle.setText(list.get(position).getRecordName());

        holder.listencount_text.setText(list.get(position).getListenTimes());
        holder.lovecount_text.setText(list.get(position).getCollectTimes());
        holder.parsecount_text.setText(list.get(position).getLikeTimes());
        holder.commentcount_text.setText(list.get(position).getReplyTimes());
        // The handle image is always set; the mode check below decides whether it is visible.
        holder.favorite_item_arrows.setImageResource(R.drawable.edit_classify_top_move);

        // The listener keeps the bind-time position and reads the list only when tapped, so it
        // sends whatever entry sits at that index then. Each bind attaches a new listener in place
        // of the old one.
        holder.myprogramlist_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecordListMoreActivity.class);
                intent.putExtra("program", true);
                intent.putExtra("radioUrl", list.get(position).getRadioUrl());
                intent.putExtra("coverUrl", list.get(position).getCoverUrl());
                intent.putExtra("recordId", list.get(position).getRecordId());
                intent.putExtra("recordName", list.get(position).getRecordName());
                intent.putExtra("recordContent", list.get(position).getRecordContent());
                intent.putExtra("listenTimes", list.get(position).getListenTimes());
                intent.putExtra("collectTimes", list.get(position).getCollectTimes());
                intent.putExtra("likeTimes", list.get(position).getLikeTimes());
                intent.putExtra("replyTimes", list.get(position).getReplyTimes());
                intent.putExtra("ifcollect", list.get(position).getIfcollect());
                intent.putExtra("anchorId", list.get(position).getAnchorId());
                intent.putExtra("musicType",  list.get(position).getMusicType());
                context.startActivity(intent);
            }
        });
        // Multi-select mode. The more button is hidden but keeps its space (INVISIBLE), and the
        // check drawable follows the item's own isSelect flag.
        if (selectMany) {
            holder.selectLly.setVisibility(View.VISIBLE);

            holder.favorite_item_arrows.setVisibility(View.VISIBLE);
            holder.myprogramlist_more.setVisibility(View.INVISIBLE);
            if (list.get(position).isSelect()) {
                holder.selectImg.setBackgroundResource(R.drawable.check_select);
            } else {
                holder.selectImg.setBackgroundResource(R.drawable.check_noselect);
            }
            holder.selectImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // programClick must be set before a check image is tapped in this mode. The
                    // adapter only reports the position; toggling isSelect and redrawing are left
                    // to the listener.
                    programClick.onClickSelcet(position);
                }
            });
        } else {
            // Normal mode hides the handle but keeps its space, and removes the select box from
            // layout.
            holder.favorite_item_arrows.setVisibility(View.INVISIBLE);
            holder.myprogramlist_more.setVisibility(View.VISIBLE);
            holder.selectLly.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Moves the item at index start to index down. It is removed first, so later indices shift by
     * one before the insert. Example: A,B,C,D with update(0,2) removes A to give B,C,D, then
     * inserts at 2 to give B,C,A,D. Out-of-range indices make the list throw
     * IndexOutOfBoundsException.
     */
    public void update(int start, int down) {
        SingleSong ri = list.get(start);
        list.remove(start);
        list.add(down, ri);
        notifyDataSetChanged();
    }
    /**
     * Caches one row's child views so getView does not look them up on every bind.
     */
    public final class programViewHolder {
        public TextView myprogramlist_tittle, listencount_text,
                lovecount_text, parsecount_text, commentcount_text;
        public ImageView myprogramlist_head, myprogramlist_more,favorite_item_arrows,selectImg;
        public LinearLayout selectLly;
    }

    /**
     * Receives check-image taps in multi-select mode; stays null until setProgramClick is called.
     */
    private OnProgramClick programClick;

    public OnProgramClick getProgramClick() {
        return programClick;
    }

    public void setProgramClick(OnProgramClick programClick) {
        this.programClick = programClick;
    }

    public interface OnProgramClick {
        void onClickSelcet(int postion);
    }
}
