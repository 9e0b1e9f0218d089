/*
 * Shows one record's discussions or activity lines in a ListView. The adapter reads straight from
 * the request's mDiscussInfoList, so the request is the only store of rows. onCreateView builds
 * the request from the dataId, dataType and type fields, which must be set before it runs. It then
 * creates the adapter and the click handler and starts the first load, and every success or error
 * redraws the list. refresh() does nothing until the view has been created.
 */
package com.bravivia.home.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.info.DetailContentInfo;
import com.bravivia.home.info.DiscussInfo;
import com.bravivia.home.request.DiscussListRequest;
import com.bravivia.home.utils.MKSmileyParser;

/**
 * The discussions (type "discuss") or the activity lines (type "trends") of one record (dataId,
 * dataType), newest page first; a row tap reports the entry to the OnDiscussButtonClickListener.
 * The arguments are set by DetailDiscussFragment_.
 */
public class DetailDiscussFragment extends Fragment {

	String dataId;
	String dataType;
	String type;

	private DiscussListRequest request;
	private BaseAdapter adapter;
	private OnDiscussButtonClickListener listener;

	/**
	 * Image getter for discussion HTML: a picture in it takes a blank square of the text's height.
	 * Smileys are no pictures: they stay codes such as "[微笑]" in the text, which
	 * MKSmileyParser.addSmileySpans draws.
	 */
	public static Html.ImageGetter setExpressIcon(final Context context, final TextView textView) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// The square's side is the TextView's text size in pixels, or 16 scaled pixels
				// when there is no TextView; at scaledDensity 2 that is 32.
				int size = textView != null ? (int) textView.getTextSize()
						: (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
				Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
				drawable.setBounds(0, 0, size, size);
				return drawable;
			}
		};
	}

	public void setOnDiscussButtonClickListener(OnDiscussButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The request is created only here, so a refresh() call before the first onCreateView
		// finds it null and returns.
		request = new DiscussListRequest() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error, int errorCode) {
				super.onError(error, errorCode);
				adapter.notifyDataSetChanged();
			}
		};
		// Any type other than "trends", null included, loads discussions.
		request.setTrends("trends".equals(type));
		request.setDataId(dataId);
		// A missing dataType is still sent, as an empty parameter.
		request.addParam("dataType", dataType == null ? "" : dataType);
		ListView list = new ListView(getActivity());
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return request.mDiscussInfoList.size();
			}

			@Override
			public Object getItem(int position) {
				return request.mDiscussInfoList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row can be cast back to TextView because this adapter only ever
				// creates TextViews.
				TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
				view.setPadding(24, 16, 24, 16);
				DiscussInfo info = request.mDiscussInfoList.get(position);
				// Plain content wins. When it is empty, the HTML content is reduced to plain text,
				// so markup is not shown.
				String content = TextUtils.isEmpty(info.getContent()) ? Html.fromHtml(info.getContentHtml()).toString()
						: info.getContent();
				MKSmileyParser.getInstance().displayDiscussText(view, info.getUserName(), content);
				// The time goes on its own line after the name and content that displayDiscussText
				// wrote.
				view.append("\n" + info.getDiscussTime());
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Only the discussion id and the author's name reach the listener; every other
					// DetailContentInfo field keeps its default.
					DiscussInfo info = request.mDiscussInfoList.get(position);
					DetailContentInfo content = new DetailContentInfo();
					content.id = info.getDiscussId();
					content.username = info.getUserName();
					listener.nameClick(position, content);
				}
			}
		});
		request.refresh();
		return list;
	}

	public void refresh() {
		if (request != null) {
			request.refresh();
			// This redraws the current rows at once; the request callbacks redraw again when the
			// result arrives.
			adapter.notifyDataSetChanged();
		}
	}
}
