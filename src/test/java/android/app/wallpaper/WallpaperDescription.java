package android.app.wallpaper;

// Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its methods; without it the shadow fails to load on SDK 35.
public final class WallpaperDescription
{
}
