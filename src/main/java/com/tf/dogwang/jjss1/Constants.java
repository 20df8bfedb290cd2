package com.tf.dogwang.jjss1;

public class Constants {
	/**
	 * Stored as int values under OPEN_SOUND and FINAL. FINAL equal to CLOSE means every picture is
	 * unlocked.
	 */
	public static final int OPEN = 0;
	public static final int CLOSE = 1;
	public static final String PRIVATE_AGREE = "private_agree";
	/**
	 * 当前拼图的图片名称
	 */
	public static final String CURRENT_NUM = "current_pic";
	/**
	 * 记分
	 */
	public static final String MARK = "mark";
	
	/**
	 * 是否是第一次打开
	 */
	public static final String IS_FIRST = "IS_FIRST";
	/**
	 * 是否隐藏声音
	 */
	public static final String OPEN_SOUND = "sound";
	/**
	 * 最大显示的广告个数
	 */
	public static final int SHOW_AD_NUM = 0;
	/**
	 * 游戏是否结束
	 */
	public static final String FINAL = "finish";

	public static final String PUZZLE_ASSETS_DIR = "puzzle/";

	/**
	 * The grid builds names 1.jpg through 21.jpg from this count.
	 */
	public static final int MAX_IMAGE_NUM = 21;
	/**
	 * 延时跳出广告的秒数
	 */
	public final static int COUNT_DOWN_SECEND = 5 ;
	/**
	 * 广告
	 */
	public static final String ADS_interstitial = "";//TODO: set your ADS_interstitial here.
	public static final String ADS_BANNER = "";//TODO: set your ADS_BANNER here.
	public static final String ADS_APP_ID = "";//TODO: set your ADS_APP_ID here.
	public static final String ADS_SECRET_KEY = "";//TODO: set your ADS_SECRET_KEY here.
	public static final String ADS_appwall = "";//TODO: set your ADS_appwall here.
}
