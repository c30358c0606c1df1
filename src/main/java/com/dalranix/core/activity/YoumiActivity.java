/*
 * An abstract base activity that wraps a subclass's content together with a Youmi AdView. Each
 * setContentView overload leads to the two-argument one. That method places the content and the ad
 * in a vertical LinearLayout, in the order set by adPosition. setAdPosition only takes effect if
 * it is called before setContentView. The int overload needs mLayoutInflater, which onCreate sets,
 * so subclasses must call super.onCreate first.
 */
package com.dalranix.core.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.youmi.android.AdView;

/**
 * 功能：有米最外層Activity，在內容視圖的上方或下方加入有米廣告條。
 */
public abstract class YoumiActivity extends ExActivity {
	/**
	 * 有米广告展示上部
	 */
	public final static int TOP = 0x01;
	/**
	 * 有米广告展示下部
	 */
	public final static int BOTTOM = 0x02;
	private LayoutInflater mLayoutInflater;
	/**
	 * 有米广告放置位置
	 */
	private int adPosition = BOTTOM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = LayoutInflater.from(this);
	}

	protected void setAdPosition(int position) {
		this.adPosition = position;
	}

	public void setContentView(int layoutResID) {
		// Inflating with a null root drops the layout root's own parameters, but the two-argument
		// overload replaces them anyway.
		View view = mLayoutInflater.inflate(layoutResID, null);
		this.setContentView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		this.setContentView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The caller's params end up on the container, while the content view's own params are always
	 * replaced with a weighted match_parent.
	 */
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		LinearLayout container = new LinearLayout(this);
		container
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Weight 1 makes the content take the height left after the ad's wrap_content height, so
		// the ad stays visible.
		lparams.weight = 1;
		view.setLayoutParams(lparams);
		AdView adView = new AdView(this);
		LinearLayout.LayoutParams paramsad = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsad.gravity = Gravity.BOTTOM;
		adView.setLayoutParams(paramsad);
		// Any value other than BOTTOM, including TOP, puts the ad above the content.
		if (adPosition == BOTTOM) {
			container.addView(view);
			container.addView(adView);
		} else {
			container.addView(adView);
			container.addView(view);
		}
		super.setContentView(container, params);
	}
}
