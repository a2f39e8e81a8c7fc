/*
 * Posts a string as a UTF-8 body on a new thread and hands the outcome to the callback listener,
 * unless dataProc reports this handler's number as cancelled. run calls post, which sends the
 * bytes through a fresh DefaultHttpClient with the processor's timeouts and reads the reply as
 * UTF-8 text. It then expects an object holding a "parameters" array and keeps that array's first
 * element. IO failures are returned as the result value, and the static helpers convert between
 * strings and UTF-8 bytes.
 */
package com.taltevel.frame.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends data as a UTF-8 POST body on its own thread and passes the first object of the response's
 * "parameters" array, null, or the thrown or returned Throwable to the callback listener.
 */
public class RequestPost extends DataHandler {

	private String url;
	private String data;
	private String type;
	private int position;
	private DataProcessor dataProc;

	private static final String ENCODE = "UTF-8";

	public RequestPost(String url, String data, int position, String type, boolean isNeedTimer, DataProcessor dataProc,
			int dataHandlerNo, CallbackListener cl) {
		super(dataHandlerNo, cl);
		setBolNeedTimer(isNeedTimer);
		this.url = url;
		this.data = data;
		this.position = position;
		this.type = type;
		this.dataProc = dataProc;
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		Object response = null;
		try {
			// post swallows IO, security and null-pointer exceptions itself, so the outer catch
			// mostly sees other runtime errors, such as an IllegalArgumentException from HttpPost
			// for a bad URL.
			response = post(data, url);
			try {
				// response here is the first "parameters" entry; when it lacks "clazz", the
				// JSONException is caught below and response passes through unchanged.
				if (response != null) {
					if (response instanceof JSONObject) {
						JSONObject jo = (JSONObject) response;
						// the "clazz" check has no effect beyond requiring the key
						jo.getString("clazz").equals("Error");
					}
				}
			} catch (JSONException e) {
			}

			Log.v("result", "" + response);
		} catch (Throwable t) {
			response = t;
		}
		// When dataProc.checkNoCancelQueue returns false for this handler's number, the listener
		// is never called.
		if (dataProc.checkNoCancelQueue(super.getDataHandlerNo())) {
			getCallbackListener().callback(type, position, response);
		}
	}

	public Object post(String content, String url) {
		Log.v("url", ":@" + url);
		Log.i("req", ":@" + content);
		Object object = null;
		InputStream in = null;
		boolean inOpened = false;
		OutputStream out = null;
		boolean outOpened = false;
		ByteArrayOutputStream bos = null;
		boolean bosOpened = false;
		HttpClient client = null;
		try {
			// A null content throws NullPointerException here, which the catch below swallows, so
			// post returns null without any request.
			byte[] postdata = content.getBytes("UTF-8");

			HttpParams httpParams = new BasicHttpParams();
			/* Set connection timeout */
		    HttpConnectionParams.setConnectionTimeout(httpParams, DataProcessor.CONNECT_HTTP_TIMEOUT);

		    /* Set socket timeout */
		    HttpConnectionParams.setSoTimeout(httpParams,  DataProcessor.CONNECT_SOCKET_TIMEOUT);

			client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost(url);

			ByteArrayInputStream bais = new ByteArrayInputStream(postdata);
			// The entity wraps the whole byte array with its known length, and chunked encoding is
			// also requested for the transfer.
			InputStreamEntity isEntity = new InputStreamEntity(bais, postdata.length);
			isEntity.setContentType("binary/octet-stream");
			isEntity.setChunked(true);

			post.setEntity(isEntity);

			/**读取数据*/
			HttpResponse res = client.execute(post);
			HttpEntity entity = res.getEntity();

			StringBuffer stringBuffer = new StringBuffer();
			if(entity != null){
		        InputStream is = entity.getContent();
		        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		        BufferedReader br = new BufferedReader(isr);
		        String currentLine;
		        // readLine drops line terminators, so a pretty-printed JSON reply is joined into
		        // one line before parsing.
		        while ((currentLine = br.readLine()) != null) {
		        	stringBuffer.append(currentLine);
		        }
		        is.close();
		        entity.consumeContent();
			}

			//关闭连接
			client.getConnectionManager().shutdown();

			if (stringBuffer.toString() != null && !"".equals(stringBuffer.toString())) {
				try {
					Log.i("msg", ":@" + stringBuffer.toString());
					// A reply of {"parameters":[{"id":1},{"id":2}]} yields {"id":1}. A missing
					// "parameters" key, a first element that is not an object, or a non-JSON body
					// throws JSONException, and an empty array skips the assignment; each of these
					// leaves the result null.
					JSONObject oj = new JSONObject(stringBuffer.toString());
					JSONArray pa = oj.getJSONArray("parameters");
					if (pa != null && pa.length() > 0) {
						object = pa.getJSONObject(0);
					}
				} catch (JSONException eee) {
					Log.v("netjsonerr", eee.getMessage() + "");
				}
			}
		} catch (SecurityException ee) {
		} catch (InterruptedIOException ie) {
			System.out.println(ie.getMessage());
			object = ie;
		} catch (IOException e) {
			System.out.println("ioe:" + e.getMessage());
			object = e;
		} catch (NullPointerException e) {
		} finally {
			try {
				// This second shutdown covers exits through an exception, where the one after
				// reading was skipped.
				if (client != null)
					client.getConnectionManager().shutdown();
				if (inOpened)
					in.close();
				if (outOpened)
					out.close();
				if (bosOpened)
					bos.close();
				if (hc != null)
					hc.disconnect();
				this.stopConnect();
			} catch (IOException e) {
				this.stopConnect();
			}
		}

		return object;
	}

