/*
 * Carries one overtime record between DatabaseHandler and the UI, mirroring the table's six
 * columns. The date appears twice: as the text used for lookups and deletes, and as year, month
 * and day integers that History reads directly to sort.
 */
package com.renveno.salary;

public class OT
{
    /**
     * Set only from the database row. The five-argument constructor leaves it 0, and addOT never
     * writes it.
     */
    int _id;
    String _date;
    int _OThours;
    int _year;
    int _month;
    int _day;

    // Empty constructor
    public OT(){
     
    }
    // constructor
    public OT(int aYear, int aMonth, int aDay, int aOT, String aDate){
        this._year = aYear;
        this._month = aMonth;
        this._day = aDay;
        this._OThours = aOT;
        this._date = aDate;
    }

    // getting ID
    public int getID()
    {
        return this._id;
    }
     
    // setting id
    public void setID(int id)
    {
        this._id = id;
    }
     
    public int getYear()
    {
        return this._year;
    }
    public void setYear(int year)
    {
        this._year = year;
    }
    public int getMonth()
    {
        return this._month;
    }
    public void setMonth(int month)
    {
        this._month = month;
    }

    public int getDay()
    {
        return this._day;
    }
    public void setDay(int day)
    {
        this._day = day;
    }

    // getting OT
    public int getOT()
    {
        return this._OThours;
    }
     
    // setting OT
    public void setOT(int OT)
    {
        this._OThours = OT;
    }

    
    
    // getting date
    public String getDate()
    {
        return this._date;
    }
     
    // setting date
    public void setDate(String aDate)
    {
        this._date = aDate;
    }
}
