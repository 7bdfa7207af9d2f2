/*
 * Application object that sets up shared state when the process starts. It publishes itself in the
 * static instance field and creates the DAO and database helper. It resolves the download
 * directories into FileDownloader, StoragePaths and preferences, then starts DownloadEngine and
 * registers a connectivity receiver. Activities register through addActivity and
 * addPendingActivity, so exit can finish all of them and end the process, while
 * finishPendingActivities closes only the pending ones. Channel, SPID, password and source type
 * are read from manifest meta-data on each call, and a second card is located by scanning the
 * output of the mount command.
 */
package com.zendatec.cucomic;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;

import com.zendatec.cucomic.dao.ComicAndVideoDao;
import com.zendatec.cucomic.dao.DbHelper;
import com.zendatec.cucomic.business.entity.OrderRecordInfo;
import com.zendatec.cucomic.business.entity.VersionUpdateInfo;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.receiver.SystemNetReceiver;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.FileDownloader;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 程序入口类
 * <p/>
 * Package: com.zendatec.cucomic
 */
public class CuComicApplication extends Application {
	public ComicAndVideoDao cacheManager;
	public static CuComicApplication instance;
	public static List<String> stringList = new ArrayList<String>();
	/**
	 * 再次打开标识 不初始化全局变量
	 */
	private boolean initialized;

	/**
	 * 所有activity
	 */
	private List<Activity> activities = new LinkedList<Activity>();
	/**
	 * 正在处理业务的activity 关闭不必提示登录确认框
	 */
	private List<Activity> pendingActivities = new LinkedList<Activity>();

	/**
	 * 可上网售卖信息
	 */
	private String extraInfo = "";
	private VersionUpdateInfo versionUpdateInfo;
	public DbHelper helper;

	private String spid = "YOUR_SPID";
	private String password = "YOUR_PASSWORD";
	private String sourceType = "";
	public boolean enabled = false;// 是否支持阅币购买
	private List<OrderRecordInfo> orderRecords;
	private boolean recordsReady = false;// 是否加载过购买记录
	/**
	 * 下载保存位置 默认在内置卡
	 */
	private int downloadPosition = 1;
	/**
	 * 是否已开始下载新版本（强制升级）
	 */
	private boolean updateStarted = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code reached from the init calls below can already use
		// CuComicApplication.instance.
		CuComicApplication.instance = this;
		initialized = true;
		AppHelper.init(this);
		cacheManager = new ComicAndVideoDao(this);
		helper = new DbHelper(this);
		File downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when shared storage is unavailable; the fallback then
		// builds the path from getExternalStoragePath, which returns an empty string in that case.
		if (downloadsDir == null) {
			downloadsDir = new File(getExternalStoragePath() + "/.cucomic/files/Download");
		}
		// Stored with a trailing separator so a file name can be appended directly.
		FileDownloader.baseDir = downloadsDir.getAbsolutePath() + File.separator;
		initDownloadPath();
		initSdCardPath();
		// 流量下载开关在设置中存为 UnWifiDownload，下载代码读 FileUtils.debugMode
		FileUtils.debugMode = PreferenceHelper.getBoolean2(this, "UnWifiDownload", false);
		DownloadEngine.init(getApplicationContext());
		// 新进程中没有正在进行的升级下载，上次进程中断留下的标志清除，联网后可续传
		PreferenceHelper.putBoolean2(this, "IsDownload", false);
		// Registered on the application context, so the receiver is not tied to the lifetime of
		// any activity.
		registerReceiver(new SystemNetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks the VM to collect; no cache is cleared here.
		System.gc();
	}

	/**
	 * 下载存储位置 1：内置卡 2：外置卡
	 * 
	 * @return
	 */
	public int getDownloadPosition() {
		// The in-memory field is only the default: until setDownloadPosition has stored a value,
		// the preference is absent and 1 (internal card) is returned.
		return PreferenceHelper.getInt2(this, "Download_Position", downloadPosition);
	}

