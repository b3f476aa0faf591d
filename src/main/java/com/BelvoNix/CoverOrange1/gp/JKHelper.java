/*
 * Holds one static method whose body is empty, so calling it does nothing.
 */
package com.BelvoNix.CoverOrange1.gp;

public class JKHelper {
	
	public static void printSomethingFromJava2()
	{
	}

}
