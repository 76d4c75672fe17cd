// Stands in for the backend's install-crew endpoints (the az* paths of HttpUrl.URL2):
// install orders passed from customer service to an area supervisor or dispatch coordinator and on to
// installers (and back on cancel), their detail, acceptance, bleed size, punch-ins, receipts, extra
// charges and completion; the manual order form's lists; patrol tasks, consultations and loans.
// Data: install.json. Uploads (uploadImg2) are AccountApi's.
package apiserver;

import static apiserver.Db.same;
import static apiserver.Db.now;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

public class InstallApi {

    static final String E = "/index.php/erect/";
    /** Order status: waiting for customer service, with a supervisor or coordinator, with installers, done. */
    static final int WAITING = 0, WITH_LEAD = 1, INSTALLING = 2, DONE = 3;
    static final String[] STATUS_TEXT = {"待分配", "待派单", "施工中", "已完成"};
    /** The login's `type` of each install role (LoginActivity maps 11-15 to USERTYPE 0-4). */
    static final int STAFF = 11, EXTERNAL = 12, DIRECTOR = 13, COORDINATOR = 14;

    public static void register(ApiServer s) throws IOException {
        s.db.load("apiserver/install.json");
        for (Object u : s.db.list("az_extra_user")) {
            if (s.db.find("user", "user_id", ((JSONObject) u).get("user_id")) == null) s.db.list("user").add(u);
        }
        String[] images = {"az_banner1", "az_banner2", "az_ad1", "az_ad2", "az_pic1", "az_pic2", "az_file1", "az_head1"};
        for (int i = 0; i < images.length; i++) {
            BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(i / (float) images.length, 0.5f, 0.9f);
            for (int x = 0; x < 96; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
            ImageIO.write(img, "png", new File(s.uploadDir, images[i] + ".png"));
        }
        Map<String, ApiServer.Handler> h = s.host2;
        h.put(E + "user/banner", r -> ok(r, "success", r.db.list("az_banner")));
        h.put(E + "user/get_userinfo", InstallApi::userinfo);
        h.put(E + "user/loan", InstallApi::loan);
        h.put(E + "user/loan_list", r -> ok(r, "success", page(r, rows(r, "az_loan", "id", x -> same(x.get("user_id"), r.user().get("user_id"))))));
        h.put(E + "staff/no_order", r -> orderList(r, (me, o) -> installer(me, o) && status(o) == INSTALLING));
        h.put(E + "staff/complete_order", r -> orderList(r, (me, o) -> installer(me, o) && status(o) == (r.num("status", 2) == 2 ? DONE : INSTALLING)));
        h.put(E + "staff/meet_order", InstallApi::meet);
        h.put(E + "staff/sub_hemorrhage", InstallApi::bleed);
        h.put(E + "staff/price_apply", InstallApi::priceApply);
        h.put(E + "staff/complete_order_sub", InstallApi::complete);
        h.put(E + "staff/zhidao", InstallApi::guide);
        h.put(E + "staff/daka", InstallApi::daka);
        h.put(E + "staff/daka_List", r -> ok(r, "success", page(r, rows(r, "az_daka", "id", x -> same(x.get("user_id"), r.user().get("user_id"))
                && (r.str("order_id").isEmpty() || same(x.get("order_id"), r.str("order_id")))
                && (r.str("type").isEmpty() || same(x.get("type"), r.str("type")))))));
        h.put(E + "staff/order_remark", InstallApi::remark);
        h.put(E + "staff/task_list", InstallApi::tasks);
        h.put(E + "director/task_list", InstallApi::tasks);
        h.put(E + "service/no_order", r -> orderList(r, (me, o) -> status(o) == WAITING));
        h.put(E + "director/no_order", r -> orderList(r, (me, o) -> same(o.get("director_id"), me.get("user_id")) && status(o) == WITH_LEAD));
        h.put(E + "director/distribute_log", r -> orderList(r, (me, o) -> same(o.get("director_id"), me.get("user_id"))
                && status(o) == (r.num("status", 1) == 2 ? DONE : INSTALLING)));
        h.put(E + "service/distribute_log", r -> orderList(r, (me, o) -> same(o.get("service_id"), me.get("user_id"))
                && (r.num("type", 1) == 2 ? status(o) == DONE : status(o) == WITH_LEAD || status(o) == INSTALLING)));
        h.put(E + "service/director", r -> people(r, DIRECTOR));
        h.put(E + "service/coordinator", r -> people(r, COORDINATOR));
        h.put(E + "director/staff", r -> people(r, STAFF));
        h.put(E + "director/external", r -> people(r, EXTERNAL));
        h.put(E + "service/distribute", InstallApi::serviceDistribute);
        h.put(E + "director/distribute", InstallApi::directorDistribute);
        h.put(E + "service/cancel_distribute", InstallApi::serviceCancel);
        h.put(E + "director/cancel_distribute", InstallApi::directorCancel);
        h.put(E + "service/order_info", r -> {
            r.user();
            return ok(r, "success", info(r, order(r)));
        });
        h.put(E + "service/brand", r -> ok(r, "success", pick(r.db.list("az_brand"), "brand_id", "brand_name")));
        h.put(E + "service/shop", r -> ok(r, "success", pick(r.db.list("az_store"), "store_id", "store_name")));
        h.put(E + "service/sub_inspection", InstallApi::subInspection);
        h.put(E + "service/inspection_list", InstallApi::inspections);
        h.put(E + "service/message", r -> ok(r, "success", page(r, rows(r, "az_message", "id", x -> same(x.get("service_id"), r.user().get("user_id"))
                && same(x.get("status"), r.num("status", 0))))));
        h.put(E + "service/message_info", r -> ok(r, "success", rows(r, "az_message", "id", x -> same(x.get("service_id"), r.user().get("user_id"))
                && (r.str("message_id").isEmpty() || same(x.get("id"), r.str("message_id"))))));
        h.put(E + "place/customer", r -> ok(r, "success", list(rows(r, "az_supplier", null, x -> x.getString("name").contains(r.str("search"))))));
        h.put(E + "place/brand_index", r -> ok(r, "success", list(rows(r, "az_brand", null, x -> same(x.get("shop_supplier_id"), r.str("shop_supplier_id"))))));
        h.put(E + "place/store_index", InstallApi::stores);
        h.put(E + "place/project_index", r -> ok(r, "success", list(rows(r, "az_project", null, x -> true))));
        h.put(E + "place/wliao_list", r -> ok(r, "success", list(pick(r.db.list("az_materials_category"), "category_id", "category_name"))));
        h.put(E + "place/service_list", r -> ok(r, "success", list(rows(r, "az_service", null, x -> true))));
        h.put(E + "place/Ad_index", r -> ok(r, "success", list(page(r, rows(r, "az_ad", null, x -> same(x.get("store_id"), r.str("store_id")))))));
        h.put(E + "place/adPicture", r -> {
            JSONObject d = new JSONObject();
            d.put("adPictureList", rows(r, "az_picture", null, x -> true));
            return ok(r, "success", d);
        });
        h.put(E + "place/wliao_info_list", r -> {
            if (r.str("category_id").isEmpty()) throw new ApiServer.Refusal("请先选择物料类别");
            return ok(r, "success", list(rows(r, "az_materials", null, x -> same(x.get("category_id"), r.str("category_id")))));
        });
        h.put(E + "place/submitOrder", InstallApi::submitOrder);
    }

    // ---- small helpers ----

    /** The envelope, with the data's "/uploads/..." paths made into URLs of the port the app reached. */
    static Object ok(ApiServer.Req r, String msg, Object data) {
        String json = JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
        return ApiServer.ok(msg, JSON.parse(json.replace("\"/uploads/", "\"" + r.base + "/uploads/")));
    }

    static int status(JSONObject o) {
        return o.getIntValue("status");
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The table's rows that match, newest first when idField is given. */
    static List<JSONObject> rows(ApiServer.Req r, String table, String idField, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (Object x : r.db.list(table)) if (p.test((JSONObject) x)) out.add((JSONObject) x);
        if (idField != null) out.sort((a, b) -> b.getIntValue(idField) - a.getIntValue(idField));
        return out;
    }

    static JSONObject page(ApiServer.Req r, List<?> rows) {
        return Db.page(rows, r.num("page", 1), r.num("list_rows", 20));
    }

    static JSONObject list(Object rows) {
        JSONObject d = new JSONObject();
        d.put("list", rows);
        return d;
    }

    static JSONArray pick(List<Object> rows, String... keys) {
        JSONArray out = new JSONArray();
        for (Object x : rows) {
            JSONObject o = new JSONObject();
            for (String k : keys) o.put(k, ((JSONObject) x).get(k));
            out.add(o);
        }
        return out;
    }

    /** The user with the id in the param key when that user has the given type, else null. */
    static JSONObject person(ApiServer.Req r, String key, int type) {
        JSONObject u = r.db.find("user", "user_id", r.str(key).trim());
        return u != null && u.getIntValue("type") == type ? u : null;
    }

    static Object people(ApiServer.Req r, int type) {
        r.user();
        JSONArray out = new JSONArray();
        for (JSONObject u : r.db.filter("user", "type", type)) {
            JSONObject p = new JSONObject();
            p.put("id", u.get("user_id"));
            p.put("name", u.get("nickName"));
            out.add(p);
        }
        return ok(r, "success", out);
    }

    static String name(ApiServer.Req r, String table, String idField, Object id, String field) {
        JSONObject x = id == null ? null : r.db.find(table, idField, id);
        return x == null ? "" : x.getString(field);
    }

    /** Whether u is the order's installer or one of its team-lead installers. */
    static boolean installer(JSONObject u, JSONObject o) {
        Object id = u.get("user_id");
        return status(o) >= INSTALLING && (same(o.get("staff_id"), id) || ("," + o.getString("daidui_id") + ",").contains("," + id + ","));
    }

    static JSONObject order(ApiServer.Req r) {
        return r.db.need("az_order", "order_id", r.str("order_id"), "订单不存在");
    }

    /** The order of order_id when the logged-in user installs it. */
    static JSONObject mine(ApiServer.Req r) {
        JSONObject o = order(r);
        if (!installer(r.user(), o)) throw new ApiServer.Refusal("不是您的安装订单");
        return o;
    }

    /** The orders named by "ids" ("12,15,"), all checked before any is changed. */
    static List<JSONObject> ids(ApiServer.Req r, Predicate<JSONObject> allowed, String refusal) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : r.str("ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            JSONObject o = r.db.need("az_order", "order_id", id.trim(), "订单不存在");
            if (!allowed.test(o)) throw new ApiServer.Refusal("订单" + o.getString("order_no") + refusal);
            out.add(o);
        }
        if (out.isEmpty()) throw new ApiServer.Refusal("请选择订单");
        return out;
    }

    /** An order as the list rows read it (AZOrderBean). */
    static JSONObject row(ApiServer.Req r, JSONObject o) {
        JSONObject store = r.db.find("az_store", "store_id", o.get("store_id"));
        JSONObject d = new JSONObject();
        d.put("order_id", o.get("order_id"));
        d.put("order_no", o.get("order_no"));
        d.put("create_time", o.get("create_time"));
        d.put("project_name", name(r, "az_project", "project_id", o.get("project_id"), "project_name"));
        d.put("store_name", store == null ? "" : store.getString("store_name"));
        d.put("brand_name", store == null ? "" : name(r, "az_brand", "brand_id", store.get("brand_id"), "brand_name"));
        d.put("city", store == null ? "" : store.getString("city"));
        d.put("m_name", name(r, "az_materials_category", "category_id", o.get("materials_category_id"), "category_name"));
        d.put("erect_status", STATUS_TEXT[status(o)]);
        return d;
    }

    /** The orders that p(logged-in user, order) admits, as list rows. */
    static Object orderList(ApiServer.Req r, BiPredicate<JSONObject, JSONObject> p) {
        JSONObject me = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows(r, "az_order", "order_id", o -> p.test(me, o))) out.add(row(r, o));
        return ok(r, "success", page(r, out));
    }

