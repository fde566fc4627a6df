/*
 * Fixes the app's folder paths under the external storage root when the class is first loaded.
 * Because the root is read only once, a later change of storage location is not reflected in these
 * constants.
 */
package com.soldevik.dgweathers.utils;

import android.os.Environment;

/**
 * 应用在外部存储上的文件夹。全部位于 MAIN_PATH 之下（清理缓存时统计并清理 MAIN_PATH），
 * 每个路径都以 "/" 结尾，调用处直接拼接文件名。
 */
public class EMSConstant {

	/** 应用根目录 */
	public static final String MAIN_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dgweather/";
	/** 灾情上报 */
	public static final String REPORT_PATH = MAIN_PATH + "report/";
	/** 事件、知识库图片 */
	public static final String EVENT_PATH = MAIN_PATH + "event/";
	/**
	 * Command folder, resolved once like the others.
	 */
	public static final String COMMAND_PATH = MAIN_PATH + "command/";
	/** 互动（实景天气） */
	public static final String INTERACT_PATH = MAIN_PATH + "interaction/";
	/** 录音 */
	public static final String RECORD_PATH = MAIN_PATH + "record/";
	/** 拍照、裁剪的临时图片 */
	public static final String TEMP_IMAGE = MAIN_PATH + "tempimage/";
	/**
	 * Temporary video folder, kept next to TEMP_IMAGE.
	 */
	public static final String TEMP_VIDEO = MAIN_PATH + "tempvideo/";
	/** 相机拍照保存的图片 */
	public static final String CACHE_IMAGE = MAIN_PATH + "cacheimage/";
	/** 用户头像（AsyncImageLoader 按路径中的 "head" 选择下载方式） */
	public static final String HEAD = MAIN_PATH + "head/";
}
