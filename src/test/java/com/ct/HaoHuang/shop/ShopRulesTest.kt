/*
 * Pins down the rules the shop screens rely on: how the cart total follows selection and counts,
 * how spec choices pick the SKU on normal and points products, and which action buttons the order
 * detail shows in each state. Every test runs as user 1. Where a rule is about what gets sent, the
 * test reads the server's stored rows afterwards. Where it is about a missing or reshaped reply, a
 * handler in server.host1 is wrapped or removed before the screen opens. specItems() reaches the
 * item rows nested inside one spec group.
 */
package com.ct.HaoHuang.shop

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.CarActivity
import com.ct.HaoHuang.activity.shop.JFShopActivity
import com.ct.HaoHuang.activity.shop.ShopActivity
import com.ct.HaoHuang.activity.shop.ShopInfoActivity
import com.ct.HaoHuang.activity.shop.ShopOrderInfoActivity
import com.ct.HaoHuang.activity.shop.ShopPayActivity
import com.ct.HaoHuang.http.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** The rules the shop jobs rest on: cart totals, spec choice, and the order detail's buttons. */
class ShopRulesTest : ApiTest() {

    @Before
    fun logIn() {
        login("13800000001")
    }

    /** The item views of the spec group [group] on a product screen. */
    private fun specItems(screen: android.app.Activity, group: Int): List<View> =
        rows(rows(screen, R.id.rc_spec_attr)[group].findViewById<RecyclerView>(R.id.rc_spec_items))

    @Test
    fun cartTotalFollowsSelectionAndCounts() {
        val cart = open(CarActivity::class.java)
        // Ticking group 0 counts only its line: 2 x 25.00 = 50.00.
        tap(rows(cart, R.id.rc_car)[0], R.id.img_sel)
        assertEquals("¥50.00", text(cart, R.id.tv_count_money))
        val lamp = rows(rows(cart, R.id.rc_car)[1].findViewById<RecyclerView>(R.id.rc_productList))[0]
        // Ticking the lamp line adds 89.00, and with every line now chosen, select-all turns on.
        tap(lamp, R.id.img_sel)
        assertEquals("¥139.00", text(cart, R.id.tv_count_money))
        assertEquals(true, cart.isAllSel)
        val stand = rows(rows(cart, R.id.rc_car)[0].findViewById<RecyclerView>(R.id.rc_productList))[0]
        // A third stand on a selected line adds 25.00: 3 x 25.00 + 89.00 = 164.00.
        tap(stand, R.id.img_total_add)
        assertEquals("¥164.00", text(cart, R.id.tv_count_money))
        // With everything chosen, tapping select-all clears every choice, and the total falls to
        // ¥0.
        click(cart, R.id.img_all_sel)
        assertEquals("¥0", text(cart, R.id.tv_count_money))
    }

    @Test
    fun specChoiceSetsTheSkuShownAndSent() {
        val shop = open(ShopActivity::class.java, "product_id" to "1")
        // Changing group 0's choice moves the SKU to 2_3 and the price to 110.00. Changing group 1
        // then gives 2_4 at 170.00 with 30 in stock, and that SKU is the one the added cart line
        // carries.
        specItems(shop, 0)[1].performClick()
        assertEquals("2_3", shop.mAdapter.mCurrentSpecSkuId)
        assertEquals("110.00", text(shop, R.id.tv_default_price))
        specItems(shop, 1)[1].performClick()
        assertEquals("2_4", shop.mAdapter.mCurrentSpecSkuId)
        assertEquals("170.00", text(shop, R.id.tv_default_price))
        assertEquals("商品库存：30", text(shop, R.id.tv_default_stock_num))
        click(shop, R.id.tv_car)
        click(shop, R.id.tv_car1)
        assertEquals(1, server.db.filter("shop_cart", "spec_sku_id", "2_4").size)
    }

