/*
 * Drives the shop's browsing screens under Robolectric against the test server. Each test opens a
 * screen with open(), acts through click() or a row's performClick(), and uses follow() to build
 * whatever screen the last click started. Lists are read through rows() and checked against the
 * server's seed data by name, count or price. Several tests swap a handler in server.host1 to
 * watch what a screen sends, reshape what it gets or make a request fail. Handlers are keyed by
 * the path part of an HttpUrl address, and each swap is made before the request that uses it.
 */
package com.ct.HaoHuang.shop

import android.widget.EditText
import apiserver.ApiServer
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.FindShopItemActivity
import com.ct.HaoHuang.activity.shop.MainActivity
import com.ct.HaoHuang.activity.shop.ShopActivity
import com.ct.HaoHuang.activity.shop.ShopDetailActivity
import com.ct.HaoHuang.activity.shop.ShopItemActivity
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.http.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** Jobs B1-B4 and B7: the shop home, search, lists, a product and its supplier. */
class BrowseTest : ApiTest() {

    @Test
    fun homeShowsCategoriesAndProductLists() {
        login("13800000001")
        val main = open(MainActivity::class.java)
        assertEquals("灯箱招牌", text(main, R.id.tv_category))
        assertEquals("喷绘写真", text(main, R.id.tv_category3))
        // The recommend list's first row is "亚克力发光字", the product whose screen the click below
        // must open.
        val recommend = rows(main, R.id.rc_recommend)
        assertEquals("亚克力发光字", text(recommend[0], R.id.tv_store_name))
        // The assemble list holds three rows, the same count the tv2 and rl2 lists show further
        // down.
        assertEquals(3, rows(main, R.id.rc_assemble).size)
        recommend[0].performClick()
        val shop = follow(main, ShopActivity::class.java)
        assertEquals("亚克力发光字", text(shop, R.id.tv_product_name))
    }

    @Test
    fun searchFindsProductsByName() {
        login("13800000001")
        val find = open(FindShopItemActivity::class.java)
        // rightView runs the search for the typed text, and only the two products whose names
        // contain 展架 come back, in this order.
        find.findViewById<EditText>(R.id.tv_find).setText("展架")
        click(find, R.id.rightView)
        assertEquals(listOf("易拉宝展架 80x200cm", "X展架"), rows(find, R.id.rc_product).map { text(it, R.id.tv_store_name) })
        // The path is taken from the URL so the lookup matches the handler key. The wrapper
        // records the search parameter as the server parsed it, then answers as before.
        val path = URI(HttpUrl.productLists).path
        val lists = server.host1[path]!!
        var sent = ""
        server.host1[path] = ApiServer.Handler { sent = it.str("search"); lists.handle(it) }
        // The characters &, =, + and # would split or alter the value if it were sent raw in a
        // query string, and the assert needs the exact text back.
        find.findViewById<EditText>(R.id.tv_find).setText("a&b=c+d#e")
        click(find, R.id.rightView)
        assertEquals("a&b=c+d#e", sent)
        // rl1 and rl2 each start a new ShopItemActivity, and follow() takes the one just started.
        // The counts of 5 and 3 match the home screen's tv1 and tv2 lists.
        click(find, R.id.rl1)
        assertEquals(5, rows(follow(find, ShopItemActivity::class.java), R.id.rc_product).size)
        click(find, R.id.rl2)
        assertEquals(3, rows(follow(find, ShopItemActivity::class.java), R.id.rc_product).size)
    }

    @Test
    fun categoryRecommendAndAssembleLists() {
        login("13800000001")
        val main = open(MainActivity::class.java)
        click(main, R.id.img_category2)
        val category = follow(main, ShopItemActivity::class.java)
        assertEquals(listOf("LED灯带 5米", "LED投光灯 50W"), rows(category, R.id.rc_product).map { text(it, R.id.tv_store_name) })
        click(main, R.id.tv1)
        assertEquals(5, rows(follow(main, ShopItemActivity::class.java), R.id.rc_product).size)
        click(main, R.id.tv2)
        assertEquals(3, rows(follow(main, ShopItemActivity::class.java), R.id.rc_product).size)
    }

