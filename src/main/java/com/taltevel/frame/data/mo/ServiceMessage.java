/*
 * Message that names a service method and carries a list of nested messages, each rebuilt from
 * JSON through its own class name.
 */
package com.taltevel.frame.data.mo;

import com.taltevel.frame.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceMessage extends MoliscMessage {

	private static final long serialVersionUID = -7855007585216015362L;

	private String serMethod;
	private List<MoliscMessage> parameters = new ArrayList<MoliscMessage>();

	public String getSerMethod() {
		return serMethod;
	}

	public void setSerMethod(String serMethod) {
		this.serMethod = serMethod;
	}

	public List<MoliscMessage> getParameters() {
		return parameters;
	}

	public void setParameters(List<MoliscMessage> parameters) {
		this.parameters = parameters;
	}

	@Override
	public void toObject(JSONObject jsonObj) {
		try {
			JSONArray array = jsonObj.getJSONArray("parameters");

			if (array != null || array.length() > 0) {
				getParameters().clear();

				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonobj = (JSONObject) array.get(i);

					if (jsonobj != null) {
						String clazz = jsonobj.getString("clazz");
						MoliscMessage mMsg = (MoliscMessage) JSONUtil.convertToBean(jsonobj, clazz, true);
						mMsg.toObject(jsonobj);
						getParameters().add(mMsg);
					}
				}
			}
		} catch (Exception e) {
		}
	} 
}
