package com.taltevel.frame.net;

import android.telephony.SmsManager;

public class SendSMS extends DataHandler {
	private String phone;
	private String content;
	private int position;
	private String type;
	private DataProcessor proc;

	public SendSMS(String phone, String content, int position, String type, DataProcessor dp, int dataHandlerNo,
			CallbackListener callbackListener) {
		super(dataHandlerNo, callbackListener);

		this.phone = phone;
		this.content = content;
		this.position = position;
		this.proc = dp;
		this.type = type;
	}

	/**
	 * The listener gets a new plain Object when the text went out, else the error that sendSms
	 * returned or the Throwable it threw.
	 */
	public void run() {
		Object result = new Object();
		try {
			String error = sendSms(phone, content);
			if (error != null) {
				result = error;
			}
		} catch (Throwable t) {
			result = t;
		}

		if (proc.checkNoCancelQueue(super.getDataHandlerNo())) {
			getCallbackListener().callback(type, position, result);
		}
	}

	public String sendSms(String phone, String content) {
		SmsManager.getDefault().sendTextMessage(phone, null, content, null, null);
		return null;
	}

}
