/*
 * Converts message beans to and from JSON by reflection over their public getters. wrapObject
 * turns each get or is accessor into a key (getFooBar gives fooBar), recursing into Map and List
 * values and writing dates as epoch milliseconds. convertToBean goes the other way: it loads a
 * class by short name under the mo package and calls the matching setter for each getter.
 * strToMoliscMessage reads that class name from a clazz key, builds the bean, then lets it read
 * the JSON itself through toObject. Failures on single properties are logged and skipped, so a
 * partly filled bean or object can come back.
 */
package com.taltevel.frame.util;

import android.util.Log;

import com.taltevel.frame.data.mo.MoliscMessage;
import com.taltevel.frame.data.mo.ServiceMessage;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * JSON utility.
 *
 */
public class JSONUtil {
	//监察信息类所在包路径
	private static final String MO_PACKAGES = "com.taltevel.frame.data.mo.";
	
	/**
	 * 监察信息转为一个JSON字符串
	 *
	 */
	public static String messageToJSONStringer(MoliscMessage mm) throws Exception {
    	return wrapObject(mm).toString();
	}
	
	/**
	 * 字符串转为负载监察信息类
	 *
	 */
	public static MoliscMessage strToMoliscMessage(String msg, String cmsListParameters) {
		// A failure before the cast, such as a missing clazz key, leaves null; a failure inside
		// toObject still returns the bean already built.
		MoliscMessage mm = null;
		try {
			JSONObject jo = new JSONObject(msg);
			String clazz = jo.getString("clazz");
			mm = (MoliscMessage)convertToBean(jo, clazz, true);
			mm.toObject(jo);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return mm;
	}

	/**
	 * 服务消息转为一个JSONStringer
	 *
	 */
	public static String serviceMessageToJSONStringer(ServiceMessage sm) throws Exception {
		// Only clazz, serMethod and parameters are emitted. parameters needs a getter declared as
		// List that returns a non-null list; otherwise wrapObject omits the key and getJSONArray
		// throws.
		JSONStringer jsonStr = new JSONStringer()
		      .object()
		        .key("clazz").value(sm.getClazz())
		        .key("serMethod").value(sm.getSerMethod())
		        .key("parameters").value(wrapObject(sm).getJSONArray("parameters"))
		      .endObject();
		
		return jsonStr.toString();
	}

	public static JSONObject wrapObject(Object obj) throws Exception{
		// A null map or list entry is wrapped as null rather than as an object.
		if(obj == null) return null;
		
		JSONObject json = new JSONObject();
		Class o_class = obj.getClass();
		Method[] objMethods = o_class.getMethods();
		for (int i = 0; i < objMethods.length; i++) {
			Method method = objMethods[i];
			if(!method.getName().startsWith("get") && !method.getName().startsWith("is")){
				continue;
			}
			
			// isActive gives begin 2 and the key active; a method named just get or is fails at
			// substring(0, 1) and is dropped by the catch.
			int begin = method.getName().startsWith("get") ? 3 : 2;
			
			Log.i(JSONUtil.class.getName(), "wrapObject : srcMethodName=" + method.getName());
			
			try{
				String srcMethodName = method.getName().substring(begin);
				String firstLetter = srcMethodName.substring(0, 1);
				firstLetter = firstLetter.toLowerCase();
				srcMethodName = firstLetter + srcMethodName.substring(1);
				// getClass is skipped here; the clazz branch does nothing, so clazz is written
				// like any other property.
				if(srcMethodName.equalsIgnoreCase("class")){
					continue;
				}else if(srcMethodName.equalsIgnoreCase("clazz")){
				}
				
				Log.i(JSONUtil.class.getName(), "wrapObject : srcMethodName=" + srcMethodName);
				
				Class<?> returnType = method.getReturnType();
				boolean hashMapType = false;
				boolean listType = false;
				// Only a declared type of exactly Map or List is recursed; a HashMap or ArrayList
				// return type falls to the plain branch.
				if(returnType.equals(Map.class)){
					hashMapType = true;
				}else if(returnType.equals(List.class)){
					listType = true;
				}
				Object result = null;
				
				if(hashMapType){
					Map<String, Object> mapValues = (Map<String, Object>)method.invoke(obj);
					JSONObject joMap = new JSONObject();
					Iterator<String> it=mapValues.keySet().iterator();
					while(it.hasNext()){
						String key = it.next();
						Object objMap = mapValues.get(key);
						// Each value is passed through wrapObject, so map and list entries are
						// expected to be beans.
						joMap.put(key, wrapObject(objMap));
					}
					result = joMap;
				}else if(listType){
					List<Object> listValues = (List<Object>)method.invoke(obj);
					JSONArray jsonArray = new JSONArray();
					for(Object objL : listValues){
						jsonArray.put(wrapObject(objL));
					}
					result = jsonArray;
				}else{
					result = method.invoke(obj);
					// a date goes out as epoch milliseconds, the form convertToBean reads
					if(result instanceof Date){
						result = ((Date)result).getTime();
					}
				}
				Log.i(JSONUtil.class.getName(), srcMethodName + "  wrapObject:::result=" + result);
				json.put(srcMethodName, result);
			} catch(Exception e){
				Log.e(JSONUtil.class.getName(), "wrapObject error=" + e.getMessage());
			}
		}
		return json;
	}

	/**
	 * Builds an instance of MO_PACKAGES + clazz with its no-argument constructor and fills it
	 * setter by setter from jsonObj. A property is set only when the bean has set<Name> taking
	 * exactly the getter's return type, and the JSON holds a value under the name with its first
	 * letter lowercased.
	 */
	public static Object convertToBean(JSONObject jsonObj, String clazz, boolean copyNull) {
		// Load the bean class from the message package
		Class jsonClazz = null;
		try {
			jsonClazz = Class.forName(MO_PACKAGES + clazz);
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			Log.e(JSONUtil.class.getName(), ex.getMessage());
		}

		// Create an instance of the bean class
		Object beanObject = null;
		try {
			beanObject = jsonClazz.newInstance();
		} catch (IllegalAccessException e) {
			Log.e(JSONUtil.class.getName(), e.getMessage());
		} catch (InstantiationException e) {
			Log.e(JSONUtil.class.getName(), e.getMessage());
		}

		Class desClass = beanObject.getClass();
		Method[] descMethods = desClass.getMethods();
		for (int i = 0; i < descMethods.length; i++) {
			Method method = descMethods[i];
			
			if (!(method.getName().startsWith("get") || method.getName().startsWith("is"))) {
				continue;
			} else if(method.getName().equalsIgnoreCase("getClass")){
				continue;
			}
			
			int begin = method.getName().startsWith("get") ? 3 : 2;
			// isActive maps to setActive; getClass was excluded above.
			String setMethodName = "set" + method.getName().substring(begin);
			try{
				// getMethod throws when no matching setter exists, so the outer catch skips the
				// property.
				Method invMethod = desClass.getMethod(setMethodName, method.getReturnType());
				
				String srcMethodName = method.getName().substring(begin);
				String firstLetter = srcMethodName.substring(0, 1);
				firstLetter = firstLetter.toLowerCase();
				srcMethodName = firstLetter + srcMethodName.substring(1);
				Class<?> returnType = method.getReturnType();
				
				boolean listArrayType = false;
				boolean hashMapType = false;
				if(returnType.equals(List.class)){
					listArrayType = true;
				}else if(returnType.equals(Map.class)){
					hashMapType = true;
				}
				List listValues = null;
				Object result = null;
				Map<String, Object> mapValues = null;
				
				if(listArrayType){
					listValues = new ArrayList();
					// The value is read as a string and parsed again, so it must be a JSON array
					// whose elements are all objects.
					String jsonStr = jsonObj.getString(srcMethodName);
					JSONTokener jt = new JSONTokener(jsonStr);
					JSONArray jsonArray = new JSONArray(jt);
					for(int idata = 0; idata < jsonArray.length(); idata++){
						JSONObject jooo = jsonArray.getJSONObject(idata);
						// The element class is the list's generic type argument, resolved again
						// under MO_PACKAGES, e.g. List<Foo> gives "com.taltevel.frame.data.mo.Foo".
						String className = ((Class)((ParameterizedType)method.getGenericReturnType()).getActualTypeArguments()[0]).getSimpleName();
						Object myObj = convertToBean(jooo, className, true);
						listValues.add(myObj);
					}
				} else if(hashMapType){
					mapValues = new HashMap();
					// Map entries carry their own clazz key, unlike list elements, whose class
					// comes from the generic type.
					JSONObject jso = jsonObj.getJSONObject(srcMethodName);
					if(jso.length() > 0){
						JSONArray jsonArray = jso.names();
						for(int idata = 0; idata < jsonArray.length(); idata++){
							String mapKey = jsonArray.getString(idata);
							JSONObject value = jso.getJSONObject(mapKey);
							String className = value.getString("clazz");
							Object myObj = convertToBean(value, className, true);
							mapValues.put(mapKey, myObj);
						}
					}
				} else{
					try {
						// Only boxed types are matched; a primitive long or int getter falls to
						// the generic get and receives whatever type the JSON holds.
						if(returnType.equals(Long.class)){
							result = jsonObj.getLong(srcMethodName);
						}else if(returnType.equals(Integer.class)){
							result = jsonObj.getInt(srcMethodName);
						}else if(returnType.equals(String.class)){
							result = jsonObj.getString(srcMethodName);
						}else if(returnType.equals(Date.class)){
							result = jsonObj.get(srcMethodName);
							// The value must be a number of epoch milliseconds; otherwise the
							// cast throws and the property stays unset.
							Long second = ((Number)result).longValue();
							result = new Date(second);
						}else if(returnType.equals(Float.class)){
							result = jsonObj.get(srcMethodName);
							// The value must be a number, e.g. 1.5 or a whole 2; otherwise the cast
							// throws and the property stays unset.
							Double floatObj = ((Number)result).doubleValue();
							result = new Float(floatObj);
						}else if(returnType.equals(Double.class)){
							result = jsonObj.getDouble(srcMethodName);
						}else{
							result = jsonObj.get(srcMethodName);
						}
					} catch (JSONException e) {
					}
					// The literal string "null" counts as absent too, e.g. {"name":"null"} leaves
					// name unset.
					if(result == null || result.equals("null")){
						continue;
					}
				}
				
				// Every call in this class passes copyNull as true, so the list and result test
				// never decides whether the setter runs.
				if(copyNull || ((result != null) && (listValues != null))){
					if(listArrayType){
						invMethod.invoke(beanObject, listValues);
					}else if(hashMapType){
						invMethod.invoke(beanObject, mapValues);
					}else{
						if((result != null) && (!result.equals("null"))){
							invMethod.invoke(beanObject, result);
						}
					}
				}
			} catch(Exception e){
				// A failure on one property, including a setter that throws, is logged and the
				// loop moves on to the next getter.
				Log.e(JSONUtil.class.getName(), "convertToBean prop: " + setMethodName + " error=" + e.getMessage());
			}
		}
		return beanObject;
	}
}