    /** The order detail (azServiceOrderInfo): the stored order with its names filled in. */
    static JSONObject info(ApiServer.Req r, JSONObject o) {
        JSONObject d = new JSONObject(new LinkedHashMap<>(o));
        d.putAll(row(r, o));
        JSONObject store = r.db.find("az_store", "store_id", o.get("store_id"));
        String customer = name(r, "az_supplier", "shop_supplier_id", o.get("shop_supplier_id"), "name");
        d.put("user_name", customer);
        d.put("real_name", customer);
        d.put("materials_category_name", d.get("m_name"));
        d.put("adservice_name", name(r, "az_service", "service_id", o.get("adservice_id"), "name"));
        d.put("store_no", store == null ? "" : store.get("store_no"));
        d.put("address", store == null ? "" : store.get("detail_address"));
        d.put("linkman", store == null ? "" : store.get("linkman"));
        d.put("mobile", store == null ? "" : store.get("phone"));
        d.put("director_name", name(r, "user", "user_id", o.get("director_id"), "nickName"));
        d.put("staff_name", name(r, "user", "user_id", o.get("staff_id"), "nickName"));
        d.put("price_apply", rows(r, "az_price_apply", "id", x -> same(x.get("order_id"), o.get("order_id"))));
        return d;
    }

    // ---- dispatch ----

