/*
 * Sets up process-wide services when the app starts: a static handle to the application object,
 * the image loader with memory and external-storage caches, the ORM helper, the push client and
 * background location updates. Other code reaches them through getInstance(), getORMLite(), the
 * myLocation field and getAppSettingPreferences(). getInstance() returns null until onCreate has
 * run, because the static field is only assigned there.
 */
package com.jalvobex.phoenixcar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tortemex.ipush.client.Ipush;
import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.util.MyLocationProvider;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class PhoenixCarApp extends Application {

    private static PhoenixCarApp instance;
    public MyLocationProvider myLocation;
	private OrmUtil orm;  //ORMLite

    @Override
    public void onCreate() {
    	// Assigned before the other setup steps, so getInstance() already returns this object
    	// while they run.
    	instance = this;
		initImageLoader(getApplicationContext());
    	initORMLite();
    	getDeviceInfo();
        Ipush.init(this, 1, true);//IPush消息推送
    	myLocation = new MyLocationProvider(this);
    	myLocation.startLocation(); //后台定位
    	super.onCreate();
    }
    /**
     * Joins brand, manufacturer, model, OS release and app version, skipping empty ones and
     * putting "_" after each part except the version. For example, brand "X", empty manufacturer,
     * model "Y", release "4.4" and version "1.0" give "X_Y_4.4_1.0", and an empty version leaves a
     * trailing "_".
     */
    public String getDeviceInfo() {
		StringBuffer deviceInfoSB = new StringBuffer();
		if(!TextUtils.isEmpty(Build.BRAND)) {
			deviceInfoSB.append(Build.BRAND);
			deviceInfoSB.append("_");
		}
		if(!TextUtils.isEmpty(Build.MANUFACTURER)) {
			deviceInfoSB.append(Build.MANUFACTURER);
			deviceInfoSB.append("_");
		}
		if(!TextUtils.isEmpty(Build.MODEL)) {
			deviceInfoSB.append(Build.MODEL);
			deviceInfoSB.append("_");
		}
		if(!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
			deviceInfoSB.append(Build.VERSION.RELEASE);
			deviceInfoSB.append("_");
		}
		if(!TextUtils.isEmpty(getVersionName())) {
			deviceInfoSB.append(getVersionName());
		}
		return deviceInfoSB.toString();
	}
	/**
	 * 获取当前客户端版本信息
	 * @return
	 */
	public String getVersionName() {
		String packageName = getPackageName();
		String versionName = "";
		// If the package lookup throws NameNotFoundException, the empty default is returned.
		try {
			versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Creates a PhoenixCarCache folder under the external storage root (mkdir does nothing if it
	 * already exists). It then configures the shared image loader with worker threads below normal
	 * priority, a 2 MB LRU memory cache holding one size per image, and the newest requests served
	 * first.
	 */
	private void initImageLoader(Context applicationContext) {
		String FileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		File cacheDir = new File(FileDir + "//" + "PhoenixCarCache");
		cacheDir.mkdir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // lruCache(2M)
				.memoryCacheSize(2 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))// unlimited
															// discCache
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100).build();
		ImageLoader.getInstance().init(config);
		
	}
	private void initORMLite() {
        if (orm == null)
            orm = new OrmUtil(this);
    }

    /**
     * Creates the helper on first use if it is still null, so callers get an instance even if
     * initORMLite has not yet run.
     */
    public OrmUtil getORMLite() {
        if (orm == null)
            initORMLite();
        return orm;
    }

	public static PhoenixCarApp getInstance() {
		return instance;
	}
	/**
	 * This private file is separate from the push client's preferences file.
	 */
	public SharedPreferences getAppSettingPreferences() {
		return this.getSharedPreferences("com.jalvobex.phoneixcar_appsetting", Context.MODE_PRIVATE);
	}
	public void exit() {
		// 退出应用
		System.exit(0);
		
	}
}
