/*
 * Replacement for RecyclerView v7's RecyclerView (the support library is not served): a ViewGroup that shows
 * its items in a row or a column as its LinearLayoutManager says, making and binding a view only for the
 * items that are on show (through its Adapter) and reusing the views that scroll out. It scrolls by
 * dragging and by scrollBy, and tells its OnScrollListener.
 */
package android.support.v7.widget;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

public class RecyclerView extends ViewGroup {

	public static final int NO_POSITION = -1;
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;

	private LinearLayoutManager layoutManager;
	private Adapter adapter;
	private OnScrollListener scrollListener;
	private int scrollState = SCROLL_STATE_IDLE;
	/** holders of the items on show, in the order of their positions */
	final ArrayList<ViewHolder> shown = new ArrayList<ViewHolder>();
	/** holders whose items went out of sight, to be bound again */
	private final ArrayList<ViewHolder> spare = new ArrayList<ViewHolder>();
	private final int touchSlop;
	private float downTouch;
	private float lastTouch;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLayoutManager(LinearLayoutManager layout) {
		if (layoutManager != null) {
			layoutManager.recyclerView = null;
		}
		layoutManager = layout;
		layout.recyclerView = this;
		dataChanged();
	}

	public LinearLayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.recyclerView = null;
		}
		// views made by another adapter are not reused
		removeAllViews();
		shown.clear();
		spare.clear();
		this.adapter = adapter;
		if (adapter != null) {
			adapter.recyclerView = this;
		}
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public int getScrollState() {
		return scrollState;
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	private boolean isHorizontal() {
		return layoutManager != null && layoutManager.orientation == LinearLayoutManager.HORIZONTAL;
	}

	/** Moves the items along the list by x (in a row) or y (in a column) pixels. */
	@Override
	public void scrollBy(int x, int y) {
		boolean horizontal = isHorizontal();
		int delta = horizontal ? x : y;
		if (layoutManager == null || shown.isEmpty() || delta == 0) {
			return;
		}
		ViewHolder mark = shown.get(0);
		int markPosition = mark.position;
		int markStart = mark.start;
		layoutManager.firstOffset -= delta;
		relayout();
		int moved = delta;
		for (ViewHolder h : shown) {
			if (h.position == markPosition) {
				moved = markStart - h.start;
			}
		}
		if (moved != 0 && scrollListener != null) {
			scrollListener.onScrolled(this, horizontal ? moved : 0, horizontal ? 0 : moved);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float at = isHorizontal() ? ev.getX() : ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downTouch = at;
			lastTouch = at;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(at - downTouch) > touchSlop) {
				startDrag(at);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setScrollState(SCROLL_STATE_IDLE);
			break;
		}
		return scrollState == SCROLL_STATE_DRAGGING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float at = isHorizontal() ? ev.getX() : ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downTouch = at;
			lastTouch = at;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollState != SCROLL_STATE_DRAGGING) {
				if (Math.abs(at - downTouch) <= touchSlop) {
					break;
				}
				startDrag(at);
			}
			int delta = (int) (lastTouch - at);
			if (delta != 0) {
				lastTouch -= delta;
				scrollBy(isHorizontal() ? delta : 0, isHorizontal() ? 0 : delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setScrollState(SCROLL_STATE_IDLE);
			break;
		}
		return true;
	}

	private void startDrag(float at) {
		lastTouch = at;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	/** The items changed: every item on show is bound again. */
	void dataChanged() {
		for (ViewHolder h : shown) {
			removeViewInLayout(h.itemView);
			spare.add(h);
		}
		shown.clear();
		relayout();
		requestLayout();
	}

	/** Lays the items out again at once in the present size (after a scroll, a jump or new data). */
	void relayout() {
		if (getWidth() == 0 && getHeight() == 0) {
			requestLayout();
			return;
		}
		fill(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		place();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int across = fill(widthSpec, heightSpec);
		if (isHorizontal()) {
			setMeasuredDimension(MeasureSpec.getSize(widthSpec),
					resolveSize(across + getPaddingTop() + getPaddingBottom(), heightSpec));
		} else {
			setMeasuredDimension(resolveSize(across + getPaddingLeft() + getPaddingRight(), widthSpec),
					MeasureSpec.getSize(heightSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place();
	}

	/**
	 * Binds and measures the items that fill a list of these measure specs, from the layout manager's first
	 * position and offset; returns the largest item across the list.
	 */
	private int fill(int widthSpec, int heightSpec) {
		boolean horizontal = isHorizontal();
		int count = (adapter == null || layoutManager == null) ? 0 : adapter.getItemCount();
		int extent = horizontal ? MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight()
				: MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
		HashMap<Integer, ViewHolder> ready = new HashMap<Integer, ViewHolder>();
		for (ViewHolder h : shown) {
			measureItem(h.itemView, widthSpec, heightSpec);
			ready.put(h.position, h);
		}
		ArrayList<ViewHolder> placed = new ArrayList<ViewHolder>();
		int across = 0;
		if (count > 0 && extent > 0) {
			LinearLayoutManager lm = layoutManager;
			for (int round = 0; round < 2; round++) {
				lm.firstPosition = Math.max(0, Math.min(lm.firstPosition, count - 1));
				// bring in the items before the first while there is room before it
				while (lm.firstOffset > 0 && lm.firstPosition > 0) {
					lm.firstPosition--;
					lm.firstOffset -= length(holder(lm.firstPosition, ready, widthSpec, heightSpec));
				}
				if (lm.firstPosition == 0 && lm.firstOffset > 0) {
					lm.firstOffset = 0;
				}
				// leave out the items that are wholly before the start
				while (lm.firstPosition < count - 1) {
					int length = length(holder(lm.firstPosition, ready, widthSpec, heightSpec));
					if (lm.firstOffset + length > 0) {
						break;
					}
					lm.firstOffset += length;
					lm.firstPosition++;
				}
				placed.clear();
				across = 0;
				int start = lm.firstOffset;
				int position = lm.firstPosition;
				while (position < count && start < extent) {
					ViewHolder h = holder(position, ready, widthSpec, heightSpec);
					h.start = start;
					start += length(h);
					across = Math.max(across, horizontal ? h.itemView.getMeasuredHeight() + margins(h, false)
							: h.itemView.getMeasuredWidth() + margins(h, true));
					placed.add(h);
					position++;
				}
				// at the end of the list no room is left after the last item
				if (position < count || start >= extent || (lm.firstPosition == 0 && lm.firstOffset == 0)) {
					break;
				}
				lm.firstOffset += extent - start;
			}
		}
		for (ViewHolder h : ready.values()) {
			if (!placed.contains(h)) {
				removeViewInLayout(h.itemView);
				h.position = NO_POSITION;
				spare.add(h);
			}
		}
		shown.clear();
		shown.addAll(placed);
		return across;
	}

	/** The holder of the item at this position, made or reused and bound when it is not on show yet. */
	@SuppressWarnings("unchecked")
	private ViewHolder holder(int position, HashMap<Integer, ViewHolder> ready, int widthSpec, int heightSpec) {
		ViewHolder h = ready.get(position);
		if (h != null) {
			return h;
		}
		if (spare.isEmpty()) {
			h = adapter.onCreateViewHolder(this, 0);
		} else {
			h = spare.remove(spare.size() - 1);
		}
		h.position = position;
		adapter.onBindViewHolder(h, position);
		ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
		if (!checkLayoutParams(lp)) {
			lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
		}
		addViewInLayout(h.itemView, -1, lp, true);
		measureItem(h.itemView, widthSpec, heightSpec);
		ready.put(position, h);
		return h;
	}

	private void measureItem(View v, int widthSpec, int heightSpec) {
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		int hPad = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin;
		int vPad = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
		if (isHorizontal()) {
			v.measure(lengthSpec(lp.width, MeasureSpec.getSize(widthSpec) - hPad),
					getChildMeasureSpec(heightSpec, vPad, lp.height));
		} else {
			v.measure(getChildMeasureSpec(widthSpec, hPad, lp.width),
					lengthSpec(lp.height, MeasureSpec.getSize(heightSpec) - vPad));
		}
	}

	/** Along the list an item is as long as it asks, as the list for MATCH_PARENT, or as its content. */
	private static int lengthSpec(int asked, int room) {
		if (asked >= 0) {
			return MeasureSpec.makeMeasureSpec(asked, MeasureSpec.EXACTLY);
		}
		if (asked == LayoutParams.MATCH_PARENT) {
			return MeasureSpec.makeMeasureSpec(Math.max(0, room), MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private static int margins(ViewHolder h, boolean horizontal) {
		LayoutParams lp = (LayoutParams) h.itemView.getLayoutParams();
		return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
	}

	/** The room an item takes along the list (at least a pixel, so that a list of empty items ends). */
	private int length(ViewHolder h) {
		boolean horizontal = isHorizontal();
		int size = horizontal ? h.itemView.getMeasuredWidth() : h.itemView.getMeasuredHeight();
		return Math.max(1, size + margins(h, horizontal));
	}

	private void place() {
		boolean horizontal = isHorizontal();
		for (ViewHolder h : shown) {
			View v = h.itemView;
			LayoutParams lp = (LayoutParams) v.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin + (horizontal ? h.start : 0);
			int top = getPaddingTop() + lp.topMargin + (horizontal ? 0 : h.start);
			v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/** Makes a view per item and binds the item's data to it. */
	public static abstract class Adapter<VH extends ViewHolder> {
		RecyclerView recyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyDataSetChanged() {
			if (recyclerView != null) {
				recyclerView.dataChanged();
			}
		}
	}

	/** An item's view and the position it is bound to. */
	public static abstract class ViewHolder {
		public final View itemView;
		int position = NO_POSITION;
		/** where the item starts along the list, from the start of the list area */
		int start;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/** Told when dragging starts or stops and when the items move. */
	public static abstract class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}
}
