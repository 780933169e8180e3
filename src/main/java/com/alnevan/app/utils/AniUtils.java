/*
 * Maps three animation speeds to the platform's short, medium and long animation durations, read
 * in milliseconds from the given context's resources on each toMillis call.
 */
package com.alnevan.app.utils;

import android.content.Context;

/**
 * 动画工具类
 * 
 */
public class AniUtils {

	/**
	 * ANDROID定义的动画时间
	 * 
	 * @see android.R.integer#config_shortAnimTime
	 * @see android.R.integer#config_mediumAnimTime
	 * @see android.R.integer#config_longAnimTime
	 */
	public static enum Duration {
		SHORT, MEDIUM, LONG;

		public long toMillis(Context context) {
			long duration;
			switch (this) {
			case LONG:
				duration = context.getResources().getInteger(
						android.R.integer.config_longAnimTime);
				break;
			case MEDIUM:
				duration = context.getResources().getInteger(
						android.R.integer.config_mediumAnimTime);
				break;
			// SHORT is handled by this default branch rather than by a case of its own.
			default:
				duration = context.getResources().getInteger(
						android.R.integer.config_shortAnimTime);
				break;
			}
			return duration;
		}

	}

}
