/*
 * A vertical tab layout: a weighted panel area sits above a fixed-height bottom bar of count
 * buttons, and panels and buttons are paired by index. The constructor order matters: default
 * dimensions, then XML attributes, which may override them and count, then the panels, then the
 * bar, and finally item 0 is selected. Each bar cell is a RelativeLayout whose child 0 is the
 * normal button and whose child 1 is a hidden selected button, and actionClickItem relies on this
 * order to swap them. Callers fill panels with setPanel and receive the chosen index through
 * MenuItemSelectedListener.
 */
package com.dalranix.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalranix.core.utils.RUtils;
import com.dalranix.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuView extends LinearLayout{
	
	private LinearLayout container;
	/**底部bar**/
	private LinearLayout bottomContainer;
	private Context context;
	/**
	 * These three lists are filled from pipe-separated attribute strings; entry i feeds button i,
	 * and a missing entry falls back to a default text or icon.
	 */
	private ArrayList<String> buttonsText = new ArrayList<String>();
	private ArrayList<Integer> buttonsNormalIcon = new ArrayList<Integer>();
	private ArrayList<Integer> buttonsSelectedIcon = new ArrayList<Integer>();

	private float bottomHeight=0;
	private float bottomTextSize=0;
	private int bottomTextNormalColor=Color.GRAY;
	private int bottomTextSelectedColor=Color.WHITE;
	/**
	 * Number of panels and bar buttons; it must be at least 1 for showDefaultItem to find a first
	 * cell.
	 */
	private int count=3;
	private Drawable bottomBarBg;
	
	/**
	 * Computed before parseAttrs, with the bar's default height and text size; depends only on
	 * resources.
	 */
	private float _3dip;
	/**
	 * Vertical margin of the selected button, while _3dip is its horizontal margin.
	 */
	private float _5dip;
	private MenuItemSelectedListener menuItemSelectedListener;

	public interface MenuItemSelectedListener{
		void onSelected(int index);
	}
	
	public void setMenuItemSelectedListener(MenuItemSelectedListener menuItemSelectedListener) {
		this.menuItemSelectedListener = menuItemSelectedListener;
	}
	
	public MenuView(Context context) {
		this(context,null);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Defaults are set first so attribute values parsed next can override them.
		this.initDefaultDimension();
		this.setOrientation(LinearLayout.VERTICAL);
		
		this.parseAttrs(context,attrs);
		// The panels are built before the bar, and both must exist before showDefaultItem runs.
		this.initContainer(context);
		this.initBottomContainer(context);
		
		// Selects item 0 before any listener can be set, so this first selection is never
		// reported.
		this.showDefaultItem();
	}
	
	private void showDefaultItem() {
		// Takes the first cell's normal button, the same view a user click on it would pass.
		View view = ((ViewGroup)this.bottomContainer.getChildAt(0)).getChildAt(0);
		actionClickItem(view);
	}

	private void initDefaultDimension() {
		_3dip = ViewUtils.ConvertDimension(this.getResources(), "3dip");
		_5dip = ViewUtils.ConvertDimension(this.getResources(), "5dip");
		bottomHeight = ViewUtils.ConvertDimension(this.getResources(), "60dip");
		bottomTextSize = ViewUtils.ConvertDimension(this.getResources(), "12sp");
	}

	private void initBottomContainer(Context context) {
		LinearLayout bottomContainer = new LinearLayout(context);
		bottomContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight));
		bottomContainer.setBackgroundDrawable(bottomBarBg);
		for (int i = 0; i < count; i++) {
			RelativeLayout bbElement = new RelativeLayout(context);
			// Every cell has the same width spec and weight 1, so the bar splits its width evenly
			// among them.
			bbElement.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight,1));

			TextView defaultButtonNormal = newDefaultButtonNormal(getButtonsNormalIcon(i),getButtonsText(i));
			// Both buttons share one listener, so a click on either one selects its cell.
			defaultButtonNormal.setOnClickListener(barItemClickListener);
			TextView defaultButtonPressed = newDefaultButtonPressed(getButtonsSelectedIcon(i),getButtonsText(i));
			defaultButtonPressed.setOnClickListener(barItemClickListener);
			bbElement.addView(defaultButtonNormal);
			// The selected button stays hidden until its cell is chosen.
			defaultButtonPressed.setVisibility(View.GONE);
			bbElement.addView(defaultButtonPressed);
			
			bottomContainer.addView(bbElement);
		}
		this.addView(bottomContainer);
		this.bottomContainer = bottomContainer;
	}
	
	/**底部bar点击事件**/
	private OnClickListener barItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			actionClickItem(v);
		}
	};

	private void actionClickItem(View v) {
		
		// Resets every cell to its normal button before marking the chosen one.
		showAllDefaultItem();
		
		// The clicked button's parent is its cell, whose child 1 is the selected button.
		ViewGroup vg = (ViewGroup) v.getParent();
		vg.getChildAt(1).setVisibility(View.VISIBLE);
		
		hideAllPanel();
		// A cell's position in the bar equals its panel's position. Example: clicking the second
		// cell gives index 1, shows panel 1 and reports 1.
		int index = bottomContainer.indexOfChild(vg);
		container.getChildAt(index).setVisibility(View.VISIBLE);
		// Also reported when the item that is already selected is clicked again.
		if(menuItemSelectedListener != null){
			menuItemSelectedListener.onSelected(index);
		}
	
	}

	private void hideAllPanel() {
		int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			container.getChildAt(i).setVisibility(View.GONE);
		}
	}

	private void showAllDefaultItem() {
		int count =  bottomContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup vg = (ViewGroup) bottomContainer.getChildAt(i);
			vg.getChildAt(0).setVisibility(View.VISIBLE);
			vg.getChildAt(1).setVisibility(View.GONE);
		}
	}

	private String getButtonsText(int i) {
		// Returns null when no text is given, which the button builders show as "Bottom".
		return (buttonsText.size() > i)?buttonsText.get(i):null;
	}
	
	private Integer getButtonsNormalIcon(int i) {
		// 0 means no icon was given; the button builders then use the default gray drawable.
		return (buttonsNormalIcon.size() > i)?buttonsNormalIcon.get(i):0;
	}

	private Integer getButtonsSelectedIcon(int i) {
		return (buttonsSelectedIcon.size() > i)?buttonsSelectedIcon.get(i):0;
	}
	
	private TextView newDefaultButtonPressed(int rId,String text) {
		TextView defaultButtonPressed = new TextView(context);
		
		// The selected button fills its cell minus 3dip side margins and 5dip top and bottom
		// margins, while the normal button wraps its content and is centered.
		RelativeLayout.LayoutParams defaultButtonPressedLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		defaultButtonPressedLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		defaultButtonPressedLayoutParams.setMargins((int)_3dip, (int)_5dip, (int)_3dip, (int)_5dip);
		defaultButtonPressed.setLayoutParams(defaultButtonPressedLayoutParams);
		
		/**点击**/
		defaultButtonPressed.setBackgroundResource(RUtils.getRDrawableID(context, "mjkf_default_button_press_bg"));
		/**按下图标**/
		defaultButtonPressed.setCompoundDrawablesWithIntrinsicBounds(0,
				rId == 0?RUtils.getRDrawableID(context, "mjkf_default_button_gray"):rId, 0,
				0);
		// Null or blank text is shown as "Bottom".
		defaultButtonPressed.setText(text == null || text.trim().length() == 0?"Bottom":text);
		// Pixel units are used because bottomTextSize already holds a converted pixel value.
		defaultButtonPressed.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
		defaultButtonPressed.setTextColor(bottomTextSelectedColor);
		defaultButtonPressed.setGravity(Gravity.CENTER);
		
		return defaultButtonPressed;
	}

	private TextView newDefaultButtonNormal(int rId,String text) {
		TextView defaultButtonNormal = new TextView(context);
		
		RelativeLayout.LayoutParams defaultButtonNormalLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		defaultButtonNormalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		defaultButtonNormal.setLayoutParams(defaultButtonNormalLayoutParams);
		defaultButtonNormal.setText(text == null || text.trim().length() == 0?"Bottom":text);
		defaultButtonNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
		defaultButtonNormal.setTextColor(bottomTextNormalColor);
		defaultButtonNormal.setCompoundDrawablesWithIntrinsicBounds(0, rId == 0?RUtils.getRDrawableID(context, "mjkf_default_button_gray"):rId, 0, 0);
		defaultButtonNormal.setGravity(Gravity.CENTER);
		return defaultButtonNormal;
	}

	private void initContainer(Context context) {
		LinearLayout container = new LinearLayout(context);
		// Weight 1 lets the panel area take the height left over by the fixed-height bar, and
		// adding it first places it above the bar.
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f));
		for (int i = 0; i < count; i++) {
			LinearLayout panel = new LinearLayout(context);
			panel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			panel.setVisibility(View.GONE);
			
			container.addView(panel);
		}
		this.addView(container);
		this.container = container;
	}

	private void parseAttrs(Context context, AttributeSet attrs) {
		if(attrs != null){
	        TypedArray typedArray = context.obtainStyledAttributes(attrs, RUtils.getRStyleableIDs(context, "MenuView"));
	        if(typedArray!=null){
	        	int indexCount = typedArray.getIndexCount();
	        	for (int i = 0; i < indexCount; i++) {
	        		int attr = typedArray.getIndex(i);
	        		// Attributes absent from the XML keep their defaults: count 3, a 60dip bar,
	        		// 12sp text, gray and white.
	        		if(attr == RUtils.getRStyleableID(context, "MenuView_count")){
	        			// The panels and the bar are built after parsing, so they use this count.
	        			count = typedArray.getInteger(attr, 3);
	        		}else if(attr == RUtils.getRStyleableID(context, "MenuView_bottom_height")){
	                	bottomHeight = typedArray.getDimension(attr, ViewUtils.ConvertDimension(this.getResources(), "60dip"));
	                }else if(attr == RUtils.getRStyleableID(context, "MenuView_bottom_bg")){
	                	bottomBarBg = typedArray.getDrawable(attr);
	                }else if(attr == RUtils.getRStyleableID(context, "MenuView_bottoms_text")){
	                	parseButtonsText(typedArray.getString(attr));
	                }else if(attr == RUtils.getRStyleableID(context, "MenuView_bottoms_textSize")){
	                	bottomTextSize = typedArray.getDimension(attr, ViewUtils.ConvertDimension(this.getResources(), "12sp"));
	                }else if(attr == RUtils.getRStyleableID(context, "MenuView_bottoms_textNormalColor")){
	                	bottomTextNormalColor = typedArray.getColor(attr, Color.GRAY);
	                }else if(attr == RUtils.getRStyleableID(context, "MenuView_bottoms_textSelectedColor")){
	                	bottomTextSelectedColor = typedArray.getColor(attr,Color.WHITE);
	                }else if(attr == RUtils.getRStyleableID(context, "MenuView_bottoms_normal_icon")){
	                	parseButtonsIcons(context,buttonsNormalIcon,typedArray.getString(attr));
	                }else if(attr == RUtils.getRStyleableID(context, "MenuView_bottoms_selected_icon")){
	                	parseButtonsIcons(context,buttonsSelectedIcon,typedArray.getString(attr));
	                }
				}
	        	typedArray.recycle();
	        }
		}
		
	}
	
	private static void parseButtonsIcons(Context context, ArrayList<Integer> lists, String string) {
		// Strings of one character or fewer after trimming are ignored. Example: "a|b" resolves
		// two drawable names in order.
		if(string != null && string.trim().length() > 1){
			String[] ss = string.split("\\|");
			for (String s : ss) {
				int resId = RUtils.getRDrawableID(context, s);
				lists.add(resId);
			}
		}
	}

	private void parseButtonsText(String string) {
		if(string != null && string.trim().length() > 1){
			String[] ss = string.split("\\|");
			if(ss.length > 0){
				// Appends in order. Example: "Home|Me" names the first two buttons, and a third
				// button would show "Bottom".
				buttonsText.addAll(Arrays.asList(ss));
			}
		}
	}

	public void setPanel(View view,int i){
		// i must be a panel index from 0 to count minus 1. Any earlier content is removed, and the
		// new view's layout params are replaced so that it fills the panel.
		ViewGroup vg = (ViewGroup)container.getChildAt(i);
		vg.removeAllViews();
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		vg.addView(view);
	}
}
