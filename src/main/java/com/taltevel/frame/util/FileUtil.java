package com.taltevel.frame.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers; downloaded packages live under APP_PATH.
 */
public class FileUtil {
	// folder of the downloaded packages, on external storage
	public static String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appon";
	// text of the last download failure, shown in the error dialog
	public static String networkError = "";

	/** deletes one file */
	public static void delFile(String path) throws IOException {
		File file = new File(path);
		if (file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + path);
		}
	}

	/** deletes a folder and all in it */
	public static void delFilePath(String path) throws IOException {
		File folder = new File(path);
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				delFilePath(child.getAbsolutePath());
			}
		}
		delFile(path);
	}

	/** reads a stream to its end */
	public static byte[] getBytesFromIS(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	/** reads the first length bytes of a file; fewer where the file is shorter or unreadable */
	public static byte[] readFile(String path, int length) {
		byte[] data = new byte[length];
		int read = 0;
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				int len;
				while (read < length && (len = in.read(data, read, length - read)) != -1) {
					read += len;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (read == length) {
			return data;
		}
		byte[] part = new byte[read];
		System.arraycopy(data, 0, part, 0, read);
		return part;
	}

	/** the file or folder, or null when it does not exist */
	public static File existFile(String path) {
		File file = new File(path);
		return file.exists() ? file : null;
	}

	public static File createDir(String path) {
		File dir = new File(path);
		dir.mkdirs();
		return dir;
	}

	/** writes a stream to a file and closes it; false when nothing could be written */
	public static boolean writeFile(String path, InputStream in) {
		if (in == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
