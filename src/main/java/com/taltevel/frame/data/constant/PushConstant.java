/*
 * Fixed push settings: a sender id for registering with Google's push service, the push feed
 * endpoint and the base server address.
 */
package com.taltevel.frame.data.constant;

public class PushConstant {
	// google project id 注册google push 服务时生成的id
	public static final String SENDERID = "YOUR_GCM_SENDER_ID";

	public static final String PUSH_SERVER_URL = "http://m.pushserver.example/push.service/mobileObjectFeed.action";
	
	public static final String SERVER_URL = "http://app.appserver.example/";
}
