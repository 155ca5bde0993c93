package com.telvifen.sessions;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * A scheduler job that reads whether the app's process is in the foreground and reports each
 * change. The app starts as in the foreground, so the first report is a move to the background.
 */
public final class MLAppStateWatcher implements Runnable {

	public interface IStateChangeListener {
		void appStateChanged(boolean inBackground);
	}

	private final Context context;
	private final IStateChangeListener listener;
	private boolean inBackground = false;

	public MLAppStateWatcher(Context context, IStateChangeListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	@Override
	public void run() {
		boolean background = true;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					background = false;
				}
			}
		}
		if (background != inBackground) {
			inBackground = background;
			listener.appStateChanged(background);
		}
	}
}
