/*
 * Base for JSON-mapped messages: subclasses read themselves in toObject, wrapObject writes them
 * out through JSONUtil, and clazz names the class to rebuild.
 */
package com.taltevel.frame.data.mo;

import com.taltevel.frame.util.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class MoliscMessage implements Serializable {

	private static final long serialVersionUID = -5086986087741155478L;

	// 用于返回客户端构造类
	private String clazz;

	// 返回客户端数据
	public abstract void toObject(JSONObject jsonObj);

	/**
	 * Falls back to the runtime class's simple name when no name was set.
	 */
	public String getClazz() {
		return clazz == null ? this.getClass().getSimpleName() : clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	/**
	 * Returns null if the conversion throws.
	 */
	public JSONObject wrapObject() {
		JSONObject jsonObj = null;
		try {
			jsonObj = JSONUtil.wrapObject(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
}
