/*
 * Holds one mail's recipient, copy and blind-copy lists, subject and body, read once from a JSON
 * object. The fields are set only in the constructor and read through getters, so an instance does
 * not change after it is built.
 */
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

	// a missing key or a JSON null reads null
	public EmailMo(JSONObject json) {
		// isNull is true for an absent key and for JSON null alike, so those read null; any other
		// value comes back from optString as its string form, e.g. 5 as "5".
		toRecipients = json.isNull("toRecipients") ? null : json.optString("toRecipients");
		ccRecipients = json.isNull("ccRecipients") ? null : json.optString("ccRecipients");
		bccRecipients = json.isNull("bccRecipients") ? null : json.optString("bccRecipients");
		body = json.isNull("body") ? null : json.optString("body");
		subject = json.isNull("subject") ? null : json.optString("subject");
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
