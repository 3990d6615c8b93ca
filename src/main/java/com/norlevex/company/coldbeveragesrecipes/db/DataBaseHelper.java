/*
 * Manages the app's SQLite database "webDB" through SQLiteOpenHelper, handed out as a lazily
 * created shared instance by getHelper. onCreate builds the all-list, favourites and notification
 * tables and seeds the notification table with one row holding 0. onUpgrade drops those three
 * tables and rebuilds them, discarding stored data. The notification methods read, overwrite or
 * append to that table and swallow exceptions. getData runs a caller-supplied query and reports
 * the outcome in a separate status cursor.
 */
package com.norlevex.company.coldbeveragesrecipes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "webDB";
	public static final String NOT_ID_COLUMN = "id";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * every table it recreates.
	 */
	private static final int DATABASE_VERSION = 5;
	public static final String EMPLOYEE_TABLE = "alllist_tbl";
	public static final String EMPLOYEE_TABLE_OLD = "alllist_tb";

	public static final String ALTER_WEB_TABLE = "ALTER TABLE ALLLIST_TB ADD COLUMN WEB_DATAMODE TEXT ";
	public static final String DROP_WEB_DATABASE = "DROP table alllist_tb ";

	// Column names.
	public static final String ID_COLUMN = "id";
	public static final String ID_COLUMN_REF = "idref";
	public static final String WEB_NAME = "web_name";
	public static final String WEB_URL = "web_url";
	public static final String WEB_IMGPATH = "web_imgpath";
	public static final String WEB_DATAMODE = "web_mode";
	public static final String RSS_TITLE = "title";
	public static final String RSS_DESC = "description";
	public static final String RSS_IMGURL = "imgurl";
	public static final String RSS_LINK = "link";
	public static final String RSS_PUBDATE = "pubdate";
	

	// Table names and create statements.
	public static final String WEB_TABLE_ALLLIST = "tbl_ALLLIST";
	public static final String WEB_TABLE_TOPLIST = "tbl_TOPLIST";
	public static final String WEB_TABLE_FAVLIST = "tbl_FAVLIST";
	public static final String WEB_NOTIFY = "tbl_Notification";
	
	public static final String WEB_TABLE_RSSLIST = "tbl_RSSLIST";

	public static final String CREATE_WEB_TABLE_ALL = "CREATE TABLE "
			+ WEB_TABLE_ALLLIST + "(" 
			+ ID_COLUMN  + " INTEGER PRIMARY KEY, "  // auto generated
			+ WEB_NAME + " TEXT, " 
			+ WEB_URL + " TEXT, " 
			+ WEB_IMGPATH 	+ " TEXT, " 
			+ WEB_DATAMODE + "TEXT" + " )";
	
	public static final String CREATE_RSS_TABLE = "CREATE TABLE "
			+ WEB_TABLE_RSSLIST + "(" 
			+ ID_COLUMN  + " INTEGER , "
			+ RSS_TITLE + " TEXT , " 
			+ RSS_DESC + " TEXT, " 
			+ RSS_IMGURL 	+ " TEXT, " 
			+ RSS_LINK + " TEXT" + " )";
	

	/**
	 * This is the all-list table that onCreate actually runs. Its id is a plain INTEGER with no
	 * key, so duplicate ids are stored as separate rows, and idref is declared TEXT.
	 */
	public static final String CREATE_ALLLIST_TABLE = "CREATE TABLE "
			+ WEB_TABLE_ALLLIST + "( " 
			+ NOT_ID_COLUMN  + " INTEGER , " // Not auto generated
			+ WEB_NAME + " TEXT, " 
			+ WEB_URL + " TEXT, " 
			+ WEB_IMGPATH 	+ " TEXT, " 
			+ WEB_DATAMODE + " TEXT, " 
			+ ID_COLUMN_REF + " TEXT"  +"   ) ";
	
	public static final String CREATE_TOPLIST_TABLE = "CREATE TABLE "
			+ WEB_TABLE_TOPLIST + "(" 
			+ ID_COLUMN  + " INTEGER PRIMARY KEY, " // auto generated
			+ WEB_NAME + " TEXT, " 
			+ WEB_URL + " TEXT, " 
			+ WEB_IMGPATH 	+ " TEXT, " 
			+ WEB_DATAMODE + "TEXT"  +"  ) ";
	
	/**
	 * id is INTEGER PRIMARY KEY, which makes it SQLite's rowid alias, so inserting a null id gets
	 * the next number assigned.
	 */
	public static final String CREATE_FAVLIST_TABLE = "CREATE TABLE "
			+ WEB_TABLE_FAVLIST + "(" 
			+ ID_COLUMN  + " INTEGER PRIMARY KEY, " // auto generated
			+ WEB_NAME + " TEXT, " 
			+ WEB_URL + " TEXT, " 
			+ WEB_IMGPATH 	+ " TEXT, " 
			+ WEB_DATAMODE + " TEXT" +"  ) ";
	
	/**
	 * A one-column table meant to hold a single counter row: getNotificationID reads it and
	 * UpdateNotificationID overwrites every row.
	 */
	public static final String CREATE_NOTIFY_TABLE = "CREATE TABLE "
			+ WEB_NOTIFY + "(" 
			+ NOT_ID_COLUMN  + " INTEGER "
			 +"  ) ";
	
	
	/**
	 * Created on the first getHelper call and reused afterwards; any context passed to later calls
	 * is ignored.
	 */
	public static DataBaseHelper instance;

	public static synchronized DataBaseHelper getHelper(final Context context) {
		if (instance == null) instance = new DataBaseHelper(context);
		return instance;
	}
	
	public DataBaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION );			
	}
	
	@Override
	public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
		// SQLite's foreign_keys setting lasts only for the connection, so it is turned on each
		// time a writable connection opens.
		if (!db.isReadOnly()) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
    }
	

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// The seeded row of 0 gives getNotificationID a stored value on a fresh install.
		db.execSQL(CREATE_ALLLIST_TABLE);
		db.execSQL(CREATE_FAVLIST_TABLE);
		db.execSQL(CREATE_NOTIFY_TABLE);	
		
		// set default to 0
		db.execSQL("insert into "+WEB_NOTIFY +" values (0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores oldVersion and newVersion and always rebuilds from scratch, so the notification
		// value returns to 0.
		db.execSQL("DROP TABLE IF EXISTS "+ WEB_TABLE_ALLLIST);
		db.execSQL("DROP TABLE IF EXISTS "+ WEB_TABLE_FAVLIST);
		db.execSQL("DROP TABLE IF EXISTS "+ WEB_NOTIFY);
		onCreate(db);

	}
	
	/**
	 * Runs the SELECT inside a non-exclusive transaction, then walks the cursor after the
	 * transaction ends. Any exception, or an empty table, yields 0, so callers cannot tell a
	 * failure from a stored 0.
	 */
	public  int getNotificationID()
	{  int idvalue = 0;
			 
	    try
	  {
			  SQLiteDatabase db = getWritableDatabase();
	   
			  db.beginTransactionNonExclusive();

			Cursor c;
			try
			{
				
			    
			    	c = db.rawQuery("Select id from tbl_notification", null);
						              
			    	    db.setTransactionSuccessful();
			    	    
			}
			finally
			{
			    db.endTransaction();
			}

			// Keeps overwriting idvalue, so if there are several rows (for example after
			// insertNotificationID), whichever row the query returns last wins.
			while(c.moveToNext())
		 {
	        idvalue= c.getInt(0);				        
			     		        
		     }	
			c.close();
		
		}
		catch (Exception ex) {
			
		}
		return idvalue;
	}
	
	
	/**
	 * Returns true when the update and transaction end without an exception and false otherwise.
	 * Because the return sits in finally, nothing thrown inside escapes to the caller.
	 */
	public  boolean UpdateNotificationID(final int id)
	{   boolean idvalue = false;
	  
	try
	{
		  SQLiteDatabase db = getWritableDatabase();
   
	  db.beginTransactionNonExclusive();

	try
	{
	         // Has no WHERE clause, so every row is set; an id of 5 builds "update
	         // tbl_notification set id =5".
	         db.execSQL("update tbl_notification set id ="+id);
	     		              db.setTransactionSuccessful();
      	    
	}
	finally
	{
	    db.endTransaction();
	}
	         idvalue = true;

}
catch  (Exception ex)
{
   idvalue = false;

}
   finally
   {
    return idvalue;
   }

}

	/**
	 * Always inserts a new row holding 0, whatever id is passed, so the table grows by one row per
	 * call and failures are silently dropped.
	 */
	public void insertNotificationID(final int id)
	{   String sql = "insert into tbl_notification values (0)";
		try{
		
	     SQLiteDatabase db = getWritableDatabase();
		 db.execSQL(sql);
		}
		catch (Exception ex)
		{
			
		}
		
	}

	/**
	 * Returns two slots: slot 0 holds the query cursor only when it has at least one row (else it is
	 * closed), slot 1 a one-column cursor with Success or the exception message.
	 */
	public  ArrayList<Cursor> getData(final String Query){
	
        // Stays null if opening the database throws, so callers must handle null as well as the
        // two-slot list.
        ArrayList<Cursor> alc = null;
		try
		{
		SQLiteDatabase db = getWritableDatabase();
		
		final String[] columns = new String[] { "mesage" };
		alc = new ArrayList<>(2);
		final MatrixCursor statusCursor= new MatrixCursor(columns);
		// Two null placeholders make the later set(0, …) and set(1, …) calls valid, since
		// ArrayList.set needs an existing index.
		alc.add(null);
		alc.add(null);
		 
		try{
			final Cursor c = db.rawQuery(Query, null);

			//add value to statusCursor
			statusCursor.addRow(new Object[] { "Success" });
			 
			alc.set(1,statusCursor);
			// A query returning 3 rows puts its cursor, moved to the first row, in slot 0, and the
			// caller must close it. With 0 rows the cursor is closed here and slot 0 stays null,
			// yet slot 1 still reports Success.
			if (null != c && c.getCount() > 0) {
				 
				alc.set(0,c);
				c.moveToFirst();
				 
				return alc ;
			}
			
			c.close();
			return alc;
		} 
		catch(final SQLException sqlEx){
			Log.d("printing exception", sqlEx.getMessage());
			//if any exceptions found then value add to statusCursor
			statusCursor.addRow(new Object[] { "" + sqlEx.getMessage() });
			 
			alc.set(1,statusCursor);
			return alc;	

		}
		catch(final Exception ex){

			Log.d("printing exception", ex.getMessage());
			//if any exceptions found then value add to statusCursor
			statusCursor.addRow(new Object[] { "" + ex.getMessage() });
			 
			alc.set(1,statusCursor);
			return alc;	
		}
		}
		catch(final Exception ex){

			// Reached only when getWritableDatabase or the setup before the inner try throws, so
			// alc may be null or hold two null slots.
			Log.i("Error Ocured", ex.getMessage());

		}
		
		return alc;
		
	}
	
}
