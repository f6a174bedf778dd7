/*
 * Shows one full-size photo. The intent's "index_position" extra picks a file name from the
 * Gallery223656_photo_files array, and the first file is used when the extra is absent. ImageCache
 * supplies the bitmap either at once from its cache or later through an ImageLoadTask bound to
 * this view.
 */
package com.selnevel.carouselhd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

// The photo screen: shows the photo at the position the index passes as "index_position".
public class Gallery223656_Content extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.photo_content);
		ImageView photo = this.findViewById(R.id.photo);
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery223656_photo_files);
		String photoPath = "Gallery223656/gallery_1057352_881776_223656/" + photoFiles[this.getIntent().getIntExtra("index_position", 0)];
		// The tag must be set before the load starts, because ImageLoadTask fills a view only
		// while its tag still equals the path.
		photo.setTag(photoPath);
		BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(photoPath, new ImageLoadTask(photo, photoPath));
		// Null means the decode is still running, and the task fills the view later on the main
		// thread.
		if(drawable != null) {
			photo.setImageDrawable(drawable);
		}
	}
}
