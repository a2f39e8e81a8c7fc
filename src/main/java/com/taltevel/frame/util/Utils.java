/*
 * Reports a device as a tablet when its screen size class, masked out of screenLayout, is large or
 * extra large.
 */
package com.taltevel.frame.util;

import android.content.Context;
import android.content.res.Configuration;

public class Utils {
	/** 是否是平板电脑 */
	public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE || size == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
