/*
 * Handlers flagged as image work are queued on the processor built with 4, all others on the one
 * built with 1; cancellation tries both.
 */
package com.taltevel.frame.net;

public class ThreadManager {
	AsyncProcessor async2 = new AsyncProcessor(4);
	AsyncProcessor async1 = new AsyncProcessor(1);

	public void netProcess(DataHandler handler) {
		if (handler.isHandlerImage()) {
			async2.enqueueJob(handler);
		} else {
			async1.enqueueJob(handler);
		}
	}

	public boolean workerCancelHandler(int dataHandlerNo) {
		return async1.asynCancelHandler(dataHandlerNo) || async2.asynCancelHandler(dataHandlerNo);
	}
}
