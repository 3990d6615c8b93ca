package com.norlevex.company.coldbeveragesrecipes.classes;

/**
 * Favourite entry stored in tbl_FAVLIST: an AllList entry without idref.
 */
public class Favourites {

	private int id;
	private String webName;
	private String webUrl;
	private String webImgpath = null;
	private String webDataMode = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return webName;
	}

	public void setName(String name) {
		this.webName = name;
	}

	public String getWebURL() {
		return webUrl;
	}

	public void setWebURL(String weburl) {
		this.webUrl = weburl;
	}

	public String getImgPath() {
		return webImgpath;
	}

	public void setImgPath(String imgpath) {
		this.webImgpath = imgpath;
	}

	public String getWebDataMode() {
		return this.webDataMode;
	}

	public void setWebDataMode(String sDatamode) {
		this.webDataMode = sDatamode;
	}
}
