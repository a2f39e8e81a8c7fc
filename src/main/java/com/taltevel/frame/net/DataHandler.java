/*
 * Base Runnable for one network request scheduled by DataProcessor. It carries the handler number
 * used to cancel it, a type that process switches on, the open connection, and the timing flags
 * that DataProcTimer reads on each sweep to stop overdue requests.
 */
package com.taltevel.frame.net;

import java.net.HttpURLConnection;

public abstract class DataHandler implements Runnable {
	protected HttpURLConnection hc;
	private CallbackListener listener;
	public static final int MaxLinkTime = 4;
	public static final int DataTypeImage = 1;
	public static final int DataTypeJson = 2;
	public static final int DataTypeByte = 3;
	public static final int DataTypeInSt = 4;
	private int DataHandlerType;
	private int linkTime = 0;
	private long workStartTime;
	private long survTime;
	private boolean bolWorked;
	private boolean bolFirstTime;
	private boolean bolNeedTimer;
	private boolean bolStopWork;

	public int getLinkTime() {
		return linkTime;
	}

	public void setLinkTime(int linkTime) {
		this.linkTime = linkTime;
	}

	public void addLinkTime() {
		this.linkTime++;
	}

	public boolean isBolNeedTimer() {
		return bolNeedTimer;
	}

	public void setBolNeedTimer(boolean bolNeedTimer) {
		this.bolNeedTimer = bolNeedTimer;
	}

	public boolean isBolFirstTime() {
		return bolFirstTime;
	}

	public void setBolFirstTime(boolean bolFirstTime) {
		this.bolFirstTime = bolFirstTime;
	}

	public boolean isBolWorked() {
		return bolWorked;
	}

	public void setBolWorked(boolean bolWorked) {
		this.bolWorked = bolWorked;
	}

	public boolean isBolStopWork() {
		return bolStopWork;
	}

	public void setBolStopWork(boolean bolStopWork) {
		this.bolStopWork = bolStopWork;
	}

	public HttpURLConnection getHc() {
		return hc;
	}

	public void setHc(HttpURLConnection hc) {
		this.hc = hc;
	}

	public long getWorkStartTime() {
		return workStartTime;
	}

	public void setWorkStartTime(long workStartTime) {
		this.workStartTime = workStartTime;
	}

	public long getSurvTime() {
		return survTime;
	}

	public void setSurvTime(long survTime) {
		this.survTime = survTime;
	}

	/**
	 * Same effect as setDataHandlerNo; restartToProc uses it to give a requeued handler a fresh
	 * number.
	 */
	public void setHandlerNo(int handlerNo) {
		this.DataHandlerNo = handlerNo;
	}

	public void setHandlerType(int type) {
		this.DataHandlerType = type;
	}

	public CallbackListener getCallbackListener() {
		return listener;
	}

	private int DataHandlerNo;

	public DataHandler(int dataHandlerNo, CallbackListener listener) {
		this.DataHandlerNo = dataHandlerNo;
		this.listener = listener;
	}

	public void setDataHandlerNo(int dataHandlerNo) {
		this.DataHandlerNo = dataHandlerNo;
	}

	public int getDataHandlerNo() {
		return DataHandlerNo;
	}

	public int getHandlerType() {
		return DataHandlerType;
	}

	public boolean isHandlerImage() {
		if (DataHandlerType == DataHandler.DataTypeImage)
			return true;
		else
			return false;
	}

	/**
	 * Sets the stop flag before disconnecting, so DataProcTimer drops the handler even if
	 * disconnect throws. Clearing hc means a repeated call only sets the flag again.
	 */
	public synchronized void stopConnect() {
		setBolStopWork(true);
		try {
			if (hc != null) {
				hc.disconnect();
				hc = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamps the start time and the 60,000 ms lifetime that DataProcTimer checks. A handler that
	 * needs the timer but never calls this keeps a start time of 0, so the first sweep sees an
	 * elapsed time far above 60,000 and stops it.
	 */
	public synchronized void startConnect() {
		setBolStopWork(false);
		setWorkStartTime(System.currentTimeMillis());
		setSurvTime(DataProcessor.survTime);
	}

	abstract public void run();
}
