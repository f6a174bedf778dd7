/*
 * Reports whether setting a wallpaper is disabled; the answer is always false.
 */
package com.selnevel.carouselhd;

public class WallpaperSupport
{
	// Setting a photo as wallpaper is one of the app's features, so it is never switched off.
	public static boolean isDisabled() {
		return false;
	}
}
