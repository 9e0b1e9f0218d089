/*
 * Base activity that the other screens in this package extend. It registers and unregisters itself
 * with MainApplication over its lifetime, builds a custom action bar title whose back button and
 * hardware back key both route to the overridable back(), and offers helpers for toasts, alerts, a
 * shared progress dialog, network checks and the soft keyboard. It also builds pressed-state icons
 * by recoloring a drawable's pixels, and loads a drawable by resource name or URL on a worker
 * thread while the caller waits. Subclasses must call an initTitle variant before touching the
 * title fields or calling setActionTitle, adjustTitle or setTitle, since those fields stay null
 * until then.
 */
package com.bravivia.home.rongim.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.file.preview.LogUtils;
import com.bravivia.home.utils.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BaseActivity extends ActionBarActivity{
    
    protected boolean isShowToast = false;
    
    protected final int Notification_ID_BASE = 29;
    protected final static int TOAST_SHORT = 0;
    protected final static int TOAST_LONG = 1;
    
    protected ProgressDialog progDialog = null;
    protected Handler mHandler = null;
    
    protected RelativeLayout titleView;
    
    public LinearLayout btnBack;
    public ImageView imgBack;
    public TextView txtBack;
    
    public LinearLayout lltTitle;
    public TextView txtTitle;
    
    public View leftPlaceView;
    
    public LinearLayout btnRight;
    public ImageView imgRight;
    public TextView txtRight;
    
    public LinearLayout btnMore;
    public ImageView imgMore;
    public TextView txtMore;
    
    protected ActionBar bar;
    
    

    
    /**
     * 设置用于消息处理的Handler
     * @param handler
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with removal in onDestroy, so MainApplication only ever
        // holds activities that have not been destroyed.
        MainApplication.getInstance().addActivity(this);
        LogUtils.showI("add activity - " + this.getClass().getName());
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().removeActivity(this);
        LogUtils.showI("remove activity - " + this.getClass().getName());
    }

    /**
     * 获取编辑框内的文本
     */
    protected String getText(EditText et) {
        // Both getText overloads trim, so input made only of spaces comes back as an empty string.
        return et.getText().toString().trim();
    }
    
    /**
     * 获取文本控件内的文本
     */
    protected String getText(TextView txtView) {
        return txtView.getText().toString().trim();
    }

    /**
     * 获取系统状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // The height is looked up by name among the platform's own dimension resources; if none is
        // found the identifier is 0 and the method returns 0 instead of failing.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取系统导航栏高度
     */
    protected int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier(
                "navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    protected int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 设置Actionbar标题
     * @param title
     */
    public void setActionTitle(String title) {
        this.txtTitle.setText(title);
    }
    
    protected void initTitle(String title, boolean showBravivia) {
        // The title text starts hidden in initTitle(boolean), so it is made visible again here
        // once the text is set.
        initTitle(showBravivia);
        setActionTitle(title);
        txtTitle.setVisibility(View.VISIBLE);
    }
    
    protected void initTitle(String title) {
        initTitle();
        setActionTitle(title);
        txtTitle.setVisibility(View.VISIBLE);
    }
    
    protected void initTitle() {
        initTitle(true);
    }
    
    protected void initBar() {
        // Runs its setup only once per activity, so calling initTitle again reuses the same bar
        // and only swaps its custom view.
        if (bar == null) {
            bar = getSupportActionBar();
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
        }
    }
    
    /**
     * 初始化Actionbar
     */
    protected void initTitle(boolean showBravivia) {
        
        initBar();

        // Every call inflates a new title layout and rebinds all the title fields to it, so
        // references taken from an earlier call point at views that are no longer shown.
        View actionbarContent = inflateView(R.layout.actionbar_title);
        
        titleView = (RelativeLayout)actionbarContent.findViewById(R.id.title_view);
        
        btnBack = (LinearLayout)actionbarContent.findViewById(R.id.llt_btn_back);
        imgBack = (ImageView)actionbarContent.findViewById(R.id.img_btn_back);
        txtBack = (TextView)actionbarContent.findViewById(R.id.txt_btn_back);
        
        lltTitle = (LinearLayout)actionbarContent.findViewById(R.id.llt_title);
        txtTitle = (TextView)actionbarContent.findViewById(R.id.txt_title);
        
        leftPlaceView = actionbarContent.findViewById(R.id.view_left_place);
        
        btnRight = (LinearLayout)actionbarContent.findViewById(R.id.llt_btn_rt);
        imgRight = (ImageView)actionbarContent.findViewById(R.id.img_btn_rt);
        txtRight = (TextView)actionbarContent.findViewById(R.id.txt_btn_rt);
        
        btnMore = (LinearLayout)actionbarContent.findViewById(R.id.llt_btn_mo);
        imgMore = (ImageView)actionbarContent.findViewById(R.id.img_btn_mo);
        txtMore = (TextView)actionbarContent.findViewById(R.id.txt_btn_mo);
        
        // Kept hidden until a caller sets the text or adjustTitle has sized the left spacer, so
        // the title does not show off-centre first.
        txtTitle.setVisibility(View.GONE);
        
        // 设置返回按钮图标
        imgBack.setImageDrawable(getStateBg(getResources()
                .getDrawable(R.drawable.back_ico)));
        
        // Custom view display was enabled in initBar, which is what lets this inflated layout
        // replace the default title.
        bar.setCustomView(actionbarContent);
        
        btnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                back();
                
            }
        });
        
        
    }
    
    protected void adjustTitle() {
        try {
            if (bar.isShowing()) {
                // Posted to the title view so it runs after the view is attached and measured.
                titleView.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        
                        // Re-posts itself until the title view has a width, so the layout pass
                        // can run in between.
                        if (titleView.getWidth() == 0) {
                            titleView.post(this);
                            return;
                        }
                        
                        int titleWidth = titleView.getWidth();
                        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                        // The spacer takes the width the title view does not cover; for example a
                        // 1080 px screen and a 900 px title view give a 180 px spacer.
                        int offset = screenWidth - titleWidth;
                        
                        LogUtils.showI("adjustTitle()");
                        LogUtils.showI("titleWidth=" + titleWidth);
                        LogUtils.showI("screenWidth=" + screenWidth);
                        LogUtils.showI("offset=" + offset);
                        
                        showPlaceView(leftPlaceView, offset);
                        txtTitle.setVisibility(View.VISIBLE);
                    }
                });
            }
        }catch (Exception e) {
            
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to back(), so a subclass that overrides back()
        // changes both this key and the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    protected void back() {
        finish();
    }
    
    
    
    private void showPlaceView(View v, int placeWidth) {
        // Uses LinearLayout parameters, so the spacer's parent in the title layout must be a
        // LinearLayout for the width to apply.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(placeWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(lp);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 获取view
     * @param layout
     */
    public View inflateView(int layout) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layout, null);
        return v;
    }

    /**
     * 显示提示信息
     * @param info
     * @param duration
     */
    public void showToast(String info, int duration) {
        // Null or empty text shows nothing, and failures inside the toast helper are only printed.
        if (isNotNil(info)) {
            try {
                Util.showToast(info, duration, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示提示信息
     * @param info
     */
    public void showToast(String info) {
        showToast(info, TOAST_SHORT);
    }



    /**
     * 跳转到新的Activity
     * @param self
     * @param destination
     * @param bundle
     */
    public void callActivity(Activity self, Class<?> destination, Bundle bundle) {
        Intent intent = new Intent(self, destination);
        // A null bundle becomes an empty one so putExtras always gets a bundle; the intent is
        // built from self but started from this activity.
        if (bundle == null) {
            bundle = new Bundle();
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * 显示提示框
     * 
     * @param title
     * @param msgStr
     */
    public void showAlert(String title, String msgStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msgStr);
        // Not cancelable, so the dialog closes only through its single button.
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    
    public void showAlert(String title, String msgStr,String btnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msgStr);
        builder.setCancelable(false);
        builder.setPositiveButton(btnText,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 字符串不为空
     * 
     * @param str 
     */
    protected boolean isNotNil(String str) {
        return str != null && !"".equals(str);
    }
    
    /**
     * 字符串数组中的每个字符串都不为空
     * 
     * @param strs 
     */
    protected boolean isNotNil(String[] strs) {
        // Returns false at the first null or empty entry; an array with no entries passes and
        // returns true.
        boolean res = false;
        for (String str : strs) {
            if (str == null || "".equals(str)) {
                return res;
            }
        }
        res = true;
        return res;
    }

    /**
     * 显示进度框
     * 
     * @param title
     * @param msg
     */
    protected void showProgressDialog(String title, String msg) {

        // One dialog is reused for every call; since the title is only set when non-empty, a title
        // from an earlier call stays if a later call passes none.
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }

        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        if (isNotNil(title)) {
            progDialog.setTitle(title);
        }
        progDialog.setMessage(msg);

        progDialog.show();
    }

    /**
     * 取消进度框
     */
    protected void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }
    
    public void setTitle(String title) {
        setActionTitle(title);
    }

    /**
     * 判断是否已连接网络，未连接时给出提示
     */
    protected boolean isOnline() {
        boolean _isOnline = false;
        ConnectivityManager con = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a Wi-Fi or mobile network type gets null for it, counted as offline.
        NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
         
        // Online means Wi-Fi or mobile is connected or still connecting; otherwise a toast is
        // shown and false is returned.
        if (wifi | internet) {  
            _isOnline = true;
        } else {
            showToast("未连接到网络，请检查网络连接");
        }
        return _isOnline;
    }
    
    private Drawable getDrawablePressed(Drawable d) {
        
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        
        Bitmap.Config config;
        // Translucent drawables need an alpha channel, so ARGB_8888 is used; fully opaque ones can
        // be drawn into the smaller RGB_565 bitmap.
        if (d.getOpacity() != PixelFormat.OPAQUE) {
            config = Bitmap.Config.ARGB_8888;
        }else {
            config = Bitmap.Config.RGB_565;
        }
        
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        
        int cOrg = getResources().getColor(R.color.bravivia_text_blue);
        int cDest = getResources().getColor(R.color.neo_bravivia_blue);
        int rDiff, gDiff, bDiff;
        
        // Per-channel differences between the two theme colors; each pixel is shifted by them so
        // the first color maps onto the second.
        rDiff = Color.red(cOrg) - Color.red(cDest);
        gDiff = Color.green(cOrg) - Color.green(cDest);
        bDiff = Color.blue(cOrg) - Color.blue(cDest);
        
        int[] colors = new int[w * h];
        
        int k = 0;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int cPixel = bitmap.getPixel(j, i);
                int r = Color.red(cPixel);
                int g = Color.green(cPixel);
                int b = Color.blue(cPixel);
                int a = Color.alpha(cPixel);
                // Channels at 0 are left alone, so black or empty areas keep their value; for
                // example with a red difference of 40, a pixel red of 100 becomes 60 while a red
                // of 0 stays 0.
                if (r > 0) r -= rDiff;
                if (g > 0) g -= gDiff;
                if (b > 0) b -= bDiff;
                cPixel = Color.argb(a, r, g, b);
                colors[k++] = cPixel;
            }
        }
        
        // Rebuilt as ARGB_8888 so the alpha read from each pixel is kept whichever config was used
        // for drawing.
        bitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        
        return new BitmapDrawable(BaseActivity.this.getResources(), bitmap);
    }

    public StateListDrawable getStateBg(Drawable d) {
        StateListDrawable sld = new StateListDrawable();
        
        // A state list uses the first entry whose states match, so pressed must come before
        // enabled; the empty set last is the fallback for any other state.
        sld.addState(new int[] {android.R.attr.state_pressed},
                getDrawablePressed(d));
        sld.addState(new int[] {android.R.attr.state_enabled},
                d);
        sld.addState(new int[] {},
                d);
        return sld;
    }
    
    /**
     * 获取drawable
     * 
     * @param res 资源引用，可以是资源名或者图片的url
     * @return 图片的drawable
     */
    public Drawable getDrawable(final String res) {
        LogUtils.showI("开始获取资源-" + res);
        // The map holds the worker's done flag: 1 while loading, 0 once the worker has finished,
        // whether it succeeded or not.
        final ConcurrentHashMap<String, Integer> loadMap = new ConcurrentHashMap<String, Integer>();
        loadMap.put("load", 1);
        final List<Drawable> drawables = new ArrayList<Drawable>();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    LogUtils.showI("尝试从apk资源包获取");
                    // First tries res as a drawable resource name resolved through IDHelper; any
                    // exception there makes the worker treat res as a URL instead.
                    drawables.add(getResources().getDrawable(
                            IDHelper.getDrawable(BaseActivity.this, res)));
                    LogUtils.showI("从apk资源包获取成功");
                } catch (Exception e2) {
                    e2.printStackTrace();
                    try {
                        LogUtils.showI("尝试从服务器获取");
                        InputStream is = new URL(res).openStream();
                        drawables.add(Drawable.createFromResourceStream(
                                getResources(), null, is, null));
                        is.close();
                        LogUtils.showI("从服务器获取成功");
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                // Cleared after both branches, so a failed load still releases the waiting caller.
                loadMap.put("load", 0);
            }
        }).start();

        // Spins until the worker clears the flag. The concurrent map makes the cleared flag, and
        // the drawable the worker added before it, visible to this thread.
        while (loadMap.get("load") == 1) {}
        Drawable d = null;
        // An empty list means both the resource lookup and the URL download failed, so the
        // R.drawable.a resource is returned instead.
        if (drawables.size() > 0) {
            d = drawables.get(0);
        } else {
            LogUtils.showI("获取资源" + res + "失败");
            d = getResources().getDrawable(R.drawable.a);
        }
        return d;
    }
    
    /**
     * 显示或隐藏键盘
     * 
     * @param show true：显示 false:隐藏
     * @param editText：操作的输入框
     */
    protected void showSoftInput(EditText editText, boolean show) {
        // Showing needs the target field; hiding uses the field's window token, so the field
        // should be attached to a window.
        if (show) {

            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    
    /**
     * 隐藏键盘
     * 
     * @param show true 时以标志值 2 隐藏，false 时以 0 隐藏
     */
    protected void showSoftInput(boolean show) {
        
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if(imm != null ){
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), show ? InputMethodManager.SHOW_FORCED : 0);
        }
        
    }
    
    /**
     * 设置控件的宽度
     * 
     * @param w 控件
     * @param width 设置的值
     */
    protected void setLayoutWidth(View w, int width) {
        // Only FrameLayout, RelativeLayout and LinearLayout parents are handled; under any other
        // parent the width is left unchanged. The cast assumes the view's parameters match its
        // parent's type.
        if (w.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) w
                    .getLayoutParams();
            lp.width = width;
            w.setLayoutParams(lp);
            w.requestLayout();
        } else  if (w.getParent() instanceof RelativeLayout) {
            
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) w
                    .getLayoutParams();
            lp.width = width;
            w.setLayoutParams(lp);
            w.requestLayout();
        } else if (w.getParent() instanceof LinearLayout) {
            
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) w
                    .getLayoutParams();
            lp.width = width;
            w.setLayoutParams(lp);
            w.requestLayout();
        }
    }

}
