/*
 * Stores RSS items in tbl_RSSLIST, with the columns id, title, description, imgurl and link,
 * through the database handle inherited from EmployeeDBDAO. Items can be read as a full list, or
 * one at a time by title or by id. No method opens a transaction or catches exceptions, so errors
 * reach the caller after the cursor is closed.
 */
package com.norlevex.company.coldbeveragesrecipes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RssDAO extends EmployeeDBDAO {

	private static final String WHERE_ID_EQUALS = "title =?";
	private static final SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);

	public RssDAO(Context context) {
		super(context);
	}

	/**
	 * Inserts the item with its own id. Returns the row ID, or -1 if the insert fails.
	 */
	public long save(RSSItem employee) {
		ContentValues values = new ContentValues();
		values.put("id", employee.getID());
		values.put("title", employee.getTitle());
		values.put("description", employee.getDescription());
		values.put("imgurl", employee.get_imgurl());
		values.put("link", employee.getLink());
		return database.insert("tbl_RSSLIST",
				null, values);
	}

	/**
	 * Loads the whole table only to count its rows.
	 */
	public int getTableCount() {

		ArrayList<RSSItem> countlist = getEmployees();
		if (countlist.size() == 0)
			return 0;
		else
			return countlist.size();

	}

	/**
	 * With no ORDER BY, rows come back in whatever order SQLite returns them.
	 */
	public ArrayList<RSSItem> getEmployees() {
		ArrayList<RSSItem> employees = new ArrayList<RSSItem>();
		Cursor cursor = null;

		try {
			cursor = database.query("tbl_RSSLIST",
					new String[] {"id",
							"title",
							"description",
							"imgurl", "link" },
					null, null, null, null, null);

			while (cursor.moveToNext()) {
				RSSItem employee = new RSSItem();
				// The id is read as a string and parsed, so a null or non-numeric id throws
				// NumberFormatException.
				employee.set_id(Integer.parseInt(cursor.getString(0)));
				employee.setTitle(cursor.getString(1));
				employee.setDescription(cursor.getString(2));
				employee.set_imgurl(cursor.getString(3));
				employee.setLink((cursor.getString(4)));
				employees.add(employee);
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return employees;
	}

	/**
	 * Looks up by title, not id, and returns the first match or null. If several rows share a
	 * title, which one is returned is not fixed. The id is parsed the same way as in getEmployees.
	 */
	public RSSItem getEmployee(String id) {
		RSSItem employee = null;
		Cursor cursor = null;

		String CONTROL_QUERY = "SELECT * FROM tbl_RSSLIST WHERE title = ?";
		try {
			cursor = database.rawQuery(CONTROL_QUERY, new String[] { "" + id });
			if (cursor.moveToNext()) {
				employee = new RSSItem();
				employee.set_id(Integer.parseInt(cursor.getString(0)));
				employee.setTitle(cursor.getString(1));
				employee.setDescription(cursor.getString(2));
				employee.set_imgurl(cursor.getString(3));
				employee.setLink((cursor.getString(4)));
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return employee;
	}

	/**
	 * Reads id with getInt rather than parsing a string, so this lookup does not throw
	 * NumberFormatException.
	 */
	public RSSItem getEmployee(long id) {
		RSSItem employee = null;
		Cursor cursor = null;

		String CONTROL_QUERY = "SELECT * FROM tbl_RSSLIST WHERE id = ?";
		try {
			cursor = database.rawQuery(CONTROL_QUERY, new String[] { "" + id });
			if (cursor.moveToNext()) {
				employee = new RSSItem();
				employee.set_id(cursor.getInt(0));
				employee.setTitle(cursor.getString(1));
				employee.setDescription(cursor.getString(2));
				employee.set_imgurl(cursor.getString(3));
				employee.setLink((cursor.getString(4)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return employee;
	}

}
