// Stands in for the backend's ad-business endpoints: banners, notices, stores and
// their areas, ad slots, pictures, materials, services, ad orders (add, submit, approve or refuse,
// pay, complete, progress, approval log), order messages and comments, service contacts and
// training. Data from ad.json; the ad section is used by clerks (user rows with a clerk object).
package apiserver;

import static apiserver.Db.same;
import static apiserver.Db.obj;
import static apiserver.Db.now;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

public class AdApi {

    static final String API = "/index.php/api/";

    /** Order status values: draft, awaiting approval, refused, awaiting payment, in production, completed. */
    static final int DRAFT = 9, CHECKING = 0, REFUSED = -1, UNPAID = 1, MAKING = 2, DONE = 6;

    public static void register(ApiServer s) {
        s.db.load("apiserver/ad.json");
        for (JSONObject o : rows(s.db, "ad_order")) {
            JSONArray items = new JSONArray();
            for (Object raw : o.getJSONArray("items")) items.add(item(s.db, o, (JSONObject) raw));
            o.put("items", items);
            price(s.db, o);
        }
        for (JSONObject t : rows(s.db, "ad_train")) {
            for (Object f : t.getJSONArray("attach_files")) {
                byte[] bytes = ((JSONObject) f).getString("text").getBytes(StandardCharsets.UTF_8);
                s.host1.put(((JSONObject) f).getString("path"), r -> new ApiServer.Raw("text/plain; charset=utf-8", bytes));
            }
        }
        s.host1.put(API + "page.ad/getList", AdApi::adGetList);
        s.host1.put(API + "page.notice/listTop", AdApi::noticeListTop);
        s.host1.put(API + "page.notice/list", AdApi::noticeList);
        s.host1.put(API + "page.notice/detail", AdApi::noticeDetail);
        s.host1.put(API + "user.user/getLogo", AdApi::getLogo);
        s.host1.put(API + "store.store/getStoreList", r -> storeList(r, true, true));
        s.host1.put(API + "store.store/all", r -> storeList(r, false, false));
        s.host1.put(API + "store.store/list", r -> storeList(r, true, false));
        s.host1.put(API + "store.store/detail", AdApi::storeDetail);
        s.host1.put(API + "store.store/nearby", AdApi::storeNearby);
        s.host1.put(API + "store.store/changeStoreStatus", AdApi::changeStoreStatus);
        s.host1.put(API + "store.store/getProjectList", AdApi::getProjectList);
        s.host1.put(API + "supplier.area/list", AdApi::areaList);
        s.host1.put(API + "supplier.area/getAreaRegionList", AdApi::getAreaRegionList);
        s.host1.put(API + "supplier.materialsCategory/index", AdApi::materialsCategory);
        s.host1.put(API + "supplier.materials/all", AdApi::materialsAll);
        s.host1.put(API + "store.storeAd/getAdService", AdApi::getAdService);
        s.host1.put(API + "store.storeAd/list", AdApi::storeAdList);
        s.host1.put(API + "store.storeAd/detail", AdApi::storeAdDetail);
        s.host1.put(API + "store.storeAd/adPicture", AdApi::adPicture);
        s.host1.put(API + "store.storeAd/addStoreAd", AdApi::addStoreAd);
        s.host1.put(API + "store.storeAd/getMyStoreAd", AdApi::getMyStoreAd);
        s.host1.put(API + "store.storeAd/deleteMyStoreAd", AdApi::deleteMyStoreAd);
        s.host1.put(API + "store.storeAd/getLogs", AdApi::getLogs);
        s.host1.put(API + "store.storeAdOrder/addOrder", AdApi::addOrder);
        s.host1.put(API + "store.storeAdOrder/orderDetail", AdApi::orderDetail);
        s.host1.put(API + "store.storeAdOrder/submitOrderStatus", AdApi::submitOrderStatus);
        s.host1.put(API + "store.storeAdOrder/changeOrderStatus", AdApi::changeOrderStatus);
        s.host1.put(API + "store.storeAdOrderPay/doPay", AdApi::doPay);
        s.host1.put(API + "store.storeAdOrder/completeOrderStatus", AdApi::completeOrderStatus);
        s.host1.put(API + "store.storeAdOrder/runningOrderList", AdApi::runningOrderList);
        s.host1.put(API + "store.storeAdOrder/myOrderList", AdApi::myOrderList);
        s.host1.put(API + "store.storeAdOrder/getOrderMakeSchedule", AdApi::getOrderMakeSchedule);
        s.host1.put(API + "store.storeAdOrder/getOrderLog", AdApi::getOrderLog);
        s.host1.put(API + "store.storeAdOrder/getMyOrderLog", AdApi::getMyOrderLog);
        s.host1.put(API + "store.storeAdComment/add", AdApi::addComment);
        s.host1.put(API + "user.user/getCustomerList", AdApi::getCustomerList);
        s.host1.put(API + "user.user/getMsgByOrder", AdApi::getMsgByOrder);
        s.host1.put(API + "user.user/postMsg", AdApi::postMsg);
        s.host1.put(API + "store.customerService/addMsg", AdApi::customerServiceAddMsg);
        s.host1.put(API + "store.train/category", AdApi::trainCategory);
        s.host1.put(API + "store.train/list", AdApi::trainList);
        s.host1.put(API + "store.train/detail", AdApi::trainDetail);
    }

    // ---- small helpers ----