    @Test
    fun productScreenShowsProductAndQuantity() {
        // There is no login here, because the product screen loads with only the product_id extra.
        val shop = open(ShopActivity::class.java, "product_id" to "1")
        assertEquals("亚克力发光字", text(shop, R.id.tv_product_name))
        assertEquals("标识材料直营店", text(shop, R.id.tv_supplier_name))
        assertEquals("多规格产品", text(shop, R.id.tv_spec_type))
        assertEquals("120.00", text(shop, R.id.tv_default_price))
        assertEquals(listOf("颜色", "字高"), rows(shop, R.id.rc_spec_attr).map { text(it, R.id.tv_group_name) })
        // tv_pay opens the buy panel at quantity 1, so two taps of tv_add give 3.
        click(shop, R.id.tv_pay)
        click(shop, R.id.tv_add)
        click(shop, R.id.tv_add)
        assertEquals("3", text(shop, R.id.tv_num))
        // Three minus taps from 3 stop at 1, not 0, because the count has a floor of 1.
        repeat(3) { click(shop, R.id.tv_subtractive) }
        assertEquals("1", text(shop, R.id.tv_num))
    }

    @Test
    fun supplierShopSortsItsProducts() {
        val shop = open(ShopActivity::class.java, "product_id" to "3")
        click(shop, R.id.tv_shop)
        val detail = follow(shop, ShopDetailActivity::class.java)
        assertEquals("优印图文工厂店", text(detail, R.id.tv_store_name))
        assertEquals("4", text(detail, R.id.tv_product_sales))
        // ll_state_3 orders the shop's products by price, lowest first.
        click(detail, R.id.ll_state_3)
        assertEquals(listOf("18.00", "22.50", "25.00", "45.00"), rows(detail, R.id.rc_shop).map { text(it, R.id.tv_price) })
        click(detail, R.id.ll_state_2)
        assertEquals("户外写真喷绘（每平方米）", text(rows(detail, R.id.rc_shop)[0], R.id.tv_store_name))
    }

    @Test
    fun supplierShopRowWithoutItsSupplierObject() {
        // Every product row in the list reply loses its supplier object, yet the row's tv_xd label
        // must still read 工厂店.
        val path = URI(HttpUrl.productLists).path
        val lists = server.host1[path]!!
        server.host1[path] = ApiServer.Handler { r ->
            (lists.handle(r) as JSONObject).also { out ->
                out.getJSONObject("data").getJSONObject("list").getJSONArray("data").forEach { (it as JSONObject).remove("supplier") }
            }
        }
        val detail = open(ShopDetailActivity::class.java, "shop_supplier_id" to "3")
        assertEquals("工厂店", text(rows(detail, R.id.rc_shop)[0], R.id.tv_xd))
    }

    @Test
    fun categoryTileWithoutItsCategoryDoesNothing() {
        val path = URI(HttpUrl.shopIndex).path
        // With no handler for the home request the home data never arrives, and tapping a category
        // tile must start nothing rather than fail.
        val index = server.host1.remove(path)!!
        val failed = open(MainActivity::class.java)
        click(failed, R.id.img_category)
        assertNull(shadowOf(failed).nextStartedActivity)
        server.host1[path] = index
        // The handler is back, but the stored category at index 3 is removed, which leaves the
        // img_category3 tile with no category behind it.
        server.db.list("shop_category").removeAt(3)
        val three = open(MainActivity::class.java)
        click(three, R.id.img_category3)
        assertNull(shadowOf(three).nextStartedActivity)
    }

    @Test
    fun homeClosedBeforeItsAnswersArrive() {
        // The screen is set up and taken through pause, stop and destroy while this thread holds
        // the server's lock. The test therefore counts on the replies reaching it only later, in
        // settle(), where the destroyed screen must take them without throwing.
        val home = synchronized(server) { Robolectric.buildActivity(MainActivity::class.java).setup().apply { pause().stop().destroy() } }
        settle()
        assertTrue(home.get().isDestroyed)
    }
}
