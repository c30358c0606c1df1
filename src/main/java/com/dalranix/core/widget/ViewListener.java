/*
 * Holds the size-change callback interface that AudioPlayerLrcListView reports through.
 */
package com.dalranix.core.widget;

import android.view.View;

public class ViewListener {

	public interface SizeChangedListener{
		public void onSizeChanged(View view, int w, int h, int oldw, int oldh);
	}
	
}
