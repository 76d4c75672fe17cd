// Stands in for the backend's shop endpoints: the shop home, product lists and details,
// suppliers, the cart, order preview and submit, addresses and regions, my orders (pay, cancel,
// receipt, logistics, review), the points shop, the wallet with its top-up plans, and coupons.
// Data: shop.json. WeChat and Alipay payments are only prepared here (no payment notice ever comes),
// so such orders and top-ups stay unpaid; balance payments complete at once.
package apiserver;

import static apiserver.Db.same;
import static apiserver.Db.obj;
import static apiserver.Db.now;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Serves the shop endpoints from the rows that register loads into the shared Db; each handler
 * reads request fields, checks the user through r.user() where it needs one, and edits the JSON
 * rows in place. Buy, cart and points checkouts turn their input into Line objects. A request
 * without a header token gets preview. One with a header token goes to createOrders, which splits
 * the lines by supplier, applies any coupon to the first supplier's order only, and takes stock
 * and points. Orders then move through state_status by doPay, cancel, receipt and comment.
 */
public class ShopApi {

    static final String API = "/index.php/api/";
    /** Text of each state_status: 0 unpaid, 1 paid, 2 shipped, 3 cancelled, 4 completed, 5 received. */
    static final String[] STATE_TEXT = {"待付款", "待发货", "待收货", "已取消", "已完成", "待评价"};

    public static void register(ApiServer s) {
        s.db.load("apiserver/shop.json");
        Map<String, ApiServer.Handler> h = s.host1;
        h.put(API + "index/index", ShopApi::shopIndex);
        h.put(API + "product.product/indexRecommendProduct", ShopApi::indexRecommendProduct);
        h.put(API + "product.product/lists", ShopApi::productLists);
        h.put(API + "product.product/getRecommendList", r -> ApiServer.ok("success", obj("recommend", flagged(r, "is_recommend"))));
        h.put(API + "product.product/getAssembleList", r -> ApiServer.ok("success", obj("assemble", flagged(r, "is_assemble"))));
        h.put(API + "product.product/detail", ShopApi::productDetail);
        h.put(API + "supplier.index/index", r -> ApiServer.ok("success", obj("detail", supplierOut(r, r.str("shop_supplier_id")))));
        h.put(API + "order.cart/add", ShopApi::carAdd);
        h.put(API + "order.cart/sub", ShopApi::carSub);
        h.put(API + "order.cart/lists", ShopApi::carLists);
        h.put(API + "order.cart/delete", ShopApi::carDelete);
        h.put(API + "order.order/buy", ShopApi::orderBuy);
        h.put(API + "order.order/cart", ShopApi::orderCart);
        h.put(API + "order.order/doPay", ShopApi::orderDoPay);
        h.put(API + "user.address/default", ShopApi::addressDefault);
        h.put(API + "user.address/lists", ShopApi::addressLists);
        h.put(API + "user.address/getRegion", r -> ApiServer.ok("success", obj("region", regionTree(r, 0))));
        h.put(API + "user.address/add", ShopApi::addressAdd);
        h.put(API + "user.address/edit", ShopApi::addressEdit);
        h.put(API + "user.address/delete", ShopApi::addressDelete);
        h.put(API + "user.address/setDefault", ShopApi::addressSetDefault);
        h.put(API + "user.order/lists", ShopApi::orderList);
        h.put(API + "user.order/detail", r -> ApiServer.ok("success", obj("order", orderOut(r, myOrder(r, r.user())))));
        h.put(API + "user.order/cancel", ShopApi::cancel);
        h.put(API + "user.order/receipt", ShopApi::orderReceipt);
        h.put(API + "user.order/express", ShopApi::orderExpress);
        h.put(API + "user.comment/order", ShopApi::addCommentOrder);
        h.put(API + "points.log/index", ShopApi::pointsLists);
        h.put(API + "plus.points.product/index", ShopApi::pointsIndex);
        h.put(API + "plus.points.product/detail", ShopApi::pointsDetail);
        // pointsBuy (the preview) and pointsOrderBuy (the submit) share this path.
        h.put(API + "plus.points.order/buy", ShopApi::pointsBuy);
        h.put(API + "balance.log/index", r -> ApiServer.ok("success", obj("balance", wallet(r, r.user()).getString("balance"))));
        h.put(API + "balance.log/lists", ShopApi::balanceLists);
        h.put(API + "balance.plan/index", ShopApi::balancePlan);
        h.put(API + "balance.plan/submit", ShopApi::balanceSubmit);
        h.put(API + "user.coupon/lists", ShopApi::couponLists);
    }

    // ---- small helpers ----

    /**
     * The order endpoints are called twice on one path: HttpClient.get for the preview and
     * postUpJson for the submit. Only postUpJson also sends the token as a header.
     */
    static boolean submitted(ApiServer.Req r) {
        return r.headerToken != null;
    }

    static JSONObject optionalUser(ApiServer.Req r) {
        try {
            return r.user();
        } catch (ApiServer.Refusal e) {
            return null;
        }
    }

    static JSONObject copy(JSONObject row) {
        return new JSONObject(new LinkedHashMap<>(row));
    }

