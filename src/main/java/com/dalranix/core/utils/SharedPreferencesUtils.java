/*
 * Opens the private SharedPreferences file named "mjkf", the same file for every caller of this
 * method.
 */
package com.dalranix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	public static SharedPreferences getMinJieKaiFaPreferences(Context context) {
		return context.getSharedPreferences("mjkf", Context.MODE_PRIVATE);
	}
}
