package com.dravovel.hfyt.view;

/**
 * Adapter which uses array of some objects as a time items source. Items are
 * shown using their toString() value.
 */
public class ArrayTimeAdapter<T> implements TimeAdapter {
	/**
	 * Stored as is and returned by getMaximumLength. No other shown code reads it.
	 */
	public static final int DEFAULT_LENGTH = -1;

	// values array
	private T[] items;

	// length
	private int length;

	/**
	 * Contructor
	 */
	public ArrayTimeAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * Contructor
	 */
	public ArrayTimeAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null instead of throwing. A null element still throws on
		// toString().
		return index >= 0 && index < items.length ? items[index].toString()
				: null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	public int getMaximumLength() {
		return length;
	}
}
