package com.tv.rclear.cacheclear;

import android.content.Context;

import com.tv.rclear.bean.LocalApkFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every .apk file of the walk; subCountSize adds up their sizes.
 */
public class ApkFileSearcher implements IFileSearcher<LocalApkFileInfo> {
	private Context mContext;
	private List<LocalApkFileInfo> deleteFileList = new ArrayList<LocalApkFileInfo>();
	private long countSize = 0;

	public ApkFileSearcher(Context context) {
		mContext = context;
	}

	@Override
	public void checkFile(File file) {
		if (file.getName().toLowerCase().endsWith(".apk")) {
			LocalApkFileInfo info = new LocalApkFileInfo();
			info.path = file.getAbsolutePath();
			deleteFileList.add(info);
		}
	}

	@Override
	public void subCountSize() {
		countSize = 0;
		for (LocalApkFileInfo info : deleteFileList) {
			countSize += new File(info.path).length();
		}
	}

	@Override
	public long getCountSize() {
		return countSize;
	}

	@Override
	public List<LocalApkFileInfo> getDeleteFileList() {
		return deleteFileList;
	}
}
