/*
 * Blank test screen whose only behaviour is setting its title once the views are bound.
 */
package com.bravivia.home.rongim.im;

import com.bravivia.home.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_blank)
public class TestBaseActivity extends BaseActivity {

	@AfterViews
	void afterViews() {
		initTitle("测试");
	}
}
