/*
 * Binds a list of PingDaoItem rows to a list view, showing only each item's column name in one
 * TextView per row. Rows are inflated once and reused: a holder with the found TextView is stored
 * as the view tag, so later binds skip the view lookup.
 */
package com.dravovel.hfyt.pingdao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.PingDaoItem;

import java.util.List;

public class PingDaoDMAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PingDaoItem> pingdao;

    public PingDaoDMAdapter(Context context, List<PingDaoItem> pdList) {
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
            // Inflating with a null parent means the root layout parameters of the row XML are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.pingdao_dm_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.dm_pingdao_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves a recycled row showing whatever name it last held, since the text is
        // not cleared.
        if(pingdao.get(pos)!=null)
            holder.name.setText(pingdao.get(pos).getColumnName());
        return convertView;
    }
    private final class ViewHolder {
        public TextView name;
        }
}
