/*
 * Reports the gallery mode, which is 0 for any context.
 */
package com.selnevel.carouselhd;

import android.content.Context;

public class GalleryConfig
{
	// The app has one gallery mode, the default one; no setting changes it.
	public static int getGalleryMode(Context context) {
		return 0;
	}
}
