/*
 * Walks the ordering flow screen by screen: picking a store, filling the order screen's item
 * forms, adding a custom ad slot, submitting, viewing the detail and paying. Each test reaches its
 * screen either through taps from the ad home or by opening it directly with extras after
 * login(CLERK). It then checks what the last ad_order, ad_store_ad or a result intent holds on the
 * server side. Screens that return a result are built from the intent their caller fired, and
 * returnResult passes their answer back. Seed orders are read through order(n), and draft() clones
 * one into a fresh unsubmitted order.
 */
package com.ct.HaoHuang.ad

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.ad.AddAdActivity
import com.ct.HaoHuang.activity.ad.ExamineListActivity
import com.ct.HaoHuang.activity.ad.HuaMianActivity
import com.ct.HaoHuang.activity.ad.OrderInfoActivity
import com.ct.HaoHuang.activity.ad.OrderInfoDetailActivity
import com.ct.HaoHuang.activity.ad.PayTypeActivity
import com.ct.HaoHuang.activity.ad.RecordActivity
import com.ct.HaoHuang.activity.ad.SelectStoreActivity
import com.ct.HaoHuang.fragment.FragmentAddOrder
import com.ct.HaoHuang.fragment.FragmentOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import java.util.LinkedHashMap

/** C4-C10: choosing a store, placing an ad order with its items, submitting and paying it. */
class OrderTest : AdTest() {

    private fun selectStore(): SelectStoreActivity = tapTo(adHome(), R.id.tv_ad_1)

    /** The order screen of store 1, as a tap on the store opens it. */
    private fun orderInfo(): OrderInfoActivity {
        val stores = selectStore()
        tapRow(stores, R.id.rc_store, 0, R.id.tv_name)
        return next(stores)
    }

    /**
     * FragmentList holds one FragmentAddOrder per item form shown, in screen order, so [index]
     * matches the form's position.
     */
    private fun item(screen: OrderInfoActivity, index: Int) = screen.FragmentList[index] as FragmentAddOrder

    /** Fills item [index]: slot [slot] of the store's list, material [material] of the order's category, quantity. */
    private fun fillItem(screen: OrderInfoActivity, index: Int, slot: Int, material: Int, num: String) {
        // Each picker tap is followed by settle() before pick(), so the picker's list is in place
        // when the choice is made.
        val view = item(screen, index).requireView()
        view.findViewById<View>(R.id.tv_ad_title).performClick()
        settle()
        pick(slot)
        view.findViewById<View>(R.id.tv_materials).performClick()
        settle()
        pick(material)
        view.findViewById<EditText>(R.id.ed_num).setText(num)
    }

    /** Project 1 and material category 2 (灯箱类) on the order screen. */
    private fun chooseProjectAndCategory(screen: OrderInfoActivity) {
        click(screen, R.id.ll_project)
        pick(0)
        click(screen, R.id.ll_materials)
        pick(1)
    }

    /**
     * The insert appends to the table, so the newest order is the last element of the list.
     */
    private fun lastOrder(): JSONObject = server.db.list("ad_order").let { it.getJSONObject(it.size - 1) }

    /** A draft copied from seed order [from] (its store decides whether approval is needed). */
    private fun draft(from: Int): String {
        // The copy goes into a new LinkedHashMap so that the edits below change only the new
        // JSONObject and not seed order [from]; status 9, pay status 0 and an empty progress make
        // it a fresh unsubmitted order, and insert hands back its new order_id.
        val o = JSONObject(LinkedHashMap(order(from)))
        o["status"] = 9
        o["pay_status"] = 0
        o["progress"] = JSONArray()
        return server.db.insert("ad_order", "order_id", o).getString("order_id")
    }

    private fun detail(orderId: String, type: String): OrderInfoDetailActivity {
        login(CLERK)
        return open(OrderInfoDetailActivity::class.java, "order_id" to orderId, "type" to type)
    }

