// Part of the backend stand-in (stubs/server): the endpoints of area A8 (IM token, person detail,
// announcements). Params and reply fields follow the app's callers (MainActivityNeo.getRongIMToken,
// UserPersonDetailActivity, AnnounceRequest, AnnouncementDetailActivity).
package com.bravivia.stub;

import com.bravivia.stub.StubServer.Fail;
import com.bravivia.stub.StubServer.Raw;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravivia.stub.Store.pick;
import static com.bravivia.stub.Store.str;

public final class ImApi {
    private ImApi() {
    }

    static void register(StubServer s) {
        // Read through okhttp without the envelope: the app reads the top-level "token".
        s.on("/home/phone/login/getRongyunToken", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("code", 200);
            m.put("userId", r.need("userId"));
            m.put("token", r.need("userId")); // the IM stand-in takes the token as the user id
            return new Raw("application/json;charset=UTF-8", Json.write(m).getBytes("UTF-8"));
        });
        s.on("/home/phone/personcenter/getpersoninfo", r -> {
            r.login();
            Map<String, Object> u = r.store.find("users", "code", r.need("userCode"));
            if (u == null) throw new Fail(1, "用户不存在");
            Map<String, Object> user = pick(u, "id", "code", "name", "addr", "birthday", "cellphone", "phone", "email", "qq", "avatar");
            List<Object> units = new ArrayList<Object>();
            for (Object code : Store.list(u, "units")) {
                Map<String, Object> unit = r.store.find("units", "code", code);
                if (unit != null && unit.get("orgCode").equals(r.orgCode())) units.add(pick(unit, "id", "code", "name"));
            }
            user.put("units", units);
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("user", user);
            return out;
        });
        // Newest first; pageNum (1-based) of pageCount rows; searchText filters titles.
        s.on("/announcement/phone/home/list", r -> {
            String me = str(r.login().get("userCode"));
            List<Map<String, Object>> rows = Store.search(Store.where(r.store.table("announcements"), "orgCode", r.orgCode()),
                    r.p("searchText"), "title");
            rows.sort((a, b) -> Long.compare(((Number) b.get("publishDate")).longValue(), ((Number) a.get("publishDate")).longValue()));
            int size = Math.max(1, r.intParam(20, "pageCount"));
            int from = (Math.max(1, r.intParam(1, "pageNum")) - 1) * size;
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> a : Store.slice(rows, from, size)) out.add(view(a, me));
            return out;
        });
        s.on("/announcement/phone/home/getAnnouncement", r -> view(find(r), str(r.login().get("userCode"))));
        s.on("/announcement/phone/home/markRead", r -> {
            Map<String, Object> a = find(r);
            String me = str(r.login().get("userCode"));
            if (!Store.list(a, "readBy").contains(me)) Store.list(a, "readBy").add(me);
            return "true";
        });
    }

    private static Map<String, Object> find(Req r) {
        Map<String, Object> a = r.store.find("announcements", "id", r.need("id"));
        if (a == null || !str(a.get("orgCode")).equals(r.orgCode())) throw new Fail(1, "公告不存在");
        return a;
    }

    /** The reply form: readedId is null while the user has not read it. */
    private static Map<String, Object> view(Map<String, Object> a, String userCode) {
        Map<String, Object> m = pick(a, "id", "title", "content", "publishUserCode", "publishUserName", "publishUnitName",
                "publishDate", "keepDays", "endDate", "attachList");
        m.put("readedId", Store.list(a, "readBy").contains(userCode) ? a.get("id") + "-" + userCode : null);
        return m;
    }
}