	/**
	 * 设置下载存储卡位置
	 */
	public void setDownloadPosition(int position) {
		this.downloadPosition = position;
		// Persisted so the choice outlives the process; the field alone would be back to 1 on the
		// next launch.
		PreferenceHelper.putInt2(this, "Download_Position", position);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		finishAllActivitiesAndExit();
	}

	/**
	 * 获取activity对列
	 * 
	 * @return
	 */
	public List<Activity> getActivities() {
		return activities;
	}

	private void finishAllActivitiesAndExit() {
		try {
			for (Activity activity : activities) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the process ends even if finishing one of the activities throws.
			System.exit(0);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 以可能异步获取数据 确认不无意留在主页 的activity 如：PayActivity
	 * 
	 * @param activity
	 */
	public void addPendingActivity(Activity activity) {
		pendingActivities.add(activity);
	}

	/**
	 * 关闭以可能异步获取数据 非主界面activity 如：PayActivity
	 */
	public void finishPendingActivities() {
		try {
			for (Activity activity : pendingActivities) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Lets callers overwrite the flag that onCreate sets to true.
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * 可上网售卖信息
	 * 
	 * @return
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String s) {
		extraInfo = s;
	}

	public VersionUpdateInfo getVersionUpdateInfo() {
		return versionUpdateInfo;
	}

	public void setVersionUpdateInfo(VersionUpdateInfo versionUpdateInfo) {
		this.versionUpdateInfo = versionUpdateInfo;
	}

	public List<OrderRecordInfo> getOrderRecords() {
		// Lazily creates an empty list so callers never get null, including after
		// setOrderRecords(null, ...).
		if (orderRecords == null) {
			orderRecords = new ArrayList<OrderRecordInfo>();
		}
		return orderRecords;
	}

	public boolean isRecordsReady() {
		return recordsReady;
	}

	public void setOrderRecords(List<OrderRecordInfo> orderRecords, boolean ready) {
		this.orderRecords = orderRecords;
		// The ready flag comes from the caller and is not derived from the list, so an empty list
		// can still count as loaded.
		recordsReady = ready;
	}

	public String getSpid() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// Read again on every call. toString also accepts a numeric meta-data value, so 12345
			// becomes "12345". If the package lookup throws, the last stored value is returned.
			spid = appInfo.metaData.get("SPID").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return spid;
	}

	public String getPassword() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			password = appInfo.metaData.get("PASSWORD").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return password;
	}

	public String getSourceType() {
		try {
			// 一定要是渠道代码
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			sourceType = appInfo.metaData.get("SOURCE_TYPE").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// As in getSpid, the field keeps its previous value when the lookup fails.
		return sourceType;
	}

	/**
	 * 友盟统计 渠道ID
	 */
	private String channel = "";

	public String getChannel() {
		// The resource string is kept only when getApplicationInfo throws; otherwise the
		// UMENG_CHANNEL entry replaces it.
		channel = getString(R.string.ziyou);
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
			DebugLog.getLogPriority("zss_tag", "UMENG_CHANNEL:" + channel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}

	public boolean isDownload() {
		// Returns the flag set by setUpdateStarted, not the IsDownload preference that onCreate
		// clears.
		return updateStarted;
	}

	public void setUpdateStarted(boolean updateStarted) {
		this.updateStarted = updateStarted;
	}

	/**
	 * 升级包文件名中的渠道部分，如 cucomic_渠道_1_0_2.apk
	 */
	public String getApkNamePart() {
		// Calls getChannel, so every call reads the manifest again; channel "abc" gives "abc_".
		return getChannel() + "_";
	}

	public String getExternalStoragePath() {
		File file = null;
		// Any state other than mounted, such as read-only or removed, yields an empty string.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			file = android.os.Environment.getExternalStorageDirectory();
		}
		return file != null ? file.toString() : "";
	}

	private void initDownloadPath() {
		File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// When the directory is unavailable, StoragePaths.externalPath keeps whatever value it
		// had.
		if (downloadDir != null) {
			StoragePaths.externalPath = downloadDir.getAbsolutePath();
		}
	}

	public void initSdCardPath() {
		String extSdPath = findExtSdCardPath();
		DebugLog.getLogPriority("Application", "getExtSDPath:" + extSdPath);
		// When no card is found, nothing changes and StoragePaths.tempPath keeps its earlier
		// value.
		if (!TextUtils.isEmpty(extSdPath)) {
			File fext = new File(extSdPath);
			if (fext != null && fext.exists()) {
				// Example: card /storage/sdcard1 and package com.zendatec.cucomic give
				// /storage/sdcard1/Android/data/com.zendatec.cucomic/files/Download.
				StoragePaths.tempPath = fext.getAbsolutePath() + "/Android/data/" + getPackageName()
						+ "/files/Download";
				File sdCard = new File(StoragePaths.tempPath);
				if (!sdCard.exists()) {
					sdCard.mkdirs();
				}
				DebugLog.getLogPriority("zss_tag", "SDCARD:  " + StoragePaths.tempPath);
			}
		}
	}

	private static String[] sdCardNames = { "sdcard1", "extSdCard" };

	/**
	 * 返回扩展卡的路径;不存在为null
	 * 
	 * @return
	 */
	private String findExtSdCardPath() {
		String extPath = null;
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		if (sdCardPath == null) {
			return null;
		}

		// The trailing slash is removed so that split puts the top-level directory at index 1:
		// "/storage/emulated/0" splits into "", "storage", "emulated", "0", so sdCardName is
		// "storage".
		if (sdCardPath.endsWith("/")) {
			sdCardPath = sdCardPath.substring(0, sdCardPath.length() - 1);
		}
		String sdCardName = sdCardPath.split("/")[1];
		Process process = null;
		BufferedReader br = null;
		try {
			// Each line of mount output lists the device first and the mount point second,
			// separated by spaces.
			process = Runtime.getRuntime().exec("mount");
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				DebugLog.getLogPriority("Application", "line:" + line);
				// Secure and asec container mounts are skipped so they are never taken for a card.
				if (line.contains("secure")) {
					continue;
				}
				if (line.contains("asec")) {
					continue;
				}
				// First pattern, mounts under /storage, where a match returns at once. With
				// primary /storage/emulated/0, the line "/dev/block/vold/179:65 /storage/sdcard1
				// vfat ..." gives parts[1] "/storage/sdcard1". Its top level "storage" equals
				// sdCardName and it contains "/sdcard", so it is returned.
				if (line.contains("/storage/") && (line.contains("/dev/") || line.contains("/mnt/"))) {
					String[] parts = line.split(" ");
					if (parts == null || parts.length <= 1) {
						continue;
					}
					// Skips the primary storage itself.
					if (sdCardPath.equalsIgnoreCase(parts[1])) {
						continue;
					}

					String[] names = parts[1].trim().split("/");
					if (sdCardName.trim().equals(names[1].trim())) {

						if (parts[1].trim().contains("/sdcard") || parts[1].trim().contains("/extSdCard")) {

							return parts[1];
						}
					}
				} else if ((line.contains("fuse") || line.contains("fat")) && (line.contains("/mnt/"))) {

					// Second pattern, fuse or fat mounts under /mnt, where a match does not return
					// and scanning goes on. With primary /mnt/sdcard, "/dev/block/vold/179:65
					// /mnt/sdcard1 vfat ..." matches because "vfat" contains "fat", the mount
					// point differs from the primary and its top level "mnt" equals sdCardName.
					String[] parts = line.split(" ");
					if (parts == null || parts.length <= 1) {
						continue;
					}
					if (sdCardPath.trim().equals(parts[1].trim())) {
						continue;
					}
					// vold 70 sdcard1
					// /dev/block/vold/179:65
					// /mnt/sdcard1 vfat rw,dirsync,nosuid,nodev,noexec,
					// relatime,uid=1000,gid=1015,fmask=0602,dmask=
					String[] names = parts[1].trim().split("/");
					if (sdCardName.trim().equals(names[1].trim())) {
						// 记下最后一个匹配的挂载点
						extPath = parts[1];
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the scan and returns whatever was found so far. This includes a
			// mount point with no second path segment, where names[1] is out of range.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				// Destroyed so the mount process does not outlive the scan.
				process.destroy();
			}
		}
		// null when no line matched either pattern.
		return extPath;
	}

}
