/* Stand-in backend: the Me and About tabs (edit my info, change password, app versions and their download). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static standin.Server.*;

class MeApi {

    /** The fields of userInfo that a user may change on his own record. */
    private static final String[] EDITABLE = {"realName", "userMobile", "userPhone", "companyAddress",
            "companyName", "email", "contact"};

    static void register() {
        Server.route("user/amendUserInfo", MeApi::amendUserInfo);
        Server.route("user/modifyPassword", MeApi::modifyPassword);
        Server.route("resource/getLastestVersion", MeApi::getLastestVersion);
        // Downloads of the releases in "appVersions": /download?traderId=…&version=…
        Server.route("/download", MeApi::download);
    }

    /** The user of the access token, if tokens names him; else null. */
    private static JsonObject tokenUser(Server.Req r) {
        JsonObject user = r.user();
        return user != null && str(user, "userId").equals(str(r.json("tokens"), "userId")) ? user : null;
    }

    private static Object amendUserInfo(Server.Req r) {
        JsonObject user = tokenUser(r);
        JsonObject info = r.json("userInfo");
        if (user == null || info == null || !str(user, "userId").equals(str(info, "userId"))) {
            return Server.fail("用户校验失败");
        }
        for (String f : EDITABLE) {
            if (info.has(f)) {
                user.add(f, info.get(f));
            }
        }
        return Server.ok("资料已保存");
    }

    private static Object modifyPassword(Server.Req r) {
        JsonObject user = tokenUser(r);
        JsonObject passwords = r.json("passwords");
        if (user == null) {
            return Server.fail("用户校验失败");
        }
        if (!user.get("password").getAsString().equals(str(passwords, "oldpassword"))) {
            return Server.fail("原密码错误");
        }
        String pwd = str(passwords, "newpassword");
        if (pwd == null || pwd.isEmpty()) {
            return Server.fail("请输入新密码");
        }
        user.addProperty("password", pwd);
        return Server.ok("密码修改成功");
    }

    /** Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); null is oldest. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\D+");
        String[] y = b == null ? new String[0] : b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * The newest release of the trader against the version sent: state "1" when a newer release is
     * forced, "2" when a newer one is optional, "0" when the app is up to date.
     */
    private static Object getLastestVersion(Server.Req r) {
        JsonObject sent = r.json("data");
        String traderId = str(sent, "traderId");
        String current = str(sent, "currentVersion");
        JsonObject newest = null;
        boolean forced = false;
        for (JsonElement e : r.server.data.getAsJsonArray("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (!str(v, "traderId").equals(traderId)) {
                continue;
            }
            if (newest == null || compare(str(v, "version"), str(newest, "version")) > 0) {
                newest = v;
            }
            forced |= compare(str(v, "version"), current) > 0 && v.get("forced").getAsBoolean();
        }
        if (newest == null) {
            return Server.fail("没有该厂家的版本信息");
        }
        JsonObject data = new JsonObject();
        data.addProperty("traderId", traderId);
        data.addProperty("latestVersion", str(newest, "version"));
        data.addProperty("androidUrl", str(newest, "androidUrl"));
        data.addProperty("androidDesc", str(newest, "androidDesc"));
        data.addProperty("state", compare(str(newest, "version"), current) <= 0 ? "0" : forced ? "1" : "2");
        return answer(data);
    }

    /** The package file of a release; each download is counted on the release ("downloads"). */
    private static Object download(Server.Req r) {
        for (JsonElement e : r.server.data.getAsJsonArray("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "traderId").equals(r.param("traderId")) && str(v, "version").equals(r.param("version"))) {
                v.addProperty("downloads", v.has("downloads") ? v.get("downloads").getAsInt() + 1 : 1);
                // The body is only a short text naming the trader and version, not a real package
                // file, and serve sends any byte[] answer with the image/png content type.
                return ("stand-in package " + r.param("traderId") + " " + r.param("version"))
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        return Server.fail("没有该版本");
    }
}
