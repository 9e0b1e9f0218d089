/*
 * Reuses the customer screen but supplies a lazily created visible-customer request to it.
 */
package com.bravivia.home.activity;

import com.bravivia.home.request.MyCrmCustomerRequest;
import com.bravivia.home.request.MyCrmVisiableCustomerRequest;

public class MyCrmVisiableCustomerActivity extends MyCrmCustomerActivity {

    private MyCrmVisiableCustomerRequest mCustomerRequest;

    public MyCrmCustomerRequest initMyCrmCustomerRequest() {
        if(mCustomerRequest == null) {
            mCustomerRequest = new MyCrmVisiableCustomerRequest();
        }
        // The charge flag is re-read from the intent on every call and defaults to false.
        mCustomerRequest.setCharge(getIntent().getBooleanExtra("isCharge", false));
        return mCustomerRequest;
    }
}
