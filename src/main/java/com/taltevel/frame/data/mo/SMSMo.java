package com.taltevel.frame.data.mo;

import java.io.Serializable;

import org.json.JSONObject;

public class SMSMo implements Serializable {

	private static final long serialVersionUID = -1731640957036722389L;
	private String toRecipients;//收信人
	private String body;//短信内容

	// a missing key or a JSON null reads null
	public SMSMo(JSONObject json) {
		toRecipients = json.isNull("toRecipients") ? null : json.optString("toRecipients");
		body = json.isNull("body") ? null : json.optString("body");
	}
	public String getToRecipients() {
		return toRecipients;
	}
	public String getBody() {
		return body;
	}
}
