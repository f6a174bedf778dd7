/*
 * Helpers shared by the Robolectric tests. launch resolves the launcher activity from the package
 * manager, as a home screen would, starts it through start, and blocks until the grid shows every
 * cell with a drawable. The other helpers find cells by adapter position, open and click the
 * long-press menu, and read the centre pixels of views and assets. Test code runs on the main
 * looper, which the helpers idle explicitly, while ImageCache decodes on its own threads.
 */
package com.selnevel.carouselhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

// Starts the app as the launcher does, and reads back what its screens show.
final class Screens
{
	static final String FOLDER = "Gallery223656/gallery_1057352_881776_223656/";

	static ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loading the class named in the launch intent's component means the tests follow
		// whichever activity the manifest marks as the launcher.
		ActivityController<? extends Activity> controller = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		RecyclerView recycler = controller.get().findViewById(R.id.recycler);
		// Both conditions are needed, because the grid can lay out every cell before the
		// thumbnails finish decoding on ImageCache's pool.
		idleUntil(() -> recycler.getChildCount() == recycler.getAdapter().getItemCount()
				&& recycler.getChildCount() == countFilled(recycler));
		return controller;
	}

	static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the views are laid out and
		// measured when it returns.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static ImageView thumbnail(Activity gallery, int position) {
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// findViewHolderForAdapterPosition gives null for a position that is not laid out, so
		// callers must pick a visible cell.
		return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	// Long-presses the cell and returns the context menu that the window shows.
	static AlertDialog contextMenu(Activity gallery, int position) {
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
		// The context menu appears as a dialog, and it is the latest one the shadow has recorded.
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	static void choose(Activity gallery, int position, int item) {
		// The list index is passed as both position and id; the idle then runs whatever the item
		// click posted.
		contextMenu(gallery, position).getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The colour at the centre of what the view shows, or 0 when it shows nothing.
	static int colourOf(ImageView view) {
		// A null drawable also fails this check, so an empty view gives 0.
		if(!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		android.graphics.Bitmap bitmap = ((BitmapDrawable)view.getDrawable()).getBitmap();
		// Halves are integer divisions: a 5x3 bitmap is sampled at (2, 1).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static int colourOfAsset(String name) throws Exception {
		try(InputStream input = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name)) {
			android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(input);
			return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		}
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of a 10 ms sleep, about five seconds. The sleep lets background threads
		// progress, and the idle runs what they posted. On timeout the method returns quietly, so
		// callers must assert the condition themselves afterwards.
		for(int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static int countFilled(RecyclerView recycler) {
		int filled = 0;
		for(int i = 0; i < recycler.getChildCount(); i++) {
			// Counts the cells whose thumbnail has any drawable.
			filled += ((ImageView)recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null ? 1 : 0;
		}
		return filled;
	}
}
