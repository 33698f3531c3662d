/*
 * The Application subclass stores itself in a static field in onCreate, so other code can reach it
 * through getInstance. It keeps every Activity passed to addActivity so that exitTop can finish
 * them together and empty the list. exit does the same and then kills its own process. Each start
 * writes "enter" = "yes" to the default preferences; MainActivityTest reads "no" there after an
 * activity has started.
 */
package com.garlelix.common;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: keeps its screens so that they can be closed together.
 */
public class SysApplication extends Application {

	/**
	 * Stays null until the system calls onCreate, so getInstance returns null before that.
	 */
	private static SysApplication instance;

	/**
	 * Only written and read by addActivity and exitTop; a duplicate add keeps both entries.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		//每次启动检查一次新版本
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("enter", "yes").apply();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	//关闭所有界面
	public void exitTop() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after finishing stops the list from holding finished activities or finishing
		// them again on a later call.
		activityList.clear();
	}

	//关闭所有界面并退出程序
	public void exit() {
		exitTop();
		// Runs after exitTop, so the screens are asked to finish before the process ends.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
