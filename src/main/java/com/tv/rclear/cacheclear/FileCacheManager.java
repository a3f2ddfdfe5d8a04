/*
 * Measures leftover external-storage files that a rules table marks as removable, in two passes:
 * one for packages no longer installed and one for installed packages. Each pass reads every
 * FileCacheDbBean from the database and keeps sdcard-type rules whose package matches the pass's
 * installed state. It decodes each comma-separated path, and for each existing directory that
 * resolves under the storage root it adds the directory's recursive byte size to the pass's total
 * and its absolute path to the pass's list. The class deletes nothing itself, and callers read the
 * public lists and totals after a pass returns true.
 */
package com.tv.rclear.cacheclear;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tv.rclear.application.APPGlobal;
import com.tv.rclear.db.FileCacheDao;
import com.tv.rclear.db.CalvatixSQLiteOpenHelper;
import com.tv.rclear.db.bean.FileCacheDbBean;
import com.tv.rclear.util.codestring.DesCodeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileCacheManager {


    public Context mContext;
    /**
     * Shared by all instances and fetched from the application context on the first package check.
     */
    private static PackageManager mPackageManager;
    public ArrayList<String> deleteUninstallFileList;
    public ArrayList<String> deleteInstallFileList;
    /**
     * Byte totals of the last uninstall pass and the last install pass, each zeroed when its own
     * pass starts.
     */
    public long uninstallFileSpace = 0;
    public long installFileSpace = 0;

    /**
     * Both passes read their rules through this one DAO, opened on the shared writable database.
     */
    public FileCacheDao fileCacheDao;


    public FileCacheManager(Context context) {
        this.mContext = context;
        deleteUninstallFileList = new ArrayList<String>();
        deleteInstallFileList = new ArrayList<String>();
        fileCacheDao = new FileCacheDao(CalvatixSQLiteOpenHelper.getInstance(mContext).getWritableDatabase());
    }

    /**
     * A rule counts here when its package is not installed and checkRelatedPackages finds none of
     * its keep packages installed. Returns false only if something throws during the walk, in
     * which case the list and total keep whatever was gathered before the failure. An unusable SD
     * card yields true with an empty list.
     */
    public boolean analysisUninstallFileCache() {
        // The byte total and the path list are both reset, so a second run on this instance lists
        // each path once.
        uninstallFileSpace = 0;
        deleteUninstallFileList.clear();
        boolean run_success = false;
        try {
            ArrayList<FileCacheDbBean> fileCacheDbBeanList = fileCacheDao.queryAll();
            for (FileCacheDbBean fileDbBean : fileCacheDbBeanList) {
                if (!TextUtils.isEmpty(fileDbBean.file_package)) {
                    if (!checkApkInstalledByPackageName(fileDbBean.file_package)) {

                        if (checkRelatedPackages(fileDbBean)) {
                            if (!TextUtils.isEmpty(fileDbBean.file_parent_path)) {
                                // Only rules of type "sdcard" apply, and only while the app can
                                // read and write the card. Other types are skipped silently.
                                if ("sdcard".equals(fileDbBean.file_type)) {
                                    if (APPGlobal.getCanReadAndWriteSdCard()) {
                                        String[] deleteFileParentPath = fileDbBean.file_parent_path.split(",");
                                        if (deleteFileParentPath != null) {
                                            String parent_path = "";
                                            for (int i = 0; i < deleteFileParentPath.length; i++) {
                                                // Each comma-separated entry is decoded by
                                                // DesCodeUtil with a fixed key, and entries that
                                                // decode to empty are skipped. The decoded text is
                                                // appended directly to APPGlobal.sdcard_path with no
                                                // separator added.
                                                parent_path = DesCodeUtil.decodeValue("shafamkt", deleteFileParentPath[i]);
                                                if (!TextUtils.isEmpty(parent_path)) {
                                                    File deleteDir = new File(APPGlobal.sdcard_path + parent_path);
                                                    // isUnderSdcard rejects any path whose canonical
                                                    // form falls outside the storage root, such as an
                                                    // entry containing ../ or a symbolic link leading
                                                    // elsewhere.
                                                    if (deleteDir != null && deleteDir.exists() && isUnderSdcard(deleteDir)) {
                                                        calculateUnInstallFileSize(deleteDir);
                                                        deleteUninstallFileList.add(deleteDir.getAbsolutePath());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            run_success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return run_success;
    }


    /**
     * Gives true when file_keep_path is empty or when no listed keep package is installed, and
     * stops at the first installed one to give false. For example, with "a,b" and only b
     * installed, a sets true, then b sets false and breaks. Any exception gives false.
     */
    private boolean checkRelatedPackages(FileCacheDbBean fileDbBean) {
        try {
            if (TextUtils.isEmpty(fileDbBean.file_keep_path)) {
                return true;
            } else {
                // 先分割字符串
                boolean isrun = false;
                String[] keepPackages = fileDbBean.file_keep_path.split(",");
                if (keepPackages != null) {
                    for (int i = 0; i < keepPackages.length; i++) {
                        if (checkApkInstalledByPackageName(keepPackages[i])) {
                            isrun = false;
                            break;
                        } else {
                            isrun = true;
                        }
                    }
                    return isrun;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors the uninstall pass for installed packages: it reads file_delete_path instead of
     * file_parent_path, skips the keep-package check, and fills deleteInstallFileList and
     * installFileSpace.
     */
    public boolean analysisInstallFileCache() {
        installFileSpace = 0;
        deleteInstallFileList.clear();
        boolean run_success = false;
        try {

            ArrayList<FileCacheDbBean> fileCacheDbBeanList = fileCacheDao.queryAll();
            for (FileCacheDbBean fileDbBean : fileCacheDbBeanList) {
                if (!TextUtils.isEmpty(fileDbBean.file_package)) {
                    if (checkApkInstalledByPackageName(fileDbBean.file_package)) {
                        if (!TextUtils.isEmpty(fileDbBean.file_delete_path)) {
                            if ("sdcard".equals(fileDbBean.file_type)) {
                                if (APPGlobal.getCanReadAndWriteSdCard()) {
                                    String[] deleteFileDataPath = fileDbBean.file_delete_path.split(",");
                                    if (deleteFileDataPath != null) {
                                        String file_data_path = "";
                                        for (int i = 0; i < deleteFileDataPath.length; i++) {
                                            file_data_path = DesCodeUtil.decodeValue("shafamkt", deleteFileDataPath[i]);
                                            if (!TextUtils.isEmpty(file_data_path)) {
                                                File deleteDir = new File(APPGlobal.sdcard_path + file_data_path);
                                                if (deleteDir != null && deleteDir.exists() && isUnderSdcard(deleteDir)) {
                                                    calculateInstallFileSize(deleteDir);
                                                    deleteInstallFileList.add(deleteDir.getAbsolutePath());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            run_success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return run_success;
    }


    /**
     * Compares canonical paths, adding a trailing separator to the root so that /mnt/sdcard2 does
     * not pass as lying under /mnt/sdcard. The root itself also fails, because it lacks the
     * trailing separator. Gives false if either path cannot be made canonical.
     */
    private boolean isUnderSdcard(File file) {
        try {
            String base = new File(String.valueOf(APPGlobal.sdcard_path)).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Adds the byte length of every regular file under the given file, recursing into directories.
     * A directory whose listFiles result is null or empty adds nothing. Sums accumulate into
     * installFileSpace and are never reset here, so callers zero the total first.
     */
    public void calculateInstallFileSize(File file) {
        try {
            if (file.isFile()) {
                installFileSpace += file.length();
            } else if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    return;
                }
                for (int i = 0; i < childFiles.length; i++) {
                    calculateInstallFileSize(childFiles[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same walk as calculateInstallFileSize, adding into uninstallFileSpace instead.
     */
    public void calculateUnInstallFileSize(File file) {
        try {
            if (file.isFile()) {
                uninstallFileSpace += file.length();
            } else if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    return;
                }
                for (int i = 0; i < childFiles.length; i++) {
                    calculateUnInstallFileSize(childFiles[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A package counts as installed only when getPackageInfo returns its info. Any exception,
     * including NameNotFoundException, counts as not installed.
     */
    public boolean checkApkInstalledByPackageName(String packageName) {
        boolean is_installed = false;
        PackageInfo packageInfo = null;
        try {
            if (mPackageManager == null) {
                mPackageManager = APPGlobal.appContext.getPackageManager();
            }
            packageInfo = mPackageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo != null) {
            is_installed = true;
        }
        return is_installed;
    }


}
