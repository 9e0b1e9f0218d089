/*
 * Lists contacts from the local database under letter headings and narrows them with a search box.
 * onActivityCreated adds the header rows and the adapter, then starts refreshDatas. refreshDatas
 * queries, sorts and builds the rows on one background thread and posts them to the main thread.
 * There mAllUserList is replaced, the changeUserState hook runs and message 0 is sent. Handling
 * message 0 hides the progress bar and gives the adapter filtered(). Typing only updates mFilter
 * and sends message 0, without reading the database again.
 */
package com.bravivia.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.activity.ContactTransitActivity;
import com.bravivia.home.activity.UserPersonDetailActivity;
import com.bravivia.home.adapter.BaseContactAdapter;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.NewUser;
import com.bravivia.home.db.User;
import com.bravivia.home.request.GetAlluserhttp;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Contacts of the current company from the local database, sorted by pinyin under letter
 * sections. Arguments: isHome (the contacts tab: all users, plus unit and group entries), else
 * type "unit"/"group" and name (the users of that unit or group). Row 0 is a search box; the
 * views of getListHeadView() follow it.
 */
public class ContactFragment extends ListFragment {

    /**
     * Rows in display order, headings included. Changed only on the main thread, inside the
     * runnable posted by refreshDatas.
     */
    private final List<User> mAllUserList = new ArrayList<User>();
    private BaseContactAdapter mAdapter;
    /**
     * A single thread, so loads run one at a time in the order requested, and their results are
     * posted in that order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private View mProgressBar;
    /**
     * Trimmed, lowercased search text; empty means every row is shown.
     */
    private String mFilter = "";

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // With no search text this passes mAllUserList itself, not a copy.
                getBaseAdapter().refresh(filtered());
            }
        }
    };

    /** A letter heading in the list. */
    private static class SectionUser extends User {
        SectionUser(String letter) {
            // The letter goes into name, which the adapter draws as the heading text.
            name = letter;
        }

        @Override
        public boolean isSection() {
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact, container, false);
        mProgressBar = root.findViewById(R.id.contactProgress);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = getListView();
        EditText search = new EditText(getActivity());
        search.setHint("搜索");
        search.setSingleLine(true);
        search.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Using Locale.ROOT here and in contains() keeps the match the same in any device
                // language.
                mFilter = s.toString().trim().toLowerCase(Locale.ROOT);
                mHandler.sendEmptyMessage(0);
            }
        });
        // Headers are added before setListAdapter below, as older ListView versions require. The
        // search box is header 0 and the entry rows follow it.
        listView.addHeaderView(search);
        for (View v : getListHeadView()) {
            listView.addHeaderView(v);
        }
        setListAdapter(getBaseAdapter());
        // When needRefresh is false, nothing is loaded and message 0 shows whatever mAllUserList
        // already holds.
        if (needRefresh()) {
            refreshDatas();
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    /** Rows shown under the search box: on the contacts tab, the unit and group entries. */
    public List<View> getListHeadView() {
        List<View> heads = new ArrayList<View>();
        if (isHome()) {
            heads.add(entryView("组织架构", "unit"));
            heads.add(entryView("群组", "group"));
        }
        return heads;
    }

    private View entryView(final String title, final String type) {
        TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_contact_item_section, null);
        v.setText(title);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ContactTransitActivity receives the type ("unit" or "group") and the title shown
                // on the entry.
                startActivity(new Intent(getActivity(), ContactTransitActivity.class)
                        .putExtra("type", type).putExtra("title", title));
            }
        });
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions count the header rows, and for those getItemAtPosition gives no User. Heading
        // rows are skipped as well, so only user rows open the detail screen.
        Object item = l.getItemAtPosition(position);
        if (item instanceof User && !((User) item).isSection()) {
            startActivity(new Intent(getActivity(), UserPersonDetailActivity.class)
                    .putExtra("userCode", ((User) item).code));
        }
    }

    /** "showProgress": download the users again, then reload; "refresh": reload. */
    public void onEventMainThread(String event) {
        // The request needs an activity. On success and on failure alike the list is read from the
        // database again, and message 0 then hides the progress bar.
        if ("showProgress".equals(event) && getActivity() != null) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            new GetAlluserhttp(getActivity()) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    refreshDatas();
                }

                @Override
                public void onError(String message, int code) {
                    super.onError(message, code);
                    refreshDatas();
                }
            }.send();
        } else if (getView() != null) {
            refreshDatas();
        }
    }

    /** Reads the users from the database again (in the background) and shows them. */
    public void refreshDatas() {
        if (getActivity() == null) {
            return;
        }
        // Without arguments an empty bundle is used, so type reads null and all users are loaded.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. The organization code of the last login limits
                // every query.
                String orgCode = MainApplication.getInstance().lastLogin().getOrgCode();
                DbManager db = DbManager.getInstance();
                List<User> users = new ArrayList<User>();
                String type = args.getString("type");
                // isHome defaults to true, so the unit or group branch runs only when isHome is
                // false and a type is given.
                if (isHome() || type == null) {
                    users.addAll(db.getAllUser(MainApplication.getInstance(), orgCode));
                } else {
                    String name = args.getString("name");
                    // Any type other than "unit" is looked up as a group.
                    List<NewUser> members = "unit".equals(type) ? db.getUserByUnitName(name, orgCode)
                            : db.getUserByGroupName(name, orgCode);
                    for (NewUser nu : members) {
                        // Each member is looked up by code, and codes with no matching User are
                        // dropped.
                        User u = db.findByCodeForUser(MainApplication.getInstance(), nu.code);
                        if (u != null) {
                            users.add(u);
                        }
                    }
                }
                Collections.sort(users, new Comparator<User>() {
                    @Override
                    public int compare(User a, User b) {
                        return sortKey(a).compareTo(sortKey(b));
                    }
                });
                // A heading row is added each time the letter changes. sortKey prefixes "#" users
                // with "~", which sorts after every uppercase letter, so each letter gets one
                // heading. Example: namePY "zhang", "li" and "123" give keys ZHANG, LI and ~123,
                // and the rows L, li, Z, zhang, #, 123.
                final List<User> rows = new ArrayList<User>();
                String letter = null;
                for (User u : users) {
                    String l = sectionOf(u);
                    if (!l.equals(letter)) {
                        letter = l;
                        rows.add(new SectionUser(l));
                    }
                    rows.add(u);
                }
                // The rows were built on the background thread; the shared list is swapped and
                // shown only on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAllUserList.clear();
                        mAllUserList.addAll(rows);
                        // The hook sees the full list with headings, before it is shown.
                        changeUserState();
                        mHandler.sendEmptyMessage(0);
                    }
                });
            }
        });
    }

    private static String sortKey(User u) {
        String key = u.namePY != null && u.namePY.length() > 0 ? u.namePY : (u.name == null ? "" : u.name);
        // The key is namePY when present, else name, else the empty string. Letter users are
        // uppercased so case does not split them, while "#" users keep their case after the "~".
        return sectionOf(u).equals("#") ? "~" + key : key.toUpperCase(Locale.ROOT);
    }

    private static String sectionOf(User u) {
        String py = u.namePY != null && u.namePY.length() > 0 ? u.namePY : u.name;
        char c = py == null || py.length() == 0 ? '#' : Character.toUpperCase(py.charAt(0));
        // Only a first character that uppercases into A to Z gives a letter. Digits, other scripts
        // and empty names give "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** Users matching the search text; with no search text, all rows with their sections. */
    private List<User> filtered() {
        if (mFilter.length() == 0) {
            return mAllUserList;
        }
        List<User> result = new ArrayList<User>();
        for (User u : mAllUserList) {
            // Headings are dropped while filtering, so matches show as a flat list. Name, namePY
            // and nameFPY are each checked.
            if (!u.isSection() && (contains(u.name) || contains(u.namePY) || contains(u.nameFPY))) {
                result.add(u);
            }
        }
        return result;
    }

    private boolean contains(String s) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(mFilter);
    }

    private boolean isHome() {
        // True when there are no arguments or isHome is missing from them.
        return getArguments() == null || getArguments().getBoolean("isHome", true);
    }

    /** Hook run after each load, before the list is shown. */
    protected void changeUserState() {
    }

    /**
     * Subclasses return false to skip the database load in onActivityCreated.
     */
    protected Boolean needRefresh() {
        return true;
    }

    public List<User> getAllUserList() {
        return mAllUserList;
    }

    public BaseContactAdapter getBaseAdapter() {
        // Created on first use, so every caller gets the same adapter instance.
        if (mAdapter == null) {
            mAdapter = new ContactAdapter();
        }
        return mAdapter;
    }

    /**
     * The same single thread as the loads, so work queued on it runs in order with them.
     */
    public ExecutorService getContactExcutor() {
        return mExecutor;
    }

    /** Message 0 shows the current list. */
    public Handler getHandler() {
        return mHandler;
    }

    class ContactAdapter extends BaseContactAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            User user = getUserList().get(position);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Heading rows use the section layout, whose root view is the TextView cast here.
            if (getItemViewType(position) == SECTION) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.view_contact_item_section, parent, false);
                }
                ((TextView) convertView).setText(user.name);
                return convertView;
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_contact_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.nameTextView)).setText(user.name);
            Util.setHeadImageWithOutClick(getActivity(), user.code, (ImageView) convertView.findViewById(R.id.headView));
            convertView.findViewById(R.id.dividerLine).setVisibility(showDividerLine(position) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