    /** Customer service hands waiting orders to an area supervisor (type 1) or a dispatch coordinator (type 2). */
    static Object serviceDistribute(ApiServer.Req r) {
        JSONObject me = r.user();
        int type = r.num("type", -1);
        if (type != 1 && type != 2) throw new ApiServer.Refusal("请选择派送角色");
        JSONObject lead = person(r, "user_id", type == 1 ? DIRECTOR : COORDINATOR);
        if (lead == null) throw new ApiServer.Refusal(type == 1 ? "请选择区域主管" : "请选择派单协调人");
        if (r.str("time").isEmpty()) throw new ApiServer.Refusal("请选择时间");
        for (JSONObject o : ids(r, o -> status(o) == WAITING, "已派单")) {
            o.put("status", WITH_LEAD);
            o.put("service_id", me.get("user_id"));
            o.put("director_id", lead.get("user_id"));
            o.put("distribute_type", type);
            o.put("distribute_time", r.str("time"));
        }
        return ApiServer.ok("派单成功", null);
    }

    /** A supervisor hands its orders to a staff installer with team leads, a coordinator to an external installer at a price. */
    static Object directorDistribute(ApiServer.Req r) {
        JSONObject me = r.user();
        int type = me.getIntValue("type");
        if (type != DIRECTOR && type != COORDINATOR) throw new ApiServer.Refusal("没有派单权限");
        JSONObject staff = person(r, "user_id", type == DIRECTOR ? STAFF : EXTERNAL);
        if (staff == null) throw new ApiServer.Refusal("请选择人员");
        String daidui = "";
        BigDecimal price = dec(r.str("price"));
        if (type == DIRECTOR) {
            for (String id : r.str("daidui_id").split(",")) {
                if (id.trim().isEmpty()) continue;
                JSONObject lead = r.db.find("user", "user_id", id.trim());
                if (lead == null || lead.getIntValue("type") != STAFF) throw new ApiServer.Refusal("请选择带队师傅");
                daidui += id.trim() + ",";
            }
            if (daidui.isEmpty()) throw new ApiServer.Refusal("请选择带队师傅");
        } else if (price == null || price.signum() <= 0) {
            throw new ApiServer.Refusal("请输入价格");
        }
        for (JSONObject o : ids(r, o -> same(o.get("director_id"), me.get("user_id")) && status(o) == WITH_LEAD, "不在您的待分配列表")) {
            o.put("status", INSTALLING);
            o.put("staff_id", staff.get("user_id"));
            o.put("daidui_id", daidui);
            o.put("staff_price", price == null ? "" : price.toPlainString());
            o.put("distribute_complete_date", r.str("distribute_complete_date"));
            o.put("meet_status", 0);
        }
        return ApiServer.ok("派单成功", null);
    }

