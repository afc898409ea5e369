/*
 * compareTo always returns 0, so all instances compare equal.
 */
package com.renveno.salary;

public class ComparingDate implements Comparable<ComparingDate> {
	
	public int compareTo(ComparingDate another) {
		return 0;	
	}
}