    static List<JSONObject> rows(Db db, String table) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = db.list(table);
        for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static List<JSONObject> rows(Db db, String table, Predicate<JSONObject> keep) {
        List<JSONObject> out = rows(db, table);
        out.removeIf(keep.negate());
        return out;
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    static JSONObject data(String key, Object value) {
        return obj(key, value);
    }

    static boolean has(String text, String part) {
        return text != null && text.contains(part);
    }

    /** A stored path as a URL the client can fetch: paths of seeded files are made absolute. */
    static String url(ApiServer.Req r, String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("/") ? r.base + path : path;
    }

    static JSONObject file(ApiServer.Req r, String path) {
        return obj("file_path", url(r, path));
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JSONArray page(ApiServer.Req r, List<JSONObject> list) {
        return Db.page(list, r.num("page", 1), r.num("pagesize", 15)).getJSONArray("data");
    }

    /** The clerk record of the logged-in user; the ad section is for clerks only. */
    static JSONObject clerk(ApiServer.Req r) {
        JSONObject clerk = r.user().getJSONObject("clerk");
        if (clerk == null) throw new ApiServer.Refusal("当前账号不是广告业务账号");
        return clerk;
    }

    static Object supplierId(ApiServer.Req r) {
        return clerk(r).get("shop_supplier_id");
    }

    static boolean isChecker(JSONObject user) {
        JSONObject clerk = user.getJSONObject("clerk");
        return clerk != null && same(clerk.getJSONObject("is_check").get("value"), 1);
    }

    static JSONObject need(ApiServer.Req r, String table, String field, String msg) {
        if (r.str(field).isEmpty()) throw new ApiServer.Refusal(msg);
        return r.db.need(table, field, r.str(field), msg);
    }

    /** A store of the logged-in clerk's supplier. */
    static JSONObject myStore(ApiServer.Req r) {
        JSONObject st = need(r, "ad_store", "store_id", "门店不存在");
        if (!same(st.get("shop_supplier_id"), supplierId(r))) throw new ApiServer.Refusal("无权操作该门店");
        return st;
    }

    // ---- banners, notices, logo ----

    static Object adGetList(ApiServer.Req r) {
        List<JSONObject> list = rows(r.db, "ad_banner", b -> same(b.get("position_id"), r.str("position_id")));
        list.sort((a, b) -> a.getIntValue("sort") - b.getIntValue("sort"));
        JSONArray out = new JSONArray();
        for (JSONObject b : list) out.add(obj("ad_id", b.get("ad_id"), "title", b.get("title"), "image", file(r, b.getString("image"))));
        return ApiServer.ok("success", data("list", out));
    }

    static JSONObject notice(ApiServer.Req r, JSONObject n) {
        JSONObject v = copy(n);
        boolean read = !rows(r.db, "ad_notice_read", x -> same(x.get("notice_id"), n.get("notice_id"))
                && same(x.get("user_id"), r.user().get("user_id"))).isEmpty();
        v.put("is_read", read ? "1" : "0");
        return v;
    }

    static List<JSONObject> notices(ApiServer.Req r, Predicate<JSONObject> keep) {
        r.user();
        List<JSONObject> list = rows(r.db, "ad_notice", keep);
        list.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : list) out.add(notice(r, n));
        return out;
    }

    static Object noticeListTop(ApiServer.Req r) {
        return ApiServer.ok("success", data("list", notices(r, n -> same(n.get("position_type"), r.str("position_type")))));
    }

    static Object noticeList(ApiServer.Req r) {
        return ApiServer.ok("success", data("list", page(r, notices(r, n -> true))));
    }

    static Object noticeDetail(ApiServer.Req r) {
        JSONObject n = need(r, "ad_notice", "notice_id", "公告不存在");
        Object userId = r.user().get("user_id");
        if (!"1".equals(notice(r, n).getString("is_read"))) r.db.list("ad_notice_read").add(obj("notice_id", n.get("notice_id"), "user_id", userId));
        return ApiServer.ok("success", data("detail", notice(r, n)));
    }

    static Object getLogo(ApiServer.Req r) {
        JSONObject sup = r.db.find("ad_supplier", "shop_supplier_id", supplierId(r));
        return ApiServer.ok("success", sup == null ? null : file(r, sup.getString("logo")));
    }

    // ---- stores and areas ----

    static JSONObject storeView(ApiServer.Req r, JSONObject st) {
        JSONObject v = copy(st);
        JSONObject sup = r.db.find("ad_supplier", "shop_supplier_id", st.get("shop_supplier_id"));
        JSONObject province = r.db.find("ad_region", "id", st.get("province_id"));
        JSONObject city = r.db.find("ad_region", "id", st.get("city_id"));
        boolean open = same(st.get("status"), 1);
        v.put("status", obj("value", open ? 1 : 0, "text", open ? "营业中" : "已关闭"));
        v.put("logo", file(r, st.getString("logo")));
        v.put("supplier", obj("shop_supplier_id", sup.get("shop_supplier_id"), "name", sup.get("name")));
        v.put("brand", obj("brand_name", st.get("brand_name")));
        v.put("region", obj("province", province.get("name"), "city", city.get("name"), "region", st.get("region")));
        v.put("totalAd", rows(r.db, "ad_store_ad", a -> same(a.get("store_id"), st.get("store_id"))).size());
        return v;
    }

    /** getStoreList (open stores, by name/area/province/city), list (open stores) and all (every store). */
    static Object storeList(ApiServer.Req r, boolean openOnly, boolean byArea) {
        Object sup = supplierId(r);
        List<JSONObject> list = rows(r.db, "ad_store", st -> same(st.get("shop_supplier_id"), sup)
                && (!openOnly || same(st.get("status"), 1))
                && (r.str("store_name").isEmpty() || has(st.getString("store_name"), r.str("store_name")))
                && (r.str("city_id").isEmpty() || same(st.get("city_id"), r.str("city_id")))
                && (!byArea || r.str("area_id").isEmpty() || same(st.get("area_id"), r.str("area_id")))
                && (!byArea || r.str("province_id").isEmpty() || same(st.get("province_id"), r.str("province_id"))));
        JSONArray out = new JSONArray();
        for (JSONObject st : list) out.add(storeView(r, st));
        return ApiServer.ok("success", data("list", out));
    }

    static Object storeDetail(ApiServer.Req r) {
        return ApiServer.ok("success", data("detail", storeView(r, myStore(r))));
    }

    /** Other open stores of the same city, nearest first. */
    static Object storeNearby(ApiServer.Req r) {
        JSONObject st = myStore(r);
        List<JSONObject> list = rows(r.db, "ad_store", x -> !same(x.get("store_id"), st.get("store_id"))
                && same(x.get("shop_supplier_id"), st.get("shop_supplier_id"))
                && same(x.get("city_id"), st.get("city_id")) && same(x.get("status"), 1));
        list.sort((a, b) -> Double.compare(distance(st, a), distance(st, b)));
        JSONArray out = new JSONArray();
        for (JSONObject x : list) {
            JSONObject v = storeView(r, x);
            v.put("distance", String.format("%.1f", distance(st, x)));
            out.add(v);
        }
        return ApiServer.ok("success", data("storeList", out));
    }

    /** Kilometres, equirectangular approximation. */
    static double distance(JSONObject a, JSONObject b) {
        double lat = Math.toRadians((a.getDoubleValue("latitude") + b.getDoubleValue("latitude")) / 2);
        double dx = Math.toRadians(b.getDoubleValue("longitude") - a.getDoubleValue("longitude")) * Math.cos(lat);
        double dy = Math.toRadians(b.getDoubleValue("latitude") - a.getDoubleValue("latitude"));
        return 6371 * Math.sqrt(dx * dx + dy * dy);
    }

    static Object changeStoreStatus(ApiServer.Req r) {
        JSONObject st = myStore(r);
        String status = r.str("status");
        if (!status.equals("0") && !status.equals("1")) throw new ApiServer.Refusal("状态错误");
        st.put("status", Integer.parseInt(status));
        return ApiServer.ok(status.equals("1") ? "门店已开启" : "门店已关闭", null);
    }

    static Object getProjectList(ApiServer.Req r) {
        JSONObject st = myStore(r);
        return ApiServer.ok("success", data("list", rows(r.db, "ad_project", p -> same(p.get("shop_supplier_id"), st.get("shop_supplier_id")))));
    }

    static Object areaList(ApiServer.Req r) {
        Object sup = r.str("shop_supplier_id").isEmpty() ? supplierId(r) : r.str("shop_supplier_id");
        JSONArray out = new JSONArray();
        for (JSONObject a : rows(r.db, "ad_area", a -> same(a.get("shop_supplier_id"), sup))) {
            out.add(obj("area_id", a.get("area_id"), "name", a.get("name")));
        }
        return ApiServer.ok("success", data("list", out));
    }

    /** Provinces of the chosen area (or of all the supplier's areas) and the cities of the chosen province (or of those provinces). */
    static Object getAreaRegionList(ApiServer.Req r) {
        Object sup = r.str("shop_supplier_id").isEmpty() ? supplierId(r) : r.str("shop_supplier_id");
        List<Object> provinceIds = new ArrayList<>();
        for (JSONObject a : rows(r.db, "ad_area", a -> same(a.get("shop_supplier_id"), sup)
                && (r.str("area_id").isEmpty() || same(a.get("area_id"), r.str("area_id"))))) {
            provinceIds.addAll(a.getJSONArray("province_ids"));
        }
        JSONArray provinces = new JSONArray();
        JSONArray cities = new JSONArray();
        for (Object id : provinceIds) {
            JSONObject p = r.db.find("ad_region", "id", id);
            provinces.add(obj("id", p.get("id"), "name", p.get("name")));
            if (!r.str("province_id").isEmpty() && !same(id, r.str("province_id"))) continue;
            for (JSONObject c : r.db.filter("ad_region", "pid", id)) cities.add(obj("id", c.get("id"), "name", c.get("name")));
        }
        return ApiServer.ok("success", obj("list", provinces, "cityList", cities));
    }

    // ---- materials, services, pictures ----

    static Object materialsCategory(ApiServer.Req r) {
        JSONObject st = myStore(r);
        List<JSONObject> list = rows(r.db, "ad_materials_category", c -> same(c.get("shop_supplier_id"), st.get("shop_supplier_id")));
        list.sort((a, b) -> a.getIntValue("sort") - b.getIntValue("sort"));
        return ApiServer.ok("success", data("list", list));
    }

    static Object materialsAll(ApiServer.Req r) {
        JSONObject st = myStore(r);
        JSONObject cat = need(r, "ad_materials_category", "category_id", "请选择物料分类");
        if (!same(cat.get("shop_supplier_id"), st.get("shop_supplier_id"))) throw new ApiServer.Refusal("物料分类不属于该门店");
        return ApiServer.ok("success", data("list", r.db.filter("ad_materials", "category_id", cat.get("category_id"))));
    }

    static Object getAdService(ApiServer.Req r) {
        r.user();
        List<JSONObject> list = rows(r.db, "ad_service");
        list.sort((a, b) -> a.getIntValue("sort") - b.getIntValue("sort"));
        return ApiServer.ok("success", data("list", list));
    }

    /** A copy of a picture or slot row with its thumb as the file object the app reads. */
    static JSONObject thumbView(ApiServer.Req r, JSONObject row) {
        JSONObject v = copy(row);
        v.put("thumb", file(r, row.getString("thumb")));
        return v;
    }

    /** Pictures of the clerk's supplier; category_id 0 means every category. */
    static Object adPicture(ApiServer.Req r) {
        Object sup = supplierId(r);
        String cat = r.str("category_id");
        JSONArray out = new JSONArray();
        for (JSONObject p : rows(r.db, "ad_picture", p -> same(p.get("shop_supplier_id"), sup)
                && (cat.isEmpty() || cat.equals("0") || same(p.get("category_id"), cat)))) {
            out.add(thumbView(r, p));
        }
        return ApiServer.ok("success", data("adPictureList", out));
    }

    // ---- ad slots ----

    static JSONObject slot(ApiServer.Req r) {
        JSONObject a = need(r, "ad_store_ad", "ad_id", "广告位不存在");
        JSONObject st = r.db.find("ad_store", "store_id", a.get("store_id"));
        if (!same(st.get("shop_supplier_id"), supplierId(r))) throw new ApiServer.Refusal("无权查看该广告位");
        return a;
    }

    /** The store's own slots and the ones this user added to it. */
    static Object storeAdList(ApiServer.Req r) {
        JSONObject st = myStore(r);
        Object userId = r.user().get("user_id");
        JSONArray out = new JSONArray();
        for (JSONObject a : rows(r.db, "ad_store_ad", a -> same(a.get("store_id"), st.get("store_id"))
                && (same(a.get("user_id"), 0) || same(a.get("user_id"), userId)))) {
            out.add(thumbView(r, a));
        }
        return ApiServer.ok("success", data("list", out));
    }

    /** An ad clerk's slot; for the install section's users (no clerk) a slot that azAdIndex lists. */
    static Object storeAdDetail(ApiServer.Req r) {
        if (r.user().get("clerk") == null) return InstallApi.ok(r, "success", data("detail", need(r, "az_ad", "ad_id", "广告位不存在")));
        return ApiServer.ok("success", data("detail", thumbView(r, slot(r))));
    }

    /** The slots this user added (to any store). */
    static Object getMyStoreAd(ApiServer.Req r) {
        Object userId = r.user().get("user_id");
        JSONArray out = new JSONArray();
        for (JSONObject a : rows(r.db, "ad_store_ad", a -> same(a.get("user_id"), userId))) out.add(thumbView(r, a));
        return ApiServer.ok("success", data("list", out));
    }

    static Object addStoreAd(ApiServer.Req r) {
        JSONObject st = myStore(r);
        if (r.str("ad_no").isEmpty()) throw new ApiServer.Refusal("广告位置编号不能为空");
        if (r.str("ad_title").isEmpty()) throw new ApiServer.Refusal("广告位置名称不能为空");
        if (!rows(r.db, "ad_store_ad", a -> same(a.get("store_id"), st.get("store_id")) && same(a.get("ad_no"), r.str("ad_no"))).isEmpty()) {
            throw new ApiServer.Refusal("广告位置编号已存在");
        }
        JSONObject cat = r.db.find("ad_materials_category", "category_id", r.str("materials_category_id"));
        if (cat == null || !same(cat.get("shop_supplier_id"), st.get("shop_supplier_id"))) throw new ApiServer.Refusal("请选择物料");
        JSONObject mat = null;
        if (!r.str("materials_id").isEmpty()) {
            mat = r.db.find("ad_materials", "materials_id", r.str("materials_id"));
            if (mat == null || !same(mat.get("category_id"), cat.get("category_id"))) throw new ApiServer.Refusal("所选物料不属于该物料分类");
        }
        JSONObject image = r.db.find("upload_file", "file_id", r.str("image_id"));
        JSONObject a = new JSONObject(new LinkedHashMap<>());
        a.put("store_id", st.get("store_id"));
        a.put("user_id", r.user().get("user_id"));
        for (String k : new String[]{"ad_no", "ad_title", "ad_width", "ad_length", "ad_height", "top_hidden", "bottom_hidden", "remark", "ad_content"}) {
            a.put(k, r.str(k));
        }
        a.put("materials_category_id", cat.get("category_id"));
        a.put("materials_id", mat == null ? "" : mat.get("materials_id"));
        a.put("ad_chuxue_width", r.str("ad_width"));
        a.put("ad_chuxue_height", r.str("ad_length"));
        a.put("texture", mat == null ? cat.get("category_name") : mat.get("materials_name"));
        a.put("image_id", image == null ? "" : image.get("file_id"));
        a.put("thumb", image == null ? "" : image.getString("file_path"));
        r.db.insert("ad_store_ad", "ad_id", a);
        return ApiServer.ok("添加成功", data("detail", thumbView(r, a)));
    }

    static Object deleteMyStoreAd(ApiServer.Req r) {
        JSONObject a = slot(r);
        if (!same(a.get("user_id"), r.user().get("user_id"))) throw new ApiServer.Refusal("只能删除自己添加的广告位");
        r.db.delete("ad_store_ad", "ad_id", a.get("ad_id"));
        return ApiServer.ok("删除成功", null);
    }

    /** The slot's installed pictures: the items of completed orders placed on it, newest first. */
    static Object getLogs(ApiServer.Req r) {
        String adId = r.str("ad_id");
        List<JSONObject> orders = rows(r.db, "ad_order", o -> same(o.get("status"), DONE));
        Collections.reverse(orders);
        JSONArray out = new JSONArray();
        for (JSONObject o : orders) {
            for (Object x : o.getJSONArray("items")) {
                JSONObject it = (JSONObject) x;
                if (!same(it.get("ad_id"), adId)) continue;
                JSONObject v = itemView(r, it);
                v.put("order_id", o.get("order_id"));
                v.put("complete_date", o.getString("complete_time").length() >= 10 ? o.getString("complete_time").substring(0, 10) : "");
                out.add(v);
            }
        }
        return ApiServer.ok("success", data("list", out));
    }

    // ---- ad orders ----

    static String statusText(int status) {
        switch (status) {
            case DRAFT: return "待提交";
            case CHECKING: return "待审批";
            case REFUSED: return "已拒绝";
            case UNPAID: return "待支付";
            case MAKING: return "制作中";
            case DONE: return "已完成";
            default: return "";
        }
    }

    /** One order line from what the app sent (ItemsBean) or the seed: slot, material and picture looked up here. */
    static JSONObject item(Db db, JSONObject order, JSONObject raw) {
        JSONObject slot = db.find("ad_store_ad", "ad_id", raw.getString("ad_id"));
        if (slot == null || !same(slot.get("store_id"), order.get("store_id"))) throw new ApiServer.Refusal("请选择该门店的广告位");
        JSONObject mat = db.find("ad_materials", "materials_id", raw.getString("materials_id"));
        if (mat == null) throw new ApiServer.Refusal("请选择广告位" + slot.getString("ad_title") + "的材质");
        JSONObject pic = db.find("ad_picture", "picture_id", raw.getString("picture_id"));
        JSONObject svc = db.find("ad_service", "service_id", order.get("adservice_id"));
        JSONObject it = new JSONObject(new LinkedHashMap<>());
        it.put("ad_id", slot.get("ad_id"));
        it.put("ad_no", slot.get("ad_no"));
        it.put("ad_name", slot.get("ad_title"));
        for (String k : new String[]{"ad_width", "ad_length", "ad_height", "top_hidden", "bottom_hidden"}) {
            String v = raw.getString(k);
            it.put(k, v == null || v.isEmpty() ? slot.getString(k) : v);
        }
        it.put("ad_chuxue_width", slot.get("ad_chuxue_width"));
        it.put("ad_chuxue_height", slot.get("ad_chuxue_height"));
        it.put("ad_file_path", slot.get("thumb"));
        it.put("materials_id", mat.get("materials_id"));
        it.put("materials_name", mat.get("materials_name"));
        it.put("texture", mat.get("materials_name"));
        it.put("calc_type", mat.get("calc_type"));
        it.put("price", mat.get("price"));
        String total = raw.getString("total");
        it.put("total", total == null || dec(total).signum() <= 0 ? "1" : total);
        it.put("picture_id", pic == null ? 0 : pic.get("picture_id"));
        it.put("picture_name", pic == null ? "" : pic.get("name"));
        it.put("picture_no", pic == null ? "" : pic.get("picture_no"));
        it.put("picture_file_url", pic == null ? "" : pic.get("thumb"));
        it.put("service_name", svc == null ? "" : svc.get("name"));
        it.put("service_name_str", svc == null ? "" : svc.get("name"));
        it.put("ad_pics", raw.getJSONArray("ad_pics") == null ? new JSONArray() : raw.getJSONArray("ad_pics"));
        it.put("attach_files", raw.getJSONArray("attach_files") == null ? new JSONArray() : raw.getJSONArray("attach_files"));
        JSONArray pics = it.getJSONArray("ad_pics");
        if (!pics.isEmpty()) it.put("ad_file_path", pics.getJSONObject(0).getString("file_path"));
        it.put("complete_date", order.get("complete_date"));
        it.put("is_install", "0");
        it.put("is_comment", "0");
        return it;
    }

    /** Line amounts as the app computes them (calc_type 1: price × qty; 2: × width × length × height) and the order's costs. */
    static void price(Db db, JSONObject o) {
        JSONObject svc = db.find("ad_service", "service_id", o.get("adservice_id"));
        BigDecimal materials = BigDecimal.ZERO;
        JSONArray items = o.getJSONArray("items");
        for (Object x : items) {
            JSONObject it = (JSONObject) x;
            BigDecimal amount = dec(it.getString("price")).multiply(dec(it.getString("total")));
            if ("2".equals(it.getString("calc_type"))) {
                amount = amount.multiply(dec(it.getString("ad_width"))).multiply(dec(it.getString("ad_length"))).multiply(dec(it.getString("ad_height")));
            }
            it.put("total_price", money(amount));
            materials = materials.add(amount);
        }
        BigDecimal n = new BigDecimal(items.size());
        BigDecimal design = dec(svc.getString("design_cost")).multiply(n);
        BigDecimal service = dec(svc.getString("service_cost")).multiply(n);
        BigDecimal install = dec(svc.getString("install_cost")).multiply(n);
        o.put("materials_cost", money(materials));
        o.put("design_cost", money(design));
        o.put("service_cost", money(service));
        o.put("install_cost", money(install));
        o.put("total_price", money(materials.add(design).add(service).add(install)));
    }

    static JSONObject itemView(ApiServer.Req r, JSONObject it) {
        JSONObject v = copy(it);
        v.put("picture_file_url", url(r, it.getString("picture_file_url")));
        v.put("ad_file_path", url(r, it.getString("ad_file_path")));
        v.put("picture", obj("picture_id", it.get("picture_id"), "name", it.get("picture_name"), "picture_no", it.get("picture_no"),
                "thumb", file(r, it.getString("picture_file_url"))));
        return v;
    }

    /** The order with the names, status and lines the screens read. */
    static JSONObject orderView(ApiServer.Req r, JSONObject o) {
        JSONObject v = copy(o);
        JSONObject st = r.db.find("ad_store", "store_id", o.get("store_id"));
        JSONObject sv = storeView(r, st);
        JSONObject project = r.db.find("ad_project", "project_id", o.get("project_id"));
        JSONObject cat = r.db.find("ad_materials_category", "category_id", o.get("materials_category_id"));
        JSONObject svc = r.db.find("ad_service", "service_id", o.get("adservice_id"));
        v.put("store_name", st.get("store_name"));
        v.put("store_no", st.get("store_no"));
        v.put("linkman", st.get("linkman"));
        v.put("mobile", st.get("phone"));
        v.put("address", st.get("address"));
        v.put("supplier_name", sv.getJSONObject("supplier").get("name"));
        v.put("brand", sv.get("brand"));
        v.put("store", obj("store_id", st.get("store_id"), "store_name", st.get("store_name"), "region", sv.get("region")));
        v.put("project_name", project == null ? "" : project.get("project_name"));
        v.put("materials_category_name", cat == null ? "" : cat.get("category_name"));
        v.put("adservice_name", svc.get("name"));
        int status = o.getIntValue("status");
        v.put("status", obj("value", status, "text", statusText(status)));
        v.put("pay_voucher", url(r, o.getString("pay_voucher")));
        v.put("is_show_make_schedule", status == MAKING || status == DONE ? "1" : "0");
        JSONArray items = new JSONArray();
        for (Object x : o.getJSONArray("items")) items.add(itemView(r, (JSONObject) x));
        v.put("items", items);
        v.put("item", items);
        v.remove("progress");
        return v;
    }

    /** The order named by order_id; its owner may see it, and so may the approvers of its supplier. */
    static JSONObject order(ApiServer.Req r, boolean ownerOnly) {
        JSONObject o = need(r, "ad_order", "order_id", "订单不存在");
        JSONObject u = r.user();
        boolean owner = same(o.get("user_id"), u.get("user_id"));
        boolean checker = isChecker(u) && same(u.getJSONObject("clerk").get("shop_supplier_id"), o.get("shop_supplier_id"));
        if (!owner && (ownerOnly || !checker)) throw new ApiServer.Refusal("无权操作该订单");
        return o;
    }

    static void progress(JSONObject o, int value, String text, String remark) {
        o.getJSONArray("progress").add(obj("value", value, "text", text, "time", now(), "remark", remark));
    }

    static Object addOrder(ApiServer.Req r) {
        JSONObject st = myStore(r);
        if (!same(st.get("status"), 1)) throw new ApiServer.Refusal("该门店已关闭，暂不能下单");
        JSONObject svc = r.db.need("ad_service", "service_id", r.str("adservice_id"), "请选择服务");
        JSONArray raw = JSON.parseArray(r.str("items").isEmpty() ? "[]" : r.str("items"));
        if (raw.isEmpty()) throw new ApiServer.Refusal("请添加广告位");
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("user_id", r.user().get("user_id"));
        o.put("shop_supplier_id", st.get("shop_supplier_id"));
        o.put("store_id", st.get("store_id"));
        JSONObject project = r.db.find("ad_project", "project_id", r.str("project_id"));
        o.put("project_id", project != null && same(project.get("shop_supplier_id"), st.get("shop_supplier_id")) ? project.get("project_id") : 0);
        JSONObject cat = r.db.find("ad_materials_category", "category_id", r.str("materials_category_id"));
        o.put("materials_category_id", cat != null && same(cat.get("shop_supplier_id"), st.get("shop_supplier_id")) ? cat.get("category_id") : 0);
        o.put("adservice_id", svc.get("service_id"));
        o.put("adservice_desc", r.str("adservice_desc"));
        o.put("description", r.str("description"));
        o.put("complete_date", r.str("complete_date"));
        JSONArray items = new JSONArray();
        for (Object x : raw) items.add(item(r.db, o, (JSONObject) x));
        o.put("items", items);
        o.put("attach_files", r.str("attach_files").isEmpty() ? null : JSON.parse(r.str("attach_files")));
        o.put("status", DRAFT);
        o.put("pay_status", 0);
        JSONObject sup = r.db.find("ad_supplier", "shop_supplier_id", st.get("shop_supplier_id"));
        o.put("pay_type", sup.get("pay_type"));
        o.put("pay_way", "");
        o.put("pay_voucher", "");
        o.put("is_process", st.get("is_process"));
        o.put("is_comment", "0");
        o.put("create_time", now());
        o.put("pay_time", "");
        o.put("complete_time", "");
        o.put("progress", new JSONArray());
        price(r.db, o);
        r.db.insert("ad_order", "order_id", o);
        o.put("order_no", "AD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", o.getIntValue("order_id")));
        progress(o, DRAFT, "下单", "");
        return ApiServer.ok("下单成功", data("detail", orderView(r, o)));
    }

