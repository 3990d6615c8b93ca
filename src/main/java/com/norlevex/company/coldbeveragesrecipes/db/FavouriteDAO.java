/*
 * Stores favourites in tbl_FAVLIST, a five-column table (id, web_name, web_url, web_imgpath,
 * web_mode) with no idref, using the database handle inherited from EmployeeDBDAO. No write here
 * opens a transaction, and no reader catches exceptions, so a failure reaches the caller once the
 * cursor is closed. The class also holds one FavouriteAdapter reference that callers set and read
 * back; nothing else in the class uses it.
 */
package com.norlevex.company.coldbeveragesrecipes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norlevex.company.coldbeveragesrecipes.adapter.FavouriteAdapter;
import com.norlevex.company.coldbeveragesrecipes.classes.Favourites;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FavouriteDAO extends EmployeeDBDAO {

	private static final String WHERE_ID_EQUALS = "id =?";
	private static final SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);
	private FavouriteAdapter favAdapterlist;

	public FavouriteDAO(Context context) {
		super(context);
	}

	public void setFavAdapter(FavouriteAdapter adapter) {
		favAdapterlist = adapter;
	}

	public FavouriteAdapter getFavAdapter() {
		return favAdapterlist;
	}

	/**
	 * Takes the id from the Favourites object. Returns the new row ID, or -1 on failure.
	 */
	public long save(Favourites employee) {
		ContentValues values = new ContentValues();
		values.put("id", employee.getId());
		values.put("web_name", employee.getName());

		Log.d("dob", "" + employee.getWebURL());
		values.put("web_url", employee.getWebURL());
		values.put("web_imgpath", employee.getImgPath());
		values.put("web_mode",
				employee.getWebDataMode());

		return database.insert("tbl_FAVLIST", null, values);
	}

	/**
	 * Changes the name, URL, image path and mode of the row with employee.getId() and keeps its
	 * id. Returns the number of rows changed, which is 0 if no row matched.
	 */
	public long update(Favourites employee) {
		ContentValues values = new ContentValues();
		values.put("web_name", employee.getName());
		values.put("web_url", employee.getWebURL());
		values.put("web_imgpath", employee.getImgPath());
		values.put("web_mode",
				employee.getWebDataMode());

		long updateResult = database.update("tbl_FAVLIST",
				values, WHERE_ID_EQUALS,
				new String[] { String.valueOf(employee.getId()) });
		Log.d("Update Result:", "=" + updateResult);
		return updateResult;
	}

	/**
	 * Same insert as the one-argument save, but the key comes from fromid instead of
	 * employee.getId().
	 */
	public long save(Favourites employee, int fromid) {
		ContentValues values = new ContentValues();
		values.put("id", fromid);
		values.put("web_name", employee.getName());

		Log.d("dob", "" + employee.getWebURL());
		values.put("web_url", employee.getWebURL());
		values.put("web_imgpath", employee.getImgPath());
		values.put("web_mode",
				employee.getWebDataMode());

		return database.insert("tbl_FAVLIST", null, values);
	}

	/**
	 * Finds the row by employee.getId() and rewrites its id to fromid. For example, getId() 3 with
	 * fromid 7 leaves that row at id 7.
	 */
	public long update(Favourites employee, int fromid) {
		ContentValues values = new ContentValues();
		values.put("id", fromid);
		values.put("web_name", employee.getName());
		values.put("web_url", employee.getWebURL());
		values.put("web_imgpath", employee.getImgPath());
		values.put("web_mode",
				employee.getWebDataMode());
		long updateResult = database.update("tbl_FAVLIST",
				values, WHERE_ID_EQUALS,
				new String[] { String.valueOf(employee.getId()) });
		Log.d("Update Result:", "=" + updateResult);
		return updateResult;
	}

	/**
	 * Returns the number of rows removed, which is 0 when the id is absent.
	 */
	public int delete(Favourites employee) {
		return database.delete("tbl_FAVLIST", WHERE_ID_EQUALS,
				new String[] { "" + employee.getId() });
	}

	/**
	 * Loads every row through getEmployees and returns the list size.
	 */
	public int getTableCount() {

		ArrayList<Favourites> countlist = getEmployees();
		if (countlist.size() == 0)
			return 0;
		else
			return countlist.size();

	}

	/**
	 * Returns rows in ascending id order, as an empty list rather than null when the table has no
	 * rows.
	 */
	public ArrayList<Favourites> getEmployees() {
		ArrayList<Favourites> employees = new ArrayList<Favourites>();
		Cursor cursor = null;
		String sOrderBy = "id";
		try {
			cursor = database.query("tbl_FAVLIST", new String[] {
					"id",
					"web_name",
					"web_url",
					"web_imgpath",
					"web_mode" }, null, null, null,
					null, sOrderBy);

			while (cursor.moveToNext()) {
				Favourites employee = new Favourites();

				employee.setId(cursor.getInt(0));
				employee.setName(cursor.getString(1));

				employee.setWebURL(cursor.getString(2));

				employee.setImgPath(cursor.getString(3));

				employee.setWebDataMode(cursor.getString(4));

				employees.add(employee);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return employees;
	}

	/**
	 * Returns true when at least one row's web_name exactly equals sTitle. A null title becomes
	 * the string "null" through concatenation, so it matches only a row with that exact name.
	 */
	public boolean IsExistsInFav(String sTitle) {
		boolean bResult = false;

		Cursor cursor = null;

		String sQuery = "SELECT * FROM tbl_FAVLIST WHERE web_name = ?";
		try {
			cursor = database.rawQuery(sQuery, new String[] { "" + sTitle });
			int iCount = cursor.getCount();
			if (iCount == 0) {
				bResult = false;
			} else {
				bResult = true;

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bResult;
	}

	/**
	 * Returns the first row with that id, or null if none exists.
	 */
	public Favourites getEmployee(long id) {
		Favourites employee = null;
		Cursor cursor = null;
		String CONTROL_QUERY = "SELECT * FROM tbl_FAVLIST WHERE id = ?";

		try {
			cursor = database.rawQuery(CONTROL_QUERY, new String[] { "" + id });
			if (cursor.moveToNext()) {
				employee = new Favourites();
				employee.setId(cursor.getInt(0));
				employee.setName(cursor.getString(1));
				employee.setWebURL(cursor.getString(2));
				employee.setImgPath(cursor.getString(3));
				employee.setWebDataMode(cursor.getString(4));

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return employee;
	}

}
