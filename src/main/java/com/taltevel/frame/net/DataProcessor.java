/*
 * Singleton request scheduler. Each req, image or SMS call numbers a new DataHandler, appends it
 * to requestQueue and wakes a dispatcher thread, which takes the head, passes it to
 * ThreadManager.netProcess and then removes it. Cancels go by handler number to the pending queue,
 * the thread manager and the DataProcTimer in turn, and are also recorded in cancelQueue.
 * imageQueue, mapQueue and allQueue keep handler numbers so that groups of requests can be
 * cancelled together.
 */
package com.taltevel.frame.net;

import android.content.Context;
import android.os.Handler;

import java.util.Vector;

public class DataProcessor implements Runnable {
	public final static int SOCKET_SLEEP_NORMAL = 500;
	public final static int SOCKET_SLEEP_SAFE_MODE = 2 * 60 * 1000;
	public final static int CONNECT_SOCKET_TIMEOUT = 2 * 60 * 1000;
	public final static int CONNECT_HTTP_TIMEOUT = 2 * 60 * 1000;
	/**
	 * Lifetime in ms (60 s), copied into each handler by startConnect and enforced by
	 * DataProcTimer.
	 */
	public final static int survTime = 60 * 1000;
	private boolean isStop = false;
	private Vector requestQueue = new Vector();

	private Vector allQueue = new Vector();

	/**
	 * Numbers of cancelled handlers, stored as strings and consumed by checkNoCancelQueue.
	 */
	private Vector cancelQueue = new Vector();// 固定50条

	private Vector imageQueue = new Vector();

	/** 地图头像队列 */
	private Vector mapQueue = new Vector();
	private ThreadManager threadMan = new ThreadManager();

	private DataProcTimer dataTimer = new DataProcTimer();

	/**
	 * Last number issued: the first request gets 1, and each new or restarted request gets the
	 * next value.
	 */
	private int dataHandlerNo = 0;
	private Thread thread;

	/**
	 * Created when the class loads, so the dispatcher thread, the timer thread and the
	 * ThreadManager all start on first use of DataProcessor.
	 */
	private static DataProcessor instance = new DataProcessor();

	public static DataProcessor getInstance() {
		return instance;
	}

	public DataProcTimer getDataTimer() {
		return dataTimer;
	}

	private DataProcessor() {
		thread = new Thread(this);
		thread.start();
	}

	public void setStop() {
		isStop = true;
	}

	/**
	 * isStop is checked after each wake-up, so setStop ends the loop the next time startToProc
	 * notifies.
	 */
	public void run() {
		while (!isStop) {
			while (requestQueue.size() == 0) {
				try {
					synchronized (this) {
						if (requestQueue.size() == 0) {
							wait();
						}
					}
				} catch (InterruptedException e) {
					System.out.println("error in  -run");
				}
				if (isStop) {
					break;
				}
			}
			if (isStop) {
				break;
			}
			DataHandler mHandler = null;
			// Dispatch is strictly first-in first-out, one handler at a time, and the head stays
			// queued until process returns.
			if (requestQueue.size() > 0) {
				mHandler = (DataHandler) requestQueue.elementAt(0);

				process(mHandler);

			}
			synchronized (this) {
				// a cancel may have taken it off already
				requestQueue.removeElement(mHandler);
			}
		}
	}

	/**
	 * Also records the number in allQueue so clearAllQueue can cancel it later; notify wakes the
	 * dispatcher waiting in run.
	 */
	private synchronized void startToProc(DataHandler requestHandler) {

		requestQueue.addElement(requestHandler);
		allQueue.add(requestHandler.getDataHandlerNo());
		notify();
	}

	/**
	 * Cancels every tracked image request, then every request started since the last clear.
	 */
	public static void clearHandler() {
		getInstance().clearImageQueue();
		getInstance().clearAllQueue();
	}

