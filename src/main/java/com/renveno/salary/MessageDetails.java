/*
 * Holds one date and one overtime value as a pair of strings, with plain getters and setters.
 */
package com.renveno.salary;

public class MessageDetails {
	
		String date;
		String overtime;
		
		public String getDate() 
		{
				return date;
		}
		
		public void setDate(String date) 
		{
				this.date = date;
		}
		
		public String getOThours() 
		{
				return overtime;
		}
		
		public void setOThours(String overtime) 
		{
				this.overtime = overtime;
		}
		
		
}
