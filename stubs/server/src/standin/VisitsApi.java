/*
 * Stand-in endpoints of the sales visits area: the visit records of the caller's trader (list with
 * date range, salesman, customer and province/city filters and paging; detail; add; edit by the
 * visit's creator), their photos (kept as base64 PNG in the data, served at /visit/pic?id=...) and
 * the trader's salesmen (boss and salesman users). Data key: "visits"; customers are read from
 * "customers".
 */
package standin;

import static standin.ProfilesApi.str;
import static standin.Server.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public class VisitsApi {

    static final String PIC_PATH = "/visit/pic";

    static void register() {
        Server.route("salesMan/findVisitRecords", VisitsApi::findVisitRecords);
        Server.route("salesMan/findVisitRecordDetail", VisitsApi::findVisitRecordDetail);
        Server.route("salesMan/addVisitRecord", VisitsApi::addVisitRecord);
        Server.route("salesMan/addVisit", VisitsApi::addVisitRecord);
        Server.route("salesMan/updateVisitRecord", VisitsApi::updateVisitRecord);
        Server.route("salesMan/gainVisitPic", VisitsApi::gainVisitPic);
        Server.route("salesMan/findBizMans", VisitsApi::findBizMans);
        Server.route(PIC_PATH, VisitsApi::pic);
    }

    static JsonArray visits(Server.Req r) {
        return r.server.data.getAsJsonArray("visits");
    }

    /** The user of the trader who may record visits (boss or salesman) with that id, or null. */
    static JsonObject bizMan(Server.Req r, JsonObject user, String userId) {
        JsonObject u = r.server.findUser("userId", userId);
        boolean bizMan = u != null && ("boss".equals(str(u, "roleNo")) || "salesman".equals(str(u, "roleNo")));
        return bizMan && str(u, "traderId").equals(str(user, "traderId")) ? u : null;
    }

    /** The visit of the user's trader with that id, or null. */
    static JsonObject visit(Server.Req r, JsonObject user, String visitId) {
        for (JsonElement e : visits(r)) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "vistitId").equals(visitId) && str(v, "traderId").equals(str(user, "traderId"))) {
                return v;
            }
        }
        return null;
    }

    static String bizManName(Server.Req r, JsonObject v) {
        JsonObject u = r.server.findUser("userId", str(v, "bizManId"));
        return u == null ? "" : str(u, "realName");
    }

    /**
     * Visits of the caller's trader that meet every condition sent (an empty one means any): the
     * visit day within [startDate, endDate], the salesman, the customer (by id, else a part of its
     * name or short name), the customer's province and city. Newest first, 10 a page.
     */
    static Object findVisitRecords(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject q = query(r, "data");
        String start = str(q, "startDate");
        String end = str(q, "endDate");
        String customerId = str(q, "customerId");
        String customerName = str(q, "customerName");
        String province = str(q, "province");
        String city = str(q, "city");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : visits(r)) {
            JsonObject v = e.getAsJsonObject();
            String day = str(v, "visitDate").substring(0, 10);
            JsonObject c = ProfilesApi.customer(r, user, str(v, "customerId"));
            if (str(v, "traderId").equals(str(user, "traderId"))
                    && (start.isEmpty() || day.compareTo(start) >= 0)
                    && (end.isEmpty() || day.compareTo(end) <= 0)
                    && ProfilesApi.same(v, "bizManId", str(q, "bizManId"))
                    && (customerId.isEmpty() ? customerName.isEmpty() || str(v, "customerName").contains(customerName)
                            || c != null && str(c, "shortName").contains(customerName)
                            : customerId.equals(str(v, "customerId")))
                    && (province.isEmpty() || c != null && province.equals(str(c, "provinceId")))
                    && (city.isEmpty() || c != null && city.equals(str(c, "cityId")))) {
                found.add(v);
            }
        }
        found.sort(Comparator.comparing((JsonObject v) -> str(v, "visitDate"))
                .thenComparing(v -> str(v, "vistitId")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : found) {
            JsonObject row = new JsonObject();
            row.addProperty("vistitId", str(v, "vistitId"));
            row.addProperty("visitDate", str(v, "visitDate"));
            row.addProperty("customerName", str(v, "customerName"));
            row.addProperty("bizManName", bizManName(r, v));
            String content = str(v, "visitContent");
            row.addProperty("shortContent", content.length() > 20 ? content.substring(0, 20) + "…" : content);
            rows.add(row);
        }
        return answer(ProfilesApi.page(rows, q));
    }

    static Object findVisitRecordDetail(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject v = visit(r, user, str(query(r, "data"), "visitId"));
        if (v == null) {
            return Server.fail("拜访记录不存在");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"vistitId", "customerName", "visitDate", "visitAddress", "visitContent",
                "createUserId"}) {
            d.addProperty(k, str(v, k));
        }
        d.addProperty("bizManName", bizManName(r, v));
        JsonObject c = ProfilesApi.customer(r, user, str(v, "customerId"));
        d.addProperty("customerAddress", c == null ? "" : str(c, "address"));
        d.add("attachments", pics(v));
        return answer(d);
    }

    /** The visit's photos as [{imgURL}]. */
    static JsonArray pics(JsonObject v) {
        JsonArray out = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("attachments")) {
            JsonObject a = new JsonObject();
            a.addProperty("imgURL", str(e.getAsJsonObject(), "imgURL"));
            out.add(a);
        }
        return out;
    }

    /** Adds a photo (base64 PNG, line breaks allowed) to the visit under a new URL. */
    static void addPic(JsonObject v, String content) {
        JsonArray attachments = v.getAsJsonArray("attachments");
        int last = 0;
        for (JsonElement e : attachments) {
            String url = str(e.getAsJsonObject(), "imgURL");
            last = Math.max(last, Integer.parseInt(url.substring(url.lastIndexOf('-') + 1)));
        }
        JsonObject a = new JsonObject();
        a.addProperty("imgURL", PIC_PATH + "?id=" + str(v, "vistitId") + "-" + (last + 1));
        a.addProperty("content", content.replaceAll("\\s", ""));
        attachments.add(a);
    }

    /**
     * A new visit of the caller's trader, recorded by the caller for the salesman sent: customer (a
     * customer of the trader, or a name only), time, location, content and photos.
     */
    static Object addVisitRecord(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject q = query(r, "data");
        String customerId = str(q, "customerId");
        if (customerId.isEmpty() && str(q, "customerName").isEmpty()) {
            return Server.fail("请选择客户");
        }
        if (!customerId.isEmpty() && ProfilesApi.customer(r, user, customerId) == null) {
            return Server.fail("客户不存在");
        }
        if (bizMan(r, user, str(q, "bizManId")) == null) {
            return Server.fail("业务员不存在");
        }
        if (str(q, "visitContent").isEmpty()) {
            return Server.fail("信息不能为空");
        }
        int last = 0;
        for (JsonElement e : visits(r)) {
            last = Math.max(last, Integer.parseInt(str(e.getAsJsonObject(), "vistitId").substring(2)));
        }
        JsonObject v = new JsonObject();
        v.addProperty("vistitId", String.format("v-%03d", last + 1));
        v.addProperty("traderId", str(user, "traderId"));
        for (String k : new String[]{"customerId", "customerName", "bizManId", "visitDate", "visitAddress",
                "visitContent"}) {
            v.addProperty(k, str(q, k));
        }
        v.addProperty("longitude", q.has("longitude") ? q.get("longitude").getAsDouble() : 0);
        v.addProperty("latitude", q.has("latitude") ? q.get("latitude").getAsDouble() : 0);
        v.addProperty("createUserId", str(user, "userId"));
        v.add("attachments", new JsonArray());
        if (q.has("attachments")) {
            for (JsonElement e : q.getAsJsonArray("attachments")) {
                addPic(v, e.getAsString());
            }
        }
        visits(r).add(v);
        return Server.ok("添加成功");
    }

    /** Changes the content and photos (NEW added, DELETE removed, NONE kept) of the caller's own visit. */
    static Object updateVisitRecord(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject q = query(r, "data");
        JsonObject v = visit(r, user, str(q, "visitId"));
        if (v == null) {
            return Server.fail("拜访记录不存在");
        }
        if (!str(v, "createUserId").equals(str(user, "userId"))) {
            return Server.fail("只能修改自己的拜访记录");
        }
        if (str(q, "visitContent").isEmpty()) {
            return Server.fail("信息不能为空");
        }
        v.addProperty("visitContent", str(q, "visitContent"));
        if (q.has("attachments")) {
            for (JsonElement e : q.getAsJsonArray("attachments")) {
                JsonObject a = e.getAsJsonObject();
                if ("DELETE".equals(str(a, "operation"))) {
                    JsonArray attachments = v.getAsJsonArray("attachments");
                    for (int i = attachments.size() - 1; i >= 0; i--) {
                        if (str(attachments.get(i).getAsJsonObject(), "imgURL").equals(str(a, "imgUrl"))) {
                            attachments.remove(i);
                        }
                    }
                } else if ("NEW".equals(str(a, "operation"))) {
                    addPic(v, str(a, "attachContent"));
                }
            }
        }
        return Server.ok("修改成功");
    }

    /** The photos of the visit sent as [{imgURL}] ([] when none is sent). */
    static Object gainVisitPic(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject v = visit(r, user, str(query(r, "data"), "visitId"));
        return answer(v == null ? new JsonArray() : pics(v));
    }

    /** The trader's boss and salesmen whose name has the part sent, as [{userId, name}]. */
    static Object findBizMans(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject q = query(r, "data");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : r.server.data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (bizMan(r, user, str(u, "userId")) != null && str(u, "realName").contains(str(q, "name"))) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", str(u, "userId"));
                row.addProperty("name", str(u, "realName"));
                rows.add(row);
            }
        }
        return answer(ProfilesApi.page(rows, q));
    }

    /** The PNG bytes of a visit photo. */
    static Object pic(Server.Req r) {
        String url = PIC_PATH + "?id=" + r.param("id");
        for (JsonElement e : visits(r)) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("attachments")) {
                if (str(a.getAsJsonObject(), "imgURL").equals(url)) {
                    return Base64.getDecoder().decode(str(a.getAsJsonObject(), "content"));
                }
            }
        }
        return Server.fail("图片不存在");
    }
}
