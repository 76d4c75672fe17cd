// Stands in for the backend's account endpoints: SMS codes (written to the log in
// place of an SMS gateway), login by code or password on both hosts, register, password reset,
// profile, phone binding, account closing, app update info, uploads and the agreement pages.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.UUID;

public class AccountApi {

    static final String API = "/index.php/api/";
    static final Random RANDOM = new Random();

    public static void register(ApiServer s) {
        s.host1.put(API + "user.userWeb/sendCode", AccountApi::sendCode);
        s.host1.put(API + "user.userWeb/login", AccountApi::codeLogin);
        s.host2.put(API + "user.userWeb/login", AccountApi::codeLogin);
        s.host1.put(API + "user.userWeb/loginByPwd", AccountApi::passwordLogin);
        s.host2.put(API + "user.userWeb/loginByPwd", AccountApi::passwordLogin);
        s.host1.put(API + "user.userWeb/register", AccountApi::register);
        s.host1.put(API + "user.userWeb/updatePwd", AccountApi::updatePwd);
        s.host1.put(API + "user.userWeb/detail", AccountApi::detail);
        s.host1.put(API + "user.user/updatainfo", AccountApi::updatainfo);
        s.host1.put(API + "user.userWeb/bindMobile", AccountApi::bindMobile);
        s.host1.put(API + "user.userWeb/closeUser", AccountApi::closeUser);
        s.host1.put(API + "index/updateApp", AccountApi::updateApp);
        s.host1.put(API + "plus.article.article/detailText", AccountApi::article);
        s.host1.put(API + "file.upload/image", r -> upload(r, "iFile"));
        s.host2.put(API + "file.upload/image", r -> upload(r, "iFile"));
        s.host1.put(API + "file.upload/files", r -> upload(r, "file"));
    }

