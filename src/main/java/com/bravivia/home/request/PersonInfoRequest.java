/*
 * Fetches one person's profile with a POST request and turns the JSON reply into a
 * PersonDetailInfo. onSuccess reads the "user" object into scalar fields, then its "units" and
 * "groups" arrays into PersonUnit and PersonGroup entries. The result is filled into one instance
 * held by the request, which callers read through getPersonInfo once a response has been handled.
 * onError does nothing.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.PersonDetailInfo;
import com.bravivia.home.info.PersonGroup;
import com.bravivia.home.person.PersonUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoRequest extends BasicHttpRequest{

    private static String TAG = "PersonInfoRequest";

    /**
     * Filled in place by onSuccess and returned as-is by getPersonInfo, so it only carries server
     * data after a successful response.
     */
    private PersonDetailInfo personDetailInfo = new PersonDetailInfo();

    public PersonInfoRequest(String userCode){
        super(HttpRequest.HttpMethod.POST,"/home/phone/personcenter/getpersoninfo");
        // A null userCode sends the request with no userCode parameter at all.
        if (userCode != null){
            addParam("userCode",userCode);
        }
    }

    @Override
    public void onError(String error, int errorCode) {

    }

    @Override
    public void onSuccess(String response) {
        Log.d(TAG, "response:" + response);
        try {
            JSONObject object = new JSONObject(response);
            JSONObject userObject = object.optJSONObject("user");
            // isNull is true for both a JSON null and a missing key, so either case stores null
            // instead of the text optString would return.
            personDetailInfo.setAddress(userObject.isNull("addr")?null:userObject.optString("addr"));
            personDetailInfo.setUid(userObject.isNull("id")?null:userObject.optString("id"));
            personDetailInfo.setCode(userObject.isNull("code")?null:userObject.optString("code"));
            // Birthday is a long, so -1 stands in for a null or missing value.
            personDetailInfo.setBirsthday(userObject.isNull("birthday")?-1:userObject.optLong("birthday"));
            personDetailInfo.setCellPhone(userObject.isNull("cellphone")?null:userObject.optString("cellphone"));
            personDetailInfo.setEmail(userObject.isNull("email")?null:userObject.optString("email"));
            personDetailInfo.setName(userObject.isNull("name")?null:userObject.optString("name"));
            personDetailInfo.setQQ(userObject.isNull("qq") ? null : userObject.optString("qq"));
            personDetailInfo.setTelePhone(userObject.isNull("phone")?null:userObject.optString("phone"));
            // The avatar field holds a file id that is turned into a URL, e.g. "abc" becomes
            // rootHost + "/docbase_srv/staticfile/resize/downLoad?fid=abc".
            personDetailInfo.setAvatar(userObject.isNull("avatar")?null:BasicHttpRequest.getRootHost()+"/docbase_srv/staticfile/resize/downLoad?fid="+userObject.optString("avatar"));

            // A missing array skips the loop; inside it, missing unit keys become empty strings
            // through optString.
            JSONArray unitArray = userObject.optJSONArray("units");
            if (unitArray != null){
                for (int i = 0; i< unitArray.length(); i++){
                    JSONObject unitObject = unitArray.optJSONObject(i);
                    PersonUnit unit = new PersonUnit();
                    unit.unitName = unitObject.optString("name");
                    unit.unitId = unitObject.optString("id");
                    unit.unitCode = unitObject.optString("code");

                    personDetailInfo.addUnitList(unit);
                }
            }

            JSONArray groupArray = userObject.optJSONArray("groups");
            if (groupArray != null){
                for (int j = 0; j<groupArray.length(); j++){
                    JSONObject groupObject = groupArray.optJSONObject(j);
                    PersonGroup group = new PersonGroup();
                    group.groupCode = groupObject.optString("code");
                    group.groupId = groupObject.optString("id");
                    group.groupName = groupObject.optString("name");

                    personDetailInfo.addGroupList(group);
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed, so fields set before it stay filled.
            e.printStackTrace();
        }

    }

    public PersonDetailInfo getPersonInfo(){
        return personDetailInfo;
    }
}
