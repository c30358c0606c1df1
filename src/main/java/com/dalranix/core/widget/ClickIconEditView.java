/*
 * A FrameLayout that lays a clickable icon over a single-line AutoCompleteTextView. The
 * constructor parses the styled attributes first, then builds both children with the parsed
 * background, hint, completion threshold, icon gravity and margins. The text field is added before
 * the icon, so the icon is drawn on top of it. The public methods pass listeners, the adapter and
 * text straight to these two children.
 */
package com.dalranix.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalranix.core.utils.RUtils;
import com.dalranix.core.utils.ViewUtils;

public class ClickIconEditView extends FrameLayout {

	private String editViewHint;
	private Drawable editViewBackground;
	/**
	 * Number of typed characters needed before suggestions appear; 1 unless the
	 * completionThreshold attribute sets another value.
	 */
	private int editViewCompletionThreshold=1;
	
	/**
	 * Stays 0 unless the iconGravity attribute is present.
	 */
	private int iconGravity;
	private Drawable iconBackground;
	/**
	 * Margins in pixels, filled by parseIconMargin; each stays 0 when no margin value covers it.
	 */
	private float leftMargin = 0;
	private float topMargin = 0;
	private float rightMargin = 0;
	private float bottomMargin = 0;
	
	private AutoCompleteTextView textView;
	private ImageView iconView;
	
	
	public ClickIconEditView(Context context) {
		this(context,null);
	}

	public ClickIconEditView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	@SuppressWarnings("deprecation")
	public ClickIconEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		
		// Must run before the children are built, because they read the parsed fields.
		this.parseAttrs(context, attrs);
		
		AutoCompleteTextView textView = new AutoCompleteTextView(context);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		textView.setBackgroundDrawable(editViewBackground);
		textView.setHint(editViewHint);
		textView.setSingleLine(true);
		textView.setThreshold(editViewCompletionThreshold);
		
		
		this.textView = textView;
		this.addView(this.textView);
		
		ImageView rightImageView = new ImageView(context);
		LayoutParams rightImageViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The int casts drop the fractional part of each converted pixel margin.
		rightImageViewLP.leftMargin = (int) leftMargin;
		rightImageViewLP.topMargin = (int) topMargin;
		rightImageViewLP.rightMargin = (int) rightMargin;
		rightImageViewLP.bottomMargin = (int) bottomMargin;
		rightImageViewLP.gravity = iconGravity;
		rightImageView.setLayoutParams(rightImageViewLP);
		rightImageView.setBackgroundDrawable(iconBackground);
		
		this.iconView = rightImageView;
		// Added after the text field, so the icon sits on top of it in the frame.
		this.addView(this.iconView);
	}

	private void parseAttrs(Context context,AttributeSet attrs) {
		if(attrs != null){
	        // The styleable ids are looked up by name through RUtils at run time, not through
	        // compiled R constants.
	        TypedArray typedArray = context.obtainStyledAttributes(attrs, RUtils.getRStyleableIDs(context, "ClickIconEditView"));
	        
	        if(typedArray!=null){
	        	int indexCount = typedArray.getIndexCount();
	        	// getIndex yields only the attributes actually present, so absent ones keep their
	        	// field defaults.
	        	for (int i = 0; i < indexCount; i++) {
	        		int attr = typedArray.getIndex(i);
	        		if(attr == RUtils.getRStyleableID(context, "ClickIconEditView_background")){
	        			editViewBackground = typedArray.getDrawable(attr);
	        		}else if(attr == RUtils.getRStyleableID(context, "ClickIconEditView_hint")){
	        			String tempHint = typedArray.getString(attr);
	        			// A missing hint string becomes empty.
	        			tempHint = tempHint == null?"":tempHint;
	        			editViewHint = tempHint;
	        		}else if(attr == RUtils.getRStyleableID(context, "ClickIconEditView_completionThreshold")){
	        			editViewCompletionThreshold = typedArray.getInt(attr,1);
	        		}else if(attr == RUtils.getRStyleableID(context, "ClickIconEditView_iconBackground")){
	        			iconBackground = typedArray.getDrawable(attr);
	        		}else if(attr == RUtils.getRStyleableID(context, "ClickIconEditView_iconGravity")){
	        			iconGravity = typedArray.getInt(attr,Gravity.RIGHT|Gravity.CENTER_VERTICAL);
	        		}else if(attr == RUtils.getRStyleableID(context, "ClickIconEditView_iconMargin")){
	        			String tempMargin = typedArray.getString(attr);
	        			// A missing or blank margin string falls back to "0dip,0dip,6dip,0dip", a
	        			// 6dip right margin only.
	        			tempMargin = tempMargin==null||"".equals(tempMargin.trim()) ? "0dip,0dip,6dip,0dip" : tempMargin;
	        			parseIconMargin(tempMargin);
	        		}
				}
	        	// Releases the typed array; it must not be read after this.
	        	typedArray.recycle();
	        }
		}
	}

	private void parseIconMargin(String tempMargin) {
		// Entries map by position to left, top, right and bottom. Example: "2dip,4dip" sets only
		// the left and top margins, and any entries past the fourth are converted but not stored.
		String [] ss = tempMargin.split(",");
		for (int i = 0; i < ss.length; i++) {
			float d = ViewUtils.ConvertDimension(getResources(), ss[i]);
			switch(i){
				case 0:
					leftMargin = d;
					break;
				case 1:
					topMargin = d;
					break;
				case 2:
					rightMargin = d;
					break;
				case 3:
					bottomMargin = d;
					break;
			}
		}
	}
	
	public void addTextChangedListener(TextWatcher watcher){
		this.textView.addTextChangedListener(watcher);
	}

	/**
	 * The adapter must be both a ListAdapter and Filterable, which AutoCompleteTextView needs to
	 * filter suggestions.
	 */
	public <T extends ListAdapter & Filterable> void  setAdapter(T adapter) {
		textView.setAdapter(adapter);
	}

	public void setText(String title) {
		textView.setText(title);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		this.textView.setOnItemClickListener(l);
	}

	public void setOnIconClickListener(View.OnClickListener l) {
		this.iconView.setOnClickListener(l);
	}

	public TextView getTextView() {
		return textView;
	}
	
}
