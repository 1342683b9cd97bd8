/*
 * Builds one list row per category, each with a title, a "more" link and a nested grid of that
 * category's items backed by its own JingCaiItemAdapter. Tapping a grid cell opens SingleActivity
 * for that item. Tapping "more" opens JCGridActivity for the whole category. Rows are recycled
 * through a ViewHolder kept as the view's tag. The provider type, code and logo given to the
 * constructor travel with every launch.
 */
package com.dravovel.hfyt.jincai;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.jccontent.JCGridActivity;
import com.dravovel.hfyt.mode.JingCai;
import com.dravovel.hfyt.mode.JingCaiItem;
import com.dravovel.hfyt.single.SingleActivity;

import java.util.List;

public class JingCaiAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<JingCai> tuijing;
	private List<JingCaiItem> jcArray;
	private JingCaiItemAdapter itemAdapter;
	private JingCaiItem jci;
	private String titleName;
	private JingCai jcInstants;
	private JingCai jcInstants1;
	private String providerType;
	private String providerLogo;
	private String providerCode;
	
	/**
	 * Leaves the category list null, so this instance has to be replaced by one built with the
	 * other constructor before any list calls getCount.
	 */
	public JingCaiAdapter(){
		
	}
	
	/**
	 * Keeps a reference to the caller's list rather than a copy, so the caller's changes show up
	 * after notifyDataSetChanged.
	 */
	public JingCaiAdapter(Context con, List<JingCai> arr, String pType, String pCode, String pLogo){
		this.context = con;
		this.inflater = LayoutInflater.from(con);
		this.tuijing = arr;
		this.providerType = pType;
		this.providerCode = pCode;
		this.providerLogo = pLogo;
	}
	
	
	@Override
	public int getCount() {
		return tuijing.size();
	}

	@Override
	public Object getItem(int pos) {
		return tuijing.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id, so ids only stay stable while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView==null) {
				viewHolder = new ViewHolder();
				// Inflates with a null parent, so the root's layout params from the XML are not
				// applied here.
				convertView = inflater.inflate(R.layout.jingcaiadapter, null);
				viewHolder.conmsg= (TextView) convertView.findViewById(R.id.title_msg);
				viewHolder.more = (TextView) convertView.findViewById(R.id.con_more);
				viewHolder.con = (GridView) convertView.findViewById(R.id.jc_content); 
				// The "more" listener reads the row index from this tag instead of capturing the
				// position, so a recycled row opens the category it currently shows.
				viewHolder.more.setTag(position);
				Log.i("jcdebug", "---> 类别索引：" + position);
				jcArray = tuijing.get(position).getJcArray();
				itemAdapter = new JingCaiItemAdapter(context, jcArray, providerType);
				viewHolder.con.setAdapter(itemAdapter);
				viewHolder.con.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
							long arg3) {
						// Looks the item up through the grid's current adapter, not the captured
						// jcArray, so cells still map to the right items after the row is rebound.
						jci = (JingCaiItem) ((JingCaiItemAdapter)arg0.getAdapter()).getItem(pos);
						Intent intent = new Intent(context, SingleActivity.class);
						intent.putExtra("zjId", jci.getId());
						intent.putExtra("zjName", jci.getName());
						intent.putExtra("zjPic", jci.getLogoUrl());
						intent.putExtra("providerCode", jci.getProviderCode());
						intent.putExtra("titleName", jci.getName());
						intent.putExtra("providerType", providerType);
						intent.putExtra("providerLogo", providerLogo);
						intent.putExtra("clumnId", jci.getId());
						context.startActivity(intent);
					}
				});
				jcInstants = tuijing.get(position);
				titleName = jcInstants.getCategoryName();
				viewHolder.conmsg.setText(titleName);
				
				viewHolder.more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.i("jcdebug", "--->JingCaiAdapter 查看更多..." + jcInstants.getId() + " " + jcInstants.getCategoryName());
						int i = (Integer) view.getTag();
						jcInstants1 = tuijing.get(i);
						Intent intent = new Intent(context, JCGridActivity.class);
						intent.putExtra("titleName", jcInstants1.getCategoryName());
						intent.putExtra("providerType", providerType);
						intent.putExtra("clumnId", jcInstants1.getId());
						intent.putExtra("providercode", providerCode);
						// Tells the grid screen to run without its share option, a flag the
						// item-click path does not send.
						intent.putExtra("noshare", true);
						context.startActivity(intent);
					}
				});
			
				convertView.setTag(viewHolder);

			}else {
				// On reuse, only the tag, grid adapter and title are refreshed; the listeners set
				// at creation stay and still resolve correctly through the tag and the grid's
				// adapter.
				viewHolder=(ViewHolder) convertView.getTag();
				viewHolder.more.setTag(position);
				jcArray = tuijing.get(position).getJcArray();
				// Builds a fresh item adapter on every bind, because each category has its own
				// item list.
				itemAdapter = new JingCaiItemAdapter(context, jcArray, providerType);
				viewHolder.con.setAdapter(itemAdapter);
				viewHolder.conmsg.setText(tuijing.get(position).getCategoryName());
			}
		return convertView;
	}
	
	/**
	 * Caches the three child views so a recycled row skips the findViewById lookups.
	 */
	private final class ViewHolder{
		public TextView conmsg;
		public GridView con;
		public TextView more;
	}

}
