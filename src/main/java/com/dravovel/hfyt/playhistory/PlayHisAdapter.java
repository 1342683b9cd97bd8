/*
 * Binds PlayHistoryMode entries to play_history_item rows, showing the column name, song name,
 * last play time and a remotely loaded album icon. Each row's play button reports its position
 * back through the PlayClick callback, so the owner decides what playing means. The adapter keeps
 * the list reference it was given rather than a copy, and cloumnId is only stored and returned
 * here.
 */
package com.dravovel.hfyt.playhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.PlayHistoryMode;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.ViewHolder;

import java.util.List;

public class PlayHisAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<PlayHistoryMode> list;
    private ImageLoader mImageLoader;
    private PlayClick playclick;
    private String cloumnId;

    public PlayHisAdapter(Context context, List<PlayHistoryMode> historylist, PlayClick playclick) {

        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.list = historylist;
        mImageLoader = ImageLoader.getInstance(context);
        this.playclick = playclick;
    }

    @Override
    public int getCount() {
        // list must be non-null; getCount and getView index the same list, so positions here match
        // the ones sent to onPlayClick.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.play_history_item, null);
        }

        TextView zJnameTxt = (TextView) ViewHolder.get(convertView, R.id.zhuanji_name_txt);
        TextView songNameTxt = (TextView) ViewHolder.get(convertView, R.id.song_name_txt);
        TextView lastTimeTxt = (TextView) ViewHolder.get(convertView, R.id.last_playtime_txt);
        ImageView zjIcon = (ImageView) ViewHolder.get(convertView, R.id.zhuanji_icon);
        ImageView playBtn = (ImageView) ViewHolder.get(convertView, R.id.play_history_btn);
        zJnameTxt.setText(list.get(position).getColumnName());
        songNameTxt.setText(list.get(position).getSongNmae());
        lastTimeTxt.setText(list.get(position).getLastPlayTime());
        String url = list.get(position).getZhuanJiIconUrl();
        // Icon loading is queued only for a non-empty URL.
        if (StringUtils.isNotEmpty(url)) {
            mImageLoader.addTasks(url, zjIcon);
        }
        // The listener is replaced on every bind, so a recycled row reports its current position,
        // not the one it was first created for.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playclick.onPlayClick(position);
            }
        });
        return convertView;
    }

    public String getCloumnId() {
        return cloumnId;
    }

    public void setCloumnId(String cloumnId) {
        this.cloumnId = cloumnId;
    }

    public interface PlayClick {
        public void onPlayClick(int pos);
    }
}