    static Object orderDetail(ApiServer.Req r) {
        JSONObject o = order(r, false);
        JSONObject v = orderView(r, o);
        return ApiServer.ok("success", obj("order", v, "attach_files", v.get("attach_files") == null ? new JSONArray() : v.get("attach_files")));
    }

    /** A draft goes to its supplier's approvers when its store needs approval, else straight to payment. */
    static Object submitOrderStatus(ApiServer.Req r) {
        JSONObject o = order(r, true);
        if (o.getIntValue("status") != DRAFT) throw new ApiServer.Refusal("订单已提交");
        if ("1".equals(o.getString("is_process"))) {
            o.put("status", CHECKING);
            for (JSONObject u : rows(r.db, "user", u -> isChecker(u) && same(u.getJSONObject("clerk").get("shop_supplier_id"), o.get("shop_supplier_id")))) {
                r.db.insert("ad_order_log", "log_id", obj("order_id", o.get("order_id"), "user_id", u.get("user_id"), "status", 0,
                        "refuse_msg", "", "create_time", now(), "handle_time", ""));
            }
            progress(o, CHECKING, "提交订单", "等待审批");
            return ApiServer.ok("提交成功，等待审批", null);
        }
        o.put("status", UNPAID);
        progress(o, UNPAID, "提交订单", "无需审批");
        return ApiServer.ok("提交成功", null);
    }

