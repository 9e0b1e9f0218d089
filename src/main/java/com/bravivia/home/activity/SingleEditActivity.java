package com.bravivia.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.EditTitleInfo;
import com.bravivia.home.info.SingleEditInfo;
import com.bravivia.home.utils.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleEditActivity extends BaseActionBarActivity {
    private static String TAG = "SingleEditActivity";

    EditText editText;
    TextView numTextView;
    private Boolean allowNull = false;
    /**
     * 0 means no limit: no counter text and no length filter.
     */
    private int maxNum;
    private EditTextState editTextstate;

    SingleEditInfo singleEditInfo;

    /**
     * Maps the "edit" extra to a class that needs a public (EditText, Context) constructor and
     * must be a SingleEditInfo; an unknown key leaves singleEditInfo null.
     */
    private static final HashMap<String, Class<?>> baseInfoCollection = new HashMap<String, Class<?>>() {{
        put("title", EditTitleInfo.class);
    }};

    /**
     * DEFAULT does no filtering; INTEGER100 allows one to three digits up to 100; FLOAT allows one
     * decimal digit; FLOAT2 allows up to two.
     */
    public enum EditTextState {
        DEFAULT,
        INTEGER100,
        FLOAT,
        FLOAT2
    }

    void afterViews() {
        // Enter key-down events insert a newline at the cursor and are consumed; key-up events and
        // editor actions that arrive without a KeyEvent return false and get the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (event == null) {
                    return flag;
                }
                switch(event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_ENTER: {
                        if(event.getAction() ==KeyEvent.ACTION_DOWN) {
                            EditText et = (EditText) v;
                            Editable editable = v.getEditableText();
                            editable.insert(et.getSelectionEnd(), "\n");
                            flag = true;
                        }
                        break;
                    }
                    default:
                        break;
                }
                return flag;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows current length over the limit, e.g. "3/20".
                if (maxNum > 0) {
                    numTextView.setText(String.format("%s/%s", s.length(), maxNum));
                }
                if (editTextstate.equals(EditTextState.INTEGER100)) {
                    String str = s.toString();
                    // Accepts only text made wholly of one to three digits. A new accepted value
                    // becomes the tag, and a value over 100 loses its last digit: "10" plus "5"
                    // gives "105", which is cut back to "10". The replace fires this watcher
                    // again, and that call stops because the text now equals the tag.
                    Pattern num = Pattern.compile("^\\d{1,3}");
                    Matcher matcher = num.matcher(str);

                    if (matcher.matches()) {
                        str = matcher.group(0);
                        String oldStr = (String) editText.getTag();
                        if (!str.equals(oldStr)) {
                            editText.setTag(str);
                            Log.d(TAG, "afterTextChanged float:" + str);
                            if (Integer.valueOf(str) > 100) {
                                str = str.substring(0, str.length() - 1);
                                editText.setTag(str);
                                s.replace(0, s.length(), str);
                            }
                        }
                    } else {
                        // A non-matching change is undone only when it made the text longer than
                        // the last accepted value, so "1000" reverts to "100", while deleting
                        // everything leaves an empty field and an unchanged tag.
                        String oldStr = (String) editText.getTag();
                        if (oldStr != null && oldStr.length() < s.length()) {
                            s.replace(0, s.length(), oldStr);
                        }
                    }
                } else if (editTextstate.equals(EditTextState.FLOAT)) {
                    String str = s.toString();
                    // Accepts empty text, or digits with an optional point and at most one digit
                    // after it: "12.3" passes, "12.34" does not. Setting the tag before the
                    // replace makes the re-entered call see an equal value and stop.
                    Pattern num = Pattern.compile("^(\\d+(\\.)?(\\d)?)?$");
                    Matcher matcher = num.matcher(str);

                    if (matcher.matches()) {
                        str = matcher.group(0);
                        String oldStr = (String) editText.getTag();
                        if (!str.equals(oldStr)) {
                            Log.d(TAG, "afterTextChanged float:" + str);
                            editText.setTag(str);
                            s.replace(0, s.length(), str);
                        }
                    } else {
                        String oldStr = (String) editText.getTag();
                        // Any non-matching change is undone to the tag; while the tag is still
                        // null, no value has been accepted yet and the change stays.
                        if (oldStr != null) {
                            s.replace(0, s.length(), oldStr);
                        }
                    }
                } else if (editTextstate.equals(EditTextState.FLOAT2)) {
                    String str = s.toString();
                    // Works like FLOAT but allows up to two decimals: "3.14" passes, "3.141"
                    // reverts to the tag.
                    Pattern num = Pattern.compile("^(\\d+(\\.)?(\\d{0,2})?)?$");
                    Matcher matcher = num.matcher(str);

                    if (matcher.matches()) {
                        str = matcher.group(0);
                        String oldStr = (String) editText.getTag();
                        if (!str.equals(oldStr)) {
                            Log.d(TAG, "afterTextChanged float:" + str);
                            editText.setTag(str);
                            s.replace(0, s.length(), str);
                        }
                    } else {
                        String oldStr = (String) editText.getTag();
                        if (oldStr != null) {
                            s.replace(0, s.length(), oldStr);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 默认状态
        editTextstate = EditTextState.DEFAULT;
        setContentView(R.layout.activity_single_edit);
        editText = (EditText) findViewById(R.id.editText);
        numTextView = (TextView) findViewById(R.id.numTextView);
        // afterViews needs the views found above. The watcher it installs already runs on the
        // setText below while editTextstate is still DEFAULT, so the initial content is counted
        // but not filtered and the tag stays null.
        afterViews();
        String edit = getIntent().getStringExtra("edit");
        if (edit != null) {
            // An "edit" value missing from the map, or any reflection failure, leaves
            // singleEditInfo null, so confirming then runs only the empty check.
            Class<?> clzz = baseInfoCollection.get(edit);
            if (clzz != null) {
                try {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    Constructor<?> paramCtor = clzz.getConstructor(new Class[]{EditText.class, Context.class});
                    singleEditInfo = (SingleEditInfo) paramCtor.newInstance(editText, this);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        String argsStr = getIntent().getStringExtra("jsonExtra");
        if (null != argsStr) try {
            JSONObject args = new JSONObject(argsStr);
            if (null != args) {
                // Each getString throws when its key is missing, which jumps to the catch and
                // skips the rest of the setup. That makes placeholder, actiontitle and title
                // required; a missing placeholder skips everything after it.
                String hint = args.getString("placeholder");
                if (null != hint) editText.setHint(hint);

                // isNull is also true for an absent key, so missing or null content starts empty
                // and a missing or null maxword means no limit.
                Object contentObj = args.isNull("content") ? "" : args.optString("content");
                String content = contentObj.toString();
                maxNum = args.isNull("maxword") ? 0 : args.getInt("maxword");

                // 填写了最大字数限制
                if (maxNum > 0) {
                    numTextView.setText(String.format("%s/%s", content.length() + "", maxNum + ""));
                    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxNum);
                    // setFilters replaces whatever filters the field had before.
                    editText.setFilters(new InputFilter[]{lengthFilter});
                }
                editText.setText(content);
                // The cursor goes to the end when the content is non-empty and shorter than the
                // limit, otherwise to index maxNum when the content is at least that long. With no
                // limit (maxNum 0) the second branch runs: content "abc" gets the cursor at 0.
                if (content.length() > 0 && content.length() < maxNum) {
                    Selection.setSelection(editText.getEditableText(), editText.getEditableText().length());
                } else if (content.length() >= maxNum) {
                    Selection.setSelection(editText.getEditableText(), maxNum);
                }

                setRightBtnText(args.getString("actiontitle"));
                setTitleBtnText(args.getString("title"));

                // All four recognised types switch to the phone keyboard. "number" keeps DEFAULT,
                // so it gets that keyboard without pattern filtering; any other type leaves both
                // unchanged.
                if ("integer100".equals(args.optString("type"))) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    editTextstate = EditTextState.INTEGER100;
                } else if ("float1".equals(args.optString("type"))) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    editTextstate = EditTextState.FLOAT;
                } else if ("number".equals(args.optString("type"))) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                } else if ("float2".equals(args.optString("type"))) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    editTextstate = EditTextState.FLOAT2;
                }

                // Read last, so a JSON error anywhere earlier leaves empty confirmation
                // disallowed.
                allowNull = args.optBoolean("allownull", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rightBtnClick(View view) {
        if (!allowNull && TextUtils.isEmpty(editText.getText().toString().trim())) {
            Util.showToast("请输入内容", this);
            return;
        }

        if (null != singleEditInfo) {
            singleEditInfo.todo();
        }
    }
}
