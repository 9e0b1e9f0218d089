// Part of the backend stand-in (stubs/server): the endpoints of area A1 (start-up, login, register,
// company join/create/switch, phone binding, device registration, contacts refresh, update checks).
// Params and reply fields follow the app's request classes (com.bravivia.home.request.*).
package com.bravivia.stub;

import com.bravivia.stub.StubServer.Fail;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravivia.stub.Store.pick;
import static com.bravivia.stub.Store.str;

/**
 * Registers the start-up and account handlers on the server; each reads request params through Req
 * and keeps its state in the shared Store tables users, orgs, smsCodes and devices. Login finds
 * the account by loginName, email or cellphone with a plain-text password match. It picks lastOrg
 * if the user still belongs to it, else the first listed org, and puts userCode and orgCode in a
 * new session that changeorg and the contact handlers later read. Registration depends on call
 * order: sendValiCode4phone or sendsms stores one code per target, replacing any older one, and
 * reg succeeds only with that code. New users and orgs take ids from Store.nextId, and their
 * codes, accountId and pubCode come from that id; for example, id 1001 gives u1001, 1001@user and
 * 101001.
 */
public final class StartApi {
    private StartApi() {
    }

    static void register(StubServer s) {
        s.on("/home/phone/login", r -> {
            Map<String, Object> u = checkAccount(r, r.p("email", r.p("loginName")));
            List<Object> orgs = Store.list(u, "orgs");
            if (orgs.isEmpty()) throw new Fail(-2, "您还没有加入任何公司");
            String org = orgs.contains(u.get("lastOrg")) ? str(u.get("lastOrg")) : str(orgs.get(0));
            Map<String, Object> session = r.newSession();
            session.put("userCode", u.get("code"));
            session.put("orgCode", org);
            return loginData(r.store, u, org);
        });
        s.on("/home/phone/personcenter/validLogin", r -> {
            r.login();
            return "true";
        });
        s.on("/home/phone/common/userAuthority", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"sysAdmin", "saleAdmin", "hasAll", "teamCharge"}) a.put(k, Boolean.TRUE.equals(u.get(k)));
            return a;
        });
        s.on("/home/phone/changeorg", r -> {
            Map<String, Object> u = r.user();
            String org = r.need("orgCode");
            if (!Store.list(u, "orgs").contains(org)) throw new Fail(1, "您不属于该公司");
            r.login().put("orgCode", org);
            u.put("lastOrg", org);
            return loginData(r.store, u, org);
        });

        // Registration and company linking (no session).
        s.on("/home/pc/register/isLoginNameValidate", r -> {
            if (account(r.store, r.need("loginName")) != null) throw new Fail(1, "该账号已被注册");
            return "true";
        });
        s.on("/home/pc/register/sendValiCode4phone", r -> {
            String name = r.need("loginName");
            long time = Long.parseLong(r.need("time"));
            if (!md5("loginName=" + name + md5("bravivia") + "time=" + time / 2).equals(r.p("descv"))) {
                throw new Fail(1, "请求校验失败");
            }
            sendCode(r.store, name);
            return "true";
        });
        s.on("/home/pc/register/reg", r -> {
            String name = r.need("loginName");
            checkCode(r.store, name, r.p("valiCode"));
            if (account(r.store, name) != null) throw new Fail(1, "该账号已被注册");
            long id = r.store.nextId();
            Map<String, Object> u = new LinkedHashMap<String, Object>();
            u.put("id", id);
            u.put("code", "u" + id);
            u.put("accountId", id + "@user"); // the IM member name, as the app compares it
            u.put("loginName", name);
            u.put("email", name.contains("@") ? name : "");
            u.put("cellphone", name.matches("1\\d{10}") ? name : "");
            u.put("name", r.p("name", name));
            u.put("password", r.need("password"));
            u.put("status", 1);
            u.put("createTime", System.currentTimeMillis());
            u.put("orgs", new ArrayList<Object>());
            r.store.add("users", u);
            return "true";
        });
        s.on("/home/pc/register/isNeedBindPhone", r -> {
            Map<String, Object> u = account(r.store, r.need("loginName"));
            if (u == null) throw new Fail(1, "账号不存在");
            return str(u.get("cellphone")).isEmpty() ? "true" : "false";
        });
        s.on("/home/pc/register/joinOrgan", r -> {
            Map<String, Object> u = checkAccount(r, r.need("loginName"));
            Map<String, Object> org = r.store.find("orgs", "pubCode", r.need("orgPubCode"));
            if (org == null) throw new Fail(1, "公司不存在");
            String code = str(org.get("valiCode"));
            if (!code.isEmpty() && !code.equals(r.p("valiCode"))) throw new Fail(1, "邀请码错误");
            if (!Store.list(u, "orgs").contains(org.get("code"))) Store.list(u, "orgs").add(org.get("code"));
            return "true";
        });
        s.on("/home/pc/register/createOrgan", r -> {
            Map<String, Object> u = checkAccount(r, r.need("loginName"));
            long id = r.store.nextId();
            Map<String, Object> org = new LinkedHashMap<String, Object>(r.params);
            org.remove("loginName");
            org.remove("password");
            org.put("id", id);
            org.put("code", "org" + id);
            org.put("pubCode", String.valueOf(100000 + id));
            org.put("valiCode", "");
            org.put("name", r.p("name", r.p("orgName", r.p("companyName", "新公司"))));
            org.put("description", r.p("description", ""));
            org.put("createtime", System.currentTimeMillis());
            org.put("sort", 0);
            org.put("status", 1);
            r.store.add("orgs", org);
            Store.list(u, "orgs").add(org.get("code"));
            u.put("sysAdmin", true);
            return "true";
        });

        // Phone binding: sendsms replies with the code itself, which the app compares.
        s.on("/home/phone/account/sendsms", r -> sendCode(r.store, r.need("phoneNO")));
        s.on("/home/phone/account/bundingphone", r -> {
            Map<String, Object> u = r.store.find("users", "accountId", r.need("accountId"));
            if (u == null) throw new Fail(1, "账号不存在");
            String phone = r.need("phoneNO");
            Map<String, Object> other = r.store.find("users", "cellphone", phone);
            if (other != null && other != u) throw new Fail(1, "该手机号已被绑定");
            u.put("cellphone", phone);
            return "true";
        });
        s.on("/home/phone/account/releasebundingphone", r -> {
            Map<String, Object> u = r.store.find("users", "accountId", r.need("accountId"));
            if (u == null) throw new Fail(1, "账号不存在");
            u.put("cellphone", "");
            return "true";
        });
        s.on("/mobile/mobile/devicereg", r -> {
            r.store.table("devices").remove(r.store.find("devices", "clientId", r.p("clientId")));
            r.store.add("devices", new LinkedHashMap<String, Object>(r.params));
            return "true";
        });

        // Contacts of the current org.
        s.on("/mobile/mobile/oug/getAll", r -> {
            r.login();
            String org = r.p("orgCode", r.orgCode());
            List<Object> out = new ArrayList<Object>();
            if ("group".equals(r.p("type"))) {
                for (Map<String, Object> g : Store.where(r.store.table("groups"), "orgCode", org)) {
                    out.add(pick(g, "id", "code", "name", "parentCode", "orgCode"));
                }
                return out;
            }
            for (Map<String, Object> u : members(r.store, org)) {
                Map<String, Object> m = pick(u, "id", "code", "email", "cellphone", "status", "avatar", "createTime",
                        "orgCode", "gender", "birthday", "qq", "phone", "addr", "name");
                m.put("orgCode", org);
                out.add(m);
            }
            return out;
        });
        s.on("/home/phone/index/allUsers", r -> {
            String org = r.orgCode();
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> u : members(r.store, org)) {
                Map<String, Object> m = pick(u, "code", "name");
                m.put("orgCode", org);
                m.put("units", named(r.store, "units", org, Store.list(u, "units")));
                m.put("groups", named(r.store, "groups", org, Store.list(u, "groups")));
                out.add(m);
            }
            return out;
        });
        s.on("/home/phone/index/units", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> u : Store.where(r.store.table("units"), "orgCode", r.orgCode())) {
                out.add(pick(u, "id", "code", "name", "parentCode", "orgCode"));
            }
            return out;
        });

        // Update checks (the app's own version check is in ShellApi); the web resources are htmlRes.zip at version "htmlVersion".
        s.on("/home/phone/appVersion/newDownloadUrl", r -> {
            String version = str(r.store.settings.get("htmlVersion"));
            if (version.equals(r.p("myVersion"))) return "false";
            r.extras.put("url", r.server.getRootHost() + "/htmlRes.zip");
            r.extras.put("remark", version);
            return "true";
        });
    }

    /** The login reply's data: user fields, the current org and all the user's orgs. */
    static Map<String, Object> loginData(Store store, Map<String, Object> u, String orgCode) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("userCode", u.get("code"));
        d.put("userName", u.get("name"));
        d.put("userId", str(u.get("id")));
        d.put("accountId", u.get("accountId"));
        d.put("phoneNO", u.get("cellphone"));
        d.put("email", u.get("email"));
        List<Object> orgs = new ArrayList<Object>();
        for (Object code : Store.list(u, "orgs")) {
            Map<String, Object> org = store.find("orgs", "code", code);
            if (org == null) continue;
            Map<String, Object> o = pick(org, "id", "code", "name", "description", "createtime", "sort", "status", "pubCode");
            orgs.add(o);
            if (code.equals(orgCode)) d.put("currentOrg", o);
        }
        d.put("orgs", orgs);
        return d;
    }

    /** The user whose loginName, email or cellphone is the name, or null. */
    static Map<String, Object> account(Store store, String name) {
        if (name == null || name.isEmpty()) return null;
        for (Map<String, Object> u : store.table("users")) {
            if (name.equals(u.get("loginName")) || name.equals(u.get("email")) || name.equals(u.get("cellphone"))) return u;
        }
        return null;
    }

    static Map<String, Object> checkAccount(Req r, String name) {
        Map<String, Object> u = account(r.store, name);
        if (u == null || !str(u.get("password")).equals(r.p("password"))) throw new Fail(1, "账号或密码错误");
        return u;
    }

    static List<Map<String, Object>> members(Store store, String org) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : store.table("users")) {
            if (Store.list(u, "orgs").contains(org)) out.add(u);
        }
        return out;
    }

    /** [{code, name}] of the table's records in the org whose codes are listed. */
    static List<Object> named(Store store, String table, String org, List<Object> codes) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> rec : Store.where(store.table(table), "orgCode", org)) {
            if (codes.contains(rec.get("code"))) out.add(pick(rec, "code", "name"));
        }
        return out;
    }

    /** Records a verification code for the target (the seed's fixed "smsCode") and returns it. */
    static String sendCode(Store store, String target) {
        String code = str(store.settings.get("smsCode"));
        store.table("smsCodes").remove(store.find("smsCodes", "target", target));
        Map<String, Object> rec = new LinkedHashMap<String, Object>();
        rec.put("target", target);
        rec.put("code", code);
        store.add("smsCodes", rec);
        return code;
    }

    static void checkCode(Store store, String target, String code) {
        Map<String, Object> rec = store.find("smsCodes", "target", target);
        if (rec == null || !str(rec.get("code")).equals(code)) throw new Fail(1, "验证码错误");
    }

    static String md5(String source) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
