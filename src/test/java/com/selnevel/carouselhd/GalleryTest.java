/*
 * Robolectric tests of the photo index and photo screens. They use native graphics so that decoded
 * bitmaps hold real pixels. Each test starts the app through Screens.launch, which waits until
 * every grid cell shows its thumbnail. The tests then check column count and cell width, per-cell
 * colours against the assets, the ImageLoadTask tag check and cache hit, the tap that opens a
 * photo, the long-press menu, and sharing through FileAssetProvider.
 */
package com.selnevel.carouselhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
	// The default display is 320 px wide: 320 / 106 rounds up to 4 columns of 80 px.
	@Test
	public void indexShowsEachThumbnailInRoundedUpColumns() throws Exception {
		Activity gallery = Screens.launch().get();
		assertEquals("Photo Index", ((AppCompatActivity)gallery).getSupportActionBar().getTitle());
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		assertEquals(4, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
		String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery223656_photo_index_files);
		// This holds only while every cell is on screen, because RecyclerView lays out only the
		// visible ones.
		assertEquals(thumbnails.length, recycler.getChildCount());
		Set<Integer> colours = new HashSet<>();
		for(int i = 0; i < thumbnails.length; i++) {
			ImageView thumbnail = Screens.thumbnail(gallery, i);
			assertEquals(80, thumbnail.getWidth());
			// Comparing each cell's centre pixel with its asset's centre pixel, and then counting
			// distinct colours, catches a cell that shows the wrong file; this relies on every
			// asset having a different centre colour.
			assertEquals(Screens.colourOfAsset(thumbnails[i]), Screens.colourOf(thumbnail));
			colours.add(Screens.colourOf(thumbnail));
		}
		assertEquals(thumbnails.length, colours.size());
	}

	// 1080 px divides evenly by 360, so the column count is not rounded up.
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void evenWidthKeepsThreeColumns() throws Exception {
		// xxhdpi is density 3, so a width of 360 dp is 1080 px.
		Activity gallery = Screens.launch().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		assertEquals(3, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
		// Each of the 3 columns is 1080 / 3 = 360 px wide.
		assertEquals(360, Screens.thumbnail(gallery, 0).getWidth());
	}

	// The grid shows that a view still tagged with the path gets the image; a view rebound meanwhile does not.
	@Test
	public void loadedImageSkipsAReboundViewAndIsCached() throws Exception {
		Activity gallery = Screens.launch().get();
		ImageCache cache = ImageCache.getInstance(gallery);
		String path = Screens.FOLDER + "photo_1.jpg";
		// A fresh view rather than a grid cell, so only the task under test can fill it.
		ImageView rebound = new ImageView(gallery);
		rebound.setTag(path);
		boolean[] handed = {false};
		// The subclass records that the callback ran even when the tag check skips setting the
		// drawable. Null here means photo_1.jpg was not cached yet, so its decode is queued.
		assertNull(cache.loadDrawable(path, new ImageLoadTask(rebound, path) {
			@Override
			void onImageLoaded(BitmapDrawable drawable) {
				super.onImageLoaded(drawable);
				handed[0] = true;
			}
		}));
		// The retag happens before the main looper is idled, so by the time the posted callback
		// runs the tag no longer matches.
		rebound.setTag(Screens.FOLDER + "photo_2.jpg");
		// idleUntil runs posted callbacks until the flag flips or about five seconds pass.
		Screens.idleUntil(() -> handed[0]);
		assertTrue(handed[0]);
		assertNull(rebound.getDrawable());
		// A second request now hits the cache, so the null task is never touched.
		assertNotNull(cache.loadDrawable(path, null));
	}

	@Test
	public void tapOnACellOpensThatPhoto() throws Exception {
		// The cell at adapter position 2, the third one, is tapped below.
		Activity gallery = Screens.launch().get();
		((RecyclerView)gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent sent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery223656_Content.class.getName(), sent.getComponent().getClassName());
		assertEquals(2, sent.getIntExtra("index_position", -1));
		assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The intent the tap sent is then started for real, so the photo screen's own load is
		// checked too.
		ImageView photo = Screens.start(Gallery223656_Content.class, sent).get().findViewById(R.id.photo);
		Screens.idleUntil(() -> photo.getDrawable() != null);
		// Index 2 shows photo_3.jpg, because the photo file names count from 1.
		assertEquals(Screens.colourOfAsset("photo_3.jpg"), Screens.colourOf(photo));
	}

	@Test
	public void longPressMenuOffersWallpaperAndShareForThatCell() throws Exception {
		// Each item is checked as its title, group id and item id joined in one string.
		// Screens.choose picks items by list index, so index 0 is the wallpaper item and index 1
		// is the share item.
		AlertDialog menu = Screens.contextMenu(Screens.launch().get(), 1);
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		assertEquals(2, menu.getListView().getAdapter().getCount());
		MenuItem wallpaper = (MenuItem)menu.getListView().getAdapter().getItem(0);
		MenuItem share = (MenuItem)menu.getListView().getAdapter().getItem(1);
		assertEquals("Set as wallpaper 1 1", wallpaper.getTitle() + " " + wallpaper.getGroupId() + " " + wallpaper.getItemId());
		assertEquals("Share 3 1", share.getTitle() + " " + share.getGroupId() + " " + share.getItemId());
	}

	@Test
	public void shareHandsOutThePhotoThroughTheAppsProvider() throws Exception {
		Activity gallery = Screens.launch().get();
		// Picks item 1, Share, for cell 1, whose photo is photo_2.jpg.
		Screens.choose(gallery, 1, 1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared URI must resolve, through the content resolver, to exactly the asset's bytes.
		assertArrayEquals(gallery.getAssets().open(Screens.FOLDER + "photo_2.jpg").readAllBytes(),
				gallery.getContentResolver().openInputStream(stream).readAllBytes());
	}
}
