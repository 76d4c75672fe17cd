/*
 * Exercises the cart screen, CarActivity, and the checkout it starts, checking what the screen
 * shows and the shop_cart and shop_order rows the server holds afterwards. cartLines() reads user
 * 1's cart lines from the server's data on each call, so a test can check the effect of a tap or
 * change a line before the screen opens. The cart shows one group per supplier, with its product
 * rows nested inside, and items() reaches those rows. The expected totals follow from the two
 * seeded lines: 2 x 25.00 + 89.00 = 139.00.
 */
package com.ct.HaoHuang.shop

import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.CarActivity
import com.ct.HaoHuang.activity.shop.MainActivity
import com.ct.HaoHuang.activity.shop.ShopActivity
import com.ct.HaoHuang.activity.shop.ShopInfoActivity
import com.ct.HaoHuang.activity.shop.ShopPayActivity
import com.ct.HaoHuang.http.HttpUrl
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.URI

/**
 * Jobs B5 and B8-B11: the cart. User 1's cart holds 2 x "X展架" 60x160cm (25.00, supplier 3) and
 * 1 x "LED投光灯 50W" (89.00, supplier 2).
 */
class CartTest : ApiTest() {

    @Before
    fun logIn() {
        login("13800000001")
    }

    private fun cartLines() = server.db.filter("shop_cart", "user_id", 1)

    /** The product rows of the cart's supplier group [group]. */
    private fun items(cart: CarActivity, group: Int): List<View> =
        rows(rows(cart, R.id.rc_car)[group].findViewById<RecyclerView>(R.id.rc_productList))

    @Test
    fun addToCartFromProductScreen() {
        val shop = open(ShopActivity::class.java, "product_id" to "2")
        // tv_car_num counts pieces, not lines: 2 + 1 = 3.
        assertEquals("3", text(shop, R.id.tv_car_num))
        // tv_car opens the add-to-cart panel at quantity 1, one tv_add makes it 2, and tv_car1
        // saves the line with total_num 2.
        click(shop, R.id.tv_car)
        click(shop, R.id.tv_add)
        click(shop, R.id.tv_car1)
        val line = cartLines().single { it.getIntValue("product_id") == 2 }
        assertEquals(2, line.getIntValue("total_num"))
        val cart = follow(shop, CarActivity::class.java)
        // Product 2 comes from a third supplier, so the cart now shows three groups.
        assertEquals(3, rows(cart, R.id.rc_car).size)
    }

    @Test
    fun cartShowsGroupsAndTotalOfSelection() {
        val main = open(MainActivity::class.java)
        click(main, R.id.img_car)
        val cart = follow(main, CarActivity::class.java)
        val groups = rows(cart, R.id.rc_car)
        assertEquals(listOf("优印图文工厂店", "光彩照明专营店"), groups.map { text(it, R.id.tv_supplier_name) })
        assertEquals("X展架", text(items(cart, 0)[0], R.id.tv_product_name))
        // Select-all counts both lines: 2 x 25.00 + 89.00 = 139.00.
        click(cart, R.id.img_all_sel)
        assertEquals("¥139.00", text(cart, R.id.tv_count_money))
    }

    @Test
    fun plusAndMinusChangeTheLineCount() {
        val cart = open(CarActivity::class.java)
        // tap() settles after the click, so the count stored by the server can be read at once.
        // The first cart line is the X展架 line, starting at 2.
        tap(items(cart, 0)[0], R.id.img_total_add)
        assertEquals(3, cartLines()[0].getIntValue("total_num"))
        assertEquals("3", text(items(cart, 0)[0], R.id.tv_total_num))
        // Two minus taps take the line from 3 back to 1.
        tap(items(cart, 0)[0], R.id.img_total_sub)
        tap(items(cart, 0)[0], R.id.img_total_sub)
        assertEquals(1, cartLines()[0].getIntValue("total_num"))
    }

    @Test
    fun deleteSelectedLines() {
        val cart = open(CarActivity::class.java)
        // Ticking group 0 selects the supplier-3 group and its X展架 line. rightView switches to
        // edit mode with tv_del, and deleting leaves only product 6, the lamp.
        tap(rows(cart, R.id.rc_car)[0], R.id.img_sel)
        click(cart, R.id.rightView)
        click(cart, R.id.tv_del)
        assertEquals(listOf(6), cartLines().map { it.getIntValue("product_id") })
        assertEquals(1, rows(cart, R.id.rc_car).size)
    }

    @Test
    fun deleteClearsTheTotalAndSelectAll() {
        val cart = open(CarActivity::class.java)
        click(cart, R.id.img_all_sel)
        click(cart, R.id.rightView)
        click(cart, R.id.tv_del)
        assertTrue(cartLines().isEmpty())
        // With nothing left the total reads ¥0 with no decimals, and select-all is off again.
        assertEquals("¥0", text(cart, R.id.tv_count_money))
        assertEquals(false, cart.isAllSel)
    }

    @Test
    fun tapsBeforeTheCartLoadsDoNothing() {
        // Without the carLists handler the cart never loads, so the taps below act on an empty
        // cart. Submit only shows the 没有商品 toast, and delete removes nothing from the server.
        server.host1.remove(URI(HttpUrl.carLists).path)
        val cart = open(CarActivity::class.java)
        click(cart, R.id.img_all_sel)
        click(cart, R.id.tv_submit)
        assertEquals("没有商品", toast())
        click(cart, R.id.rightView)
        click(cart, R.id.tv_del)
        assertEquals(2, cartLines().size)
    }

    @Test
    fun checkOutTheCartWithCouponAndRemark() {
        // The line is changed before the screen opens, so the cart loads it at 4 pieces: 4 x 25.00
        // + 89.00 = 189.00 for 5 pieces.
        cartLines()[0]["total_num"] = 4
        val cart = open(CarActivity::class.java)
        click(cart, R.id.img_all_sel)
        click(cart, R.id.tv_submit)
        val info = follow(cart, ShopInfoActivity::class.java)
        assertEquals("¥189.00", text(info, R.id.tv_order_pay_price))
        assertEquals("共 5 件", text(info, R.id.tv_order_total_num1))
        assertEquals(2, rows(info, R.id.rc_order_buy).size)
        click(info, R.id.ll_u)
        // The first coupon takes 10.00 off, so 189.00 becomes 179.00.
        rows(info, R.id.rc_couponList)[0].performClick()
        assertEquals("¥179.00", text(info, R.id.tv_order_pay_price))
        info.findViewById<EditText>(R.id.ed_remark).setText("周末送货")
        click(info, R.id.tv_submit)
        val pay = follow(info, ShopPayActivity::class.java)
        assertEquals("179.00", text(pay, R.id.tv_total_price))
        assertTrue(cartLines().isEmpty())
        // Checkout makes one unpaid order per supplier, and ids above 6 skip the six seeded
        // orders. The coupon lands on the supplier-3 order (100.00 - 10.00 = 90.00), the lamp's
        // order stays at 89.00, and both carry the remark.
        val orders = server.db.filter("shop_order", "state_status", 0).filter { it.getIntValue("order_id") > 6 }
        assertEquals(listOf("90.00", "89.00"), orders.map { it.getString("pay_price") })
        assertEquals(listOf("周末送货", "周末送货"), orders.map { it.getString("buyer_remark") })
    }
}
