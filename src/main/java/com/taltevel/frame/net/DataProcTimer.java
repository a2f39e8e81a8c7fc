/*
 * Watchdog thread that, once a second, stops registered handlers whose lifetime has passed and
 * then drops every stopped handler from its list.
 */
package com.taltevel.frame.net;

import java.util.Vector;

public class DataProcTimer implements Runnable {
	private static final long waitTime = 1000;
	private Vector connectHandlerList = new Vector(1);

	public DataProcTimer() {
		new Thread(this).start();
	}

	/**
	 * Ignores a handler whose number is already registered.
	 */
	public synchronized void addConnect(DataHandler addHandler) {
		int size = connectHandlerList.size();
		for (int i = 0; i < size; i++) {
			DataHandler adHandler = (DataHandler) connectHandlerList.elementAt(i);
			if (adHandler.getDataHandlerNo() == addHandler.getDataHandlerNo()) {
				return;
			}
		}
		connectHandlerList.addElement(addHandler);
	}

	/**
	 * Only stops the handler; the next sweep removes it.
	 */
	public synchronized boolean checkConnectQueue(int dataHandlerNo) {
		for (int i = 0; i < connectHandlerList.size(); i++) {
			DataHandler cdHandler = (DataHandler) connectHandlerList.elementAt(i);
			if (cdHandler.getDataHandlerNo() == dataHandlerNo) {
				cdHandler.stopConnect();
				return true;
			}
		}
		return false;
	}

	public void run() {
		while (true) {
			int size = connectHandlerList.size();
			for (int i = 0; i < size; i++) {
				DataHandler tempHandler = (DataHandler) connectHandlerList.elementAt(i);
				if (tempHandler.isBolNeedTimer()) {
					// With a start of 10,000 and a lifetime of 60,000, a sweep at 70,001 sees
					// 60,001 > 60,000 and stops the handler; the removal pass below then drops it
					// in the same sweep.
					if (System.currentTimeMillis() - tempHandler.getWorkStartTime() > tempHandler.getSurvTime())
						tempHandler.stopConnect();
				}
			}
			for (int i = 0; i < connectHandlerList.size(); i++) {
				DataHandler tempHandler = (DataHandler) connectHandlerList.elementAt(i);
				if (tempHandler.isBolStopWork()) {
					synchronized (this) {
						connectHandlerList.removeElementAt(i);
						// Keeps the index on the element that shifted into the removed slot.
						i--;
					}
				}
			}
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
