package com.bravivia.home.rongim;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.bravivia.home.file.preview.LogUtils;
import com.zaldara.epic.yixin.data.dto.model.Member;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the member list for user lookups and the per-conversation notification ids and counts.
 */
public class YopRongIMService extends Service implements RongIM.UserInfoProvider {
    private static YopRongIMService mInstance = null;//单例模式

    public YopRongIMService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The static instance exists only after onStartCommand; getInstance returns null before
        // that.
        mInstance = this;

        //初始化融云IM各项配置
        YopRongIM.getInstace(this).init();

        LogUtils.showI("YopRongIMService启动");
        //START_STICKY:如果Service被杀死后系统重新创建该Service时，将会回调onStartCommand方法，
        // 但是并不会将上一次的Service对象重传传递进来，所以Intent是为空的。（影子服务）
        int resultInt = super.onStartCommand(intent, START_STICKY, startId);
        return resultInt;
    }

    //获得服务实例
    public static YopRongIMService getInstance() {
        return mInstance;
    }


    /*========================用户信息提供者=====================================================*/

    /**
     * 群成员信息（结构）
     */
    private List<Member> members = new ArrayList<>();

    /**
     * 获取群成员信息
     *
     * @return
     */
    public List<Member> getMembers() {
        return members;
    }

    /**
     * 获取用户信息
     * 根据用户ID获取用户信息
     *
     * @param uid
     * @return
     */
    @Override
    public UserInfo getUserInfo(String uid) {
        // 处理逻辑，在你的本地数据库或者缓存中找到对应 userId 的用户，并且返回
        // UserInfo 数据格式
        //return null 时，用户信息为空，页面中显示为用户ID
        if (members.size() > 0) {
            for (Member member : members) {
                // An empty uid matches no member, so the lookup returns null.
                if (TextUtils.isEmpty(uid)) continue;
                // Ids are matched ignoring case and returned lower-cased in the default locale.
                if (uid.equalsIgnoreCase(member.Uid)) {
                    /**
                     * 构造用户信息。
                     * <p/>
                     * 有用户昵称和头像信息的构造方法。
                     *
                     * @param userId   用户 Id。
                     * @param nickName 用户名称。
                     * @param portrait 用户头像 Url 地址。
                     */
                    return new UserInfo(member.Uid.toLowerCase(Locale.getDefault()), member.NickName, Uri.parse(member.Avatar == null ? "" : member.Avatar));
                }
            }
        }
        // members is filled by the contact refresh only when this service already runs: until
        // then fall back to the contact of that id in the local database (name and avatar).
        com.bravivia.home.db.User user = TextUtils.isEmpty(uid) ? null
                : com.bravivia.home.db.DbManager.getInstance().findByIdForUser(this, uid);
        return user == null ? null : new UserInfo(uid, user.name, Uri.parse(user.avatar == null ? "" : user.avatar));
    }


    /**
     * 设置融云IM用户信息提供者
     *
     * @param members
     */
    public void setRongIMUserInfoProvider(List<Member> members) {
        // Replaces the list by copying into it, so later changes to the caller's list do not reach
        // it.
        this.members.clear();
        this.members.addAll(members);
        // The true flag lets the library cache the user info it gets from this provider.
        RongIM.setUserInfoProvider(this, true);
    }

    /*=================================================================*/

    /*==================通知模块==================================*/
    private HashMap<String, Long> nIdMap = new HashMap<>();    //通知id map(targetId,nId)
    private HashMap<String, Long> nIdNumMap = new HashMap<>();    //通知id map(targetId,nIdNum)

    /**
     * 获取当前会话是否存在推送消息的通知Id
     *
     * @param targetId
     * @return 当nIdMap中没有targetId时，返回null
     */
    public Long getNId(String targetId) {
        return nIdMap.get(targetId);
    }

    /**
     * 创建会话推送消息的Id(targetId)
     *
     * @param targetId
     * @param nId
     */
    public void addNId(String targetId, long nId) {
        nIdMap.put(targetId, nId);
        // Each new id starts its count at 0 and overwrites any count kept before.
        nIdNumMap.put(targetId, (long) 0);
    }

    /**
     * 获取当前会话推送消息的条数
     *
     * @param targetId
     * @return
     */
    public Long getNIdNum(String targetId) {
        return nIdNumMap.get(targetId);
    }

    /**
     * 当前会话推送消息的条数++
     *
     * @param targetId
     */
    public void nIdNumAdd_1(String targetId) {
        // Requires an earlier addNId for this targetId; with no entry the unboxing throws.
        Long tempLong = nIdNumMap.get(targetId) + (long) 1;
        nIdNumMap.put(targetId, tempLong);
    }

    /**
     * 删除targetId，会话id和推送消息条数
     *
     * @param targetId
     */
    public void removeNId(String targetId) {
        nIdMap.remove(targetId);
        nIdNumMap.remove(targetId);
    }

    /**
     * 删除所有人的会话id和推送消息条数
     */
    public void removeAllNId() {
        nIdMap.clear();
        nIdNumMap.clear();
    }

    /**
     * 获取会话的总条数
     *
     * @return
     */
    public int getNIdTotal() {
        // Counts conversations with a notification id, not messages.
        return nIdMap.size();
    }

    /**
     * 获取会话中所有消息的总条数
     *
     * @return
     */
    public long getNIdNumTotal() {
        long nIdNumTotal = 0;
        Iterator<Map.Entry<String, Long>> it = nIdNumMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            // Sums the unread counts over all conversations, e.g. 2 and 3 give 5.
            nIdNumTotal = nIdNumTotal + entry.getValue();
        }
        return nIdNumTotal;
    }
    /*=========================================================*/
}
