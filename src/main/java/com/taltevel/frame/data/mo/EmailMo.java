package com.taltevel.frame.data.mo;

import java.io.Serializable;

import org.json.JSONObject;

public class EmailMo implements Serializable {

	private static final long serialVersionUID = 3318390486317245261L;
	private String toRecipients;//收件人
	private String ccRecipients;//抄送
	private String bccRecipients;//密送
	private String body;//正文
	private String subject;//主题

	// a missing key reads null
	public EmailMo(JSONObject json) {
		toRecipients = json.optString("toRecipients", null);
		ccRecipients = json.optString("ccRecipients", null);
		bccRecipients = json.optString("bccRecipients", null);
		body = json.optString("body", null);
		subject = json.optString("subject", null);
	}
	public String getToRecipients() {
		return toRecipients;
	}
	public String getCcRecipients() {
		return ccRecipients;
	}
	public String getBccRecipients() {
		return bccRecipients;
	}
	public String getBody() {
		return body;
	}
	public String getSubject() {
		return subject;
	}
}