    static BigDecimal money(Object v) {
        return v == null || String.valueOf(v).isEmpty() ? BigDecimal.ZERO : new BigDecimal(String.valueOf(v));
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JSONObject wallet(ApiServer.Req r, JSONObject u) {
        JSONObject w = r.db.find("shop_wallet", "user_id", u.get("user_id"));
        if (w == null) {
            w = obj("user_id", u.get("user_id"), "balance", "0.00", "points", 0);
            r.db.list("shop_wallet").add(w);
        }
        return w;
    }

    static void balanceLog(ApiServer.Req r, JSONObject u, int scene, BigDecimal amount, String describe) {
        r.db.insert("shop_balance_log", "log_id", obj("user_id", u.get("user_id"), "scene", scene,
                "money", fmt(amount), "describe", describe, "remark", "", "create_time", now()));
    }

    static void pointsLog(ApiServer.Req r, JSONObject u, int value, String describe, String remark) {
        JSONObject w = wallet(r, u);
        w.put("points", w.getIntValue("points") + value);
        r.db.insert("shop_points_log", "log_id", obj("user_id", u.get("user_id"), "value", value,
                "describe", describe, "remark", remark, "create_time", now()));
    }

    static JSONObject page(ApiServer.Req r, List<?> rows) {
        return Db.page(rows, r.num("page", 1), r.num("list_rows", 15));
    }

    // ---- products ----

    static JSONObject product(ApiServer.Req r, Object productId) {
        return r.db.need("shop_product", "product_id", productId, "商品不存在");
    }

    /** The product's SKU with this spec_sku_id ("0" for a single-spec product, item ids joined by "_" otherwise). */
    static JSONObject sku(JSONObject p, Object specSkuId) {
        for (Object o : p.getJSONArray("sku")) {
            if (same(((JSONObject) o).get("spec_sku_id"), specSkuId)) return (JSONObject) o;
        }
        throw new ApiServer.Refusal("请选择商品规格");
    }

    /** "颜色:红色; 字高:30cm" for the spec values in the SKU id; "" for a single-spec product. */
    static String attr(JSONObject p, String specSkuId) {
        JSONArray groups = p.getJSONArray("spec_attr");
        StringBuilder out = new StringBuilder();
        if (groups == null) return "";
        List<String> ids = Arrays.asList(specSkuId.split("_"));
        for (Object g : groups) {
            for (Object i : ((JSONObject) g).getJSONArray("spec_items")) {
                if (!ids.contains(((JSONObject) i).getString("item_id"))) continue;
                out.append(out.length() == 0 ? "" : "; ").append(((JSONObject) g).getString("group_name"))
                        .append(':').append(((JSONObject) i).getString("spec_value"));
            }
        }
        return out.toString();
    }

    static BigDecimal minPrice(JSONObject p) {
        BigDecimal min = null;
        for (Object o : p.getJSONArray("sku")) {
            BigDecimal v = money(((JSONObject) o).get("product_price"));
            if (min == null || v.compareTo(min) < 0) min = v;
        }
        return min;
    }

    static BigDecimal maxPrice(JSONObject p) {
        BigDecimal max = BigDecimal.ZERO;
        for (Object o : p.getJSONArray("sku")) max = max.max(money(((JSONObject) o).get("product_price")));
        return max;
    }

    static JSONObject supplierOut(ApiServer.Req r, Object id) {
        JSONObject s = r.db.need("shop_supplier", "shop_supplier_id", id, "店铺不存在");
        JSONObject out = copy(s);
        out.put("store_name", s.getString("name"));
        out.put("sale_product_count", r.db.filter("shop_product", "shop_supplier_id", id).size());
        return out;
    }

    /** A row of the product lists (ShopProductBean). */
    static JSONObject productItem(ApiServer.Req r, JSONObject p) {
        JSONObject supplier = supplierOut(r, p.get("shop_supplier_id"));
        return obj("product_id", p.get("product_id"), "product_name", p.getString("product_name"),
                "product_price", fmt(minPrice(p)), "product_min_price", fmt(minPrice(p)),
                "product_max_price", fmt(maxPrice(p)), "product_image", p.getString("product_image"),
                "category_id", p.get("category_id"), "sales", p.get("sales"),
                "supplier_name", supplier.getString("name"), "store_type", supplier.getString("store_type"),
                "supplier", supplier);
    }

    static JSONObject skuOut(JSONObject p, JSONObject sku) {
        return obj("spec_sku_id", sku.getString("spec_sku_id"), "product_price", sku.getString("product_price"),
                "stock_num", sku.get("stock_num"), "product_attr", attr(p, sku.getString("spec_sku_id")),
                "image", obj("file_path", sku.getString("image_path")));
    }

    static JSONArray flagged(ApiServer.Req r, String flag) {
        JSONArray out = new JSONArray();
        for (Object o : r.db.list("shop_product")) {
            if (((JSONObject) o).getIntValue(flag) == 1) out.add(productItem(r, (JSONObject) o));
        }
        return out;
    }

    static Object shopIndex(ApiServer.Req r) {
        List<Object> category = new ArrayList<>(r.db.list("shop_category"));
        category.sort(Comparator.comparingInt(c -> ((JSONObject) c).getIntValue("sort")));
        return ApiServer.ok("success", obj("banner", r.db.list("shop_banner"), "category", category,
                "adList", r.db.list("shop_ad")));
    }

    static Object indexRecommendProduct(ApiServer.Req r) {
        return ApiServer.ok("success", obj("recommend", flagged(r, "is_recommend"), "assemble", flagged(r, "is_assemble")));
    }

    /** Filters by category_id, shop_supplier_id and search (in the name); sortType all, sales or price. */
    static Object productLists(ApiServer.Req r) {
        String category = r.str("category_id");
        String supplier = r.str("shop_supplier_id");
        String search = r.str("search").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.db.list("shop_product")) {
            JSONObject p = (JSONObject) o;
            if (!category.isEmpty() && !same(p.get("category_id"), category)) continue;
            if (!supplier.isEmpty() && !same(p.get("shop_supplier_id"), supplier)) continue;
            if (!search.isEmpty() && !p.getString("product_name").contains(search)) continue;
            rows.add(p);
        }
        if ("sales".equals(r.str("sortType"))) rows.sort((a, b) -> b.getIntValue("sales") - a.getIntValue("sales"));
        else if ("price".equals(r.str("sortType"))) rows.sort(Comparator.comparing(ShopApi::minPrice));
        else rows.sort(Comparator.comparingInt(p -> p.getIntValue("sort")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : rows) items.add(productItem(r, p));
        return ApiServer.ok("success", obj("list", page(r, items)));
    }

    static Object productDetail(ApiServer.Req r) {
        JSONObject p = product(r, r.str("product_id"));
        JSONObject u = optionalUser(r);
        JSONObject multi = new JSONObject();
        if (p.getIntValue("spec_type") == 20) {
            JSONArray list = new JSONArray();
            for (Object o : p.getJSONArray("sku")) {
                JSONObject s = (JSONObject) o;
                list.add(obj("spec_sku_id", s.getString("spec_sku_id"), "spec_form", obj("stock_num", s.get("stock_num"),
                        "product_price", s.getString("product_price"), "image_path", s.getString("image_path"))));
            }
            multi = obj("spec_attr", p.getJSONArray("spec_attr"), "spec_list", list);
        }
        JSONObject detail = obj("product_id", p.get("product_id"), "product_name", p.getString("product_name"),
                "product_price", fmt(minPrice(p)), "spec_type", p.get("spec_type"), "sales", p.get("sales"),
                "content", p.getString("content"), "image", p.getJSONArray("image"),
                "product_sku", skuOut(p, p.getJSONArray("sku").getJSONObject(0)),
                "product_multi_spec", multi, "supplier", supplierOut(r, p.get("shop_supplier_id")));
        return ApiServer.ok("success", obj("cart_total_num", u == null ? 0 : cartTotal(r, u), "detail", detail));
    }

    // ---- cart ----

    static int cartTotal(ApiServer.Req r, JSONObject u) {
        int n = 0;
        for (JSONObject c : r.db.filter("shop_cart", "user_id", u.get("user_id"))) n += c.getIntValue("total_num");
        return n;
    }

    static JSONObject cartLine(ApiServer.Req r, JSONObject u, Object productId, Object specSkuId) {
        for (JSONObject c : r.db.filter("shop_cart", "user_id", u.get("user_id"))) {
            if (same(c.get("product_id"), productId) && same(c.get("spec_sku_id"), specSkuId)) return c;
        }
        return null;
    }

    /**
     * Sets the user's cart line of the SKU to total_num (creating it): the cart's "+" sends the line's
     * new count, and the product screen the count chosen there.
     */
    static Object carAdd(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONObject p = product(r, r.str("product_id"));
        JSONObject sku = sku(p, r.str("spec_sku_id"));
        int total = r.num("total_num", 0);
        if (total < 1) throw new ApiServer.Refusal("商品数量不正确");
        JSONObject line = cartLine(r, u, p.get("product_id"), sku.get("spec_sku_id"));
        if (total > sku.getIntValue("stock_num")) throw new ApiServer.Refusal("商品库存不足");
        if (line == null) {
            r.db.insert("shop_cart", "cart_id", obj("user_id", u.get("user_id"), "product_id", p.get("product_id"),
                    "spec_sku_id", sku.getString("spec_sku_id"), "total_num", total));
        } else {
            line.put("total_num", total);
        }
        return ApiServer.ok("加入购物车成功", obj("cart_total_num", cartTotal(r, u)));
    }

    /** Takes one off the cart line; the line goes when none is left. */
    static Object carSub(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONObject line = cartLine(r, u, r.str("product_id"), r.str("product_sku_id"));
        if (line == null) throw new ApiServer.Refusal("购物车中没有该商品");
        if (line.getIntValue("total_num") <= 1) r.db.delete("shop_cart", "cart_id", line.get("cart_id"));
        else line.put("total_num", line.getIntValue("total_num") - 1);
        return ApiServer.ok("success", obj("cart_total_num", cartTotal(r, u)));
    }

    /** The cart grouped by supplier: {productList: [{shop_supplier_id, supplier, productList: [...]}]}. */
    static Object carLists(ApiServer.Req r) {
        JSONObject u = r.user();
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject c : r.db.filter("shop_cart", "user_id", u.get("user_id"))) {
            JSONObject p = r.db.find("shop_product", "product_id", c.get("product_id"));
            if (p == null) continue;
            JSONObject sku = sku(p, c.get("spec_sku_id"));
            String sid = p.getString("shop_supplier_id");
            JSONObject g = groups.get(sid);
            if (g == null) {
                g = obj("shop_supplier_id", p.get("shop_supplier_id"), "supplier", supplierOut(r, sid), "productList", new JSONArray());
                groups.put(sid, g);
            }
            BigDecimal price = money(sku.get("product_price"));
            g.getJSONArray("productList").add(obj("cart_id", c.get("cart_id"), "product_id", p.get("product_id"),
                    "product_name", p.getString("product_name"), "product_image", p.getString("product_image"),
                    "spec_sku_id", sku.getString("spec_sku_id"), "spec_type", p.get("spec_type"),
                    "total_num", c.get("total_num"), "product_price", fmt(price),
                    "total_price", fmt(price.multiply(BigDecimal.valueOf(c.getIntValue("total_num")))),
                    "product_sku", skuOut(p, sku)));
        }
        return ApiServer.ok("success", obj("productList", new ArrayList<>(groups.values()), "cart_total_num", cartTotal(r, u)));
    }

