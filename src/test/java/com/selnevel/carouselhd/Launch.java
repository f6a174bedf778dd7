/*
 * A test run that works as a launcher. It starts the app through Screens.launch, which waits until
 * every thumbnail is filled, so the printout and the picture show loaded images. It prints the
 * screen class, the action-bar title, the column count and each cell's size and centre colour,
 * then draws the whole window into a bitmap and writes it as a PNG. It asserts nothing and fails
 * only if launching, drawing or writing throws.
 */
package com.selnevel.carouselhd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The README's start command: starts the app under Robolectric, prints its screen and saves it as target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void start() throws Exception {
		Activity screen = Screens.launch().get();
		RecyclerView recycler = screen.findViewById(R.id.recycler);
		System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title in the action bar: " + ((AppCompatActivity)screen).getSupportActionBar().getTitle());
		System.out.println("Columns: " + ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
		for(int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
			View cell = Screens.thumbnail(screen, i);
			// & 0xFFFFFF drops the alpha byte so that %06X prints six hex digits of RGB; an empty
			// cell prints 000000 because colourOf returns 0 for it.
			System.out.printf("Cell %d: %dx%d px, colour #%06X%n", i, cell.getWidth(), cell.getHeight(), Screens.colourOf(Screens.thumbnail(screen, i)) & 0xFFFFFF);
		}
		View decor = screen.getWindow().getDecorView();
		// The decor view spans the whole window, action bar included, so the bitmap captures the
		// full screen.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so a target folder must
		// already exist there or FileOutputStream throws.
		try(FileOutputStream output = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		}
		System.out.println("Saved target/screen.png");
	}
}
