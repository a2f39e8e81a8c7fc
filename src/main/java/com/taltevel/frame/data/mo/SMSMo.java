package com.taltevel.frame.data.mo;

import java.io.Serializable;

import org.json.JSONObject;

public class SMSMo implements Serializable {

	private static final long serialVersionUID = -1731640957036722389L;
	private String toRecipients;//收信人
	private String body;//短信内容

	// a missing key reads null
	public SMSMo(JSONObject json) {
		toRecipients = json.optString("toRecipients", null);
		body = json.optString("body", null);
	}
	public String getToRecipients() {
		return toRecipients;
	}
	public String getBody() {
		return body;
	}
}
