package com.dalranix.core.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出界面：关闭所有打开的界面，最后关闭自己。
 */
public class ExitActivity extends Activity {

	/**
	 * Every ExActivity between its onCreate and onDestroy.
	 */
	public static final List<Activity> activitys = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			activity.finish();
		}
		// the screens of this task that are no ExActivity, such as the settings
		finishAffinity();
	}
}
