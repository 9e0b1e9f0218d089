/*
 * Adds keyword search and map-based advanced search to the refresh/addMore hooks.
 */
package com.bravivia.home.interf;

import java.util.Map;

/**
 * 高级的基本请求
 */
public interface SeniorSearchExtend extends BaseRequestExtend{

    void search(String key);

    void seniorSearch(Map<String, String> params);

}
