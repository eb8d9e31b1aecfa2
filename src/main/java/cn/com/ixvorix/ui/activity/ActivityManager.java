/*
 * A lazily made singleton list of activities. exitFragment finishes each registered activity and
 * then empties the list, so a later call does not finish them again.
 */
package cn.com.ixvorix.ui.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The screens to close when the app ends.
 */
public class ActivityManager {

	private static ActivityManager instance;

	public List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exitFragment() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
