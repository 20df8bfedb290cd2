package com.cc.common.help;

/**
 * Answer of BaseHelperManager.downloadConfig, always on the UI thread.
 */
public interface DownloadConfigImp {
    void downloadSucess();

    void downloadFaild();
}
