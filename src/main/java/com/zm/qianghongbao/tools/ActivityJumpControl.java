/*
 * Keeps one shared list of activities. Callers add screens with pushActivity, and popAllActivity
 * finishes each one in insertion order and then empties the list.
 */
package com.zm.qianghongbao.tools;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录群发红包的页面，支付成功后一起关闭
 */
public class ActivityJumpControl {

	private static ActivityJumpControl instance;
	/**
	 * Holds strong references to every pushed activity until popAllActivity runs.
	 */
	private ArrayList<Activity> activities = new ArrayList<>();

	public static synchronized ActivityJumpControl getInstance(Activity activity) {
		if (instance == null) {
			instance = new ActivityJumpControl();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
