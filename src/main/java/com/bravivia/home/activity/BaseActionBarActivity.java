/*
 * Base for screens that use a custom title bar instead of the support action bar. Every layout is
 * inflated into the contentLayout of a shared parent view, and that parent becomes the activity's
 * content. onCreate registers the activity with MainApplication, runs the onCreateChild hook,
 * binds the left, right and title views, and routes left and right clicks to the overridable
 * leftBtnClick and rightBtnClick. The class also hides the soft keyboard on drags, plays slide
 * animations on starting another activity and on finish, unregisters the activity and clears Bimp
 * on finish, and offers a forced-logout dialog.
 */
package com.bravivia.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.utils.RunningStatisticsTask;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.TextSrcView;

public abstract class BaseActionBarActivity extends AppCompatActivity {


    private static String TAG = "BaseActionBarActivity";
    /**
     * The three title views are looked up only in onCreate, so the setters below need
     * super.onCreate to have run first.
     */
    public Button mLeftButton;
    public TextSrcView mRightButton;
    public TextView mTitleButton;
    public View parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().addActivity(this);

        onCreateChild();

        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        // onCreateChild runs before this check and may already have built parent through
        // setContentView. The null check here and in setPreContentView keeps a single parent, so
        // the buttons found are the ones actually displayed.
        if(parent==null) {
            parent = getLayoutInflater().inflate(R.layout.view_base_custom, null);
        }
        mLeftButton  = (Button)parent.findViewById(R.id.leftButton);
        mRightButton = (TextSrcView) parent.findViewById(R.id.rightButton);
        mTitleButton = (TextView) parent.findViewById(R.id.titleButton);

        mLeftButton.setOnClickListener(onCustomClickListener);
        mRightButton.setOnClickListener(onCustomClickListener);
        mTitleButton.setOnClickListener(onCustomClickListener);
    }

    /**
     * 标准View重写后，所有View都是装进parent中，接着把parent加入Activity中。
     * @param layoutResID
     */
    public void setContentView(int layoutResID) {
        //标准View，所有View布局都被放到parent中。所以此处的View，可以用 getParent.findViewById去获得。
        setPreContentView(layoutResID);
        // super receives parent rather than the layout, so the layout sits below the title bar
        // inside contentLayout.
        super.setContentView(parent);
    }

    public void setPreContentView(int layoutResID){
        if(parent==null) {
            parent = getLayoutInflater().inflate(R.layout.view_base_custom, null);
        }
        // Inflating with the LinearLayout as root attaches the layout to it. Calling this again
        // stacks another layout after the first.
        LinearLayout layout = (LinearLayout) parent.findViewById(R.id.contentLayout);
        getLayoutInflater().inflate(layoutResID,layout);

    }


    public void setLeftBtnText(CharSequence text) {
        mLeftButton.setText(text);
    }

    public void setRightbtnClickbale(boolean can){
        mRightButton.setClickable(can);
    }

    public void setRightBtnText(CharSequence text) {
        // A right button hidden in the base layout becomes visible once it is given text. isShown
        // also returns false when an ancestor is hidden, in which case setVisibility is simply
        // repeated.
        if(!mRightButton.isShown()) {
            mRightButton.setVisibility(View.VISIBLE);
        }
        mRightButton.setText(text);
    }

    public void setRightBtnSrc(Drawable drawable) {

        if(!mRightButton.isShown()) {
            mRightButton.setVisibility(View.VISIBLE);
        }
        mRightButton.setSrc(drawable);
    }

    public void setRightima(){
        if(!mRightButton.isShown()) {
            mRightButton.setVisibility(View.VISIBLE);
        }
        mRightButton.setSrc(R.drawable.add_ico);

    }

    public void setTitleBtnText(CharSequence text) {
        mTitleButton.setText(text);
    }

    /**
     * Default back behaviour. Subclasses override this and rightBtnClick, which does nothing here.
     */
    public void leftBtnClick(View v) {
        finish();
    }

    public void rightBtnClick(View v) {
    }

    public void setRightBtnColor(int v){
        mRightButton.setTextColor(v);
    }
    public TextSrcView getRightButton(){
        return mRightButton;
    }
    public TextView getTitleButton(){
        return mTitleButton;
    }

    public Button getLeftButton(){
        return mLeftButton;
    }
    View.OnClickListener onCustomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Title clicks reach this listener but match no case, so they are ignored.
            switch (v.getId()){
                case R.id.leftButton:
                    leftBtnClick(v);
                break;
                case R.id.rightButton:
                    rightBtnClick(v);
                    break;
            }
        }
    };


    // 1.当界面竖向滚动时，隐藏软键盘。 2/滑动事件分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_MOVE the keyboard is hidden before the event reaches any view. activityMove
        // then sees every event, and onTouchEvent runs only when no view in the window consumed
        // it.
        if(ev.getAction() ==MotionEvent.ACTION_MOVE){
            activityYMove();//1.当界面竖向滚动时，隐藏软键盘。
        }

        activityMove(ev);//滑动事件分发

        if (getWindow().superDispatchTouchEvent(ev))
           return true;

        return onTouchEvent(ev);
    }


    /**
     * 滑动事件分发
     */
    protected void activityMove(MotionEvent ev) {}

    /**
     * 2.当界面竖向滚动时，隐藏软键盘。
     */
    protected void activityYMove(){
        Util.hiddenSoftBorad(this);
    }




    /******************************生命周期****************************************/
    /*********************************************************************************/
    @Override
    public void finish() {
        // The activity is unregistered before super.finish. Bimp.clearMap is a static call, so
        // every finish clears that map for the whole app.
        MainApplication.getInstance().removeActivity(this);
        Bimp.clearMap();//释放Bimp中BitMap
        super.finish();
        // The exit animation is set right after super.finish, because overridePendingTransition
        // applies to the transition just requested.
        overridePendingTransition(R.anim.my_slide_in_left,R.anim.my_slide_out_right);//出栈
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.my_slide_in_right,R.anim.my_slide_out_left);//进栈
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.my_slide_in_right,R.anim.my_slide_out_left);//进栈
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Statistics are submitted before super.onStart on every start, including returns from
        // other screens.
        RunningStatisticsTask.submit(this);
        super.onStart();
    }

    protected Toolbar onCreateToolbar() {
        return null;
    }

    protected void onCreateChild(){}

    /**
     * 显示下线提示。
     */
    public void showLogoutAlert(){
        // The dialog is not cancelable, so the user must pick a button. "重新登录" calls initRongIM on
        // the MainActivityNeo instance, and "我知道了" calls outLogin on the application.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("侎佾下线提示");
        builder.setMessage("您的账号在其他设备上登录！\n您已被迫下线！\n如非本人操作，请及时更改密码！");
        builder.setCancelable(false);
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MainActivityNeo.getInstance().initRongIM();
            }
        });

        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MainApplication.getInstance().outLogin();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
