// Part of the backend stand-in (stubs/server): the endpoints of area A3 (CRM): the customer, sea,
// contact, opportunity and order lists with their filter fields, a customer's related lists, and the
// customer/opportunity pickers' trees. Params and reply fields follow com.bravivia.home.request.MyCrm*.
package com.bravivia.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravivia.stub.Store.pick;
import static com.bravivia.stub.Store.str;

public final class CrmApi {
    private CrmApi() {
    }

    static final int PAGE = 20;

    static void register(StubServer s) {
        // list param -> record field; a param holds comma-separated codes
        s.on("/home/phone/crm/new-customer/list", r -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            boolean sea = "pubcustomer".equals(r.p("leftnavi"));
            for (Map<String, Object> c : rows(r, "crmCustomers")) if (Boolean.TRUE.equals(c.get("sea")) == sea) rows.add(c);
            rows = filter(r, rows, "statusList", "status", "customerTypes", "customerType", "levelList", "level",
                    "teamList", "team", "typeList", "type");
            rows = Store.keep(r, rows, "containOrder", c -> String.valueOf(!orders(r, "customerId", c).isEmpty()));
            rows = Store.keep(r, rows, "containCharge", c -> String.valueOf(!str(c.get("chargePerson")).isEmpty()));
            sort(r, rows, "name", "name", "charge", "chargePersonName", "create", "createDate", "update", "lastUpdateDate");
            return fields(Store.page(rows, r, PAGE), "id", "name", "location", "location1", "location2", "statusName",
                    "chargePersonName", "lastUpdateDate", "createDate");
        });
        s.on("/home/phone/crm/new-customer/filterField", r -> {
            Map<String, Object> f = filters(r);
            return pickFilters(f, "customerTypes", "customerStatus", "customerLevels", "teamList");
        });
        s.on("/home/phone/crm/new-contact/list", r -> {
            List<Map<String, Object>> rows = filter(r, rows(r, "crmContacts"), "relatedCustomerLi", "related",
                    "contactTypeList", "contactType", "teamList", "team");
            sort(r, rows, "name", "name", "chargeperson", "chargePersonName", "create", "createTime");
            return fields(Store.page(rows, r, PAGE), "id", "name", "telephone", "customerName", "createTime");
        });
        s.on("/home/phone/crm/new-contact/dynamicParas", r -> {
            Map<String, Object> f = filters(r);
            Map<String, Object> m = pickFilters(f, "contactTypeList");
            m.put("saleTeamList", f.get("teamList"));
            return m;
        });
        s.on("/home/phone/crm/new-opportunity/list", r -> {
            List<Map<String, Object>> rows = filter(r, rows(r, "crmOpports"), "sourceList", "source", "typeList", "type",
                    "periodList", "period", "teamList", "team");
            rows = Store.keep(r, rows, "relatedOrderList", o -> orders(r, "opportunityId", o).isEmpty() ? "00" : "01");
            sort(r, rows, "chargeperson", "chargeName", "amont", "amont", "deal", "dealDate", "update", "lastUpdateDate");
            return fields(Store.page(rows, r, PAGE), "id", "name", "chargeName", "periodName", "lastUpdateDate", "dealDate",
                    "winRate", "amont");
        });
        s.on("/home/phone/crm/new-opportunity/filterField", r -> pickFilters(filters(r), "opportunitySources",
                "opportunityPeriods", "opportunityTypes", "teamList"));
        s.on("/home/phone/crm/new-order/list", r -> {
            List<Map<String, Object>> rows = filter(r, rows(r, "crmOrders"), "statusList", "status", "contractList",
                    "contract", "teamList", "team");
            sort(r, rows, "orderCode", "orderCode", "charge", "chargePersonName", "amont", "amont", "update", "lastUpdateDate");
            return fields(Store.page(rows, r, PAGE), "id", "orderCode", "orderName", "chargePersonName", "customerName",
                    "status", "amont");
        });
        s.on("/home/phone/crm/new-order/orderScreening", r -> {
            Map<String, Object> f = filters(r);
            Map<String, Object> m = pickFilters(f, "orderStatus");
            m.put("orderTeamList", f.get("teamList"));
            return m;
        });