    @Test
    fun pointsSpecChoiceSetsThePointsSku() {
        val product = open(JFShopActivity::class.java, "point_product_id" to "2")
        // Before any tap the points product already has points SKU 2. Picking group 0's second
        // item sets spec SKU 8 and points SKU 3.
        assertEquals("2", product.point_product_sku_id)
        specItems(product, 0)[1].performClick()
        assertEquals("8", product.mAdapter.mCurrentSpecSkuId)
        assertEquals("3", product.point_product_sku_id)
    }

    @Test
    fun pointsProductSendsTheChosenQuantity() {
        val product = open(JFShopActivity::class.java, "point_product_id" to "2")
        // One tv_add takes the points quantity from 1 to 2, and the confirm screen must show those
        // 2 pieces.
        click(product, R.id.tv_add)
        click(product, R.id.tv_pay1)
        assertEquals("共 2 件", text(follow(product, ShopInfoActivity::class.java), R.id.tv_order_total_num1))
    }

    @Test
    fun pointsProductWithoutSpecDataOrDetail() {
        val path = URI(HttpUrl.pointsDetail).path
        val detail = server.host1[path]!!
        // First the detail arrives without specData, and buying still goes through. Then, with no
        // detail reply at all, buying only shows the 请选择商品规格 toast.
        server.host1[path] = ApiServer.Handler { r ->
            (detail.handle(r) as JSONObject).also { it.getJSONObject("data").getJSONObject("detail").remove("specData") }
        }
        val product = open(JFShopActivity::class.java, "point_product_id" to "1")
        click(product, R.id.tv_pay1)
        follow(product, ShopInfoActivity::class.java)
        server.host1.remove(path)
        click(open(JFShopActivity::class.java, "point_product_id" to "1"), R.id.tv_pay1)
        assertEquals("请选择商品规格", toast())
    }

    @Test
    fun orderDetailButtonsFollowTheState() {
        val buttons = listOf(R.id.tv_cancle, R.id.tv_pay, R.id.tv_wuliu, R.id.tv_delete, R.id.tv_pl)
        // Opens a new detail screen for the order and lists which of the five buttons are visible,
        // in list order.
        fun shown(orderId: String): List<Int> {
            val info = open(ShopOrderInfoActivity::class.java, "order_id" to orderId)
            return buttons.filter { info.findViewById<View>(it).visibility == View.VISIBLE }
        }
        // Orders 3, 5, 1, 4, 2 and 6 are unpaid, paid, shipped, cancelled, received and completed,
        // and a completed order shows no button.
        assertEquals(listOf(R.id.tv_cancle, R.id.tv_pay), shown("3"))
        assertEquals(listOf(R.id.tv_cancle, R.id.tv_wuliu), shown("5"))
        assertEquals(listOf(R.id.tv_cancle, R.id.tv_wuliu), shown("1"))
        assertEquals(listOf(R.id.tv_delete), shown("4"))
        assertEquals(listOf(R.id.tv_pl), shown("2"))
        assertEquals(listOf<Int>(), shown("6"))
    }

    @Test
    fun checkoutWithNothingSelectedSendsNothing() {
        val cart = open(CarActivity::class.java)
        // Clearing the queue of started screens first means the null check below tests only the
        // submit tap.
        shadowOf(cart).clearNextStartedActivities()
        click(cart, R.id.tv_submit)
        assertEquals("没有商品", toast())
        assertEquals(null, shadowOf(cart).nextStartedActivity)
    }

    @Test
    fun balanceShortOfThePriceLeavesTheOrderUnpaid() {
        // The wallet is cut to 100.00, short of the 240.00 order, so balance payment must refuse,
        // leave the order unpaid and start no screen.
        row("shop_wallet", "user_id", 1).put("balance", "100.00")
        val pay = open(ShopPayActivity::class.java, "order_id" to "3", "total_price" to "240.00")
        shadowOf(pay).clearNextStartedActivities()
        click(pay, R.id.ll_ye)
        click(pay, R.id.tv_submit)
        assertEquals("余额不足", toast())
        assertEquals(0, row("shop_order", "order_id", 3).getIntValue("state_status"))
        assertEquals(null, shadowOf(pay).nextStartedActivity)
    }
}
