/*
 * Shared intent extra keys, request and result codes, list layout types and path pieces used by
 * the activities. FROM_TYPE_COLOR and FROM_TYPE_MY mark where ColorAdvActivity was opened from and
 * the type stored on saved items.
 */
package com.tf.dogwang;

public class ColorConstant {
    public static int IMAGE_TOUCH_SOUND = 1001;
    public static int CLICK_SOUND = 1002;
    public static CharSequence SHAREWORK = "share_work";
    public static String COLOR_INTENT_SELECTED = "color_intent_selected";
    public static String COLOR_INTENT_SELECTED_PATH = "color_intent_selected_path";
    public static final int ACTIVITY_REQUEST = 10086;
    public static int COLOR_SELECT_LIST_TYPE_0 = 0;
    public static int COLOR_SELECT_LIST_TYPE_1 = 1;
    public static int FROM_TYPE_COLOR = 0;
    public static int FROM_TYPE_MY = 1;
    public static String FROM_TYPE = "from_type";
    public static String ASSETS_COLOR_DEFAULT_DIR = "color/default";
    /**
     * The scheme prefix. Its length, 7, is the number of characters del() and share() cut off.
     */
    public static String FILE_SCHEME = "file://";
    public static String DEL_RECORD = "delete_record";
    public static final int ACTIVITY_REQUEST_DELETE_RECORD = 1008611;

}
