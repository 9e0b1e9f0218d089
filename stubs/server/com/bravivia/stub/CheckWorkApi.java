// Part of the backend stand-in (stubs/server): the endpoints of area A7 (attendance): authority map,
// reminders, sign in/out and position reports, attendance records and abnormal records (allRecord),
// shifts, applications, statistics, and the field check-in's photo rule, users and progress.
// Params and reply fields follow the app's request classes (checkwork/newcheck/*, CheckWorkDataRequest).
// Records: "attendRecords" (one per user and day; "monthDay" in the seed places it in the current
// month), "attendApplies" (type 0 leave, 1 overtime, 2 trip, 3 outing; status 0-3; approvers/copyTo
// hold user codes), "attendClasses" (shifts of an org: signIn/signOut "HH:mm", mustPhoto, the users
// on it, the places locList [{lat,lng}] with their ranges in metres), "attendRemarks", and
// "orbits", "reminders", "outWorks" written by the app.
package com.bravivia.stub;

import com.bravivia.stub.StubServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravivia.stub.Store.list;
import static com.bravivia.stub.Store.str;

public final class CheckWorkApi {
    private CheckWorkApi() {
    }

    static final int PAGE = 20;
    static final String[] FLAGS = {"laterSignIn", "earlySignOut", "absenteeism", "noSignOut",
            "inPositionError", "outPositionError", "inIpError", "outIpError"};
    static final String A = "/attendance/phone/";