	/**
	 * Each char becomes one, two or three bytes by its range: below 0x80, below 0x800, or higher.
	 * The buffer reserves three bytes per char and is cut to index afterwards. 'é' (0xE9) becomes
	 * 0xC3 0xA9. Null or empty input gives null.
	 */
	public static byte[] convertUnicode2UTF8Byte(String value) {
		byte[] ret = null;
		if (value != null && value.length() != 0) {
			byte[] b2 = new byte[value.length() * 3];
			int index = 0;
			for (int i = 0; i < value.length(); i++) {
				char ch = value.charAt(i);
				if (0x80 > ch) {
					b2[index] = (byte) ch;
					index++;
				} else if (0x800 > ch) {
					b2[index++] = (byte) (0xC0 | ch >> 6);
					b2[index++] = (byte) (0x80 | ch & 0x3F);
				} else {
					b2[index++] = (byte) (0xE0 | ch >> 12);
					b2[index++] = (byte) (0x80 | (ch & 0xFC0) >> 6);
					b2[index++] = (byte) (0x80 | ch & 0x3F);
				}
			}
			ret = new byte[index];
			System.arraycopy(b2, 0, ret, 0, index);
		}
		return ret;
	}

	/**
	 * Returns only the first line: reading ends at '\n' or at end of data, and '\r' chars are
	 * skipped. When nothing was collected, it returns null if the data ran out and "" if a newline
	 * stopped it; for example, "ab\r\ncd" gives "ab", an empty array gives null and a leading '\n'
	 * gives "".
	 */
	public static String convertByteArray2UTF8String(byte[] contentbytes) {
		String s = null;
		if (contentbytes == null) {
			return null;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(contentbytes, 0, contentbytes.length);
		InputStreamReader isreader = null;
		try {
			isreader = new InputStreamReader(bais, "UTF-8");
		} catch (IOException ioexp) {
		} catch (Exception ex) {
			isreader = new InputStreamReader(bais);
		}
		StringBuffer stringbuffer = new StringBuffer();
		int bit = -1;
		try {
			do {
				bit = isreader.read();
				if (bit == -1) {
					break;
				}
				char ch = (char) bit;
				if (ch == '\n') {
					break;
				}
				if (ch != '\r') {
					stringbuffer.append(ch);
				}
			} while (true);
		} catch (IOException ioexp) {
		} catch (Exception ex) {
		}
		s = stringbuffer.toString();
		try {
			if (isreader != null) {
				isreader.close();
			}
			if (bais != null) {
				bais.close();
			}
		} catch (Exception ex) {
		}
		if (s.length() == 0) {
			if (bit == -1)
				s = null;
			else
				s = "";
		}
		return s;
	}

	/**
	 * Gives back a copy enlarged by 1024 bytes, with the original bytes kept at the front.
	 */
	private byte[] addCapacity(byte[] rece) {
		byte[] temp = new byte[rece.length + 1024];
		System.arraycopy(rece, 0, temp, 0, rece.length);
		return temp;
	}
}
