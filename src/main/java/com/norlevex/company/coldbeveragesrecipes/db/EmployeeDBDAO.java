package com.norlevex.company.coldbeveragesrecipes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs: opens the shared database from DataBaseHelper.
 */
public class EmployeeDBDAO {

	protected SQLiteDatabase database;

	public EmployeeDBDAO(Context context) {
		// The database opens in the constructor, so building any DAO already opens it.
		database = DataBaseHelper.getHelper(context).getWritableDatabase();
	}
}