    /** product_sku_id: "productId_specSkuId" pairs joined by ","; the spec part may hold "_" itself. */
    static Object carDelete(ApiServer.Req r) {
        JSONObject u = r.user();
        for (String id : r.str("product_sku_id").split(",")) {
            int cut = id.indexOf('_');
            if (cut < 0) continue;
            JSONObject line = cartLine(r, u, id.substring(0, cut), id.substring(cut + 1));
            if (line != null) r.db.delete("shop_cart", "cart_id", line.get("cart_id"));
        }
        return ApiServer.ok("删除成功", null);
    }

    // ---- orders ----

    /** One product line of an order in the making; points lines price at the points product's cash part. */
    static class Line {
        final JSONObject product;
        final JSONObject sku;
        final int num;
        final JSONObject pointProduct;
        final JSONObject pointSku;
        JSONObject cart;

        Line(JSONObject product, JSONObject sku, int num, JSONObject pointProduct, JSONObject pointSku) {
            this.product = product;
            this.sku = sku;
            this.num = num;
            this.pointProduct = pointProduct;
            this.pointSku = pointSku;
        }

        BigDecimal price() {
            return money(pointProduct != null ? pointProduct.get("point_money") : sku.get("product_price"));
        }

        BigDecimal total() {
            return price().multiply(BigDecimal.valueOf(num));
        }

        int points() {
            return pointProduct == null ? 0 : pointProduct.getIntValue("points_num") * num;
        }
    }

    static Map<String, List<Line>> bySupplier(List<Line> lines) {
        Map<String, List<Line>> groups = new LinkedHashMap<>();
        for (Line l : lines) groups.computeIfAbsent(l.product.getString("shop_supplier_id"), k -> new ArrayList<>()).add(l);
        return groups;
    }

