/*
 * Walks external storage and passes each file whose parent directory is writable to every
 * registered IFileSearcher, then asks each searcher to finish its count. Searchers must be added
 * with setSearcher before analysisApkFile runs, because the walk reads searcherList directly. The
 * roots are directories under /mnt whose name contains "sdcard", resolved with Util.getRealFile
 * and deduplicated. If none resolve, the root is the external storage directory, and if /mnt
 * itself is not a directory that directory is walked unresolved.
 */
package com.tv.rclear.cacheclear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.tv.rclear.util.CalvaTixLog;
import com.tv.rclear.util.Util;

import java.io.File;
import java.util.ArrayList;

public class FileSearchManager {
	private static final String SD_CARD_PARENT_PATH = "/mnt/";
	/**
	 * Shared by the whole walk; each file found is offered to every entry in order.
	 */
	private ArrayList<IFileSearcher> searcherList = new ArrayList<IFileSearcher>();
	/**
	 * Rebuilt on each analysisApkFile call that finds /mnt, holding resolved, distinct scan roots.
	 */
	private ArrayList<File> mntSdFileList;
	private Context mContext;

	public FileSearchManager(Context context) {
		mContext = context;
	}

	public void clearSearcher() {
		if (searcherList != null) {
			searcherList.clear();
		} else {
			searcherList = new ArrayList<IFileSearcher>();
		}
	}

	public void setSearcher(IFileSearcher searcher) {
		if (searcherList == null) {
			searcherList = new ArrayList<IFileSearcher>();
		}
		searcherList.add(searcher);
	}

	/**
	 * Always returns false. Any Exception or Error thrown during the walk is swallowed, and then
	 * no searcher gets its subCountSize call.
	 */
	public boolean analysisApkFile() {
		boolean result = false;
		try {
			File mntdir = new File(SD_CARD_PARENT_PATH);
			if (mntdir != null && mntdir.isDirectory()) {
				mntSdFileList = new ArrayList<File>();
				configMntSdFiles(mntdir);
				for (int i = 0; i < mntSdFileList.size(); i++) {
					findAllAPKFileInDir(mntSdFileList.get(i));
				}
			} else {
				findAllAPKFileInDir(Environment.getExternalStorageDirectory());
			}

			// Runs once per searcher, and only after every root has been walked.
			for (IFileSearcher s_temp : this.searcherList) {
				s_temp.subCountSize();
			}
		} catch (Exception | Error e) {

		}
		return result;
	}

	/**
	 * Example: /mnt/sdcard and /mnt/external_sdcard that both resolve to the same real directory
	 * add one entry, since File.equals compares the resolved paths.
	 */
	private void configMntSdFiles(File mntDir) {
		try {
			File[] childs = mntDir.listFiles();
			if (childs != null && childs.length > 0) {
				File r = null;
				boolean isExast = false;
				for (int i = 0; i < childs.length; i++) {
					// Resolves every child for the log line, including plain files that are not
					// used afterwards.
					CalvaTixLog.e("filepath", " n = " + childs[i].getPath() + " r = " + Util.getRealFile(childs[i]).getPath());
					if (childs[i].isDirectory()) {
						if (childs[i].getName().toLowerCase().contains("sdcard")) {
							r = Util.getRealFile(childs[i]);
							if (r.isDirectory()) {
								isExast = false;
								// A linear scan keeps the list free of duplicate roots.
								for (int j = 0; j < mntSdFileList.size(); j++) {
									if (r.equals(mntSdFileList.get(j))) {
										isExast = true;
									}
								}
								if (!isExast) {
									mntSdFileList.add(r);
								}
							}
						}
					}
				}
			}
			// Falls back to the resolved external storage directory only when no "sdcard" entry
			// qualified.
			if (mntSdFileList.size() == 0) {
				File sdcard = Util.getRealFile(Environment
						.getExternalStorageDirectory());
				if (sdcard.isDirectory()) {
					mntSdFileList.add(sdcard);
				}
			}
			for(File file : mntSdFileList) {
				CalvaTixLog.e("filepath", "fffff r = " + file.getPath());
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("DefaultLocale")
	public void findAllAPKFileInDir(File dir) {
		// listFiles gives null for unreadable directories, so those are skipped silently.
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					findAllAPKFileInDir(files[i]);
				} else {
					if (checkFileCanDelete(files[i])) {
						try {
							// If one searcher throws, the searchers after it skip this file, but
							// the walk goes on.
							for (IFileSearcher searcher : searcherList) {
								searcher.checkFile(files[i]);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * A file with no parent makes getParentFile return null, and the resulting exception yields
	 * false.
	 */
	private boolean checkFileCanDelete(File apkFile) {
		boolean canDelete = false;
		try {
			canDelete = apkFile.getParentFile().canWrite();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canDelete;
	}

}