	/**
	 * Builds the same kind of POST handler as reqPost.
	 */
	public int reqProc(String serverRequestUrl, String requestMsg, int position, String from, boolean isNeedTimer,
			CallbackListener listener) {
		dataHandlerNo++;
		DataHandler jsonHandler;
		jsonHandler = new RequestPost(serverRequestUrl, requestMsg, position, from, isNeedTimer, this, dataHandlerNo,
				listener);
		jsonHandler.setHandlerType(DataHandler.DataTypeJson);

		startToProc(jsonHandler);
		return dataHandlerNo;
	}

	public int reqGet(String serverRequestUrl, String from, CallbackListener listener) {
		dataHandlerNo++;
		DataHandler jsonHandler;
		jsonHandler = new RequestGet(serverRequestUrl, 0, from, false, this, dataHandlerNo, listener);
		jsonHandler.setHandlerType(DataHandler.DataTypeJson);

		startToProc(jsonHandler);
		return dataHandlerNo;
	}

	public int reqPost(String serverRequestUrl, String requestMsg, int position, String from, boolean isNeedTimer,
			CallbackListener listener) {
		dataHandlerNo++;
		DataHandler jsonHandler;
		jsonHandler = new RequestPost(serverRequestUrl, requestMsg, position, from, isNeedTimer, this, dataHandlerNo,
				listener);
		jsonHandler.setHandlerType(DataHandler.DataTypeJson);

		startToProc(jsonHandler);
		return dataHandlerNo;
	}

	public int reqDownload(Context context, String serverRequestUrl, int startPos, int endPos, int position,
			String filePathName, String threadName, boolean isNeedTimer, Handler mhandler, CallbackListener listener) {
		dataHandlerNo++;
		DataHandler handler;
		handler = new RequestDownload(context, serverRequestUrl, startPos, endPos, position, filePathName, threadName,
				isNeedTimer, mhandler, this, dataHandlerNo, listener);
		handler.setHandlerType(DataHandler.DataTypeJson);

		startToProc(handler);
		return dataHandlerNo;
	}

	public int reqDownload(Context context, String serverRequestUrl, String filePathName, String threadName,
			int position, boolean isNeedTimer, Handler mhandler, CallbackListener listener, String appName) {
		dataHandlerNo++;
		DataHandler handler;
		handler = new RequestDownload(context, serverRequestUrl, filePathName, threadName, position, isNeedTimer,
				mhandler, this, dataHandlerNo, listener, appName);
		handler.setHandlerType(DataHandler.DataTypeJson);

		startToProc(handler);
		return dataHandlerNo;
	}

	/**
	 * imageType must not be null. "map" files the number under mapQueue and anything else under
	 * imageQueue, after the request has already been queued.
	 */
	public int imageProc(String serverRequestUrl, int position, String imageType, String from,
			CallbackListener listener) {
		dataHandlerNo++;
		DataHandler jsonHandler;
		jsonHandler = new ImageGet(serverRequestUrl, position, from, this, dataHandlerNo, listener);
		jsonHandler.setHandlerType(DataHandler.DataTypeImage);

		startToProc(jsonHandler);
		if (imageType.equals("map"))
			addMapQueue(dataHandlerNo);
		else
			addImageQueue(dataHandlerNo);
		return dataHandlerNo;
	}

	/**
	 * A fresh number means a cancel recorded in cancelQueue under the old number no longer matches
	 * this handler. The handler is not added to imageQueue or mapQueue.
	 */
	public void restartToProc(DataHandler requestHandler) {
		dataHandlerNo++;
		requestHandler.setHandlerNo(dataHandlerNo);
		startToProc(requestHandler);
	}

	public int sendSMS(String phone, String content, int position, String from, CallbackListener listener) {
		dataHandlerNo++;
		DataHandler jsonHandler;

		jsonHandler = new SendSMS(phone, content, position, from, this, dataHandlerNo, listener);

		// Queued with the image type. process sends every known type to netProcess in the same
		// way, so this only changes what isHandlerImage reports.
		jsonHandler.setHandlerType(DataHandler.DataTypeImage);

		startToProc(jsonHandler);
		return dataHandlerNo;
	}

	public synchronized void addImageQueue(int handlerNo) {
		imageQueue.addElement("" + handlerNo);
	}

	public synchronized void addMapQueue(int handlerNo) {
		mapQueue.addElement("" + handlerNo);
	}

