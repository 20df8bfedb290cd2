/*
 * Keeps a static reference to the application, a list of live BaseActivity instances and an LRU
 * memory cache, and sets up the image loader and the LitePal database at startup. Activities
 * register and unregister through doForCreate and doForFinish, so clearAllActivity can call
 * clear() on each one still listed. checkCpTime allows a show at most once every 30 seconds.
 */
package com.tf.dogwang;

import com.cc.common.CustomApp;
import com.cc.common.util.Util;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tf.dogwang.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ColorApplication extends CustomApp {
    private static ColorApplication application;
    private static List<BaseActivity> activityList;//保存activity
    private MemoryCache cache;
    private String currentChannel;
    private long lastShowCpTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        activityList = new ArrayList<BaseActivity>();
        // One eighth of the maximum heap, e.g. a 256 MB heap gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8); // 获取当前 APP
        cache = new LruMemoryCache(cacheSize);
        initImageLoader();
        LitePal.initialize(this);
        // Channel name read from manifest meta-data, empty if absent.
        currentChannel = Util.getMetaDataValue(this, "UMENG_CHANNEL", "");
    }

    public static ColorApplication getInstance() {
        return application;
    }

    public void doForCreate(BaseActivity activity) {
        activityList.add(activity);
    }

    public void doForFinish(BaseActivity activity) {
        activityList.remove(activity);
    }

    /**
     * Any exception while clearing is printed and swallowed, so the list may keep entries if one
     * clear() throws.
     */
    public void clearAllActivity() {
        try {
            for (BaseActivity activity : activityList) {
                if (activity != null) {
                    activity.clear();
                }
            }
            activityList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MemoryCache getCache() {
        return cache;
    }

    @Override
    public void startInit() {

    }

    /**
     * 初始化ImageLoader
     */
    public void initImageLoader() {
        // Disk cache of up to 100 MB with MD5-hashed file names. LIFO order starts the most
        // recently requested image first, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoaderUtil.getInstance().init(config);
    }
    /**
     * Returns true and records the time when none is stored yet or at least 30000 ms have passed.
     * E.g. last 10000 and current 35000 differ by 25000, so it returns false and keeps the stored
     * time.
     */
    public boolean checkCpTime(long currentTime){
        if (lastShowCpTime != 0 && currentTime - lastShowCpTime < 30000L) {
            return false;
        }
        lastShowCpTime = currentTime;
        return true;
    }
}
