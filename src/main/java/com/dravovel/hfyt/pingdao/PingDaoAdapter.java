/*
 * Backs a list view of PingDaoItem rows, showing each column name and, in multi-select mode, a
 * check icon that reflects the item's select flag. The list passed in is kept by reference, so
 * update() reorders the caller's list as well before refreshing the view.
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

public class PingDaoAdapter extends BaseAdapter {
	
	private List<PingDaoItem> pingdao;
	private LayoutInflater inflater;
	/**
	 * While false, the check icon is GONE on every row.
	 */
	private boolean selectMany;
	
	public PingDaoAdapter(Context context,List<PingDaoItem> pdList){
		this.inflater = LayoutInflater.from(context);
		this.pingdao = pdList;
	}
	
	public List<PingDaoItem> getPingdao() {
		return pingdao;
	}
	

	public boolean isSelectMany() {
		return selectMany;
	}

	public void setSelectMany(boolean selectMany) {
		this.selectMany = selectMany;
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

	/**
	 * Removes the item before inserting it, so down indexes the shortened list: [A,B,C] with
	 * update(0,2) becomes [B,C,A].
	 */
	public void update(int start,int down){
		PingDaoItem title = pingdao.get(start);
		pingdao.remove(start);
		pingdao.add(down, title);
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int pos, View contentView, ViewGroup arg2) {
		// A fresh row is inflated on every call; the passed contentView is not reused.
		View convertView = inflater.inflate(R.layout.pingdao_item, null);
		ImageView iv=(ImageView) convertView.findViewById(R.id.pingdao_iv);
		TextView name=(TextView) convertView.findViewById(R.id.pingdao_name);
		name.setText(pingdao.get(pos).getColumnName());
		if(selectMany){
			iv.setVisibility(View.VISIBLE);
			if(pingdao.get(pos).isSelect()){
				iv.setBackgroundResource(R.drawable.check_select);
			}else{
				iv.setBackgroundResource(R.drawable.check_noselect);
			}
		}else{
			iv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private final class ViewHolder{
		public ImageView iv;
		public TextView name;
	}

}