	/**
	 * Each cancelHandler call also appends to cancelQueue, even for requests that have already
	 * finished.
	 */
	public synchronized void clearImageQueue() {
		for (int i = 0; i < imageQueue.size(); i++) {
			cancelHandler(Integer.parseInt("" + imageQueue.elementAt(i)));
		}
		imageQueue.removeAllElements();
	}

	public synchronized void clearMapQueue() {
		for (int i = 0; i < mapQueue.size(); i++) {
			cancelHandler(Integer.parseInt("" + mapQueue.elementAt(i)));
		}
		mapQueue.removeAllElements();
	}

	/**
	 * Records the number first, then tries the pending queue, the thread manager and the
	 * connection timer in that order, stopping at the first that reports a hit; true means one of
	 * them found it. For example, a handler still pending is removed by checkQueue, and neither
	 * later check runs.
	 */
	public synchronized boolean cancelHandler(int cancelHandlerNo) {
		boolean bolCheckQueue = false;
		boolean bolCheckThreadProc = false;
		boolean bolCheckConnectQueue = false;
		cancelQueue.addElement("" + cancelHandlerNo);
		bolCheckQueue = checkQueue(cancelHandlerNo);
		if (!bolCheckQueue) {
			bolCheckThreadProc = checkThreadProc(cancelHandlerNo);
		}
		if (!bolCheckQueue && !bolCheckThreadProc) {
			bolCheckConnectQueue = checkConnectQueue(cancelHandlerNo);
		}
		return bolCheckQueue || bolCheckThreadProc || bolCheckConnectQueue;
	}

	/**
	 * Returns false and consumes the entry if the number was cancelled, and true otherwise. Once
	 * more than 50 numbers are recorded, the whole list is emptied and older cancels are lost.
	 * With 51 entries and no match, the call returns true and clears all 51.
	 */
	public synchronized boolean checkNoCancelQueue(int dataHandlerNo) {
		if (cancelQueue.size() > 0) {
			for (int i = 0; i < cancelQueue.size(); i++) {
				if (cancelQueue.elementAt(i).equals("" + dataHandlerNo)) {
					cancelQueue.removeElementAt(i);
					return false;
				}
			}
		}
		if (cancelQueue.size() > 50) {
			cancelQueue.removeAllElements();
		}
		return true;
	}

	private boolean checkConnectQueue(int dataHandlerNo) {
		return dataTimer.checkConnectQueue(dataHandlerNo);
	}

	private boolean checkThreadProc(int dataHandlerNo) {
		return threadMan.workerCancelHandler(dataHandlerNo);
	}

	/**
	 * Removes the first pending handler with that number.
	 */
	synchronized private boolean checkQueue(int dataHandlerNo) {
		for (int i = 0; i < requestQueue.size(); i++) {
			DataHandler mHandler = (DataHandler) requestQueue.elementAt(i);
			if (mHandler.getDataHandlerNo() == dataHandlerNo) {
				requestQueue.removeElementAt(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * allQueue holds Integer values, which are converted to int through a string.
	 */
	public synchronized void clearAllQueue() {
		for (int i = 0; i < allQueue.size(); i++) {
			cancelHandler(Integer.parseInt("" + allQueue.elementAt(i)));
		}
		allQueue.removeAllElements();
	}

	/**
	 * All four known types go to netProcess. A handler of any other type is skipped here, and run
	 * still drops it from the queue.
	 */
	private void process(DataHandler handler) {
		switch (handler.getHandlerType()) {
		case DataHandler.DataTypeImage:
			threadMan.netProcess(handler);
			break;
		case DataHandler.DataTypeJson:// 服务调用
			threadMan.netProcess(handler);
			break;
		case DataHandler.DataTypeByte:
			threadMan.netProcess(handler);
			break;
		case DataHandler.DataTypeInSt:
			threadMan.netProcess(handler);
			break;
		default:
			break;
		}
	}

	public enum DownloadStatus {
		NET_SUCCESS, NET_FAILURE, NET_SDCARD_NO_EXIST, NET_ERROR, NET_INTRUPT, NET_INPUTSTREAM_NULL
	}
}
