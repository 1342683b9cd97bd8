/*
 * Binds InterestLableMode entries to rows of R.layout.interest_lable_item, showing each tag name
 * and an icon for its state. A tagId of "-1" shows the add icon and any other value shows the
 * check icon. The owning screen therefore flips a row's icon by changing tagId and calling
 * notifyDataSetChanged. The adapter keeps the caller's list reference, so the caller's later
 * changes to that list appear on refresh.
 */
package com.dravovel.hfyt.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.InterestLableMode;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<InterestLableMode> list = new ArrayList<InterestLableMode>();
	/**
	 * Kept as a field but reassigned on every getView call, so it only refers to the row being
	 * bound at that moment.
	 */
	private ViewHolder viewHolder = null;
	private String cloumnId;

	public InterestAdapter(Context cxt, List<InterestLableMode> list) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.interest_lable_item,
					null);
			viewHolder.interestNameTxt = (TextView) convertView
					.findViewById(R.id.interest_lable_name_txt);
			viewHolder.chooseBtn = (ImageView) convertView
					.findViewById(R.id.interest_choose_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.interestNameTxt.setText(list.get(position).getBname());
		
		// A null tagId falls through to the check icon, because "-1".equals(null) is false.
		if("-1".equals(list.get(position).getTagId())){
			viewHolder.chooseBtn.setImageResource(R.drawable.dingyue_add_style);
		}else{
			viewHolder.chooseBtn.setImageResource(R.drawable.duihao_style);
		}

		return convertView;
	}

	private final class ViewHolder {
		public TextView interestNameTxt;
		public ImageView chooseBtn;

	}

	public interface ChooseClick {
		/**
		 * 兴趣标签选择状态变化
		 * 
		 * @param index
		 *            对应标签数据索引；
		 * @param select
		 *            标签状态，true-选中状态，false-取消状态；
		 */
		public void onChooseClick(int index, boolean select);
	}

	public String getCloumnId() {
		return cloumnId;
	}

	public void setCloumnId(String cloumnId) {
		this.cloumnId = cloumnId;
	}
}
