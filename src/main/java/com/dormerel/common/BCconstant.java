/*
 * Computes once, at class load, the shared external-storage download folder path.
 */
package com.dormerel.common;

import android.os.Environment;

public class BCconstant {

	//单词和录音文件的下载目录
	public static final String WORDS_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/wordsmidexam";
}