    static void checkLines(ApiServer.Req r, JSONObject u, List<Line> lines) {
        int points = 0;
        for (Line l : lines) {
            if (l.num < 1) throw new ApiServer.Refusal("商品数量不正确");
            if (l.num > l.sku.getIntValue("stock_num")) throw new ApiServer.Refusal(l.product.getString("product_name") + " 库存不足");
            points += l.points();
        }
        if (points > wallet(r, u).getIntValue("points")) throw new ApiServer.Refusal("积分不足");
    }

    static JSONObject lineOut(Line l) {
        String spec = l.sku.getString("spec_sku_id");
        JSONObject out = obj("product_id", l.product.get("product_id"), "product_name", l.product.getString("product_name"),
                "product_sku_id", spec, "spec_sku_id", spec, "product_attr", attr(l.product, spec),
                "product_price", fmt(l.price()), "total_num", l.num, "total_price", fmt(l.total()),
                "express_price", "0.00", "is_points_discount", 0, "max_points_discount", 0,
                "is_use_coupon", l.pointProduct == null ? 1 : 0,
                "image", obj("file_path", l.product.getString("product_image")), "product_sku", skuOut(l.product, l.sku));
        if (l.pointSku != null) {
            out.put("point_sku", obj("point_product_sku_id", l.pointSku.get("point_product_sku_id"),
                    "point_product_id", l.pointProduct.get("point_product_id"),
                    "points_num", l.pointProduct.get("points_num"), "point_money", l.pointProduct.getString("point_money")));
        }
        return out;
    }

