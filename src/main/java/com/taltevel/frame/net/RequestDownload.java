/*
 * Downloads a URL into a ".tmp" file under FileUtil.APP_PATH plus dir, using HttpURLConnection,
 * and resumes after any bytes the file already holds. start runs run on a new thread, run calls
 * post, and post returns a DownloadStatus. That status, or a thrown Throwable, goes to the
 * callback listener only if dataProc still lists the handler number as not cancelled. While
 * downloading, post sends percentage progress to the given Handler. It also sets
 * FileUtil.networkError to a resource string on each failure path. Two static helpers convert
 * between strings and UTF-8 bytes.
 */
package com.taltevel.frame.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alratec.ministudio.R;
import com.taltevel.frame.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类名:RequestDownload.java
 * 
 * 描述:下载请求类，采用HttpURLConnection方法来下载文件，支持断点续传。
 * 
 */
public class RequestDownload extends DataHandler {
      
	
	private DataProcessor dataProc;
        
	private Context context;

	// 服务端url
	private String url;
	// 本地文件路径
	private String filePathName;
	// 数据类型
	private String type;
	// 数据位置
	private int position;
	//start pos 开始读取的位置
	private int startPos;
	//end pos 结束读取的位置
	private int endPos;
	
	//用于发送消息
	private Handler handler;
	
	/**
	 * The subdirectory under FileUtil.APP_PATH that holds the temporary file. Only the second
	 * constructor sets it.
	 */
	private String dir;
	/**
	 * 创建一个新的实例 RequestDownload.
	 * 
	 * @param context
	 * @param src
	 * @param startPos
	 * @param endPos
	 * @param position
	 * @param filePathName
	 * @param type
	 * @param bolNeedTimer
	 * @param handler
	 * @param dataProc
	 * @param dataHandlerNo
	 * @param callbackListener
	 */
	public RequestDownload(Context context, String src, int startPos, int endPos, int position,
			String filePathName, String type, boolean bolNeedTimer,
			Handler handler, DataProcessor dataProc,
			int dataHandlerNo, CallbackListener callbackListener) {
		super(dataHandlerNo, callbackListener);
		// The caller decides whether this download gets the timer flag.
		this.setBolNeedTimer(bolNeedTimer);

		this.url = src;
		this.startPos = startPos;
		this.endPos = endPos;
		this.position = position;
		this.filePathName = filePathName;
		this.type = type;
		this.handler = handler;
		this.dataProc = dataProc;
		this.context = context;
	}

	/**
	 * 创建一个新的实例 RequestDownload.
	 * 
	 * @param context
	 * @param src
	 * @param filePathName
	 * @param type
	 * @param position
	 * @param bolNeedTimer
	 * @param handler
	 * @param dataProc
	 * @param dataHandlerNo
	 * @param callbackListener
	 * @param dir
	 */
	public RequestDownload(Context context, String src, String filePathName, String type, int position, boolean bolNeedTimer,
			Handler handler, DataProcessor dataProc,
			int dataHandlerNo, CallbackListener callbackListener, String dir) {
		super(dataHandlerNo, callbackListener);
		this.setBolNeedTimer(bolNeedTimer);

		this.url = src;
		this.filePathName = filePathName;
		this.type = type;
		this.position = position;
		this.handler = handler;
		this.dataProc = dataProc;
		this.context = context;
		this.dir = dir;
	}
	
	/**
	 * 启动处理线程
	 * 
	 */
	public void start() {

		new Thread(this).start();
	}

	public void run() {

		// The result is a DataProcessor.DownloadStatus from post, or the Throwable that escaped
		// it.
		Object result = null;

		try {
			result = post(url);
		} catch (Throwable e) {
			result = e;

		}
		
		if (dataProc.checkNoCancelQueue(super.getDataHandlerNo())) {
			getCallbackListener().callback(type, position, result);
		}

	}

