/*
 * Keeps a static, synchronized register of open activities that prunes itself each time a screen
 * is added.
 */
package com.eltavo.slowlife.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的界面
 *
 * Screens hand themselves in when they are created or resumed. Each is kept once, through a weak
 * reference so a closed screen can still be collected; finished ones are dropped on the next call.
 */
public class ActivityHelper {

	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static synchronized void addActivity(Activity activity) {
		boolean kept = false;
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			// Removing through the iterator avoids a ConcurrentModificationException. If the
			// screen passed in is itself finishing, its old entry is dropped here and a fresh one
			// is appended below.
			if (a == null || a.isFinishing()) {
				it.remove();
			} else if (a == activity) {
				kept = true;
			}
		}
		if (!kept) {
			activities.add(new WeakReference<Activity>(activity));
		}
	}
}