    static boolean expired(JSONObject coupon) {
        return coupon.getString("end_time").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    static JSONObject couponOut(JSONObject c) {
        JSONObject out = copy(c);
        out.put("coupon_type", obj("value", c.getString("reduce_price"), "text", c.getString("type_text")));
        out.put("end_time", obj("value", c.getString("end_time"), "text", c.getString("end_time")));
        out.put("update_time", c.getString("create_time"));
        out.put("is_expire", expired(c) ? 1 : 0);
        return out;
    }

    /** The user's unused, unexpired coupons of this supplier (or the platform's) that the amount reaches. */
    static JSONArray usableCoupons(ApiServer.Req r, JSONObject u, String supplierId, BigDecimal amount) {
        JSONArray out = new JSONArray();
        for (JSONObject c : r.db.filter("shop_user_coupon", "user_id", u.get("user_id"))) {
            if (c.getIntValue("is_use") == 1 || expired(c)) continue;
            if (c.getIntValue("shop_supplier_id") != 0 && !same(c.get("shop_supplier_id"), supplierId)) continue;
            if (money(c.get("min_price")).compareTo(amount) > 0) continue;
            out.add(couponOut(c));
        }
        return out;
    }

    /** The confirm screen's data: {orderInfo: {supplierList: [...], orderData: {order_total_num, order_pay_price, ...}}}. */
    static Object preview(ApiServer.Req r, JSONObject u, List<Line> lines) {
        checkLines(r, u, lines);
        JSONArray supplierList = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        int num = 0;
        int points = 0;
        for (Map.Entry<String, List<Line>> g : bySupplier(lines).entrySet()) {
            JSONArray products = new JSONArray();
            BigDecimal sum = BigDecimal.ZERO;
            int count = 0;
            for (Line l : g.getValue()) {
                products.add(lineOut(l));
                sum = sum.add(l.total());
                count += l.num;
                points += l.points();
            }
            JSONArray coupons = lines.get(0).pointProduct == null ? usableCoupons(r, u, g.getKey(), sum) : new JSONArray();
            JSONObject orderData = obj("order_total_num", count, "order_total_price", fmt(sum), "order_pay_price", fmt(sum),
                    "express_price", "0.00", "couponList", coupons);
            supplierList.add(obj("shop_supplier_id", g.getKey(), "supplier", supplierOut(r, g.getKey()),
                    "productList", products, "orderData", orderData, "couponList", coupons,
                    "is_points_discount", 0, "max_points_discount", 0));
            total = total.add(sum);
            num += count;
        }
        JSONObject orderData = obj("order_total_num", num, "order_total_price", fmt(total), "order_pay_price", fmt(total),
                "express_price", "0.00", "coupon_money", "0.00", "points_num", points);
        return ApiServer.ok("success", obj("orderInfo", obj("supplierList", supplierList, "orderData", orderData)));
    }

    static JSONObject defaultAddress(ApiServer.Req r, JSONObject u) {
        for (JSONObject a : r.db.filter("shop_address", "user_id", u.get("user_id"))) {
            if ("1".equals(a.getString("default"))) return a;
        }
        return null;
    }

    /** Creates one order per supplier (stock taken, coupon used, points spent); returns their ids. */
    static List<String> createOrders(ApiServer.Req r, JSONObject u, List<Line> lines, int couponId, String remark) {
        checkLines(r, u, lines);
        JSONObject address = defaultAddress(r, u);
        if (address == null) throw new ApiServer.Refusal("请先选择收货地址");
        JSONObject region = addressOut(r, address).getJSONObject("region");
        JSONObject addr = obj("name", address.getString("name"), "phone", address.getString("phone"),
                "detail", address.getString("detail"), "region", region);
        Map<String, List<Line>> groups = bySupplier(lines);
        JSONObject coupon = null;
        if (couponId != 0) {
            String sid = groups.keySet().iterator().next();
            BigDecimal sum = BigDecimal.ZERO;
            for (Line l : groups.get(sid)) sum = sum.add(l.total());
            for (Object c : usableCoupons(r, u, sid, sum)) {
                if (((JSONObject) c).getIntValue("coupon_id") == couponId) coupon = r.db.find("shop_user_coupon", "coupon_id", couponId);
            }
            if (coupon == null) throw new ApiServer.Refusal("优惠券不可用");
        }
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, List<Line>> g : groups.entrySet()) {
            BigDecimal total = BigDecimal.ZERO;
            int points = 0;
            for (Line l : g.getValue()) {
                total = total.add(l.total());
                points += l.points();
            }
            BigDecimal couponMoney = coupon != null && ids.isEmpty() ? money(coupon.get("reduce_price")).min(total) : BigDecimal.ZERO;
            BigDecimal pay = total.subtract(couponMoney);
            boolean free = pay.signum() == 0 && points > 0;
            JSONObject o = obj("user_id", u.get("user_id"), "shop_supplier_id", Integer.valueOf(g.getKey()),
                    "state_status", free ? 1 : 0, "order_source", points > 0 ? 20 : 10,
                    "total_price", fmt(total), "order_price", fmt(total),
                    "coupon_id", couponMoney.signum() > 0 ? couponId : 0, "coupon_money", fmt(couponMoney),
                    "points_money", "0.00", "points_num", points, "express_price", "0.00", "pay_price", fmt(pay),
                    "buyer_remark", remark, "pay_source", r.str("pay_source"), "pay_type", free ? 40 : 0,
                    "pay_time", free ? now() : "", "create_time", now(), "is_comment", 0, "address", addr);
            r.db.insert("shop_order", "order_id", o);
            o.put("order_no", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", o.getIntValue("order_id")));
            BigDecimal left = couponMoney;
            List<Line> group = g.getValue();
            for (int i = 0; i < group.size(); i++) {
                Line l = group.get(i);
                BigDecimal share = i == group.size() - 1 || total.signum() == 0 ? left
                        : couponMoney.multiply(l.total()).divide(total, 2, RoundingMode.HALF_UP);
                left = left.subtract(share);
                String spec = l.sku.getString("spec_sku_id");
                r.db.insert("shop_order_product", "order_product_id", obj("order_id", o.get("order_id"),
                        "product_id", l.product.get("product_id"), "product_name", l.product.getString("product_name"),
                        "spec_sku_id", spec, "product_attr", attr(l.product, spec), "product_price", fmt(l.price()),
                        "total_num", l.num, "total_price", fmt(l.total()), "total_pay_price", fmt(l.total().subtract(share)),
                        "image", obj("file_path", l.product.getString("product_image")), "is_comment", 0));
                l.sku.put("stock_num", l.sku.getIntValue("stock_num") - l.num);
            }
            if (points > 0) pointsLog(r, u, -points, "积分兑换", "订单" + o.getString("order_no") + "兑换商品");
            ids.add(o.getString("order_id"));
        }
        if (coupon != null) coupon.put("is_use", 1);
        return ids;
    }

    /** GET: the preview of buying one product now; POST: places the order (with remark and coupon). */
    static Object orderBuy(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONObject p = product(r, r.str("product_id"));
        List<Line> lines = Collections.singletonList(new Line(p, sku(p, r.str("product_sku_id")), r.num("product_num", 0), null, null));
        if (!submitted(r)) return preview(r, u, lines);
        return ApiServer.ok("下单成功", obj("order_id", createOrders(r, u, lines, r.num("coupon_id", 0), r.str("remark"))));
    }

    /** GET: the preview of checking out cart lines; POST: places the orders and empties those lines. */
    static Object orderCart(ApiServer.Req r) {
        JSONObject u = r.user();
        List<Line> lines = new ArrayList<>();
        for (String id : r.str("cart_ids").split(",")) {
            int cut = id.indexOf('_');
            if (cut < 0) continue;
            JSONObject c = cartLine(r, u, id.substring(0, cut), id.substring(cut + 1));
            if (c == null) throw new ApiServer.Refusal("购物车中没有该商品");
            JSONObject p = product(r, c.get("product_id"));
            Line l = new Line(p, sku(p, c.get("spec_sku_id")), c.getIntValue("total_num"), null, null);
            l.cart = c;
            lines.add(l);
        }
        if (lines.isEmpty()) throw new ApiServer.Refusal("请选择要结算的商品");
        if (!submitted(r)) return preview(r, u, lines);
        List<String> ids = createOrders(r, u, lines, r.num("coupon_id", 0), r.str("remark"));
        for (Line l : lines) r.db.delete("shop_cart", "cart_id", l.cart.get("cart_id"));
        return ApiServer.ok("下单成功", obj("order_id", ids));
    }

    /** The logged-in user's order named by order_id. */
    static JSONObject myOrder(ApiServer.Req r, JSONObject u) {
        JSONObject o = r.db.find("shop_order", "order_id", r.str("order_id"));
        if (o == null || !same(o.get("user_id"), u.get("user_id"))) throw new ApiServer.Refusal("订单不存在");
        return o;
    }

    static List<JSONObject> orderProducts(ApiServer.Req r, JSONObject o) {
        return r.db.filter("shop_order_product", "order_id", o.get("order_id"));
    }

    static JSONObject orderOut(ApiServer.Req r, JSONObject o) {
        JSONObject out = copy(o);
        int payType = o.getIntValue("pay_type");
        String payText = payType == 10 ? "余额支付" : payType == 20 ? "微信支付" : payType == 30 ? "支付宝支付" : payType == 40 ? "积分兑换" : "未支付";
        out.put("pay_type", obj("value", payType, "text", payText));
        out.put("state_text", STATE_TEXT[o.getIntValue("state_status")]);
        out.put("order_source_text", o.getIntValue("order_source") == 20 ? "积分兑换" : "普通订单");
        out.put("supplier", supplierOut(r, o.get("shop_supplier_id")));
        out.put("product", orderProducts(r, o));
        return out;
    }

    /** dataType: all, payment (unpaid), delivery (paid), received (shipped), comment (received), completed. */
    static Object orderList(ApiServer.Req r) {
        JSONObject u = r.user();
        int state = Arrays.asList("payment", "delivery", "received", "cancel", "completed", "comment").indexOf(r.str("dataType"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : r.db.filter("shop_order", "user_id", u.get("user_id"))) {
            if (state < 0 || o.getIntValue("state_status") == state) rows.add(orderOut(r, o));
        }
        rows.sort((a, b) -> b.getIntValue("order_id") - a.getIntValue("order_id"));
        return ApiServer.ok("success", obj("list", page(r, rows)));
    }

    /** Balance pay completes the orders; WeChat and Alipay answer what their SDKs need and leave them unpaid. */
    static Object orderDoPay(ApiServer.Req r) throws Exception {
        JSONObject u = r.user();
        List<JSONObject> orders = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : r.str("order_ids").split("\\D+")) {
            if (id.isEmpty()) continue;
            JSONObject o = r.db.find("shop_order", "order_id", id);
            if (o == null || !same(o.get("user_id"), u.get("user_id"))) throw new ApiServer.Refusal("订单不存在");
            if (o.getIntValue("state_status") != 0) throw new ApiServer.Refusal("该订单不是待付款状态");
            orders.add(o);
            sum = sum.add(money(o.get("pay_price")));
        }
        if (orders.isEmpty()) throw new ApiServer.Refusal("订单不存在");
        String way = r.str("pay_way");
        if ("balance".equals(way)) {
            JSONObject w = wallet(r, u);
            if (money(w.get("balance")).compareTo(sum) < 0) throw new ApiServer.Refusal("余额不足");
            w.put("balance", fmt(money(w.get("balance")).subtract(sum)));
            for (JSONObject o : orders) {
                o.put("state_status", 1);
                o.put("pay_type", 10);
                o.put("pay_time", now());
                balanceLog(r, u, 20, money(o.get("pay_price")).negate(), "用户消费(订单号:" + o.getString("order_no") + ")");
            }
            return ApiServer.ok("支付成功", obj("pay_way", way));
        }
        return ApiServer.ok("success", obj("pay_way", way, "payment", payment(r, way, orders.get(0).getString("order_no"), sum, "商城订单")));
    }

    /**
     * WeChat: the fields of an app PayReq, signed with the merchant key (MD5); the prepay id would come
     * from WeChat's unified order, which is not reached here. Alipay: the app order string, unsigned
     * (no merchant key here). Either SDK then ends unpaid.
     */
    static Object payment(ApiServer.Req r, String way, String outTradeNo, BigDecimal amount, String subject) throws Exception {
        JSONObject set = r.db.list("shop_setting").getJSONObject(0);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        if ("wechat".equals(way)) {
            Map<String, String> m = new TreeMap<>();
            m.put("appid", set.getString("wechat_appid"));
            m.put("partnerid", set.getString("wechat_mchid"));
            m.put("prepayid", "wx" + outTradeNo + time);
            m.put("package", "Sign=WXPay");
            m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            m.put("timestamp", time);
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : m.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            text.append("key=").append(set.getString("wechat_apikey"));
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02X", b));
            }
            JSONObject out = new JSONObject(new LinkedHashMap<>(m));
            out.put("sign", sign.toString());
            return out;
        }
        if ("alipay".equals(way)) {
            String biz = JSON.toJSONString(obj("out_trade_no", outTradeNo, "total_amount", fmt(amount),
                    "subject", subject, "product_code", "QUICK_MSECURITY_PAY"));
            return "app_id=" + set.getString("alipay_appid") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&format=json&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(now(), "UTF-8") + "&version=1.0";
        }
        throw new ApiServer.Refusal("请选择支付方式");
    }

