package com.dravovel.hfyt.timingplay;

public class TimingPlayItem {

	private String id;
	private String itemName;
	private String itemLogo;
	private String time;
	private String type;
	private String columnId;
	private String specialId;
	private String supplierId;
	private boolean isSelect;

	public String getId() {
		return id;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemLogo() {
		return itemLogo;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getSpecialId() {
		return specialId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
