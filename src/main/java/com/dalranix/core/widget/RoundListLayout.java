/*
 * A LinearLayout that, on its first layout with children, moves each child into its own clickable,
 * focusable row. Each row gets a background chosen by position: a one-item background, or top,
 * center and bottom for longer lists. The rows, with separator images between them, go into a new
 * vertical container, which becomes this layout's only child. The wrapping happens inside onLayout
 * before super.onLayout, so that layout pass already covers the new container.
 */
package com.dalranix.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalranix.core.utils.RUtils;

import java.util.ArrayList;

public class RoundListLayout extends LinearLayout {

	private Context context;
	/**
	 * Set after the first wrap so later layout passes leave the children alone.
	 */
	private boolean wrapped = false;
	
	public RoundListLayout(Context context) {
		this(context,null);
	}

	public RoundListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs on the first layout that has children, and wrapped stops it from wrapping again, so
		// children added later stay unwrapped. With no children it tries again on the next layout.
		if(!wrapped){
			int count = this.getChildCount();
			if(count > 0){
				LinearLayout container = new LinearLayout(context);
				// The container fills this layout, since it replaces all the original children.
				container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				container.setOrientation(LinearLayout.VERTICAL);
				if(count == 1){
					requestOneLayout(container);
				}else{
					requestMoreLayout(container);
				}
				wrapped = true;
				this.addView(container);
			}
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	private void requestMoreLayout(LinearLayout container) {
		
		// Collects the children first, because detaching each one from this layout would shift the
		// indexes getChildAt uses.
		ArrayList<View> children = new ArrayList<View>();
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			children.add(getChildAt(i));
		}
		
		for (int i = 0; i < count; i++) {
			int backRid;
			// Example: with 3 children the rows get top, center and bottom backgrounds; with 2
			// they get top and bottom.
			if(i == 0){
				backRid = RUtils.getRDrawableID(context, "mjkf_rll_top_bg_selector");
			}else if(count  - 1 == i){
				backRid = RUtils.getRDrawableID(context, "mjkf_rll_bottom_bg_selector");
			}else{
				backRid = RUtils.getRDrawableID(context, "mjkf_rll_center_bg_selector");
			}
			
			LinearLayout ll = new LinearLayout(context);
			ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			ll.setFocusable(true);
			ll.setClickable(true);
			ll.setBackgroundResource(backRid);
			
			View view = children.get(i);
			// A view can have only one parent, so it is detached before being added to its row.
			if(view.getParent() != null){
				((ViewGroup) view.getParent()).removeView(view);
			}
			ll.addView(view);
			container.addView(ll);
			
			
			// Separators go only between rows, so n rows get n minus 1 separators.
			if(i < count - 1){
				ImageView separator = new ImageView(context);
				separator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				separator.setBackgroundResource(RUtils.getRDrawableID(context, "mjkf_rll_fgx"));
				
				container.addView(separator);
			}
		}
		
	}

	private void requestOneLayout(LinearLayout container) {
		// With a single child, that child gets the one-item background and no separator.
		View view = this.getChildAt(0);
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ll.setFocusable(true);
		ll.setClickable(true);
		ll.setBackgroundResource(RUtils.getRDrawableID(context, "mjkf_rll_one_bg_selector"));
		if(view.getParent() != null){
			((ViewGroup) view.getParent()).removeView(view);
		}
		ll.addView(view);
		container.addView(ll);
	}

	private void parseAttrs(Context context,AttributeSet attrs) {
		if(attrs != null){
	        TypedArray typedArray = context.obtainStyledAttributes(attrs,null);
	        if(typedArray!=null){
	        	int indexCount = typedArray.getIndexCount();
	        	for (int i = 0; i < indexCount; i++) {
	        		typedArray.getIndex(i);
				}
	        }
		}
	}
}
