package com.dravovel.hfyt.choiceness;

import com.dravovel.hfyt.classifycontent.AlbumMode;
import java.util.List;

public class ChoicenessTypeMode {

	private String id;
	private String name;
	private String latout;
	private String type;
	private String categoryId;
	private String channeled;
	private List<AlbumMode> albumlist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatout() {
		return latout;
	}

	public void setLatout(String latout) {
		this.latout = latout;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getChanneled() {
		return channeled;
	}

	public List<AlbumMode> getAlbumlist() {
		return albumlist;
	}

	public void setAlbumlist(List<AlbumMode> albumlist) {
		this.albumlist = albumlist;
	}
}
