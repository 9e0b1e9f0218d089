// Part of the backend stand-in (stubs/server): the endpoints of area A6's work reports and discussions:
// report detail, create, update, finish, delete and the task list to extract from (paths of the app's
// R.string.report_*_url), report comments (点评), and the discussion and activity lists of any matter.
// Params and reply fields follow the app's classes (request.ReportDetailRequest, ReportEditorRequest,
// AddProgressReuqest, SendDiscussRequest, report.ReportConmentRequest, ReportDiscussRequest, ...).
// Reports are the "matters" of dataType 9 (MattersApi lists them; its "status" holds the report type
// code): here they also get reportType, workStatus ("01" open, "02" finished), todoUsers (commenters'
// codes), reportStartTime/reportEndTime (ms), description, checkTheRange and reportList (task objects).
// Records: "reportComments" {workId,...}, "discussions" {dataId,...}, "activities" {dataId,...}.
package com.bravivia.stub;

import com.bravivia.stub.StubServer.Fail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bravivia.stub.Store.list;
import static com.bravivia.stub.Store.pick;
import static com.bravivia.stub.Store.str;

public final class ReportsApi {
    private ReportsApi() {
    }

    static final String WR = "/home/phone/workReport/";

    static void register(StubServer s) {
        s.on(WR + "getReportDetail", r -> {
            Map<String, Object> m = report(r, r.need("workId"));
            Map<String, Object> work = pick(m, "title", "creatorCode", "creatorName", "createTime", "overTime", "secrecy");
            work.put("id", str(m.get("id")));
            work.put("dataType", "9");
            work.put("reportType", reportType(m));
            boolean open = "01".equals(status(m));
            work.put("status", status(m));
            work.put("todoStatusStr", open ? "办理中" : "已办结");
            List<Object> users = new ArrayList<Object>();
            for (Object code : list(m, "todoUsers")) {
                Map<String, Object> u = r.store.find("users", "code", code);
                Map<String, Object> one = new LinkedHashMap<String, Object>();
                one.put("userCode", code);
                one.put("userName", u == null ? "" : u.get("name"));
                users.add(one);
            }
            work.put("todoUsers", users);
            work.put("peopleNum", users.size());
            work.values().removeIf(v -> v == null);
            Map<String, Object> rep = new LinkedHashMap<String, Object>();
            rep.put("id", "r" + m.get("id"));
            long start = num(m.get("reportStartTime"), num(m.get("createTime"), 0));
            long end = num(m.get("reportEndTime"), start);
            rep.put("reportStartTime", start);
            rep.put("reportEndTime", end);
            rep.put("summarizeStartTime", start);
            rep.put("summarizeEndTime", end);
            rep.put("description", m.get("description") != null ? m.get("description") : m.get("content"));
            rep.put("checkTheRange", str(m.get("checkTheRange")).isEmpty() ? "0" : m.get("checkTheRange"));
            rep.put("reportList", list(m, "reportList"));
            rep.put("activityNum", Store.where(r.store.table("activities"), "dataId", str(m.get("id"))).size());
            rep.put("commentOnTheNumberOf", Store.where(r.store.table("reportComments"), "workId", str(m.get("id"))).size());
            rep.put("discussionNum", Store.where(r.store.table("discussions"), "dataId", str(m.get("id"))).size());
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("workDTO", work);
            info.put("reportDTO", rep);
            List<Object> infos = new ArrayList<Object>();
            infos.add(info);
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("reportInfo", infos);
            return out;
        });
        s.on(WR + "addReport", r -> save(r, null));
        s.on(WR + "updateReport", r -> {
            Map<String, Object> json = jsonStr(r);
            Object id = ((Map<?, ?>) json.get("workDTO")).get("id");
            Map<String, Object> m = report(r, str(id));
            if (!MattersApi.me(r).equals(str(m.get("creatorCode")))) throw new Fail(1, "只有创建人可以编辑");
            return save(r, m);
        });
        s.on(WR + "finishReport", r -> {
            Map<String, Object> m = report(r, r.need("workId"));
            if (!MattersApi.me(r).equals(str(m.get("creatorCode")))) throw new Fail(1, "只有创建人可以办结");
            if (!"01".equals(status(m))) throw new Fail(1, "工作报告已办结");
            m.put("workStatus", "02");
            m.put("overTime", System.currentTimeMillis());
            list(m, "todo").clear();
            activity(r, m, "办结了工作报告");
            return "true";
        });
        s.on(WR + "deleteReport", r -> {
            Map<String, Object> m = report(r, r.need("workId"));
            boolean admin = Boolean.TRUE.equals(r.user().get("sysAdmin"));
            if (!MattersApi.me(r).equals(str(m.get("creatorCode"))) && !admin) throw new Fail(1, "没有删除权限");
            r.store.table("matters").remove(m);
            return "true";
        });
        // The user's tasks that run within startDate..endDate ("yyyy-MM-dd"): [{workId,title,progress,type}].
        s.on(WR + "getTaskList", r -> {
            long from = time(r.need("startDate") + " 00:00:00"), to = time(r.need("endDate") + " 23:59:59");
            String me = MattersApi.me(r);
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : Store.where(MattersApi.matters(r, false), "dataType", "1")) {
                if (!me.equals(str(m.get("creatorCode"))) && !list(m, "members").contains(me)) continue;
                if (num(m.get("createTime"), 0) > to || num(m.get("endTime"), Long.MAX_VALUE) < from) continue;
                Map<String, Object> t = new LinkedHashMap<String, Object>();
                t.put("workId", str(m.get("id")));
                t.put("title", m.get("title"));
                t.put("progress", num(m.get("progress"), 0));
                t.put("type", "02");
                out.add(t);
            }
            return out;
        });

