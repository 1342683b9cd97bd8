package com.dravovel.hfyt.choiceness;

public class ChoicenessHistoryMode {

	private String columnName;
	private String pic;

	public String getColumnName() {
		return columnName;
	}

	public String getPic() {
		return pic;
	}
}
