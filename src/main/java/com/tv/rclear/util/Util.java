/*
 * Static file helpers: a depth-first recursive delete, and a canonical-path lookup that never
 * throws.
 */
package com.tv.rclear.util;

import java.io.File;
import java.io.IOException;

public class Util {

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] childs = file.listFiles();
		if (childs != null) {
			for (File child : childs) {
				// A child's failure is not returned here; the folder then stays non-empty, so the
				// final delete reports false.
				delete(child);
			}
		}
		return file.delete();
	}

	/**
	 * The canonical file, links resolved; the file itself when that fails.
	 */
	public static File getRealFile(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			return file;
		}
	}
}
