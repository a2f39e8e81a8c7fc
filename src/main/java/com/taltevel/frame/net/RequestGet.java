/*
 * Fetches a URL with a GET on a new thread and hands the outcome to the callback listener. run
 * calls get, which builds a fresh DefaultHttpClient with the processor's timeouts, reads the whole
 * body as UTF-8 and tries to parse it as one JSON object. Failures come back as the result value
 * instead of being thrown. The static helpers convert between strings and UTF-8 bytes without any
 * network use.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one HTTP GET on its own thread and passes the parsed JSONObject, null, or the Throwable
 * thrown or returned by get to the callback listener.
 */
public class RequestGet extends DataHandler {

	private String url;
	private String type;
	private int position;
	private DataProcessor dataProc;

	private static final String ENCODE = "UTF-8";

	public RequestGet(String url, int position, String type, boolean isNeedTimer, DataProcessor dataProc,
			int dataHandlerNo, CallbackListener cl) {
		super(dataHandlerNo, cl);
		setBolNeedTimer(isNeedTimer);
		this.url = url;
		this.position = position;
		this.type = type;
		this.dataProc = dataProc;
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		Object response;
		try {
			// get catches IO, security and null-pointer exceptions itself, so this catch mostly
			// sees other runtime errors, such as an IllegalArgumentException from HttpGet for a
			// malformed URL; that Throwable becomes the callback value.
			response = get(url);
			Log.v("result", "" + response);
		} catch (Throwable t) {
			response = t;
		}
		// When dataProc.checkNoCancelQueue returns false for this handler's number, the listener
		// gets no call at all.
		if (dataProc.checkNoCancelQueue(super.getDataHandlerNo())) {
			getCallbackListener().callback(type, position, response);
		}
	}

	/**
	 * Returns a JSONObject only when the body is non-empty and parses as JSON, and the caught IO
	 * exception when the request fails. An empty body, a non-JSON body, or a caught security or
	 * null-pointer exception all give null.
	 */
	public Object get(String url) {
		Log.v("url", ":@" + url);
		Object object = null;
		InputStream in = null;
		boolean inOpened = false;
		OutputStream out = null;
		boolean outOpened = false;
		ByteArrayOutputStream bos = null;
		boolean bosOpened = false;
		HttpClient client = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
		    // Two minutes each, for connecting and for waiting between reads.
		    HttpConnectionParams.setConnectionTimeout(httpParams, DataProcessor.CONNECT_HTTP_TIMEOUT);
		    HttpConnectionParams.setSoTimeout(httpParams,  DataProcessor.CONNECT_SOCKET_TIMEOUT);
			client = new DefaultHttpClient(httpParams);
			HttpGet get = new HttpGet(url);
			HttpResponse res = client.execute(get);
			HttpEntity entity = res.getEntity();
			/**读取数据*/
			int responseCode = res.getStatusLine().getStatusCode();
			Log.e("reqGet", "responseCode:" + responseCode);

			StringBuffer stringBuffer = new StringBuffer();
			if(entity != null){
		        InputStream is = entity.getContent();
		        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		        BufferedReader br = new BufferedReader(isr);
		        String currentLine;
		        // readLine strips line terminators, so a body spread over three lines as "{",
		        // "\"a\":1", "}" is joined to {"a":1}, which still parses.
		        while ((currentLine = br.readLine()) != null) {
		        	stringBuffer.append(currentLine);
		        }
		        is.close();
		        entity.consumeContent();
			}

			//关闭连接
			client.getConnectionManager().shutdown();

			// An empty body skips parsing and leaves object null.
			if (stringBuffer.toString() != null && !"".equals(stringBuffer.toString())) {
				try {
					Log.i("msg", ":@" + stringBuffer.toString());
					// Only a top-level object parses; a body such as [1,2] or plain text throws
					// JSONException and the result stays null.
					object = new JSONObject(stringBuffer.toString());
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
				// Shutting down again here covers exits through an exception, where the shutdown
				// after reading never ran.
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
	 * Encodes each char by its value: below 0x80 as one byte, below 0x800 as two, otherwise as
	 * three. The scratch buffer is sized length*3 for the worst case and then trimmed to index.
	 * For 'é' (0xE9), 0xC0|(0xE9>>6) gives 0xC3 and 0x80|(0xE9&0x3F) gives 0xA9. Null or empty
	 * input returns null.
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
	 * Decodes only up to the first line break: reading stops at '\n' or at end of data, and every
	 * '\r' is dropped. An empty result becomes null when the data ran out and "" when a '\n' ended
	 * it, so {'a','\r','\n','b'} gives "a", an empty array gives null and {'\n'} gives "". A null
	 * array returns null at once.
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
	 * Returns a copy that is 1024 bytes longer, with the old contents at the start.
	 */
	private byte[] addCapacity(byte[] rece) {
		byte[] temp = new byte[rece.length + 1024];
		System.arraycopy(rece, 0, temp, 0, rece.length);
		return temp;
	}
}
