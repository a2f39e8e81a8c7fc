/*
 * Fetches the body of a URL as a byte array with an Apache HttpClient POST, on a background
 * thread, and hands the result to a callback listener. The constructor stores the request, and
 * transLocation starts a thread that runs run, which calls get. The listener receives the bytes,
 * null when get returns nothing, or the Throwable that was thrown. The result is delivered only
 * while dataProc reports that this handler number is not cancelled.
 */
package com.taltevel.frame.net;

import com.taltevel.frame.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageGet extends DataHandler {

	private DataProcessor dataProc;

	private static String ENCODE = "utf-8";

	// 数据位置
	private int position;

	// 获取图片的url
	private String imageUrl;
	
	//自定义获取图片的type
	private String type;

	//是否需要重新发起请求
	private boolean isTransLocation;
	
	private int tryLotionTimes;
	
	/**
	 * 构造函数
	 * 
	 * @param url
	 * @param position
	 * @param type
	 * @param dataProc
	 * @param dataHandlerNo
	 * @param callbackListener
	 */
	public ImageGet(String url, int position, String type , DataProcessor dataProc,
			int dataHandlerNo, CallbackListener callbackListener) {

		super(dataHandlerNo, callbackListener);

		// Image requests always turn the timer flag on, while RequestDownload leaves that choice
		// to its caller.
		this.setBolNeedTimer(true);

		this.dataProc = dataProc;
		this.position = position;
		this.imageUrl = url;
		this.type = type;
		this.isTransLocation = false;
		this.tryLotionTimes = 0;
	}

	/**
	 * Each call starts a new thread over this same instance, so the new thread reads the same url,
	 * type and position fields.
	 */
	public void transLocation() {
		new Thread(this).start();
	}

	public void run() {

		// The variable stays null when get returns null, so the listener also gets null for
		// failures that get handles itself and for responses with no entity.
		Object o = null;

		try {
			byte[] obj = get(this.imageUrl);
            if (obj != null) {
                o = obj;
            }
		} catch (Throwable e) {
			// Any Throwable, Errors included, is passed on as the result, so the listener has to
			// check the type of the object it receives.
			o = e;
		}
		
		// The retry flag is cleared before the new thread starts, so the new run does not start
		// another thread on the same flag.
		if (this.isTransLocation && this.tryLotionTimes < 3) {	//最多重试3次
			this.isTransLocation = false;
			this.transLocation();
		} else {
			// When the handler number has been cancelled, the result is dropped and the listener
			// is not called.
			if (dataProc.checkNoCancelQueue(getDataHandlerNo())) {
				getCallbackListener().callback(type, position, o);
			}
		}

	}



	/**
	 * 请求图片数据（使用POST方式）
	 * 
	 * @param urlStr
	 * @return
	 */
	public byte[] get(String urlStr) {

        //取到Image
        byte[] rece = null;

		// 客户端链接对象
		hc = null;

		// 服务端数据下载对象
		InputStream in = null;
		boolean inFlag = false;

		//缓存器
		ByteArrayOutputStream bos = null;
		boolean bosFlag = false;
		
		HttpClient httpClient = null;
		try {

			HttpParams httpParams = new BasicHttpParams();
			// Connect and read timeouts are two minutes each.
			HttpConnectionParams.setConnectionTimeout(httpParams, DataProcessor.CONNECT_HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, DataProcessor.CONNECT_SOCKET_TIMEOUT);
			httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(urlStr);
			// The status code is not checked, so the body of any response is returned as image
			// data.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				InputStream is = httpEntity.getContent();
				rece = FileUtil.getBytesFromIS(is);
				is.close();
				// consumeContent runs after the stream is read and closed, so the rest of the
				// entity is used up before the manager shuts down.
				httpEntity.consumeContent();
			}
			httpClient.getConnectionManager().shutdown();

			return rece;

		} catch (SecurityException e) {
			// A SecurityException or a NullPointerException returns null at once, and IO failures
			// fall through to the final return null, so every failure shows up as null.
			return null;
		} catch (InterruptedIOException ie) {
			System.out.println(ie.getMessage());

		} catch (IOException e) {
			// 异常处理
			System.out.println(e.getMessage());

		} catch (NullPointerException e) {
			return null;
		} finally {
			try {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				if (inFlag) {
					in.close();
				}
				if (bosFlag) {
					bos.close();
				}
				if (hc != null) {
					hc.disconnect();
				}
				// stopConnect runs on every exit path, even when closing a stream throws.
				stopConnect();
			} catch (IOException e) {
				stopConnect();
			}
		}

		return null;

	}

	/**
	 * Returns a copy that is 1024 bytes longer, with the old contents at the front. For example,
	 * 2048 bytes become a 3072-byte array.
	 */
	private byte[] addCapacity(byte[] rece) {

		byte[] temp = new byte[rece.length + 1024];
		System.arraycopy(rece, 0, temp, 0, rece.length);

		return temp;

	}

}
