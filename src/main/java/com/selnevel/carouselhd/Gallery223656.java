/*
 * Shows a grid of bundled photo assets, opens a detail screen when a photo is tapped, and offers a
 * long-press menu to set a photo as wallpaper or to share it. The adapter position travels from
 * the view holder into the context-menu item id and then into onContextItemSelected. For
 * wallpaper, that handler stores the position in pendingItemId before a possible
 * storage-permission prompt, and onRequestPermissionsResult picks it up again. Setting a wallpaper
 * either streams the asset straight to WallpaperManager or copies it to a public Pictures folder,
 * registers it with the media store and launches a "set as" chooser. The wallpaperPending flag
 * links a direct set to the receiver registered in onCreate, which shows a success toast.
 */
package com.selnevel.carouselhd;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery223656 extends AndromoActivity implements OnPhotoClickListener
{
	/**
	 * Static flags read both here and by PhotoViewHolder, which uses them to decide whether to
	 * attach a context menu and which items to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads, so a later change in WallpaperSupport does not affect
	 * screens already running.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private static AndromoActivity.DialogHelper dialogHelper = new AndromoActivity.DialogHelper();
	/**
	 * -1 means not yet read; onCreate fills it from GalleryConfig only in that case.
	 */
	int galleryMode = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter photoAdapter;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int selectedPosition = -1;
	/**
	 * True only between a direct WallpaperManager.setStream call and either its failure or the
	 * next wallpaper-changed broadcast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Both are derived from the display size in onCreate; columnWidth then becomes the side of
	 * each square thumbnail.
	 */
	private int columnWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing, 0 a single-column list; any other value also falls back to
	 * the list.
	 */
	private int layoutMode = 1;
	/**
	 * Request code that the rationale dialog passes to requestPermissions; it is set to 2 to match
	 * the check in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position kept across the permission prompt so the wallpaper can be set once access
	 * is granted.
	 */
	private int pendingItemId;

	// Copies the photo asset into the public Pictures folder and returns the URI of the copy,
	// or null when the copy fails (a partial copy is deleted).
	private Uri copyPhotoToGallery(int index, boolean asWallpaper) {
		// An empty string means the photo array entry is empty, and the method then returns null.
		String photoPath = this.getPhotoPath(index);
		File targetFile = null;
		if(photoPath != "") {
			Uri photoUri = Uri.parse(photoPath);
			if(photoUri != null) {
				String fileName = photoUri.getLastPathSegment();
				// The extension keeps its dot, for example "sunset.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				// Wallpaper copies are renamed but keep their extension, so "sunset.png" is saved
				// as "wallpaper.png", then "wallpaper1.png" on a later copy.
				if(asWallpaper) {
					if(fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else if(fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}

				File directory;
				// API 8 and later ask the platform for the public Pictures folder; older versions
				// build the same path under external storage by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Carousel Wallpaper HD");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Carousel Wallpaper HD");
				}

				// If mkdirs fails, opening the output file throws an IOException, and that case is
				// handled below by deleting the file and returning null.
				if(!directory.exists()) {
					directory.mkdirs();
				}

				String absolutePath = directory.getAbsolutePath();
				if(absolutePath != null) {
					absolutePath = buildUniqueFileUri(absolutePath, fileName, extension);
				}

				Uri targetUri;
				if(absolutePath != null) {
					targetUri = Uri.parse(absolutePath);
					if(targetUri != null) {
						targetFile = new File(targetUri.getPath());
					}
				} else {
					targetUri = null;
				}

				if(targetFile != null) {
					try {
						copyAssetToFile(this.getResources().getAssets().openFd(photoPath), targetFile);
						// Asks the media scanner to index the new file so gallery apps and the
						// media-store lookup in setAsWallpaper can find it.
						this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri));
						return targetUri;
					} catch (IOException ex) {
						ex.printStackTrace();
						// Removes any partly written file; the null result tells the caller the
						// copy failed.
						targetFile.delete();
						return null;
					}
				}

				// Returns targetUri, which is null whenever no target file could be built.
				return targetUri;
			}
		}

		return null;
	}

	// Returns a file URI in the directory whose name does not clash with an existing file.
	private static String buildUniqueFileUri(String directory, String baseName, String extension) {
		// The counter starts at 0 and the bare name is tried first: if "wallpaper.jpg" exists, it
		// tries "wallpaper1.jpg", then "wallpaper2.jpg", and so on.
		String fileName = baseName + extension;
		File file = new File(directory, fileName);
		int counter = 0;

		for(; file.exists(); file = new File(directory, fileName)) {
			++counter;
			fileName = baseName + counter + extension;
		}

		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Streams the asset into the file and closes both streams in finally. The IOException is
	 * rethrown so copyPhotoToGallery can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(file));
			int read;
			// read returns -1 at the end of the stream, and only the bytes actually read are
			// written, so the last short chunk is not padded.
			while((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if(input != null) {
					input.close();
				}
				if(output != null) {
					// Closing the buffered output stream flushes it; without this, the final
					// buffered bytes would not reach the file.
					output.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Maps a position to an asset path, or to an empty string when the entry is blank. Adapter
	 * positions index this array and the thumbnail array alike, so the two arrays must have the
	 * same order and length.
	 */
	private String getPhotoPath(int index) {
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery223656_photo_files);
		if(!"".equals(photoFiles[index])) {
			return "Gallery223656/gallery_1057352_881776_223656/" + photoFiles[index];
		}

		return "";
	}

	/**
	 * Does nothing unless wallpaper support is on. Only the direct setStream branches set
	 * wallpaperPending, so the success toast follows those branches and not the chooser.
	 */
	private void setAsWallpaper(int index) {
		if(wallpaperEnabled) {
			// Set the wallpaper directly on old platforms, otherwise offer the system "set as" chooser.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.isChooserPreferred()) {
				String photoPath = this.getPhotoPath(index);
				if(photoPath != "") {
					try {
						// Set before setStream so the WALLPAPER_CHANGED broadcast that follows is
						// recognised as this screen's request.
						this.wallpaperPending = true;
						InputStream stream = this.getResources().getAssets().open(photoPath);
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							// The asset stream is closed even when setStream throws.
							stream.close();
						}
						return;
					} catch (IOException ex) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
				}
				return;
			}

			// Reached on API 9 and later, or when WallpaperCompat prefers the chooser.
			if(wallpaperEnabled) {
				String photoPath = this.getPhotoPath(index);
				if(photoPath != "") {
					// wallpaperEnabled is true here, so the copy is named "wallpaper" plus the
					// original extension.
					Uri copiedUri = this.copyPhotoToGallery(index, wallpaperEnabled);
					if(copiedUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File copiedFile = new File(copiedUri.getPath());
					String absolutePath = copiedFile.getAbsolutePath();
					// Looks up an existing media-store row whose "_data" column equals the copy's
					// absolute path.
					Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
					Uri mediaUri;
					if(cursor != null && cursor.moveToFirst()) {
						int mediaId = cursor.getInt(cursor.getColumnIndex("_id"));
						mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
					} else if(copiedFile.exists()) {
						ContentValues values = new ContentValues();
						values.put("_data", absolutePath);
						mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					} else {
						mediaUri = null;
					}
					if(cursor != null) {
						cursor.close();
					}

					if(mediaUri != null) {
						// ATTACH_DATA with a media-store content URI lets the handling app receive
						// the image; the flags grant it read and write access to that URI.
						Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
						attachIntent.setDataAndType(mediaUri, "image/*");
						attachIntent.putExtra("mimeType", "image/*");
						attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {
							this.startActivity(chooser);
							return;
						} catch (ActivityNotFoundException ex) {
							// When no activity can handle the chooser, the custom picker is tried
							// first, then the same direct setStream path used on old platforms.
							if(WallpaperCompat.hasCustomPicker()) {
								WallpaperCompat.openCustomPicker(this);
								return;
							}

							try {
								if(photoPath != "") {
									try {
										this.wallpaperPending = true;
										InputStream stream = this.getResources().getAssets().open(photoPath);
										try {
											WallpaperManager.getInstance(this).setStream(stream);
										} finally {
											stream.close();
										}
										return;
									} catch (IOException ioEx) {
										this.wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										return;
									}
								}
								return;
							} catch (NullPointerException npe) {
								return;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPhotoClick(int position) {
		try {
			// The detail activity is found by name at run time and receives the tapped position as
			// "index_position".
			Class contentClass = Class.forName("com.selnevel.carouselhd.Gallery223656_Content");
			Intent intent = new Intent(this, contentClass);
			// A missing content class makes the click do nothing.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityStarter.start(this, intent);
		} catch (ClassNotFoundException ex) {
			return;
		}
	}

	@Override
	protected final boolean isAdEnabled() {
		return false;
	}

	@Override
	public final String[] getActivityClassNames() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery223656_activity_title);
	}

	@Override
	protected final boolean shouldShowRatingDialog() {
		return dialogHelper.shouldShow(this, "none");
	}

	@Override
	protected final void initLayout() {
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadContentAd() {
		super.loadContentAd();
		ContentAds.load(this, this.findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position that onCreateContextMenu passed to menu.add.
		int itemId = item.getItemId();
		// Item ids are adapter positions set in onCreateContextMenu.
		if(itemId != RecyclerView.NO_POSITION) {
			// Group ids match menu.add in PhotoViewHolder: 1 is wallpaper and 3 is share. Group 2
			// adds no menu item here and is simply consumed.
			switch(item.getGroupId()) {
			case 1:
				if(wallpaperEnabled) {
					this.permissionRequestCode = 2;
					this.pendingItemId = itemId;
					// Writing the copy to public Pictures needs this permission.
					if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
						// The system reports that a rationale should be shown, so the request is
						// made only after the user confirms the explanation dialog.
						if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
							String message = this.getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch(which) {
									// Cancel does nothing.
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery223656.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery223656.this.permissionRequestCode);
									// BUTTON_POSITIVE falls through into an empty default, which
									// has no effect.
									default:
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							return true;
						}

						// Same request code as in the dialog path, so onRequestPermissionsResult
						// resumes with pendingItemId.
						ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
						return true;
					}

					// Permission is already granted, so the wallpaper is set at once.
					this.setAsWallpaper(this.pendingItemId);
				}
				break;
			case 2:
				break;
			case 3:
				if(shareEnabled) {
					Intent shareChooser;
					if(shareEnabled) {
						Intent sendIntent = new Intent("android.intent.action.SEND");
						// The type is always image/jpeg, whatever the asset's extension.
						sendIntent.setType("image/jpeg");
						String photoPath = this.getPhotoPath(itemId);
						if(photoPath != "") {
							// The asset path is appended to the app's provider authority, so the
							// receiving app reads the asset through that provider without a copy
							// being made.
							sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.selnevel.carouselhd.provider.FileAssetProvider/" + photoPath));
							shareChooser = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
						} else {
							shareChooser = null;
						}
					} else {
						shareChooser = null;
					}

					// With no chooser (empty path), control falls to break and the item still
					// counts as handled.
					if(shareChooser != null) {
						this.startActivity(shareChooser);
						return true;
					}
				}
				break;
			default:
				// Unknown groups are passed to the superclass.
				return super.onContextItemSelected(item);
			}
			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout work so a wallpaper change during this screen's life
		// reaches wallpaperReceiver.
		IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		this.registerReceiver(this.wallpaperReceiver, filter);
		if(this.galleryMode == -1) {
			this.galleryMode = GalleryConfig.getGalleryMode(this);
		}

		this.setActivityTitle(R.string.Gallery223656_activity_title);
		this.recyclerView = this.findViewById(R.id.recycler);
		if(this.recyclerView != null) {
			Display display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
			// Thumbnails are square; pick a column count so they fill the screen width.
			this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			this.spanCount = display.getWidth() / this.columnWidth;
			// Rounds the column count up so the columns shrink to fill the width exactly. For
			// 1000x1600, the width is min(333,533)=333, 1000/333=3, 3<3.003 gives 4, and the final
			// width is 1000/4=250. For 1080x1920 it stays 3 columns of 360.
			if(this.spanCount < (double)display.getWidth() / this.columnWidth) {
				++this.spanCount;
			}

			this.columnWidth = display.getWidth() / this.spanCount;
			this.recyclerView.setHasFixedSize(true);
			switch(this.layoutMode) {
			case 0:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				this.layoutManager = new GridLayoutManager(this, this.spanCount);
				break;
			default:
				this.layoutManager = new LinearLayoutManager(this);
			}

			this.recyclerView.setLayoutManager(this.layoutManager);
			// The recalculated column width becomes the side of each square thumbnail.
			this.photoAdapter = new PhotoAdapter(this, this.columnWidth, this);
			if(this.layoutMode == 1) {
				// The spacing decoration applies only to the grid layout.
				this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			this.recyclerView.setAdapter(this.photoAdapter);
		}

		ContentAds.load(this, this.findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; skipping it would leak the receiver registration.
		this.unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2 belongs to the wallpaper flow; every other code goes to the superclass.
		if(requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// An empty result array (a cancelled request) or a denial does nothing, with no message.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			this.setAsWallpaper(this.pendingItemId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Shows a confirmation once a wallpaper set by this screen has been applied.
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive without a pending direct set, such as those after the chooser
			// path, are ignored.
			if(Gallery223656.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery223656.this.wallpaperPending = false;
			}
		}
	}

	/**
	 * Binds thumbnails listed in a separate index array to square grid cells through the shared
	 * ImageCache, and forwards clicks to the listener it is given.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageCache imageLoader = null;
		int photoFilesArrayRes = R.array.Gallery223656_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private OnPhotoClickListener clickListener;

		public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(this.photoFilesArrayRes);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoAdapter.PhotoViewHolder photoHolder = (PhotoAdapter.PhotoViewHolder)holder;
			if(photoHolder != null && photoHolder.thumbnail != null) {
				// The thumbnail folder prefix is the same as the one in getPhotoPath.
				String photoPath = "Gallery223656/gallery_1057352_881776_223656/" + this.photoFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, photoPath);
				photoHolder.thumbnail.setTag(photoPath);
				BitmapDrawable drawable = this.imageLoader.loadDrawable(photoPath, loadTask);
				// A cached drawable is shown at once and the tag is cleared. A null result leaves
				// the image to the load task, which was built with the same view and path.
				if(drawable != null) {
					photoHolder.thumbnail.setImageDrawable(drawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoAdapter.PhotoViewHolder(view, this.thumbnailSize, this.clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private OnPhotoClickListener itemClickListener;

			public PhotoViewHolder(View view, int size, OnPhotoClickListener itemClickListener) {
				super(view);
				this.itemClickListener = itemClickListener;
				view.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions is
				// enabled.
				if(Gallery223656.wallpaperEnabled || Gallery223656.shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				this.thumbnail = view.findViewById(R.id.thumbnail);
				if(this.thumbnail != null) {
					// Each thumbnail is forced to a square of the computed column width.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public final void onClick(View view) {
				if(this.itemClickListener != null) {
					int position = this.getAdapterPosition();
					this.itemClickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each item's id; NO_POSITION is filtered out later in
				// onContextItemSelected.
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(Gallery223656.wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if(Gallery223656.shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
