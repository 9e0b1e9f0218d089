/*
 * Shows CRM performance statistics in the inherited web view, with a title-bar menu to switch
 * scope. onCreateChild builds the menu items according to permissions, and the personal item is
 * always last. onCreate adds a drop-down arrow and click handler only when more than one item
 * exists. Once cookies are ready the first item's page loads; picking a menu item loads its page,
 * renames the title and closes the menu. An AuthRequest is sent on every resume.
 */
package com.bravivia.home.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.bravivia.home.R;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * crm数据统计显示界面
 * */
public class ResultWebViewActivity extends DetailWebViewActivity {
	/**
	 * The %s receives an item code such as "org", "myteam" or "mine", and the root host is
	 * prepended before loading.
	 */
	private static final String RESULT_FOUCTION = "/home/phone/crm/performance/getStatisticsData?navi=%s";
	TopScreenPopMenu mTopScreenPopMenu;
	List<NeoPopItem<?>> popItems = new ArrayList<NeoPopItem<?>>();
	private AuthRequest mAuthRequest;
	

	@Override
	protected void onCreateChild() {
		mAuthRequest = new AuthRequest(this);
		
		if(Util.checkCrmAuth()){
			popItems.add(new ResultPopItem("公司业绩目标", "org"));
		}
		if(Util.checkCrmTeamAuth()){
			popItems.add(new ResultPopItem("团队业绩目标", "myteam"));
		}
		// Added unconditionally, so popItems holds at least one entry and the get(0) calls do not
		// fail once this method has run.
		popItems.add(new ResultPopItem("个人业绩目标", "mine"));
		// The first item is the default: company if allowed, else team, else personal.
		popItems.get(0).setSelect(true);
		mTopScreenPopMenu = new TopScreenPopMenu.Builder(this).addItem(popItems)
				.setOnDismissPopListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						// Flips the title button's selected state when the menu closes, undoing
						// the flip made on click.
						getTitleButton().setSelected(!getTitleButton().isSelected());
					}
				}).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView tv = getTitleButton();
		
		// With only the personal item there is nothing to switch to, so the title stays a plain
		// label without arrow or click handler.
		if(popItems.size()>1){
			Drawable drawable = Util.getDrawable(R.drawable.angle_up_down,this);
			int right = Util.dip2px(this, 10);
			int bottom = Util.dip2px(this, 10);
			drawable.setBounds(0, 0, right, bottom);
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
			tv.setSelected(false);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
					TextView stv = (TextView) v;
					mTopScreenPopMenu.pop(stv);
				}
			});
		}
		tv.setText(popItems.get(0).content);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAuthRequest.send();
	}
	@Override
	public void onPageFinished(String url) {
		super.onPageFinished(url);
		
	}
	@Override
	protected void initCookieComplete() {
		// Example: with only the personal item this loads the root host followed by
		// "/home/phone/crm/performance/getStatisticsData?navi=mine".
		String f = String.format(RESULT_FOUCTION, popItems.get(0).item);
		f = BasicHttpRequest.getRootHost() + f;
		LogUtils.d(f);
		getWebView().loadUrl(f);
	}

	class ResultPopItem extends NeoPopItem<String> {

		public ResultPopItem(String content, String item) {
			super(content, item);
		}

		@Override
		public void itemClick() {
			super.itemClick();
			
			String f = String.format(RESULT_FOUCTION, item);
			f = BasicHttpRequest.getRootHost() + f;
			LogUtils.d(f);
			getWebView().loadUrl(f);
			getTitleButton().setText(content);
			mTopScreenPopMenu.dismiss();
		}
	}

}