    static final String[] INSTALLER_FIELDS = {"staff_id", "daidui_id", "staff_price", "distribute_complete_date"};

    /** A supervisor or coordinator takes orders back from the installers onto its waiting list. */
    static Object directorCancel(ApiServer.Req r) {
        JSONObject me = r.user();
        for (JSONObject o : ids(r, o -> same(o.get("director_id"), me.get("user_id")) && status(o) == INSTALLING, "不能撤销派单")) {
            o.put("status", WITH_LEAD);
            o.put("meet_status", 0);
            for (String k : INSTALLER_FIELDS) o.remove(k);
        }
        return ApiServer.ok("撤单成功", null);
    }

    /** Customer service takes its dispatched orders back onto the waiting list. */
    static Object serviceCancel(ApiServer.Req r) {
        JSONObject me = r.user();
        for (JSONObject o : ids(r, o -> same(o.get("service_id"), me.get("user_id")) && status(o) != DONE, "不能取消派单")) {
            o.put("status", WAITING);
            o.put("meet_status", 0);
            for (String k : INSTALLER_FIELDS) o.remove(k);
            for (String k : new String[]{"service_id", "director_id", "distribute_type", "distribute_time"}) o.remove(k);
        }
        return ApiServer.ok("取消派单成功", null);
    }

