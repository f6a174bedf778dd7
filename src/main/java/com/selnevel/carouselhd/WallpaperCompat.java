/*
 * Fixed answers on how a wallpaper is set: the chooser is always preferred and no custom picker
 * exists. openCustomPicker starts the system's set-wallpaper activity.
 */
package com.selnevel.carouselhd;

import android.app.Activity;
import android.content.Intent;

// The app's choices for setting a wallpaper where the system's "set as" chooser is missing.
public class WallpaperCompat
{
	// The system's "set as" chooser is preferred over setting the wallpaper directly.
	public static boolean isChooserPreferred() {
		return true;
	}

	// The app ships no wallpaper picker of its own, so wallpapers fall back to WallpaperManager.
	public static boolean hasCustomPicker() {
		return false;
	}

	// Opens the system's wallpaper picker.
	public static void openCustomPicker(Activity activity) {
		// startActivity throws ActivityNotFoundException if no activity handles
		// ACTION_SET_WALLPAPER.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
