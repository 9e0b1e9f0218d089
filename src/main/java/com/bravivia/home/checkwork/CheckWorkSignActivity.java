package com.bravivia.home.checkwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.checkwork.newcheck.PositionRequest;
import com.bravivia.home.checkwork.newcheck.SignRequest;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 考勤打卡: locates the user, then signs in, signs out or reports the position (signState).
 * On success it returns result code 2457 with "type" and "timeIn"/"timeOut" (ms), which makes
 * the home page reload.
 */
@EActivity
public class CheckWorkSignActivity extends BaseActionBarActivity implements AMapLocationListener {

	public static final String SIGNIN = "signIn";
	public static final String SIGNOUT = "signOut";
	public static final String POSITION = "position";

	@Extra
	String signState;
	@Extra
	String range;
	@Extra
	String signinTime;
	@Extra
	String xiabanTimeStr;
	@Extra
	String classId;
	@Extra
	String belongDate;
	@Extra
	String photo;
	@Extra
	String locList;
	@Extra
	String isRest;
	@Extra
	String caSign;

	private AMapLocationClient mLocationClient;
	private TextView timeText;
	private TextView addressText;
	private Button signButton;
	private String latitude;
	private String longitude;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_check_work_sign);
		timeText = (TextView) findViewById(R.id.sign_time);
		addressText = (TextView) findViewById(R.id.sign_address);
		signButton = (Button) findViewById(R.id.sign_button);
		if (POSITION.equals(signState)) {
			setTitleBtnText("位置上报");
			signButton.setText("上报");
		} else if (SIGNOUT.equals(signState)) {
			setTitleBtnText("签退");
			signButton.setText("签退");
			timeText.setText(xiabanTimeStr);
		} else {
			setTitleBtnText("签到");
			signButton.setText("签到");
			timeText.setText(signinTime);
		}
		// Enabled by the first location fix.
		signButton.setEnabled(false);
		addressText.setText("正在定位...");
		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		mLocationClient = newLocationClient(this, this);
		mLocationClient.startLocation();
	}

	/**
	 * A location client (not started yet) for repeated high-accuracy fixes with their address,
	 * mock locations refused; also used by PositionRecordActivity.
	 */
	static AMapLocationClient newLocationClient(Context context, AMapLocationListener listener) {
		AMapLocationClient client = new AMapLocationClient(context);
		client.setLocationListener(listener);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		option.setOnceLocation(false);
		option.setWifiActiveScan(true);
		option.setMockEnable(false);
		client.setLocationOption(option);
		return client;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
			return;
		}
		if (location.getErrorCode() == 0) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			address = location.getAddress();
			addressText.setText(address);
			signButton.setEnabled(true);
			mLocationClient.stopLocation();
		} else {
			Log.e("CheckWorkSignActivity", "location error " + location.getErrorCode() + ": " + location.getErrorInfo());
			addressText.setText("定位失败");
			Util.showToast("定位失败", this);
		}
	}

	private void send() {
		signButton.setEnabled(false);
		if (POSITION.equals(signState)) {
			PositionRequest request = new PositionRequest(this);
			addCommonParams(request);
			request.send();
		} else {
			SignRequest request = new SignRequest(this);
			request.addParam("type", SIGNOUT.equals(signState) ? SIGNOUT : SIGNIN);
			addCommonParams(request);
			request.send();
		}
	}

	private void addCommonParams(BasicHttpRequest request) {
		request.addParam("classId", classId == null ? "" : classId);
		request.addParam("belongDate", belongDate == null ? "" : belongDate);
		request.addParam("latitude", latitude);
		request.addParam("longitude", longitude);
		request.addParam("site", address == null ? "" : address);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSigned(SignRequest request) {
		Intent data = new Intent();
		long now = System.currentTimeMillis();
		if (SIGNOUT.equals(signState)) {
			data.putExtra("type", SIGNOUT);
			data.putExtra("timeOut", now);
		} else {
			data.putExtra("type", SIGNIN);
			data.putExtra("timeIn", now);
		}
		Util.showToast("打卡成功", this);
		setResult(2457, data);
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPositionReported(PositionRequest request) {
		Intent data = new Intent();
		data.putExtra("type", POSITION);
		Util.showToast("上报成功", this);
		setResult(2457, data);
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailed(RequestFailedInfo info) {
		signButton.setEnabled(latitude != null);
		if (!TextUtils.isEmpty(info.getErrorMessage())) {
			Util.showToast(info.getErrorMessage(), this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
}