        // Comments (点评): only the report's commenters, while it is open.
        s.on(WR + "getCommentByWorkId", r -> {
            report(r, r.need("workId"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : Store.where(r.store.table("reportComments"), "workId", r.p("workId"))) {
                Map<String, Object> o = pick(c, "id", "comment", "createTime", "userCode", "userName");
                List<Object> docs = new ArrayList<Object>();
                for (Map<String, Object> a : Store.where(r.store.table("attachments"), "infoId", str(c.get("id")))) {
                    docs.add(pick(a, "fileId", "ext", "title"));
                }
                o.put("documentInfoDTOs", docs);
                out.add(o);
            }
            return out;
        });
        s.on(WR + "addComment", r -> {
            Map<String, Object> m = report(r, r.need("workId"));
            String text = r.need("content");
            if (!list(m, "todoUsers").contains(MattersApi.me(r))) throw new Fail(1, "您不是该报告的点评人");
            if (!"01".equals(status(m))) throw new Fail(1, "工作报告已办结");
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("id", "c" + r.store.nextId());
            c.put("workId", str(m.get("id")));
            c.put("comment", text);
            c.put("createTime", System.currentTimeMillis());
            c.put("userCode", MattersApi.me(r));
            c.put("userName", r.user().get("name"));
            r.store.add("reportComments", c);
            activity(r, m, "点评了工作报告");
            return pick(c, "id");
        });

        // Discussions (评论) of any matter, oldest first; a reply (discussionId) joins its discussion's matter.
        s.on("/home/phone/thing/getdiscussion", r -> {
            MattersApi.matter(r, r.need("dataId"));
            ShellApi.read(r.user(), "discussion");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> d : Store.page(Store.where(r.store.table("discussions"), "dataId", r.p("dataId")), r, 1000)) {
                out.add(pick(d, "id", "content", "contentHtml", "addDate", "addDateStr", "userCode", "userName"));
            }
            return out;
        });
        s.on("/home/phone/discussion/adddiscuss", r -> {
            String text = r.need("content");
            if (text.length() > 140) throw new Fail(1, "评论内容不能超过140字");
            String dataId = r.p("dataId", "");
            if (dataId.isEmpty()) {
                Map<String, Object> to = r.store.find("discussions", "id", r.need("discussionId"));
                if (to == null) throw new Fail(1, "评论不存在");
                dataId = str(to.get("dataId"));
            }
            Map<String, Object> m = MattersApi.matter(r, dataId);
            long now = System.currentTimeMillis();
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("id", "d" + r.store.nextId());
            d.put("dataId", dataId);
            d.put("content", text);
            d.put("contentHtml", mentions(r, r.p("contentHtml", text)));
            d.put("addDate", now);
            d.put("addDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
            d.put("userCode", MattersApi.me(r));
            d.put("userName", r.user().get("name"));
            r.store.add("discussions", d);
            activity(r, m, "发表了评论");
            return pick(d, "id");
        });
        s.on("/home/phone/thing/getactivitylst", r -> {
            MattersApi.matter(r, r.need("dataId"));
            ShellApi.read(r.user(), "activity");
            List<Map<String, Object>> rows = Store.where(r.store.table("activities"), "dataId", r.p("dataId"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> a : Store.page(rows, r, 20)) {
                Map<String, Object> o = pick(a, "id", "allInfo", "createTime", "operatorId", "operatorName");
                o.put("content", a.get("allInfo"));
                o.put("contentHtml", a.get("allInfo"));
                o.put("addDate", a.get("createTime"));
                o.put("userCode", a.get("operatorId"));
                o.put("userName", a.get("operatorName"));
                out.add(o);
            }
            return out;
        });
    }

    /** Creates (m null) or updates a report from the editor's jsonStr; answers {"id": workId}. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> save(Req r, Map<String, Object> m) {
        Map<String, Object> json = jsonStr(r);
        Map<String, Object> work = (Map<String, Object>) json.get("workDTO");
        Map<String, Object> rep = (Map<String, Object>) json.get("reportDTO");
        List<Object> users = (List<Object>) json.get("todoUsersSet");
        if (work == null || rep == null || str(work.get("title")).trim().isEmpty()) throw new Fail(1, "请输入标题");
        if (str(rep.get("description")).trim().isEmpty()) throw new Fail(1, "请输入内容");
        if (users == null || users.isEmpty()) throw new Fail(1, "请选择点评人");
        boolean created = m == null;
        if (created) {
            m = new LinkedHashMap<String, Object>();
            m.put("orgCode", r.orgCode());
            m.put("dataType", "9");
            m.put("creatorCode", MattersApi.me(r));
            m.put("creatorName", r.user().get("name"));
            m.put("createTime", System.currentTimeMillis());
            m.put("workStatus", "01");
            m.put("members", new ArrayList<Object>());
            m.put("labels", new ArrayList<Object>());
        }
        String type = str(work.get("reportType"));
        m.put("reportType", type);
        m.put("status", type);
        m.put("title", work.get("title"));
        m.put("description", rep.get("description"));
        m.put("content", rep.get("description"));
        m.put("checkTheRange", str(rep.get("checkTheRange")));
        m.put("reportStartTime", time(str(rep.get("summarizeStartTime"))));
        m.put("reportEndTime", time(str(rep.get("summarizeEndTime"))));
        if (json.get("reportListDTO") instanceof List) m.put("reportList", json.get("reportListDTO"));
        List<Object> codes = new ArrayList<Object>();
        for (Object u : users) codes.add(str(((Map<?, ?>) u).get("value")));
        m.put("todoUsers", codes);
        m.put("todo", new ArrayList<Object>(codes));
        List<Object> members = list(m, "members");
        members.clear();
        members.add(m.get("creatorCode"));
        for (Object c : codes) if (!members.contains(c)) members.add(c);
        if (created) r.store.add("matters", m);
        activity(r, m, created ? "创建了工作报告" : "编辑了工作报告");
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("id", str(m.get("id")));
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> jsonStr(Req r) {
        Object v = Json.parse(r.need("jsonStr"));
        if (!(v instanceof Map)) throw new Fail(1, "jsonStr 格式错误");
        return (Map<String, Object>) v;
    }

    static Map<String, Object> report(Req r, String id) {
        Map<String, Object> m = r.store.find("matters", "id", id);
        if (m == null || !"9".equals(str(m.get("dataType"))) || !r.orgCode().equals(str(m.get("orgCode")))) {
            throw new Fail(1, "工作报告不存在");
        }
        return m;
    }

    /** A seed report without the report fields counts as open, its type from MattersApi's "status". */
    static String status(Map<String, Object> m) {
        return str(m.get("workStatus")).isEmpty() ? "01" : str(m.get("workStatus"));
    }

    static String reportType(Map<String, Object> m) {
        String t = str(m.get("reportType"));
        return t.isEmpty() ? str(m.get("status")) : t;
    }

    /** An entry of the matter's activity list, naming the user in a span as the app's list reads it. */
    static void activity(Req r, Map<String, Object> m, String what) {
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("id", "a" + r.store.nextId());
        a.put("dataId", str(m.get("id")));
        a.put("allInfo", "<span code=\"" + MattersApi.me(r) + "\">" + r.user().get("name") + "</span> " + what);
        a.put("createTime", System.currentTimeMillis());
        a.put("operatorId", MattersApi.me(r));
        a.put("operatorName", r.user().get("name"));
        r.store.add("activities", a);
    }

    /** "@name" of a user of the org becomes a span carrying the user's code (after decoding "&#NNNN;"). */
    static String mentions(Req r, String html) {
        Matcher en = Pattern.compile("&#(\\d+);").matcher(html);
        StringBuffer plain = new StringBuffer();
        while (en.find()) en.appendReplacement(plain, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(en.group(1))))));
        en.appendTail(plain);
        html = plain.toString();
        Matcher mt = Pattern.compile("@([^\\s:：@<]+)").matcher(html);
        StringBuffer out = new StringBuffer();
        while (mt.find()) {
            String code = null;
            for (Map<String, Object> u : r.store.table("users")) {
                if (mt.group(1).equals(u.get("name")) && list(u, "orgs").contains(r.orgCode())) code = str(u.get("code"));
            }
            mt.appendReplacement(out, Matcher.quoteReplacement(code == null ? mt.group()
                    : "<span code=\"" + code + "\">" + mt.group() + "</span>"));
        }
        mt.appendTail(out);
        return out.toString();
    }

    /** "yyyy-MM-dd HH:mm:ss" (as the editor sends it) in ms. */
    static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new Fail(1, "时间格式错误: " + text);
        }
    }

    static long num(Object v, long def) {
        try {
            return v == null ? def : Long.parseLong(str(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
