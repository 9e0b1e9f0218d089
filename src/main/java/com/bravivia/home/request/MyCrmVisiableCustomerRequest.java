/*
 * Reuses MyCrmCustomerRequest with a fixed endpoint and a hasCharge parameter, set to true at
 * construction; setCharge sets it to "true" or "false" for later sends.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 获取我负责的可见客户列表请求
 *
 */
public class MyCrmVisiableCustomerRequest extends MyCrmCustomerRequest {
	public MyCrmVisiableCustomerRequest() {
		super(HttpRequest.HttpMethod.POST, "home/phone/crm/myVisibleHasChargeCustomer");
		addParam("hasCharge", "true");
	}
	
	public void setCharge(Boolean hasCharge){
		if(hasCharge){
			addParam("hasCharge", "true");
		}else{
			addParam("hasCharge", "false");
		}
	}

}
