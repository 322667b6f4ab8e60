/*
 * Argument and null checks that throw with a message: checkArgument throws when its condition is
 * true, and checkNotNull formats the message with the given values when the object is null.
 */
package com.weltalin.auction.gui;

public class Validation {
	public static void checkArgument(boolean statement, String message) {
		if(statement) {
			throw new IllegalArgumentException(message);
		}
	}
	
	public static <T> T checkNotNull(T object) {
		return checkNotNull(object, "The validated object is null");
	}
	
	public static <T> T checkNotNull(T object, String message, Object... values) {
		if(object == null) {
			throw new NullPointerException(String.format(message, values));
		}
		return object;
	}
}
