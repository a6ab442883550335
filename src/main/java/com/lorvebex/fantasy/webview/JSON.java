/*
 * Wraps an org.json JSONObject so callers can read and write values without handling
 * JSONException. Each parse or lookup failure is logged and turned into null, a default value or
 * an empty list instead of being thrown. Values copied in through putAll pass through wrap, which
 * turns collections, arrays and maps into their org.json forms. Nested objects and arrays come
 * back as new JSON wrappers or plain lists.
 */
package com.lorvebex.fantasy.webview;

import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON  {

	private JSONObject obj;

	public JSON(){
		this.obj = new JSONObject();
	}

	/**
	 * Empty text or a parse error leaves obj null. Only isEmpty, both get(String) forms and the
	 * putAll methods check for that; put and toString use obj directly.
	 */
	public JSON(String text){
		try {
			this.obj = null;
			if(StringUtil.isEmpty(text)){
				return ;
			}
			this.obj = new JSONObject(text);
		} catch (JSONException e) {
			Log.e("JSON", "JSON 解析异常-->" + text, e);
		}
	}

	public JSON(Map map){
		this.obj = new JSONObject(map);
	}

	public JSON(JSONObject obj){
		this.obj = obj;
	}

	public void put(String key, Object val){
		try {
			obj.put(key, val);
		} catch (JSONException e) {
			Log.e("JSON", e.getMessage(), e);
		}
	}

	public void remove(String key){
		try {
			obj.remove(key);
		} catch (Exception e) {
			Log.e("JSON", e.getMessage(), e);
		}
	}

	public void putAll(Map map){
		try{
			if(obj == null || map == null)
				return ;
			Set set = map.entrySet();
			Map.Entry entry;
			// The loop body assigns entry before the update clause runs put. A non-String key
			// throws a ClassCastException, which is caught below, so entries already copied stay
			// and the rest are skipped.
			for(Iterator iterator = set.iterator(); iterator.hasNext(); obj.put((String) entry.getKey(), wrap(entry.getValue())))
				entry = (Map.Entry)iterator.next();
		}catch (Exception e){
			Log.e("JSON", e.getMessage(), e);
		}
	}

	public void putAll(JSON map){
		try{
			if(obj == null || map.getObj() == null)
				return ;
			String key;
			for(Iterator iterator = map.getObj().keys(); iterator.hasNext(); obj.put(key, wrap(map.getObj().get(key))))
				key = (String)iterator.next();
		}catch (Exception e){
			Log.e("JSON", e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return obj.toString();
	}

	public static JSONObject toJson(Map _map) {
		return new JSONObject(_map);
	}

	/**
	 * The result wraps the same JSONObject, so a change made through either wrapper is seen by
	 * both.
	 */
	public JSON get(){
		return new JSON(this.obj);
	}

	public JSONObject getObj(){
		return obj;
	}

	public boolean isEmpty(){
		if(obj == null || obj.length() == 0){
			return true;
		}
		return false;
	}

	/**
	 * getString turns non-string values into text, so a stored 12 comes back as "12". An empty
	 * string is returned as null, so callers cannot tell it from a missing key.
	 */
	public String get(String key){
		String val = null;
		try {
            if(this.obj == null){
                return null;
            }
			if(!this.obj.has(key)){
				return null;
			}
			val = this.obj.getString(key);
			if("".equals(val)){
				return null;
			}
		}
		catch (JSONException e) {
			Log.e("JSON", "JSON 解析异常-->" + key, e);
		}
		return val;
	}

	public String get(String key,String defaultValue){
		String val = defaultValue;
		try {
			if(this.obj == null){
				return defaultValue;
			}
			if(!this.obj.has(key)){
				return defaultValue;
			}
			val = this.obj.getString(key);
		}
		catch (JSONException e) {
			Log.e("JSON", "JSON 解析异常-->" + key, e);
		}
		return val;
	}

	/**
	 * NumberFormatException is not caught here: a stored 12 gives 12, but "1.5" or "abc" throws.
	 */
	public Integer getInteger(String key){
		String val = get(key);
		if(val == null)
			return null;
		return Integer.valueOf(val);
	}

	public Long getLong(String key){
		String val = get(key);
		if(val == null)
			return null;
		return Long.valueOf(val);
	}

	public JSON getJsonObj(String key){
		JSON json = null;
		try {
			JSONObject _obj = obj.getJSONObject(key);
			if(_obj != null){
				json = new JSON(_obj);
			}
		}
		catch (JSONException e) {
			Log.e("JSON", "JSON 解析异常-->" + key, e);
		}
		return json;
	}

	public List<String> getList(String key){
		List<String> list = new ArrayList<>();
		try {
			// optJSONArray gives null for a missing or non-array value, which returns an empty
			// list. The getJSONArray calls in the next two methods throw instead, and the catch
			// also yields an empty list. An element that fails part way leaves the list holding
			// the elements read so far.
			JSONArray array = obj.optJSONArray(key);
			if(array == null || array.length() == 0){
				return list;
			}

			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		}
		catch (JSONException e) {
			Log.e("JSON", "JSON 解析异常-->" + key, e);
		}
		return list;
	}

	public List<Integer> getIntegerList(String key){
		List<Integer> list = new ArrayList<>();
		try {
			JSONArray array = obj.getJSONArray(key);
			if(array == null || array.length() == 0){
				return list;
			}

			for (int i = 0; i < array.length(); i++) {
				list.add(array.getInt(i));
			}
		}
		catch (JSONException e) {
			Log.e("JSON", "JSON 解析异常-->" + key, e);
		}
		return list;
	}

	public List<JSON> getJsonList(String key){
		List<JSON> list = new ArrayList<>();
		try {
			JSONArray array = obj.getJSONArray(key);
			if(array == null || array.length() == 0){
				return list;
			}

			for (int i = 0; i < array.length(); i++) {
				list.add(new JSON(array.getJSONObject(i)));
			}
		}
		catch (JSONException e) {
			Log.e("JSON", "JSON 解析异常-->" + key, e);
		}
		return list;
	}

	/**
	 * optString turns numbers and nested objects into text, so {"a":1} maps "a" to "1".
	 */
	public Map toMap(){
		Map _map = new HashMap();
		for(Iterator iterator = obj.keys(); iterator.hasNext();)
		{
			String key = String.valueOf(iterator.next());
			_map.put(key, obj.optString(key));
		}

		return _map;
	}

	public JSONObject setKey(String key, String newKey){
		try {
			if(!obj.has(key)){
				return obj;
			}
			obj.put(key, newKey);
		}catch(JSONException e){
			Log.e("JSON", "JSON 解析异常-->" + key, e);
		}
		return obj;
	}

	/**
	 * Checks run in this order: org.json values as they are, Collection to JSONArray, array
	 * element by element, Map to JSONObject, boxed primitives and String unchanged, other java.*
	 * types to their toString. Anything else, or any exception, becomes null.
	 */
	private Object wrap(Object o)
	{
		if(o == null)
		{
			return null;
		}
		if(o instanceof JSONArray)
		{
			return o;
		}
		if(o instanceof JSONObject)
		{
			return o;
		}
		try
		{
			if(o instanceof Collection)
			{
				return new JSONArray((Collection)o);
			}
			if(o.getClass().isArray())
			{
				return toJsonArray(o);
			}
			if(o instanceof Map)
			{
				return new JSONObject((Map)o);
			}
			if((o instanceof Boolean) || (o instanceof Byte) || (o instanceof Character) || (o instanceof Double) || (o instanceof Float) || (o instanceof Integer) || (o instanceof Long) || (o instanceof Short) || (o instanceof String))
			{
				return o;
			}
			if(o.getClass().getPackage().getName().startsWith("java."))
			{
				return o.toString();
			}
		}
		catch(Exception exception)
		{
			return null;
		}
		return null;
	}

	/**
	 * Each element goes back through wrap, so nested arrays recurse and primitives are boxed. For
	 * example, int[]{1,2} becomes [1,2].
	 */
	private JSONArray toJsonArray(Object array)
			throws JSONException
	{
		if(!array.getClass().isArray())
		{
			throw new JSONException("Not a primitive array: " + array.getClass());
		}
		else
		{
			int length = Array.getLength(array);
			JSONArray jsonArray = new JSONArray();
			for(int i = 0; i < length; i++)
			{
				jsonArray.put(wrap(Array.get(array, i)));
			}
			return jsonArray;
		}
	}

}
