/*
 * Replacement for Umeng social's UMWeb (Umeng social is not served): a web page to share, with its title,
 * picture and description.
 */
package com.umeng.socialize.media;

public class UMWeb {

	private final String url;
	private String title;
	private UMImage thumb;
	private String description;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The page as the platform shows it: title, description and link. */
	@Override
	public String toString() {
		return title + " | " + description + " | " + url;
	}
}
