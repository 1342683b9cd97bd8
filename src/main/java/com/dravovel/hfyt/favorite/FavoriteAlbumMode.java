package com.dravovel.hfyt.favorite;

public class FavoriteAlbumMode {

	private String columnName;
	private String pic;
	private boolean select;

	public String getColumnName() {
		return columnName;
	}

	public String getPic() {
		return pic;
	}

	public boolean isSelect() {
		return select;
	}
}