    @Test
    fun chooseStoreByAreaAndCity() {
        val stores = selectStore()
        // Four seeded stores; area index 1 narrows them to one, and that area's second city
        // matches none.
        assertEquals(4, rows(stores, R.id.rc_store).size)
        click(stores, R.id.tv_area)
        pick(1)
        assertEquals("华东二区", text(stores, R.id.tv_area))
        assertEquals(listOf("杭州西湖店"), rows(stores, R.id.rc_store).map { text(it, R.id.tv_name) })
        click(stores, R.id.tv_city)
        assertEquals(listOf("杭州市", "宁波市"), choices())
        pick(1)
        assertEquals(0, rows(stores, R.id.rc_store).size)
    }

    @Test
    fun placeAnOrderWithItemPictureAndFile() {
        val screen = orderInfo()
        assertEquals("门店名称：南京新街口店", text(screen, R.id.tv_store_name))
        chooseProjectAndCategory(screen)
        // Form 0 takes slot 0, material 0 and quantity "2", which are stored below as ad_id 1,
        // materials_id 3 and total "2".
        fillItem(screen, 0, 0, 0, "2")
        item(screen, 0).requireView().findViewById<View>(R.id.tv_huamian).performClick()
        val started = shadowOf(screen).nextStartedActivity
        val pictures = Robolectric.buildActivity(HuaMianActivity::class.java, started).setup().get()
        settle()
        // Picture row 1 comes back labelled on the form and is sent as picture_id 2.
        tapRow(pictures, R.id.rc_picture, 1)
        returnResult(screen, started, pictures)
        assertEquals("HM-2025-002", item(screen, 0).requireView().findViewById<TextView>(R.id.tv_huamian).text.toString())
        screen.findViewById<EditText>(R.id.ed_description).setText("门头换新")
        click(screen, R.id.img_file)
        choose(screen, photo("plan.pdf"))
        click(screen, R.id.tv_submit)

        val o = lastOrder()
        // Submitting stores the order as status 9, not yet submitted, and opens its detail with
        // type "1".
        assertEquals(9, o.getIntValue("status"))
        assertEquals(1, o.getIntValue("project_id"))
        assertEquals(2, o.getIntValue("materials_category_id"))
        assertEquals("门头换新", o.getString("description"))
        val line = o.getJSONArray("items").getJSONObject(0)
        assertEquals(listOf(1, 3, 2, "2"), listOf(line["ad_id"], line["materials_id"], line["picture_id"], line["total"]))
        assertEquals("plan.pdf", (o["attach_files"] as JSONObject).getString("real_name"))
        val next = assertStarted(screen, OrderInfoDetailActivity::class.java)
        assertEquals(listOf(o.getString("order_id"), "1"), listOf(next.getStringExtra("order_id"), next.getStringExtra("type")))
    }

    /** The rule of C5/C6: the order holds the items of the item forms still shown, in their order, with their slots' sizes. */
    @Test
    fun addOrderCollectsTheItemsStillShown() {
        val screen = orderInfo()
        chooseProjectAndCategory(screen)
        // Two taps on tv_add bring the order screen from its one form to three.
        click(screen, R.id.tv_add)
        click(screen, R.id.tv_add)
        assertEquals(3, screen.FragmentList.size)
        fillItem(screen, 0, 0, 0, "1")
        // Forms 0 and 2 are filled and form 1 is deleted, so the order holds two items in form
        // order: slots 0 and 2 give ad_id 1 and 3 with widths "600" and "60", and materials 0 and
        // 1 give ids 3 and 4.
        fillItem(screen, 2, 2, 1, "3")
        item(screen, 1).requireView().findViewById<View>(R.id.tv_delete).performClick()
        settle()
        assertEquals(2, screen.FragmentList.size)
        click(screen, R.id.tv_submit)

        val items = lastOrder().getJSONArray("items")
        assertEquals(listOf(1, 3), items.map { (it as JSONObject)["ad_id"] })
        assertEquals(listOf("600", "60"), items.map { (it as JSONObject).getString("ad_width") })
        assertEquals(listOf(3, 4), items.map { (it as JSONObject)["materials_id"] })
        assertEquals("3", items.getJSONObject(1).getString("total"))
    }

