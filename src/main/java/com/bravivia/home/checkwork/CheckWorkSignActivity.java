/*
 * Locates the user with a location client that keeps sending fixes, stops it at the first good
 * fix, and only then enables the button, and only if caSign allows. A click runs send(). If a
 * photo is required and none exists yet, send() first opens the camera; the camera result
 * compresses the image and calls send() again. Otherwise send() posts a PositionRequest or
 * SignRequest with the shared parameters. Responses arrive as EventBus events on the main thread.
 * Success sets result 2457 and finishes; a RequestFailedInfo re-enables the button when a fix
 * exists. The photo path, coordinates, address and range flag survive recreation.
 */
package com.bravivia.home.checkwork;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.utils.FileProvider7;
import com.bravivia.home.utils.Util;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import java.io.File;
import java.io.IOException;

/**
 * 考勤打卡: locates the user, then signs in, signs out or reports the position (signState).
 * The page's rules hold: no signing unless caSign allows it; with photo "1" a photo is taken
 * (as the field check-in takes one) and sent with the sign; a fix outside every range
 * (locList [{lat,lng}] with the metres of ranges) is sent as a position error.
 * On success it returns result code 2457 with "type" and "timeIn"/"timeOut" (ms), which makes
 * the home page reload.
 */
@EActivity
public class CheckWorkSignActivity extends BaseActionBarActivity implements AMapLocationListener {

	/**
	 * These values are compared against the signState extra and are also returned as "type" in the
	 * result.
	 */
	public static final String SIGNIN = "signIn";
	public static final String SIGNOUT = "signOut";
	public static final String POSITION = "position";
	private static final int TAKE_PICTURE = 3;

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

