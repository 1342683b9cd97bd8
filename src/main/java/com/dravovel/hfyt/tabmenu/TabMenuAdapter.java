/*
 * Lists tab categories, each row holding a title, a "more" link and a nested GridView of that
 * category's items. getView builds and wires a row only when it inflates a new view. The grid gets
 * its own TabMenuItemAdapter, a tap on a grid item opens ZhuanJiActivity for that item, and the
 * "more" link opens MusicListActivity for the row's column. The fields jcArray, jcInstants,
 * itemAdapter and jci are overwritten by whichever row or tap was handled last, so the listeners
 * read what they need from the view's tag or from the grid's own adapter.
 */
package com.dravovel.hfyt.tabmenu;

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
import com.dravovel.hfyt.mode.TabContent;
import com.dravovel.hfyt.mode.TabContentItem;
import com.dravovel.hfyt.musiclist.MusicListActivity;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.util.List;

public class TabMenuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TabContent> tuijing;
	private String providerType;
	private String providerCode;
	private String providerLogo;

	private TabContentItem jci;
	private List<TabContentItem> jcArray;
	private TabContent jcInstants;
	private String titleName;
	private TabContent jcInstants1;
	private TabMenuItemAdapter itemAdapter;
	/**
	 * Leaves tuijing and context null; getCount and getView depend on the five-argument
	 * constructor.
	 */
	public TabMenuAdapter() {
		
	}
    public TabMenuAdapter(Context ctx,List<TabContent> tuijing,String providerType,String providerCode,String providerLogo) {
		this.context=ctx;
		inflater=LayoutInflater.from(ctx);
		this.tuijing=tuijing;
		this.providerType=providerType;
		this.providerCode=providerCode;
		this.providerLogo=providerLogo;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tab_menu_adapter, null);
			viewHolder.conmsg=(TextView) convertView.findViewById(R.id.tm_title_msg);
			viewHolder.more=(TextView)convertView.findViewById(R.id.tm_con_more);
			viewHolder.con=(GridView) convertView.findViewById(R.id.tm_content);
			// Storing the row position in the tag lets the "more" listener find its column without
			// the shared fields.
			viewHolder.more.setTag(position);
			
			Log.i("tabdev", "---> 类别索引："+position);
			jcArray = tuijing.get(position).getaTypeList();
				itemAdapter = new TabMenuItemAdapter(
						context, jcArray, providerType);
				viewHolder.con.setAdapter(itemAdapter);
				viewHolder.con.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> gridParent, View itemView,
							int pos, long id) {
						// The item is taken from the tapped grid's own adapter, because the
						// itemAdapter field holds whichever row was built last.
						jci=(TabContentItem) ((TabMenuItemAdapter)gridParent.getAdapter()).getItem(pos);
						Intent intent = new Intent(context,
								ZhuanJiActivity.class);
						intent.putExtra("fromtab",true);
						intent.putExtra(
								"atypeId",
								jci.getAtypeId()
								);
						intent.putExtra("firstin", true);
						// Every grid tap sends the same fixed provider extras; only atypeId and
						// titleName vary per item.
						intent.putExtra("providerType", "1");
						intent.putExtra("providerCode", "-2");
						intent.putExtra("providerLogo", "");
						intent.putExtra("titleName",
								jci.getAtypeName());
						intent.putExtra("noshare", true);
						intent.putExtra("isTab", true);
						context.startActivity(intent);
					}
				});
			jcInstants = tuijing.get(position);
			titleName = jcInstants.getColumnName();
			viewHolder.conmsg.setText(titleName);
			viewHolder.more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// This log reads jcInstants, which holds the last row bound, while the intent
					// below uses the index from the tag.
					Log.i("tabdev", "--->Tab 查看更多..."+jcInstants.getColumnId()+" "+jcInstants.getColumnName());
					// The tag always holds an Integer here because it is set to the position when
					// the row is inflated.
					int columnIndex=(Integer) view.getTag();
					jcInstants1= tuijing.get(columnIndex);
					Intent intent = new Intent(context,
							MusicListActivity.class);
					intent.putExtra("fromtab",true);
					intent.putExtra(
							"tabColumnId",
							jcInstants1.getColumnId()
							);
					intent.putExtra("titleName",
							jcInstants1.getColumnName());
					intent.putExtra("providerType","-2");
					intent.putExtra("providerCode","-2");
					intent.putExtra("providerLogo","");
					intent.putExtra("clumnId", "-2");
					intent.putExtra("noshare", true);
					context.startActivity(intent);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			// This branch only fetches the cached holder; the title, grid and listeners are not
			// set again here.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

 private final class ViewHolder {
	TextView conmsg;
	TextView more;
	GridView con;
}

}