    @Test
    fun addCustomAdPositionSendsCategoryAndMaterial() {
        val screen = orderInfo()
        val form = item(screen, 0).requireView()
        form.findViewById<View>(R.id.tv_ad_title).performClick()
        settle()
        // The last entry of the slot picker opens AddAdActivity rather than choosing a slot.
        pick(choices().size - 1)
        val add = next<AddAdActivity>(screen)
        // Category index 1 and material index 1 are stored as materials_category_id 2 and
        // materials_id 4 on the new slot of store 1.
        click(add, R.id.tv_materials)
        pick(1)
        click(add, R.id.tv_materials_all)
        pick(1)
        pickKeptPhoto(add, R.id.image)
        add.findViewById<EditText>(R.id.ed_ad_no).setText("XJK-09")
        add.findViewById<EditText>(R.id.ed_ad_title).setText("侧墙灯箱")
        add.findViewById<EditText>(R.id.ed_ad_width).setText("90")
        click(add, R.id.tv_submit)

        assertEquals("添加成功", toast())
        assertTrue(add.isFinishing)
        val slot = server.db.find("ad_store_ad", "ad_no", "XJK-09")
        assertEquals(listOf(1, 2, 4, 3), listOf(slot["store_id"], slot["materials_category_id"], slot["materials_id"], slot["user_id"]))
        assertTrue(slot.getString("thumb").endsWith(".png"))
        // Reopening the slot picker shows the new slot, so the list reflects the insert.
        form.findViewById<View>(R.id.tv_ad_title).performClick()
        settle()
        assertTrue(choices().contains("侧墙灯箱"))
    }

    @Test
    fun aPictureWithoutAPathIsPicked() {
        // Replacing the first picture's thumb with an empty object leaves it with no path; picking
        // it still returns a result, with an empty file_path.
        server.db.list("az_picture").getJSONObject(0)["thumb"] = JSONObject()
        val intent = Intent(RuntimeEnvironment.getApplication(), HuaMianActivity::class.java).putExtra("type", 1)
        val pictures = Robolectric.buildActivity(HuaMianActivity::class.java, intent).setup().get()
        settle()
        tapRow(pictures, R.id.rc_picture, 0)
        assertEquals("", shadowOf(pictures).resultIntent.getStringExtra("file_path"))
    }

    @Test
    fun aPickedFileThatIsNoPictureIsNotSent() {
        // Decoding fails on what is no picture, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        grant()
        login(CLERK)
        val add = open(AddAdActivity::class.java, "store_id" to "1")
        click(add, R.id.image)
        choose(add, galleryPhoto("scan.png").apply { writeText("not a picture") })
        // Once the bytes of the picked file fail to decode, image_id keeps its empty value.
        assertEquals("", add.image_id)
    }

    /** Pickers tapped while their lists could not be loaded (no network) open empty and change nothing. */
    @Test
    fun pickersWithoutTheirListsChangeNothing() {
        login(CLERK)
        // With the server stopped, every picker opens with no list, so pick(0) selects nothing and
        // each id stays at its screen's starting value: "" on the store picker, "-1" on
        // AddAdActivity, and "", "0", "" on the order screen.
        server.stop()
        val stores = open(SelectStoreActivity::class.java)
        click(stores, R.id.tv_area)
        pick(0)
        assertEquals("", stores.area_id)
        val add = open(AddAdActivity::class.java, "store_id" to "1")
        click(add, R.id.tv_materials)
        pick(0)
        assertEquals("-1", add.category_id)
        val screen = open(OrderInfoActivity::class.java, "store_id" to "1", "store_name" to "南京新街口店")
        for (id in listOf(R.id.ll_project, R.id.ll_materials, R.id.tv_sel_service)) {
            click(screen, id)
            pick(0)
        }
        assertEquals(listOf("", "0", ""), listOf(screen.project_id, screen.category_id, screen.adservice_id))
    }

