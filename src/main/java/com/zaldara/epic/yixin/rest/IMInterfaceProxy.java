package com.zaldara.epic.yixin.rest;

import com.zaldara.epic.yixin.data.rest.IMInterface;
import com.zaldara.epic.yixin.data.rest.IMInterface_;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * Builds IMInterface clients.
 */
public class IMInterfaceProxy {

	/**
	 * @param timeout connect and read timeout in milliseconds
	 */
	public static IMInterface create(int timeout) {
		// Each call builds a new client with its own request factory, so timeouts never leak
		// between clients.
		IMInterface_ client = new IMInterface_();
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		// One value serves both connect and read timeouts.
		factory.setConnectTimeout(timeout);
		factory.setReadTimeout(timeout);
		client.getRestTemplate().setRequestFactory(factory);
		return client;
	}
}