	/**
	 * Started in onCreate, stopped after the first good fix, and released in onDestroy.
	 */
	private AMapLocationClient mLocationClient;
	private TextView timeText;
	private TextView addressText;
	private Button signButton;
	private String latitude;
	private String longitude;
	private String address;
	private String photoPath;
	/**
	 * Set from each good fix and read by send() to add positionError.
	 */
	private boolean outOfRange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores what send() needs if the system recreates the screen, for example while the
		// camera is open. The returned photo then still finds its path, and the fix is still
		// known.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
			latitude = savedInstanceState.getString("latitude");
			longitude = savedInstanceState.getString("longitude");
			address = savedInstanceState.getString("address");
			outOfRange = savedInstanceState.getBoolean("outOfRange");
		}
		// Registers before any request can be sent, so no response event is missed. The matching
		// unregister is in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_check_work_sign);
		timeText = (TextView) findViewById(R.id.sign_time);
		addressText = (TextView) findViewById(R.id.sign_address);
		signButton = (Button) findViewById(R.id.sign_button);
		// Any signState other than position or signOut, including none, is treated as sign-in.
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
		// Prefixes the label to show the outcome in advance. A sign-in with photo "1" reads
		// "拍照签到", and one with caSign "0" reads "不能签到".
		if (!canSign()) {
			signButton.setText("不能" + signButton.getText());
		} else if (mustPhoto()) {
			signButton.setText("拍照" + signButton.getText());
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
		// setOnceLocation(false) keeps fixes coming until the caller stops them, so a failed fix
		// is retried automatically. Both callers stop the client themselves after the first
		// success.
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
		// Only error code 0 is taken as a usable fix.
		if (location.getErrorCode() == 0) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			address = location.getAddress();
			addressText.setText(address);
			// Decided once, from the fix that enables the button. The flag is then sent with the
			// sign.
			outOfRange = outOfRange(location.getLatitude(), location.getLongitude());
			// The button stays off when caSign forbids signing, whatever the fix.
			signButton.setEnabled(canSign());
			// Later movement no longer updates the address or the range flag.
			mLocationClient.stopLocation();
		} else {
			// The client keeps running after an error, so a later fix can still succeed. The
			// button stays disabled until then.
			Log.e("CheckWorkSignActivity", "location error " + location.getErrorCode() + ": " + location.getErrorInfo());
			addressText.setText("定位失败");
			Util.showToast("定位失败", this);
		}
	}

	private boolean canSign() {
		// A missing caSign, or any value other than "0" or "false", allows signing.
		return !"0".equals(caSign) && !"false".equals(caSign);
	}

	private boolean mustPhoto() {
		// Position reports never take a photo. For signing, a photo is required only when photo is
		// "1" or "true".
		return !POSITION.equals(signState) && ("1".equals(photo) || "true".equals(photo));
	}

	/** True when locList names places and the fix lies farther than its range from each. */
	private boolean outOfRange(double lat, double lng) {
		// Places and ranges are matched by index. With locList [{"lat":30,"lng":120}] and range
		// [300], a fix 250 m away is inside (false) and one 400 m away is outside (true). A
		// missing range entry counts as 0 m. Any exception while parsing or reading gives false.
		try {
			JSONArray places = new JSONArray(locList), metres = new JSONArray(range);
			float[] distance = new float[1];
			for (int i = 0; i < places.length(); i++) {
				Location.distanceBetween(lat, lng, places.getJSONObject(i).getDouble("lat"), places.getJSONObject(i).getDouble("lng"), distance);
				if (distance[0] <= metres.optDouble(i, 0)) return false;
			}
			// An empty place list never marks a fix as out of range.
			return places.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	private void send() {
		// Blocks double clicks while the camera or a request is pending. The button comes back
		// through onActivityResult on cancel or through onFailed.
		signButton.setEnabled(false);
		// A set photoPath means a photo already exists. The second pass after the camera therefore
		// goes straight to the request.
		if (mustPhoto() && photoPath == null) {
			// the camera path of the field check-in (AddOutWorkActivity)
			File dir = new File(Environment.getExternalStorageDirectory() + "/bravivia/checkwork/photoCache/");
			dir.mkdirs();
			// The timestamped name gives each attempt its own file. The path is saved in
			// onSaveInstanceState for the camera's return.
			photoPath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, new File(photoPath))), TAKE_PICTURE);
			return;
		}
		if (POSITION.equals(signState)) {
			PositionRequest request = new PositionRequest(this);
			addCommonParams(request);
			request.send();
		} else {
			SignRequest request = new SignRequest(this);
			// Any state other than signOut sends signIn, matching the title chosen in onCreate.
			request.addParam("type", SIGNOUT.equals(signState) ? SIGNOUT : SIGNIN);
			// Being out of range does not block signing; it is only flagged to the server.
			if (outOfRange) request.addParam("positionError", "true");
			if (photoPath != null) request.addFile("photo", new File(photoPath));
			addCommonParams(request);
			request.send();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are left to the base class.
		if (requestCode != TAKE_PICTURE) return;
		try {
			if (resultCode == RESULT_OK) {
				// After Bimp compresses the file, send() runs again. Because photoPath is set, it
				// now builds the request instead of reopening the camera.
				Bimp.compressImage7(360, 480, 51200, photoPath);
				send();
				return;
			}
		} catch (IOException e) {
			Log.e("CheckWorkSignActivity", "photo " + photoPath, e);
		}
		// A cancelled shot or a failed compression clears the path, so the next click opens the
		// camera again.
		photoPath = null;
		signButton.setEnabled(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
		outState.putString("latitude", latitude);
		outState.putString("longitude", longitude);
		outState.putString("address", address);
		outState.putBoolean("outOfRange", outOfRange);
	}

	private void addCommonParams(BasicHttpRequest request) {
		// Null class, date or address values are sent as empty strings. The coordinates are set
		// once a fix has enabled the button.
		request.addParam("classId", classId == null ? "" : classId);
		request.addParam("belongDate", belongDate == null ? "" : belongDate);
		request.addParam("latitude", latitude);
		request.addParam("longitude", longitude);
		request.addParam("site", address == null ? "" : address);
	}

	/**
	 * The result time is the device clock at the moment the response arrives, not a time from the
	 * server.
	 */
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
		// CheckWorkActivity reacts only to 2457, broadcasting to the home screen and reloading it.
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
		// The button comes back only if a fix exists, since sending needs coordinates.
		signButton.setEnabled(latitude != null);
		if (!TextUtils.isEmpty(info.getErrorMessage())) {
			Util.showToast(info.getErrorMessage(), this);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops event delivery before the screen goes away and frees the location client, which
		// may still be running after a failed fix.
		EventBus.getDefault().unregister(this);
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
}
