/*
 * Stores response strings on disk through ACache, keyed by URL and given an expiry, and records
 * which HTTP methods are marked for caching. Each put and get opens ACache with the current
 * directory and size, so putCacheDir and setCacheSize affect only later calls.
 */
package com.lidroid.xutils.cache;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.afinal.simplecache.ACache;

public class HttpDiskCache {
    private static final int DEFAULT_CACHE_SIZE = 1024 * 100;
    private static final long DEFAULT_EXPIRY_TIME = 1000 * 60;
    private static String DEFAULT_CACHE_DIR = "/cache/Achache/";
    private static long defaultExpiryTime = DEFAULT_EXPIRY_TIME;
    
    /**
     * The map is static, so every instance shares it.
     */
    private static final ConcurrentHashMap<String, Boolean> httpMethod_enabled_map = new ConcurrentHashMap<String, Boolean>();

    private String cacheDir = DEFAULT_CACHE_DIR;
    private int cacheSize = DEFAULT_CACHE_SIZE;
    public HttpDiskCache(){
    	// This replaces the field's default with a path under external storage, using the constant
    	// as a suffix.
    	this.cacheDir = Environment.getExternalStorageDirectory().getPath() + DEFAULT_CACHE_DIR;
    }

    public void putCacheDir(String cacheDir){
    	this.cacheDir = cacheDir;
    }

    public void put(String url, String result){
    	put(url, result, defaultExpiryTime);
    }

    public void put(String url, String result, long result_expiry){
        // The expiry is given in milliseconds and is passed to the cache in whole seconds.
        if (url != null && result != null && (result_expiry >= 1)) {
        	// For example, the default 60000 ms becomes 60 s, while 500 ms divides to 0 and is
        	// raised to 1 s; an expiry below 1 ms is never stored.
        	ACache.get(new File(cacheDir), cacheSize, Integer.MAX_VALUE).put(url, result,
        			(int) Math.max(1, Math.min(Integer.MAX_VALUE, result_expiry / 1000)));
        }
    }

    public String get(String url){
        return url == null ? null : ACache.get(new File(cacheDir), cacheSize, Integer.MAX_VALUE).getAsString(url);
    }


    public void setCacheSize(int cacheSize){
        this.cacheSize = cacheSize;
    }

    public void setCacheEnable(String method) {
        httpMethod_enabled_map.put(method, true);
    }

    public Boolean isCacheEnable(String method) {
        // Methods never enabled return false, and no call here clears one once it is set.
        return httpMethod_enabled_map.isEmpty() ? false : (httpMethod_enabled_map.get(method) == null ? false : httpMethod_enabled_map.get(method));
    }
}
