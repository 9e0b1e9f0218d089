/*
 * Serializable wrapper around a string-to-string map of request parameters, exposing the map
 * itself and its key, value and entry views.
 */
package com.bravivia.home.info;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrmRequestParamsMap implements Serializable{
	/**
	 * @brief map的key值为请求时的参数，name字段
	 */
	private static final long serialVersionUID = 1L;

	private HashMap<String, String> map = new HashMap<String, String>();
	
	public CrmRequestParamsMap(HashMap<String, String> map) {
		// The given map replaces the default empty one and is stored by reference; a null argument
		// makes the key, value and entry getters throw.
		this.map = map;
	}
	
	public HashMap<String, String> getParamsMap() {
		return this.map;
	}
	
	public Set<String> getKey() {
		// keySet, values and entrySet are live views, so removals made through them change the
		// wrapped map.
		return this.map.keySet();
	}
	
	public Collection<String> getValue() {
		return this.map.values();
	}
	
	public Set<Map.Entry<String, String>> getEntry() {
		return this.map.entrySet();
	}
 
}
