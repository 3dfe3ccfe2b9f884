/**
 * Runs the pending task on a dedicated thread, waiting the task's delay
 * before each run, until it is cancelled or replaced.
 * 
 */

final class TaskScheduler implements Runnable {

	ScheduledTask pendingTask = null;
	boolean stopped = false;

	Thread workerThread = null;

	/**
	 * Waits for a task, sleeps its delay, runs it, and repeats while the same or a replacing task
	 * stays pending.
	 */
	public final void run() {
		// wait until ready
		if (stopped) {
			return;
		}
		while (true) {
			synchronized (this) {
				while (pendingTask == null && !stopped) {
					try {
						wait();
					} catch (Exception e) {
						return;
					}
				}
			}
			if (stopped) {
				return;
			}
			if (pendingTask == null) {
				continue;
			}
			do {
				ScheduledTask task = null;
				synchronized (this) {
					if (pendingTask != null) {
						try {
							// The wait ends early when schedule, cancel or stop notify; the task
							// current at that moment then runs. wait(0) would wait until notified,
							// so a zero delay waits 1 ms.
							wait(Math.max(pendingTask.delayMillis, 1L));
						} catch (Exception e) {
							return;
						}
						task = pendingTask;
					}
				}
				// The action runs outside the lock so it may reschedule or cancel without
				// deadlock.
				if (task != null && (!stopped)) {
					task.action.run();
				}
			} while (!stopped && pendingTask != null);
			if (stopped) {
				return;
			}
		}
	}

	/**
	 * Start the thread.
	 */
	public synchronized void start() {
		// Stops any earlier worker before making a new one.
		this.stop();
		workerThread = new Thread(this);
		stopped = false;
		workerThread.start();
	}

	/**
	 * Stop the thread.
	 */
	public synchronized void stop() {
		pendingTask = null;
		if (workerThread != null) {
			// Only a running worker is told to stop; the reference is dropped at once and the
			// thread ends on its own. The interrupt ends its next wait even when a new worker has
			// cleared stopped before it looked.
			stopped = true;
			workerThread.interrupt();
			notify();
			workerThread = null;
		}
	}

	/**
	 * Schedules action to be ran after specified amount of time, replacing
	 * any pending task.
	 * @return handle to pass to cancel
	 */
	public synchronized Object schedule(long delayMillis, Runnable action) {
		if (workerThread == null) {
			start();
		}
		ScheduledTask timerTask = new ScheduledTask(this);
		timerTask.action = action;
		timerTask.delayMillis = delayMillis;
		// Only one task is pending at a time; a new one replaces the old.
		pendingTask = timerTask;
		notify();
		return timerTask;
	}

	/**
	 * Cancel the pending task completely
	 */
	public final synchronized void cancel(Object task) {
		// A handle that has already been replaced is ignored.
		if (pendingTask == task) {
			pendingTask = null;
			notify();
		}
	}

}
