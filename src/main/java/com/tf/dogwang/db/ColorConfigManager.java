/*
 * Reads the color configuration stored through LitePal, keeping the context and its package
 * manager from construction.
 */
package com.tf.dogwang.db;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tf.dogwang.bean.ColorConfig;

import org.litepal.crud.DataSupport;

public class ColorConfigManager {

    private Context mContext;
    private PackageManager mPackageManager;

    public ColorConfigManager(Context context) {
        this.mContext = context;
        this.mPackageManager = context.getPackageManager();
    }

    public ColorConfig getColorConfig(){
        // LitePal's findLast returns the ColorConfig row with the highest id.
        return DataSupport.findLast(ColorConfig.class);
    }
}