        // A customer's (or opportunity's) related records: ?id=&type=, body pageNo (0 counts as 1).
        related(s, "relatedContact", "crmContacts", "id", "name", "telephone", "customerName", "createTime");
        related(s, "relatedOpportunity", "crmOpports", "id", "name", "chargeName", "periodName", "lastUpdateDate",
                "dealDate", "winRate", "amont");
        related(s, "relatedOrder", "crmOrders", "id", "orderCode", "orderName", "chargePersonName", "customerName",
                "status", "amont");
        related(s, "relatedTask", "crmTasks", "id", "title", "chargePersonName", "status");
        related(s, "relatedApprove", "crmApproves", "id", "title", "approveTypeName", "todoStatusStr");

        // Saves from the plain create pages (www/crm/*-edit.html): a new record charged to the user.
        save(s, "customer", "crmCustomers");
        save(s, "contact", "crmContacts");
        save(s, "opportunity", "crmOpports");
        save(s, "order", "crmOrders");
        // The performance page (ResultWebViewActivity) is a server page: the orders of the scope navi
        // (org, myteam, mine), their count and amount in all and by status.
        s.on("/home/phone/crm/performance/getStatisticsData", r -> {
            List<Map<String, Object>> orders = rows(r, "crmOrders");
            String navi = r.p("navi", "org");
            StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h1>");
            b.append(navi.equals("mine") ? "个人" : navi.equals("myteam") ? "团队" : "公司").append("业绩</h1>");
            b.append("<p>订单 ").append(orders.size()).append(" 个，合计 ￥").append(sum(orders)).append("</p><ul>");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> states = (List<Map<String, Object>>) filters(r).get("orderStatus");
            for (Map<String, Object> st : states) {
                List<Map<String, Object>> of = Store.where(orders, "status", str(st.get("code")));
                b.append("<li>").append(st.get("name")).append(' ').append(of.size()).append(" 个 ￥").append(sum(of)).append("</li>");
            }
            return new StubServer.Raw("text/html;charset=UTF-8", b.append("</ul></body></html>").toString().getBytes("UTF-8"));
        });