    /** An approver (clerk with is_check 1) approves (status 1) or refuses (status -1, with a reason) an order awaiting approval. */
    static Object changeOrderStatus(ApiServer.Req r) {
        JSONObject u = r.user();
        if (!isChecker(u)) throw new ApiServer.Refusal("没有审批权限");
        JSONObject o = order(r, false);
        if (o.getIntValue("status") != CHECKING) throw new ApiServer.Refusal("该订单不在待审批状态");
        String status = r.str("status");
        if (!status.equals("1") && !status.equals("-1")) throw new ApiServer.Refusal("审批状态错误");
        boolean pass = status.equals("1");
        if (!pass && r.str("refuse_msg").trim().isEmpty()) throw new ApiServer.Refusal("请填写拒绝原因");
        JSONObject log = null;
        for (JSONObject l : r.db.filter("ad_order_log", "order_id", o.get("order_id"))) if (same(l.get("user_id"), u.get("user_id"))) log = l;
        if (log == null) {
            log = r.db.insert("ad_order_log", "log_id", obj("order_id", o.get("order_id"), "user_id", u.get("user_id"), "create_time", now()));
        }
        log.put("status", pass ? 2 : -1);
        log.put("refuse_msg", pass ? "" : r.str("refuse_msg"));
        log.put("handle_time", now());
        o.put("status", pass ? UNPAID : REFUSED);
        progress(o, pass ? UNPAID : REFUSED, pass ? "审批通过" : "审批拒绝", pass ? "" : r.str("refuse_msg"));
        return ApiServer.ok(pass ? "审批通过" : "已拒绝", null);
    }

