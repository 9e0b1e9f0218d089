/*
 * Fetches every user of the last-logged-in organisation from the server and rebuilds the local
 * user table from the reply. The constructor prepares a POST with type "user" and the org code,
 * and send passes straight to the base class, which reports back through onSuccess or onError.
 * onSuccess first drops the user table, then turns each JSON object into a User, fills its pinyin
 * fields from the name, and inserts it through DbManager using the context kept from the
 * constructor.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.User;
import com.bravivia.home.db.UserDao;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlluserhttp extends BasicHttpRequest {

    private ProgressDialog mProgressDialog;
    private Context        mcontext;

    public GetAlluserhttp(Context context){
        // GroupRequest uses this same endpoint, and the "type" parameter added next makes it
        // return users.
        super(HttpRequest.HttpMethod.POST,"/mobile/mobile/oug/getAll");
        addParam("type","user");
        // The org code is read once, when the request is built, so a login must already be
        // recorded by then.
        addParam("orgCode", MainApplication.getInstance().lastLogin().getOrgCode());
        mcontext=context;

    }
    @Override
    public void onError(String message, int code) {

        Log.d("fdsdfsf","错误信息"+message);
    }

    @Override
    public void onSuccess(String data) {
        try {
            // The delete runs before parsing, so a body that is not a JSON array leaves the user
            // table empty.
            UserDao.deleteTable(MainApplication.getInstance().getBraviviaDaoMaster().getDatabase());

            JSONArray jsonArray=new JSONArray(data);
            Log.d("jionkn","测试切换"+jsonArray.length());
            List<User> userList = new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++){

                JSONObject json=jsonArray.optJSONObject(i);
                User user=new User();
                user.uId=json.optString("id");
                user.code = json.optString("code");
                user.email = json.optString("email");
                user.cellphone = json.optString("cellphone");
                // optLong yields 0 for a missing key, so an absent createTime or birthday becomes
                // a Date at the epoch rather than null.
                user.status = json.optLong("status");
                user.avatar = json.optString("avatar");
                user.createTime = new Date(json.optLong("createTime"));
                user.orgCode = json.optString("orgCode");
                user.gender = json.optString("gender");
                user.birthday = new Date(json.optLong("birthday"));
                user.qq = json.optString("qq");
                user.phone = json.optString("phone");
                user.addr = json.optString("addr");
                user.name=json.optString("name");
                // Both pinyin fields are derived from name, so name has to be assigned before
                // these two lines.
                user.namePY =Util.getPingYin(user.name);
                user.nameFPY = Util.getPingYinFirst(user.name);
                DbManager.getInstance().insertUser(mcontext,user);
                userList.add(user);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }
    @Override
    public  void send(){
        super.send();
    }
}