    /** Unpaid or paid-but-not-shipped orders only: stock, coupon and points go back; a balance payment is refunded. */
    static Object cancel(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONObject o = myOrder(r, u);
        int state = o.getIntValue("state_status");
        if (state == 3) throw new ApiServer.Refusal("订单已取消");
        if (state != 0 && state != 1) throw new ApiServer.Refusal("订单已发货，无法取消");
        if (state == 1 && o.getIntValue("pay_type") == 10) {
            JSONObject w = wallet(r, u);
            w.put("balance", fmt(money(w.get("balance")).add(money(o.get("pay_price")))));
            balanceLog(r, u, 40, money(o.get("pay_price")), "订单退款(订单号:" + o.getString("order_no") + ")");
        }
        for (JSONObject op : orderProducts(r, o)) {
            JSONObject p = r.db.find("shop_product", "product_id", op.get("product_id"));
            if (p == null) continue;
            JSONObject sku = sku(p, op.get("spec_sku_id"));
            sku.put("stock_num", sku.getIntValue("stock_num") + op.getIntValue("total_num"));
        }
        if (o.getIntValue("coupon_id") != 0) r.db.update("shop_user_coupon", "coupon_id", o.get("coupon_id"), obj("is_use", 0));
        if (o.getIntValue("points_num") > 0) pointsLog(r, u, o.getIntValue("points_num"), "取消订单退还", "订单" + o.getString("order_no") + "取消");
        o.put("state_status", 3);
        return ApiServer.ok("订单已取消", null);
    }

    static Object orderReceipt(ApiServer.Req r) {
        JSONObject o = myOrder(r, r.user());
        if (o.getIntValue("state_status") != 2) throw new ApiServer.Refusal("该订单不是待收货状态");
        o.put("state_status", 5);
        o.put("receipt_time", now());
        return ApiServer.ok("已确认收货", null);
    }

    static Object orderExpress(ApiServer.Req r) {
        JSONObject o = myOrder(r, r.user());
        if (o.getJSONObject("express") == null) throw new ApiServer.Refusal("暂无物流信息");
        return ApiServer.ok("success", obj("express", o.getJSONObject("express")));
    }

    /** formData: [{order_product_id, product_id, content, server_score 1-5, image_list: [{file_id}]}]. */
    static Object addCommentOrder(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONObject o = myOrder(r, u);
        if (o.getIntValue("state_status") != 5) throw new ApiServer.Refusal("该订单不能评价");
        JSONArray items;
        try {
            items = JSON.parseArray(r.str("formData"));
        } catch (Exception e) {
            items = null;
        }
        if (items == null || items.isEmpty()) throw new ApiServer.Refusal("评价内容格式不正确");
        for (Object i : items) {
            JSONObject item = (JSONObject) i;
            JSONObject op = r.db.find("shop_order_product", "order_product_id", item.get("order_product_id"));
            if (op == null || !same(op.get("order_id"), o.get("order_id"))) throw new ApiServer.Refusal("订单商品不存在");
            if (op.getIntValue("is_comment") == 1) throw new ApiServer.Refusal("该商品已评价");
            int score = item.getIntValue("server_score");
            if (score < 1 || score > 5) throw new ApiServer.Refusal("请选择评分");
        }
        for (Object i : items) {
            JSONObject item = (JSONObject) i;
            JSONObject op = r.db.find("shop_order_product", "order_product_id", item.get("order_product_id"));
            JSONArray images = new JSONArray();
            JSONArray sent = item.getJSONArray("image_list");
            for (Object f : sent == null ? new JSONArray() : sent) {
                JSONObject file = r.db.find("upload_file", "file_id", ((JSONObject) f).get("file_id"));
                if (file != null) images.add(obj("file_id", file.get("file_id"), "file_path", file.getString("file_path")));
            }
            r.db.insert("shop_comment", "comment_id", obj("user_id", u.get("user_id"), "order_id", o.get("order_id"),
                    "order_product_id", op.get("order_product_id"), "product_id", op.get("product_id"),
                    "score", item.getIntValue("server_score"), "content", item.getString("content"),
                    "image_list", images, "create_time", now()));
            op.put("is_comment", 1);
        }
        boolean all = true;
        for (JSONObject op : orderProducts(r, o)) all &= op.getIntValue("is_comment") == 1;
        if (all) {
            o.put("state_status", 4);
            o.put("is_comment", 1);
        }
        return ApiServer.ok("评价成功", null);
    }

