package com.selrarix.ui.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the wall's loads off the main thread, one after another.
 */
public class TaskExecutor {

	private static final TaskExecutor INSTANCE = new TaskExecutor();

	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "selrarix-tasks");
		t.setDaemon(true);
		return t;
	});

	public static TaskExecutor getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
