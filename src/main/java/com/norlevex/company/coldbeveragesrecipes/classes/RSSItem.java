/*
 * Holds one feed entry (id, title, description, image URL, link, publication date and guid) and
 * carries it across Parcel boundaries. writeToParcel and the private Parcel constructor share one
 * field order: the int id, then title, description, imgurl, link, pubdate and guid as strings.
 * Equality rests on the title alone, and hashCode returns one constant for every item, so hashing
 * stays consistent with equals.
 */
package com.norlevex.company.coldbeveragesrecipes.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class RSSItem implements Parcelable {

	/**
	 * These fields have package access, so code in the same package can set them directly without
	 * going through the setters.
	 */
	int _id;
	String _title;
	String _description;
    String _imgurl;
	String _link;
	String _pubdate;
	String _guid; 





public String getGuid() {
		return _guid;
	}

	public void setGuid(String _guid) {
		this._guid = _guid;
	}

	public RSSItem() {

	}

	/**
	 * Must read the fields in the order writeToParcel writes them, guid last.
	 */
	private RSSItem(Parcel in) {
		_id = in.readInt();
		_title = in.readString();
		_description = in.readString();
        _imgurl = in.readString();
		 _link  = in.readString();
		 _pubdate = in.readString();
		 _guid = in.readString();	
		

	}


	public void set_id(int iID) {

		this._id = iID;
	}

	public void setTitle(String title) {

		this._title = title;
	}

	public void setDescription(String description) {

		this._description = description;
	}
	public void set_imgurl(String url) {

		this._imgurl = url;
	}

	public void setLink(String link) {

		this._link = link;
	}

	public void setPubdate(String pubDate) {

		this._pubdate = pubDate;
	}

	public int getID() {
		return this._id;
	}

	public String getTitle() {
		return this._title;
	}

	public String getDescription() {
		return this._description;
	}
	public String get_imgurl() {
		return this._imgurl;
	}

	public String getLink() {
		return this._link;
	}

	public String getPubdate() {
		return this._pubdate;
	}

	/**
	 * Leaves out pubdate and guid, so two items can print alike while differing in those fields.
	 */
	@Override
	public String toString() {
	return "RSSItem [_id=" + _id + ",  _title=" + _title
				+ ", _description=" + _description + ", _imgurl=" + _imgurl + ", _link=" + _link + "]";
	}

	/**
	 * Always yields 31 (31 * 1), whatever the fields hold. Equal titles therefore get equal
	 * hashes, but every item falls into the same hash bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RSSItem other = (RSSItem) obj;
		// Null-safe title comparison: two items that both have a null title are equal, and id,
		// link and guid play no part.
		if (this._title == null ? other._title != null : !this._title.equals(other._title))
			return false;
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeInt(getID());
		parcel.writeString(getTitle());
		parcel.writeString(getDescription());
        parcel.writeString(get_imgurl());
		parcel.writeString(getLink());
		parcel.writeString(getPubdate());
		parcel.writeString(getGuid());

	}

		public static final Parcelable.Creator<RSSItem> CREATOR = new Parcelable.Creator<RSSItem>() {
		public RSSItem createFromParcel(Parcel in) {
			return new RSSItem(in);
		}

		public RSSItem[] newArray(int size) {
			return new RSSItem[size];
		}
	};

}
