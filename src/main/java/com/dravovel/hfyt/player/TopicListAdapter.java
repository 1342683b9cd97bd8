/*
 * Adapter that shows at most the first three LiveObject titles, one topic_list row each, and hides
 * the divider image on the first row.
 */
package com.dravovel.hfyt.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
	// 全局上下文环境
	private Context context;
	// 从list的用来承载数据的容器
	private List<LiveObject> tlist = new ArrayList<LiveObject>();
	// 声明LayoutInflater
	private LayoutInflater layoutInflater;

private int len;
	/**
	 * 构造方法
	 */
	public TopicListAdapter(Context context, List<LiveObject> tlist) {
		this.context = context;
		this.tlist = tlist;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Caps the row count at three: a list of 5 gives 3, a list of 2 gives 2, and an empty list
		// gives 0.
		if(tlist.size() <=3 ){
			len= tlist.size()  ;
		}else{
			len = 3;
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the LiveObject at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row; a recycled row is rebound below, so
			// both the text and the divider visibility are set on every call.
			convertView = layoutInflater.inflate(R.layout.topic_list, null);
		}
		TextView topic_text = (TextView) convertView.findViewById(R.id.topic_text);
		topic_text.setText(tlist.get(position).getTitle());

		ImageView lines = (ImageView) convertView.findViewById(R.id.lines);
		if (position ==0){
			lines.setVisibility(View.GONE);
		}else {
			lines.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

}
