/*
 * Plain holder for a web-resource version: an overall version number, an app id, the server prefix
 * for file downloads and the list of files to check. It has no parsing logic; callers fill it
 * through its setters.
 */
package com.taltevel.frame.data.mo;

import java.io.Serializable;
import java.util.List;

public class WebVersionVo implements Serializable{
	
	private Integer ProductVersion;//总版本号
	private Integer AppId;//appid (可不用判断)
	private String Server;//文件下载路径的前缀，主Server地址
	private List<FileVo> CheckingList;//检测的文件列表
	
	
	public Integer getProductVersion() {
		return ProductVersion;
	}
	public void setProductVersion(Integer productVersion) {
		ProductVersion = productVersion;
	}
	public Integer getAppId() {
		return AppId;
	}
	public void setAppId(Integer appId) {
		AppId = appId;
	}
	public String getServer() {
		return Server;
	}
	public void setServer(String server) {
		Server = server;
	}
	public List<FileVo> getCheckingList() {
		return CheckingList;
	}
	public void setCheckingList(List<FileVo> checkingList) {
		CheckingList = checkingList;
	}
	
	
	
}