    // ---- addresses ----

    static String regionName(ApiServer.Req r, Object id) {
        JSONObject x = r.db.find("shop_region", "id", id);
        return x == null ? "" : x.getString("name");
    }

    static JSONObject addressOut(ApiServer.Req r, JSONObject a) {
        JSONObject out = copy(a);
        out.put("region", obj("province", regionName(r, a.get("province_id")), "city", regionName(r, a.get("city_id")),
                "region", regionName(r, a.get("region_id"))));
        return out;
    }

    static JSONArray regionTree(ApiServer.Req r, Object pid) {
        JSONArray out = new JSONArray();
        for (JSONObject x : r.db.filter("shop_region", "pid", pid)) {
            JSONObject n = copy(x);
            if (x.getIntValue("level") < 3) n.put("region", regionTree(r, x.get("id")));
            out.add(n);
        }
        return out;
    }

    /** Sets the three region ids on the address if they name a province, one of its cities and one of that city's areas. */
    static void putRegion(ApiServer.Req r, JSONObject a) {
        JSONObject p = r.db.find("shop_region", "id", r.str("province_id"));
        JSONObject c = r.db.find("shop_region", "id", r.str("city_id"));
        JSONObject d = r.db.find("shop_region", "id", r.str("region_id"));
        if (p == null || c == null || d == null || !same(c.get("pid"), p.get("id")) || !same(d.get("pid"), c.get("id"))) {
            throw new ApiServer.Refusal("请选择所在地区");
        }
        a.put("province_id", p.get("id"));
        a.put("city_id", c.get("id"));
        a.put("region_id", d.get("id"));
    }

    static JSONObject myAddress(ApiServer.Req r, JSONObject u) {
        JSONObject a = r.db.find("shop_address", "address_id", r.str("address_id"));
        if (a == null || !same(a.get("user_id"), u.get("user_id"))) throw new ApiServer.Refusal("地址不存在");
        return a;
    }

    static Object addressLists(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONArray list = new JSONArray();
        for (JSONObject a : r.db.filter("shop_address", "user_id", u.get("user_id"))) list.add(addressOut(r, a));
        return ApiServer.ok("success", obj("list", list));
    }

    static Object addressDefault(ApiServer.Req r) {
        JSONObject a = defaultAddress(r, r.user());
        return ApiServer.ok("success", obj("detail", a == null ? new JSONArray() : addressOut(r, a)));
    }

    /** The user's first address becomes the default one. */
    static Object addressAdd(ApiServer.Req r) {
        JSONObject u = r.user();
        if (r.str("name").trim().isEmpty()) throw new ApiServer.Refusal("请填写收货人");
        if (r.str("phone").trim().isEmpty()) throw new ApiServer.Refusal("请填写联系电话");
        JSONObject a = obj("user_id", u.get("user_id"), "name", r.str("name"), "phone", r.str("phone"),
                "detail", r.str("detail"), "default", defaultAddress(r, u) == null ? "1" : "0");
        putRegion(r, a);
        r.db.insert("shop_address", "address_id", a);
        return ApiServer.ok("添加成功", null);
    }

    /** Changes the fields sent non-empty; the region only when its ids are sent. */
    static Object addressEdit(ApiServer.Req r) {
        JSONObject a = myAddress(r, r.user());
        if (!(r.str("province_id") + r.str("city_id") + r.str("region_id")).isEmpty()) putRegion(r, a);
        for (String key : new String[]{"name", "phone", "detail"}) {
            if (!r.str(key).trim().isEmpty()) a.put(key, r.str(key));
        }
        return ApiServer.ok("修改成功", null);
    }

    /** Deleting the default address makes the next one the default. */
    static Object addressDelete(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONObject a = myAddress(r, u);
        r.db.delete("shop_address", "address_id", a.get("address_id"));
        List<JSONObject> left = r.db.filter("shop_address", "user_id", u.get("user_id"));
        if ("1".equals(a.getString("default")) && !left.isEmpty()) left.get(0).put("default", "1");
        return ApiServer.ok("删除成功", null);
    }

    static Object addressSetDefault(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONObject a = myAddress(r, u);
        for (JSONObject x : r.db.filter("shop_address", "user_id", u.get("user_id"))) x.put("default", "0");
        a.put("default", "1");
        return ApiServer.ok("设置成功", null);
    }

    // ---- points ----

    /** {points, list}: the user's points and the log, type all, increase or reduce (values unsigned). */
    static Object pointsLists(ApiServer.Req r) {
        JSONObject u = r.user();
        String type = r.str("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : r.db.filter("shop_points_log", "user_id", u.get("user_id"))) {
            int v = l.getIntValue("value");
            if ("increase".equals(type) && v < 0 || "reduce".equals(type) && v > 0) continue;
            JSONObject out = copy(l);
            out.put("value", Math.abs(v));
            rows.add(out);
        }
        rows.sort((a, b) -> b.getIntValue("log_id") - a.getIntValue("log_id"));
        return ApiServer.ok("success", obj("points", wallet(r, u).getIntValue("points"), "list", page(r, rows)));
    }

    static JSONObject pointProduct(ApiServer.Req r) {
        return r.db.need("shop_points_product", "point_product_id", r.str("point_product_id"), "积分商品不存在");
    }

    static JSONObject pointSku(JSONObject pp, Object pointProductSkuId) {
        for (Object o : pp.getJSONArray("sku")) {
            if (same(((JSONObject) o).get("point_product_sku_id"), pointProductSkuId)) return (JSONObject) o;
        }
        throw new ApiServer.Refusal("请选择商品规格");
    }

