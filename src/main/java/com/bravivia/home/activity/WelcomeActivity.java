package com.bravivia.home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.utils.Util;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Guide screen. When this version's guide has already been seen, it goes straight to login;
 * otherwise it pages through four guide images, each with login and register buttons.
 */
@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity{
	
	@ViewById
	ViewPager viewPager;
	
	@ViewById(R.id.indicator)
	CirclePageIndicator indicator;
	
	@ViewById(R.id.mwelcomeImageView)
	ImageView welcome;
	
	@Extra Boolean authPass;
	@Extra Boolean work;
	
	private List<Integer> mRootImage = new ArrayList<>();
	
	@Click(R.id.loginButton)
	void loginButtonClick(View v){
		Intent intent = new Intent(this,TestLoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	private Boolean checkAuth = false;
	
	@AfterInject
	void afterInject(){
		CookieSyncManager.createInstance(this);
		ACache aCache = ACache.get(WelcomeActivity.this);
		// The "shown" cache entry holds the version name the guide was last seen for. A newer
		// version name makes the guide show again.
		String showByte = aCache.getAsString("shown");

		// 当前版本已显示过引导页，直接进入登录
		if(showByte != null && showByte.equals(MainApplication.getInstance().getVersionName()) && !authPass){
			Intent intent = new Intent(this,TestLoginActivity.class);
			// CLEAR_TASK together with NEW_TASK empties the back stack, so pressing Back from
			// login does not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
	
	
	@AfterViews
	void afterView(){
		mRootImage.add(R.drawable.guide_1);
		mRootImage.add(R.drawable.guide_2);
		mRootImage.add(R.drawable.guide_3);
		mRootImage.add(R.drawable.guide_4);
		
		
		// This unboxes authPass too, so the extra must be supplied.
		if(authPass){
			welcome.setVisibility(View.VISIBLE);
		}
		
		viewPager.setAdapter(new WelcomePagerAdapter());
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	
	/**
	 * getCount follows mRootImage, while loginDrawer and registerDrawer hold exactly four entries
	 * each. Adding a guide image without adding matching button drawables causes an index overflow
	 * in instantiateItem.
	 */
	class WelcomePagerAdapter extends PagerAdapter{
		int[] registerDrawer = {
				R.drawable.guide_1_btn_r,
				R.drawable.guide_2_btn_r,
				R.drawable.guide_3_btn_r,
				R.drawable.guide_4_btn_r
		};
		int[] loginDrawer = {
				R.drawable.guide_1_btn_l,
				R.drawable.guide_2_btn_l,
				R.drawable.guide_3_btn_l,
				R.drawable.guide_4_btn_l
		};
		
		
		/**
		 * DST_IN keeps the destination only where the source is opaque. It is used here to mask a
		 * bitmap to a rounded rectangle.
		 */
		private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		
		/**
		 * Draws a rounded rectangle filled with solidColor over the bounds. It must be given
		 * bounds before draw, because mRectF is null until then.
		 */
		class LoginDrawable extends ColorDrawable{
			RectF mRectF;
			int solidColor = 0;
			Paint mPaint = new Paint();
			int mRadius = 0;
			Paint mTempPaint = new Paint();
			private PaintFlagsDrawFilter pdf =
					new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
			
			public void setSolidColor(int solidColor){
				this.solidColor = solidColor;
			}
			
			public void setPaint(Paint paint){
				mPaint = paint;
			}
			
			public void setRadius(int r){
				mRadius = r;
			}
			
			@Override
			public void draw(Canvas canvas) {
				super.draw(canvas);
				mPaint.setColor(solidColor);
				canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
				
			}
			
			@Override
			public void setBounds(int left, int top, int right, int bottom) {
				super.setBounds(left, top, right, bottom);
				// Both overloads of setBounds rebuild mRectF so the rounded rectangle follows the
				// drawable's size.
				mRectF = new RectF(left, top, right, bottom);
			}
			
			@Override
			public void setBounds(Rect bounds) {
				super.setBounds(bounds);
				mRectF = new RectF(bounds);
			}

			private Bitmap createCaBitmap(RectF rectf,Paint paint,int radius) {
				// The bitmaps are sized by right and bottom rather than width and height, so the
				// rect is assumed to start at the origin.
				Bitmap mask = Bitmap.createBitmap((int) rectf.right, (int) rectf.bottom,
						Bitmap.Config.ARGB_8888);
				Bitmap src = Bitmap.createBitmap((int) rectf.right, (int) rectf.bottom,
						Bitmap.Config.ARGB_8888);
				
				Canvas canvas = new Canvas(mask);

				canvas.drawRoundRect(rectf,radius,radius, paint);
				
				// The xfermode is set on the caller's paint and is not reset afterwards.
				paint.setXfermode(xfermode);
				canvas.drawBitmap(src, 0, 0, paint);
				return mask;
			}
		}
		
		Paint loginPaint = new Paint();
		Paint registerPaint = new Paint();
		int radius ;
		int mStrokeWidth;
		
		public WelcomePagerAdapter(){
			loginPaint.setStyle(Paint.Style.FILL);
			loginPaint.setStrokeJoin(Paint.Join.ROUND);
			loginPaint.setAntiAlias(true);
			
			registerPaint.setStyle(Paint.Style.STROKE);
			registerPaint.setAntiAlias(true);
			registerPaint.setStrokeWidth(Util.dip2px(WelcomeActivity.this, 1));
			registerPaint.setStrokeMiter(0);
			
			// A radius of 25dp. For example, at density 2 this becomes 50px.
			radius = Util.dip2px(WelcomeActivity.this, 25);
			mStrokeWidth = Util.dip2px(WelcomeActivity.this, 1);
			
		}
		
		@Override
		public int getCount() {
			return mRootImage.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflating with a null parent discards the layout params from the root of the page
			// layout; the view is then added to the container by hand.
			View v = getLayoutInflater().inflate(R.layout.view_welcome_page, null);

			RelativeLayout root = (RelativeLayout) v.findViewById(R.id.rootbtn);
			root.setBackgroundResource(mRootImage.get(position));
			
			Button loginButton = (Button) v.findViewById(R.id.loginButton);
			loginButton.setBackgroundResource(loginDrawer[position]);
			
			Button registerButton = (Button) v.findViewById(R.id.registerButton);
			registerButton.setBackgroundResource(registerDrawer[position]);
			
			loginButton.setOnClickListener(mButtonClickListener);
			registerButton.setOnClickListener(mButtonClickListener);
			
			// The view is both added and returned, because isViewFromObject compares the page key
			// with the view itself.
			container.addView(v);
			return v;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.registerButton: {
					Intent intent = new Intent(WelcomeActivity.this, RegisterActivityNeo.class);
					startActivity(intent);
					finish();
				}
				break;

				case R.id.loginButton: {
					Intent loginIntent = new Intent(WelcomeActivity.this,TestLoginActivity.class);
					startActivity(loginIntent);
					finish();
				}
				break;

				default:
					break;
				}
			}
		};
	}
	
}
