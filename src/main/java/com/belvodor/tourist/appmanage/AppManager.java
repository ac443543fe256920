/*
 * Keeps one process-wide stack of open activities so a screen can be finished by reference or all
 * screens at once. Every method is synchronized on the single instance. The stack is created by
 * the first addActivity, so both finish methods tolerate it still being null.
 */
package com.belvodor.tourist.appmanage;

import java.util.Stack;

import android.app.Activity;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/** 单一实例 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public synchronized void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/** 结束指定的Activity */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				// Removing before finish keeps finishAllActivity from finishing the same activity
				// again.
				activityStack.remove(activity);
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束所有Activity */
	public synchronized void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		// The size is read once; finish() here does not remove entries, so the indices stay valid
		// and the stack is cleared only after the loop.
		for (int i = 0, size = activityStack.size(); i < size; i++) {
			Activity activity = activityStack.get(i);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
