/*
 * Reads and writes rows of tbl_ALLLIST through the database handle inherited from EmployeeDBDAO,
 * and maps each row to an AllList with the columns id, web_name, web_url, web_imgpath, web_mode
 * and idref. The overloads that take a fromid store that value as the row id and run outside any
 * transaction. The single-argument save, update and delete each wrap their statement in a
 * non-exclusive transaction. The counting methods reuse the list readers instead of running COUNT
 * queries.
 */
package com.norlevex.company.coldbeveragesrecipes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class EmployeeDAO extends EmployeeDBDAO {

	/**
	 * The placeholder is bound to the AllList id, turned into a string.
	 */
	private static final String WHERE_ID_EQUALS = "id =?";
	private static final SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);

	public EmployeeDAO(Context context) {
		super(context);
	}

	/**
	 * Stores fromid as the id instead of employee.getId(). Returns the new row ID, or -1 if the
	 * insert fails.
	 */
	public long save(AllList employee, int fromid) {
		ContentValues values = new ContentValues();
		values.put("id", fromid);
		values.put("web_name", employee.getName());

		Log.d("dob", "" + employee.getWebURL());
		values.put("web_url",
				employee.getWebURL());
		values.put("web_imgpath", employee.getImgPath());
		values.put("web_mode", employee.getWebDataMode());
		values.put("idref", employee.getIdRef());
		return database.insert("tbl_ALLLIST", null, values);
	}
	
	
	/**
	 * Finds the row by employee.getId() but writes fromid into its id column. For example, getId()
	 * 5 with fromid 9 moves that row to id 9. Returns the number of rows changed, which is 0 when
	 * no row has id 5.
	 */
	public long update(AllList employee, int fromid) {
		ContentValues values = new ContentValues();
		values.put("id", fromid);
		values.put("web_name", employee.getName());

		values.put("web_url",
				employee.getWebURL());
		values.put("web_imgpath", employee.getImgPath());
		values.put("web_mode", employee.getWebDataMode());
		values.put("idref", employee.getIdRef());
		long updateResult = database.update("tbl_ALLLIST", values,
				WHERE_ID_EQUALS,
				new String[] { String.valueOf(employee.getId()) });
		Log.d("Update Result:", "=" + updateResult);
		return updateResult;
	}
	
	/**
	 * If insert throws, endTransaction runs without setTransactionSuccessful, so the insert is
	 * rolled back and the exception reaches the caller.
	 */
	public long save(AllList employee) {
		long id = 0;
		database.beginTransactionNonExclusive();
         
		try {
		ContentValues values = new ContentValues();
		values.put("id", employee.getId());
		values.put("web_name", employee.getName());

		Log.d("dob", ""+ employee.getWebURL());
		values.put("web_url",
				employee.getWebURL());
		values.put("web_imgpath", employee.getImgPath());
		values.put("web_mode", employee.getWebDataMode());
		values.put("idref", employee.getIdRef());
		id = database.insert("tbl_ALLLIST", null, values);
		database.setTransactionSuccessful();
		}finally
		{
			database.endTransaction();
		}
		
		return id;
	}

	/**
	 * Leaves id and idref untouched, unlike the two-argument update.
	 */
	public long update(AllList employee) {
		long updateResult =0;
		ContentValues values = new ContentValues();
		values.put("web_name", employee.getName());
		values.put("web_url",
				employee.getWebURL());
		values.put("web_imgpath", employee.getImgPath());
		values.put("web_mode", employee.getWebDataMode());
		
		database.beginTransactionNonExclusive();
		try{
		 updateResult = database.update("tbl_ALLLIST", values,
				WHERE_ID_EQUALS,
				new String[] { String.valueOf(employee.getId()) });
		 database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		Log.d("Update Result:", "=" + updateResult);
		return updateResult;
	}

	/**
	 * Returns how many rows had that id, or 0 if none did.
	 */
	public int delete(AllList employee) {
		int count = 0;
		database.beginTransactionNonExclusive();
		try {
			count = database.delete("tbl_ALLLIST", WHERE_ID_EQUALS,
				new String[] { "" + employee.getId() });
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return count;
	}

	/**
	 * Loads every row through getEmployees just to take the size. Query errors are swallowed
	 * there, so the count covers only the rows read before the error.
	 */
	public int getTableCount() {

		ArrayList<AllList> countlist = getEmployees();
		if (countlist.size() == 0)
			return 0;
		else
			return countlist.size();

	}

	/**
	 * Counts only rows whose web_mode is exactly "S".
	 */
	public int getSystemTableCount() {

		ArrayList<AllList> countlist = getSystemEmployee("S");
		if (countlist != null)
			return countlist.size();
		else
			return 0;

	}

	/**
	 * Returns rows in ascending id order. The list is empty, never null, for an empty table.
	 */
	public ArrayList<AllList> getEmployees() {
		ArrayList<AllList> employees = new ArrayList<AllList>();
		Cursor cursor = null;
		String sOrderby = "id";
		try {
			cursor = database.query("tbl_ALLLIST", new String[] {
					"id",
					"web_name",
					"web_url",
					"web_imgpath",
					"web_mode",
					"idref" }, null, null, null,
					null, sOrderby);

			while (cursor.moveToNext()) {
				AllList employee = new AllList();

				employee.setId(cursor.getInt(0));
				employee.setName(cursor.getString(1));

				employee.setWebURL(cursor.getString(2));
				
				employee.setImgPath(cursor.getString(3));
				employee.setWebDataMode(cursor.getString(4));
				employee.setIdRef((cursor.getInt(5)));
				employees.add(employee);
			}

		} catch (Exception e) {
			// a failed query yields the rows read so far

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return employees;
	}
	
	/**
	 * An aggregate with no GROUP BY yields one row even on an empty table, so moveToFirst
	 * succeeds. A query error is swallowed and the method returns 0.
	 */
	public int getMaxID() {
		
		ArrayList<AllList> employees = new ArrayList<AllList>();
		Cursor cursor = null;
		String sQueryATAll = "SELECT max(id) FROM tbl_ALLLIST";
		int iAlist = 0;
		try {
			cursor = database.rawQuery(sQueryATAll, null);
			if (cursor.moveToFirst()) {
				iAlist = cursor.getInt(0);
				
			}
			else
				iAlist = 0;
			
		} catch (Exception e) {
			// The isClosed check in finally stops this cursor from being closed a second time.
			if (cursor != null) {
				cursor.close();
			}
		}

		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return iAlist;
		
		
	}

	/**
	 * Uses SELECT * and reads columns by position, so it relies on the table's column order being
	 * id, web_name, web_url, web_imgpath, web_mode, idref. The mode comparison is case-sensitive
	 * under SQLite's default collation.
	 */
	public ArrayList<AllList> getSystemEmployee(String sMode) {
		ArrayList<AllList> sempList = new ArrayList<AllList>();

		String CONTROL_QUERY="SELECT * FROM tbl_ALLLIST WHERE web_mode = ?";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(CONTROL_QUERY, new String[] { "" + sMode });
			while (cursor.moveToNext()) {
				AllList employee = new AllList();
				employee.setId(cursor.getInt(0));
				employee.setName(cursor.getString(1));
				employee.setWebURL(cursor.getString(2));
				employee.setImgPath(cursor.getString(3));
				employee.setWebDataMode((cursor.getString(4)));
				employee.setIdRef((cursor.getInt(5)));
				sempList.add(employee);
			}

		} catch (Exception e) {
			// a failed query yields the rows read so far
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sempList;
	}

	/**
	 * Returns the first matching row, or null. There is no catch, so a query error reaches the
	 * caller after the cursor is closed.
	 */
	public AllList getEmployee(long id) {
		AllList employee = null;
		Cursor cursor = null;
		
		String CONTROL_QUERY="SELECT * FROM tbl_ALLLIST WHERE id = ?";
		
		try {
			cursor = database.rawQuery(CONTROL_QUERY,
					new String[] { "" + id });
			if (cursor.moveToNext()) {
				employee = new AllList();
				employee.setId(cursor.getInt(0));
				employee.setName(cursor.getString(1));
				employee.setWebURL(cursor.getString(2));
				employee.setImgPath(cursor.getString(3));
				employee.setWebDataMode(cursor.getString(4));
				employee.setIdRef((cursor.getInt(5)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return employee;
	}
	
	/**
	 * Matches on idref, not id, and returns the first hit or null. Without ORDER BY, which of
	 * several rows with the same idref comes first is not fixed.
	 */
	public AllList checkAllListExists(long id) {
		AllList employee = null;
		Cursor cursor = null;
		
		String CONTROL_QUERY="SELECT * FROM tbl_ALLLIST WHERE idref = ?";
		try {
			cursor = database.rawQuery(CONTROL_QUERY,
					new String[] { "" + id });
			if (cursor.moveToNext()) {
				employee = new AllList();
				employee.setId(cursor.getInt(0));
				employee.setName(cursor.getString(1));
				employee.setWebURL(cursor.getString(2));
				employee.setImgPath(cursor.getString(3));
				employee.setWebDataMode(cursor.getString(4));
				employee.setIdRef((cursor.getInt(5)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return employee;
	}
}