    /** Pays an order awaiting payment: offline with a voucher image, or online. */
    static Object doPay(ApiServer.Req r) {
        JSONObject o = order(r, true);
        if (o.getIntValue("status") != UNPAID) throw new ApiServer.Refusal("该订单当前不能支付");
        String way = r.str("pay_way");
        if (way.equals("offline") && r.str("pay_voucher").isEmpty()) throw new ApiServer.Refusal("请上传支付凭证");
        if (!way.equals("offline") && !way.equals("online")) throw new ApiServer.Refusal("请选择支付方式");
        o.put("pay_way", way);
        o.put("pay_voucher", r.str("pay_voucher"));
        o.put("pay_status", 1);
        o.put("pay_time", now());
        o.put("status", MAKING);
        progress(o, MAKING, "支付完成", way.equals("offline") ? "线下支付" : "在线支付");
        return ApiServer.ok("支付成功", null);
    }

    static Object completeOrderStatus(ApiServer.Req r) {
        JSONObject o = order(r, true);
        if (o.getIntValue("status") != MAKING) throw new ApiServer.Refusal("该订单当前不能确认完成");
        o.put("status", DONE);
        o.put("complete_time", now());
        for (Object x : o.getJSONArray("items")) ((JSONObject) x).put("is_install", "1");
        progress(o, DONE, "订单完成", "");
        return ApiServer.ok("已确认完成", null);
    }

