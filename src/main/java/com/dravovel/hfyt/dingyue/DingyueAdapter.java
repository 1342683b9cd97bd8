/*
 * Renders each provider as a name plus an icon showing whether it is subscribed. It works over the
 * list passed in rather than a copy, so the owner's changes appear after notifyDataSetChanged.
 * Tapping the icon flips the flag, adds or removes the provider in CloudBoxDao the same way a row
 * tap in DingyueActivity does, then redraws the list.
 */
package com.dravovel.hfyt.dingyue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.mode.CatogeryItem;

import java.util.ArrayList;
import java.util.List;

public class DingyueAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater;
	private List<CatogeryItem> dys;
	private String devId;
	public DingyueAdapter(Context context,List<CatogeryItem> dys,String dId){
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.dys = dys;
		this.devId = dId;
	}
	/**
	 * Swaps the backing list; the view follows only after notifyDataSetChanged.
	 */
	public void setDys(List<CatogeryItem> dys) {
		this.dys = dys;
	}
	@Override
	public int getCount() {
		
		return dys.size();
	}

	@Override
	public Object getItem(int position) {
		return dys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as id, so ids shift when the list changes.
		return position;
	}

  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// Inflates a row only when no recycled view is offered, caching its two views in a
		// ViewHolder tag to skip later lookups.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.dingyue_lv_item, null);
		    viewHolder.iv = (ImageView) convertView.findViewById(R.id.dingyue_select);
		    viewHolder.name = (TextView) convertView.findViewById(R.id.dingyue_name_tv);
		    convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(dys.get(position).getProviderName());
		if(dys.get(position).isFlag()){
			viewHolder.iv.setImageResource(R.drawable.duihao_style);
		}else{
			viewHolder.iv.setImageResource(R.drawable.dingyue_add_style);
		}
		// A new listener is set on every bind, so a recycled row's icon acts on the position it
		// now shows, not the one it was first built for.
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   boolean flag = dys.get(position).isFlag();
			   dys.get(position).setFlag(!flag);
			   ArrayList<CatogeryItem> catosss = (ArrayList<CatogeryItem>) CloudBoxDao.queryAll(context);
			   int idflag= -1;
			   for (int i = 0; i < catosss.size(); i++) {
					if(dys.get(position).getProviderId().equals(catosss.get(i).getProviderId())){
						idflag = i;
					}
			   }
			   // Deletes when the provider id is already stored, otherwise inserts the provider
			   // with isRecommend set to "0".
			   if(idflag!=-1){
				   CloudBoxDao.delete_provider(context, dys.get(position).getProviderId());
			   }else{
				   dys.get(position).setIsRecommend("0");
				   CloudBoxDao.insert_provider(dys.get(position), context);
			   }
			   CloudBoxDao.queryAll(context, devId);
			   
			   DingyueAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
 private final class ViewHolder{
	 public TextView name;
	 public ImageView iv;
 }
	
}