	public Object post(String url) {

		InputStream in = null;

		OutputStream out = null;
		boolean outFlag = false;

		ByteArrayOutputStream bos = null;
		boolean bosFlag = false;
		
		int len,tempLen;
		int outputLen,curPer,oldPer;
		float outputCount,totalLen;
		RandomAccessFile oSavedFile = null;
		byte[] tempData;
		
		try {

			URL urlCon = new URL(url);
			hc = (HttpURLConnection) urlCon.openConnection();
			// Connect and read timeouts are 60000 ms, which is one minute each.
			hc.setConnectTimeout(60000);
			hc.setReadTimeout(60000);

			// 下载不支持gzip压缩
			hc.setRequestProperty("Accept-Encoding", "identity");
			hc.setRequestProperty("Connection", "Keep-Alive");

			hc.connect();

			// 连接已经建立

			// 开启网络
			startConnect();

			// 将连接加入计时器检测
			dataProc.getDataTimer().addConnect(this);
			
			// The status code is thrown away. For error statuses, HttpURLConnection.getInputStream
			// throws, and the catch turns that into NET_INTRUPT.
			hc.getResponseCode();

			// 返回的数据长度
			len = hc.getContentLength();
			
			outputCount = 0.0f;
			
			outputLen = 0;
			curPer = 0;
			oldPer = 0;
			
			tempLen = 4096;
			tempData = new byte[tempLen];

			// 获得得到的返回响应流
			in = hc.getInputStream();

			// 服务端无响应，退出
			if (in == null) {
				FileUtil.networkError = context.getResources().getString(R.string.text_connection_fail);
				return DataProcessor.DownloadStatus.NET_INPUTSTREAM_NULL;
			}
			
			// The result of mkdirs is ignored. If the directory is missing, createNewFile throws
			// and the method returns NET_SDCARD_NO_EXIST.
			File upPath = new File(FileUtil.APP_PATH+"/"+dir); 
			if(!upPath.exists()){
				upPath.mkdirs(); 
			}
			// 创建临时下载文件
			File oSaveFile = new File(FileUtil.APP_PATH + "/" + dir
					+ "/" + filePathName + ".tmp");
			

			// 先判断文件是否存在
			if (oSaveFile.exists()) {
				// The request carries no range, so the server sends from byte 0. The bytes already
				// saved are skipped on the stream (skip may skip fewer), and the file is positioned
				// where the stream now stands, so new data follows the bytes kept.
				oSavedFile = new RandomAccessFile(oSaveFile, "rw");
				// The cast to int caps the resume offset at Integer.MAX_VALUE. For example, with a
				// 20,000-byte temp file and a full skip, writing resumes at offset 20,000.
				outputLen = (int) oSaveFile.length();
				outputLen = (int) in.skip(outputLen);
				oSavedFile.seek(outputLen);
			} else {
				try {
					// 生成相应的文件
					oSaveFile.createNewFile();
					oSavedFile = new RandomAccessFile(oSaveFile, "rw");
				} catch (Exception e) {
					FileUtil.networkError = context.getResources().getString(R.string.text_not_found_sdcard);
					return DataProcessor.DownloadStatus.NET_SDCARD_NO_EXIST;
				}
			}
			
			// 读取网络流，读取多少就写入多少
			// 计算出所要下载的量
			// 由于有断点续传的存在，所以要把总长度减去开始点位，剩下的就是继续要接受的。
			totalLen = len;
			// For example, a Content-Length of 50,000 and 20,000 bytes resumed leave len at 30,000
			// and outputCount at 20,000, so the first progress value is 40.
			len -= outputLen;
			
			outputCount += outputLen;
			
			//发送进度信息
			curPer = (int) (100.0f * outputCount / totalLen);
			// Both branches send message 11, so the starting percentage is always reported once.
			// Later updates during the loop use message 7.
			if (curPer != oldPer) {
				oldPer = curPer;
				Message msg = handler.obtainMessage(11, curPer, 0);
				handler.sendMessage(msg);
			}else{
				Message msg = handler.obtainMessage(11, curPer, 0);
				handler.sendMessage(msg);
			}
			
			if (len <= 0) {// 当存在断点续传时，如果把全部下载完了，或者获取不到文件长度时，就会出现这种情况
				
				// No progress is sent here. totalLen grows by the bytes read, so with length -1 any
				// data leaves it above 0.
				while ((outputLen = in.read(tempData, 0, tempLen)) != -1) {
					oSavedFile.write(tempData, 0, outputLen);
					totalLen += outputLen;
				}
				
			}else{// len > 0 表示还有剩余数据需要下载
				// The loop ends when the remaining count reaches zero or the stream ends,
				// whichever comes first.
				while(len > 0 && (outputLen = in.read(tempData, 0, tempLen)) != -1){					
					oSavedFile.write(tempData, 0, outputLen);
					len -= outputLen;
					outputCount += outputLen;
					
					//设置进度条比率
					curPer = (int) (100.0f * outputCount / totalLen);
					// A message goes out only when the whole-number percentage changes, so the
					// loop sends at most about 100 progress messages.
					if (curPer != oldPer) {
						oldPer = curPer;
						
						Message msg = handler.obtainMessage(7, curPer, 0);
						handler.sendMessage(msg);
					}
					
				}
				
			}
			
			//如果总长度无效，则返回网络失败
			if(totalLen <= 0){
				FileUtil.networkError = context.getResources().getString(R.string.text_network_failure);
				return DataProcessor.DownloadStatus.NET_FAILURE;
			}
			
			return DataProcessor.DownloadStatus.NET_SUCCESS;

		} catch (Exception e) {
			// Any exception in the try block, file writes included, becomes NET_INTRUPT with the
			// matching networkError text.
			FileUtil.networkError = context.getResources().getString(R.string.text_network_interrupt);
			return DataProcessor.DownloadStatus.NET_INTRUPT;
		} finally {
			try {
				if (in != null)
					in.close();
				if (oSavedFile != null)
					oSavedFile.close();
				if (outFlag)
					out.close();
				if (bosFlag)
					bos.close();
				if (hc != null)
					hc.disconnect();
				// stopConnect runs whether or not one of the closes throws.
				stopConnect();
			} catch (IOException e) {
				stopConnect();
			}

		}

	}
	