    static JSONObject pointItem(ApiServer.Req r, JSONObject pp) {
        JSONObject p = product(r, pp.get("product_id"));
        return obj("point_product_id", pp.get("point_product_id"), "product_id", p.get("product_id"),
                "product_name", p.getString("product_name"), "product_image", p.getString("product_image"),
                "points_num", pp.get("points_num"), "point_money", pp.getString("point_money"),
                "points_money_status", money(pp.get("point_money")).signum() > 0 ? 1 : 0);
    }

    static Object pointsIndex(ApiServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.db.list("shop_points_product")) rows.add(pointItem(r, (JSONObject) o));
        return ApiServer.ok("success", obj("list", page(r, rows)));
    }

    static Object pointsDetail(ApiServer.Req r) {
        JSONObject pp = pointProduct(r);
        JSONObject p = product(r, pp.get("product_id"));
        JSONArray specList = new JSONArray();
        for (Object o : pp.getJSONArray("sku")) {
            JSONObject sku = sku(p, ((JSONObject) o).get("spec_sku_id"));
            specList.add(obj("spec_sku_id", sku.getString("spec_sku_id"), "point_product_sku_id", ((JSONObject) o).get("point_product_sku_id"),
                    "spec_form", obj("stock_num", sku.get("stock_num"), "product_price", sku.getString("product_price"),
                            "image_path", sku.getString("image_path"))));
        }
        JSONObject first = pp.getJSONArray("sku").getJSONObject(0);
        JSONObject productSku = skuOut(p, sku(p, first.get("spec_sku_id")));
        productSku.put("point_product_sku_id", first.get("point_product_sku_id"));
        JSONObject detail = pointItem(r, pp);
        detail.put("show_text", pp.getJSONObject("show_text"));
        detail.put("rule_content", pp.getJSONObject("rule_content"));
        detail.put("product", obj("product_id", p.get("product_id"), "product_name", p.getString("product_name"), "spec_type", p.get("spec_type")));
        detail.put("product_sku", productSku);
        JSONArray attr = p.getJSONArray("spec_attr");
        detail.put("specData", obj("spec_attr", attr == null ? new JSONArray() : attr, "spec_list", specList));
        return ApiServer.ok("success", obj("detail", detail));
    }

    /** GET: the preview of redeeming; POST: places the order, spending the points ({orderInfo: {order_id, pay_price}}). */
    static Object pointsBuy(ApiServer.Req r) {
        JSONObject u = r.user();
        JSONObject pp = pointProduct(r);
        JSONObject ps = pointSku(pp, r.str("point_product_sku_id"));
        JSONObject p = product(r, pp.get("product_id"));
        List<Line> lines = Collections.singletonList(new Line(p, sku(p, ps.get("spec_sku_id")), r.num("product_num", 0), pp, ps));
        if (!submitted(r)) return preview(r, u, lines);
        String id = createOrders(r, u, lines, 0, "").get(0);
        BigDecimal pay = money(r.db.find("shop_order", "order_id", id).get("pay_price"));
        return ApiServer.ok("兑换成功", obj("orderInfo", obj("order_id", id, "pay_price", pay.signum() == 0 ? "0" : fmt(pay))));
    }

    // ---- wallet and coupons ----

    /** type rechange (money in) or consume (money out); amounts unsigned, scene as {value, text}. */
    static Object balanceLists(ApiServer.Req r) {
        JSONObject u = r.user();
        String type = r.str("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : r.db.filter("shop_balance_log", "user_id", u.get("user_id"))) {
            int sign = money(l.get("money")).signum();
            if ("rechange".equals(type) && sign < 0 || "consume".equals(type) && sign > 0) continue;
            int scene = l.getIntValue("scene");
            JSONObject out = copy(l);
            out.put("money", fmt(money(l.get("money")).abs()));
            out.put("scene", obj("value", scene, "text", scene == 10 ? "用户充值" : scene == 20 ? "用户消费" : scene == 40 ? "订单退款" : "管理员操作"));
            rows.add(out);
        }
        rows.sort((a, b) -> b.getIntValue("log_id") - a.getIntValue("log_id"));
        return ApiServer.ok("success", obj("list", page(r, rows)));
    }

    static Object balancePlan(ApiServer.Req r) {
        r.user();
        List<Object> plans = new ArrayList<>(r.db.list("shop_balance_plan"));
        plans.sort(Comparator.comparingInt(p -> ((JSONObject) p).getIntValue("sort")));
        return ApiServer.ok("success", obj("list", plans));
    }

    /** A top-up order for the plan; the balance grows by real_money only once paid, which WeChat/Alipay never report here. */
    static Object balanceSubmit(ApiServer.Req r) throws Exception {
        JSONObject u = r.user();
        JSONObject plan = r.db.need("shop_balance_plan", "plan_id", r.str("plan_id"), "充值套餐不存在");
        String way = r.str("pay_way");
        if (!"wechat".equals(way) && !"alipay".equals(way)) throw new ApiServer.Refusal("请选择支付方式");
        JSONObject o = obj("user_id", u.get("user_id"), "plan_id", plan.get("plan_id"), "pay_price", plan.getString("money"),
                "gift_money", plan.getString("give_money"), "real_money", plan.getString("real_money"),
                "pay_way", way, "pay_status", 10, "create_time", now());
        r.db.insert("shop_recharge_order", "order_id", o);
        o.put("order_no", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", o.getIntValue("order_id")));
        return ApiServer.ok("success", obj("order_id", o.get("order_id"),
                "payment", payment(r, way, o.getString("order_no"), money(plan.get("money")), "余额充值")));
    }

    /** data_type not_use (unused, valid) or is_expire (unused, expired). */
    static Object couponLists(ApiServer.Req r) {
        JSONObject u = r.user();
        boolean wantExpired = "is_expire".equals(r.str("data_type"));
        JSONArray list = new JSONArray();
        for (JSONObject c : r.db.filter("shop_user_coupon", "user_id", u.get("user_id"))) {
            if (c.getIntValue("is_use") == 0 && expired(c) == wantExpired) list.add(couponOut(c));
        }
        return ApiServer.ok("success", obj("list", list));
    }
}
