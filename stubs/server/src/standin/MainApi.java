/* Stand-in backend: the main page and its queries (traders, brand, stock, orders, tracking, bills,
 * information, album page, and the placeholder images these screens load). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static standin.Server.*;

class MainApi {

    static void register() {
        Server.route("trader/queryTraders", MainApi::queryTraders);
        Server.route("resource/getTraderBrand", MainApi::getTraderBrand);
        Server.route("inventory/queryInventory", MainApi::queryInventory);
        Server.route("bdorder/queryOrder", MainApi::queryOrder);
        Server.route("bdorder/queryOrderDetail", MainApi::queryOrderDetail);
        Server.route("bdorder/cancelSalesOrder", MainApi::cancelSalesOrder);
        Server.route("express/trackPackage", MainApi::trackPackage);
        // The express-tracking host's query (MainQueryOrderModel, action 4).
        Server.route("/query", MainApi::expressQuery);
        Server.route("bill/queryBill", MainApi::queryBill);
        Server.route("bill/queryShipmentDetail", MainApi::queryShipmentDetail);
        Server.route("information/queryInformation", MainApi::queryInformation);
        Server.route("information/queryInfoDetail", MainApi::queryInfoDetail);
        // Album pages and images are plain paths: one route each for the traders and image paths
        // the data file names.
        try {
            JsonObject data = Server.readData();
            for (JsonObject t : list(data, "traders")) {
                Server.route("/SalesPortal/album/company/" + str(t, "traderId"), MainApi::albumPage);
                image(str(t, "logoPath"));
            }
            for (JsonObject b : list(data, "brands")) {
                image(str(b, "logoPath"));
                image(str(b, "barner"));
            }
            for (JsonObject i : list(data, "information")) {
                image(str(i, "imageUrl"));
            }
            for (JsonObject i : list(data, "inventory")) {
                image("/img/album_" + str(i, "pn") + ".png");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static JsonObject tokens(Server.Req r) {
        JsonObject t = r.json("tokens");
        if (t == null) {
            t = r.json("token");
        }
        return t != null ? t : new JsonObject();
    }

    /** Whether a "yyyy/MM/dd ..." or "yyyy-MM-dd" date lies within the app's start and end days. */
    private static boolean inRange(String date, JsonObject q) {
        LocalDate day = day(date);
        String start = str(q, "startDate");
        String end = str(q, "endDate");
        return (start == null || !day.isBefore(queryDay(start))) && (end == null || !day.isAfter(queryDay(end)));
    }

    /** The order of the request's trader and customer with that id, or null. */
    private static JsonObject order(Server.Req r, String orderId) {
        JsonObject t = tokens(r);
        JsonObject o = find(r.server, "orders", "orderId", orderId);
        return o != null && same(o, "traderId", str(t, "traderId")) && same(o, "customerId", str(t, "customerId"))
                ? o : null;
    }

    // ---- traders and brand ----

    private static Object queryTraders(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject t : list(r.server.data, "traders")) {
            JsonObject customers = t.getAsJsonObject("customers");
            String customerId = str(customers, str(user, "userId"));
            if (customerId != null) {
                JsonObject row = t.deepCopy();
                row.remove("customers");
                row.remove("showDetail");
                row.remove("showPrice");
                row.addProperty("customerId", customerId);
                rows.add(row);
            }
        }
        JsonObject answer = Server.ok();
        answer.add("rows", rows);
        return answer;
    }

    private static Object getTraderBrand(Server.Req r) {
        JsonObject brand = find(r.server, "brands", "traderId", r.param("data"));
        if (brand == null) {
            return Server.fail("没有该品牌的信息");
        }
        JsonObject data = brand.deepCopy();
        data.addProperty("traderId", Integer.parseInt(str(brand, "traderId")));
        return answer(data);
    }

    // ---- stock ----

    private static Object queryInventory(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        String traderId = str(tokens(r), "traderId");
        JsonObject trader = find(r.server, "traders", "traderId", traderId);
        if (trader == null) {
            return Server.fail("经销商不存在");
        }
        JsonObject q = query(r, "queryConditions");
        String text = str(q, "pn") == null ? "" : str(q, "pn").trim().toLowerCase(Locale.ROOT);
        String batch = str(q, "batchNumber") == null ? "" : str(q, "batchNumber").trim().toLowerCase(Locale.ROOT);
        String wanted = str(q, "qty");
        double need = wanted == null || wanted.trim().isEmpty() ? 0 : Double.parseDouble(wanted.trim());
        boolean showQty = "true".equals(str(q, "isShowQty"));
        boolean showPrice = trader.get("showPrice").getAsBoolean();
        JsonArray rows = new JsonArray();
        for (JsonObject i : list(r.server.data, "inventory")) {
            double number = num(i, "number");
            if (!same(i, "traderId", traderId) || number < need
                    || !(str(i, "pn").toLowerCase(Locale.ROOT).contains(text)
                            || str(i, "pname").toLowerCase(Locale.ROOT).contains(text))
                    || !(str(i, "bn").toLowerCase(Locale.ROOT).contains(batch)
                            || str(i, "bnAlias").toLowerCase(Locale.ROOT).contains(batch))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String k : new String[]{"pn", "pname", "bn", "bnAlias", "warehouseId", "warehouseName",
                    "fcWarehouseId", "unit", "spec"}) {
                row.addProperty(k, str(i, k));
            }
            row.addProperty("number", qty(number));
            // Without the quantity column the store only learns that the line can serve its amount.
            row.addProperty("numberShow", showQty ? qty(number) : "有货");
            if (showPrice) {
                row.addProperty("price", money(num(i, "price")));
                row.addProperty("standardPrice", money(num(i, "standardPrice")));
            }
            row.addProperty("saleOut", i.get("saleOut").getAsBoolean());
            row.addProperty("unsolable", i.get("unsolable").getAsBoolean());
            rows.add(row);
        }
        JsonObject answer = Server.ok();
        answer.addProperty("showDetail", trader.get("showDetail").getAsBoolean());
        answer.addProperty("showPrice", showPrice);
        answer.add("rows", rows);
        return answer;
    }

    // ---- orders ----

    private static Object queryOrder(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        JsonObject t = tokens(r);
        JsonObject q = query(r, "queryConditions");
        JsonObject trader = find(r.server, "traders", "traderId", str(t, "traderId"));
        if (trader == null) {
            return Server.fail("经销商不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list(r.server.data, "orders")) {
            // A cancelled order stays in the data but no longer comes back from a query.
            if (same(o, "traderId", str(t, "traderId")) && same(o, "customerId", str(t, "customerId"))
                    && !"CANCELLED".equals(str(o, "status")) && inRange(str(o, "date"), q)) {
                found.add(o);
            }
        }
        // Newest first; "yyyy/MM/dd HH:mm:ss" sorts as text.
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject o : found) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"orderId", "date", "freight", "status", "paymentStatus", "paymentType",
                    "waybillNo", "waybillCode", "contact", "tel", "address", "carrierTelephone",
                    "subject", "body"}) {
                row.addProperty(k, str(o, k));
            }
            row.addProperty("total", money(num(o, "total")));
            row.addProperty("canOnlinePay", str(o, "canOnlinePay"));
            row.addProperty("canCancel", String.valueOf("OPEN".equals(str(o, "status"))
                    && !"Yes".equals(str(o, "paymentStatus"))));
            rows.add(row);
        }
        // A negative balance is money owed: the store then pays that debt online.
        JsonObject account = find(r.server, "accounts", "traderId", str(t, "traderId"),
                "customerId", str(t, "customerId"));
        double balance = account == null ? 0 : num(account, "balance");
        JsonObject answer = Server.ok();
        answer.addProperty("showPrice", trader.get("showPrice").getAsBoolean());
        answer.addProperty("isNeedPayDebt", String.valueOf(balance < 0));
        answer.addProperty("totalDebtAmount", money(balance));
        answer.add("rows", rows);
        return answer;
    }

    private static Object queryOrderDetail(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        JsonObject o = order(r, str(query(r, "queryConditions"), "orderId"));
        if (o == null) {
            return Server.fail("订单不存在");
        }
        JsonObject trader = find(r.server, "traders", "traderId", str(o, "traderId"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("pn", str(l, "pn"));
            row.addProperty("bn", str(l, "bn"));
            row.addProperty("pname", str(l, "pname"));
            row.addProperty("number", qty(num(l, "qty")));
            row.addProperty("total", money(num(l, "qty") * num(l, "price")));
            rows.add(row);
        }
        JsonObject answer = Server.ok();
        answer.addProperty("showPrice", trader.get("showPrice").getAsBoolean());
        answer.add("rows", rows);
        return answer;
    }

    private static Object cancelSalesOrder(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        JsonObject o = order(r, r.param("orderId"));
        if (o == null) {
            return Server.fail("订单不存在");
        }
        if (!"OPEN".equals(str(o, "status")) || "Yes".equals(str(o, "paymentStatus"))) {
            return Server.fail("订单已处理，不能取消");
        }
        o.addProperty("status", "CANCELLED");
        return Server.ok("订单" + str(o, "orderId") + "已取消");
    }

    // ---- tracking ----

    private static final String[] TRACK_STATES = {"在途中", "已揽收", "疑难件", "已签收", "已退签"};

    private static Object trackPackage(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        JsonObject t = tokens(r);
        JsonObject q = query(r, "queryConditions");
        JsonObject o = null;
        for (JsonObject each : list(r.server.data, "orders")) {
            if (same(each, "waybillNo", str(q, "wayBillNo")) && same(each, "traderId", str(t, "traderId"))
                    && same(each, "customerId", str(t, "customerId"))
                    && (str(q, "wayBillCode") == null || same(each, "waybillCode", str(q, "wayBillCode")))) {
                o = each;
            }
        }
        if (o == null) {
            return Server.fail("没有查询到物流信息");
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        JsonArray track = o.getAsJsonArray("track");
        if (track.size() == 0) {
            html.append("<p>暂无物流信息</p>");
        } else {
            html.append("<h3>").append(str(o, "freight")).append(' ').append(str(o, "waybillNo")).append("：")
                    .append(TRACK_STATES[(int) num(o, "trackState")]).append("</h3><ul>");
            for (JsonElement e : track) {
                JsonObject step = e.getAsJsonObject();
                html.append("<li>").append(str(step, "time")).append(' ').append(str(step, "context")).append("</li>");
            }
            html.append("</ul>");
        }
        html.append("</body></html>");
        JsonObject answer = Server.ok();
        answer.addProperty("dataHtml", html.toString());
        return answer;
    }

    /** The express host's answer: status 200 with the steps (newest first), or 201 with a message. */
    private static Object expressQuery(Server.Req r) {
        for (JsonObject o : list(r.server.data, "orders")) {
            if (same(o, "waybillCode", r.param("type")) && same(o, "waybillNo", r.param("postid"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "200");
                answer.addProperty("message", "ok");
                answer.addProperty("state", String.valueOf((int) num(o, "trackState")));
                answer.add("data", o.getAsJsonArray("track").deepCopy());
                return answer;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "201");
        answer.addProperty("message", "快递公司参数异常：单号不存在或者已经过期");
        return answer;
    }

    // ---- bills ----

    private static JsonObject bill(Server.Req r, String serialNumber) {
        JsonObject t = tokens(r);
        JsonObject b = find(r.server, "bills", "serialNumber", serialNumber);
        return b != null && same(b, "traderId", str(t, "traderId")) && same(b, "customerId", str(t, "customerId"))
                ? b : null;
    }

    private static Object queryBill(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        JsonObject t = tokens(r);
        JsonObject q = query(r, "queryConditions");
        JsonArray rows = new JsonArray();
        for (JsonObject b : list(r.server.data, "bills")) {
            if (same(b, "traderId", str(t, "traderId")) && same(b, "customerId", str(t, "customerId"))
                    && inRange(str(b, "date"), q)) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"date", "serialNumber", "memo", "type"}) {
                    row.addProperty(k, str(b, k));
                }
                row.addProperty("amount", money(num(b, "amount")));
                rows.add(row);
            }
        }
        JsonObject account = find(r.server, "accounts", "traderId", str(t, "traderId"),
                "customerId", str(t, "customerId"));
        JsonObject answer = Server.ok();
        answer.addProperty("balance", money(account == null ? 0 : num(account, "balance")));
        answer.add("rows", rows);
        return answer;
    }

    private static Object queryShipmentDetail(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        JsonObject b = bill(r, str(query(r, "queryConditions"), "serialNumber"));
        if (b == null) {
            return Server.fail("没有该单据");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("pn", str(l, "pn"));
            row.addProperty("bn", str(l, "bn"));
            row.addProperty("pname", str(l, "pname"));
            row.addProperty("quantity", qty(num(l, "quantity")));
            row.addProperty("amount", money(num(l, "amount")));
            rows.add(row);
        }
        JsonObject answer = Server.ok();
        answer.add("rows", rows);
        return answer;
    }

    // ---- information ----

    private static Object queryInformation(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        String traderId = str(tokens(r), "traderId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject i : list(r.server.data, "information")) {
            if (same(i, "traderId", traderId) && same(i, "infoType", r.param("infoType"))) {
                found.add(i);
            }
        }
        found.sort(Comparator.comparing((JsonObject i) -> str(i, "releaseDate")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject i : found) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"infoId", "title", "briefInfo", "imageUrl"}) {
                row.addProperty(k, str(i, k));
            }
            rows.add(row);
        }
        JsonObject answer = Server.ok();
        answer.add("rows", rows);
        return answer;
    }

    private static Object queryInfoDetail(Server.Req r) {
        if (r.user() == null) {
            return notLoggedIn();
        }
        JsonObject i = find(r.server, "information", "infoId", r.param("infoId"));
        if (i == null || !same(i, "traderId", str(tokens(r), "traderId"))) {
            return Server.fail("该信息不存在");
        }
        JsonObject answer = Server.ok();
        for (String k : new String[]{"title", "releaseDate", "imageUrl", "content"}) {
            answer.addProperty(k, str(i, k));
        }
        return answer;
    }

    // ---- album page and images ----

    /** The trader's album: its products by version, each with a picture. */
    private static Object albumPage(Server.Req r) {
        String traderId = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject trader = find(r.server, "traders", "traderId", traderId);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(str(trader, "companyName")).append("</title></head><body><h2>")
                .append(str(trader, "companyName")).append("</h2>");
        List<String> shown = new ArrayList<>();
        for (JsonObject i : list(r.server.data, "inventory")) {
            if (same(i, "traderId", traderId) && !shown.contains(str(i, "pn"))) {
                shown.add(str(i, "pn"));
                html.append("<div><img src=\"/img/album_").append(str(i, "pn")).append(".png\"><p>")
                        .append(str(i, "version")).append(' ').append(str(i, "pn")).append(' ')
                        .append(str(i, "pname")).append("</p></div>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** Serves a placeholder picture at the path of the URL, one solid colour drawn from the path. */
    private static void image(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        String path = url.startsWith("http") ? url.substring(url.indexOf('/', url.indexOf("//") + 2)) : url;
        Server.route(path, r -> {
            BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        });
    }
}
