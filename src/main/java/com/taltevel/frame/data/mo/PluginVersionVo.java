/*
 * Mutable bean for one plugin: its key, integer version and download URL, filled through setters,
 * read through getters and Serializable.
 */
package com.taltevel.frame.data.mo;

import java.io.Serializable;

public class PluginVersionVo implements Serializable {

	private static final long serialVersionUID = 6237712490183470815L;
	private String key;//插件标识
	/**
	 * A plain int, so a bean whose version was never set reads 0.
	 */
	private int version;//插件版本号
	private String url;//插件下载地址

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
