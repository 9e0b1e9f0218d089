package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Sort/filter header of the customer list screens (activity_crm_2tab). All behaviour comes from
 * BaseCrmSubHeadView; the layout inflater uses the two-argument constructor.
 */
public class CrmCustomerSubHead extends BaseCrmSubHeadView {

    /**
     * This is for creation in code; it adds nothing to BaseCrmSubHeadView.
     */
    public CrmCustomerSubHead(Context context) {
        super(context);
    }

    public CrmCustomerSubHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
