/*
 * Parses a number with an optional unit and converts it to pixels with TypedValue.applyDimension
 * and the display metrics of the given resources.
 */
package com.dalranix.core.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

	/**
	 * Whitespace is allowed around the number and the unit; the number may carry a leading minus
	 * and dots.
	 */
	private static final Pattern DIMENSION = Pattern.compile("\\s*(-?[0-9.]+)\\s*(px|dip|dp|sp|pt|in|mm)?\\s*");

	/**
	 * "20sp", "6dip", "6dp", "3px"... in pixels; a number without unit is taken as px.
	 */
	public static float ConvertDimension(Resources resources, String dimension) {
		Matcher m = DIMENSION.matcher(dimension);
		// The whole string must match; e.g. "12em" throws.
		if (!m.matches()) {
			throw new IllegalArgumentException("not a dimension: " + dimension);
		}
		// A bare number such as "3" is treated as 3 px.
		String unit = m.group(2) == null ? "px" : m.group(2);
		int u = TypedValue.COMPLEX_UNIT_PX;
		if (unit.equals("dip") || unit.equals("dp")) {
			u = TypedValue.COMPLEX_UNIT_DIP;
		} else if (unit.equals("sp")) {
			u = TypedValue.COMPLEX_UNIT_SP;
		} else if (unit.equals("pt")) {
			u = TypedValue.COMPLEX_UNIT_PT;
		} else if (unit.equals("in")) {
			u = TypedValue.COMPLEX_UNIT_IN;
		} else if (unit.equals("mm")) {
			u = TypedValue.COMPLEX_UNIT_MM;
		}
		// e.g. "6dp" at density 2 gives 12.0.
		return TypedValue.applyDimension(u, Float.parseFloat(m.group(1)), resources.getDisplayMetrics());
	}
}
