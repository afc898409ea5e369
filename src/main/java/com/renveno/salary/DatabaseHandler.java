/*
 * Keeps overtime records in one SQLite table. Each row holds a date string, an overtime amount,
 * and the same date split into year, month and day integers. The helper creates the table on first
 * open and rebuilds it empty on a version change. Writers insert, update or delete by the exact
 * date text. Readers either rebuild OT objects from whole rows or sum the OT column for a date, a
 * month or the whole table. Several methods close the database after use, and the next call
 * reopens it through getReadableDatabase or getWritableDatabase.
 */
package com.renveno.salary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper 
{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards every stored
	 * record.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "Overtime_Database";
	public static final String TABLE_NAME = "Overtime";
	
	// Columns names
	public static final String KEY_ID = "ID";
	public static final String KEY_OT = "OT";
	public static final String KEY_DATE = "Date";
    public static final String KEY_YEAR = "Year";
    public static final String KEY_MONTH = "Month";
    public static final String KEY_DAY = "DAy";
 
    
    public DatabaseHandler(Context context)
    {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }
 
     // Creating Tables
     @Override
     public void onCreate(SQLiteDatabase db) 
     { 
    	 // The columns are ordered ID, Date, OT, Year, Month, Day. The index-based cursor reads in
    	 // getOT, getOTAll and getOTbyMonth depend on that order.
    	 String CREATE_OVERTIME_TABLE = "CREATE TABLE IF NOT EXISTS " +
    			 TABLE_NAME + "("
			    			 + KEY_ID + " INTEGER PRIMARY KEY," 
			    			 + KEY_DATE + " TEXT,"
			    			 + KEY_OT + " INTEGER," +
			 		 KEY_YEAR + " INTEGER," +
			 		 KEY_MONTH + " INTEGER," +
			 		 KEY_DAY + " INTEGER )";

    	 db.execSQL(CREATE_OVERTIME_TABLE);
    }

     @Override 
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
     {
    	 //Drop older table if existed, then create tables again
    	 db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME); 
    	 // Recreates the table empty, so all overtime history is lost on any version change.
    	 onCreate(db); 
     }

     public void addOT(OT ot) 
     {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 // No ID is put, so SQLite assigns the INTEGER PRIMARY KEY for the new row.
    	 values.put(KEY_DATE, ot.getDate()); 
    	 values.put(KEY_OT, ot.getOT());
    	 values.put(KEY_YEAR, ot.getYear());
    	 values.put(KEY_MONTH, ot.getMonth());
    	 values.put(KEY_DAY, ot.getDay());
    	 
    	 // Inserting Row 
    	 db.insert(TABLE_NAME, null, values); 
    	 db.close(); // Closing database connection
     }

     //Select one OT record by date
     public OT getOT(String aDate)
     {
    	 SQLiteDatabase db = this.getReadableDatabase();
    	 OT ot = new OT();

    	// Several rows may share a date; only the first row the cursor returns is copied into the
    	// OT.
    	Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_DATE + " =?;", new String[]{aDate});
    	 if (cursor != null)
    	 {
	    	 cursor.moveToFirst();
	    	 ot.setID(cursor.getShort(0));
	    	 ot.setDate(cursor.getString(1));
	    	 ot.setOT(cursor.getShort(2));
	    	 ot.setYear(cursor.getShort(3));
	    	 ot.setMonth(cursor.getShort(4));
	    	 ot.setDay(cursor.getShort(5));
	    	 cursor.close();
    	 }
    	  	 
    	 return ot;
     } 
     
     //Select only OT value
     public int getOTbyDate(String aDate)
     {
    	 SQLiteDatabase db = this.getReadableDatabase();
    	    	 
    	 // Sums OT across every row with this exact date text: two saved entries of 2 and 3 for
    	 // one date give 5, and no match gives 0.
    	 Cursor cursor = db.rawQuery("SELECT " + KEY_OT + " FROM " + TABLE_NAME + " WHERE " + KEY_DATE + " =?;", new String[]{aDate});
    	 int result = 0;
    	 if(cursor.moveToFirst())
    	 {
    		 do{
    			 result += cursor.getInt(0);
    		 }while(cursor.moveToNext());
    	 }
    	 cursor.close();
      	 return result;
     }
     
     //Boolean Select
 	public boolean isOTExist(String aDate)
 	 {
    	 SQLiteDatabase db = this.getReadableDatabase();
    	    	 
    	 Cursor cursor = db.rawQuery("SELECT " + KEY_OT + " FROM " + TABLE_NAME + " WHERE " + KEY_DATE + " =?;", new String[]{aDate});
    	 // True when at least one row has this date.
    	 boolean result = cursor.moveToFirst();
    	 cursor.close();
      	 return result;
     }
 	 
 	//Update OT 
    public void updateOTbyDate(String aDate, int aOT)
     {
     	 SQLiteDatabase db = this.getWritableDatabase();
     	 
     	 ContentValues value = new ContentValues();
     	 
     	 value.put(KEY_OT, aOT);

     	 // Changes OT on every row with this date and leaves year, month and day as they were.
     	 db.update(TABLE_NAME,value,KEY_DATE + " =?;", new String[]{aDate}); 
     }
  
    
 	public List<OT> getOTAll()
    {    		
    	 List<OT> listOT = new ArrayList<OT>();
    	 // Orders by year only; order within a year is left to SQLite. History re-sorts the result
    	 // by year, month and day.
    	 String sqlQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + KEY_YEAR + " DESC ;";
    	     	 
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 Cursor cursor = db.rawQuery( sqlQuery, null );
    	 if (cursor.moveToFirst())
    	 {
	    	 do
	    	 {
	    		 OT ot = new OT();
	    		 ot.setID(cursor.getShort(0));
		    	 ot.setDate(cursor.getString(1));
		    	 ot.setOT(cursor.getShort(2));
		    	 ot.setYear(cursor.getShort(3));
		    	 ot.setMonth(cursor.getShort(4));
		    	 ot.setDay(cursor.getShort(5));
		    	 listOT.add(ot);
	    	 }
	    	 while(cursor.moveToNext());
    	 }
    	 cursor.close();
    	 db.close();
 		return listOT;
    }
 	
 	//Select all OT's by month
 	public int getOTbyMonth(int aMonth, int aYear)
 	{
 		SQLiteDatabase db = this.getReadableDatabase();
   	 int result = 0;
   	// Only the month is matched in SQL; the loop below applies the year filter.
   	Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_MONTH + "=?",new String[]{String.valueOf(aMonth)});
   	//column 3 = year, column 2 = OT
   	 if(cursor.moveToFirst())
   	 {
   		 do{
   			 	// For month 3 and a given year, a month-3 row from a different year is read but
   			 	// not added.
   			 	if(cursor.getInt(3) == aYear)result += cursor.getInt(2);
   		 }while(cursor.moveToNext());
   	 }
   	 cursor.close();
   	 return result;
   	 
 	}
 	
 	
 	//Select all OT's
 	public int getOTbyAll()
 	{
 		SQLiteDatabase db = this.getReadableDatabase();
   	 int result = 0;
   	// Returns the sum of the OT column over all rows, or 0 for an empty table. AppPreferences uses
   	// that 0 to decide there is nothing to delete.
   	Cursor cursor = db.rawQuery("SELECT " + KEY_OT + " FROM " + TABLE_NAME, null);
   	 if(cursor.moveToFirst())
   	 {
   		 do{
   			 	result += cursor.getInt(0);
   		 }while(cursor.moveToNext());
   	 }
   	 cursor.close();
   	 return result;
   	 
 	}

 	
 	//delete all overtime records
 	public void deleteAllOT()
 	{
 		SQLiteDatabase db = this.getReadableDatabase();
   	db.delete(TABLE_NAME,null,null);
   	
   	db.close();
 	}
 	
 	//delete record by date
 	public void deleteByDate(String aDate)
 	{
 		SQLiteDatabase db = this.getReadableDatabase();
   	// Removes every row whose date text matches exactly; History calls this to delete one listed
   	// entry.
   	db.delete(TABLE_NAME,KEY_DATE + " = ?;",new String[]{aDate});
   	
   	db.close();
 	} 	 

}
