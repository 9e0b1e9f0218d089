/*
 * Chat screen for one conversation, opened with a data URI whose query gives the target id and
 * title. A URI containing "discussion" marks a discussion, which gets a button opening the detail
 * screen and can have its title refreshed from outside through the static instance. While the
 * screen is in front the title changes at once; otherwise it is stored and applied in onResume.
 * Opening the screen cancels any pending notification for the same target, and an OK result from
 * the detail screen closes it.
 */
package com.bravivia.home.rongim.im;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.rongim.YopRongIMService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;

/**
 * 好友对话界面
 *
 */
@EActivity(R.layout.rongim_conversation)
public class ConversationActivity extends BaseActivity {
    /**
     * 目标Id（DiscussionId|GroupId|UserId）
     */
    public String targetId;
    
    /**
     * Ties the detail screen started from the more button to the result handler below.
     */
    private static final int REQUEST_CODE_CHAT_DETAIL = 256;
    
    private boolean isDiscussion;
    
    private boolean refreshTitleWhenBack = false;
    private String title = null;

    /*
     * 当前Activity
     */
    private static ConversationActivity mInstance = null;
    
    public boolean isFront = false;
    
    /**
     * Returns the conversation screen whose views were set up most recently, or null if none has
     * been; nothing in this class clears it.
     */
    public static ConversationActivity getInstance() {
        return mInstance;
    }
    
    public void refreshChatTitle(String title) {
       // Refreshes run only for discussions; for other chats, or when the screen is not in front,
       // the title is stored and the flag set so onResume can apply it.
       if (isDiscussion && isFront == true) {
           changeTitle(title);
       } else {
           this.title = title;
           refreshTitleWhenBack = true;
       }
   }
    
    @AfterViews
    void afterViews() {
        
        mInstance = this;
        
        Uri uri = getIntent().getData();

        // Any URI whose text contains "discussion" anywhere is treated as a discussion chat.
        isDiscussion = uri.toString().contains("discussion");
        
        targetId = uri.getQueryParameter("targetId");
        
        String title = uri.getQueryParameter("title");
        
        if (isNotNil(title)) {
            initTitle(title);
        } else {
            initTitle("聊天");
        }
        
        dealNotification();
        
        if (isDiscussion) {
            imgMore.setImageDrawable(this.getStateBg(getResources()
                    .getDrawable(R.drawable.actionbar_facefriend_icon)));
            imgMore.setVisibility(View.VISIBLE);
            btnMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                 // 获取当前登录账号
                    Login login = DbManager.getInstance()
                            .getLastLogin(ConversationActivity.this);
                    
                    ConversationDetailActivity_.intent(ConversationActivity.this)
                    .localUserId(login.getAccountId())
                    .isDiscussion(isDiscussion)
                    .discussionId(targetId)
                    .startForResult(REQUEST_CODE_CHAT_DETAIL);
                }
            });
        } else {
            imgMore.setVisibility(View.GONE);
        }
    }
    
    
    private void dealNotification() {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id recorded for this target is cancelled and dropped, so opening the
        // chat clears its pending notification.
        Long nId = YopRongIMService.getInstance().getNId(targetId);
        if (nId != null) {
            mNotificationManager.cancel(nId.intValue());
            YopRongIMService.getInstance().removeNId(targetId);
        }
    }
    
    @UiThread
    void changeTitle(String title) {
        setTitle(title);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // The flag is never reset, so after one deferred refresh every later resume applies the
        // stored title again.
        if (isDiscussion && refreshTitleWhenBack) {
            changeTitle(this.title);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }
    
    @OnActivityResult(REQUEST_CODE_CHAT_DETAIL)
    void onActivityResultChatDetail(int resultCode, Intent data) {
        // Only an OK result closes this chat; other results leave it open.
        if (Activity.RESULT_OK == resultCode) {
            
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
    
}
