/**
 * Manages signaling between threads.
 * 
 */

final class SignalLatch {

	private boolean signaled;

	/**
	 * Stores the flag and wakes one waiting thread.
	 */
	synchronized void set(boolean value) {
		signaled = value;
		notify();
	}

	/**
	 * Blocks until set stores true, ignoring interrupts; returns at once if already true.
	 */
	synchronized void awaitSignal() {
		if (signaled) {
			return;
		}
		while (true) {
			try {
				wait(0);
			} catch (InterruptedException e) {
			}
			if (signaled) {
				return;
			}
		}
	}

}
