/*
 * Shared static settings for the app: a builder for the version-check URL, broadcast action names,
 * and mutable globals such as the app id, force-upgrade URL and current binary version, which
 * other classes read and write directly.
 */
package com.taltevel.frame.data.constant;

public class Constant {
	
	public static final String SERVER_UPGRADE_VERSION_URL	= "http://app.appserver.example/";
	public static String SERVER_CHECK_UPDATE_URL;
	
	/**
	 * Adds a slash between the base and the check path only when the base has no trailing one.
	 * appid is inserted as given, without URL encoding, so appid 42 makes the URL end with
	 * aid=42&pcode=Android.
	 */
	public static String getServerCheckUpdateUrl(String appid){
		if(SERVER_UPGRADE_VERSION_URL.endsWith("/")) {
			return SERVER_UPGRADE_VERSION_URL + "mobi/app/checkVersion.json?aid=" + appid + "&pcode=Android";
		}else {
			return SERVER_UPGRADE_VERSION_URL + "/mobi/app/checkVersion.json?aid=" + appid + "&pcode=Android";
		}
	}
	public static final int sdkVersion = 1;
	public static String forceUpgradeUrl = "";//强制升级下载路径
	public static int binaryVersion = 0;//当前版本号
	public static String zoomImageUrl = "";
	public static boolean bolZoomImage = true;
	public static String mUrl="";
	
	public static String isFirstTime = null;
	
	public static String currentVersion = null;

	public static final String BROADCAST_INTENTFILTER = "com.taltevel.plugin.apponplugin.didload";
	/** 图片拷贝广播 */
	public static final String BROADCAST_INTENTFILTER_COPY = "com.taltevel.frame.plugins.ClipboardManagerPlugin.showdialog";
	
	public static final String UPGRADE_BROADCAST_INTENTFILTER = "com.taltevel.plugin.apponplugin.upgrade";
	public static final String GO_TO_WEBSITE = "com.taltevel.plugin.apponplugin.gotowebsite";
	
	public static boolean isAppOnForeground = true;
	
	/**
	 * Holds 0 until setAppId is called.
	 */
	private static int AppId;
	
	public static int getAppid(){
		return AppId;
	}
	public static void setAppId(int appId){
		AppId = appId;
	}
	
	public static boolean isEBP = false;
}
