/*
 * Finds resource ids by reflection on the R inner classes generated for the running app's package,
 * so shared code can name resources as strings. Every lookup goes through get, which logs and
 * returns null when the class or field is missing; getID turns that null into 0.
 */
package com.dalranix.core.utils;

import android.content.Context;

/**
 * 按名字从应用的R类取资源id，库代码因此不依赖某个应用的R。
 */
public class RUtils {

	/**
	 * The field of the app's R.type named name, or null when there is none.
	 */
	private static Object get(Context context, String type, String name) {
		try {
			// For a package p and type "string", the class is p.R$string; get(null) reads its
			// static field.
			return Class.forName(context.getPackageName() + ".R$" + type).getField(name).get(null);
		} catch (Exception e) {
			LogUtils.log("R." + type + "." + name + " not found");
			return null;
		}
	}

	private static int getID(Context context, String type, String name) {
		Object id = get(context, type, name);
		// A missing name gives 0, which is never a valid resource id.
		return id == null ? 0 : (Integer) id;
	}

	public static String getRString(Context context, String name) {
		// A missing string name passes id 0 to getString, which throws
		// Resources.NotFoundException.
		return context.getString(getID(context, "string", name));
	}

	public static int getRLayoutID(Context context, String name) {
		return getID(context, "layout", name);
	}

	public static int getRID(Context context, String name) {
		return getID(context, "id", name);
	}

	public static int getRXmlID(Context context, String name) {
		return getID(context, "xml", name);
	}

	public static int getRRawID(Context context, String name) {
		return getID(context, "raw", name);
	}

	public static int getRDrawableID(Context context, String name) {
		return getID(context, "drawable", name);
	}

	public static int getRAnimID(Context context, String name) {
		return getID(context, "anim", name);
	}

	public static int getRStyleableID(Context context, String name) {
		return getID(context, "styleable", name);
	}

	public static int[] getRStyleableIDs(Context context, String name) {
		// Styleable arrays are int[] fields, so this returns the array itself, or null when the
		// name is missing.
		return (int[]) get(context, "styleable", name);
	}
}
