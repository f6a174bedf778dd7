/*
 * Pairs a view with the path it requested; ImageCache calls onImageLoaded on the main thread once
 * decoding finishes.
 */
package com.selnevel.carouselhd;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

// Puts a loaded image into its view unless the view has since been bound to another path.
public class ImageLoadTask
{
	private final ImageView view;
	private final String path;

	public ImageLoadTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	void onImageLoaded(BitmapDrawable drawable) {
		// The tag is checked when the drawable arrives, not when it was requested, so a recycled
		// cell that was retagged keeps its newer image.
		if(this.path.equals(this.view.getTag())) {
			this.view.setImageDrawable(drawable);
		}
	}
}
