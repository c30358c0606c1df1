/*
 * A ScrollView that shows lyric rows from a LrcAdapter in a vertical container placed between two
 * blank spacer views. The constructor builds this child tree and registers a pre-draw listener. On
 * the first pre-draw with a nonzero height, that listener sizes the top spacer to three fifths of
 * the view's height and the bottom spacer to the full height. This leaves room to scroll the first
 * and last rows well inside the view. setAdapter registers a data-set observer, so every adapter
 * change reruns onChanged, which refreshes or rebuilds the rows.
 */
package com.dalranix.core.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalranix.core.activity.adapter.LrcAdapter;

public class AudioPlayerLrcListView extends ScrollView {

	private LrcAdapter lrcAdapter;
	private LinearLayout container;
	private View first;
	private View last;
	/**
	 * Set once the spacers have been sized, so they are resized only once even if the view's
	 * height later changes.
	 */
	private boolean changedMark = false;

	public AudioPlayerLrcListView(Context context) {
		this(context, null);
	}

	public AudioPlayerLrcListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public AudioPlayerLrcListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				250));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		this.setVerticalScrollBarEnabled(true);
		this.addView(linearLayout);
		
		View first = new View(getContext());
		// Placeholder size only; the first pre-draw with a height replaces it with three fifths of
		// the view's height.
		first.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout.addView(first);
		
		LinearLayout container = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f;
		container.setLayoutParams(lp);
		container.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(container);
		this.container = container;
		 
		View last = new View(getContext());
		// Starts at 250 pixels; the first pre-draw with a height replaces this with the full view
		// height.
		last.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 250));
		linearLayout.addView(last);
		
		this.first = first;
		this.last = last;
		
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		// Registered in the constructor so the spacers are sized before the first frame that has a
		// measured height.
		viewTreeObserver.addOnPreDrawListener(preDrawListener);
		
	}

	private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			int height = getMeasuredHeight();
			if(height > 0 && !changedMark){
				ViewGroup.LayoutParams firstLp = first.getLayoutParams();
				// Example: a measured height of 1000 gives a 600 pixel top spacer and a 1000 pixel
				// bottom spacer.
				firstLp.height = (height*3)/5;
				
				ViewGroup.LayoutParams lastLp = last.getLayoutParams();
				lastLp.height = height;
				first.setLayoutParams(firstLp);
				last.setLayoutParams(lastLp);
				changedMark = true;
			}
			
			// Fires on every pre-draw, not only on real size changes, and always passes 0 for the
			// old width and height.
			if (listener != null) {
				int width = getMeasuredWidth();
				listener.onSizeChanged(AudioPlayerLrcListView.this, width,
						height, 0, 0);
			}
			// Returning true lets the current draw go ahead.
			return true;
		}
	};

	private ViewListener.SizeChangedListener listener;

	public void setOnSizeChangedListener(ViewListener.SizeChangedListener listener) {
		this.listener = listener;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns false for every touch, so this view does not consume touch events itself.
		return false;
	}
	
	private DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// Resyncs the rows with the adapter whenever its data changes.
			AudioPlayerLrcListView.this.onChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
		
	};
	
	public void setAdapter(LrcAdapter lrcAdapter){
		// Detaches the previous adapter so its changes no longer drive this view; the new adapter
		// is dereferenced and must not be null.
		if (this.lrcAdapter != null) {
			this.lrcAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.lrcAdapter = lrcAdapter;
		lrcAdapter.registerDataSetObserver(dataSetObserver);
		// Builds the rows at once instead of waiting for the first data change.
		onChanged();
	}

	private void onChanged() {
		int childCount = container.getChildCount();
		// A changed count drops every row and recreates them all. Example: 5 rows with an adapter
		// that now has 7 gives 7 fresh views. With an equal count, each existing row is passed as
		// the convert view and the returned view is discarded, so the adapter must update that
		// view in place.
		if(lrcAdapter.getCount() != childCount){
			container.removeAllViews();
			// all rows are rebuilt, none can be reused
			childCount = 0;
		}
		
		for (int i = 0; i < lrcAdapter.getCount(); i++) {
			if(childCount > i){
				lrcAdapter.getView(i, container.getChildAt(i), container);
			}else{
				container.addView(lrcAdapter.getView(i, null, container));
			}
		}
	}
	
	public int getCount(){
		// Counts the rows actually in the container, which matches the adapter count after
		// onChanged.
		return container.getChildCount();
	}

	public LinearLayout getContainer() {
		return container;
	}
	
	
}
