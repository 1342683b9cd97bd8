/*
 * Adapts a list of PingDaoItem rows for a list view, showing each item's column name plus a check
 * icon that appears only in multi-select mode. The selectMany flag is read at bind time, so after
 * toggling it, the visible rows only change once the list rebinds them (for example after
 * notifyDataSetChanged). Each item's isSelect flag picks the checked or unchecked drawable. Row
 * views are reused through a holder stored as the view tag.
 */
package com.dravovel.hfyt.pingdao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.PingDaoItem;

import java.util.List;

public class PlayPingDaoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PingDaoItem> pingdao;
    /**
     * When false the icon is made INVISIBLE rather than GONE, so it still takes its space and the
     * name sits in the same place in both modes.
     */
    private boolean selectMany;
    public boolean isSelectMany() {
        return selectMany;
    }

    public void setSelectMany(boolean selectMany) {
        this.selectMany = selectMany;
    }

    public PlayPingDaoAdapter(Context context, List<PingDaoItem> pdList) {
        inflater = LayoutInflater.from(context);
        pingdao=pdList;
    }

    @Override
    public int getCount() {
        return pingdao.size();
    }

    @Override
    public Object getItem(int position) {
        return pingdao.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.play_pingdao_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.pingdao_iv);
            holder.name= (TextView) convertView.findViewById(R.id.pingdao_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(pingdao.get(pos).getColumnName());

        // Every branch sets the icon's visibility and background, because a recycled row would
        // otherwise keep the previous item's check state.
        if(selectMany) {
            holder.iv.setVisibility(View.VISIBLE);
            if(pingdao.get(pos).isSelect()) {
                holder.iv.setBackgroundResource(R.drawable.check_select);
            } else {
                holder.iv.setBackgroundResource(R.drawable.check_noselect);
            }
        } else {
            holder.iv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    private final class ViewHolder {
        public ImageView iv;
        public TextView name;
    }
}
