/*
 * Keeps a local SQLite table of employee records keyed by employee code, filled from JSON objects
 * and read back one code at a time. SQLiteOpenHelper builds the table on first open and, on a
 * version change, drops and rebuilds it, discarding every stored row. insertEmployee opens the
 * writable database, copies nine string fields from the JSON, inserts one row and closes the
 * database. getEmployee returns an open cursor over the matching rows, and the caller must close
 * it.
 */
package com.telmelia.mepl.pressshopplanning.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "EmployeeDatabase.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_EMPLOYEE = "employee";

    private static final String COLUMN_EMPCODE = "EmpCode";
    private static final String COLUMN_EMPNAME = "EmpName";
    private static final String COLUMN_DEPTNAME = "DeptName";
    private static final String COLUMN_DESGNAME = "DesgName";
    private static final String COLUMN_WORKEMAIL = "WorkEmail";
    private static final String COLUMN_WORKMOBILE = "WorkMobile";
    private static final String COLUMN_PERSONALMOBILE = "PersonalMobile";
    private static final String COLUMN_REPORTSTONAME = "ReportsToName";
    private static final String COLUMN_EMPIMAGE = "EmpImage";

    public DatabaseHelper(Context context) {
        // The version passed here is what SQLiteOpenHelper compares against the stored one;
        // raising it makes the next open run onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // EmpCode is the primary key, so inserting a second row with the same code fails;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        String CREATE_TABLE_EMPLOYEE = "CREATE TABLE " + TABLE_EMPLOYEE + " (" +
                COLUMN_EMPCODE + " TEXT PRIMARY KEY, " +
                COLUMN_EMPNAME + " TEXT, " +
                COLUMN_DEPTNAME + " TEXT, " +
                COLUMN_DESGNAME + " TEXT, " +
                COLUMN_WORKEMAIL + " TEXT, " +
                COLUMN_WORKMOBILE + " TEXT, " +
                COLUMN_PERSONALMOBILE + " TEXT, " +
                COLUMN_REPORTSTONAME + " TEXT, " +
                COLUMN_EMPIMAGE + " TEXT)";
        db.execSQL(CREATE_TABLE_EMPLOYEE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the table is dropped and recreated empty, so records must be
        // inserted again afterwards.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EMPLOYEE);
        onCreate(db);
    }

    /**
     * Each of the nine keys must be present in the JSON object, because getString throws
     * JSONException for a missing key and the row is then not inserted.
     */
    public void insertEmployee(JSONObject employeeObject) throws JSONException {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_EMPCODE, employeeObject.getString("EmpCode"));
        values.put(COLUMN_EMPNAME, employeeObject.getString("EmpName"));
        values.put(COLUMN_DEPTNAME, employeeObject.getString("DeptName"));
        values.put(COLUMN_DESGNAME, employeeObject.getString("DesgName"));
        values.put(COLUMN_WORKEMAIL, employeeObject.getString("WorkEmail"));
        values.put(COLUMN_WORKMOBILE, employeeObject.getString("WorkMobile"));
        values.put(COLUMN_PERSONALMOBILE, employeeObject.getString("PersonalMobile"));
        values.put(COLUMN_REPORTSTONAME, employeeObject.getString("ReportsToName"));
        values.put(COLUMN_EMPIMAGE, employeeObject.getString("EmpImage"));

        db.insert(TABLE_EMPLOYEE, null, values);
        db.close();
    }

    public Cursor getEmployee(String empCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Passing null for the columns selects all of them, and the code is bound as an argument
        // rather than joined into the SQL; because EmpCode is the key the cursor holds at most one
        // row.
        Cursor cursor = db.query(TABLE_EMPLOYEE, null, COLUMN_EMPCODE + "=?",
                new String[]{empCode}, null, null, null);
        return cursor;
    }
}
