/*
 * Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest: the project uses only its
 * HttpMethod enum, to name the method of its own requests.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only three methods here. xUtils' HttpMethod also has PUT, DELETE and others.
         */
        GET, POST, OPTIONS
    }
}
