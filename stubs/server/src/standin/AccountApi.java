/* Stand-in backend: accounts (log in, devices, SMS codes, passwords, register, log out, union info). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static standin.Server.*;

class AccountApi {

    /** The user fields that the login answer carries. */
    private static final String[] USER_FIELDS = {"userId", "userName", "realName", "roleNo", "accType",
            "showShoppingCar", "userMobile", "userCellPhone", "userPhone", "companyName", "companyAddress",
            "email", "contact", "traderId", "traderName", "expirationDate"};

    static void register() {
        Server.route("user/loginUser", AccountApi::login);
        Server.route("sms/getVerificationCode", r -> sms(r, r.param("phonenumber")));
        Server.route("sms/validateAndGetSmsCode", r -> {
            String phone = str(r.json("data"), "cellPhone");
            if (userByPhone(r.server, phone) == null) {
                return Server.fail("该手机号未注册");
            }
            return sms(r, phone);
        });
        Server.route("user/bindDevice", AccountApi::bindDevice);
        Server.route("user/resetPassword", AccountApi::resetPassword);
        Server.route("user/registerUser", AccountApi::registerUser);
        Server.route("user/logout", r -> {
            r.server.endToken(r.accessToken());
            return Server.ok();
        });
        Server.route("user/gainOneAccInfo", AccountApi::gainOneAccInfo);
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static JsonObject userByPhone(Server s, String phone) {
        JsonObject u = s.findUser("userCellPhone", phone);
        return u != null ? u : s.findUser("userMobile", phone);
    }

    private static Object login(Server.Req r) {
        JsonObject token = r.json("token");
        JsonObject user = r.server.findUser("userName", str(token, "username"));
        if (user == null || !user.get("password").getAsString().equals(str(token, "password"))) {
            return Server.fail("用户名或密码错误");
        }
        String deviceId = str(r.json("data"), "deviceId");
        boolean bound = false;
        for (JsonElement d : user.getAsJsonArray("devices")) {
            bound |= d.getAsString().equals(deviceId);
        }
        JsonObject answer = Server.ok();
        answer.addProperty("code", bound ? "110002" : "110001");
        answer.addProperty("accessToken", r.server.newToken(user.get("userId").getAsString()));
        JsonObject info = new JsonObject();
        for (String f : USER_FIELDS) {
            if (user.has(f)) {
                info.add(f, user.get(f));
            }
        }
        answer.add("user", info);
        return answer;
    }

    private static Object sms(Server.Req r, String phone) {
        if (phone == null || phone.isEmpty()) {
            return Server.fail("请输入手机号");
        }
        r.server.sendSms(phone);
        return Server.ok("验证码已发送");
    }

    private static boolean codeMatches(Server.Req r, String phone, String code) {
        return code != null && code.equals(r.server.smsCode(phone));
    }

    private static Object bindDevice(Server.Req r) {
        JsonObject user = r.user();
        JsonObject data = r.json("data");
        String phone = str(data, "cellPhone");
        if (user == null || !user.get("password").getAsString().equals(str(r.json("token"), "password"))) {
            return Server.fail("用户校验失败");
        }
        if (!codeMatches(r, phone, str(data, "verificationcode"))) {
            return Server.fail("验证码错误");
        }
        user.getAsJsonArray("devices").add(str(data, "deviceId"));
        return Server.ok("绑定成功");
    }

    private static Object resetPassword(Server.Req r) {
        JsonObject data = r.json("data");
        String phone = str(data, "cellPhone");
        JsonObject user = userByPhone(r.server, phone);
        if (user == null) {
            return Server.fail("该手机号未注册");
        }
        if (!codeMatches(r, phone, str(data, "verificationcode"))) {
            return Server.fail("验证码错误");
        }
        String pwd = str(data, "newPasswd");
        if (pwd == null || !pwd.equals(str(data, "newPasswd2"))) {
            return Server.fail("两次输入的密码不一致");
        }
        user.addProperty("password", pwd);
        return Server.ok("密码已重置");
    }

    private static Object registerUser(Server.Req r) throws Exception {
        String name = r.param("username");
        String pwd = r.param("password");
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            return Server.fail("用户名和密码不能为空");
        }
        if (r.server.findUser("userName", name) != null) {
            return Server.fail("用户名已存在");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u-" + name);
        user.addProperty("userName", name);
        user.addProperty("password", md5(pwd));
        user.addProperty("realName", name);
        user.addProperty("roleNo", "store");
        user.addProperty("accType", "common");
        user.addProperty("showShoppingCar", true);
        user.add("devices", new JsonArray());
        r.server.data.getAsJsonArray("users").add(user);
        return Server.ok();
    }

    /** The linked (union) account of the user: {} when it has none. */
    private static Object gainOneAccInfo(Server.Req r) {
        JsonObject user = r.server.findUser("userId", r.param("userId"));
        if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
            return Server.fail("用户校验失败");
        }
        JsonObject info = new JsonObject();
        JsonObject linked = r.server.findUser("userId", str(user, "unionUserId"));
        if (linked != null) {
            info.add("userId", linked.get("userId"));
            info.add("username", linked.get("userName"));
            info.add("shortName", linked.get("companyName"));
            info.add("contact", linked.get("contact"));
            info.add("contactway", linked.get("userMobile"));
            info.add("companyAddress", linked.get("companyAddress"));
        }
        JsonObject answer = Server.ok();
        answer.add("user", info);
        return answer;
    }
}
