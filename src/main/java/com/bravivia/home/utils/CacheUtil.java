/*
 * Holds storage paths and two maps from string keys to item classes. initCache starts a thread
 * that puts the external storage directory in front of the cookie, download, head and image cache
 * paths, creates the cookie directory, and fills WebMenuItems. navtieItemClzzs is filled when the
 * class loads. The getters return the fields as they stand, so before that thread has run they
 * give the relative forms. HTML and DB are never prefixed here.
 */
package com.bravivia.home.utils;

import android.os.Environment;
import android.os.Looper;

import com.bravivia.home.webviewthing.item.AddProgressNativeItem;
import com.bravivia.home.webviewthing.item.ChangeApproveWebItem;
import com.bravivia.home.webviewthing.item.CopyApproveWebItem;
import com.bravivia.home.webviewthing.item.CopyPersonWebItem;
import com.bravivia.home.webviewthing.item.DeleteWebItem;
import com.bravivia.home.webviewthing.item.EditWebItem;
import com.bravivia.home.webviewthing.item.FinishWebItem;
import com.bravivia.home.webviewthing.item.PlanWebItem;
import com.bravivia.home.webviewthing.item.ProcessWebItem;
import com.bravivia.home.webviewthing.item.RemindWebItem;
import com.bravivia.home.webviewthing.item.SendDiscussItem;
import com.bravivia.home.webviewthing.item.StopWebItem;

import java.io.File;
import java.util.HashMap;

/**
 * 此处用来初始化所有file类型的路径 以及各种item映射
 */
public class CacheUtil {

	/**
	 * Empty until the initCache thread fills it with keys "1" to "10".
	 */
	public static final HashMap<String, Class<?>> WebMenuItems = new HashMap<String, Class<?>>();
	/**
	 * Filled by an instance initializer of an anonymous subclass; HashMap is Serializable, so the
	 * subclass declares its own serialVersionUID.
	 */
	public static final HashMap<String, Class<?>> navtieItemClzzs = new HashMap<String, Class<?>>() {
		private static final long serialVersionUID = 6825870708801938978L;

		{
			put("addprogress", AddProgressNativeItem.class);
			put("adddiscuss", SendDiscussItem.class);
		}
	};

	public static String COOKIE_FILE = "/bravivia/cache/cookie/";
	private static String DOWNLOAD = "/bravivia/download/";
	private static String HEAD = "/bravivia/cache/head/";
	private static String IMAGE_CACHE = "/bravivia/cache/imageCache";
	private static String HTML = "/bravivia/htmlPage";
	public static String DB = "/bravivia/cache/db";

	public static void initCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				String sdPath = Environment.getExternalStorageDirectory().getPath();

				// With sdPath /storage/emulated/0 this becomes
				// /storage/emulated/0/bravivia/cache/cookie/. Each run prefixes again, so
				// initCache is meant to run once.
				COOKIE_FILE = sdPath + COOKIE_FILE;
				DOWNLOAD = sdPath + DOWNLOAD;
				HEAD = sdPath + HEAD;
				IMAGE_CACHE = sdPath + IMAGE_CACHE;

				// Only the cookie directory is created here; the other paths are not made.
				makePath(COOKIE_FILE);
				initWebMenuItems();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * mkdirs also creates any missing parent directories; an existing path is left as it is.
	 */
	private static void makePath(String path){
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static String getDownloadPath() {
		return DOWNLOAD;
	}

	public static String getHtmlPath() {
		return HTML;
	}

	public static String getHeadPath(){
		return HEAD;
	}

	public static String getImageCacheDirPath(){
		return IMAGE_CACHE;
	}

	/**
	 * Keys are strings, so a lookup must use "7" and not the number 7.
	 */
	private static void initWebMenuItems() {
		// 计划
		WebMenuItems.put("1", PlanWebItem.class);
		// 催办
		WebMenuItems.put("2", RemindWebItem.class);
		// 完成
		WebMenuItems.put("3", FinishWebItem.class);
		// 终止
		WebMenuItems.put("4", StopWebItem.class);
		// 编辑
		WebMenuItems.put("5", EditWebItem.class);
		// 删除
		WebMenuItems.put("6", DeleteWebItem.class);
		// 抄送审批
		WebMenuItems.put("7", CopyApproveWebItem.class);
		// 修改审批
		WebMenuItems.put("8", ChangeApproveWebItem.class);
		// 处理
		WebMenuItems.put("9", ProcessWebItem.class);
		// 抄送人
		WebMenuItems.put("10", CopyPersonWebItem.class);
	}
}
