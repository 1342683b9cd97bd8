/*
 * Replacement for RecyclerView v7's LinearLayoutManager (the support library is not served): says whether a
 * RecyclerView shows its items in a row or a column, keeps which item comes first and how far it stands from
 * the start, and finds the items on show.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	final int orientation;
	RecyclerView recyclerView;
	/** the first item on show, and where its leading edge stands from the start of the list area */
	int firstPosition;
	int firstOffset;

	/** Items run from the start of the list (the callers ask for no reversed layout). */
	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		this.orientation = orientation;
	}

	public void scrollToPosition(int position) {
		scrollToPositionWithOffset(position, 0);
	}

	public void scrollToPositionWithOffset(int position, int offset) {
		firstPosition = position;
		firstOffset = offset;
		if (recyclerView != null) {
			recyclerView.relayout();
		}
	}

	public int findFirstVisibleItemPosition() {
		if (recyclerView == null || recyclerView.shown.isEmpty()) {
			return RecyclerView.NO_POSITION;
		}
		return recyclerView.shown.get(0).position;
	}

	public int findLastVisibleItemPosition() {
		if (recyclerView == null || recyclerView.shown.isEmpty()) {
			return RecyclerView.NO_POSITION;
		}
		return recyclerView.shown.get(recyclerView.shown.size() - 1).position;
	}

	public View findViewByPosition(int position) {
		if (recyclerView != null) {
			for (RecyclerView.ViewHolder h : recyclerView.shown) {
				if (h.position == position) {
					return h.itemView;
				}
			}
		}
		return null;
	}
}
