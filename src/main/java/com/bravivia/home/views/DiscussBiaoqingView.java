/*
 * A seven-column GridView listing each smiley code from MKSmileyParser, drawn as its span,
 * followed by one backspace cell. The list is filled once, at construction, and the adapter reads
 * it by position.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bravivia.home.utils.MKSmileyParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The smiley grid under the discuss box. Items are the smiley codes (String) followed by
 * "delete", which stands for backspace; clicks go to setOnItemClickListener.
 */
public class DiscussBiaoqingView extends GridView {

	/**
	 * An item equal to this value is the backspace cell rather than a smiley code.
	 */
	public static final String DELETE = "delete";

	private final ArrayList<String> items = new ArrayList<String>();

	public DiscussBiaoqingView(Context context) {
		super(context);
		init();
	}

	public DiscussBiaoqingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		items.addAll(Arrays.asList(MKSmileyParser.getInstance().getCodes()));
		// Added last, so with n codes the backspace cell sits at position n; 34 codes give 35
		// cells, five rows of seven.
		items.add(DELETE);
		setNumColumns(7);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled cell when given one. Every property is set again because that
				// cell may have shown a different item.
				TextView view = convertView == null ? new TextView(getContext()) : (TextView) convertView;
				view.setGravity(Gravity.CENTER);
				view.setTextSize(22);
				view.setPadding(0, 12, 0, 12);
				String item = items.get(position);
				// U+232B is the erase-to-the-left symbol; smiley codes become their spanned
				// images.
				view.setText(DELETE.equals(item) ? "\u232B" : MKSmileyParser.getInstance().addSmileySpans(item));
				return view;
			}
		});
	}
}
