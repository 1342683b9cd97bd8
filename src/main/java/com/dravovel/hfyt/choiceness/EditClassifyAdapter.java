/*
 * Lays out the category editor as one list: shown categories first, then one divider row, then the
 * hidden categories. It holds the same two lists as EditClassifyActivity and reads its edit mode
 * through getbEdit to show or hide the delete, move and add controls. Delete and add taps go to
 * the AddOrDeleteClick listener with an index into the matching list. update moves an entry within
 * the shown list.
 */
package com.dravovel.hfyt.choiceness;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.ArrayList;

public class EditClassifyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * This is the activity's own list, not a copy, so the activity's changes appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<String> allType;
	ArrayList<String> moreType;
	EditClassifyActivity editClassifyActivity;
	AddOrDeleteClick addOrDeleteClick;

	public EditClassifyAdapter(EditClassifyActivity editClassifyActivity,ArrayList<String> allType, ArrayList<String> moreType) {
		super();
		this.editClassifyActivity = editClassifyActivity;
		inflater = LayoutInflater.from(editClassifyActivity);
		this.allType = allType;
		this.moreType = moreType;
	}

	/**
	 * Moves the entry at start to index down in the shown list. With ["A","B","C"], update(0, 2)
	 * removes A and then inserts it at 2, giving ["B","C","A"]. Indexes at or past the shown
	 * count, such as the divider row, are ignored.
	 */
	public void update(int start, int down) {// 移动
		if (start >= allType.size() || down >= allType.size())
			return;
		String moveSong = allType.get(start);
		allType.remove(start);
		allType.add(down, moveSong);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts the shown rows, plus one divider, plus the hidden rows: 3 shown and 2 hidden give
		// 6.
		return allType.size() + 1 + moreType.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns type 0 for shown rows, 1 for the divider and 2 for hidden rows, matching the
		// three types declared above.
		return position < allType.size() ? 0 : (position == allType.size() ? 1: 2);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View curView = null;
		if (position < allType.size()) {
			curView = inflater.inflate(R.layout.edit_classify_top_item, parent,false);
			View edit_classify_top_delete = curView.findViewById(R.id.edit_classify_top_delete);
			TextView edit_classify_top_text = (TextView) curView.findViewById(R.id.edit_classify_top_text);
			View edit_classify_top_move = curView.findViewById(R.id.edit_classify_top_move);
			edit_classify_top_text.setText(allType.get(position));
			if (editClassifyActivity.getbEdit()) {// 编辑状态
				edit_classify_top_delete.setVisibility(View.VISIBLE);
				edit_classify_top_move.setVisibility(View.VISIBLE);
			}else{// 非编辑状态
				edit_classify_top_delete.setVisibility(View.GONE);
				edit_classify_top_move.setVisibility(View.GONE);
			}
			edit_classify_top_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index equals the position, because shown categories start at row 0. The
					// listener must be set before any row is tapped.
					addOrDeleteClick.onClick(true, position);
				}
			});
		} else if (position == allType.size()) {
			curView = inflater.inflate(R.layout.edit_classify_textview,parent, false);
			View edit_classify_no_moretext = curView.findViewById(R.id.edit_classify_no_moretext);
			View edit_classify_topline = curView.findViewById(R.id.edit_classify_topline);
			// With no hidden categories, the divider shows a placeholder text instead of its top
			// line.
			if(moreType.size()==0){
				edit_classify_no_moretext.setVisibility(View.VISIBLE);
				edit_classify_topline.setVisibility(View.GONE);
			}else{
				edit_classify_no_moretext.setVisibility(View.GONE);
				edit_classify_topline.setVisibility(View.VISIBLE);
			}
		} else {// 更多分类
			curView = inflater.inflate(R.layout.edit_classify_buttom_item,parent, false);
			View edit_classify_buttom_add = curView.findViewById(R.id.edit_classify_buttom_add);
			TextView edit_classify_buttom_text = (TextView) curView.findViewById(R.id.edit_classify_buttom_text);
			// Hidden rows start one past the divider, so with 3 shown categories position 4 is
			// hidden index 0.
			edit_classify_buttom_text.setText(moreType.get(position- allType.size() - 1));
			if (editClassifyActivity.getbEdit()) {
				edit_classify_buttom_add.setVisibility(View.VISIBLE);
			}else{
				edit_classify_buttom_add.setVisibility(View.GONE);
			}
			edit_classify_buttom_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addOrDeleteClick.onClick(false, position- allType.size() - 1);
				}
			});
		}
		return curView;
	}
	public AddOrDeleteClick getAddOrDeleteClick() {
		return addOrDeleteClick;
	}
	public void setAddOrDeleteClick(AddOrDeleteClick addOrDeleteClick) {
		this.addOrDeleteClick = addOrDeleteClick;
	}
	public interface AddOrDeleteClick{
		void onClick(boolean bTop,int index);
	}
}
