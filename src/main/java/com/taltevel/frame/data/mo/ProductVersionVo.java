/*
 * Version record read from a check-version JSON reply: platform, native and script-package
 * versions, a force-upgrade flag and two download URLs.
 */
package com.taltevel.frame.data.mo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductVersionVo implements Serializable {
	
	private static final long serialVersionUID = -5309919242192759502L;
	private String platform;//平台类型
	private int binaryVersion;//二进制版本号
	private int packVersion;//js包版本号
	private int forceUpgrade;//是否强制升级
	private String packUrl;//js包下载地址
	private String storeUrl;//强制升级下载路径
	
	/**
	 * Fields are read in order, so a missing key leaves that field and every later one at 0 or
	 * null, and the error is only printed.
	 */
	public ProductVersionVo(JSONObject adjson) {
		try {  
			platform = adjson.getString("platform");
			// Parsed through Double and truncated, so "3.0" gives 3 and "3.9" also gives 3. A
			// non-numeric string throws NumberFormatException, which this catch does not handle.
			binaryVersion = Double.valueOf(adjson.getString("binaryVersion")).intValue();
			packVersion = adjson.getInt("packVersion");
			forceUpgrade = adjson.getInt("forceUpgrade");
			packUrl = adjson.getString("packUrl");
			storeUrl = adjson.getString("storeUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	public String getStoreUrl() {
		return storeUrl;
	}
	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}
	/**
	 * The Integer getters and setters box and unbox the int fields, so passing null to a setter
	 * throws NullPointerException.
	 */
	public Integer getForceUpgrade() {
		return forceUpgrade;
	}
	public void setForceUpgrade(Integer forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public int getBinaryVersion() {
		return binaryVersion;
	}
	public void setBinaryVersion(int binaryVersion) {
		this.binaryVersion = binaryVersion;
	}
	public Integer getPackVersion() {
		return packVersion;
	}
	public void setPackVersion(Integer packVersion) {
		this.packVersion = packVersion;
	}
	public String getPackUrl() {
		return packUrl;
	}
	public void setPackUrl(String packUrl) {
		this.packUrl = packUrl;
	}
	
}