    // ---- installers' work on an order ----

    static Object meet(ApiServer.Req r) {
        JSONObject o = mine(r);
        if (status(o) != INSTALLING) throw new ApiServer.Refusal("订单已完成");
        if (o.getIntValue("meet_status") == 1) throw new ApiServer.Refusal("订单已接单");
        o.put("meet_status", 1);
        o.put("meet_time", now());
        return ApiServer.ok("接单成功", null);
    }

    static Object bleed(ApiServer.Req r) {
        JSONObject o = mine(r);
        BigDecimal w = dec(r.str("width")), hgt = dec(r.str("height"));
        if (w == null || w.signum() < 0) throw new ApiServer.Refusal("请输入宽");
        if (hgt == null || hgt.signum() < 0) throw new ApiServer.Refusal("请输入高");
        o.put("chuxue_width", w.toPlainString());
        o.put("chuxue_height", hgt.toPlainString());
        for (Object it : o.getJSONArray("items")) {
            ((JSONObject) it).put("ad_chuxue_width", w.toPlainString());
            ((JSONObject) it).put("ad_chuxue_height", hgt.toPlainString());
        }
        return ApiServer.ok("出血尺寸已提交", null);
    }

    static Object priceApply(ApiServer.Req r) {
        JSONObject o = mine(r);
        BigDecimal price = dec(r.str("price"));
        BigDecimal unit = dec(r.str("unit_price")), num = dec(r.str("num"));
        if (price == null && unit != null && num != null) price = unit.multiply(num);
        if (price == null || price.signum() <= 0) throw new ApiServer.Refusal("请输入加价金额");
        JSONObject a = new JSONObject();
        a.put("order_id", o.get("order_id"));
        a.put("user_id", r.user().get("user_id"));
        for (String k : new String[]{"expense", "unit_price", "num", "remark", "contacts", "contacts_phone"}) a.put(k, r.str(k));
        a.put("price", price.toPlainString());
        a.put("status", 0);
        a.put("create_time", now());
        r.db.insert("az_price_apply", "id", a);
        return ApiServer.ok("加价申请已提交", null);
    }

