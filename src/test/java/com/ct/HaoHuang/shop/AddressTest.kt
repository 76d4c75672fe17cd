/*
 * Tests user 1's shop addresses: adding one with a region picked from wheels, editing, deleting,
 * setting the default, and choosing one for an order. Each test logs in first, drives the address
 * screens, and then reads user 1's rows from shop_address. The order tests keep the order screen's
 * controller, so they can pause and resume it and check what it shows after the address list
 * changes.
 */
package com.ct.HaoHuang.shop

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.ct.HaoHuang.ApiTest
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.shop.AddAddressActivity
import com.ct.HaoHuang.activity.shop.AddressActivity
import com.ct.HaoHuang.activity.shop.ShopActivity
import com.ct.HaoHuang.activity.shop.ShopInfoActivity
import com.ct.HaoHuang.http.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.net.URI

/** Jobs B15-B18: user 1's addresses (1 天河路100号, the default; 2 建国路1号). */
class AddressTest : ApiTest() {

    @Before
    fun logIn() {
        login("13800000001")
    }

    /**
     * Reads user 1's rows from shop_address in stored order, so index 1 is the second address.
     */
    private fun addresses() = server.db.filter("shop_address", "user_id", 1)

    private fun fill(screen: AddAddressActivity, name: String, phone: String, detail: String) {
        screen.findViewById<EditText>(R.id.ed_name).setText(name)
        screen.findViewById<EditText>(R.id.ed_phone).setText(phone)
        screen.findViewById<EditText>(R.id.ed_detail).setText(detail)
    }

    @Test
    fun addAnAddressWithItsRegion() {
        val list = open(AddressActivity::class.java)
        // Both seeded addresses are expected to show the same name, 张三.
        assertEquals(listOf("张三", "张三"), rows(list, R.id.rc_address).map { text(it, R.id.tv_user_name) })
        click(list, R.id.tv_add)
        val add = follow(list, AddAddressActivity::class.java)
        assertEquals("添加地址", text(add, R.id.titleView))
        fill(add, "李四", "13900000000", "中关村大街1号")
        click(add, R.id.tv_sel_address)
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Collects the dialog's NumberPickers depth first in layout order, so wheels[2] is the
        // third wheel.
        val wheels = mutableListOf<NumberPicker>()
        fun collect(v: android.view.View) {
            if (v is NumberPicker) wheels.add(v) else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(picker)
        // Setting the third wheel to 1 is expected to give 海淀区 and region_id 110108.
        wheels[2].value = 1
        byText(picker, "确定")!!.performClick()
        assertEquals("北京市  北京市  海淀区", text(add, R.id.tv_sel_address))
        // rL_add saves the address and closes the add screen.
        click(add, R.id.rL_add)
        assertTrue(add.isFinishing)
        val added = addresses().last()
        assertEquals("李四", added.getString("name"))
        assertEquals(110108, added.getIntValue("region_id"))
    }

    @Test
    fun regionPickerBeforeTheRegionsArrive() {
        // Removing the region route means the regions never arrive; confirming the picker must
        // then leave the field text as it was.
        server.host1.remove(URI(HttpUrl.addressgetRegion).path)
        val add = open(AddAddressActivity::class.java, "address_id" to "")
        val before = text(add, R.id.tv_sel_address)
        click(add, R.id.tv_sel_address)
        byText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        assertEquals(before, text(add, R.id.tv_sel_address))
    }

    @Test
    fun editAnAddress() {
        val list = open(AddressActivity::class.java)
        // The edit link on row 1 opens the same screen in edit mode, titled 修改地址.
        tap(rows(list, R.id.rc_address)[1], R.id.tv_edit)
        val edit = follow(list, AddAddressActivity::class.java)
        assertEquals("修改地址", text(edit, R.id.titleView))
        fill(edit, "王五", "13700000000", "建国路2号")
        click(edit, R.id.rL_add)
        assertEquals("修改成功", toast())
        // The second address is changed in place, not added again.
        assertEquals("王五", addresses()[1].getString("name"))
        assertEquals("建国路2号", addresses()[1].getString("detail"))
    }

    @Test
    fun deleteAnAddress() {
        val list = open(AddressActivity::class.java)
        tap(rows(list, R.id.rc_address)[1], R.id.tv_delete)
        // Only address 1 remains, and the list must reload down to one row.
        assertEquals(listOf(1), addresses().map { it.getIntValue("address_id") })
        assertEquals(1, rows(list, R.id.rc_address).size)
    }

    @Test
    fun setTheDefaultAddress() {
        val list = open(AddressActivity::class.java)
        tap(rows(list, R.id.rc_address)[1], R.id.img_rec)
        // Exactly one default is kept, moved to the second address, and the list screen stays
        // open.
        assertEquals(listOf("0", "1"), addresses().map { it.getString("default") })
        assertTrue(!list.isFinishing)
    }

    @Test
    fun pickTheAddressForTheOrder() {
        val shop = open(ShopActivity::class.java, "product_id" to "2")
        click(shop, R.id.tv_pay)
        click(shop, R.id.tv_pay1)
        // followController keeps the controller, so the order screen can be paused and resumed
        // later.
        val info = followController(shop, ShopInfoActivity::class.java)
        // The default address is shown at first.
        assertEquals("广东省广州市天河区天河路100号", text(info.get(), R.id.tv_detail))
        click(info.get(), R.id.ll_address)
        val list = follow(info.get(), AddressActivity::class.java)
        // Tapping the phone of row 1 picks that address and closes the list.
        tap(rows(list, R.id.rc_address)[1], R.id.tv_user_phone)
        assertTrue(list.isFinishing)
        // The new address is checked only after the order screen has been paused, resumed and
        // settled.
        info.pause().resume()
        settle()
        assertEquals("北京市北京市朝阳区建国路1号", text(info.get(), R.id.tv_detail))
    }

    @Test
    fun orderScreenShowsTheAddRowOrTheAddress() {
        val mine = addresses()
        // With none of user 1's addresses, the order screen shows the add row and hides the
        // address block.
        server.db.list("shop_address").removeAll(mine)
        val shop = open(ShopActivity::class.java, "product_id" to "2")
        click(shop, R.id.tv_pay)
        click(shop, R.id.tv_pay1)
        val info = followController(shop, ShopInfoActivity::class.java)
        fun shown() = listOf(R.id.rl_address, R.id.ll_address).map { info.get().findViewById<View>(it).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE), shown())
        // Each change to the stored addresses shows up only after a pause, resume and settle, and
        // it swaps which of the two blocks is visible.
        server.db.list("shop_address").addAll(mine)
        info.pause().resume()
        settle()
        assertEquals(listOf(View.GONE, View.VISIBLE), shown())
        server.db.list("shop_address").removeAll(mine)
        info.pause().resume()
        settle()
        assertEquals(listOf(View.VISIBLE, View.GONE), shown())
    }
}
