/* Stand-in backend: the boss and salesman statistics (today's sales, sales statistics, customer and
 * version ranks, today's business, salesman statistics) and the filters they offer. Every figure is
 * summed from the lines of "orders" (cancelled ones left out): a boss sees his trader's orders, a
 * salesman those of his own customers. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Server.*;

class BossApi {

    static void register() {
        Server.route("statistics/queryTodaySale", BossApi::queryTodaySale);
        Server.route("statistics/querySalesStatistics", BossApi::querySalesStatistics);
        Server.route("customer/queryCustomerRank", BossApi::queryCustomerRank);
        Server.route("statistics/queryGroupRank", BossApi::queryGroupRank);
        Server.route("statistics/queryTodayBusiness", BossApi::queryTodayBusiness);
        Server.route("salesMan/querySalesmanStatistics", BossApi::querySalesmanStatistics);
        Server.route("statistics/getBaseFilters", BossApi::getBaseFilters);
    }

    // ---- helpers ----

    private static String rate(double part, double whole) {
        return String.format(Locale.ROOT, "%.2f%%", whole == 0 ? 0 : part * 100 / whole);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The caller, if a boss or a salesman. */
    private static JsonObject staff(Server.Req r) {
        JsonObject user = r.user();
        String role = str(user, "roleNo");
        return "boss".equals(role) || "salesman".equals(role) ? user : null;
    }

    private static JsonObject refused(Server.Req r) {
        return r.user() == null ? Server.fail("请先登录") : Server.fail("没有权限");
    }

    /** The orders the user may count: his trader's, and for a salesman only his customers'. */
    private static List<JsonObject> orders(Server s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(s.data, "orders")) {
            if (!"CANCELLED".equals(str(o, "status")) && str(user, "traderId").equals(str(o, "traderId"))
                    && (!"salesman".equals(str(user, "roleNo")) || str(user, "userId").equals(str(o, "salesmanId")))) {
                out.add(o);
            }
        }
        return out;
    }

    /** One order line with its order. */
    private static class Line {
        final JsonObject order;
        final JsonObject line;

        Line(JsonObject order, JsonObject line) {
            this.order = order;
            this.line = line;
        }

        double qty() {
            return num(line, "qty");
        }

        double amount() {
            return num(line, "qty") * num(line, "price");
        }

        double profit() {
            return num(line, "qty") * (num(line, "price") - num(line, "cost"));
        }
    }

    /** Whether the value is one of the comma-separated codes ("" or none: any). */
    private static boolean among(String codes, String value) {
        return isEmpty(codes) || Arrays.asList(codes.split(",")).contains(value);
    }

    /**
     * The user's order lines that the query keeps: days from startDate to endDate (today when not
     * sent), sales types, product family, product types and warehouse ("" means any).
     */
    private static List<Line> lines(Server.Req r, JsonObject user) {
        JsonObject q = query(r, "queryConditions");
        LocalDate start = isEmpty(str(q, "startDate")) ? LocalDate.now() : queryDay(str(q, "startDate"));
        LocalDate end = isEmpty(str(q, "endDate")) ? LocalDate.now() : queryDay(str(q, "endDate"));
        List<Line> out = new ArrayList<>();
        for (JsonObject o : orders(r.server, user)) {
            LocalDate d = day(str(o, "date"));
            if (d.isBefore(start) || d.isAfter(end) || !among(str(q, "salesTypeCode"), str(o, "salesType"))) {
                continue;
            }
            for (JsonObject l : list(o, "lines")) {
                if ((isEmpty(str(q, "productFamilyCode")) || str(q, "productFamilyCode").equals(str(l, "productFamily")))
                        && among(str(q, "productTypeCode"), str(l, "productType"))
                        && (isEmpty(str(q, "warehouseCode")) || str(q, "warehouseCode").equals(str(l, "warehouseId")))) {
                    out.add(new Line(o, l));
                }
            }
        }
        return out;
    }

    // ---- boss: today's sales and sales statistics ----

    private static Object queryTodaySale(Server.Req r) {
        JsonObject user = staff(r);
        if (user == null) {
            return refused(r);
        }
        LocalDate today = LocalDate.now();
        double amount = 0, profit = 0, receipts = 0, backAmount = 0;
        int orders = 0, shipped = 0, remote = 0, backs = 0;
        for (JsonObject o : orders(r.server, user)) {
            if (!day(str(o, "date")).equals(today)) {
                continue;
            }
            orders++;
            String status = str(o, "status");
            if ("SHIPPED".equals(status) || "Confirmed".equals(status)) {
                shipped++;
            }
            // Remote: placed by the store itself through the app, not by the trader's staff.
            String role = str(r.server.findUser("userId", str(o, "userId")), "roleNo");
            if ("store".equals(role) || "clerk".equals(role)) {
                remote++;
            }
            // Paid online at ordering; account and offline payments arrive as payment bills.
            String payType = str(o, "paymentType");
            if ("Yes".equals(str(o, "paymentStatus")) && ("Alipay".equals(payType) || "Wechatpay".equals(payType))) {
                receipts += num(o, "total");
            }
            for (JsonObject l : list(o, "lines")) {
                Line line = new Line(o, l);
                amount += line.amount();
                profit += line.profit();
            }
        }
        for (JsonObject b : list(r.server.data, "bills")) {
            if (str(user, "traderId").equals(str(b, "traderId")) && day(str(b, "date")).equals(today)) {
                if ("payment".equals(str(b, "type"))) {
                    receipts += num(b, "amount");
                } else if ("rejected".equals(str(b, "type"))) {
                    backs++;
                    backAmount += Math.abs(num(b, "amount"));
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("todayAmount", money(amount));
        d.addProperty("receiptAmount", money(receipts));
        d.addProperty("todaySaleNum", String.valueOf(orders));
        d.addProperty("shipmentNum", String.valueOf(shipped));
        d.addProperty("remoteOrderRate", rate(remote, orders));
        d.addProperty("todayProfitAmount", money(profit));
        d.addProperty("todayProfitRate", rate(profit, amount));
        d.addProperty("backNum", String.valueOf(backs));
        d.addProperty("backAmount", money(backAmount));
        return answer(d);
    }

    private static Object querySalesStatistics(Server.Req r) {
        JsonObject user = staff(r);
        if (user == null) {
            return refused(r);
        }
        double count = 0, amount = 0, profit = 0;
        for (Line l : lines(r, user)) {
            count += l.qty();
            amount += l.amount();
            profit += l.profit();
        }
        JsonObject d = new JsonObject();
        d.addProperty("salesNum", qty(count));
        d.addProperty("salesAmount", money(amount));
        d.addProperty("profit", money(profit));
        d.addProperty("grossProfitRate", rate(profit, amount));
        return answer(d);
    }

    // ---- ranks ----

    private interface Key {
        String of(Line l);
    }

    /**
     * Sums quantity and amount per key, sorts by the query's sort ("num": quantity, else amount,
     * largest first) and answers the page asked (rank counts on across pages; a page past the end
     * is empty).
     */
    private static Object rank(Server.Req r, Key key, String nameField) {
        JsonObject user = staff(r);
        if (user == null) {
            return refused(r);
        }
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (Line l : lines(r, user)) {
            double[] s = sums.computeIfAbsent(key.of(l), k -> new double[2]);
            s[0] += l.qty();
            s[1] += l.amount();
        }
        JsonObject q = r.json("queryConditions");
        int by = "num".equals(str(q, "sort")) ? 0 : 1;
        List<Map.Entry<String, double[]>> rows = new ArrayList<>(sums.entrySet());
        rows.sort(Comparator.comparingDouble((Map.Entry<String, double[]> e) -> -e.getValue()[by])
                .thenComparing(Map.Entry::getKey));
        JsonObject page = r.json("pageInfo");
        int number = page != null && page.has("pageNumber") ? Math.max(1, page.get("pageNumber").getAsInt()) : 1;
        int size = page != null && page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
        List<JsonObject> ranked = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("rank", String.valueOf(i + 1));
            row.addProperty(nameField, rows.get(i).getKey());
            row.addProperty("salesNum", qty(rows.get(i).getValue()[0]));
            row.addProperty("salesAmount", money(rows.get(i).getValue()[1]));
            ranked.add(row);
        }
        return answer(page(ranked, number, size));
    }

    private static Object queryCustomerRank(Server.Req r) {
        return rank(r, l -> str(l.order, "customerName"), "customerName");
    }

    /** Versions ranked: the app's version sales rank. */
    private static Object queryGroupRank(Server.Req r) {
        return rank(r, l -> str(l.line, "version"), "groupName");
    }

    // ---- salesman ----

    /** This month's sales (all, samples, other), today's sales and the customers in the user's charge. */
    private static Object queryTodayBusiness(Server.Req r) {
        JsonObject user = staff(r);
        if (user == null) {
            return refused(r);
        }
        LocalDate today = LocalDate.now();
        double month = 0, samples = 0, other = 0, dayAmount = 0;
        for (JsonObject o : orders(r.server, user)) {
            LocalDate d = day(str(o, "date"));
            if (d.getYear() != today.getYear() || d.getMonth() != today.getMonth() || d.isAfter(today)) {
                continue;
            }
            for (JsonObject l : list(o, "lines")) {
                double amount = new Line(o, l).amount();
                month += amount;
                if ("samples".equals(str(l, "productFamily"))) {
                    samples += amount;
                } else if ("other".equals(str(l, "productFamily"))) {
                    other += amount;
                }
                if (d.equals(today)) {
                    dayAmount += amount;
                }
            }
        }
        int customers = 0;
        for (JsonObject c : list(r.server.data, "customers")) {
            if (str(user, "traderId").equals(str(c, "traderId"))
                    && (!"salesman".equals(str(user, "roleNo")) || str(user, "userId").equals(str(c, "salesmanId")))) {
                customers++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("monthAmount", money(month));
        d.addProperty("dayAmount", money(dayAmount));
        d.addProperty("nowCustomerNum", String.valueOf(customers));
        d.addProperty("monthSamplesAmount", money(samples));
        d.addProperty("monthOtherAmount", money(other));
        return answer(d);
    }

    /** Per salesman of the trader (a salesman sees himself): total and its wallpaper, samples and other parts. */
    private static Object querySalesmanStatistics(Server.Req r) {
        JsonObject user = staff(r);
        if (user == null) {
            return refused(r);
        }
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject u : list(r.server.data, "users")) {
            if ("salesman".equals(str(u, "roleNo")) && str(user, "traderId").equals(str(u, "traderId"))
                    && (!"salesman".equals(str(user, "roleNo")) || str(user, "userId").equals(str(u, "userId")))) {
                sums.put(str(u, "userId"), new double[4]);
                names.put(str(u, "userId"), str(u, "realName"));
            }
        }
        for (Line l : lines(r, user)) {
            String id = str(l.order, "salesmanId");
            names.putIfAbsent(id, str(l.order, "salesmanName"));
            double[] s = sums.computeIfAbsent(id, k -> new double[4]);
            int part = Arrays.asList("wallpaper", "samples", "other").indexOf(str(l.line, "productFamily"));
            s[0] += l.amount();
            if (part >= 0) {
                s[part + 1] += l.amount();
            }
        }
        List<Map.Entry<String, double[]>> rows = new ArrayList<>(sums.entrySet());
        rows.sort(Comparator.comparingDouble((Map.Entry<String, double[]> e) -> -e.getValue()[0]));
        JsonArray data = new JsonArray();
        for (Map.Entry<String, double[]> e : rows) {
            JsonObject row = new JsonObject();
            row.addProperty("salesmanName", names.get(e.getKey()));
            row.addProperty("total", money(e.getValue()[0]));
            row.addProperty("wallpaperAmount", money(e.getValue()[1]));
            row.addProperty("samplesAmount", money(e.getValue()[2]));
            row.addProperty("otherAmount", money(e.getValue()[3]));
            data.add(row);
        }
        return answer(data);
    }

    // ---- filters ----

    /** The dictionary entries {id, name} as filter items {code, name}. */
    private static JsonArray items(Server s, String dict) {
        JsonArray out = new JsonArray();
        for (JsonObject e : list(s.data.getAsJsonObject("dict"), dict)) {
            JsonObject item = new JsonObject();
            item.addProperty("code", str(e, "id"));
            item.addProperty("name", str(e, "name"));
            out.add(item);
        }
        return out;
    }

    /**
     * The filter choices, at the top level of the answer: product families and sort orders as named
     * in "statistics", the sales types of "dict", the product types and warehouses of the user's
     * trader's stock.
     */
    private static Object getBaseFilters(Server.Req r) {
        JsonObject user = staff(r);
        if (user == null) {
            return refused(r);
        }
        JsonObject names = r.server.data.getAsJsonObject("statistics");
        JsonObject a = Server.ok();
        a.add("productFamily", names.get("productFamily").deepCopy());
        a.add("salesType", items(r.server, "salesTypes"));
        a.add("sort", names.get("sort").deepCopy());
        List<JsonObject> stock = new ArrayList<>();
        for (JsonObject i : list(r.server.data, "inventory")) {
            if (str(user, "traderId").equals(str(i, "traderId"))) {
                stock.add(i);
            }
        }
        JsonArray types = new JsonArray();
        for (JsonElement t : items(r.server, "productTypes")) {
            for (JsonObject i : stock) {
                if (str(t.getAsJsonObject(), "code").equals(str(i, "productType"))) {
                    types.add(t);
                    break;
                }
            }
        }
        a.add("productType", types);
        Map<String, String> warehouses = new LinkedHashMap<>();
        for (JsonObject i : stock) {
            warehouses.putIfAbsent(str(i, "warehouseId"), str(i, "warehouseName"));
        }
        JsonArray houses = new JsonArray();
        for (Map.Entry<String, String> w : warehouses.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("code", w.getKey());
            item.addProperty("name", w.getValue());
            houses.add(item);
        }
        a.add("warehouse", houses);
        return a;
    }
}
