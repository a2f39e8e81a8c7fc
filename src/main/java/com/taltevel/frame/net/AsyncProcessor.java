/*
 * Fixed-size worker pool over one FIFO queue. enqueueJob appends a job and wakes one worker; each
 * worker removes the head job and runs it outside the lock. After dispose, workers exit only once
 * the queue is empty, so jobs already queued still run. All queue access synchronizes on lock,
 * which is this object.
 */
package com.taltevel.frame.net;

import java.util.Vector;

public class AsyncProcessor {
	/**
	 * Workers start here, yet queue and lock are already set, because field initializers run
	 * before the constructor body.
	 */
	public AsyncProcessor(int numberOfWorkerThreads) {
		for (int i = 0; i < numberOfWorkerThreads; i++) {
			Worker worker = new Worker();
			worker.start();
		}
	}

	public void dispose() {
		synchronized (lock) {
			disposed = true;
			lock.notifyAll();
		}
	}

	public void enqueueJob(Runnable job) {
		if (job == null) {
			throw new IllegalArgumentException("job is null");
		}

		synchronized (lock) {
			if (disposed == true) {
				throw new IllegalStateException("Attempt to add job to disposed AsyncProcessor queue.");
			}
			queue.addElement(job);
			lock.notify();
		}
	}

	/**
	 * Synchronized on this, the same monitor as lock. It casts every queued job to DataHandler, so
	 * any other Runnable in the queue makes it throw ClassCastException, and it removes only the
	 * first match.
	 */
	synchronized public boolean asynCancelHandler(int dataHandlerNo) {
		for (int i = 0; i < queue.size(); i++) {
			DataHandler mHandler = (DataHandler) queue.elementAt(i);
			if (mHandler.getDataHandlerNo() == dataHandlerNo) {
				queue.removeElementAt(i);
				i--;
				return true;
			}
		}
		return false;
	}

	private class Worker extends Thread {
		public void run() {
			try {
				while (true) {
					Runnable job = null;
					boolean done = false;

					synchronized (lock) {
						while (job == null) {
							if (queue.size() > 0) {
								job = (Runnable) queue.firstElement();
								queue.removeElementAt(0);
							} else {
								if (disposed) {
									return;
								}
								try {
									lock.wait();
								} catch (InterruptedException x) {}
							}
						}
					}

					try {
						job.run();
						done = true;
					} catch (Throwable x) {
						x.printStackTrace();
					} finally {
						// replace this worker if the job failed
						if (!done) {
							new Worker().start();
							return;
						}
					}
				}
			} catch (Throwable x) {
				x.printStackTrace();
			}
		}
	}

	private final Vector queue = new Vector();
	private final Object lock = this;
	private boolean disposed = false;
}