    static Object complete(ApiServer.Req r) {
        JSONObject o = mine(r);
        if (status(o) == DONE) throw new ApiServer.Refusal("订单已完成");
        if (r.user().getIntValue("type") == EXTERNAL && o.getIntValue("meet_status") != 1) throw new ApiServer.Refusal("请先接单");
        o.put("status", DONE);
        o.put("complete_time", now());
        return ApiServer.ok("订单已完成", null);
    }

    /** Receipt slot 1-5 of an order: a photo, a remark, or the "无问题"/"有问题" answer; the latest photo shows on the items. */
    static Object remark(ApiServer.Req r) {
        JSONObject o = mine(r);
        int type = r.num("type", 0);
        if (type < 1 || type > 5) throw new ApiServer.Refusal("请选择小票位置");
        if (r.str("remark").isEmpty() && r.str("file").isEmpty() && r.str("msg").isEmpty()) throw new ApiServer.Refusal("请填写小票内容");
        JSONArray remarks = o.getJSONArray("remarks");
        if (remarks == null) o.put("remarks", remarks = new JSONArray());
        JSONObject slot = null;
        for (Object x : remarks) if (((JSONObject) x).getIntValue("type") == type) slot = (JSONObject) x;
        if (slot == null) {
            slot = new JSONObject();
            slot.put("type", type);
            remarks.add(slot);
        }
        for (String k : new String[]{"remark", "file", "msg"}) if (!r.str(k).isEmpty() || !slot.containsKey(k)) slot.put(k, r.str(k));
        slot.put("create_time", now());
        if (!r.str("file").isEmpty()) for (Object it : o.getJSONArray("items")) ((JSONObject) it).put("ad_file_path", r.str("file"));
        return ApiServer.ok("小票已提交", null);
    }

    /** The guide of a material category, as the HTML the guide dialog shows. */
    static Object guide(ApiServer.Req r) {
        r.user();
        JSONObject c = r.db.need("az_materials_category", "category_id", r.str("materials_category_id"), "物料类别不存在");
        return ok(r, "success", c.getString("guide"));
    }

    /** A punch-in, on an order (which also completes the user's patrol tasks there) or without one. */
    static Object daka(ApiServer.Req r) {
        JSONObject me = r.user();
        if (r.str("address").isEmpty()) throw new ApiServer.Refusal("请先定位");
        List<JSONObject> tasks = new ArrayList<>();
        if (!r.str("order_id").isEmpty()) {
            JSONObject o = order(r);
            tasks = rows(r, "az_task", null, t -> same(t.get("director_id"), me.get("user_id")) && same(t.get("order_id"), o.get("order_id")));
            if (!installer(me, o) && tasks.isEmpty()) throw new ApiServer.Refusal("不是您的订单");
        }
        JSONObject d = new JSONObject();
        d.put("user_id", me.get("user_id"));
        d.put("order_id", r.str("order_id"));
        d.put("type", r.str("type"));
        d.put("address", r.str("address"));
        d.put("image", r.str("image"));
        d.put("daka_name", me.get("nickName"));
        d.put("create_time", now());
        r.db.insert("az_daka", "id", d);
        for (JSONObject t : tasks) {
            if (t.getIntValue("status") == 0) t.put("daka_address", r.str("address"));
            t.put("status", 1);
        }
        return ApiServer.ok("打卡成功", null);
    }

    // ---- patrol tasks ----