    @Test
    fun theLastItemStaysAndAnotherStoreStartsAFreshOne() {
        val screen = orderInfo()
        // Deleting the only form twice still leaves one form.
        val remove = screen.findViewById<View>(R.id.ll_remove).findViewById<View>(R.id.tv_delete)
        remove.performClick()
        remove.performClick()
        settle()
        assertEquals(1, screen.FragmentList.size)

        click(screen, R.id.ll_sel_store)
        val started = shadowOf(screen).nextStartedActivity
        val stores = Robolectric.buildActivity(SelectStoreActivity::class.java, started).setup().get()
        settle()
        val name = text(rows(stores, R.id.rc_store)[1], R.id.tv_name)
        tapRow(stores, R.id.rc_store, 1, R.id.tv_name)
        returnResult(screen, started, stores)
        assertEquals(name, text(screen, R.id.tv_sel_store_name))
        // Choosing another store replaces store "1", and every form left on the screen carries the
        // new store_id.
        assertTrue(screen.store_id != "1")
        assertEquals(listOf(screen.store_id), screen.FragmentList.map { (it as FragmentAddOrder).store_id })
    }

    @Test
    fun theChosenServiceStaysWhenTheScreenComesBack() {
        val stores = selectStore()
        tapRow(stores, R.id.rc_store, 0, R.id.tv_name)
        val controller = Robolectric.buildActivity(OrderInfoActivity::class.java, shadowOf(stores).nextStartedActivity).setup()
        settle()
        // Service row 1 sets adservice_id "2"; pause and resume must keep that choice.
        tapRow(controller.get(), R.id.rc_service, 1, R.id.tv_store)
        assertEquals("2", controller.get().adservice_id)
        controller.pause().resume()
        settle()
        assertEquals("2", controller.get().adservice_id)
    }

    /** An item's pictures (its album, as choiceImage opens it) and file: what is deleted is not sent, and a picked photo stays as it was. */
    @Test
    fun deletedItemPicturesAndFileAreNotSent() {
        val screen = orderInfo()
        chooseProjectAndCategory(screen)
        fillItem(screen, 0, 0, 0, "1")
        val form = item(screen, 0)
        val picked = galleryPhoto()
        val bytes = picked.readBytes()
        // choiceImage() opens the album for this form; the picked file is read again to show that
        // its bytes are unchanged after being attached.
        form.choiceImage()
        choose(screen, picked)
        assertArrayEquals(bytes, picked.readBytes())
        form.choiceImage()
        choose(screen, galleryPhoto("side.png"))
        val view = form.requireView()
        // Of the two photos, the one attached second is removed and the attached file is deleted,
        // so the item goes out with one picture and no file.
        view.findViewById<View>(R.id.img_delet_file_path_success).performClick()
        view.findViewById<View>(R.id.img_file).performClick()
        choose(screen, photo("plan.pdf"))
        view.findViewById<View>(R.id.img_delet).performClick()
        click(screen, R.id.tv_submit)
        val line = lastOrder().getJSONArray("items").getJSONObject(0)
        assertEquals(listOf(1, 0), listOf(line.getJSONArray("ad_pics").size, line.getJSONArray("attach_files").size))
    }

    /** FragmentOrder, an order form no screen shows today, on the order screen: closed before its lists arrive, and a tapped position. */
    @Test
    fun orderFormClosedEarlyAndATappedPosition() {
        val screen = orderInfo()
        val fragments = screen.supportFragmentManager
        val early = FragmentOrder.getInstance("1")
        // Adding and removing a FragmentOrder with no settle() in between closes it before its
        // lists arrive; the test passes only if that leaves the screen usable.
        fragments.beginTransaction().add(R.id.framelayout, early).commitNow()
        fragments.beginTransaction().remove(early).commitNow()
        val form = FragmentOrder.getInstance("1")
        fragments.beginTransaction().add(R.id.framelayout, form).commitNow()
        settle()
        // Tapping row 2 of the position list sets ad_id "3" and fills in that slot's width "60".
        rows(form.requireView().findViewById<RecyclerView>(R.id.rc_ad))[2].findViewById<View>(R.id.tv_store).performClick()
        settle()
        assertEquals("3", form.ad_id)
        assertEquals("60", form.requireView().findViewById<EditText>(R.id.ed_ad_width).text.toString())
    }

