// Part of the backend stand-in (stubs/server): the endpoints of area A2 (the main screen): the daily
// login log, the app update check, the home board order, red dots, the company plan and admin check
// (the billing side answers unpaid), and the user's own details, password and head picture.
// Params and reply fields follow the app's request classes (com.bravivia.home.request.*).
package com.bravivia.stub;

import com.bravivia.stub.StubServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravivia.stub.Store.pick;
import static com.bravivia.stub.Store.str;

public final class ShellApi {
    private ShellApi() {
    }

    static void register(StubServer s) {
        s.on("/home/pc/dataCollection/writeLoginLog", r -> {
            Map<String, Object> log = new LinkedHashMap<String, Object>();
            log.put("userCode", r.login().get("userCode"));
            log.put("time", System.currentTimeMillis());
            r.store.add("loginLogs", log);
            return "true";
        });
        // A newer app exists when the seed's "appVersion" {value, size, notes} differs from myVersion:
        // the app reads the version as JSON text in the root's "ret" and the notes in "msg".
        s.on("/home/phone/appVersion/hasNewVersion", r -> {
            Object v = r.store.settings.get("appVersion");
            if (!(v instanceof Map) || str(((Map<?, ?>) v).get("value")).equals(r.p("myVersion"))) return "false";
            Map<?, ?> app = (Map<?, ?>) v;
            Map<String, Object> ret = new LinkedHashMap<String, Object>();
            ret.put("value", app.get("value"));
            ret.put("size", app.get("size"));
            r.extras.put("ret", Json.write(ret));
            r.extras.put("msg", app.get("notes"));
            return "true";
        });

        // Home boards in the user's order (the user's "boardOrder", else the table's order).
        s.on("/home/phone/index/getUserBoardListInfoByCode", r -> boards(r.store, r.user()));
        s.on("/home/phone/index/setUserBoardSort", r -> {
            List<String> ids = r.all.get("newli[]");
            if (ids == null || ids.isEmpty()) throw new Fail(1, "缺少参数 newli[]");
            for (String id : ids) {
                if (r.store.find("boards", "id", id) == null) throw new Fail(1, "看板不存在");
            }
            Map<String, Object> u = r.user();
            u.put("boardOrder", new ArrayList<Object>(ids));
            return boards(r.store, u);
        });

        // Red dots from the records: an announcement the user hasn't read; a to-do, or an activity or discussion
        // by another on one of the user's matters, or a system notice, newer than the user last read that kind.
        s.on("/home/phone/index/getHasnew", r -> {
            Map<String, Object> u = r.user();
            String me = str(u.get("code"));
            boolean announcement = false, todo = false, activity = false, discussion = false, sysnotice = false;
            for (Map<String, Object> a : Store.where(r.store.table("announcements"), "orgCode", r.orgCode())) {
                announcement |= !Store.list(a, "readBy").contains(me);
            }
            for (Map<String, Object> m : Store.where(r.store.table("matters"), "orgCode", r.orgCode())) {
                todo |= Store.list(m, "todo").contains(me) && newer(u, "todo", m.get("createTime"));
                if (!Store.list(m, "members").contains(me)) continue;
                for (Map<String, Object> a : Store.where(r.store.table("activities"), "dataId", str(m.get("id")))) {
                    activity |= !me.equals(a.get("operatorId")) && newer(u, "activity", a.get("createTime"));
                }
                for (Map<String, Object> d : Store.where(r.store.table("discussions"), "dataId", str(m.get("id")))) {
                    discussion |= !me.equals(d.get("userCode")) && newer(u, "discussion", d.get("addDate"));
                }
            }
            for (Map<String, Object> n : Store.where(r.store.table("sysnotices"), "orgCode", r.orgCode())) {
                sysnotice |= newer(u, "sysnotice", n.get("createTime"));
            }
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("announcement", announcement);
            d.put("activity", activity);
            d.put("discussion", discussion);
            d.put("sysnotice", sysnotice);
            d.put("todo", todo);
            return d;
        });

        // The company plan ("plans" by orgCode; no record = the free plan) and the admin check of the pay entry.
        s.on("/home/phone/index/orgSetInfo", r -> {
            Map<String, Object> plan = r.store.find("plans", "orgCode", r.orgCode());
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("name", plan == null ? "免费版" : plan.get("name"));
            d.put("canUseCRM", plan != null && Boolean.TRUE.equals(plan.get("canUseCRM")));
            d.put("canUseProject", plan != null && Boolean.TRUE.equals(plan.get("canUseProject")));
            d.put("paid", false);
            return d;
        });
        s.on("/home/phone/pay/isAdmin", r -> {
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("isAdmin", Boolean.TRUE.equals(r.user().get("sysAdmin")));
            return d;
        });

        // The user's own details: one or more of cellphone, phone, qq, addr, birthday (yyyy-MM-dd).
        s.on("/home/phone/personcenter/edituserinfo", r -> {
            Map<String, Object> u = r.user();
            if (!str(u.get("code")).equals(r.p("userCode", str(u.get("code"))))) throw new Fail(1, "只能修改自己的资料");
            for (String k : new String[]{"cellphone", "phone", "qq", "addr"}) {
                if (r.params.containsKey(k)) u.put(k, r.p(k));
            }
            if (r.params.containsKey("birthday")) {
                try {
                    u.put("birthday", new SimpleDateFormat("yyyy-MM-dd").parse(r.p("birthday")).getTime());
                } catch (java.text.ParseException e) {
                    throw new Fail(1, "日期格式错误");
                }
            }
            return pick(u, "id", "code", "name", "cellphone", "phone", "qq", "addr", "birthday");
        });
        s.on("/home/phone/personcenter/editpassword", r -> {
            Map<String, Object> u = r.user();
            if (!str(u.get("password")).equals(r.p("oldPassword"))) throw new Fail(1, "原密码错误");
            u.put("password", r.need("newPassword"));
            return "true";
        });
    }

    /** The user has read the kind (todo, activity, discussion, sysnotice) now. */
    static void read(Map<String, Object> u, String kind) {
        u.put("readAt." + kind, System.currentTimeMillis());
    }

    static boolean newer(Map<String, Object> u, String kind, Object time) {
        Object read = u.get("readAt." + kind);
        return time instanceof Number && ((Number) time).longValue() > (read instanceof Number ? ((Number) read).longValue() : 0);
    }

    static List<Object> boards(Store store, Map<String, Object> u) {
        List<Object> out = new ArrayList<Object>();
        List<Object> order = Store.list(u, "boardOrder");
        for (Object id : order) {
            Map<String, Object> b = store.find("boards", "id", id);
            if (b != null) out.add(pick(b, "id", "boardName"));
        }
        for (Map<String, Object> b : store.table("boards")) {
            if (!order.contains(b.get("id"))) out.add(pick(b, "id", "boardName"));
        }
        return out;
    }
}