    /** My patrol tasks, type 0 open and 1 done, as order rows that open the order the task concerns. */
    static Object tasks(ApiServer.Req r) {
        JSONObject me = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : rows(r, "az_task", "id", t -> same(t.get("director_id"), me.get("user_id")) && same(t.get("status"), r.num("type", 0)))) {
            JSONObject store = r.db.find("az_store", "store_id", t.get("store_id"));
            JSONObject d = new JSONObject();
            d.put("order_id", t.get("order_id"));
            d.put("create_time", t.get("create_time"));
            d.put("project_name", t.get("content"));
            d.put("brand_name", name(r, "az_brand", "brand_id", t.get("brand_id"), "brand_name"));
            d.put("store_name", store == null ? "" : store.get("store_name"));
            d.put("city", store == null ? "" : store.get("city"));
            d.put("erect_status", t.getIntValue("status") == 1 ? "已完成" : "未完成");
            out.add(d);
        }
        return ok(r, "success", page(r, out));
    }

    /** Customer service sends a patrol task to an area supervisor, a supervisor to a staff installer. */
    static Object subInspection(ApiServer.Req r) {
        JSONObject me = r.user();
        JSONObject brand = r.db.need("az_brand", "brand_id", r.str("brand_id"), "请选择品牌");
        JSONObject store = r.db.need("az_store", "store_id", r.str("store_id"), "请选择门店");
        if (!same(store.get("brand_id"), brand.get("brand_id"))) throw new ApiServer.Refusal("该门店不属于所选品牌");
        JSONObject to = person(r, "director_id", me.getIntValue("type") == DIRECTOR ? STAFF : DIRECTOR);
        if (to == null) throw new ApiServer.Refusal("请选择人员");
        if (r.str("content").trim().isEmpty()) throw new ApiServer.Refusal("请输入任务内容");
        if (!r.str("end_time").matches("\\d{4}-\\d{2}-\\d{2}")) throw new ApiServer.Refusal("请选择截止时间");
        List<JSONObject> at = rows(r, "az_order", "order_id", o -> same(o.get("store_id"), store.get("store_id")));
        JSONObject t = new JSONObject();
        t.put("creator_id", me.get("user_id"));
        t.put("director_id", to.get("user_id"));
        t.put("brand_id", brand.get("brand_id"));
        t.put("store_id", store.get("store_id"));
        t.put("order_id", at.isEmpty() ? "" : at.get(0).get("order_id"));
        t.put("content", r.str("content"));
        t.put("end_time", r.str("end_time"));
        t.put("file", r.str("file"));
        t.put("status", 0);
        t.put("create_time", now());
        r.db.insert("az_task", "id", t);
        return ApiServer.ok("任务已派发", null);
    }

    /** The patrol tasks I sent (DistrubuteBean). */
    static Object inspections(ApiServer.Req r) {
        JSONObject me = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : rows(r, "az_task", "id", t -> same(t.get("creator_id"), me.get("user_id")))) {
            JSONObject d = new JSONObject(new LinkedHashMap<>(t));
            d.put("staff_name", name(r, "user", "user_id", t.get("director_id"), "nickName"));
            d.put("brand_name", name(r, "az_brand", "brand_id", t.get("brand_id"), "brand_name"));
            d.put("store_name", name(r, "az_store", "store_id", t.get("store_id"), "store_name"));
            out.add(d);
        }
        return ok(r, "success", page(r, out));
    }

    // ---- manual order ----

    /** Stores of a brand, for the customer named by supplier_name. */
    static Object stores(ApiServer.Req r) {
        JSONObject supplier = r.db.find("az_supplier", "name", r.str("supplier_name"));
        return ok(r, "success", list(page(r, rows(r, "az_store", null, x -> same(x.get("brand_id"), r.str("brand_id"))
                && supplier != null && same(x.get("shop_supplier_id"), supplier.get("shop_supplier_id"))))));
    }

    /** A hand-made install order: waits for customer service's dispatch. */
    static Object submitOrder(ApiServer.Req r) {
        JSONObject me = r.user();
        JSONObject store = r.db.need("az_store", "store_id", r.str("store_id"), "请选择门店");
        Object sent = r.params.get("items");
        JSONArray items = sent instanceof JSONArray ? (JSONArray) sent : JSON.parseArray(r.str("items"));
        JSONArray kept = new JSONArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (Object x : items == null ? new JSONArray() : items) {
            if (x == null) continue;
            JSONObject it = new JSONObject(new LinkedHashMap<>((JSONObject) x));
            JSONObject ad = r.db.find("az_ad", "ad_id", it.getString("ad_id"));
            if (ad == null || !same(ad.get("store_id"), store.get("store_id"))) throw new ApiServer.Refusal("请选择广告位");
            it.put("item_id", kept.size() + 1);
            it.put("materials_name", name(r, "az_materials", "materials_id", it.get("materials_id"), "materials_name"));
            BigDecimal price = dec(String.valueOf(it.get("price"))), total = dec(String.valueOf(it.get("total")));
            BigDecimal line = price == null || total == null ? BigDecimal.ZERO : price.multiply(total);
            it.put("total_price", line.toPlainString());
            it.put("ad_chuxue_width", "");
            it.put("ad_chuxue_height", "");
            it.put("ad_file_path", "");
            sum = sum.add(line);
            kept.add(it);
        }
        if (kept.isEmpty()) throw new ApiServer.Refusal("请选择广告位");
        JSONObject o = new JSONObject();
        o.put("create_time", now());
        o.put("user_id", me.get("user_id"));
        o.put("shop_supplier_id", store.get("shop_supplier_id"));
        o.put("clerk_id", r.str("clerk_id"));
        o.put("store_id", store.get("store_id"));
        for (String k : new String[]{"project_id", "materials_category_id", "adservice_id", "adservice_desc", "description", "complete_date"}) o.put(k, r.str(k));
        o.put("status", WAITING);
        o.put("meet_status", 0);
        o.put("remarks", new JSONArray());
        JSONArray files = new JSONArray();
        if (!r.str("attach_files").isEmpty()) files.add(JSON.parseObject(r.str("attach_files")));
        o.put("attach_files", files);
        o.put("items", kept);
        o.put("total_price", sum.toPlainString());
        r.db.insert("az_order", "order_id", o);
        o.put("order_no", "AZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", o.getIntValue("order_id") % 10000));
        return ApiServer.ok("下单成功", null);
    }

    // ---- the crew member ----

    static Object userinfo(ApiServer.Req r) {
        JSONObject me = r.user();
        BigDecimal loan = BigDecimal.ZERO;
        for (JSONObject l : rows(r, "az_loan", null, x -> same(x.get("user_id"), me.get("user_id")) && x.getIntValue("status") == 1)) {
            loan = loan.add(dec(l.getString("price")));
        }
        JSONObject d = new JSONObject();
        d.put("user_id", me.get("user_id"));
        d.put("name", me.get("nickName"));
        d.put("mobile", me.get("mobile"));
        d.put("type", me.get("type"));
        d.put("loan", loan.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return ok(r, "success", d);
    }

    static Object loan(ApiServer.Req r) {
        JSONObject me = r.user();
        BigDecimal price = dec(r.str("price"));
        if (price == null || price.signum() <= 0) throw new ApiServer.Refusal("借款金额不正确");
        if (r.str("remark").trim().isEmpty()) throw new ApiServer.Refusal("借款原因不能为空");
        JSONObject l = new JSONObject();
        l.put("user_id", me.get("user_id"));
        l.put("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        l.put("remark", r.str("remark"));
        l.put("status", 0);
        l.put("create_time", now());
        r.db.insert("az_loan", "id", l);
        return ApiServer.ok("借款申请已提交", null);
    }
}
