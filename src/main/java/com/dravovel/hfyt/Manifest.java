/*
 * Holds the custom message permission name as a constant string.
 */
package com.dravovel.hfyt;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.dravovel.scyt.permission.JPUSH_MESSAGE";
	}
}