    static void register(StubServer s) {
        for (Map<String, Object> rec : s.store.table("attendRecords")) {
            if (rec.get("monthDay") == null) continue;
            Calendar c = today();
            c.set(Calendar.DAY_OF_MONTH, ((Number) rec.remove("monthDay")).intValue());
            rec.put("belongDate", c.getTimeInMillis());
            rec.put("signInTime", c.getTimeInMillis() + (Boolean.TRUE.equals(rec.get("laterSignIn")) ? 34200000L : 30600000L));
            rec.put("signOutTime", Boolean.TRUE.equals(rec.get("noSignOut")) ? 0L : c.getTimeInMillis() + 64800000L);
        }
        // Read as text: hasAll when the first comma piece holds "true", admin ("all") when any does.
        s.on(A + "attendance/getUserAuthorityMap", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("hasAll", Boolean.TRUE.equals(r.user().get("hasAll")));
            m.put("admin", Boolean.TRUE.equals(r.user().get("sysAdmin")));
            return m;
        });
        s.on(A + "attend/isAdmin", r -> Boolean.TRUE.equals(r.user().get("sysAdmin")));
        s.on(A + "attend/setRemind", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("userCode", me(r));
            m.put("action", r.need("action"));
            m.put("minute", Integer.parseInt(r.need("minute")));
            r.store.table("reminders").removeIf(o -> me(r).equals(o.get("userCode")) && m.get("action").equals(o.get("action")));
            r.store.add("reminders", m);
            return "";
        });
        // Sign in or out: today's record of the user (or of belongDate) gets the time and place.
        s.on(A + "newAttendance/record/sign", r -> {
            String type = r.need("type");
            r.need("latitude");
            long now = System.currentTimeMillis();
            long day = r.p("belongDate", "").matches("\\d+") ? Long.parseLong(r.p("belongDate")) : today().getTimeInMillis();
            Map<String, Object> rec = null;
            for (Map<String, Object> o : r.store.table("attendRecords")) {
                if (me(r).equals(o.get("userCode")) && str(o.get("belongDate")).equals(String.valueOf(day))) rec = o;
            }
            if (rec == null) {
                rec = new LinkedHashMap<String, Object>();
                rec.put("orgCode", r.orgCode());
                rec.put("userCode", me(r));
                rec.put("userName", r.user().get("name"));
                rec.put("belongDate", day);
                rec.put("classId", r.p("classId", ""));
                r.store.add("attendRecords", rec);
            }
            String side = type.equals("signOut") ? "signOut" : "signIn";
            rec.put(side + "Time", now);
            rec.put(side + "Site", r.p("site", ""));
            rec.put(side + "SiteType", "0");
            rec.put(side + "Lat", r.p("latitude"));
            rec.put(side + "Lng", r.p("longitude"));
            if (side.equals("signOut")) rec.put("noSignOut", false);
            rec.put(side.equals("signOut") ? "outPositionError" : "inPositionError", "true".equals(r.p("positionError")));
            for (Map<String, Object> a : FileApi.save(r, new HashMap<String, byte[]>(), r.user(), str(rec.get("id")), "attendance")) {
                rec.put(side + "Photo", a.get("fileId"));
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("id", rec.get("id"));
            out.put(side + "Time", now);
            return out;
        });
        s.on(A + "orbit/createOrbit", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("userCode", me(r));
            m.put("latitude", r.need("latitude"));
            m.put("longitude", r.need("longitude"));
            m.put("site", r.p("site", ""));
            m.put("time", System.currentTimeMillis());
            return Store.pick(r.store.add("orbits", m), "id", "time");
        });
        // Also the sign params of the user's shift today, which the home page's sign links carry.
        s.on(A + "attend/index", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("now", System.currentTimeMillis());
            Map<String, Object> shift = new LinkedHashMap<String, Object>();
            for (Map<String, Object> c : Store.where(r.store.table("attendClasses"), "orgCode", r.orgCode())) {
                if (list(c, "users").contains(me(r))) shift = c;
            }
            int day = today().get(Calendar.DAY_OF_WEEK);
            String onShift = shift.isEmpty() ? "0" : "1";
            for (String side : new String[]{"signIn", "signOut"}) {
                Map<String, Object> p = new LinkedHashMap<String, Object>();
                p.put("time", str(shift.get(side)));
                p.put("classId", str(shift.get("id")));
                p.put("belongDate", String.valueOf(today().getTimeInMillis()));
                p.put("mustPhoto", Boolean.TRUE.equals(shift.get("mustPhoto")) ? "1" : "0");
                p.put("isRest", day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "1" : "0");
                p.put("canSign", onShift);
                p.put("ranges", Json.write(list(shift, "ranges")));
                p.put("locList", Json.write(list(shift, "locList")));
                m.put(side, p);
            }
            return m;
        });
        s.on(A + "newAttendance/record/class", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : Store.where(r.store.table("attendClasses"), "orgCode", r.orgCode())) out.add(Store.pick(c, "id", "name"));
            return out;
        });
        // Records of the month (beginDate..endDate): navi all|mine, naviType error|appeal, flags, shifts, name.
        s.on(A + "newAttendance/record/allRecord", r -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            long from = r.p("beginDate", "").isEmpty() ? 0 : f.parse(r.p("beginDate")).getTime();
            long to = r.p("endDate", "").isEmpty() ? Long.MAX_VALUE : f.parse(r.p("endDate")).getTime() + 86400000L - 1;
            List<String> flags = new ArrayList<String>();
            for (String fl : FLAGS) if ("true".equals(r.p(fl))) flags.add(fl);
            List<String> classes = r.p("classIds", "").isEmpty() ? null : Arrays.asList(r.p("classIds").split(","));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : Store.where(r.store.table("attendRecords"), "orgCode", r.orgCode())) {
                long d = ((Number) o.get("belongDate")).longValue();
                if (d < from || d > to) continue;
                if ("mine".equals(r.p("navi")) && !me(r).equals(o.get("userCode"))) continue;
                if ("error".equals(r.p("naviType")) && !abnormal(o, Arrays.asList(FLAGS))) continue;
                if ("appeal".equals(r.p("naviType")) && o.get("appealStatus") == null) continue;
                if (!flags.isEmpty() && !abnormal(o, flags)) continue;
                if (classes != null && !classes.contains(str(o.get("classId")))) continue;
                if (!r.p("relateAppeal", "").isEmpty() && r.p("relateAppeal").equals("true") != (o.get("appealStatus") != null)) continue;
                out.add(o);
            }
            out = Store.search(out, r.p("userName"), "userName");
            out.sort((a, b) -> Long.compare(((Number) b.get("belongDate")).longValue(), ((Number) a.get("belongDate")).longValue()));
            CrmApi.sort(r, out, "belong", "belongDate", "name", "userName");
            List<Map<String, Object>> page = Store.page(out, r, PAGE);
            for (Map<String, Object> o : page) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(((Number) o.get("belongDate")).longValue());
                o.put("belongDateWeek", "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1));
            }
            return page;
        });
        // Applications: navi admin|whole (all of the org), mine, mineApprove, copy2me; typeStr/statusStr; name.
        s.on(A + "attendance/applyList", r -> {
            String navi = r.p("navi", "whole");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : Store.where(r.store.table("attendApplies"), "orgCode", r.orgCode())) {
                if (navi.equals("mine") ? me(r).equals(o.get("userCode")) : navi.equals("mineApprove") ? list(o, "approvers").contains(me(r))
                        : !navi.equals("copy2me") || list(o, "copyTo").contains(me(r))) out.add(o);
            }
            out = CrmApi.filter(r, out, "typeStr", "type", "statusStr", "status");
            out = Store.search(out, r.p("name"), "name", "userName");
            CrmApi.sort(r, out, "createtime", "createTime", "starttime", "beginDate", "endtime", "endDate", "finishtime", "endDate");
            return Store.page(out, r, PAGE);
        });
        s.on(A + "attendance/applyDetail", r -> {
            Map<String, Object> o = new LinkedHashMap<String, Object>(apply(r));
            o.put("mine", me(r).equals(o.get("userCode")));
            o.put("canApprove", "0".equals(str(o.get("status"))) && list(o, "approvers").contains(me(r)));
            List<Object> copied = new ArrayList<Object>(); // the "copied to" page (copy-person.html) lists them
            for (Object code : list(o, "copyTo")) {
                Map<String, Object> u = r.store.find("users", "code", str(code));
                if (u != null) copied.add(Store.pick(u, "code", "name"));
            }
            o.put("copyPersons", copied);
            return o;
        });
        // The plain form page (www/attend/apply/create-apply.html): a new application, or an edit of one (id).
        s.on(A + "attendance/saveApply", r -> {
            SimpleDateFormat f = new SimpleDateFormat(r.need("beginDate").length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
            long begin = f.parse(r.need("beginDate")).getTime(), end = f.parse(r.need("endDate")).getTime();
            if (end < begin) throw new Fail(1, "结束时间早于开始时间");
            Map<String, Object> o = r.p("id", "").isEmpty() ? new LinkedHashMap<String, Object>() : apply(r);
            o.put("orgCode", r.orgCode());
            o.put("userCode", me(r));
            o.put("userName", r.user().get("name"));
            o.put("name", r.need("name"));
            o.put("type", Integer.parseInt(r.need("type")));
            o.put("status", "0");
            o.put("statusName", "审批中");
            o.put("createTime", System.currentTimeMillis());
            o.put("beginDate", begin);
            o.put("endDate", end);
            o.put("validWorkTime", Math.round((end - begin) / 360000.0) / 10.0);
            o.put("validWorkDay", Math.max(0.5, Math.round((end - begin) / 43200000.0) / 2.0));
            o.put("reason", r.p("reason", ""));
            o.put("approvers", new ArrayList<Object>(Arrays.asList(r.p("approvers", "").split(","))));
            o.put("copyTo", new ArrayList<Object>(Arrays.asList(r.p("copyTo", "").split(","))));
            if (o.get("id") == null) r.store.add("attendApplies", o);
            return Store.pick(o, "id");
        });
        s.on(A + "attendance/approveApply", r -> {
            Map<String, Object> o = apply(r);
            if (!list(o, "approvers").contains(me(r))) throw new Fail(1, "无权审批");
            boolean yes = "1".equals(r.need("result"));
            o.put("status", yes ? "1" : "2");
            o.put("statusName", yes ? "已办结" : "已终止");
            o.put("opinion", r.p("opinion", ""));
            return "";
        });
        s.on(A + "attendance/deleteApply", r -> {
            r.store.table("attendApplies").remove(apply(r));
            return "";
        });
        s.on(A + "newAttendance/record/detail", r -> record(r));
        s.on(A + "newAttendance/record/appeal", r -> {
            Map<String, Object> o = record(r);
            o.put("appealStatus", 1); // 已申诉, not yet handled
            o.put("appealReason", r.need("reason"));
            return "";
        });
        s.on(A + "orbit/list", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : r.store.table("orbits")) {
                String d = new SimpleDateFormat("yyyy-MM-dd").format(((Number) o.get("time")).longValue());
                if (o.get("userCode").equals(r.p("userCode", me(r))) && (r.p("recordDate", "").isEmpty() || d.equals(r.p("recordDate")))) out.add(o);
            }
            return out;
        });
        s.on(A + "attendance/attendanceRecordStaticsList", r -> statistics(r));
        s.on(A + "attend/getAllRemarkList", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("SignInRemark", new ArrayList<Object>());
            m.put("SignOutRemark", new ArrayList<Object>());
            for (Map<String, Object> o : Store.where(r.store.table("attendRemarks"), "attendId", r.need("attendId"))) {
                ((List<Object>) m.get(o.get("side") + "Remark")).add(Store.pick(o, "remark", "userCode", "userName"));
            }
            return m;
        });
        // Field check-in.
        s.on("/home/phone/crm/crmPositionNeedPhoto", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("photoMust", Boolean.TRUE.equals(r.store.settings.get("outWorkPhotoMust")));
            return m;
        });
        // An admin sees all; a team leader the users of the org who share a unit with them.
        s.on("/home/phone/crm/common/getCRMUsersICanSee", r -> {
            if (Boolean.TRUE.equals(r.user().get("sysAdmin"))) return "all";
            if (!Boolean.TRUE.equals(r.user().get("teamCharge"))) return "";
            List<Object> team = new ArrayList<Object>();
            for (Map<String, Object> u : r.store.table("users")) {
                if (!list(u, "orgs").contains(r.orgCode())) continue;
                for (Object unit : list(u, "units")) {
                    if (list(r.user(), "units").contains(unit) && !team.contains(Store.pick(u, "name", "code"))) team.add(Store.pick(u, "name", "code"));
                }
            }
            return team;
        });
        // The plain page www/crm/out-work.html: one person's (default: mine) check-ins of a day ("yyyy-M-d").
        s.on("/home/phone/crm/outWork/list", r -> {
            String user = r.p("userCode", "").isEmpty() ? me(r) : r.p("userCode");
            String date = r.p("date", "").isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(r.p("date")));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : r.store.table("outWorks")) {
                String d = new SimpleDateFormat("yyyy-MM-dd").format(((Number) o.get("time")).longValue());
                if (user.equals(o.get("userCode")) && (date == null || date.equals(d))) out.add(o);
            }
            return out;
        });
        s.on("/home/phone/project/addprogress", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("userCode", me(r));
            m.put("content", r.p("content", "")); // the text is optional; a photo or the place may say it all
            for (String k : new String[]{"position", "lat", "lng", "fileIds", "arrangeId"}) m.put(k, r.p(k, ""));
            m.put("time", System.currentTimeMillis());
            return Store.pick(r.store.add("outWorks", m), "id");
        });
    }

    /** Per user of the org, the month's counts from the records and approved applications. */
    static List<Map<String, Object>> statistics(Req r) {
        int year = Integer.parseInt(r.need("year")), month = Integer.parseInt(r.need("month"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : r.store.table("users")) {
            if (!list(u, "orgs").contains(r.orgCode())) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("userName", u.get("name"));
            m.put("userCode", u.get("code"));
            m.put("year", year);
            m.put("month", month);
            String[][] counts = {{"laterCount", "laterSignIn"}, {"earlyCount", "earlySignOut"}, {"absenteeism", "absenteeism"},
                    {"noSignOutCount", "noSignOut"}, {"positionErrorCount", "inPositionError", "outPositionError"},
                    {"ipErrorCount", "inIpError", "outIpError"}};
            for (String[] c : counts) m.put(c[0], 0);
            double later = 0, early = 0; // hours past the shift's signIn / before its signOut
            for (Map<String, Object> o : r.store.table("attendRecords")) {
                Calendar c = Calendar.getInstance();
                long day = ((Number) o.get("belongDate")).longValue();
                c.setTimeInMillis(day);
                if (!u.get("code").equals(o.get("userCode")) || c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) + 1 != month) continue;
                for (String[] k : counts) if (abnormal(o, Arrays.asList(k).subList(1, k.length))) m.put(k[0], (Integer) m.get(k[0]) + 1);
                Map<String, Object> shift = r.store.find("attendClasses", "id", o.get("classId"));
                if (shift == null) continue;
                if (Boolean.TRUE.equals(o.get("laterSignIn"))) later += (((Number) o.get("signInTime")).longValue() - day - ms(shift.get("signIn"))) / 3600000.0;
                if (Boolean.TRUE.equals(o.get("earlySignOut")) && ((Number) o.get("signOutTime")).longValue() > 0) {
                    early += (day + ms(shift.get("signOut")) - ((Number) o.get("signOutTime")).longValue()) / 3600000.0;
                }
            }
            m.put("laterTime", later);
            m.put("earlyTime", early);
            String[][] kinds = {{"leave", "0"}, {"overWork", "1"}, {"business", "2"}, {"outWork", "3"}};
            for (String[] k : kinds) {
                int n = 0;
                double t = 0;
                for (Map<String, Object> o : r.store.table("attendApplies")) {
                    if (!u.get("code").equals(o.get("userCode")) || !k[1].equals(str(o.get("type")))) continue;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(((Number) o.get("beginDate")).longValue());
                    if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) + 1 != month) continue;
                    n++;
                    t += ((Number) o.get(k[1].equals("1") ? "validWorkTime" : "validWorkDay")).doubleValue();
                }
                m.put(k[0] + "Count", n);
                m.put(k[0] + "Time", t);
            }
            boolean keep = true;
            String[][] want = {{"leave", "leaveCount"}, {"overWork", "overWorkCount"}, {"business", "businessCount"}, {"outWork", "outWorkCount"},
                    {"laterSignIn", "laterCount"}, {"earlySignOut", "earlyCount"}, {"absenteeism", "absenteeism"},
                    {"positionError", "positionErrorCount"}, {"ipError", "ipErrorCount"}, {"noSignOut", "noSignOutCount"}};
            for (String[] w : want) if ("true".equals(r.p(w[0])) && ((Number) m.get(w[1])).doubleValue() == 0) keep = false;
            if (keep) out.add(m);
        }
        out = Store.search(out, r.p("userName"), "userName");
        CrmApi.sort(r, out, "name", "userName");
        return Store.page(out, r, PAGE);
    }

    static Map<String, Object> apply(Req r) {
        Map<String, Object> o = r.store.find("attendApplies", "id", r.need("id"));
        if (o == null || !r.orgCode().equals(o.get("orgCode"))) throw new Fail(1, "申请不存在");
        return o;
    }

    static Map<String, Object> record(Req r) {
        Map<String, Object> o = r.store.find("attendRecords", "id", r.need("id"));
        if (o == null || !r.orgCode().equals(o.get("orgCode"))) throw new Fail(1, "记录不存在");
        return o;
    }

    static boolean abnormal(Map<String, Object> o, List<String> flags) {
        for (String f : flags) if (Boolean.TRUE.equals(o.get(f))) return true;
        return false;
    }

    static String me(Req r) {
        return str(r.login().get("userCode"));
    }

    /** Milliseconds of an "HH:mm" time of day. */
    static long ms(Object time) {
        String[] t = str(time).split(":");
        return (Long.parseLong(t[0]) * 60 + Long.parseLong(t[1])) * 60000L;
    }

    static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
