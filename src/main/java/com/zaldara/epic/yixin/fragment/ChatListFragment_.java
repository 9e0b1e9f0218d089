package com.zaldara.epic.yixin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.views.BadgeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass in the generated form: inflates fragment_chat_list, binds the views and calls
 * afterViews().
 */
public final class ChatListFragment_ extends ChatListFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers this fragment with its own notifier.
        // The previous one is restored afterwards so other builders are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // A plain Fragment returns no view from super, so the layout is inflated here.
            contentView_ = inflater.inflate(R.layout.fragment_chat_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the views after destruction makes late callbacks and flag setters skip the UI.
        contentView_ = null;
        activityDot = null;
        discussionDot = null;
        sysnoticeDot = null;
        unreadCount = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        activityDot = ((BadgeView) hasViews.findViewById(R.id.activityDot));
        discussionDot = ((BadgeView) hasViews.findViewById(R.id.discussionDot));
        sysnoticeDot = ((BadgeView) hasViews.findViewById(R.id.sysnoticeDot));
        unreadCount = ((TextView) hasViews.findViewById(R.id.unreadCount));
        // Runs only after all the views are bound, so afterViews can use them.
        afterViews();
    }
}
