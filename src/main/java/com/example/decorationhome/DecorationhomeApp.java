/*
 * Application entry point. On start it creates the cache, download and log directories, stores
 * itself for getInstance, sets up the shared image loader and uploads crash logs. It also holds
 * static emoticon tables and a list of live activities for other code to fill. finishAllActivity
 * and getTopActivity read that list.
 */
package com.example.decorationhome;

import android.app.Activity;

import com.example.decorationhome.constant.Constant;
import com.hr.base.utils.CrashLogUtils;
import com.hr.base.utils.FileUtil;
import com.hr.rong.App;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 自定义app类，Application启动入口.
 */
public class DecorationhomeApp extends App {

	/**
	 * Set in onCreate, so getInstance returns null until the application has started.
	 */
	private static DecorationhomeApp _context;
	
	/** 表情集合 */
	public static List<String> emoticonList = new ArrayList<String>();
	
	/** 存放每个表情的id和每个表情的固定key */
	public static Map<String,Integer> emoticonsIdMap = new HashMap<String, Integer>();
	
	/** 存放一个表情key的集合 */
	public static List<String> emoticonKeyList = new ArrayList<String>();

	public static List<Activity> aliveActivitys = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		
		//初始化文件目录
		FileUtil.creatSDDir(Constant.CACHE_DIR);
		FileUtil.creatSDDir(Constant.DOWNLOAD_DIR);
		FileUtil.creatSDDir(Constant.LOG_DIR);
		
		_context = this;
		
		// Runs after the directories are created, so the disc cache directory already exists.
		initImageLoader();
		
		//上传Crash日志
		CrashLogUtils.getInstace().uploadCrashLogFile();
	}
	
	/**
	 * 初始化图片加载器
	 */
	public void initImageLoader(){
		// Threads run two below normal priority and the pool has three of them. Images are cached
		// on disc under MD5-hashed names, with one size per image kept in weakly held memory, and
		// the newest requests are served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .discCache(new UnlimitedDiscCache(new File(Constant.CACHE_DIR),new Md5FileNameGenerator()))
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileCount(1000)
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .memoryCache(
				new WeakMemoryCache())
        .threadPoolSize(3)
        .build();
		
		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);
	}
	
	public static void finishAllActivity() {
		// Each non-null entry is finished but stays in the list.
		for (int i = 0; i < aliveActivitys.size(); i++) {
			if(aliveActivitys.get(i) != null) {
				aliveActivitys.get(i).finish();
			}
		}
	}

	public static Activity getTopActivity(){
		// Top means the last one added; an empty list throws IndexOutOfBoundsException.
		return aliveActivitys.get(aliveActivitys.size()-1);
	}

	public static DecorationhomeApp getInstance(){
		return _context;
	}
}
