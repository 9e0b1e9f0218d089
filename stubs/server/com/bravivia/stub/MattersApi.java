// Part of the backend stand-in (stubs/server): the endpoints of area A4 (matters): task/approval/report
// lists and search, approval types and approvers, labels, the to-do list and counts, done and followed
// lists, label lists and personal matters. Params and reply fields follow the app's request classes
// (com.bravivia.home.request.MatterSearchRequest, ArrangementRequest, MySecretRequest, ...).
// Records: "matters" (dataType 1 task, 2 approval, 9 report; "personal" marks a personal matter;
// members/todo/stars/done/followers hold user codes, labels holds label ids), "labels", "approveTemps"
// (type is the name the app shows; steps: the approvers' titles and user codes), "matterProgress", "discussions" (shared with ProjectsApi).
package com.bravivia.stub;

import com.bravivia.stub.StubServer.Fail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravivia.stub.Store.list;
import static com.bravivia.stub.Store.pick;
import static com.bravivia.stub.Store.str;

public final class MattersApi {
    private MattersApi() {
    }

    static final int PAGE = 20;
    static final String IDX = "/home/phone/index/";

    static void register(StubServer s) {
        s.on("/home/phone/PersonalItem/getJurisdiction", r -> {
            boolean admin = Boolean.TRUE.equals(r.user().get("sysAdmin"));
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("allData", admin);
            m.put("isAdmin", admin);
            return m;
        });
        s.on("/home/phone/PersonalItem/thingAdvancedSearch", r -> {
            List<Map<String, Object>> rows = Store.where(matters(r, false), "dataType", r.p("type"));
            String me = me(r), state = r.p("mineState", "01");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : rows) {
                if (state.equals("02") ? me.equals(str(m.get("creatorCode")))
                        : state.equals("01") || state.equals("07") || list(m, "members").contains(me)) out.add(m);
            }
            out = CrmApi.filter(r, out, "arrangementStatus", "arrangementStatus", "approveState", "approveState",
                    "approveLastStatus", "lastApproveStatus", "approveStatus", "approveTypeName", "reportStatus", "status");
            out = Store.search(out, r.p("searchText"), "title");
            CrmApi.sort(r, out, "create", "createTime", "name", "title", "update", "createTime");
            return workList(Store.page(out, r, PAGE), r);
        });
        s.on("/home/phone/thing/getallwork", r -> {
            List<Map<String, Object>> rows = Store.search(matters(r, false), r.p("searchText"), "title");
            String t = r.p("type", "");
            if (t.matches("[129]")) rows = Store.where(rows, "dataType", t);
            if (t.equals("todo")) rows.removeIf(m -> !list(m, "todo").contains(me(r))); // the user's own to-dos
            Map<String, Object> m = workList(Store.page(rows, r, PAGE), r);
            List<Object> counts = new ArrayList<Object>();
            for (String dt : new String[]{"1", "2", "9"}) counts.add(Store.where(matters(r, false), "dataType", dt).size());
            m.put("countData", counts);
            return m;
        });
        s.on("/home/phone/thing/getapproveTemp", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> t : r.store.table("approveTemps")) out.add(pick(t, "id", "type", "content"));
            return out;
        });
        s.on("/home/phone/thing/getapprover4add", r -> {
            r.need("approveType");
            return orgUsers(r);
        });
        s.on("/home/phone/thing/getapprover4change", r -> { // the steps of the approval's type (approveTemps)
            Map<String, Object> m = matter(r, r.need("dataId"));
            Map<String, Object> temp = r.store.find("approveTemps", "type", m.get("approveTypeName"));
            List<Object> out = new ArrayList<Object>();
            int step = 1;
            for (Object o : temp == null ? new ArrayList<Object>() : list(temp, "steps")) {
                @SuppressWarnings("unchecked") Map<String, Object> st = (Map<String, Object>) o;
                Map<String, Object> g = new LinkedHashMap<String, Object>();
                g.put("title", st.get("title"));
                g.put("id", m.get("id") + "-" + step);
                g.put("step", step++);
                List<Object> users = new ArrayList<Object>();
                for (Object code : list(st, "users")) users.add(pick(r.store.find("users", "code", code), "name", "code"));
                g.put("participantUsers", users);
                out.add(g);
            }
            return out;
        });

        // What the create pages (www/matter/*-edit.html) post: a new matter of dataType (1 task, 2 approval,
        // 9 report; personal=1 a personal matter) by the user, shared with the members (user codes, commas).
        s.on("/home/phone/thing/savework", r -> {
            String type = r.need("dataType");
            if (!type.matches("[129]")) throw new Fail(1, "类型不正确");
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("orgCode", r.orgCode());
            m.put("dataType", type);
            m.put("title", r.need("title"));
            m.put("content", r.p("content", ""));
            m.put("creatorCode", me(r));
            m.put("creatorName", r.user().get("name"));
            m.put("createTime", System.currentTimeMillis());
            if (!r.p("endTime", "").isEmpty()) m.put("endTime", Long.parseLong(r.p("endTime")));
            List<Object> members = new ArrayList<Object>();
            members.add(me(r));
            for (String c : r.p("members", "").split(",")) if (!c.isEmpty() && !members.contains(c)) members.add(c);
            List<Object> todo = new ArrayList<Object>(members.subList(1, members.size()));
            if ("1".equals(r.p("personal"))) {
                m.put("personal", true);
                m.put("status", "notFinished");
            } else if (type.equals("1")) {
                m.put("arrangementStatus", "01");
                m.put("statusName", "进行中");
            } else if (type.equals("2")) {
                m.put("approveTypeName", r.p("approveTypeName", ""));
                m.put("approveState", "01");
                m.put("lastApproveStatus", "1");
            } else {
                m.put("status", "10");
            }
            for (String k : new String[]{"stars", "done", "followers", "labels"}) m.put(k, new ArrayList<Object>());
            m.put("members", members);
            m.put("todo", todo);
            return pick(r.store.add("matters", m), "id");
        });

        // Progress entries and comments on a matter (the detail page's native actions).
        s.on("/home/phone/thing/addprogress", r -> {
            Map<String, Object> m = matter(r, r.need("dataId"));
            Map<String, Object> g = new LinkedHashMap<String, Object>();
            g.put("dataId", str(m.get("id")));
            g.put("content", r.need("content"));
            g.put("userCode", me(r));
            g.put("createTime", System.currentTimeMillis());
            List<Object> out = new ArrayList<Object>();
            out.add(pick(r.store.add("matterProgress", g), "id"));
            return out;
        });
        s.on("/home/phone/discussion/adddiscuss", r -> { // a reply (discussionId) goes to its discussion's matter
            Map<String, Object> to = r.store.find("discussions", "id", r.p("discussionId"));
            Map<String, Object> m = matter(r, r.p("dataId", "").isEmpty() && to != null ? str(to.get("dataId")) : r.need("dataId"));
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("id", "d" + r.store.nextId());
            d.put("dataId", str(m.get("id")));
            d.put("content", r.need("content"));
            d.put("contentHtml", r.p("contentHtml", r.p("content")));
            d.put("addDate", System.currentTimeMillis());
            d.put("userCode", me(r));
            d.put("userName", r.user().get("name"));
            return pick(r.store.add("discussions", d), "id");
        });

        // Labels: only the user's own are listed and may be changed.
        s.on("/home/phone/thing/newlabel", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> l : myLabels(r)) out.add(pick(l, "id", "label", "creatorCode", "creatorName"));
            return out;
        });
        s.on("/home/phone/thing/savelabel", r -> {
            String text = r.need("label");
            Map<String, Object> l = r.p("id", "").isEmpty() ? null : myLabel(r, r.p("id"));
            for (Map<String, Object> o : myLabels(r)) {
                if (o != l && text.equals(o.get("label"))) throw new Fail(1, "该标签已存在");
            }
            if (l == null) {
                l = new LinkedHashMap<String, Object>();
                l.put("orgCode", r.orgCode());
                l.put("creatorCode", me(r));
                l.put("creatorName", r.user().get("name"));
                r.store.add("labels", l);
            }
            l.put("label", text);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", str(l.get("id")));
            return m;
        });
        s.on("/home/phone/thing/deletelabel", r -> {
            r.store.table("labels").remove(myLabel(r, r.need("id")));
            return "true";
        });
        s.on(IDX + "myLabels", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> l : myLabels(r)) {
                Map<String, Object> m = pick(l, "id", "label");
                m.put("countWork", labelled(r, str(l.get("id"))).size());
                out.add(m);
            }
            return out;
        });
        s.on(IDX + "myLabelList", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : Store.page(labelled(r, r.need("labelId")), r, PAGE)) {
                Map<String, Object> o = pick(m, "id", "title", "creatorName", "createTime");
                o.put("srcName", srcName(m));
                out.add(o);
            }
            return out;
        });

        // To-do list of the user: type "" all, 05 starred, 01 due today, 02 due tomorrow, 06 overdue.
        s.on(IDX + "getToDoCount", r -> {
            List<Map<String, Object>> todo = todo(r);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("totalCount", todo.size());
            String[] keys = {"starCount", "05", "todayCount", "01", "tomorrowCount", "02", "overCount", "06"};
            for (int i = 0; i < keys.length; i += 2) m.put(keys[i], todoOf(r, todo, keys[i + 1]).size());
            return m;
        });
        s.on(IDX + "getTodoWork", r -> {
            List<Map<String, Object>> rows = todoOf(r, todo(r), r.p("type", ""));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : Store.slice(rows, r.intParam(0, "count"), PAGE)) {
                Map<String, Object> o = row(m, "id", "title", "creatorName", "creatorCode", "createTime", "endTime",
                        "remindTime", "projectName", "approveTypeName");
                o.put("todoCreateTime", m.get("createTime"));
                o.put("star", list(m, "stars").contains(me(r)));
                o.put("countDocument", attachments(r, m));
                out.add(o);
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("workList", out);
            return m;
        });
        s.on(IDX + "setReaded", r -> { // the red dot of that kind counts only what is newer
            ShellApi.read(r.user(), r.need("type"));
            return "true";
        });
        s.on(IDX + "doWorkStar", r -> {
            List<Object> stars = list(matter(r, r.need("id")), "stars");
            stars.remove(me(r));
            if (!"true".equals(r.p("status"))) stars.add(me(r)); // status is the current star: true clears it
            return "true";
        });
        s.on(IDX + "mydone", r -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : matters(r, false)) if (list(m, "done").contains(me(r))) rows.add(m);
            rows = Store.search(rows, r.p("searchText"), "title");
            CrmApi.sort(r, rows, "create", "createTime", "finish", "finishTime", "name", "title");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : Store.page(rows, r, PAGE)) {
                out.add(row(m, "id", "title", "creatorName", "creatorCode", "createTime", "finishTime", "projectName",
                        "approveTypeName"));
            }
            return out;
        });
        s.on(IDX + "attentionList", r -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : matters(r, false)) if (list(m, "followers").contains(me(r))) rows.add(m);
            rows = Store.search(rows, r.p("name"), "title");
            CrmApi.sort(r, rows, "create", "createTime", "name", "title");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : Store.page(rows, r, PAGE)) {
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("id", str(m.get("id")));
                o.put("name", m.get("title"));
                o.put("typeName", srcName(m));
                o.put("statusName", m.get("statusName"));
                o.put("chargePersonName", m.get("creatorName"));
                o.put("createDate", m.get("createTime"));
                o.put("dataId", str(m.get("id")));
                o.put("proId", str(m.get("projectId"))); // a project task's project
                out.add(o);
            }
            return out;
        });

        // Personal matters of the user: statusType notFinished / finished / overdue, page "pageNum".
        s.on("/home/phone/PersonalItem/getPersonalItemList", r -> {
            String st = r.p("statusType", "notFinished");
            long now = System.currentTimeMillis();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : Store.search(matters(r, true), r.p("thingName"), "title", "content")) {
                if (!me(r).equals(str(m.get("creatorCode")))) continue;
                boolean finished = "finished".equals(m.get("status"));
                boolean overdue = !finished && m.get("endTime") != null && Long.parseLong(str(m.get("endTime"))) < now;
                if (st.equals("finished") ? finished : st.equals("overdue") ? overdue : !finished) rows.add(m);
            }
            int page = Math.max(1, r.intParam(1, "pageNum"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : Store.slice(rows, (page - 1) * PAGE, PAGE)) {
                Map<String, Object> o = row(m, "id", "title", "content", "createTime", "creatorCode", "creatorName");
                o.put("haveDocuments", attachments(r, m) > 0);
                out.add(o);
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("workList", out);
            return m;
        });
    }

    static String me(Req r) {
        return str(r.user().get("code"));
    }

    /** The org's matters, personal ones or the others, newest first. */
    static List<Map<String, Object>> matters(Req r, boolean personal) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : r.store.table("matters")) {
            if (r.orgCode().equals(str(m.get("orgCode"))) && Boolean.TRUE.equals(m.get("personal")) == personal) out.add(m);
        }
        Collections.sort(out, (a, b) -> CrmApi.compare(str(b.get("createTime")), str(a.get("createTime"))));
        return out;
    }

    static Map<String, Object> matter(Req r, String id) {
        Map<String, Object> m = r.store.find("matters", "id", id);
        if (m == null || !r.orgCode().equals(str(m.get("orgCode")))) throw new Fail(1, "事项不存在");
        return m;
    }

    static String srcName(Map<String, Object> m) {
        if (m.get("srcCode") != null) return str(m.get("srcCode")); // a to-do on a CRM record ("客户", "商机", ...)
        String t = str(m.get("dataType"));
        return Boolean.TRUE.equals(m.get("personal")) ? "个人事项" : t.equals("2") ? "审批" : t.equals("9") ? "工作报告" : "任务";
    }

    /** The kind the app reads from arrangeType: "0" a personal matter, "1" shared work. */
    static String arrangeType(Map<String, Object> m) {
        return Boolean.TRUE.equals(m.get("personal")) ? "0" : "1";
    }

    /** How many files (FileApi's "attachments") the matter has. */
    static int attachments(Req r, Map<String, Object> m) {
        return Store.where(r.store.table("attachments"), "infoId", str(m.get("id"))).size();
    }

    /** The named fields that are set, with id as text, dataType as a number and srcCode as the type's label. */
    static Map<String, Object> row(Map<String, Object> m, String... fields) {
        Map<String, Object> o = pick(m, fields);
        o.put("id", str(m.get("id")));
        o.put("dataType", Integer.parseInt(str(m.get("dataType"))));
        o.put("srcCode", srcName(m));
        o.put("arrangeType", Integer.parseInt(arrangeType(m)));
        o.values().removeIf(v -> v == null);
        return o;
    }

    static Map<String, Object> workList(List<Map<String, Object>> rows, Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> m : rows) {
            Map<String, Object> o = pick(m, "dataType", "title", "createTime", "creatorCode", "creatorName", "planTime",
                    "remindTime", "status", "approveTypeName", "lastApproveStatus");
            o.put("id", str(m.get("id")));
            o.put("orgcode", m.get("orgCode"));
            o.put("hasAttach", attachments(r, m) > 0);
            o.put("todoId", str(m.get("id")));
            o.put("srcCode", m.get("dataType"));
            o.put("arrangeType", arrangeType(m));
            List<Object> labels = new ArrayList<Object>();
            for (Object id : list(m, "labels")) {
                Map<String, Object> l = r.store.find("labels", "id", id);
                if (l != null) labels.add(pick(l, "label"));
            }
            o.put("labels", labels);
            o.values().removeIf(v -> v == null);
            out.add(o);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("workList", out);
        return m;
    }

    static List<Object> orgUsers(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> u : r.store.table("users")) {
            if (list(u, "orgs").contains(r.orgCode())) out.add(pick(u, "name", "code"));
        }
        return out;
    }

    static List<Map<String, Object>> myLabels(Req r) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : r.store.table("labels")) {
            if (r.orgCode().equals(str(l.get("orgCode"))) && me(r).equals(str(l.get("creatorCode")))) out.add(l);
        }
        return out;
    }

    static Map<String, Object> myLabel(Req r, String id) {
        for (Map<String, Object> l : myLabels(r)) if (id.equals(str(l.get("id")))) return l;
        throw new Fail(1, "标签不存在");
    }

    static List<Map<String, Object>> labelled(Req r, String labelId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : matters(r, false)) {
            for (Object id : list(m, "labels")) if (labelId.equals(str(id))) out.add(m);
        }
        return out;
    }

    static List<Map<String, Object>> todo(Req r) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : matters(r, false)) if (list(m, "todo").contains(me(r))) out.add(m);
        return out;
    }

    /** The to-dos of a tab type, by star and by endTime against today's and tomorrow's dates. */
    static List<Map<String, Object>> todoOf(Req r, List<Map<String, Object>> todo, String type) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis(), day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : todo) {
            long end = str(m.get("endTime")).isEmpty() ? -1 : Long.parseLong(str(m.get("endTime")));
            boolean ok = type.equals("05") ? list(m, "stars").contains(me(r))
                    : type.equals("01") ? end >= today && end < today + day
                    : type.equals("02") ? end >= today + day && end < today + 2 * day
                    : type.equals("06") ? end >= 0 && end < now
                    : true;
            if (ok) out.add(m);
        }
        return out;
    }
}
