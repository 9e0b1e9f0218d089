/*
 * Screen for an out-of-office attendance check-in. It gets a location fix from the AMap client and
 * lets the user replace that place or pick a related record through child screens. The user can
 * also take photos and type a note of up to 140 characters before submitting. At start it asks the
 * server whether a photo is required. On submit, any photos in the attachment view are uploaded
 * first and the returned file ids go into the check-in request; with no photos the request is sent
 * directly. The camera, place picker and relation picker all use request code 100 and are told
 * apart by result code.
 */
package com.bravivia.home.checkwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.checkwork.newcheck.AddOutWorkRequest;
import com.bravivia.home.okhttp.HttpPost;
import com.bravivia.home.request.BaseResopnseData;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.FileItem;
import com.bravivia.home.request.HttpFileUpload;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.utils.FileProvider7;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.AttachBottomView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class AddOutWorkActivity extends BaseActionBarActivity implements
		LocationSource, AMapLocationListener, Runnable {
	private LocationSource.OnLocationChangedListener mListener = null;
	/**
	 * Created lazily by location() and set back to null by deactivate(), so the null check in
	 * location() decides whether a new client is built.
	 */
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	private EditText editext;
	/**
	 * Text captured in beforeTextChanged; afterTextChanged checks its length against the 140
	 * limit.
	 */
	private CharSequence temp;
	private int selectionStart, selectionEnd;
	private TextView zishuText;
	private TextView position, person;
	private AttachBottomView attachBottomView;
	private AddOutWorkRequest baseRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_add_out_work);
		editext = (EditText) findViewById(R.id.out_work_editext);
		position = (TextView) findViewById(R.id.out_work_position);
		person = (TextView) findViewById(R.id.relation);
		zishuText = (TextView) findViewById(R.id.zishuTextView);
		attachBottomView = (AttachBottomView) findViewById(R.id.add_enclosure);
		attachBottomView.allowDelete(true);
		attachBottomView.setGridFirstRes(R.drawable.photo_icon);
		setRightBtnText("提交");
		setTitleBtnText("外勤打卡");
		setRightBtnColor(Color.rgb(74, 163, 253));
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// Two worker threads compress captured photos off the main thread; see revImage.
		mResBimpExecutor = Executors.newFixedThreadPool(2);
		position.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddOutWorkActivity.this,
						PositionRecordActivity.class);
				// The place picker answers with result code 101 and the chosen place; see
				// onActivityResult.
				startActivityForResult(intent, 100);
			}
		});
		person.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddOutWorkActivity.this, RelationActivity.class);
				// The relation picker answers with result code 102 and a name and code.
				startActivityForResult(intent, 100);
			}
		});

		editext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				temp = s;

			}

			public void afterTextChanged(Editable s) {

				// The counter shows the characters left; for example, 135 typed characters give
				// "5/140".
				int number = 140 - s.length();
				String content = String.valueOf(number) + "" + "/140";
				zishuText.setText(content);
				selectionStart = editext.getSelectionStart();
				selectionEnd = editext.getSelectionEnd();
				// Over 140 characters, the character just before the cursor is removed and the
				// text is set again, with the cursor restored to the old end position.
				if (temp.length() > 140) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					editext.setText(s);
					editext.setSelection(tempSelection);
				}
			}
		});

		// The photo-requirement query runs on a background thread. needPhoto stays false until its
		// reply arrives, so a quick submit is not held back for missing photos.
		getNeedPhoto();

		location();
	}

	/**
	 * Runs on the main thread for each photo that revImage has compressed. The path becomes an
	 * attachment tile and is added to the static Bimp.drr list, which the submit checks count. If
	 * Util.pathToFileItem returns null, the photo is neither shown nor counted. The what code
	 * leads to no action.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String path = msg.getData().getString("path");
			FileItem item = Util.pathToFileItem(path);
			if (item != null) {
				attachBottomView.addAttachDisplay(item);
				Bimp.drr.add(path);
			}
			switch (msg.what) {
			case 2:

				break;

			default:

				break;
			}
		}
	};

	/**
	 * 是否需要拍照
	 */
	private boolean needPhoto = false;

	/**
	 * 判断是否需要拍照
	 */
	private void getNeedPhoto() {
		// Parses the reply on the main thread: needPhoto takes data.photoMust, and any parse error
		// leaves it unchanged.
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					String result = msg.obj.toString();
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject json = new JSONObject(result);

							needPhoto = json.getJSONObject("data").getBoolean(
									"photoMust");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			};
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = BasicHttpRequest.getRootHost()
						+ "/home/phone/crm/crmPositionNeedPhoto";
				String result = null;
				try {
					// Copies the cookies from BasicHttpRequest's store into HttpPost, so this
					// request goes out with the same cookies.
					CookieStore cs = BasicHttpRequest.getCookieStore();
					HashMap<String, String> cookieMapIms = new HashMap<String, String>();
					for (Cookie cookie : cs.getCookies()) {
						cookieMapIms.put(cookie.getName(), cookie.getValue());
					}
					HttpPost.getInstance().setCookieMap(cookieMapIms);
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					result = HttpPost.getInstance().getResponseString(url,
							paramsMap);
				} catch (Exception e) {
				}
				// Network errors are swallowed and leave result null, so no message is sent and
				// needPhoto keeps its value.
				if (!TextUtils.isEmpty(result)) {
					Message msg = new Message();
					msg.obj = result;
					// 子线程向主线程发送消息
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void location() {
		// The guard makes repeated calls (from onCreate and activate) reuse one client until
		// deactivate clears it.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationClient.setLocationListener(this);
			// 初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置是否需要显示地址信息
			mLocationOption.setNeedAddress(true);
			/**
			 * 设置是否单次定位
			 */
			mLocationOption.setOnceLocation(false);
			mLocationOption.setWifiActiveScan(true);
			/**
			 * 设置是否使用模拟位置
			 */
			mLocationOption.setMockEnable(false);
			// 给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();

		}
	}

	/**
	 * Address of the latest fix, sent as the location parameter of the photo upload.
	 */
	String locationSite;

	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			if (location.getErrorCode() == 0) {
				location.getLocationType();
				location.getLatitude();
				location.getLongitude();
				location.getAccuracy();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date(location.getTime());
				df.format(date);
				location.getAddress();
				location.getCountry();
				location.getProvince();
				location.getCity();
				location.getDistrict();
				location.getStreet();
				location.getStreetNum();
				location.getCityCode();
				location.getAdCode();

				// Both coordinates are stored as strings and later sent as lat and lng, unless the
				// place picker replaces them.
				longitude = String.valueOf(location.getLongitude());
				latitude = String.valueOf(location.getLatitude());
				String latitude = String.valueOf(location.getLatitude());
				String longitudes = String.valueOf(location.getLongitude());
				// Longitude comes first; for example, 116.4 and 39.9 give "116.4,39.9".
				latNLongude = longitudes + "," + latitude;

				locationSite = location.getAddress();

				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(location.getCountry()
						+ location.getProvince() + location.getCity()
						+ location.getProvince() + location.getDistrict()
						+ location.getStreet() + location.getStreetNum());
				// String.valueOf(Object) gives the text "null" when no address is present, and
				// that text is then shown.
				local = String.valueOf(location.getAddress());
				position.setText(local);
				// address keeps the geocoded text so onActivityResult can fall back to it when the
				// place picker returns no title.
				address = local;
				// The client is set for continuous updates but is stopped after the first
				// successful fix, so each client takes the position once.
				mLocationClient.stopLocation();

			} else {
				// 显示错误信息，ErrCode是错误码，errInfo是错误信息
				Log.e("AmapError", "location Error, ErrCode:"
						+ location.getErrorCode() + ", errInfo:"
						+ location.getErrorInfo());
				// On error the client is not stopped, so a later update can still deliver a fix.
				Toast toast = Toast.makeText(getApplicationContext(), "定位失败",
						Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	/**
	 * 激活定位
	 */
	public void activate(OnLocationChangedListener listener) {
		// location() builds a client only if none exists, so calling this while one is running
		// changes only the stored listener.
		mListener = listener;
		location();
	}

	/**
	 * 停止定位
	 */
	public void deactivate() {
		// Destroying and nulling the client lets a later activate or location() call build a fresh
		// one.
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	private String latitude;
	private String longitude;
	private String local;
	private String latNLongude;
	private String address;

	public void run() {
	}

	private String locaTitle;

	private String locaText;

	private String name;

	private String code;

	private HttpFileUpload mHttpFileUpload;

	private ProgressDialog progressDialog;

	private Executor mResBimpExecutor;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 101 means the place picker and 102 the relation picker; any other result
		// under code 100 is treated as a camera result.
		if (requestCode == 100 && resultCode == 101) {
			Bundle bundle = data.getExtras();
			locaTitle = bundle.getString("locTitle");
			locaText = bundle.getString("locText");
			longitude = bundle.getString("longitude");
			latitude = bundle.getString("latitude");
			// With no title, the shown position reverts to the geocoded address, but latitude and
			// longitude still take the picker's values.
			if (locaTitle == null) {
				position.setText(address);

			} else {
				position.setText(locaTitle + "\n" + locaText);

			}
			Log.d("AddOutWorkActivity", "回传数据111" + locaText);
		} else if (requestCode == 100 && resultCode == 102) {
			Bundle bundle = data.getExtras();
			name = bundle.getString("name");
			code = bundle.getString("code");
			person.setText(name);
		} else if (requestCode == 100) {
			Log.d("AddOutWorkActivity", "测试相片回传" + data);
			takePicture(resultCode, data);
		}
	}

	/*
	 * 提交按钮点击
	 */
	public void rightBtnClick(View v) {
		// Disabled first to block a double submission; each check failure and each upload failure
		// re-enables it, through a dialog button or the upload callbacks.
		mRightButton.setClickable(false);
		// Checks run in order: related record, then address, then the server's photo rule.
		if (name == null) {
			new AlertDialog.Builder(this).setTitle("").setMessage("关联对象不能为空")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d("AddOutWorkActivity", "测试yan67hen");
							mRightButton.setClickable(true);						}
					}
					).show();
		} else {
			Log.d("AddOutWorkActivity", "测试yandasdasdan" + position.getText());
			if (TextUtils.isEmpty(position.getText())) {
				new AlertDialog.Builder(this).setTitle("").setMessage("打卡地址不能为空")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mRightButton.setClickable(true);						}
				}
						).show();
				return;
			}
			// needPhoto comes from the server query started in onCreate; Bimp.drr holds the paths
			// of photos added on this screen.
			if (needPhoto && Bimp.drr.size() == 0) {
				new AlertDialog.Builder(this).setTitle("").setMessage("必须上传照片才能打卡")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mRightButton.setClickable(true);						}
				}
						).show();
				return;
			}

			// With photos, submission goes on in the upload callback, which calls addOut once the
			// file ids arrive.
			if (Bimp.drr.size() >= 1) {
				requestPhoto();

				Log.d("AddOutWorkActivity", "相片数量" + Bimp.drr.size());

			} else {
				addOut();
			}
		}

	}

	private void addOut() {
		// Built fresh on each submit. Success shows a toast and closes the screen; an error shows
		// the server message and re-enables the button.
		baseRequest = new AddOutWorkRequest(AddOutWorkActivity.this) {

			@Override
			public void onError(String errMsg, int code) {
				super.onError(errMsg, code);
				new AlertDialog.Builder(AddOutWorkActivity.this).setTitle("提示")
				.setMessage(errMsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mRightButton.setClickable(true);
					}
				})
				.show();
				Log.d("AddOutWorkActivity", "失败" + errMsg);
			}

			@Override
			public void onSuccess(String results) {
				super.onSuccess(results);

				Log.d("AddOutWorkActivity", "成功" + results);
				Toast.makeText(AddOutWorkActivity.this, "打卡成功",
						Toast.LENGTH_LONG).show();
				mRightButton.setClickable(true);
				AddOutWorkActivity.this.finish();

			}
		};

		Log.d("Checkworkrecord", "相片上传测试——————:" + !TextUtils.isEmpty(fids));
		// fids is non-empty only after a successful photo upload, and attachmentNUm is the number
		// of items sent in that upload.
		if (!TextUtils.isEmpty(fids)) {
			baseRequest.addParam("haveFile", "true");
			baseRequest.addParam("fileIds", fids);
			baseRequest.addParam("attachmentNUm", String.valueOf(itemList.size()));
			Log.d("Checkworkrecord", "相片上传测试——————:" + fids + "----"+String.valueOf(itemList.size()));
		}else{
			baseRequest.addParam("haveFile", "false");
		}
		
		baseRequest.addParam("content", editext.getText().toString());
		baseRequest.addParam("position", String.valueOf(position.getText()));
		// The coordinates come from whichever set them last, the location fix or the place picker;
		// they are null if neither has run.
		baseRequest.addParam("lat", latitude);
		baseRequest.addParam("lng", longitude);
		// code is the value the relation picker returned together with name.
		baseRequest.addParam("arrangeId", code);

		baseRequest.send();

	}

	private void revImage() {
		// Copies photoPath into a local so a later capture that changes the field does not change
		// which file this task compresses.
		final String path = photoPath;
		mResBimpExecutor.execute(new Runnable() {

			public void run() {

				try {
					// If compression throws, the exception is only printed and that photo is not
					// added.
					Bimp.compressImage7(360, 480, 51200, path);
					Message msg = new Message();
					msg.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("path", path);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected static final int TAKE_PICTURE = 0;
	private ArrayList<FileItem> itemList;
	String photoPath;

	@OnActivityResult(TAKE_PICTURE)
	void takePicture(int res, Intent data) {
		Log.d("758758768", "测试" + res + "++++++++" + data);
		if (res == Activity.RESULT_OK) {
			revImage();
		}
	}

	/*
	 * delete files
	 */
	private void deleteFiles() {
		try {
			// Deletes only the files directly inside the cache directory, and ignores any failure.
			File dirFile = new File(photoDir);
			if (dirFile.exists() && dirFile.isDirectory()) {
				File[] files = dirFile.listFiles();
				if (files != null && files.length >= 1) {
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mLocationClient) {
			mLocationClient.onDestroy();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Bimp.drr is static, so clearing it keeps this visit's photos out of the next visit's
		// count.
		Bimp.drr.clear();
		deleteFiles();

	}

	/**
	 * Cache directory on external storage where the camera writes each photo.
	 */
	String photoDir = Environment.getExternalStorageDirectory()
			+ "/bravivia/checkwork/photoCache/";
	/**
	 * fids is cleared before each upload and then appended to, so it holds only the ids of the
	 * latest upload.
	 */
	private String fids = "";

	/**
	 * 上传照片
	 */
	private void requestPhoto() {
		// Resets fids and takes a snapshot of the attachments before the upload; addOut later
		// reads itemList for attachmentNUm.
		fids = "";
		itemList = new ArrayList<FileItem>();
		itemList.addAll(attachBottomView.getAllAttchments());
		Log.d("Checkworkrecord",
				"requestPhoto path length:" + itemList.size());
		Log.d("Checkworkrecord",
				"相片路径:" + attachBottomView.getAllAttchments());
		mHttpFileUpload = new HttpFileUpload()
				.setParam(itemList,
						"/attendance/phone/attend/uploadPhoto",
						new BaseResopnseData.OnFileResponseListener() {

							@Override
							public void onResponseError(String errMsg, String errCode) {
								Log.d("Checkworkrecord", "失败:" + errMsg
										+ "errorCode" + errCode);
								Toast.makeText(AddOutWorkActivity.this,
										"上传照片失败，请稍后重试", Toast.LENGTH_LONG)
										.show();
								// An upload failure dismisses the progress dialog and re-enables
								// submit, so the user can retry.
								progressDialog.dismiss();
								mRightButton.setClickable(true);
							}

							@Override
							public void onReponseComplete(String result) {
								if (result != null && result instanceof String) {
									try {
										JSONObject json = new JSONObject(result);
										Log.d("Checkworkrecord",
												"requestPhoto path length:"
														+ json);
										boolean success = json.optBoolean(
												"succeed", false);
										// A reply where succeed is false or missing counts as a
										// failure and shows errMsg.
										if (!success) {
											Toast.makeText(
													AddOutWorkActivity.this,
													"签到失败，原因："
															+ json.optString("errMsg"),
													Toast.LENGTH_LONG).show();
											progressDialog.dismiss();
											mRightButton.setClickable(true);
											return;
										}
										JSONArray fileList = json
												.optJSONArray("fileList");
										if (fileList != null) {
											// Each file id is added with a trailing comma; for
											// example, ids 7 and 9 give "7,9,".
											for (int i = 0; i < fileList
													.length(); i++) {
												JSONObject obj = fileList
														.optJSONObject(i);
												String id = obj
														.optString("fileid");
												Log.d("Checkworkrecord", "相片id:"
														+ id);
												if (i <= fileList.length() - 1) {
													fids = fids + id + ",";
												} else {
													fids = id;
												}
											}
											Log.d("Checkworkrecord",
													"requestPhoto path fafasfasf:"
															+ fids);
											progressDialog.dismiss();
											// The check-in request goes out only after the ids are
											// collected.
											addOut();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										progressDialog.dismiss();
										mRightButton.setClickable(true);
									}
								}
							}

							@Override
							public void onProgress(float percent, int totalByte,
									String currentFullPath) {

								Log.d("Checkworkrecord", "progress:" + percent);
							}

							@Override
							public void onPreExecute() {
								// Shown when the upload starts; the error, failure and success
								// paths above dismiss it.
								progressDialog.show();
								progressDialog.setMessage("正在上传照片...");
							}

							@Override
							public void onNoneData() {

							}

							@Override
							public void onFileReponseFile(List<String> filePaths) {

							}

							@Override
							public void onAFileUploadResult(String result) {

							}
						}).isContinuous(true);
		// Sends the last geocoded address with the upload; it is null before any fix.
		mHttpFileUpload.addParam("location", locationSite);
		mHttpFileUpload.execute();
	}

	@Subscribe
	public void onEventMainThread(View v) {
		Intent intent = null;
		File mPhotoDir = null;
		File photoFile = null;
		Uri saveUri = null;
		switch (v.getId()) {
		case R.id.firstPngView:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mPhotoDir = new File(photoDir);
			if (!mPhotoDir.exists()) {
				mPhotoDir.mkdirs();
			}
			// photoPath stays in the field so revImage can find the file after the camera returns.
			photoPath = photoDir + getPhotoFileName();
			photoFile = new File(photoPath);
			// The camera writes to the URI that FileProvider7 returns for photoFile.
			saveUri = FileProvider7.getUriForFile(this, photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
			// Uses the shared request code 100, so the result reaches takePicture through
			// onActivityResult's last branch.
			startActivityForResult(intent, 100);
			break;
		}

	}

	/**
	 * The quoted IMG is literal, so names follow IMG_yyyyMMdd_HHmmss_SSS.jpg; the milliseconds
	 * keep two captures in the same second apart.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss_SSS");
		return dateFormat.format(date) + ".jpg";
	}

}
