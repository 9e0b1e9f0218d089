package com.zaldara.epic.yixin.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.views.BadgeView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * "Messages" tab: the activity, discussion and system-notice entries with their red dots, and the
 * count of unread IM messages.
 */
@EFragment(R.layout.fragment_chat_list)
public class ChatListFragment extends Fragment {

    @ViewById
    BadgeView activityDot;
    @ViewById
    BadgeView discussionDot;
    @ViewById
    BadgeView sysnoticeDot;
    @ViewById
    TextView unreadCount;

    private boolean showActivity, showDiscussion, showSysnotice;

    @AfterViews
    void afterViews() {
        // The dots reflect flags that may have been set before the view existed.
        showDots();
        refreshChatList();
    }

    /** Reads the unread IM count again. */
    public void refreshChatList() {
        // The callback can arrive after the view is destroyed, which is why unreadCount is checked
        // for null.
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (unreadCount != null) {
                    // Zero or no count shows empty text rather than "0".
                    unreadCount.setText(count != null && count > 0 ? String.valueOf(count) : "");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * The flag is kept even without a view, so afterViews can apply it later.
     */
    public void showActivityItemDot() { showActivity = true; showDots(); }

    public void hideActivityItemDot() { showActivity = false; showDots(); }

    public void showDiscussionItemDot() { showDiscussion = true; showDots(); }

    public void hideDiscussionItemDot() { showDiscussion = false; showDots(); }

    public void showSysnoticeItemDot() { showSysnotice = true; showDots(); }

    public void hideSysnoticeItemDot() { showSysnotice = false; showDots(); }

    private void showDots() {
        // The views are bound and cleared together, so one null check covers all three dots.
        if (activityDot == null) {
            return;
        }
        activityDot.setVisibility(showActivity ? View.VISIBLE : View.GONE);
        discussionDot.setVisibility(showDiscussion ? View.VISIBLE : View.GONE);
        sysnoticeDot.setVisibility(showSysnotice ? View.VISIBLE : View.GONE);
    }
}
