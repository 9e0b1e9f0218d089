/*
 * Lists a report's commenters by name in a ListView that is placed in the base activity's content
 * layout before the content is set. The rows are filled only when the detail request succeeds, and
 * an error only shows a toast. Codes and names are appended in the same loop, so the tapped row's
 * position indexes its user code directly.
 */
package com.bravivia.home.report;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.request.ReportDetailRequest;
import com.bravivia.home.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The commenters (点评人) of a work report: extra "bundle" holds dataId (the report's work id) and
 * type ("9"). They are the report's todoUsers, read through the report detail request; a tap
 * opens the person.
 */
public class ArrangementPersonnel extends BaseActionBarActivity {

	/**
	 * Runs parallel to the adapter's rows: index i holds the userCode of row i. It must stay in
	 * step for the tap handler.
	 */
	private final ArrayList<String> codes = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBtnText("点评人");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// With no bundle, dataId is null and is still passed to the request as the work id.
		String dataId = bundle == null ? null : bundle.getString("dataId");

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				Util.showPersonDetail(ArrangementPersonnel.this, codes.get(position));
			}
		});
		((LinearLayout) parent.findViewById(R.id.contentLayout)).addView(list,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// parent comes from the base activity and holds contentLayout. It is set as the content
		// only after the list has been added to it.
		setContentView(parent);

		final ReportDetailRequest request = new ReportDetailRequest(this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					// Text that is not a JSON array throws JSONException and leaves the list as it
					// was. A bad entry midway keeps the rows added before it.
					JSONArray users = new JSONArray(getMatterInfo().getCommenter());
					for (int i = 0; i < users.length(); i++) {
						JSONObject user = users.getJSONObject(i);
						// optString gives an empty string for a missing key, so every entry still
						// adds one code and one name, keeping both lists aligned.
						codes.add(user.optString("userCode"));
						adapter.add(user.optString("userName"));
					}
				} catch (JSONException e) {
					// no commenters
				}
			}

			@Override
			public void onError(String error, int errorCode) {
				Util.showToast(error, ArrangementPersonnel.this);
			}
		};
		request.setWorkId(dataId).send();
	}
}
