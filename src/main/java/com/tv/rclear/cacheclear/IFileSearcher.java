/*
 * Callback contract: checkFile for each scanned file, then one subCountSize.
 */
package com.tv.rclear.cacheclear;

import java.io.File;
import java.util.List;

public interface IFileSearcher<T> {
	public void checkFile(File file);

	public void subCountSize();

	public long getCountSize();

	public List<T> getDeleteFileList();
}
