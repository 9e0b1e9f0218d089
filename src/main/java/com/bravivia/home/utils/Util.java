/*
 * Static helpers used across the app: toasts and dialogs, density conversion, the keyboard,
 * network, phone and email checks, pinyin of names, formatting and parsing of server times, head
 * pictures from the root host, file items, folder sizes and deletion, and the logged-in user's
 * rights from the local database. The time helpers share parseTime. The head-picture helpers call
 * one another down to the image loader. The right checks share auth, which finds the rights by the
 * last login's user code.
 */
package com.bravivia.home.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.activity.UserPersonDetailActivity;
import com.bravivia.home.db.Auth;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.FileItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: feedback, screen sizes, text, dates, head images and files.
 */
public class Util {

	/** Whether the logged-in user administers the company; set by the admin check. */
	public static boolean isAdmin = false;

	/**
	 * Lower-case endings without dots; isPicture normalises an ending before comparing it.
	 */
	public static final String[] pngExts = {"png", "jpg", "jpeg", "gif", "bmp"};

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String message, int duration, Context context) {
		// A duration of 3500 ms or more gives the long toast and anything shorter the short one,
		// since only those two lengths exist.
		Toast.makeText(context, message, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** Builds a progress dialog; the caller shows it. */
	public static ProgressDialog showBaseProgressDialog(Context context, String message, String title,
			boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static AlertDialog showBaseDialog(Context context, String title, String message, String ok,
			DialogInterface.OnClickListener okListener, String cancel, DialogInterface.OnClickListener cancelListener) {
		// show() is called here, unlike the progress dialog above, so the returned dialog is
		// already on screen.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).show();
	}

	public static int dip2px(Context context, float dip) {
		// Adds 0.5 before truncating, to round to the nearest pixel: 10 dip at density 1.5 gives
		// 15, and 3 dip at 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(int id, Context context) {
		return context.getResources().getDrawable(id);
	}

	public static void hiddenSoftBorad(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void toggleSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, or no active network, counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isPhone(String text) {
		// A whole-string match: exactly 11 digits starting with 1, e.g. 13800000000. Spaces,
		// dashes or a country prefix make it fail.
		return text != null && text.matches("1\\d{10}");
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** The whole pinyin of a name, lower case without tones; other characters stay. */
	public static String getPingYin(String text) {
		return pinyin(text, false);
	}

	/** The first letters of each character's pinyin. */
	public static String getPingYinFirst(String text) {
		return pinyin(text, true);
	}

	private static String pinyin(String text, boolean firstOnly) {
		if (text == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] all = null;
			try {
				all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// not a Chinese character
			}
			// Only a character's first reading is used. Other characters are kept but lower-cased,
			// so "Li明" gives "liming" in full and "lim" as first letters.
			if (all != null && all.length > 0) {
				sb.append(firstOnly ? all[0].substring(0, 1) : all[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	public static String formatTime(String pattern, long millis) {
		// A new formatter on every call, because SimpleDateFormat must not be shared between
		// threads; times are shown in the device's time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	public static String getYearTime(long millis) {
		return formatTime("yyyy-MM-dd", millis);
	}

	public static String getnormalTime(long millis) {
		return formatTime("yyyy-MM-dd HH:mm", millis);
	}

	public static String getMonthTime(long millis) {
		return formatTime("yyyy-MM", millis);
	}

	/**
	 * A server time (milliseconds, or "yyyy-MM-dd HH:mm:ss") as a date, with the time of day when
	 * withTime is set.
	 */
	public static String dealTime(String time, boolean withTime) {
		long millis = parseTime(time);
		// Input that cannot be read comes back unchanged, and null comes back as empty text.
		if (millis < 0) {
			return time == null ? "" : time;
		}
		return withTime ? getnormalTime(millis) : getYearTime(millis);
	}

	/** A server time as "MM-dd HH:mm". */
	public static String dealTimeWithMin(String time) {
		long millis = parseTime(time);
		return millis < 0 ? (time == null ? "" : time) : formatTime("MM-dd HH:mm", millis);
	}

	private static long parseTime(String time) {
		// The text "null" from the server counts as no time, the same as empty.
		if (TextUtils.isEmpty(time) || "null".equals(time)) {
			return -1;
		}
		// A value of digits only is taken as epoch milliseconds; a value in seconds would be read
		// as a time shortly after 1970.
		if (time.matches("\\d+")) {
			return Long.parseLong(time);
		}
		// Tried from the most detailed pattern to the least. parse needs only a leading match, so
		// text with extra characters after a date still parses by the first pattern that fits its
		// start.
		for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
			} catch (ParseException e) {
				// try the next form
			}
		}
		return -1;
	}

	/** Shows a user's head picture; a click opens that person's details. */
	public static void setHeadImage(final Context context, final String userCode, ImageView view) {
		setHeadImageWithOutClick(context, userCode, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPersonDetail(context, userCode);
			}
		});
	}

	/** Opens the details of the person with this user code. */
	public static void showPersonDetail(Context context, String userCode) {
		Intent intent = new Intent(context, UserPersonDetailActivity.class);
		intent.putExtra("userCode", userCode);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity needs NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The same, for callers that name the picture's size; the view's own size decides it here. */
	public static void setHeadImage(Context context, String userCode, ImageView view, int size) {
		setHeadImage(context, userCode, view);
	}

	public static void setHeadImageWithOutClick(Context context, String userCode, ImageView view) {
		// The picture is fetched by user code from the root host's head-picture address, so every
		// view of a user asks for the same URL.
		setAvatarImage(context, BasicHttpRequest.getRootHost() + "/home/pc/personcenter/showhead?usercode=" + userCode, view);
	}

	public static void setAvatarImage(Context context, String url, ImageView view) {
		// Without an initialised loader nothing is loaded, and the view keeps whatever it showed
		// before.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, view);
		}
	}

	public static boolean isPicture(String ext) {
		// Case and dots are ignored, so ".JPG" and "jpg" both count as pictures.
		return ext != null && Arrays.asList(pngExts).contains(ext.toLowerCase(Locale.ROOT).replace(".", ""));
	}

	/** What follows a file name's last dot; "" when there is none. */
	public static String getExtension(String name) {
		// Only the last dot counts: "a.tar.gz" gives "gz", and "a." gives "".
		return name == null || !name.contains(".") ? "" : name.substring(name.lastIndexOf('.') + 1);
	}

	/** The icon of a file by its name's ending. */
	public static Drawable getFileIcoDrawable(Context context, String name) {
		return getDrawable(isPicture(getExtension(name)) ? R.drawable.photo_icon : R.drawable.accessory_file_ico_normal, context);
	}

	/** A local file to upload; null when there is no such file. */
	public static FileItem pathToFileItem(String path) {
		File file = new File(path);
		// Folders and missing paths give null.
		if (!file.isFile()) {
			return null;
		}
		String name = file.getName();
		// No file id yet; only server attachments carry one.
		return new FileItem(path, name, getExtension(name), null);
	}

	/** An attachment on the server, shown from its URL. */
	public static FileItem urlToFileItem(String url, String ext, String title, String fileId) {
		// Appends the ending only when the title lacks it: title "report" with ext "pdf" gives
		// "report.pdf", while "report.pdf" stays as it is. A null title or ext leaves the title
		// unchanged.
		String name = title != null && ext != null && !title.endsWith("." + ext) ? title + "." + ext : title;
		return new FileItem(url, name, ext, fileId);
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes what a folder holds, and the folder itself when deleteThis is set. */
	public static void deleteFolderFile(File file, boolean deleteThis) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are always deleted, whatever deleteThis says; the flag only decides
					// the top folder. Depth-first order empties each folder before its own delete
					// runs.
					deleteFolderFile(child, true);
				}
			}
		}
		// A file that is already gone is not an error. A failed delete throws and stops the walk,
		// leaving the entries not yet visited.
		if (deleteThis && file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + file);
		}
	}

	public static long getFolderSize(File file) {
		if (!file.isDirectory()) {
			// A plain file gives its length; a missing path gives 0, since File.length returns 0
			// for it.
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	public static String FormetFileSize(long size) {
		// Always two decimals: 512 gives "512B", 1536 gives "1.50KB" and 1048576 gives "1.00MB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/** Copies an asset into dir/name. */
	public static void copy(Context context, String asset, String dir, String name) {
		try {
			// Creates the folder and any missing parents; a folder that already exists is fine.
			new File(dir).mkdirs();
			InputStream in = context.getAssets().open(asset);
			OutputStream out = new FileOutputStream(new File(dir, name));
			byte[] buffer = new byte[8192];
			// Copies in 8 KB pieces until read reports the end of the asset.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A discussion text as HTML: escaped, with line breaks kept. */
	public static String getDiscussHTML(String content) {
		// Escaping comes first, so tags typed by the user show as text while the added <br/> stays
		// markup.
		return content == null ? "" : Html.escapeHtml(content).replace("\n", "<br/>");
	}

	/** A label as a small rounded tag. */
	public static View getLabelView(Context context, String label) {
		TextView view = new TextView(context);
		view.setText(label);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(context.getResources().getColor(R.color.neo_bravivia_blue));
		int pad = dip2px(context, 4);
		// Twice as much padding left and right as top and bottom.
		view.setPadding(pad * 2, pad, pad * 2, pad);
		return view;
	}

	private static Auth auth() {
		Login login = MainApplication.getInstance().lastLogin();
		// Without a last login there is no auth, and every right check answers false.
		return login == null ? null : DbManager.getInstance().findAuthByUseCode(login.getUserCode());
	}

	/** Whether the user sees all customers: a CRM admin or one with the all-data right. */
	public static boolean checkCrmAuth() {
		Auth auth = auth();
		// Boolean.TRUE.equals counts a null flag as false; either right alone is enough.
		return auth != null && (Boolean.TRUE.equals(auth.isCrmAdmin()) || Boolean.TRUE.equals(auth.hasAll()));
	}

	/** Whether the user leads a team. */
	public static boolean checkCrmTeamAuth() {
		Auth auth = auth();
		return auth != null && Boolean.TRUE.equals(auth.isTeamChargeCharge());
	}
}
