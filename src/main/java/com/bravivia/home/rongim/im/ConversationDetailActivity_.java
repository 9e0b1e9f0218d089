/*
 * Wires the conversation detail screen in the AndroidAnnotations way. Before the base's onCreate,
 * it reads localUserId, discussionId and isDiscussion from the intent extras, gets the adapter and
 * runs afterInject. After it, setting the activity_chat_detail layout triggers onViewChanged,
 * which looks up the grid, the quit button and the group row, binds their clicks and runs
 * afterViews. changeData and toNewMember are moved onto the main thread, addNewMember onto a
 * background pool, and request code 1 goes to onActivityResult(int, Intent). IntentBuilder_ writes
 * the three extras under the same keys that injectExtras_ reads.
 */
package com.bravivia.home.rongim.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.bravivia.home.R;
import com.zaldara.epic.yixin.adapter.ChatDetailAdapter_;
import com.zaldara.epic.yixin.data.dto.model.Member;
import com.zaldara.epic.yixin.view.WrapContentHeightGridView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass in the generated form: reads the extras, makes the adapter, sets activity_chat_detail,
 * binds the views and clicks, runs changeData/toNewMember on the UI thread and addNewMember in the
 * background, and hands result 1 to onActivityResult(int, Intent).
 */
public final class ConversationDetailActivity_ extends ConversationDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them,
     * so a key changed on one side must change on the other.
     */
    public static final String LOCAL_USER_ID_EXTRA = "localUserId";
    public static final String DISCUSSION_ID_EXTRA = "discussionId";
    public static final String IS_DISCUSSION_EXTRA = "isDiscussion";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base's onCreate, so the extras, the adapter and afterInject are
        // all ready by the time the base needs them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_chat_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        mAdapter = ChatDetailAdapter_.getInstance_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present overwrite a field; missing extras leave the fields at their
        // defaults.
        if (extras_ != null) {
            if (extras_.containsKey(LOCAL_USER_ID_EXTRA)) {
                localUserId = extras_.getString(LOCAL_USER_ID_EXTRA);
            }
            if (extras_.containsKey(DISCUSSION_ID_EXTRA)) {
                discussionId = extras_.getString(DISCUSSION_ID_EXTRA);
            }
            if (extras_.containsKey(IS_DISCUSSION_EXTRA)) {
                isDiscussion = extras_.getBoolean(IS_DISCUSSION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when a new intent replaces the old one, so the fields follow the
        // latest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks that id. Clicks are bound only to views that
        // were found, while afterViews runs either way.
        mGridView = ((WrapContentHeightGridView) hasViews.findViewById(R.id.grid));
        btnQuitQun = ((Button) hasViews.findViewById(R.id.btnQuitQun));
        tvQun = ((TextView) hasViews.findViewById(R.id.tvQun));
        trQun = hasViews.findViewById(R.id.trQun);
        if (trQun != null) {
            trQun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConversationDetailActivity_.this.onClickTrQun(view);
                }
            });
        }
        if (btnQuitQun != null) {
            btnQuitQun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConversationDetailActivity_.this.onClickBtnQuitQun();
                }
            });
        }
        afterViews();
    }

    @Override
    void changeData(final List<Member> memberList) {
        // Queued on the main thread, so callers on any thread can update the members; the base's
        // version runs later, not before this returns.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ConversationDetailActivity_.super.changeData(memberList);
            }
        });
    }

    @Override
    void toNewMember(final ArrayList<String> exleftList) {
        // Also queued on the main thread, so the base's toNewMember runs after the current
        // message.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ConversationDetailActivity_.super.toNewMember(exleftList);
            }
        });
    }

    @Override
    void addNewMember(final List<Member> members) {
        // No id, no delay and no serial group, so the task starts on the shared background pool at
        // once and is not ordered after other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ConversationDetailActivity_.super.addNewMember(members);
                } catch (final Throwable e) {
                    // A failure is handed to the thread's default uncaught handler instead of
                    // staying inside the pool.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 1 is forwarded, to the two-argument overload defined by the base class.
            case 1:
                ConversationDetailActivity_.this.onActivityResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ConversationDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A context that is not an activity cannot receive a result, so the screen is started
            // plainly and requestCode is dropped.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ localUserId(String localUserId) {
            return super.extra(LOCAL_USER_ID_EXTRA, localUserId);
        }

        public IntentBuilder_ discussionId(String discussionId) {
            return super.extra(DISCUSSION_ID_EXTRA, discussionId);
        }

        /**
         * Stored as a boolean, which injectExtras_ reads with getBoolean; when the extra is
         * absent, isDiscussion keeps its default.
         */
        public IntentBuilder_ isDiscussion(boolean isDiscussion) {
            return super.extra(IS_DISCUSSION_EXTRA, isDiscussion);
        }
    }
}