    static List<JSONObject> myOrders(ApiServer.Req r, Predicate<JSONObject> keep) {
        Object userId = r.user().get("user_id");
        List<JSONObject> list = rows(r.db, "ad_order", o -> same(o.get("user_id"), userId) && keep.test(o));
        Collections.reverse(list);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) out.add(orderView(r, o));
        return out;
    }

    /** Submitted orders not yet finished or refused, newest first. */
    static Object runningOrderList(ApiServer.Req r) {
        List<JSONObject> list = myOrders(r, o -> {
            int s = o.getIntValue("status");
            return s == CHECKING || s == UNPAID || s == MAKING;
        });
        return ApiServer.ok("success", data("orderList", page(r, list)));
    }

    static boolean matches(JSONObject view, String keyword) {
        if (keyword.isEmpty() || has(view.getString("order_no"), keyword) || has(view.getString("store_name"), keyword)) return true;
        for (Object x : view.getJSONArray("items")) {
            JSONObject it = (JSONObject) x;
            if (has(it.getString("ad_name"), keyword) || has(it.getString("picture_name"), keyword)) return true;
        }
        return false;
    }

    /** By status (99 or empty: all), keyword and order date range (yyyy-MM-dd). */
    static Object myOrderList(ApiServer.Req r) {
        String status = r.str("status");
        String from = r.str("starttime"), to = r.str("endtime");
        List<JSONObject> list = myOrders(r, o -> {
            String day = o.getString("create_time").substring(0, 10);
            return (status.isEmpty() || status.equals("99") || same(o.get("status"), status))
                    && (!from.matches("\\d{4}-\\d{2}-\\d{2}") || day.compareTo(from) >= 0)
                    && (!to.matches("\\d{4}-\\d{2}-\\d{2}") || day.compareTo(to) <= 0);
        });
        list.removeIf(v -> !matches(v, r.str("keyword")));
        return ApiServer.ok("success", data("orderList", page(r, list)));
    }

    /** The order's progress, newest first, and its comments as feedback. */
    static Object getOrderMakeSchedule(ApiServer.Req r) {
        JSONObject o = order(r, false);
        JSONArray steps = new JSONArray();
        for (Object x : o.getJSONArray("progress")) {
            JSONObject p = (JSONObject) x;
            steps.add(0, obj("status", obj("value", p.get("value"), "text", p.get("text")), "title", p.get("text"),
                    "create_time", p.get("time"), "time", p.get("time"), "remark", p.get("remark"), "thumb", file(r, "")));
        }
        JSONArray feedback = new JSONArray();
        for (JSONObject c : r.db.filter("ad_comment", "order_id", o.get("order_id"))) {
            feedback.add(0, obj("status", obj("value", 1, "text", "评价"), "title", "评价", "create_time", c.get("create_time"),
                    "time", c.get("create_time"), "remark", c.get("content"), "thumb", file(r, c.getString("picture_files"))));
        }
        return ApiServer.ok("success", obj("makeschedule", steps, "feedback", feedback));
    }

    static JSONObject logView(ApiServer.Req r, JSONObject l) {
        JSONObject v = copy(l);
        JSONObject u = r.db.find("user", "user_id", l.get("user_id"));
        int status = l.getIntValue("status");
        v.put("status", obj("value", status, "text", status == 0 ? "待审批" : status == 2 ? "已通过" : status == -1 ? "已拒绝" : "审批中"));
        v.put("user_name", u == null ? "" : u.get("nickName"));
        v.put("mobile", u == null ? "" : u.get("mobile"));
        v.put("user", u == null ? null : obj("user_id", u.get("user_id"), "nickName", u.get("nickName"), "avatarUrl", u.get("avatarUrl")));
        return v;
    }

    static Object getOrderLog(ApiServer.Req r) {
        JSONObject o = order(r, false);
        JSONArray out = new JSONArray();
        for (JSONObject l : r.db.filter("ad_order_log", "order_id", o.get("order_id"))) out.add(logView(r, l));
        return ApiServer.ok("success", data("logList", out));
    }

    /** The approver's own log entries: status 0 still to decide, 1 decided; by keyword and store. */
    static Object getMyOrderLog(ApiServer.Req r) {
        JSONObject u = r.user();
        if (!isChecker(u)) throw new ApiServer.Refusal("没有审批权限");
        boolean pending = !r.str("status").equals("1");
        List<JSONObject> logs = rows(r.db, "ad_order_log", l -> same(l.get("user_id"), u.get("user_id")));
        Collections.reverse(logs);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : logs) {
            JSONObject o = r.db.find("ad_order", "order_id", l.get("order_id"));
            boolean open = same(l.get("status"), 0) && o.getIntValue("status") == CHECKING;
            if (pending != open || (!pending && same(l.get("status"), 0))) continue;
            if (!r.str("store_id").isEmpty() && !same(o.get("store_id"), r.str("store_id"))) continue;
            JSONObject ov = orderView(r, o);
            if (!matches(ov, r.str("keyword"))) continue;
            JSONObject v = logView(r, l);
            v.put("order", ov);
            v.put("orderItems", ov.get("items"));
            v.put("create_time", o.get("create_time"));
            list.add(v);
        }
        return ApiServer.ok("success", data("logList", page(r, list)));
    }

    // ---- comments, messages, service contacts ----

    static Object addComment(ApiServer.Req r) {
        JSONObject o = order(r, true);
        if (r.str("content").trim().isEmpty()) throw new ApiServer.Refusal("请填写评价内容");
        r.db.insert("ad_comment", "comment_id", obj("order_id", o.get("order_id"), "user_id", o.get("user_id"),
                "content", r.str("content"), "picture_files", r.str("picture_files"), "create_time", now()));
        o.put("is_comment", "1");
        return ApiServer.ok("评价成功", null);
    }

    static JSONObject customerView(ApiServer.Req r, JSONObject c) {
        JSONObject v = copy(c);
        v.put("avatar", url(r, c.getString("avatar")));
        v.put("store_ids", c.getJSONArray("store_ids").toString());
        v.put("shop_supplier_ids", c.getString("shop_supplier_id"));
        return v;
    }

    /** The supplier's service people; with order_id, only those serving the order's store. The data is the array itself. */
    static Object getCustomerList(ApiServer.Req r) {
        Object sup = supplierId(r);
        JSONObject o = r.str("order_id").isEmpty() ? null : order(r, false);
        JSONArray out = new JSONArray();
        for (JSONObject c : rows(r.db, "ad_customer", c -> same(c.get("shop_supplier_id"), sup))) {
            JSONArray stores = c.getJSONArray("store_ids");
            if (o != null && !stores.isEmpty() && !stores.contains(o.getIntValue("store_id"))) continue;
            out.add(customerView(r, c));
        }
        return ApiServer.ok("success", out);
    }

    static JSONObject orderByNo(ApiServer.Req r) {
        JSONObject o = need(r, "ad_order", "order_no", "订单不存在");
        if (!same(o.get("user_id"), r.user().get("user_id"))) throw new ApiServer.Refusal("无权操作该订单");
        return o;
    }

    static Object getMsgByOrder(ApiServer.Req r) {
        JSONObject o = orderByNo(r);
        JSONArray msgs = new JSONArray();
        for (JSONObject m : r.db.filter("ad_msg", "order_no", o.get("order_no"))) {
            JSONObject v = copy(m);
            JSONObject c = r.db.find("ad_customer", "service_id", m.get("service_id"));
            v.put("service", obj("service_id", c.get("service_id"), "nickname", c.get("nickname"), "avatar", url(r, c.getString("avatar"))));
            msgs.add(v);
        }
        return ApiServer.ok("success", obj("order", orderView(r, o), "msg", msgs));
    }

    /** A message from the order's owner to a service person: text (msg_type 1) or an uploaded image (2). */
    static Object postMsg(ApiServer.Req r) {
        JSONObject o = orderByNo(r);
        JSONObject c = need(r, "ad_customer", "service_id", "客服不存在");
        JSONObject m = obj("order_no", o.get("order_no"), "service_id", c.get("service_id"), "user_id", o.get("user_id"), "from", 1,
                "msg_type", r.num("msg_type", 1), "create_time", now());
        if (r.num("msg_type", 1) == 2) {
            JSONObject f = r.str("file_info").isEmpty() ? null : JSON.parseObject(r.str("file_info"));
            if (f == null || f.getString("file_path") == null) throw new ApiServer.Refusal("请上传图片");
            m.put("content", "");
            m.put("file_info", f);
        } else {
            if (r.str("content").trim().isEmpty()) throw new ApiServer.Refusal("请输入留言内容");
            m.put("content", r.str("content"));
        }
        r.db.insert("ad_msg", "msg_id", m);
        return ApiServer.ok("发送成功", null);
    }

    static Object customerServiceAddMsg(ApiServer.Req r) {
        JSONObject c = need(r, "ad_customer", "service_id", "客服不存在");
        if (r.str("msg").trim().isEmpty()) throw new ApiServer.Refusal("请填写留言内容");
        Object files = r.str("attach_files").isEmpty() ? null : JSON.parse(r.str("attach_files"));
        JSONObject m = obj("service_id", c.get("service_id"), "user_id", r.user().get("user_id"), "create_time", now(), "attach_files", files);
        for (String k : new String[]{"username", "mobile", "msg", "store_name", "brand_name"}) m.put(k, r.str(k));
        r.db.insert("ad_service_msg", "msg_id", m);
        return ApiServer.ok("留言成功", null);
    }

    // ---- training ----

    static Object trainCategory(ApiServer.Req r) {
        r.user();
        List<JSONObject> list = rows(r.db, "ad_train_category");
        list.sort((a, b) -> a.getIntValue("sort") - b.getIntValue("sort"));
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            JSONObject v = copy(c);
            v.put("id", c.get("category_id"));
            v.put("title", c.get("category_name"));
            out.add(v);
        }
        return ApiServer.ok("success", data("list", out));
    }

    static Object trainList(ApiServer.Req r) {
        r.user();
        JSONArray out = new JSONArray();
        for (JSONObject t : rows(r.db, "ad_train", t -> same(t.get("category_id"), r.str("category_id"))
                && (r.str("search").isEmpty() || has(t.getString("train_name"), r.str("search"))))) {
            out.add(obj("train_id", t.get("train_id"), "train_name", t.get("train_name"), "create_time", t.get("create_time"),
                    "file_path", url(r, t.getString("thumb")), "thumb", file(r, t.getString("thumb"))));
        }
        return ApiServer.ok("success", data("list", out));
    }

    static Object trainDetail(ApiServer.Req r) {
        r.user();
        JSONObject t = need(r, "ad_train", "train_id", "培训内容不存在");
        JSONArray files = new JSONArray();
        for (Object x : t.getJSONArray("attach_files")) {
            JSONObject f = (JSONObject) x;
            int kb = (f.getString("text").getBytes(StandardCharsets.UTF_8).length + 1023) / 1024;
            files.add(obj("name", f.get("name"), "file_path", url(r, f.getString("path")), "file_size", String.valueOf(kb), "extension", f.get("extension")));
        }
        return ApiServer.ok("success", data("detail", obj("train_id", t.get("train_id"), "train_name", t.get("train_name"),
                "create_time", t.get("create_time"), "content", t.get("content"), "attach_files", files)));
    }
}