    static Object sendCode(ApiServer.Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiServer.Refusal("手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.db.delete("sms_code", "mobile", mobile);
        JSONObject row = new JSONObject();
        row.put("mobile", mobile);
        row.put("code", code);
        r.db.list("sms_code").add(row);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ApiServer.ok("发送成功", null);
    }

    /** Refuses unless code is the last one sent to mobile. */
    static void checkCode(ApiServer.Req r, String mobile) {
        JSONObject row = r.db.find("sms_code", "mobile", mobile);
        if (row == null || r.str("code").isEmpty() || !row.getString("code").equals(r.str("code"))) {
            throw new ApiServer.Refusal("验证码错误");
        }
    }

    static JSONObject userByMobile(ApiServer.Req r) {
        JSONObject u = r.db.find("user", "mobile", r.str("mobile"));
        if (u == null || r.str("mobile").isEmpty()) throw new ApiServer.Refusal("该手机号未注册");
        return u;
    }

    static Object codeLogin(ApiServer.Req r) {
        JSONObject u = userByMobile(r);
        checkCode(r, r.str("mobile"));
        return login(r, u);
    }

    static Object passwordLogin(ApiServer.Req r) {
        JSONObject u = userByMobile(r);
        if (!u.getString("password").equals(r.str("password"))) throw new ApiServer.Refusal("密码错误");
        return login(r, u);
    }

    static Object login(ApiServer.Req r, JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        r.server.tokens.put(token, u.get("user_id"));
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("user_id", u.get("user_id"));
        data.put("type", u.get("type"));
        data.put("user_type", u.get("user_type"));
        data.put("mobile", u.get("mobile"));
        return ApiServer.ok("登录成功", data);
    }

    static Object register(ApiServer.Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiServer.Refusal("手机号格式不正确");
        if (r.db.find("user", "mobile", mobile) != null) throw new ApiServer.Refusal("该手机号已注册");
        checkCode(r, mobile);
        if (r.str("password").isEmpty()) throw new ApiServer.Refusal("密码不能为空");
        JSONObject u = new JSONObject();
        u.put("mobile", mobile);
        u.put("password", r.str("password"));
        u.put("nickName", "用户" + mobile.substring(mobile.length() - 4));
        u.put("avatarUrl", "");
        u.put("user_type", 1);
        u.put("type", 0);
        JSONObject grade = new JSONObject();
        grade.put("grade_id", 1);
        grade.put("name", "普通会员");
        u.put("grade", grade);
        r.db.insert("user", "user_id", u);
        return ApiServer.ok("注册成功", null);
    }

    static Object updatePwd(ApiServer.Req r) {
        JSONObject u = userByMobile(r);
        checkCode(r, r.str("mobile"));
        if (r.str("password").isEmpty()) throw new ApiServer.Refusal("密码不能为空");
        u.put("password", r.str("password"));
        return ApiServer.ok("密码修改成功", null);
    }

    static Object detail(ApiServer.Req r) {
        JSONObject info = new JSONObject(new LinkedHashMap<>(r.user()));
        info.remove("password");
        JSONObject data = new JSONObject();
        data.put("userInfo", info);
        return ApiServer.ok("success", data);
    }

    static Object updatainfo(ApiServer.Req r) {
        JSONObject u = r.user();
        for (String key : new String[]{"nickName", "avatarUrl"}) {
            if (!r.str(key).isEmpty()) u.put(key, r.str(key));
        }
        return ApiServer.ok("修改成功", null);
    }

    static Object bindMobile(ApiServer.Req r) {
        JSONObject u = r.user();
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiServer.Refusal("手机号格式不正确");
        JSONObject other = r.db.find("user", "mobile", mobile);
        if (other != null && other != u) throw new ApiServer.Refusal("该手机号已被绑定");
        checkCode(r, mobile);
        u.put("mobile", mobile);
        return ApiServer.ok("绑定成功", null);
    }

    static Object closeUser(ApiServer.Req r) {
        JSONObject u = r.user();
        if (!u.getString("mobile").equals(r.str("mobile"))) throw new ApiServer.Refusal("手机号与当前账号不一致");
        checkCode(r, r.str("mobile"));
        Object id = u.get("user_id");
        r.db.delete("user", "user_id", id);
        r.server.tokens.values().removeIf(id::equals);
        return ApiServer.ok("注销成功", null);
    }

    /** update is true only when the data's version for the platform is newer than the one sent. */
    static Object updateApp(ApiServer.Req r) {
        JSONObject row = r.db.find("app_version", "platform", r.str("platform"));
        JSONObject result = new JSONObject();
        result.put("update", row != null && newer(row.getString("version"), r.str("version")));
        if (row != null) {
            String url = row.getString("pkgUrl");
            result.put("version", row.getString("version"));
            result.put("pkgUrl", url.startsWith("/") ? r.base + url : url);
        }
        JSONObject data = new JSONObject();
        data.put("result", result);
        return ApiServer.ok("success", data);
    }

    /** Compares dotted numbers; a sent version without digits is unknown, so never older. */
    static boolean newer(String latest, String sent) {
        if (!sent.matches(".*\\d.*")) return false;
        String[] a = latest.split("\\D+");
        String[] b = sent.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    /** The agreement pages: WebViewActivity loads the URL, so the answer is an HTML page. */
    static Object article(ApiServer.Req r) {
        JSONObject a = r.db.need("article", "article_id", r.str("article_id"), "文章不存在");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + a.getString("article_title") + "</title></head><body>"
                + "<h3>" + a.getString("article_title") + "</h3>" + a.getString("article_content")
                + "</body></html>";
        return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the file part named field and answers its id and a URL this server serves it at. */
    static Object upload(ApiServer.Req r, String field) throws Exception {
        r.user();
        ApiServer.Upload f = r.files.get(field);
        if (f == null) throw new ApiServer.Refusal("请选择要上传的文件");
        int dot = f.name.lastIndexOf('.');
        String ext = dot < 0 ? "" : f.name.substring(dot + 1).toLowerCase();
        JSONObject row = new JSONObject();
        row.put("real_name", f.name);
        row.put("extension", ext);
        row.put("file_size", f.bytes.length);
        r.db.insert("upload_file", "file_id", row);
        String name = row.get("file_id") + (ext.isEmpty() ? "" : "." + ext);
        Files.write(new File(r.server.uploadDir, name).toPath(), f.bytes);
        row.put("file_name", name);
        row.put("file_path", r.base + "/uploads/" + name);
        return ApiServer.ok("上传成功", row);
    }
}