        // Pickers: [{id, data: "<json text {code,name}>"}].
        s.on("/home/proxbox/pc/proxbox/getCustomerTree", r -> tree(rows(r, "crmCustomers")));
        s.on("/home/proxbox/pc/proxbox/getOpportunityTree", r -> {
            String customer = r.p("customerId");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : rows(r, "crmOpports")) {
                if (customer == null || customer.isEmpty() || customer.equals(str(o.get("customerId")))) rows.add(o);
            }
            return tree(rows);
        });
    }

    /** The org's records of a table visible under the request's navi, matched by name. */
    static List<Map<String, Object>> rows(Req r, String table) {
        Map<String, Object> u = r.user();
        String org = r.orgCode();
        String code = str(u.get("code"));
        String navi = r.p("navi", "all");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> rec : r.store.table(table)) {
            if (!org.equals(str(rec.get("orgCode")))) continue;
            boolean ok;
            switch (navi) {
                case "mine": ok = code.equals(str(rec.get("chargePerson"))); break;
                case "myteam": ok = Store.list(u, "groups").contains(rec.get("team")); break;
                case "share2me": ok = Store.list(rec, "shared").contains(code); break;
                case "attention": ok = Store.list(rec, "attention").contains(code); break;
                case "nocharge": ok = str(rec.get("chargePerson")).isEmpty(); break;
                default: ok = true;
            }
            if (ok) out.add(rec);
        }
        return Store.search(out, r.p("name"), "name", "orderName", "orderCode", "title");
    }

    /** Keeps rows whose field is among the comma-separated codes of each given param (pairs param, field). */
    static List<Map<String, Object>> filter(Req r, List<Map<String, Object>> rows, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            String field = pairs[i + 1];
            rows = Store.keep(r, rows, pairs[i], rec -> str(rec.get(field)));
        }
        return rows;
    }

    /** Sorts by sortType: a key (pairs key, field) followed by up/down or Asc/Desc; a bare key sorts descending. */
    static void sort(Req r, List<Map<String, Object>> rows, String... pairs) {
        String t = r.p("sortType", "");
        for (int i = 0; i < pairs.length; i += 2) {
            if (!t.startsWith(pairs[i])) continue;
            String dir = t.substring(pairs[i].length());
            if (!dir.isEmpty() && !Arrays.asList("up", "down", "Asc", "Desc").contains(dir)) continue;
            final String f = pairs[i + 1];
            final int sign = dir.equals("up") || dir.equals("Asc") ? 1 : -1;
            Collections.sort(rows, (a, b) -> sign * compare(str(a.get(f)), str(b.get(f))));
            return;
        }
    }

    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    static List<Map<String, Object>> fields(List<Map<String, Object>> rows, String... fields) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> rec : rows) out.add(pick(rec, fields));
        return out;
    }

    /** The filter choices of seed.json's crmFilters, with teamList made from the org's groups. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> filters(Req r) {
        Map<String, Object> f = new LinkedHashMap<String, Object>((Map<String, Object>) r.store.settings.get("crmFilters"));
        List<Object> teams = new ArrayList<Object>();
        for (Map<String, Object> g : Store.where(r.store.table("groups"), "orgCode", r.orgCode())) teams.add(pick(g, "code", "name"));
        f.put("teamList", teams);
        return f;
    }

    static Map<String, Object> pickFilters(Map<String, Object> f, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) m.put(k, f.containsKey(k) ? f.get(k) : new ArrayList<Object>());
        return m;
    }

    static void related(StubServer s, String name, String table, String... fields) {
        s.on("/home/phone/crm/common/" + name, r -> {
            String id = r.need("id");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> rec : Store.where(r.store.table(table), "orgCode", r.orgCode())) {
                if (id.equals(str(rec.get("customerId"))) || id.equals(str(rec.get("opportunityId")))) rows.add(rec);
            }
            return fields(Store.page(rows, r, PAGE), fields);
        });
    }

    static void save(StubServer s, String kind, String table) {
        s.on("/home/phone/crm/new-" + kind + "/save", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> rec = new LinkedHashMap<String, Object>();
            rec.put("orgCode", r.orgCode());
            rec.put("name", r.need("name"));
            rec.put(kind.equals("order") ? "orderName" : "code", kind.equals("order") ? r.p("name") : "n" + r.store.nextId());
            rec.put("chargePerson", u.get("code"));
            rec.put(kind.equals("opportunity") ? "chargeName" : "chargePersonName", u.get("name"));
            rec.put("sea", "1".equals(r.p("sea")));
            rec.put("customerId", r.p("customerId", r.p("id")));
            if (kind.equals("opportunity")) period(r, rec);
            long now = System.currentTimeMillis();
            for (String f : new String[] {"lastUpdateDate", "createDate", "createTime"}) rec.put(f, now);
            return pick(r.store.add(table, rec), "id");
        });
    }

    /** The org's orders whose field (customerId, opportunityId) is the record's id. */
    static List<Map<String, Object>> orders(Req r, String field, Map<String, Object> rec) {
        return Store.where(Store.where(r.store.table("crmOrders"), "orgCode", r.orgCode()), field, str(rec.get("id")));
    }

    /** The orders' amounts added up, as plain text. */
    static String sum(List<Map<String, Object>> orders) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> o : orders) if (!str(o.get("amont")).isEmpty()) total = total.add(new BigDecimal(str(o.get("amont"))));
        return total.stripTrailingZeros().toPlainString();
    }

    /** An opportunity's stage (param period, else the first) with the stage's name and win rate. */
    @SuppressWarnings("unchecked")
    static void period(Req r, Map<String, Object> rec) {
        List<Map<String, Object>> periods = (List<Map<String, Object>>) filters(r).get("opportunityPeriods");
        Map<String, Object> p = periods.get(0);
        for (Map<String, Object> o : periods) if (str(o.get("code")).equals(r.p("period"))) p = o;
        rec.put("period", p.get("code"));
        rec.put("periodName", p.get("name"));
        rec.put("winRate", p.get("winRate"));
    }

    static List<Object> tree(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> rec : rows) {
            Map<String, Object> n = new LinkedHashMap<String, Object>();
            n.put("id", rec.get("id"));
            n.put("data", Json.write(pick(rec, "code", "name")));
            out.add(n);
        }
        return out;
    }
}
