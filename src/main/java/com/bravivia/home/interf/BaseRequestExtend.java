/*
 * Declares two no-argument hooks, refresh and addMore, for implementers.
 */
package com.bravivia.home.interf;

/**
 * 基本请求
 */
public interface BaseRequestExtend {

    void refresh();

    void addMore();

}
