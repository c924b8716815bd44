package jp.co.evbelio.android.plus_colorful_icons;

/**
 * 壁紙WallpaperService
 */
public class HomeWallpaperService extends jp.co.evbelio.android.plus_theme.HomeWallpaperService {
}
