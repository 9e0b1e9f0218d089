/*
 * Lists the company's business documents in a plain ListView and opens a tapped one in the
 * document screen. onCreate places the list in the shared content layout, then sends one request.
 * Its success handler parses the JSON array and appends each file to both files and the adapter,
 * so a row's position is also the index of its JSON object in files.
 */
package com.bravivia.home.file;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.file.preview.DocumentViewActivityV2;
import com.bravivia.home.file.preview.DocumentViewActivityV2_;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The company's business documents (业务文件): POST /home/phone/document/list answers
 * [{fileId,title,ext,size,userName,uploadTime}]; a tap opens the document screen.
 */
public class BusinessFileActivity extends BaseActionBarActivity {

	/**
	 * Runs parallel to the adapter: index i here is row i of the list.
	 */
	private final ArrayList<JSONObject> files = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBtnText("业务文件");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				// Indexing files by position holds only while files and the adapter gain their
				// entries together.
				JSONObject file = files.get(position);
				// preview turns the ext and size fields into the name, size text and view and
				// download URLs that the document screen uses.
				DocumentViewActivityV2_.intent(BusinessFileActivity.this).myPreview(DocumentViewActivityV2.preview(
						file.optString("fileId"), file.optString("title"), file.optString("ext"), file.optLong("size")))
						.start();
			}
		});
		((LinearLayout) parent.findViewById(R.id.contentLayout)).addView(list,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(parent);

		BasicHttpRequest request = new BasicHttpRequest() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONArray array = new JSONArray(data);
					for (int i = 0; i < array.length(); i++) {
						JSONObject file = array.getJSONObject(i);
						// An entry missing title or userName still gets a row, because optString
						// returns an empty string for a missing key.
						files.add(file);
						adapter.add(file.optString("title") + "  " + file.optString("userName"));
					}
				} catch (JSONException e) {
					// A parse error partway through leaves the files read so far on the list.
					Util.showToast("文件列表有误", BusinessFileActivity.this);
				}
			}

			@Override
			public void onError(String message, int errorCode) {
				Util.showToast(message, BusinessFileActivity.this);
			}
		};
		request.setUrl("/home/phone/document/list");
		request.send();
	}
}
