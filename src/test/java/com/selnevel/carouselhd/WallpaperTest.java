/*
 * Robolectric tests of the long-press "Set as wallpaper" item. They cover the storage permission
 * request and its rationale dialog, the copy of the photo into a public Pictures folder, the media
 * scan and "Set as" chooser, the numbered names that keep earlier copies, and the direct
 * WallpaperManager fallback with its single confirmation toast. Before each test a fake media
 * store is registered and the app is launched through Screens.launch.
 */
package com.selnevel.carouselhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest
{
	/**
	 * The one permission the wallpaper item asks for, in the array form that the permission
	 * request records.
	 */
	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private ActivityController<? extends Activity> controller;
	private Activity gallery;

	// Stands in for the system's media store as an app targeting SDK 28 sees it: an insert may name the file by its path.
	public static class LegacyMediaStore extends ContentProvider
	{
		/**
		 * Counts inserts so each one gets a new id: the first insert returns the given URI with /1
		 * appended.
		 */
		private int rows;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The values are ignored and nothing is stored; only the returned row URI matters to
			// the app.
			return ContentUris.withAppendedId(uri, ++this.rows);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void launch() throws Exception {
		// Registered under the media store's authority, so the app's inserts into the media store
		// reach this fake.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
		this.controller = Screens.launch();
		this.gallery = this.controller.get();
	}

	@Test
	public void withoutPermissionItIsRequestedAndOnlyAGrantSetsTheChosenPhoto() throws Exception {
		// Item 0 of the menu is "Set as wallpaper"; cell 2 shows photo_3.jpg.
		Screens.choose(this.gallery, 2, 0);
		ShadowActivity.PermissionsRequest request = shadowOf(this.gallery).getLastRequestedPermission();
		// The request uses code 2, and the callbacks below report back under the same code.
		assertEquals(2, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);

		this.gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(this.copy("wallpaper.jpg").exists());

		// The permission is granted in the shadow as well, so the system state matches the grant
		// reported next.
		shadowOf(this.gallery.getApplication()).grantPermissions(STORAGE);
		this.gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(this.asset("photo_3.jpg"), Files.readAllBytes(this.copy("wallpaper.jpg").toPath()));
	}

	@Test
	public void rationaleDialogRequestsOnOkOnly() throws Exception {
		// With a rationale due, choosing the item shows an explanation dialog before any request
		// is made.
		shadowOf(this.gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		Screens.choose(this.gallery, 0, 0);
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(this.gallery.getString(R.string.file_save_permission_request), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
		this.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(this.gallery).getLastRequestedPermission());

		// Choosing again shows a fresh dialog; only its OK button leads to the request with code
		// 2.
		Screens.choose(this.gallery, 0, 0);
		this.click((AlertDialog)ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(this.gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void copyIsOfferedToTheSetAsChooserAndNeverOverwritten() throws Exception {
		// Granted up front, so choosing the item copies the photo at once without a request.
		shadowOf(this.gallery.getApplication()).grantPermissions(STORAGE);
		Screens.choose(this.gallery, 1, 0);
		File copy = this.copy("wallpaper.jpg");
		assertArrayEquals(this.asset("photo_2.jpg"), Files.readAllBytes(copy.toPath()));
		// The first broadcast asks the media scanner to index the copy by its file path.
		Intent scan = shadowOf(this.gallery.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getPath(), scan.getData().getPath());
		Intent chooser = shadowOf(this.gallery).getNextStartedActivity();
		assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The "Set as" chooser wraps ACTION_ATTACH_DATA on a media-store row URI, which here comes
		// from the fake's insert.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

		// Cell 4 is photo_5.jpg: the existing wallpaper.jpg is kept, and the new copy is named
		// with the suffix 1.
		Screens.choose(this.gallery, 4, 0);
		assertArrayEquals(this.asset("photo_2.jpg"), Files.readAllBytes(copy.toPath()));
		assertArrayEquals(this.asset("photo_5.jpg"), Files.readAllBytes(this.copy("wallpaper1.jpg").toPath()));
	}

	@Test
	public void withoutAChooserTheWallpaperIsSetDirectlyAndConfirmedOnce() throws Exception {
		shadowOf(this.gallery.getApplication()).grantPermissions(STORAGE);
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, so
		// the chooser cannot open and the app has to set the wallpaper through WallpaperManager.
		shadowOf(this.gallery.getApplication()).checkActivities(true);
		Screens.choose(this.gallery, 3, 0);
		// The corner pixel of the stored system wallpaper is compared with the asset's centre
		// pixel, so the test assumes the photo has the same colour at both points.
		assertEquals(Screens.colourOfAsset("photo_4.jpg"), shadowOf(WallpaperManager.getInstance(this.gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));

		// Two ACTION_WALLPAPER_CHANGED broadcasts must produce only one toast: the first change is
		// confirmed and later ones are not.
		this.gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		this.gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());

		// Destroying the activity must also release its receiver, checked across every receiver
		// registered on the application.
		this.controller.destroy();
		assertFalse(shadowOf(this.gallery.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_WALLPAPER_CHANGED)));
	}

	private File copy(String name) {
		// Where the app writes its copies: a fixed folder under the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Carousel Wallpaper HD/" + name);
	}

	private byte[] asset(String name) throws Exception {
		// The raw bytes of an asset, so copies can be compared byte for byte with their source.
		return this.gallery.getAssets().open(Screens.FOLDER + name).readAllBytes();
	}

	private void click(AlertDialog dialog, int button) {
		// The dialog delivers button clicks through a handler message, so the main looper must be
		// idled before the listener has run.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
