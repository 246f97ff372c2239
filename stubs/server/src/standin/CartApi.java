/* Stand-in backend: cart, checkout (carriers, freight, ship-to addresses), placing orders, online pay requests. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.UUID;

import static standin.Server.*;

class CartApi {

    /** The fields of a shipping address (key "contacts"), as the app's Address reads them. */
    private static final String[] ADDRESS_FIELDS = {"contact", "mobile", "phone", "provinceName", "cityName",
            "countyName", "detailAddress"};

    static void register() {
        Server.route("dict/trackType", CartApi::trackType);
        Server.route("freight/callFreight", CartApi::callFreight);
        Server.route("cust/findCustAddress", CartApi::findCustAddress);
        Server.route("user/getUserDefaultContact", CartApi::getUserDefaultContact);
        Server.route("user/getUserContacts", CartApi::getUserContacts);
        Server.route("user/addUserContact", r -> saveContact(r, false));
        Server.route("user/modifyUserContact", r -> saveContact(r, true));
        Server.route("user/delUserContact", CartApi::delUserContact);
        Server.route("/SalesPortal/services/test/mobileService/checkOrder", CartApi::checkOrder);
        Server.route("bdorder/order", CartApi::order);
        Server.route("mpay/getPayments", CartApi::getPayments);
        Server.route("mpay/getAlipayUrl", CartApi::getAlipayUrl);
        Server.route("mpay/getWxpayUrl", CartApi::getWxpayUrl);
    }

    // ---- data helpers ----

    /** The array data[key], created when the data has none. */
    static JsonArray list(Server s, String key) {
        if (!s.data.has(key)) {
            s.data.add(key, new JsonArray());
        }
        return s.data.getAsJsonArray(key);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The trader named in the request's token(s), or null. */
    static String traderId(Server.Req r) {
        String id = str(r.json("token"), "traderId");
        if (id == null) {
            id = str(r.json("tokens"), "traderId");
        }
        return id != null ? id : r.param("traderId");
    }

    /** The customer account the user buys through at the trader ("traders"[].customers), or null. */
    static String customerOf(Server s, String traderId, String userId) {
        JsonObject trader = find(s, "traders", "traderId", traderId);
        return trader == null || !trader.has("customers") ? null : str(trader.getAsJsonObject("customers"), userId);
    }

    // ---- carriers and freight ----

    /** Carriers of the trader: key "carriers" [{traderId, code, name, telephone, base, perUnit, farRegions, farExtra}]. */
    private static Object trackType(Server.Req r) {
        if (r.user() == null) {
            return Server.fail("请先登录");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : list(r.server, "carriers")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("traderId").getAsString().equals(traderId(r))) {
                JsonObject row = new JsonObject();
                row.add("code", c.get("code"));
                row.add("name", c.get("name"));
                rows.add(row);
            }
        }
        JsonObject answer = Server.ok();
        answer.add("rows", rows);
        return answer;
    }

    /**
     * Freight of a shipment: the carrier's base charge plus its charge per unit of goods, plus its
     * far-region surcharge when the address lies in one of its far regions; 0 when the trader
     * charges no freight (trader "freight" = "0").
     */
    static double freight(Server s, String traderId, JsonObject carrier, String address, double quantity) {
        JsonObject trader = find(s, "traders", "traderId", traderId);
        if (trader != null && "0".equals(str(trader, "freight"))) {
            return 0;
        }
        double freight = num(carrier, "base") + num(carrier, "perUnit") * quantity;
        if (carrier.has("farRegions")) {
            for (JsonElement region : carrier.getAsJsonArray("farRegions")) {
                if (address.contains(region.getAsString())) {
                    freight += num(carrier, "farExtra");
                    break;
                }
            }
        }
        return round2(freight);
    }

    private static Object callFreight(Server.Req r) {
        if (r.user() == null) {
            return Server.fail("请先登录");
        }
        JsonObject data = r.json("data");
        String traderId = str(data, "traderId");
        String address = str(data, "shipToAddress");
        JsonObject carrier = find(r.server, "carriers", "traderId", traderId,
                "name", data.has("carrier") ? str(data.getAsJsonObject("carrier"), "name") : null);
        if (carrier == null) {
            return Server.fail("不支持的货运方式");
        }
        if (address == null || address.trim().isEmpty()) {
            return Server.fail("收货地址不能为空");
        }
        double quantity = 0;
        if (data.has("inventoryList")) {
            for (JsonElement e : data.getAsJsonArray("inventoryList")) {
                quantity += num(e.getAsJsonObject(), "number");
            }
        }
        JsonObject answer = Server.ok();
        answer.addProperty("data", freight(r.server, traderId, carrier, address, quantity));
        return answer;
    }

    // ---- ship-to addresses ----

    /** The customer's fixed address: key "custAddresses" [{traderId, customerId, canChangeAddress, customerAddress}]. */
    private static Object findCustAddress(Server.Req r) {
        if (r.user() == null) {
            return Server.fail("请先登录");
        }
        JsonObject token = r.json("token");
        JsonObject record = find(r.server, "custAddresses", "traderId", str(token, "traderId"),
                "customerId", str(token, "customerId"));
        JsonObject answer = Server.ok();
        if (record != null) {
            JsonObject data = new JsonObject();
            data.add("canChangeAddress", record.get("canChangeAddress"));
            data.add("customerAddress", record.get("customerAddress"));
            answer.add("data", data);
        }
        return answer;
    }

    /** The app's form of an address record of key "contacts" (which also holds userId). */
    private static JsonObject address(JsonObject contact) {
        JsonObject a = contact.deepCopy();
        a.remove("userId");
        return a;
    }

    private static Object getUserContacts(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return Server.fail("请先登录");
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : findAll(r.server, "contacts", "userId", str(user, "userId"))) {
            data.add(address(c));
        }
        return answer(data);
    }

    /** The user's default address; no data when there is none. */
    private static Object getUserDefaultContact(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return Server.fail("请先登录");
        }
        JsonObject answer = Server.ok();
        for (JsonObject c : findAll(r.server, "contacts", "userId", str(user, "userId"))) {
            if (c.get("defaultAddress").getAsBoolean()) {
                answer.add("data", address(c));
            }
        }
        return answer;
    }

    /** Adds or (modify) changes one of the user's addresses; a default address makes the others not default. */
    private static Object saveContact(Server.Req r, boolean modify) {
        JsonObject user = r.user();
        JsonObject data = r.json("data");
        if (user == null) {
            return Server.fail("请先登录");
        }
        if (data == null) {
            return Server.fail("收货信息有误");
        }
        for (String required : new String[]{"contact", "mobile", "detailAddress"}) {
            String v = str(data, required);
            if (v == null || v.trim().isEmpty()) {
                return Server.fail("收货人、手机号和详细地址不能为空");
            }
        }
        String userId = str(user, "userId");
        List<JsonObject> mine = findAll(r.server, "contacts", "userId", userId);
        JsonObject contact = null;
        if (modify) {
            for (JsonObject c : mine) {
                if (c.get("contactId").getAsInt() == (int) num(data, "contactId")) {
                    contact = c;
                }
            }
            if (contact == null) {
                return Server.fail("收货地址不存在");
            }
        } else {
            int next = 1;
            for (JsonElement e : list(r.server, "contacts")) {
                next = Math.max(next, e.getAsJsonObject().get("contactId").getAsInt() + 1);
            }
            contact = new JsonObject();
            contact.addProperty("contactId", next);
            contact.addProperty("userId", userId);
            list(r.server, "contacts").add(contact);
        }
        for (String f : ADDRESS_FIELDS) {
            String v = str(data, f);
            contact.addProperty(f, v == null ? "" : v.trim());
        }
        // The first address is the default one.
        boolean isDefault = data.has("defaultAddress") && data.get("defaultAddress").getAsBoolean() || mine.isEmpty();
        if (isDefault) {
            for (JsonObject c : mine) {
                c.addProperty("defaultAddress", false);
            }
        }
        contact.addProperty("defaultAddress", isDefault);
        return Server.ok(modify ? "收货地址已修改" : "收货地址已添加");
    }

    private static Object delUserContact(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return Server.fail("请先登录");
        }
        int contactId = (int) num(r.json("data"), "contactId");
        for (JsonObject c : findAll(r.server, "contacts", "userId", str(user, "userId"))) {
            if (c.get("contactId").getAsInt() == contactId) {
                list(r.server, "contacts").remove(c);
                return Server.ok("收货地址已删除");
            }
        }
        return Server.fail("收货地址不存在");
    }

    // ---- orders ----

    /** The stock row a cart line was taken from ("inventory", matched by trader, pn, bn and warehouse), or null. */
    private static JsonObject stockRow(Server s, String traderId, JsonObject line) {
        return find(s, "inventory", "traderId", traderId, "pn", str(line, "pn"), "bn", str(line, "bn"),
                "warehouseId", str(line, "warehouseId"));
    }

    /** Checks each line ({pn, bn, warehouseId, number}) of param "orders" against the stock. */
    private static Object checkOrder(Server.Req r) {
        String traderId = traderId(r);
        if (r.param("orders") == null) {
            return Server.fail("请选择商品");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.param("orders")).getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject stock = stockRow(r.server, traderId, line);
            JsonObject row = new JsonObject();
            row.add("pn", line.get("pn"));
            if (stock == null) {
                row.addProperty("status", "1");
                row.addProperty("message", "商品不存在");
            } else if (num(line, "number") > num(stock, "number")) {
                row.addProperty("status", "1");
                row.addProperty("message", "库存不足");
            } else {
                row.addProperty("status", "0");
                row.addProperty("message", "");
            }
            rows.add(row);
        }
        JsonObject answer = Server.ok();
        answer.add("rows", rows);
        return answer;
    }

    /**
     * Places an order (a record in "orders" with its lines, as built below) from the checked cart
     * lines, the ship-to data and the carrier code; the freight is worked out here as the quote was.
     * Answers the pay data the app needs: total, the account of the customer and whether it must pay
     * online.
     */
    private static Object order(Server.Req r) {
        JsonObject user = r.user();
        JsonObject tokens = r.json("tokens");
        if (user == null) {
            return Server.fail("请先登录");
        }
        Server s = r.server;
        String userId = str(user, "userId");
        String traderId = str(tokens, "traderId");
        String customerId = str(tokens, "customerId");
        JsonObject trader = find(s, "traders", "traderId", traderId);
        if (trader == null || customerId == null || !customerId.equals(customerOf(s, traderId, userId))) {
            return Server.fail("没有在该厂家下单的权限");
        }
        JsonObject carrier = find(s, "carriers", "traderId", traderId, "code", r.param("freight"));
        if (carrier == null) {
            return Server.fail("请选择货运方式");
        }
        String address = r.param("address");
        if (address == null || address.trim().isEmpty()) {
            return Server.fail("收货地址不能为空");
        }
        JsonArray orders = r.param("orders") == null ? new JsonArray() : JsonParser.parseString(r.param("orders")).getAsJsonArray();
        if (orders.size() == 0) {
            return Server.fail("请选择商品");
        }
        JsonArray lines = new JsonArray();
        double goods = 0;
        double quantity = 0;
        StringBuilder body = new StringBuilder();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            double qty = num(o, "number");
            if (qty <= 0) {
                return Server.fail("商品数量有误");
            }
            JsonObject stock = stockRow(s, traderId, o);
            JsonObject line = new JsonObject();
            for (String f : new String[]{"pn", "pname", "bn", "warehouseId", "unit", "spec"}) {
                line.addProperty(f, str(o, f) == null ? "" : str(o, f));
            }
            for (String f : new String[]{"version", "productType", "productFamily", "warehouseName"}) {
                line.addProperty(f, stock == null || str(stock, f) == null ? "" : str(stock, f));
            }
            line.addProperty("qty", qty);
            line.addProperty("price", num(o, "price"));
            line.addProperty("cost", stock == null ? 0 : num(stock, "cost"));
            lines.add(line);
            goods += qty * num(o, "price");
            quantity += qty;
            body.append(body.length() > 0 ? "，" : "").append(str(o, "pname")).append("×").append(qty);
        }
        double freightAmount = freight(s, traderId, carrier, address, quantity);
        double total = round2(goods + freightAmount);

        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int seq = 1;
        for (JsonElement e : list(s, "orders")) {
            if (str(e.getAsJsonObject(), "orderId").startsWith("SO" + day)) {
                seq++;
            }
        }
        String orderId = String.format(Locale.US, "SO%s%03d", day, seq);
        // The customer's name, sales type and salesman: from its record, else from its earlier orders.
        JsonObject customer = find(s, "customers", "customerId", customerId);
        if (customer == null) {
            customer = find(s, "orders", "traderId", traderId, "customerId", customerId);
        }
        String salesmanId = customer == null || str(customer, "salesmanId") == null ? "" : str(customer, "salesmanId");
        JsonObject salesman = s.findUser("userId", salesmanId);
        String subject = str(trader, "shortName") + "订单" + orderId;

        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("traderId", traderId);
        order.addProperty("customerId", customerId);
        order.addProperty("customerName", customer == null ? str(user, "companyName") : str(customer, "customerName"));
        order.addProperty("userId", userId);
        order.addProperty("salesmanId", salesmanId == null ? "" : salesmanId);
        order.addProperty("salesmanName", salesman == null ? "" : str(salesman, "realName"));
        order.addProperty("salesType", customer == null ? "" : str(customer, "salesType"));
        order.addProperty("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
        order.addProperty("status", "OPEN");
        order.addProperty("paymentStatus", "No");
        order.addProperty("paymentType", "Accountpay");
        order.addProperty("canOnlinePay", "true".equals(str(trader, "canOnlinePay")) ? "true" : "false");
        order.addProperty("freight", str(carrier, "name"));
        order.addProperty("freightAmount", freightAmount);
        order.addProperty("waybillCode", str(carrier, "code"));
        order.addProperty("waybillNo", "");
        order.addProperty("carrierTelephone", str(carrier, "telephone") == null ? "" : str(carrier, "telephone"));
        order.addProperty("contact", r.param("contact"));
        order.addProperty("tel", r.param("tel"));
        order.addProperty("address", address);
        order.addProperty("remark", r.param("remark") == null ? "" : r.param("remark"));
        order.addProperty("subject", subject);
        order.addProperty("body", body.toString());
        order.add("lines", lines);
        order.addProperty("total", total);
        order.add("track", new JsonArray());
        order.addProperty("trackState", 0);
        list(s, "orders").add(order);

        // The customer's account: a balance below 0 is a debt, which must be paid before ordering online.
        JsonObject account = find(s, "accounts", "traderId", traderId, "customerId", customerId);
        double balance = account == null ? 0 : num(account, "balance");
        JsonObject accountInfo = new JsonObject();
        accountInfo.addProperty("isEnough", balance >= total);
        accountInfo.addProperty("creditAmount", 0);
        accountInfo.addProperty("accountAmount", balance);

        JsonObject answer = Server.ok("订单提交成功");
        answer.addProperty("orderNos", orderId);
        answer.addProperty("subject", subject);
        answer.addProperty("body", body.toString());
        answer.addProperty("totalAmt", money(total));
        answer.addProperty("canOnlinePay", order.get("canOnlinePay").getAsString());
        answer.addProperty("isNeedPayDebt", balance < 0);
        answer.add("accountInfo", accountInfo);
        answer.addProperty("availableAmount", money(balance));
        return answer;
    }

    // ---- online pay ----

    /** The trader's pay channels: key "payments" [{traderId, wxpayAppId, alipayPID, wxpayChargeRate, alipayChargeRate}]. */
    private static Object getPayments(Server.Req r) {
        if (r.user() == null) {
            return Server.fail("请先登录");
        }
        JsonObject record = find(r.server, "payments", "traderId", traderId(r));
        JsonObject data = new JsonObject();
        for (String f : new String[]{"wxpayAppId", "alipayPID", "wxpayChargeRate", "alipayChargeRate"}) {
            String v = record == null ? null : str(record, f);
            data.addProperty(f, v == null ? "" : v);
        }
        return answer(data);
    }

    /** "140000" and the reason when the order can't be paid with that amount, else null. */
    private static JsonObject refusePay(Server s, JsonObject user, String traderId, String orderId, double orderAmt) {
        JsonObject order = find(s, "orders", "orderId", orderId, "traderId", traderId);
        String reason = null;
        if (order == null || !str(user, "userId").equals(str(order, "userId"))
                && !str(order, "customerId").equals(customerOf(s, traderId, str(user, "userId")))) {
            reason = "订单不存在";
        } else if ("CANCELLED".equals(str(order, "status"))) {
            reason = "订单已取消";
        } else if ("Yes".equals(str(order, "paymentStatus"))) {
            reason = "订单已支付";
        } else if (Math.round(orderAmt * 100) != Math.round(num(order, "total") * 100)) {
            reason = "支付金额与订单金额不符";
        }
        if (reason == null) {
            return null;
        }
        JsonObject answer = Server.ok(reason);
        answer.addProperty("code", "140000");
        return answer;
    }

    private static Object getAlipayUrl(Server.Req r) {
        JsonObject user = r.user();
        if (user == null) {
            return Server.fail("请先登录");
        }
        JsonObject data = r.json("data");
        String traderId = traderId(r);
        String orderId = str(data, "outTraderNo");
        JsonObject refused = refusePay(r.server, user, traderId, orderId, num(data, "orderAmt"));
        if (refused != null) {
            return refused;
        }
        JsonObject payment = find(r.server, "payments", "traderId", traderId);
        if (payment == null || str(payment, "alipayPID").isEmpty()) {
            return Server.fail("该厂家未开通支付宝支付");
        }
        find(r.server, "orders", "orderId", orderId).addProperty("paymentType", "Alipay");
        JsonObject answer = Server.ok();
        answer.addProperty("code", "0");
        answer.addProperty("data", "partner=\"" + str(payment, "alipayPID") + "\"&out_trade_no=\"" + orderId
                + "\"&subject=\"" + str(data, "subject") + "\"&body=\"" + str(data, "body")
                + "\"&total_fee=\"" + money(num(data, "totalFee")) + "\"&passback_params=\"" + str(data, "extraParam")
                + "\"&sign_type=\"RSA\"");
        return answer;
    }

    private static Object getWxpayUrl(Server.Req r) throws Exception {
        JsonObject user = r.user();
        if (user == null) {
            return Server.fail("请先登录");
        }
        JsonObject data = r.json("data");
        String traderId = traderId(r);
        String orderId = str(data, "outTradeNo");
        JsonObject refused = refusePay(r.server, user, traderId, orderId, num(data, "amount") / 100);
        if (refused != null) {
            return refused;
        }
        JsonObject payment = find(r.server, "payments", "traderId", traderId);
        if (payment == null || str(payment, "wxpayAppId").isEmpty()) {
            return Server.fail("该厂家未开通微信支付");
        }
        find(r.server, "orders", "orderId", orderId).addProperty("paymentType", "Wechatpay");
        TreeMap<String, String> req = new TreeMap<>();
        req.put("appid", str(payment, "wxpayAppId"));
        req.put("partnerid", "1" + traderId);
        // The prepay id is made up here from a random UUID, whereas WeChat Pay issues a real
        // prepay id only from its unified order call, so this id names no payment that WeChat
        // knows of.
        req.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        req.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (String k : req.keySet()) {
            text.append(k).append('=').append(req.get(k)).append('&');
        }
        JsonObject pay = new JsonObject();
        for (String k : req.keySet()) {
            pay.addProperty("package".equals(k) ? "packages" : k, req.get(k));
        }
        // The sign is an uppercase MD5 of the sorted parameters followed by "key=" and the trader
        // id, whereas WeChat Pay signs with the merchant's own API key, so a client checking it
        // against WeChat would not match.
        pay.addProperty("sign", AccountApi.md5(text.append("key=").append(traderId).toString()).toUpperCase(Locale.US));
        JsonObject answer = Server.ok();
        answer.addProperty("code", "0");
        answer.add("data", pay);
        return answer;
    }
}
