/*
 * Reads images and streams out of the app's bundled assets, and copies asset files to a directory
 * through FileUtil. Every method catches I/O failure itself and returns null or false rather than
 * throwing, so callers must check the result. Picture lookups use two asset folders: the assets
 * root (PICTURE_PATH is empty) and bigpictures. The save methods open the source with
 * getPictureStream and pass that stream to FileUtil.writeFile.
 */
package com.taltevel.frame.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
	public static final String PICTURE_PATH = "";
	public static final String PICTURE_PATH_BIG = "bigpictures";

	/** get extension picture */
	public static Drawable getPictureDrawable(Context context, String filename) {
		Drawable drawable = null;
		try {
			// The test is true only when filename is a prefix of "/sdcard", such as "/sd"; either
			// branch opens filename from the assets root.
			if ("/sdcard".startsWith(filename)) {
				InputStream in = context.getAssets().open(filename);
				drawable = new BitmapDrawable(in);
				in.close();
			} else {
				InputStream in = context.getAssets().open(filename);
				drawable = new BitmapDrawable(in);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/** get big extension picture */
	public static Drawable getBigPictureDrawable(Context context, String filename) {
		Drawable drawable = null;
		try {
			// Only the second branch adds the folder, so "a.png" opens bigpictures/a.png.
			if ("/sdcard".startsWith(filename)) {
				InputStream in = context.getAssets().open(filename);
				drawable = new BitmapDrawable(in);
				in.close();
			} else {
				InputStream in = context.getAssets().open(PICTURE_PATH_BIG + "/" + filename);
				drawable = new BitmapDrawable(in);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/** 根据路径文件名，得到图片  */
	public static Drawable getPathDrawable(Context context, String filenameAndPath) {
		Drawable drawable = null;
		try {
			// A missing asset gives null here without printing anything.
			InputStream in = context.getAssets().open(filenameAndPath);
			drawable = new BitmapDrawable(in);
			in.close();
		} catch (IOException e) {
		}
		return drawable;
	}

	/** 根据扩展图片文件名，得到图片的输入流  */
	public static InputStream getPictureStream(Context context, String path, String filename) {
		InputStream inputstream = null;
		try {
			// path and filename are joined with no separator, so path must end in "/" unless it is
			// empty, e.g. "bigpictures/" + "a.png".
			inputstream = context.getAssets().open(path + filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputstream;
	}
	
	/** 根据文件名和文件所在路径，得到文件的输入流  */
	public static InputStream getAssetsStream(Context context, String path, String filename) {
		InputStream inputstream = null;
		try {
			inputstream = context.getAssets().open(path + filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputstream;
	}
	/**
	 * get extension picture list
	 */
	public static String[] getPictureList(Context context) {
		String[] pictures = null;
		try {
			// Listing the empty path returns the names at the top level of the assets.
			pictures = context.getAssets().list(PICTURE_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pictures;
	}
	
	/**
	 * get big extension picture list
	 */
	public static String[] getBigPictureList(Context context) {
		String[] pictures = null;
		try {
			pictures = context.getAssets().list(PICTURE_PATH_BIG);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pictures;
	}

	/** 从asses 里面读取扩展图片文件，存放到目标路径下面  */
	public static boolean saveAssetsToSdcard(Context context, String fileNameAndPath, String filenameSaved, String pictureDir) {
		boolean isSaved = false;
		try {
			// The directory is created only when FileUtil.existFile reports null for it.
			if (FileUtil.existFile(pictureDir) == null) {
				FileUtil.createDir(pictureDir);
			}
			InputStream bigpictureInput = getPictureStream(context, fileNameAndPath, filenameSaved);
			// pictureDir is also joined directly, so it needs a trailing separator; filenameSaved
			// names both the asset read and the file written.
			isSaved = FileUtil.writeFile(pictureDir + filenameSaved, bigpictureInput);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaved;
	}
	
	/** 从asses 里面读取扩展图片文件，存放到本地目标路径下面  */
	public static boolean saveAssetsToLocal(Context context, String fileNameAndPath, String filenameSaved, String pictureDir) {
		// Same steps as saveAssetsToSdcard; only the pictureDir the caller passes differs.
		boolean isSaved = false;
		try {
			if (FileUtil.existFile(pictureDir) == null) {
				FileUtil.createDir(pictureDir);
			}
			InputStream bigpictureInput = getPictureStream(context, fileNameAndPath, filenameSaved);
			isSaved = FileUtil.writeFile(pictureDir + filenameSaved, bigpictureInput);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaved;
	}
}
