/*
 * Extracts a zip file into a folder with java.util.zip, streaming each entry to disk and creating
 * folders as needed. It returns true once every entry is written, and false after logging the
 * first I/O error, which can leave earlier entries on disk.
 */
package com.taltevel.frame.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded package.
 */
public class ZipUtils {

	/** unpacks every entry of the zip file under the folder, keeping the entries' relative names */
	public static boolean unzip(String zipFile, String folder) {
		try {
			File base = new File(folder);
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
			try {
				byte[] buffer = new byte[4096];
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File target = new File(base, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// A file entry may come without its own folder entry, so its parent folders
					// are made here.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						int len;
						// read returns -1 at the end of the current entry, not of the whole
						// archive.
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.e("ZipUtils", "unzip " + zipFile + ": " + e.getMessage());
			return false;
		}
	}
}
