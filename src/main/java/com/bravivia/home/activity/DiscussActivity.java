/*
 * Lets the user write a comment of up to 140 characters, either as a reply to an existing
 * discussion when a discussId extra is given or as a new comment on the item named by dataId and
 * dataType. onCreate reads the extras and wires a length counter, a smiley panel and an @-mention
 * popup to the text box, while the static helpers edit that box at the cursor. Pressing the right
 * title button sends a SendDiscussRequest and disables the button. Two EventBus subscribers handle
 * what follows: a SendDiscussRequest event closes the screen with a reload flag, and a
 * RequestFailedInfo event shows the error and re-enables the button. Registration with EventBus
 * happens in onCreate and is undone in onDestroy.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.AtClickSpan;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.AtSreachPopup;
import com.bravivia.home.request.SendDiscussRequest;
import com.bravivia.home.utils.MKSmileyParser;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.DiscussBiaoqingView;
import com.bravivia.home.views.ResizeLayout;
import com.zaldara.epic.yixin.utils.SmileyParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class DiscussActivity extends BaseActionBarActivity implements View.OnClickListener{
	private static String TAG = "DiscussActivity";
	
	/**
	 * Extras from the launching intent; a non-empty discussId turns the send into a reply instead
	 * of a new comment on dataId and dataType.
	 */
	private String dataId;
	private String dataType;
	private String discussId;
	private String atUserStr;
	EditText editText;
	ImageButton atButton, biaoqingButton;
	DiscussBiaoqingView biaoqingView;
	ProgressBar progressBar;
	ResizeLayout resizeLayout;
	ProgressDialog mProgressDialog;
	
	TextView mLengthNum;
	/**
	 * Length of the full, untrimmed text, updated by the watcher after each edit; rightBtnClick
	 * checks it against 140.
	 */
	int mEnterNum;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here so both subscriber methods below receive events while the screen exists;
		// undone in onDestroy.
		EventBus.getDefault().register(this);
		
		setTitleBtnText("评论");
		setRightBtnText("评论");
		setRightBtnColor(Color.rgb(58, 179, 255));
		
		dataId = getIntent().getStringExtra("dataId");
		dataType = getIntent().getStringExtra("dataType");
		discussId = getIntent().getStringExtra("discussId");
		atUserStr = getIntent().getStringExtra("atUser");
		Log.d(TAG, "dataType:"+dataType);
		
		setContentView(R.layout.activity_discuss);
		editText = (EditText)findViewById(R.id.editText);
		
		// When replying to a user, the box is prefilled with a reply prefix naming them, and the
		// cursor moves to the end so typing continues after it.
		if(!TextUtils.isEmpty(atUserStr))
		{
			editText.setText("回复：@"+atUserStr+"：");
			editText.setSelection(editText.getText().length());
		}
		
		/**长度控制**/
		mLengthNum = (TextView) findViewById(R.id.lengthNum) ;
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the count as, for example, "12/140"; the watcher does not cut the text, so
				// the limit is only enforced when sending.
				mLengthNum.setText(s.length() + "/140") ;
				mEnterNum = s.length();
			}
		});
		
		atButton = (ImageButton)findViewById(R.id.atIco);
		atButton.setVisibility(View.GONE);
		
		biaoqingButton = (ImageButton)findViewById(R.id.biaoqingIco);
		biaoqingView = (DiscussBiaoqingView)findViewById(R.id.biaoqingView);
	
		resizeLayout = (ResizeLayout)findViewById(R.id.resizeLayout);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A smaller new height means the layout shrank, as it does when the soft keyboard
				// opens, so the smiley panel is closed and its button deselected to keep the two
				// from showing together.
				if(h < oldh){
					biaoqingView.setVisibility(View.GONE);
					biaoqingButton.setSelected(false);
				}
			}
		});
		
		atButton.setOnClickListener(this);
		biaoqingButton.setOnClickListener(this);
		biaoqingView.setOnItemClickListener(onBiaoqingItemClickListener);
	}

	AdapterView.OnItemClickListener onBiaoqingItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long arg3) {
			// Items are strings: any that contains "delete" acts as a backspace through
			// deleteLastOne, and every other one becomes a smiley span inserted at the cursor.
			String item = (String) adapterView.getItemAtPosition(position);
			if(item.contains("delete")){
				deleteLastOne(editText);
			}else{
				insertCharSequence(editText, MKSmileyParser.getInstance().addSmileySpans(item));
			}
		}
	}; 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.biaoqingIco:
				// The button's selected state tracks whether the smiley panel is open; opening the
				// panel also hides the soft keyboard so the panel takes its place.
				v.setSelected(!v.isSelected());
				if(v.isSelected()){
					biaoqingView.setVisibility(View.VISIBLE);
					Util.hiddenSoftBorad(this);
				}else{
					biaoqingView.setVisibility(View.GONE);
				}
				break;
			case R.id.atIco:
				// Opens the mention search; handleAtUser inserts a picked user at the cursor, and
				// dismissing the popup hides the keyboard.
				AtSreachPopup
					.builder(this)
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							Util.hiddenSoftBorad(DiscussActivity.this);
						}
					})
					.setOnSreachListener(new AtSreachPopup.OnSreachListener() {
						@Override
						public void onClick(AtSreachPopup.AtUserInfo user) {
							handleAtUser(user, editText);
						}
					})
					.show();
				
				break;
		}
	}
	
	@Override
	public void rightBtnClick(View v) {
		String content = editText.getText().toString().trim();
		Log.d(TAG, "right click ! the content is:"+content);
		// Emptiness is judged on the trimmed text, so whitespace-only input is refused, while the
		// 140 limit uses mEnterNum, which is the untrimmed length.
		if (TextUtils.isEmpty(content)) {
			Util.showToast("请输入评论!", DiscussActivity.this);
		} else {
				//判断输入字数不能超过140字
			if (mEnterNum > 140) {
				Util.showToast("评论内容不能超过140字!", DiscussActivity.this);
			} else {
				// The dialog is created once and reused on later attempts after a failure.
				if (mProgressDialog == null) {
					mProgressDialog = Util.showBaseProgressDialog(this, "正在提交评论...", "", false);
				}
				mProgressDialog.show();
				
				// Disabling the button blocks duplicate sends while the request is pending; the
				// failure subscriber re-enables getRightButton().
				v.setEnabled(false);
				
				// With a discussId the request targets that discussion; otherwise it carries
				// dataId and dataType for a new comment.
				if(!TextUtils.isEmpty(discussId)){
					new SendDiscussRequest()
						.setContent(content)
						.setDiscussId(discussId)
						.send();
				}else{
					new SendDiscussRequest()
						.setContent(content)
						.setDataId(dataId)
						.setDataType(dataType)
						.send();
				}
			}
		}
	}
	
	@Subscribe
	public void onEventMainThread(SendDiscussRequest request){
        Intent intent = new Intent();
        
        if(getIntent().getBooleanExtra("reload", true)){
        	intent.putExtra("reload", true);
        }else{
        	intent.putExtra("reload", false);
        }
        
        setResult(3, intent);
        if (mProgressDialog != null) mProgressDialog.dismiss();
		finish();
	}
	
	@Subscribe
	public void onEventMainThread(RequestFailedInfo faiedInfo){
		// The toast shows the error message, a colon, then the error code.
		Util.showToast(faiedInfo.getErrorMessage()+":"+faiedInfo.getErrorCode(), DiscussActivity.this);
		// null until the first send: another screen's failed request can arrive before it
		if (mProgressDialog != null) mProgressDialog.dismiss();
		getRightButton().setEnabled(true);
	}
	
	/**
	 * Inserts at the selection start; a selected range is not replaced, because the text goes in
	 * before it.
	 */
	public static void insertCharSequence(EditText editText,CharSequence cs) {
	    int index = editText.getSelectionStart();
	    Editable editable = editText.getText();
	    editable.insert(index, cs);
	}
	/**
	 * 删除图标执行事件
	 * 如果文本以结尾符号"]"结尾,说明删除的是表情,直接全部删除,否则就按照EditText的删除键处理
	 */
	public static void deleteLastOne(EditText editText){
		int selectPosition = editText.getSelectionStart();
		// Nothing happens with the cursor at 0. A plain character is removed on its own: in "hi"
		// with the cursor at 2, the range 1..2 is deleted, leaving "h".
		if(selectPosition > 0){
			Editable editable = editText.getEditableText();
			// Only the text before the cursor is examined, so the check concerns what a backspace
			// would remove.
			String str = editable.toString().substring(0, selectPosition);
			if(str.endsWith("]")){
				int start = str.lastIndexOf("[");
				//不存在[ 则也应该执行删除功能
				if(start != -1){
					// Deletes back from the cursor by the length of the text from the last "[" to
					// the cursor, as returned by the smiley parser, so a whole smiley goes in one
					// step.
					editable.delete(selectPosition - SmileyParser.getInstance().addSmileySpans(str.subSequence(start, str.length())).length(), selectPosition);
					return;
				}
			}
			editable.delete(selectPosition - 1, selectPosition);
		}
	}
	
	public static void handleAtUser(AtSreachPopup.AtUserInfo user, EditText mMsgEdit) {
		int index = mMsgEdit.getSelectionStart();
		Editable edit = mMsgEdit.getEditableText();
		if(user.mAtType == "custom"){
			edit.insert(index, user.mAtName);
		}else{
			SpannableString sp =atStr("@" + user.mAtName);
			edit.insert(index, sp);
		}
	}
	
	private static SpannableString atStr(final String name) {
		String string = name + " ";
		final SpannableString sp = new SpannableString(string);
		AtClickSpan atImgSpan = new AtClickSpan(null, null);

		// For name "@bob" the string is "@bob " with length 5, and the span covers 0..4, which is
		// "@bob", leaving the trailing space outside; exclusive bounds keep text typed at either
		// edge out of the span.
		sp.setSpan(atImgSpan, name.indexOf("@"), sp.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sp;
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering stops the bus from delivering to, or keeping a reference to, the destroyed
		// activity; the check skips this when the activity is not registered.
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}
}
