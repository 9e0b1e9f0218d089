package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.ProjectMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a project's members, each with a code and a name, from a JSON array.
 */
public class ProjectMemberRequest extends BasicHttpRequest {
    List<ProjectMemberInfo> mProjectMemberInfos = new ArrayList<>();
    public ProjectMemberRequest(String id) {
        // The id goes into the URL query, not through addParam.
        super(HttpRequest.HttpMethod.POST,"/home/phone/project/projectMembers?id="+id);
    }


    @Override
    public void onError(String errorMsg, int errorCode) {


    }

    @Override
    public void onSuccess(String resultString) {
        try {
            JSONArray jsonArray = new JSONArray(resultString);
            for (int i = 0; i < jsonArray.length(); i++) {
                ProjectMemberInfo memberInfo = new ProjectMemberInfo();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                memberInfo.setCode(jsonObject.optString("code"));
                memberInfo.setName(jsonObject.optString("name"));
                // Each successful response appends here; this class never clears the list.
                mProjectMemberInfos.add(memberInfo);
            }

        } catch (JSONException e) {
            // On a parse failure the list keeps the entries read before the error.
            e.printStackTrace();
        }
    }


    public List<ProjectMemberInfo>getPROJMemberInfos(){
        return mProjectMemberInfos;
    }


}
