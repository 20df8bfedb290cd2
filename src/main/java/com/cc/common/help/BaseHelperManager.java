package com.cc.common.help;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.cc.common.util.TaskExecutor;
import com.cc.common.util.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the ad config and routes interstitial and banner requests to the subclass's AdHelper.
 * Until a config has loaded, ads count as off.
 */
public abstract class BaseHelperManager {
    private Config config;

    /**
     * The activity is not kept: subclasses live as singletons and would hold it forever.
     */
    public BaseHelperManager(Activity activity) {
    }

    protected abstract AdHelper getHelper(Config config, Activity activity);

    /**
     * Fetches the JSON config from url (null means the manifest's AD_CONFIG_URL) on a background
     * thread. Any failure, from no connection to a bad body, ends in imp.downloadFaild().
     */
    public void downloadConfig(Activity activity, String url, String channel, final DownloadConfigImp imp) {
        final String configUrl = url != null ? url : Util.getMetaDataValue(activity, "AD_CONFIG_URL", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Config loaded = null;
                try {
                    loaded = parse(read(configUrl));
                } catch (Exception e) {
                    Log.w("BaseHelperManager", "ad config download failed: " + e);
                }
                final Config result = loaded;
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            imp.downloadFaild();
                            return;
                        }
                        config = result;
                        imp.downloadSucess();
                    }
                });
            }
        }).start();
    }

    private static String read(String configUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(configUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    // Missing keys leave ads off or the key empty, which the callers treat as "no ad".
    private static Config parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        Config config = new Config();
        config.adOpen = json.optBoolean("adOpen");
        config.gdtId2 = json.optString("gdtId2");
        config.gdtKp2 = json.optString("gdtKp2");
        config.gdtCp2 = json.optString("gdtCp2");
        config.gdtBanner2 = json.optString("gdtBanner2");
        return config;
    }

    public boolean isAdOpen() {
        return config != null && config.adOpen;
    }

    public String getKpParamsWithGDTID() {
        return config.gdtId2;
    }

    public String getKpParamsWithGDTKP() {
        return config.gdtKp2;
    }

    /**
     * Loads an interstitial, which shows itself once rendered, when ads are on and show or force
     * is set.
     */
    public void showCp(Activity activity, boolean show, boolean force) {
        if (isAdOpen() && (show || force)) {
            getHelper(config, activity).preloadIntersitialAd(activity);
        }
    }

    public void showBanner(ViewGroup container, Activity activity) {
        if (isAdOpen()) {
            getHelper(config, activity).showBanner(container);
        }
    }
}
