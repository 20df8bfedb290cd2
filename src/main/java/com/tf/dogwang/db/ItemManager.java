/*
 * Loads and stores Item rows through LitePal: getItemList filters them by their type column, and
 * saveAll writes a whole list in one call.
 */
package com.tf.dogwang.db;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tf.dogwang.bean.Item;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ItemManager {

    private Context mContext;
    private PackageManager mPackageManager;

    public ItemManager(Context context) {
        this.mContext = context;
        this.mPackageManager = context.getPackageManager();
    }


    public List<Item> getItemList(int type) {
        // The int type is turned into a string because the where arguments are strings.
        return DataSupport.where("type = ?", type + "").find(Item.class);
    }

    public void saveAll(List<Item> itemList) {
        DataSupport.saveAll(itemList);
    }
}
