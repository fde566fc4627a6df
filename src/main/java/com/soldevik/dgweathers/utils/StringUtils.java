package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Wraps comment text in a SpannableString without substituting any images; null becomes empty
 * text.
 */
public class StringUtils {

	/**
	 * 评论内容的显示文字。应用没有表情图片，内容按原文显示；null 显示为空。
	 */
	public static CharSequence getEmotionContent(Context context, TextView tv, String content) {
		return new SpannableString(content == null ? "" : content);
	}
}
