/*
 * Base activity that hides the support action bar and wraps each screen's layout in a shared
 * header layout. In onCreate it registers with MainApplication, inflates the header, and asks the
 * subclass's abstract show methods which of the left, title and right buttons to show and with
 * what text. Clicks go to the matching abstract handler. setContentView places the given layout
 * inside the header's contentLayout, and every move touch calls activityYMove.
 */
package com.bravivia.home.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class OldActionBarActivity extends AppCompatActivity {

	public abstract String showRightButtonStr();
	public abstract Boolean showRightButton();//右button 提交
	public abstract String showBackButtonStr();
	public abstract Boolean showBackButton();//左button
	public abstract String showTitleButtonStr();
	public abstract Boolean showTitleButton();//title button
	public abstract Boolean showHeadView();//head view是否显示
	public abstract void rightButtonClick(View view);
	public abstract void backButtonClick(View view);
	public abstract void titleButtonClick(View view);
	Toolbar mToolbar;
	ActionBar actionBar;

	String showBackStr = null;
	Boolean isShowBackButton = false;

    public View headView;
	Button rightButton;
	Button backButton;
	TextView titleButton;
	public LayoutInflater inflater;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        MainApplication.getInstance().addActivity(this);

        actionBar = this.getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }
        // Inflated here only if not yet made, since setPreContentView may already have created it.
        if (headView == null)
            headView = getLayoutInflater().inflate(R.layout.normal_action_head, null);
        backShow();
	}

	@Override
	public void setContentView(int layoutResID) {
        // The layout goes into contentLayout first, and then the whole header view becomes the
        // content.
        setPreContentView(layoutResID);
        super.setContentView(headView);
	}

	public void setPreContentView(int layoutResID) {
        if (headView == null)
            headView = getLayoutInflater().inflate(R.layout.normal_action_head, null);
        LinearLayout layout = (LinearLayout) headView.findViewById(R.id.contentLayout);
        getLayoutInflater().inflate(layoutResID, layout);
    }

    private void backShow(){
    	
    	// When showHeadView returns null or false, no buttons are set up and the three getters
    	// below return null.
    	if(this.showHeadView() != null && this.showHeadView()){
            headView.setVisibility(View.VISIBLE);
		// A button is shown when its string is non-null or its flag is true. The back button keeps
		// its layout text when its string is null.
		if(this.showBackButtonStr() != null || this.showBackButton()){
			showBackStr = this.showBackButtonStr();
			backButton = (Button) headView.findViewById(R.id.leftButton);
			backButton.setVisibility(View.VISIBLE);
			if(showBackStr != null)
				backButton.setText(showBackStr);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backButtonClick(v);
				}
			});
		}
		
		if(this.showTitleButtonStr() != null || this.showTitleButton()){
			titleButton = (TextView) headView.findViewById(R.id.titleButton);
			titleButton.setVisibility(View.VISIBLE);
			// With no title string, "bravivia" is shown as the title.
			titleButton.setText(this.showTitleButtonStr() != null ? this.showTitleButtonStr() : "bravivia");
			titleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					titleButtonClick(v);
				}
			});
		}
        if (this.showRightButtonStr() != null || this.showRightButton()){
			rightButton = (Button) headView.findViewById(R.id.rightButton);
			rightButton.setVisibility(View.VISIBLE);
			// The right button falls back to "提交" when no string is given.
			rightButton.setText(this.showRightButtonStr() != null ? this.showRightButtonStr() : "提交");
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightButtonClick(v);
				}
			});
		}
    	}
    }

	public void setRightButtonClickable(Boolean clickable){
		// Does nothing if the right button was never shown.
		if(rightButton != null){
			rightButton.setClickable(clickable);
		}
	}

    public View getCenterButton(){
    	return titleButton;
    }
    
    public View getRightButton(){
    	return rightButton;
    }
    
    public View getLeftButton(){
    	return backButton;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_MOVE calls activityYMove, and then the event is dispatched as normal.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            activityYMove();
        }
        return super.dispatchTouchEvent(ev);
    }

    /*
     *手指在界面上移动时调用
     */
    protected void activityYMove(){
        
    }
}
