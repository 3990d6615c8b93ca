/*
 * Holds one web entry (id, name, URL, image path, data mode and a reference id) as a Parcelable
 * value object whose identity is its id alone. writeToParcel and the private Parcel constructor
 * must keep the same field order: the int id, four strings, then the int idref. IsPageViewed is
 * never written to the parcel, so a copy rebuilt through CREATOR always has it false.
 */
package com.norlevex.company.coldbeveragesrecipes.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class AllList  implements Parcelable {

	private int idref;
	private int id;
	private String webName;
	private String webUrl;
	private String webImgpath = null;
	private String webDataMode = null;
	private boolean IsPageViewed = false;

	public AllList() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing either side alone shifts values
	 * into the wrong fields.
	 */
	private AllList(Parcel in) {
		id = in.readInt();
		webName = in.readString();
		webUrl = in.readString();
		webImgpath = in.readString();
		webDataMode = in.readString();
		idref = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeInt(getId());
		parcel.writeString(getName());
		parcel.writeString(getWebURL());
		parcel.writeString(getImgPath());
		parcel.writeString(getWebDataMode());
		parcel.writeInt(getIdRef());
	}

	public void setIdRef(int idreff) {
		this.idref = idreff;
	}

	public int getIdRef() {
		return this.idref;
	}

	public String getWebDataMode() {
		return this.webDataMode;
	}

	public void setWebDataMode(String sDatamode) {
		this.webDataMode = sDatamode;
	}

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

	@Override
	public String toString() {
		return "AllList [id=" + id + ", webname=" + webName + ", weburl="
				+ webUrl + ", path=" + webImgpath + ", webDataMode = " + webDataMode + "]";
	}

	/**
	 * Hashes only id, to match equals; for example, id 7 gives 31 * 1 + 7 = 38.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	/**
	 * Only id is compared, so two entries with the same id but different names or URLs count as
	 * duplicates in sets and maps. The exact-class check means a subclass instance never equals a
	 * plain AllList.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AllList other = (AllList) obj;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * Lets Android rebuild an AllList from a Parcel via the private constructor, for example when
	 * it is passed in an Intent or a Bundle.
	 */
	public static final Parcelable.Creator<AllList> CREATOR = new Parcelable.Creator<AllList>() {
		public AllList createFromParcel(Parcel in) {
			return new AllList(in);
		}

		public AllList[] newArray(int size) {
			return new AllList[size];
		}
	};

}
