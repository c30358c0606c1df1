/*
 * Shows an about screen whose layout, views and strings are all looked up by resource name through
 * the inherited getRLayoutID, getRID and getRString helpers. It appends Config.VERSION_NAME to a
 * version label, makes one view start an activity by action string, and renders four string
 * resources as HTML.
 */
package com.dalranix.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalranix.core.config.Config;
import com.dalranix.core.utils.ChannelUtils;

public class AboutActivity extends ExActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getRLayoutID("mjkf_about"));
		TextView tv = (TextView) findViewById(getRID("about_version"));
		tv.setText(getRString("mjkf_version_label") + Config.VERSION_NAME);
		findViewById(getRID("about_more_recommend_soft"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The intent carries only the action ChannelUtils.RECOMMEND_SOFT, so
						// whichever activity declares that action is the one opened.
						Intent intent = new Intent(
								ChannelUtils.RECOMMEND_SOFT);
						startActivity(intent);
					}
				});

		TextView mjkf_about_url = (TextView) findViewById(getRID("mjkf_about_url"));
		// Each of these four strings is parsed as HTML, so tags stored in the resources show as
		// styling rather than as literal text.
		mjkf_about_url.setText(Html.fromHtml(getRString("mjkf_about_url")));

		TextView mjkf_about_copy_right = (TextView) findViewById(getRID("mjkf_about_copy_right"));
		mjkf_about_copy_right.setText(Html.fromHtml(getRString("mjkf_about_copy_right")));

		TextView mjkf_about_slogan = (TextView) findViewById(getRID("mjkf_about_slogan"));
		mjkf_about_slogan.setText(Html.fromHtml(getRString("mjkf_about_slogan")));

		TextView mjkf_about_logos = (TextView) findViewById(getRID("mjkf_about_logos"));
		mjkf_about_logos.setText(Html.fromHtml(getRString("mjkf_about_logos")));
	}

}