	/**
	 * 将Unicode转化成UTF-8编码的字节数据。
	 * 
	 * @param s
	 * @return
	 */
	public static byte[] convertUnicode2UTF8Byte(String s) {

		int j = 0;
		byte[] b = null;
		byte[] temp = null;

		// 开始判断字符串是否为空，为空直接退出。
		if (s == null || s.length() == 0) {
			return null;
		} else {

			int strLen = s.length();
			// Each char takes at most three bytes, so three times the length is an upper bound.
			// Each surrogate char is encoded on its own as a three-byte sequence.
			b = new byte[strLen * 3];

			for (int i = 0; i < strLen; i++) {

				char c = s.charAt(i);
				int k = c;

				if (0x80 > k) {
					b[j++] = (byte) c;
				} else if (0x800 > k) {
					// For example, 'é' (0xE9) becomes 0xC3 0xA9.
					b[j++] = (byte) (0xc0 | (c >> 6));
					b[j++] = (byte) (0x80 | (c & 0x3f));
				} else {
					// For example, U+4E2D becomes 0xE4 0xB8 0xAD.
					b[j++] = (byte) (0xe0 | (c >> 12));
					b[j++] = (byte) (0x80 | ((c & 0xfc0) >> 6));
					b[j++] = (byte) (0x80 | (c & 0x3f));
				}

			}

			// Trims the buffer to the j bytes actually written.
			temp = new byte[j];
			System.arraycopy(b, 0, temp, 0, j);
			return temp;
		}
	}
	
	/**
	 * Function:convertByteArray2UTF8String
	 * 
	 * @description将字节数组按UTF-8读取为字符串（只读取第一行，忽略'\r'）
	 * @param arrays
	 * @return 读取到的字符串，无数据时返回null
	 */
	public static String convertByteArray2UTF8String(byte arrays[]) {
		int charb = -1;
		StringBuffer stringbuffer = null;

		if (arrays == null) {
			return null;
		} else {
			ByteArrayInputStream bais = new ByteArrayInputStream(arrays, 0,
					arrays.length);
			InputStreamReader isreader = null;
			try {
				isreader = new InputStreamReader(bais, "UTF-8");
			} catch (IOException e) {

			} catch (Exception e) {

				isreader = new InputStreamReader(bais);

			}

			stringbuffer = new StringBuffer();

			try {

				// Reads one char at a time, stops at the first '\n' and drops every '\r', so only
				// the first line is kept.
				while ((charb = isreader.read()) != -1) {

					char arrc = (char) charb;

					if (arrc == '\n') {
						break;
					}

					if (arrc == '\r') {
						continue;
					}

					stringbuffer.append(arrc);

				}

			} catch (IOException ioe) {

			} catch (Exception e) {

			}

			String s = stringbuffer.toString();

			try {
				if (isreader != null)
					isreader.close();

				if (bais != null)
					bais.close();

			} catch (Exception e) {

			}

			// An empty result is null when input ran out, for example an empty array or only "\r".
			// It is "" when a '\n' ended an empty first line, for example "\n" followed by "a".
			if (s.length() == 0) {
				if (charb == -1) {
					return null;
				}
				return "";
			}

			return s;
		}
	}
	
	/**
	 * Returns a copy that is 1024 bytes longer, with the old contents copied to the front.
	 */
	private byte[] addCapacity(byte[] rece) {

		byte[] temp = new byte[rece.length + 1024];

		System.arraycopy(rece, 0, temp, 0, rece.length);

		return temp;

	}
}
