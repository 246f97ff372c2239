/*
 * Stand-in endpoints of the customer profiles area: the customers of the caller's trader (list with
 * filters and paging, add, read, update), a customer's sales records taken from the orders, and the
 * dictionaries (provinces, cities, towns, sales types, product types). Data keys: "customers" (one
 * record a customer, with its trader, region ids and salesman) and "dict" (the lists by name); it reads
 * "orders" (sales records) and "accounts" (balance).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.Server.*;

public class ProfilesApi {

    static final int PAGE_SIZE = 10;

    static void register() {
        Server.route("customer/findCustomers", ProfilesApi::findCustomers);
        Server.route("customer/addCustomer", ProfilesApi::addCustomer);
        Server.route("customer/findCustomerInfo", ProfilesApi::findCustomerInfo);
        Server.route("customer/updateCustomerInfo", ProfilesApi::updateCustomerInfo);
        Server.route("customer/findCustomerSalesInfo", ProfilesApi::findCustomerSalesInfo);
        Server.route("dict/findSaleTypes", r -> dict(r, "salesTypes", null, null));
        Server.route("dict/findProductTypes", r -> dict(r, "productTypes", null, null));
        Server.route("dict/findProvinces", r -> dict(r, "provinces", null, null));
        Server.route("dict/findCities", r -> dict(r, "cities", "provinceId", "provinceId"));
        Server.route("dict/findTowns", r -> dict(r, "towns", "cityId", "cityId"));
    }

    /** The field as text; unlike Server.str, "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Page number sent (≤ 1 is the first page). */
    static int page(JsonObject q) {
        String p = str(q, "pageNum");
        int n = p.isEmpty() ? 1 : (int) Double.parseDouble(p);
        return Math.max(n, 1);
    }

    /** The page that q asks (pageNum, pageSize; 10 rows when no size is sent). */
    static JsonArray page(List<JsonObject> rows, JsonObject q) {
        String size = str(q, "pageSize");
        return Server.page(rows, page(q), size.isEmpty() ? PAGE_SIZE : Integer.parseInt(size));
    }

    /** The customer of the user's trader with that id, or null. */
    static JsonObject customer(Server.Req r, JsonObject user, String customerId) {
        for (JsonElement e : r.server.data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "customerId").equals(customerId) && str(c, "traderId").equals(str(user, "traderId"))) {
                return c;
            }
        }
        return null;
    }

    static boolean has(JsonObject c, String field, String part) {
        return part.isEmpty() || str(c, field).contains(part);
    }

    static boolean same(JsonObject c, String field, String value) {
        return value.isEmpty() || str(c, field).equals(value);
    }

    /**
     * Customers of the caller's trader that meet every condition sent (an empty one means any):
     * parts of short name, full name, contact, QQ and phone (telephone or mobile), the sales type
     * and region ids, and createTime on or after the date sent. Newest first, 10 a page.
     */
    static Object findCustomers(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject q = query(r, "data");
        String phone = str(q, "telephone");
        String createTime = str(q, "createTime");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.server.data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "traderId").equals(str(user, "traderId"))
                    && has(c, "shortName", str(q, "shortName"))
                    && has(c, "customerName", str(q, "customerName"))
                    && has(c, "contact", str(q, "contact"))
                    && has(c, "qq", str(q, "qq"))
                    && (phone.isEmpty() || str(c, "telephone").contains(phone) || str(c, "mobile").contains(phone))
                    && same(c, "salesType", str(q, "salesType"))
                    && same(c, "provinceId", str(q, "province"))
                    && same(c, "cityId", str(q, "city"))
                    && same(c, "townId", str(q, "town"))
                    && str(c, "createTime").compareTo(createTime) >= 0) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime"))
                .thenComparing(c -> str(c, "customerId")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : found) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"customerId", "customerName", "shortName", "address", "telephone"}) {
                row.addProperty(k, str(c, k));
            }
            rows.add(row);
        }
        return answer(page(rows, q));
    }

    static final String[] EDITABLE = {"contact", "telephone", "mobile", "address", "qq", "comments",
            "salesType", "provinceId", "cityId", "townId"};

    /** A new customer of the caller's trader, in charge of the caller, created today. */
    static Object addCustomer(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject q = query(r, "data");
        JsonArray customers = r.server.data.getAsJsonArray("customers");
        int last = 0;
        for (JsonElement e : customers) {
            String id = str(e.getAsJsonObject(), "customerId");
            if (id.matches("C\\d+")) {
                last = Math.max(last, Integer.parseInt(id.substring(1)));
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("customerId", String.format("C%03d", last + 1));
        for (String k : new String[]{"code", "customerName", "shortName"}) {
            c.addProperty(k, str(q, k));
        }
        for (String k : EDITABLE) {
            c.addProperty(k, str(q, k));
        }
        c.addProperty("createTime", LocalDate.now().toString());
        c.addProperty("salesmanId", str(user, "userId"));
        c.addProperty("traderId", str(user, "traderId"));
        customers.add(c);
        return Server.ok("新增客户成功");
    }

    static Object findCustomerInfo(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject c = customer(r, user, str(query(r, "data"), "customerId"));
        if (c == null) {
            return Server.fail("客户不存在");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"code", "shortName", "customerName", "contact", "telephone", "mobile",
                "address", "comments", "qq", "provinceId", "cityId", "townId", "salesType"}) {
            d.addProperty(k, str(c, k));
        }
        double balance = 0;
        for (JsonElement e : r.server.data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "traderId").equals(str(c, "traderId")) && str(a, "customerId").equals(str(c, "customerId"))) {
                balance = a.get("balance").getAsDouble();
            }
        }
        d.addProperty("acctAmt", String.format("%.2f", balance));
        d.addProperty("provinceName", dictField(r, "provinces", str(c, "provinceId"), "name"));
        d.addProperty("cityName", dictField(r, "cities", str(c, "cityId"), "name"));
        d.addProperty("townName", dictField(r, "towns", str(c, "townId"), "name"));
        d.addProperty("salesTypeName", dictField(r, "salesTypes", str(c, "salesType"), "name"));
        return answer(d);
    }

    /**
     * Sets the fields sent; a field left out keeps its value. A city or town that no longer lies in
     * the customer's province or city is dropped.
     */
    static Object updateCustomerInfo(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject q = query(r, "data");
        JsonObject c = customer(r, user, str(q, "customerId"));
        if (c == null) {
            return Server.fail("客户不存在");
        }
        for (String k : EDITABLE) {
            if (q.has(k)) {
                c.addProperty(k, str(q, k));
            }
        }
        if (!dictField(r, "cities", str(c, "cityId"), "provinceId").equals(str(c, "provinceId"))) {
            c.addProperty("cityId", "");
        }
        if (!dictField(r, "towns", str(c, "townId"), "cityId").equals(str(c, "cityId"))) {
            c.addProperty("townId", "");
        }
        return Server.ok("保存成功");
    }

    /** The field (name, or the parent id of a city or town) of the dict entry with that id, or "". */
    static String dictField(Server.Req r, String list, String id, String field) {
        for (JsonElement e : r.server.data.getAsJsonObject("dict").getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), field);
            }
        }
        return "";
    }

    /** The entries of a dict list as {id, name}; those of the parent id sent when one is. */
    static Object dict(Server.Req r, String list, String param, String parentKey) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        String parentId = param == null ? "" : str(query(r, "data"), param);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.server.data.getAsJsonObject("dict").getAsJsonArray(list)) {
            JsonObject d = e.getAsJsonObject();
            if (parentId.isEmpty() || str(d, parentKey).equals(parentId)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(d, "id"));
                row.addProperty("name", str(d, "name"));
                out.add(row);
            }
        }
        return answer(out);
    }

    /**
     * A customer's sales by version: the lines of the product type asked (any when none is sent) of
     * that customer's orders with the caller's trader dated in [startTime, endTime], cancelled ones
     * left out. Quantity and amount (qty * price) are summed per version and product code.
     */
    static Object findCustomerSalesInfo(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject q = query(r, "data");
        String productType = str(q, "productType");
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, String[]> keys = new LinkedHashMap<>();
        for (JsonElement e : r.server.data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            String day = str(o, "date").substring(0, 10).replace('/', '-');
            if (!str(o, "customerId").equals(str(q, "customerId"))
                    || !str(o, "traderId").equals(str(user, "traderId"))
                    || "CANCELLED".equals(str(o, "status"))
                    || day.compareTo(str(q, "startTime")) < 0 || day.compareTo(str(q, "endTime")) > 0) {
                continue;
            }
            for (JsonElement le : o.getAsJsonArray("lines")) {
                JsonObject l = le.getAsJsonObject();
                if (!productType.isEmpty() && !productType.equals(str(l, "productType"))) {
                    continue;
                }
                String key = str(l, "version") + "\n" + str(l, "pn");
                keys.put(key, new String[]{str(l, "version"), str(l, "pn")});
                double[] s = sums.computeIfAbsent(key, k -> new double[2]);
                double qty = l.get("qty").getAsDouble();
                s[0] += qty;
                s[1] += qty * l.get("price").getAsDouble();
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> s : sums.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("version", keys.get(s.getKey())[0]);
            row.addProperty("productCode", keys.get(s.getKey())[1]);
            row.addProperty("salesVolume", qty(s.getValue()[0]));
            row.addProperty("salesAmt", String.format("%.2f", s.getValue()[1]));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "version")).thenComparing(row -> str(row, "productCode")));
        return answer(page(rows, q));
    }
}
