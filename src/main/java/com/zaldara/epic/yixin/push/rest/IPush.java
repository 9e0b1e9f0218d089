/*
 * Contract for posting a message under a key and expiry through a swappable RestTemplate.
 */
package com.zaldara.epic.yixin.push.rest;

import org.springframework.web.client.RestTemplate;

/**
 * 
 * 推送服务. <br>
 * 
 */
public interface IPush {
	public String push(String key, long expire, String msg);

	public RestTemplate getRestTemplate();

	public void setRestTemplate(RestTemplate restTemplate);
}