    @Test
    fun orderDetailShowsCosts() {
        val home = adHome()
        // tv_ckxq on the ad home opens the detail of order 4, which is past submission, so
        // tv_submit is hidden.
        val screen = tapTo<OrderInfoDetailActivity>(home, R.id.tv_ckxq)
        assertEquals("订单编号：AD202505060004", text(screen, R.id.tv_store_no))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_submit).visibility)
        assertEquals(1, rows(screen, R.id.rc_item).size)
        click(screen, R.id.tv_info)
        val dialog = ShadowDialog.getLatestDialog()
        // The cost dialog prints order 4's stored prices prefixed with "¥".
        assertEquals("¥" + order(4).getString("total_price"), dialog.findViewById<TextView>(R.id.tv_total_price).text.toString())
        assertEquals("¥" + order(4).getString("materials_cost"), dialog.findViewById<TextView>(R.id.tv_materials_cost).text.toString())
        click(screen, R.id.rightView)
        assertEquals("4", assertStarted(screen, ExamineListActivity::class.java).getStringExtra("order_id"))
    }

    @Test
    fun submitAnOrderThatNeedsNoApprovalGoesToPay() {
        val id = draft(2)
        val screen = detail(id, "1")
        click(screen, R.id.tv_submit)
        // tv_buy on the confirm dialog submits the order; store 2's draft needs no approval, so it
        // goes straight to status 1 and to PayTypeActivity with its total.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_buy).performClick()
        settle()
        assertEquals(1, order(id.toInt()).getIntValue("status"))
        val pay = assertStarted(screen, PayTypeActivity::class.java)
        assertEquals(order(id.toInt()).getString("total_price"), pay.getStringExtra("total_price"))
    }

    @Test
    fun submitAnOrderThatNeedsApprovalWaitsForTheApprover() {
        val id = draft(3)
        val screen = detail(id, "1")
        click(screen, R.id.tv_submit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_buy).performClick()
        settle()
        // Store 3's draft needs approval instead, so it waits at status 0 with one log row for
        // user 2, and RecordActivity is opened.
        assertEquals(0, order(id.toInt()).getIntValue("status"))
        assertEquals(listOf(2), server.db.filter("ad_order_log", "order_id", id).map { it["user_id"] })
        assertStarted(screen, RecordActivity::class.java)
    }

    /** C10 as RecordActivity's pay button opens it: the order and its total. */
    private fun pay(): PayTypeActivity {
        login(CLERK)
        return open(PayTypeActivity::class.java, "order_id" to "4", "total_price" to order(4).getString("total_price"))
    }

    @Test
    fun payOfflineWithVoucher() {
        val screen = pay()
        assertEquals(order(4).getString("total_price"), text(screen, R.id.tv_total_price))
        click(screen, R.id.ll_sel)
        // Option 1 is offline payment: with a voucher photo attached, order 4 moves to status 2,
        // stores the voucher path and returns pay_type "2".
        pick(1)
        click(screen, R.id.img)
        choose(screen, photo("voucher.png"))
        click(screen, R.id.tv_submit)
        assertEquals(2, order(4).getIntValue("status"))
        assertTrue(order(4).getString("pay_voucher").endsWith(".png"))
        assertEquals("2", shadowOf(screen).resultIntent.getStringExtra("pay_type"))
    }

    @Test
    fun payOnlineLeavesTheOrderUnpaid() {
        val screen = pay()
        click(screen, R.id.ll_sel)
        pick(0)
        click(screen, R.id.tv_submit)
        // Option 0 is online payment; it returns pay_type "1" and leaves order 4 at status 1.
        assertEquals(1, order(4).getIntValue("status"))
        assertEquals("1", shadowOf(screen).resultIntent.getStringExtra("pay_type"))
    }
}
