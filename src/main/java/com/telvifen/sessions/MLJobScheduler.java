package com.telvifen.sessions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One background thread that runs every added job, again and again, at a fixed interval.
 */
public final class MLJobScheduler {

	private static final long INTERVAL_MS = 500;
	private final List<Runnable> jobs = new CopyOnWriteArrayList<Runnable>();

	public void start() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					for (Runnable job : jobs) {
						job.run();
					}
					try {
						Thread.sleep(INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "MLJobScheduler");
		thread.setDaemon(true);
		thread.start();
	}

	public void addJob(Runnable job) {
		jobs.add(job);
	}
}
