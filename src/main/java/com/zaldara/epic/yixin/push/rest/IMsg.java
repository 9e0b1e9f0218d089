/*
 * Contract for fetching messages by k and m over a replaceable RestTemplate.
 */
package com.zaldara.epic.yixin.push.rest;

import org.springframework.web.client.RestTemplate;

public interface IMsg {
	public String msg(String k, int m);

	public RestTemplate getRestTemplate();

	public void setRestTemplate(RestTemplate restTemplate);
}
