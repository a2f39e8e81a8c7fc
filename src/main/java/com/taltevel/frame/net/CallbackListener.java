/*
 * Single-method callback that a DataHandler stores and exposes through getCallbackListener.
 */
package com.taltevel.frame.net;

public interface CallbackListener {
	public void callback(String success, int position, Object obj);
}
