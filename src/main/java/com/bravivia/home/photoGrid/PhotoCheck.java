/*
 * Full-screen pager of zoomable pictures, one PhotoView per attachment id, with the title showing
 * the page as position/total. afterViews needs name and names already set and the base activity
 * created, because it fills defaults, attaches the pager to the base layout and picks the start
 * page; the page listener then keeps showTitle in step.
 */
package com.bravivia.home.photoGrid;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.request.BasicHttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows server pictures by attachment id, one page each: names holds all ids, name the one to
 * open first (the first id when absent). The extras are read by PhotoCheck_.
 */
public class PhotoCheck extends BaseActionBarActivity {

	String name;

	ArrayList<String> names;

	private ViewPager pager;

	/**
	 * The id is appended as is, e.g. "42" gives the root host followed by …/download?id=42.
	 */
	static String pictureUrl(String id) {
		return BasicHttpRequest.getRootHost() + "/home/proupload/pc/component/upload/download?id=" + id;
	}

	void afterViews() {
		if (names == null) {
			names = new ArrayList<String>();
		}
		if (names.isEmpty() && name != null) {
			names.add(name);
		}
		pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return names.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView view = new PhotoView(PhotoCheck.this);
				container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Without an initialized ImageLoader the page is still added but stays blank.
				if (ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().displayImage(pictureUrl(names.get(position)), view);
				}
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		((LinearLayout) parent.findViewById(R.id.contentLayout)).addView(pager,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(parent);
		// A name not in the list gives indexOf -1, clamped to page 0. Example: names a, b, c with
		// name b starts at index 1 and the title reads 2/3.
		int start = name == null ? 0 : Math.max(0, names.indexOf(name));
		pager.setCurrentItem(start);
		// Opening on page 0 fires no selection event, so the title is set here directly.
		showTitle(start);
	}

	private void showTitle(int position) {
		setTitleBtnText(names.isEmpty() ? "" : (position + 1) + "/" + names.size());
	}
}
