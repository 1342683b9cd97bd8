/*
 * Feeds a list view with rows built from DeviceAdapter.songListItem entries, showing each entry's
 * column name. The entry flagged as current gets a highlighted text colour and an indicator image,
 * which is animated while that entry is playing. A row is inflated from device_item_ytb only when
 * the list offers no recycled view. The caller's list is read directly, so changes to it show only
 * after the list is redrawn.
 */
package com.dravovel.hfyt.device;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.List;

public class DingyueListAdapter  extends BaseAdapter {
    Context context;
    /**
     * Kept by reference, not copied; getCount, getItem and getView all index straight into it, so
     * each list position maps to one entry.
     */
    List<DeviceAdapter.songListItem> songList;
    private LayoutInflater inflater;
    /**
     * Holds the looping animation most recently started by getView; each bind of a playing current
     * entry replaces it.
     */
    private AnimationDrawable animationDrawable = null;
    public DingyueListAdapter(Context context, List<DeviceAdapter.songListItem> songList) {
        super();
        this.context = context;
        this.songList=songList;
        inflater = LayoutInflater
                .from(this.context);
    }

    @Override
    public int getCount() {

        return songList.size();
    }

    @Override
    public Object getItem(int position) {
        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the index, not the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_item_ytb, parent, false);
        }

        ViewHolder curHolder = (ViewHolder) convertView.getTag();

        if (curHolder == null) {
            curHolder = new ViewHolder();
        }

        curHolder.program_list_text = (TextView) convertView
                .findViewById(R.id.program_list_text);
        curHolder.program_list_text.setText(songList.get(position).curPindao.getColumnName());
        curHolder.program_list_current = (ImageView) convertView
                .findViewById(R.id.program_list_current);
        // Only the current entry gets the device colour and a visible indicator. Every other row
        // is reset to the default colour with the indicator removed from layout, so a recycled
        // view does not keep the previous row's highlight.
        if(songList.get(position).bCurrent)
        {
            curHolder.program_list_text.setTextColor(context.getResources().getColor(R.color.device_bg));
            curHolder.program_list_current.setVisibility(View.VISIBLE);
            if(songList.get(position).bPlaying) {
                // A playing entry gets an animation drawable as its background, cast back from the
                // view, set to repeat and started; a current but paused entry gets a static
                // drawable instead.
                curHolder.program_list_current.setBackgroundResource(R.drawable.animation_red);
                animationDrawable = (AnimationDrawable) curHolder.program_list_current.getBackground();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            }
            else
            {
                curHolder.program_list_current.setBackgroundResource(R.drawable.anim_red1);
            }
        }
        else
        {
            curHolder.program_list_text.setTextColor(context.getResources().getColor(R.color.background_textcolor));
            curHolder.program_list_current.setVisibility(View.GONE);
        }
        return convertView;
    }


    private final class ViewHolder {
        public TextView program_list_text;
        public ImageView program_list_current;

    }

}
