/* Stand-in backend: union (linked) accounts: create one, list, bind and unbind the trader accounts it joins.
 * A common account joined to a linked account carries "unionUserId" (the linked account's userId). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.Server.*;

class UnionApi {

    static void register() {
        Server.route("user/registerOneAcc", UnionApi::registerOneAcc);
        Server.route("user/queryRelations", UnionApi::queryRelations);
        Server.route("user/addRelation", UnionApi::addRelation);
        Server.route("user/removeRelation", UnionApi::removeRelation);
    }

    /** The user whose userId and password the param ({userId, password}) names, or null. */
    private static JsonObject caller(Server.Req r, String param) {
        JsonObject t = r.json(param);
        JsonObject user = r.server.findUser("userId", str(t, "userId"));
        return user != null && user.get("password").getAsString().equals(str(t, "password")) ? user : null;
    }

    /** The common accounts joined to the linked account. */
    private static List<JsonObject> joined(Server s, String linkedId) {
        return findAll(s, "users", "unionUserId", linkedId);
    }

    /** Creates the caller's linked account (tokens, linked {username, password, storeName, contact, contactWay, address}). */
    private static Object registerOneAcc(Server.Req r) {
        JsonObject user = caller(r, "tokens");
        if (user == null) {
            return Server.fail("用户校验失败");
        }
        if (r.server.findUser("userId", str(user, "unionUserId")) != null) {
            return Server.fail("该账号已有联合账户");
        }
        JsonObject linked = r.json("linked");
        String username = str(linked, "username");
        if (r.server.findUser("userName", username) != null) {
            return Server.fail("用户名已存在");
        }
        JsonObject account = new JsonObject();
        String userId = "u-linked-" + r.server.data.getAsJsonArray("users").size();
        account.addProperty("userId", userId);
        account.addProperty("userName", username);
        account.addProperty("password", str(linked, "password"));
        account.addProperty("realName", str(linked, "contact"));
        account.add("roleNo", user.get("roleNo"));
        account.addProperty("accType", "linked");
        account.add("showShoppingCar", user.get("showShoppingCar"));
        account.addProperty("userMobile", str(linked, "contactWay"));
        account.addProperty("userCellPhone", str(linked, "contactWay"));
        account.addProperty("userPhone", "");
        account.addProperty("companyName", str(linked, "storeName"));
        account.addProperty("companyAddress", str(linked, "address"));
        account.addProperty("email", "");
        account.addProperty("contact", str(linked, "contact"));
        account.add("traderId", user.get("traderId"));
        account.add("traderName", user.get("traderName"));
        account.addProperty("expirationDate", "");
        // created on the caller's phone, so it may log in there
        account.add("devices", user.get("devices").deepCopy());
        r.server.data.getAsJsonArray("users").add(account);
        user.addProperty("unionUserId", userId);
        return Server.ok("创建成功");
    }

    /** The traders whose accounts the caller (token) joins: relations [{traderId, traderName, username, status}];
     * the status is the joined account's "relationStatus" ("active" when it has none). */
    private static Object queryRelations(Server.Req r) {
        JsonObject user = caller(r, "token");
        if (user == null) {
            return Server.fail("用户校验失败");
        }
        JsonArray relations = new JsonArray();
        for (JsonObject account : joined(r.server, str(user, "userId"))) {
            JsonObject row = new JsonObject();
            row.add("traderId", account.get("traderId"));
            row.addProperty("traderName", traderName(r.server, account));
            row.add("username", account.get("userName"));
            row.addProperty("status", str(account, "relationStatus") == null ? "active" : str(account, "relationStatus"));
            relations.add(row);
        }
        JsonObject answer = Server.ok();
        answer.add("relations", relations);
        return answer;
    }

    private static String traderName(Server s, JsonObject account) {
        JsonObject trader = find(s, "traders", "traderId", str(account, "traderId"));
        return trader != null ? str(trader, "shortName") : str(account, "traderName");
    }

    /** Joins another trader's account, checked by its user name and password, to the linked account
     * (tokens, relation {targetuser, targetpassword, sourceuser, sourcepassword}). */
    private static Object addRelation(Server.Req r) {
        JsonObject user = caller(r, "tokens");
        JsonObject relation = r.json("relation");
        if (user == null || !"linked".equals(str(user, "accType"))
                || !str(user, "userName").equals(str(relation, "targetuser"))
                || !str(user, "password").equals(str(relation, "targetpassword"))) {
            return Server.fail("联合账户校验失败");
        }
        JsonObject source = r.server.findUser("userName", str(relation, "sourceuser"));
        if (source == null || !str(source, "password").equals(str(relation, "sourcepassword"))) {
            return Server.fail("厂家账号或密码错误");
        }
        if (!"common".equals(str(source, "accType")) || str(source, "unionUserId") != null) {
            return Server.fail("该账号已绑定联合账户");
        }
        for (JsonObject account : joined(r.server, str(user, "userId"))) {
            if (str(account, "traderId").equals(str(source, "traderId"))) {
                return Server.fail("该厂家已绑定");
            }
        }
        source.addProperty("unionUserId", str(user, "userId"));
        return Server.ok("绑定成功");
    }

    /** Unbinds the trader's account from the linked account (tokens, relation {removeId: traderId}). */
    private static Object removeRelation(Server.Req r) {
        JsonObject user = caller(r, "tokens");
        if (user == null) {
            return Server.fail("用户校验失败");
        }
        String traderId = str(r.json("relation"), "removeId");
        for (JsonObject account : joined(r.server, str(user, "userId"))) {
            if (str(account, "traderId").equals(traderId)) {
                account.remove("unionUserId");
                return Server.ok("解绑成功");
            }
        }
        return Server.fail("未绑定该厂家");
    }
}
