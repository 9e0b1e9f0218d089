// Part of the backend stand-in (stubs/server): the endpoints of area A5 (projects): project, task,
// milestone and briefing lists with their filters, project members, and the older "my projects"
// screens (project list, mileposts, arrangements, files, progress with replies). Params and reply
// fields follow the app's request classes (PROJProjectRequest, PROJMissionRequest, MyProjectRequest,
// ProjectTrackRequest, AddProgressReuqest, ...). Records: "projects" (members/attention hold user
// codes), "projTypes" (kind project|arrange), "projSteps", "projTasks" (parentId for sub-tasks),
// "milestones", "briefings", "projProgress"; files are FileApi's "attachments" (infoId).
package com.bravivia.stub;

import com.bravivia.stub.StubServer.Fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravivia.stub.Store.list;
import static com.bravivia.stub.Store.pick;
import static com.bravivia.stub.Store.str;

public final class ProjectsApi {
    private ProjectsApi() {
    }

    static final int PAGE = 10;
    static final String P = "/home/phone/project/";

    static void register(StubServer s) {
        s.on(P + "pro/list", r -> {
            String me = MattersApi.me(r);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : projects(r)) if (inNavi(p, r.p("navi", "mine"), me)) rows.add(p);
            rows = Store.keep(r, rows, "statusList", p -> codeOf(p));
            rows = Store.keep(r, rows, "typeList", p -> str(p.get("typeId")));
            rows = Store.keep(r, rows, "overDateList", p -> overdue(p.get("planEndTime"), !"03".equals(p.get("status"))));
            rows = Store.keep(r, rows, "speedList", p -> speed(Double.parseDouble(str(p.get("scheduleVariance")))));
            rows = Store.search(rows, r.p("name"), "name");
            sort(r, rows, "chargeName", "chargePersonName", "percent", "percentName", "planStart", "planStartTime",
                    "planEnd", "planEndTime");
            return fields(Store.page(rows, r, PAGE), "id", "name", "chargePersonName", "typeName", "status", "planStartTime",
                    "planEndTime", "scheduleVariance", "percentTime", "percentName");
        });
        s.on(P + "typeList", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> t : Store.where(r.store.table("projTypes"), "kind", r.p("type", "project"))) out.add(pick(t, "id", "name"));
            return out;
        });
        s.on(P + "stepList", r -> {
            List<Object> out = new ArrayList<Object>();
            String id = r.p("id", "null");
            if (id.equals("null")) return out;
            for (Map<String, Object> t : Store.where(r.store.table("projSteps"), "projectId", id)) out.add(pick(t, "id", "name"));
            return out;
        });
        s.on(P + "arrange/list", r -> {
            String me = MattersApi.me(r), navi = r.p("navi", "");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : tasks(r)) {
                if (navi.isEmpty() ? str(t.get("projectId")).equals(r.need("projectId")) && str(t.get("parentId")).isEmpty()
                        : inNavi(t, navi, me)) rows.add(t);
            }
            rows = Store.keep(r, rows, "statusList", t -> codeOf(project(r, t)));
            rows = Store.keep(r, rows, "tasksList", t -> str(t.get("status")));
            rows = Store.keep(r, rows, "typeList", t -> str(t.get("typeId")));
            rows = Store.keep(r, rows, "stepList", t -> str(t.get("stepId")));
            rows = Store.keep(r, rows, "overDateList", t -> overdue(t.get("endTime"), !"02".equals(t.get("status"))));
            return taskRows(r, sort(r, Store.search(rows, r.p("name"), "title"), "projectName", "projectName"));
        });
        s.on("/home/phone/pro/work/getProjectWork", r ->
                taskRows(r, Store.where(tasks(r), "parentId", r.need("id"))));
        s.on(P + "mile/list", r -> {
            String me = MattersApi.me(r), navi = r.p("navi", "all");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : milestones(r)) if (navi.equals("all") || inNavi(project(r, m), navi, me)) rows.add(m);
            rows = Store.keep(r, rows, "reachList", m -> str(m.get("status")));
            rows = Store.keep(r, rows, "overDateList", m -> overdue(m.get("milepostDate"), "00".equals(m.get("status"))));
            return mileRows(r, sort(r, Store.search(rows, r.p("name"), "name"), "projectName", "projectName"));
        });
        s.on(P + "pro/sublist/mile", r -> mileRows(r, Store.where(milestones(r), "projectId", r.need("id"))));
        s.on(P + "briefing/list", r -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> b : r.store.table("briefings")) if (project(r, b) != null) rows.add(b);
            rows = Store.where(rows, "projectId", r.p("projectid"));
            rows = Store.keep(r, rows, "statusList", b -> str(project(r, b).get("status")));
            rows = Store.keep(r, rows, "typeList", b -> str(b.get("type")));
            rows = sort(r, Store.search(rows, r.p("name"), "name"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> b : Store.page(rows, r, PAGE)) {
                Map<String, Object> o = pick(b, "id", "name", "type", "startDate", "endDate");
                o.put("dataId", b.get("projectId"));
                o.put("pName", project(r, b).get("name"));
                out.add(o);
            }
            return out;
        });
        // The advanced-search page of the four search screens (type project|task|mailstone|briefing):
        // one box per list param, each a comma list of codes, handed back by action advancedsearch.
        s.on(P + "advancedSearch", r -> {
            String type = r.p("type", "project");
            String[] keys = type.equals("task") ? new String[]{"statusList", "tasksList", "typeList", "overDateList"}
                    : type.equals("mailstone") ? new String[]{"reachList", "overDateList"}
                    : type.equals("briefing") ? new String[]{"statusList", "typeList"}
                    : new String[]{"statusList", "typeList", "overDateList", "speedList"};
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>高级搜索</title></head><body>");
            for (String k : keys) h.append("<p>").append(k).append(" <input name=\"").append(k).append("\"></p>");
            h.append("<button onclick=\"var o={};[].forEach.call(document.querySelectorAll('input'),function(i){if(i.value)o[i.name]=i.value;});")
                    .append("location.href='navcodecall.call/?action=advancedsearch&params='+encodeURIComponent(JSON.stringify(o));\">搜索</button></body></html>");
            return new StubServer.Raw("text/html;charset=UTF-8", h.toString().getBytes("UTF-8"));
        });
        s.on(P + "projectMembers", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Object code : list(project(r, r.need("id")), "members")) {
                Map<String, Object> u = r.store.find("users", "code", code);
                if (u != null) out.add(pick(u, "code", "name"));
            }
            return out;
        });

        // The older module: projects by list type and tab, then one project's screens.
        s.on(P + "getProjectList", r -> {
            String me = MattersApi.me(r), type = r.p("type", "pro_my"), tab = r.p("topnavi", "all");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : projects(r)) {
                boolean ok = type.equals("pro_my") ? me.equals(p.get("chargePerson"))
                        : type.equals("pro_in") ? list(p, "members").contains(me)
                        : type.equals("pro_pub") ? Boolean.TRUE.equals(p.get("isPublic")) : true;
                boolean ended = "03".equals(p.get("status"));
                if (ok && (tab.equals("all") || tab.equals("ended") == ended)) rows.add(p);
            }
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> p : Store.page(Store.search(rows, r.p("searchText"), "name"), r, 20)) {
                Map<String, Object> o = pick(p, "id", "name", "statusStr", "isConfidentialStr");
                List<Map<String, Object>> progress = Store.where(r.store.table("projProgress"), "projectId", str(p.get("id")));
                o.put("countProgress", Integer.parseInt(str(p.get("percentName")))); // the progress percent
                Map<String, Object> charge = new LinkedHashMap<String, Object>();
                charge.put("name", p.get("chargePersonName"));
                o.put("chargePersonObj", charge);
                if (!progress.isEmpty()) o.put("lastProgress", pick(progress.get(progress.size() - 1), "userName", "content"));
                out.add(o);
            }
            return out;
        });
        s.on(P + "getMilepostByProjectId", r -> {
            Map<String, Object> p = rights(r, project(r, r.need("dataId")));
            r.extras.put("proedit", r.extras.get("ischargeperson"));
            // showid: notend | ended | "" (all); a reached milestone ("01") has ended.
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : Store.where(milestones(r), "projectId", str(p.get("id")))) if (inTab(r.p("showid", ""), "01".equals(m.get("status")))) rows.add(m);
            return fields(Store.page(rows, r, PAGE),
                    "id", "name", "description", "status", "milepostDate");
        });
        s.on(P + "works", r -> {
            Map<String, Object> p = rights(r, project(r, r.need("dataId")));
            // status: notend | ended | "" (all); a done task ("02") has ended.
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : Store.where(tasks(r), "projectId", str(p.get("id")))) if (inTab(r.p("status", ""), "02".equals(t.get("status")))) rows.add(t);
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> t : Store.page(rows, r, PAGE)) {
                Map<String, Object> o = pick(t, "id", "creatorCode", "chargePerson", "chargePersonName");
                Map<String, Object> u = r.store.find("users", "code", t.get("creatorCode"));
                o.put("creatorName", u == null ? "" : u.get("name"));
                o.put("name", t.get("title"));
                o.put("todoStatusStr", "02".equals(t.get("status")) ? "已办结" : "03".equals(t.get("status")) ? "已暂停" : "进行中");
                o.put("ischargeperson", MattersApi.me(r).equals(t.get("chargePerson")));
                out.add(o);
            }
            return out;
        });
        s.on(P + "files", r -> {
            Map<String, Object> p = project(r, r.need("dataId"));
            String id = str(p.get("id")), nav = r.p("nav", "");
            List<String> ids = new ArrayList<String>();
            if (nav.isEmpty()) ids.add(id);
            if (!nav.equals("work")) for (Map<String, Object> g : Store.where(r.store.table("projProgress"), "projectId", id)) ids.add(str(g.get("id")));
            if (!nav.equals("progress")) for (Map<String, Object> t : Store.where(tasks(r), "projectId", id)) ids.add(str(t.get("id")));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : r.store.table("attachments")) if (ids.contains(str(a.get("infoId")))) rows.add(a);
            return fields(Store.page(rows, r, 20), "title", "ext", "size", "fileId", "userCode", "userName", "uploadTime");
        });
        s.on(P + "progress", r -> {
            Map<String, Object> p = rights(r, project(r, r.need("dataId")));
            r.extras.put("canAddProgress", list(p, "members").contains(MattersApi.me(r)));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Store.where(r.store.table("projProgress"), "projectId", str(p.get("id"))));
            Collections.reverse(rows);
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> g : Store.page(rows, r, 20)) {
                Map<String, Object> o = pick(g, "id", "content", "userCode", "userName", "createTime");
                o.put("documents", fields(Store.where(r.store.table("attachments"), "infoId", str(g.get("id"))), "ext", "fileId", "title"));
                out.add(o);
            }
            return out;
        });

        // Shared paths: progress entries of a project are handled here, anything else goes to the
        // handler registered before (outside work's progress, replies to matters).
        final StubServer.Api addProgress = s.apis.get(P + "addprogress");
        s.on(P + "addprogress", r -> {
            if (r.p("arrangeId") != null || r.p("dataId") == null) return previous(addProgress, r);
            Map<String, Object> p = project(r, r.need("dataId"));
            if (!list(p, "members").contains(MattersApi.me(r))) throw new Fail(1, "您不是项目成员");
            Map<String, Object> g = new LinkedHashMap<String, Object>();
            g.put("projectId", str(p.get("id")));
            g.put("content", r.need("content"));
            g.put("userCode", MattersApi.me(r));
            g.put("userName", r.user().get("name"));
            g.put("createTime", System.currentTimeMillis());
            g.put("id", r.store.nextId());
            return pick(r.store.add("projProgress", g), "id");
        });
        final StubServer.Api discussions = s.apis.get("/home/phone/thing/getdiscussion");
        s.on("/home/phone/thing/getdiscussion", r -> {
            if (progress(r, r.p("dataId")) == null) return previous(discussions, r);
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> d : Store.page(Store.where(r.store.table("discussions"), "dataId", r.p("dataId")), r, 1000)) {
                out.add(pick(d, "id", "content", "contentHtml", "addDate", "addDateStr", "userCode", "userName"));
            }
            return out;
        });
        final StubServer.Api addDiscuss = s.apis.get("/home/phone/discussion/adddiscuss");
        s.on("/home/phone/discussion/adddiscuss", r -> {
            String dataId = r.p("dataId", "");
            if (dataId.isEmpty()) dataId = str(Store.pick(orEmpty(r.store.find("discussions", "id", r.p("discussionId"))), "dataId").get("dataId"));
            if (progress(r, dataId) == null) return previous(addDiscuss, r);
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("id", "d" + r.store.nextId());
            d.put("dataId", dataId);
            d.put("content", r.need("content"));
            d.put("contentHtml", r.p("contentHtml", r.p("content")));
            d.put("addDate", System.currentTimeMillis());
            d.put("userCode", MattersApi.me(r));
            d.put("userName", r.user().get("name"));
            return pick(r.store.add("discussions", d), "id");
        });
    }

    static boolean inTab(String tab, boolean ended) {
        return tab.isEmpty() || tab.equals("ended") == ended;
    }

    static Object previous(StubServer.Api api, Req r) throws Exception {
        if (api == null) throw new Fail(1, "数据不存在");
        return api.call(r);
    }

    static Map<String, Object> orEmpty(Map<String, Object> m) {
        return m == null ? new LinkedHashMap<String, Object>() : m;
    }

    static List<Map<String, Object>> projects(Req r) {
        return Store.where(r.store.table("projects"), "orgCode", r.orgCode());
    }

    /** The project of the id, or of a record's projectId, in the session's org; a failure when there is none. */
    static Map<String, Object> project(Req r, Object idOrRecord) {
        Object id = idOrRecord instanceof Map ? ((Map<?, ?>) idOrRecord).get("projectId") : idOrRecord;
        Map<String, Object> p = r.store.find("projects", "id", id);
        if (p == null || !r.orgCode().equals(p.get("orgCode"))) throw new Fail(1, "项目不存在");
        return p;
    }

    static Map<String, Object> progress(Req r, String id) {
        Map<String, Object> g = r.store.find("projProgress", "id", id);
        return g != null && project(r, g) != null ? g : null;
    }

    static List<Map<String, Object>> tasks(Req r) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : r.store.table("projTasks")) if (r.orgCode().equals(r.store.find("projects", "id", t.get("projectId")).get("orgCode"))) out.add(t);
        return out;
    }

    static List<Map<String, Object>> milestones(Req r) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : r.store.table("milestones")) {
            Map<String, Object> o = new LinkedHashMap<String, Object>(m);
            Map<String, Object> p = r.store.find("projects", "id", m.get("projectId"));
            if (!r.orgCode().equals(p.get("orgCode"))) continue;
            o.put("projectName", p.get("name"));
            out.add(o);
        }
        return out;
    }

    /** Puts the user's rights on the project beside the reply's data. */
    static Map<String, Object> rights(Req r, Map<String, Object> p) {
        r.extras.put("isadmin", Boolean.TRUE.equals(r.user().get("sysAdmin")));
        r.extras.put("ischargeperson", MattersApi.me(r).equals(p.get("chargePerson")));
        return p;
    }

    /** Whether the record (a project or task) is in the user's list scope. */
    static boolean inNavi(Map<String, Object> rec, String navi, String me) {
        switch (navi) {
            case "mine": return me.equals(rec.get("creatorCode"));
            case "charge": return me.equals(rec.get("chargePerson"));
            case "join": return list(rec, "members").contains(me) && !me.equals(rec.get("chargePerson"));
            case "copy": return list(rec, "copy").contains(me);
            case "attention": return list(rec, "attention").contains(me);
            default: return true;
        }
    }

    /** A project's state code; one planned to start later counts as notStarted. */
    static String codeOf(Map<String, Object> p) {
        long start = Long.parseLong(str(p.get("planStartTime")));
        return "01".equals(p.get("status")) && start > System.currentTimeMillis() ? "notStarted" : str(p.get("status"));
    }

    static String overdue(Object end, boolean open) {
        return open && Long.parseLong(str(end)) < System.currentTimeMillis() ? "00" : "01";
    }

    static String speed(double v) {
        return v < -50 ? "01" : v <= -20 ? "02" : v > 50 ? "03" : v >= 20 ? "04" : "";
    }

    /** Sorts by condition, a key + ByAsc/ByDesc; aliases map a key to its field, other keys name the field. */
    static List<Map<String, Object>> sort(Req r, List<Map<String, Object>> rows, String... aliases) {
        String c = r.p("condition", "");
        int by = c.lastIndexOf("By");
        if (by <= 0) return rows;
        String key = c.substring(0, by);
        for (int i = 0; i < aliases.length; i += 2) if (aliases[i].equals(key)) key = aliases[i + 1];
        final String f = key;
        final int sign = c.endsWith("Desc") ? -1 : 1;
        Collections.sort(rows, (a, b) -> sign * CrmApi.compare(str(a.get(f)), str(b.get(f))));
        return rows;
    }

    static List<Object> taskRows(Req r, List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : Store.page(rows, r, PAGE)) {
            Map<String, Object> o = pick(t, "id", "title", "status", "endTime", "chargePersonName", "typeName");
            o.put("projectName", project(r, t).get("name"));
            out.add(o);
        }
        return out;
    }

    static List<Map<String, Object>> mileRows(Req r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : Store.page(rows, r, PAGE)) {
            Map<String, Object> o = pick(m, "id", "projectName", "name", "milepostDate");
            o.put("dataId", m.get("projectId"));
            o.put("projectTypeName", project(r, m).get("typeName"));
            out.add(o);
        }
        return out;
    }

    static List<Map<String, Object>> fields(List<Map<String, Object>> rows, String... fields) {
        return CrmApi.fields(rows, fields);
    }
}
