/*
 * Reads static facts about the running device: CPU lines from /proc/cpuinfo, the core count from
 * /sys, model and Android release from Build, total byte sizes of the data and external volumes
 * via StatFs, total memory from /proc/meminfo, and a GPU hint from an EGL config file. Every
 * method is static and independent. Most catch errors and fall back to zero, false, an empty
 * string or unset entries.
 */
package com.tv.rclear.util.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.tv.rclear.util.CalvaTixLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class DeviceInfoManager {
	
	@SuppressLint("DefaultLocale")
	public static String[] getCPUInfos() {
		String[] resualStr = new String[2];
		try {
			FileReader fstream = new FileReader("/proc/cpuinfo");

			BufferedReader in = new BufferedReader(fstream, 8192);
			String str;
			boolean isFirst = true;
			while ((str = in.readLine()) != null) {
				if (str.contains("Processor")) {
					if (isFirst) {
						resualStr[0] = str.split(":")[1];
						isFirst = false;
					}
				} else if (str.toLowerCase().contains("hardware")) {
					resualStr[1] = str.split(":")[1];
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resualStr;
	}

	/**
	 * @return 可用的cpu 核数
	 */
	public static String getCpuCount() {
		// Counts entries whose whole name is cpu plus one or two digits, so cpu0 to cpu7 gives
		// "8". Names such as cpufreq don't match, and any failure gives "0".
		int cpucount=0;
		try {
			File dirFile=new File("/sys/devices/system/cpu");
			if (dirFile != null&& dirFile.exists()&& dirFile.isDirectory()) {
				File[] files=dirFile.listFiles();
				if(files!=null && files.length>0){
					for(File file :files){
						if (file.getName().matches("cpu[0-9]{1,2}")) {
							cpucount+=1;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cpucount+"";
	}
	
	/**
	 * @return 获取设备名称
	 */
	public static String getDeviceName(){
		return Build.MODEL;
	}
	
	/**
	 * @return 获取Android系统版本信息
	 */
	public static String getDeviceSdkInfo(){
		String sdk="";
		try {
			sdk = "Android " + Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdk;
	}
	
	
	/**
	 * @return 获取手机系统存储大小 单位byte
	 */
	public static long getDeviceSystemStorage(){
		long storage=0;
		try {
			String sysPath=Environment.getDataDirectory().getPath();
			StatFs statFs=new StatFs(sysPath);
			// This is the total size, not the free space. Casting to long before multiplying keeps
			// block count times block size from overflowing int.
			storage= (long) statFs.getBlockCount()*statFs.getBlockSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storage;
	}
	
	/**
	 * @return 获取手机sdcard存储容量 单位byte
	 */
	public static long getDeviceSdcardStorage(){
		long storage=0;
		try {
			String sysPath=Environment.getExternalStorageDirectory().getPath();
			StatFs statFs=new StatFs(sysPath);
			// Same total-size computation for the external storage directory, returning 0 if
			// StatFs fails.
			storage= (long) statFs.getBlockCount()*statFs.getBlockSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storage;
	}
	

	
	@SuppressLint("DefaultLocale")
	public static boolean checkDeviceSupportGpu(Context context) {
		// True as soon as any line of /system/lib/egl/egl.cfg contains "0 1". Each line read is
		// logged, and a missing file gives false.
		boolean gpuLoad=false;
		try {
			File egl_cfg=new File("/system/lib/egl/egl.cfg");
			if(egl_cfg!=null && egl_cfg.isFile() && egl_cfg.exists()){
				FileReader fstream = new FileReader(egl_cfg);
				BufferedReader in = new BufferedReader(fstream, 8192);
				String str;
				while ((str = in.readLine()) != null) {
					CalvaTixLog.d("focus", "oo  = "+str);
					if (str.toLowerCase().contains("0 1")) {
						gpuLoad=true;
						break;
					}
				}
				in.close();
				return gpuLoad;
			}else {
				return false;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return gpuLoad;
	}
	
	public static long getTotalMemoryInMz(Context context) {
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			// The second whitespace-separated field of the first line is returned unconverted; on
			// Linux that line is MemTotal, given in kB.
			initial_memory = Integer.valueOf(reader.readLine().split("\\s+")[1]);
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return initial_memory;
	}
	
	
	/**
	 * @return 转换文件大小
	 */
	public static String FormetFileSize(long fileS) {
		// Divides by the largest power of 1024 not above the value and formats with "#.00": 1536
		// becomes 1.5, giving "1.50KB", and 500 gives "500.00B". Zero or a negative value gives
		// "0M".
		String fileSizeString = "";
		try {

			if (fileS > 0) {
				DecimalFormat df = new DecimalFormat("#.00");

				if (fileS < 1024) {
					fileSizeString = df.format((double) fileS) + "B";
				} else if (fileS < 1048576) {
					fileSizeString = df.format((double) fileS / 1024) + "KB";
				} else if (fileS < 1073741824) {
					fileSizeString = df.format((double) fileS / 1048576) + "MB";
				} else {
					fileSizeString = df.format((double) fileS / 1073741824) + "GB";
				}

			} else {
				fileSizeString = "0M";
			}

		} catch (Exception e) {

		}
		return fileSizeString;

	}
	
}
