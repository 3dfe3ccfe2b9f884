/**
 * Task scheduler stores data about each scheduled task using this structure.
 * 
 */

class ScheduledTask {

	/**
	 * Back reference to the scheduler that created this task.
	 */
	private final TaskScheduler scheduler;

	public Runnable action;
	public long delayMillis;

	ScheduledTask(TaskScheduler scheduler) {
		this.scheduler = scheduler;
		action = null;
		delayMillis = 0;
	}

}
