/*
 * Drives the install-crew screens under Robolectric against the test server: each test signs in by
 * role, opens a screen by its home-menu label, works its fields and pickers, then checks the views
 * or the rows stored in server.db. The shared helpers run in a set order. fromMenu or next builds
 * a screen. click, pick and confirm act on the latest dialog. receiveResult or pickPhoto answers
 * what the screen started, and settle lets queued requests finish. Some tests change server.db or
 * server.host2 before signing in, so that the screens load from the altered data.
 */
package com.ct.HaoHuang.install

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import apiserver.ApiServer
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ct.HaoHuang.R
import com.ct.HaoHuang.activity.install.InstallOrderActivity
import com.ct.HaoHuang.activity.install.MessageActivity
import com.ct.HaoHuang.activity.install.ZXListInfoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** Patrol tasks (D18-D20), the hand-made order (D21, D22) and consultations (D25, D26). */
class PatrolAndFormTest : InstallTest() {

    @Test
    fun staffSeesPatrolTasksByTabAndOpensTheOrder() { // D18
        // signIn appends ut + 4 to the phone prefix, so role 0 logs in as 13800000004.
        signIn(0)
        val tasks = fromMenu("巡场任务")
        assertEquals("江宁店海报换季巡查", rows(tasks, R.id.rc_order)[0].findViewById<TextView>(R.id.tv_task_name).text.toString())
        // The ll_state_1 tab filters the task list, which must then hold exactly one row.
        click(tasks, R.id.ll_state_1)
        assertEquals(1, rows(tasks, R.id.rc_order).size)
        tapRow(tasks, R.id.rc_order, 0, R.id.ll_item)
        // next builds the order screen from the intent that the row tap started, so the tap must
        // come first.
        val order = next(tasks)
        assertTrue(order is InstallOrderActivity)
        assertEquals("收银台背景墙海报", text(order, R.id.tv_description))
    }

    @Test
    fun supervisorAssignsAPatrolTaskWithAPhoto() { // D19
        // Granting the permissions up front lets the image tap start the album request that
        // pickPhoto answers, rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Role 2 is the user 13800000006.
        signIn(2)
        val form = fromMenu("派巡场任务")
        click(form, R.id.tv_brand_id)
        pick(0)
        click(form, R.id.tv_director_id)
        // Entry 1 of the director picker is expected to be stored as director_id 21.
        pick(1)
        click(form, R.id.tv_store_id)
        pick(0)
        click(form, R.id.tv_end_time)
        // The end-time picker is confirmed with the value it opens on.
        confirm()
        type(form, R.id.ed_content, "检查门头灯箱")
        click(form, R.id.img)
        pickPhoto(form)
        click(form, R.id.tv_submit)
        assertEquals("任务已派发", toast())
        // The task just sent is the last entry of az_task.
        val task = server.db.list("az_task").last() as JSONObject
        assertEquals(21, task.getIntValue("director_id"))
        assertEquals("检查门头灯箱", task.getString("content"))
        // The file field must be one uploaded id followed by a single comma, such as "7,", with
        // nothing else.
        assertTrue(task.getString("file").matches(Regex("\\d+,")))
    }

    @Test
    fun patrolPhotoIsUploadedAndThePickedFileKept() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        signIn(2)
        val form = fromMenu("派巡场任务")
        val dir = RuntimeEnvironment.getApplication().filesDir
        val photo = File(dir, "shop.png")
        // The picture goes in filesDir and its bytes are kept, so the test can check that
        // uploading leaves the picked file untouched.
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val bytes = photo.readBytes()
        click(form, R.id.img)
        // Answers the album request by hand with this file, in the same way that pickPhoto does
        // with a cache file.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        settle()
        assertEquals("上传成功", toast())
        // The file must still match its original bytes exactly after the upload.
        assertArrayEquals(bytes, photo.readBytes())
    }

    @Test
    fun photoPickerOpensWhenThePermissionsAreGranted() {
        signIn(2)
        val form = fromMenu("派巡场任务")
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        click(form, R.id.img)
        // Calls the callback directly with request code 220 and every permission denied, without
        // touching the shadow's grants.
        form.onRequestPermissionsResult(220, perms, IntArray(3) { PackageManager.PERMISSION_DENIED })
        assertEquals(220, shadowOf(form).nextStartedActivityForResult.requestCode) // still the permission request
        // Before the second callback, the permissions are granted both in the shadow and in the
        // results array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        form.onRequestPermissionsResult(220, perms, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        // The earlier read took the 220 request off the queue, so this read sees the next request,
        // which must be the content chooser.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(form).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun patrolSelectorsWithEmptyListsChooseNothing() {
        // Empties the brands, the stores and the users of type 11, so each selector has nothing to
        // offer.
        server.db.list("az_brand").clear()
        server.db.list("az_store").clear()
        server.db.list("user").removeIf { (it as JSONObject).getIntValue("type") == 11 }
        signIn(2)
        val form = fromMenu("派巡场任务")
        for (id in listOf(R.id.tv_brand_id, R.id.tv_director_id, R.id.tv_store_id)) {
            click(form, id)
            // Confirming a selector with an empty list must leave its field text empty.
            confirm()
            assertEquals("", text(form, id))
        }
    }

    @Test
    fun supervisorSeesThePatrolTasksSent() { // D20
        signIn(2)
        val form = fromMenu("派巡场任务")
        // The ll_state_2 tab switches to the rc_distribute list of tasks that were sent.
        click(form, R.id.ll_state_2)
        val rows = rows(form, R.id.rc_distribute)
        assertEquals(2, rows.size)
        // Row texts carry their label prefixes along with the stored values.
        assertEquals("任务内容：江宁店海报换季巡查", rows[0].findViewById<TextView>(R.id.tv_task_content).text.toString())
        assertEquals("完成任务截止时间：2024-05-06", rows[0].findViewById<TextView>(R.id.tv_daka_location).text.toString())
    }

    /** Customer service fills the order form down to the store, project, material category and service. */
    private fun orderForm(): Activity {
        // Role 4 logs in as 13800000008, and every order test starts from this filled form.
        signIn(4)
        val form = fromMenu("手动派单")
        click(form, R.id.tv_customer_name)
        pick(0)
        click(form, R.id.tv_brand_name)
        pick(0)
        click(form, R.id.tv_store_name)
        pick(0)
        // Choosing the store fills in the contact person from the store's data.
        assertEquals("陈店长", text(form, R.id.tv_linkman))
        click(form, R.id.tv_project)
        // Entry 1 of the project picker is expected to be sent as project_id 2.
        pick(1)
        click(form, R.id.tv_materials)
        pick(0)
        click(form, R.id.tv_service)
        pick(0)
        click(form, R.id.tv_complete_date)
        // The completion date is confirmed with the value it opens on.
        confirm()
        return form
    }

    @Test
    fun handMadeOrderWaitsForDispatch() { // D21
        val form = orderForm()
        type(form, R.id.ed_description, "补装海报")
        click(form, R.id.tv_ad_title)
        pick(0)
        click(form, R.id.img_file)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "plan.pdf")
        // Only the .pdf name and a PDF header matter here, because the stored attachment is
        // checked by its extension.
        file.writeText("%PDF-1.4")
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)))
        settle()
        click(form, R.id.tv_submit)
        assertEquals("下单成功", toast())
        // A successful submit closes the form.
        assertTrue(form.isFinishing)
        val order = server.db.list("az_order").last() as JSONObject
        assertEquals("补装海报", order.getString("description"))
        assertEquals(2, order.getIntValue("project_id"))
        assertEquals("pdf", order.getJSONArray("attach_files").getJSONObject(0).getString("extension"))
        // The 待分配 list is expected to show three orders once the new one is added.
        assertEquals(3, rows(fromMenu("待分配"), R.id.rc_order).size)
    }

    @Test
    fun orderItemTakesSlotPictureMaterialAndQuantity() { // D22
        val form = orderForm()
        click(form, R.id.tv_ad_title)
        // Slot entry 1 is expected to give ad_id "2", ad_width "200" and, in the next test, price
        // "380.00".
        pick(1)
        click(form, R.id.tv_huamian)
        // Tapping the picture field starts the picture list, and next builds it so that a row can
        // be chosen.
        val pictures = next(form)
        rows(pictures, R.id.rc_picture)[1].performClick()
        // The picture list's result intent is passed back to the form with result code 200, and
        // the form must then show HM-002.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, 200, shadowOf(pictures).resultIntent)
        assertEquals("HM-002", text(form, R.id.tv_huamian))
        (form as FragmentActivity).supportFragmentManager.fragments[0].requireView().findViewById<TextView>(R.id.tv_materials).performClick()
        settle()
        // Entry 1 of the material picker, opened from the first fragment's view, is expected to be
        // 灯箱喷绘布.
        pick(1)
        type(form, R.id.ed_num, "2")
        click(form, R.id.tv_submit)
        val item = ((server.db.list("az_order").last() as JSONObject).get("items") as JSONArray).getJSONObject(0)
        assertEquals("2", item.getString("ad_id"))
        assertEquals("200", item.getString("ad_width"))
        assertEquals("HM-002", item.getString("picture_no"))
        assertEquals("灯箱喷绘布", item.getString("materials_name"))
        assertEquals("2", item.getString("total"))
    }

    @Test
    fun orderItemTakesTheChosenSlotsPriceAndDropsADeletedDocument() { // D22
        val form = orderForm()
        click(form, R.id.tv_ad_title)
        pick(1)
        // The first fragment's view holds the item's own controls, which the form itself does not
        // have.
        val item = (form as FragmentActivity).supportFragmentManager.fragments[0].requireView()
        item.findViewById<View>(R.id.img_file).performClick()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "size.pdf")
        file.writeText("%PDF-1.4")
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)))
        settle()
        // Deleting the attached document before submitting must leave the item's attach_files
        // empty.
        item.findViewById<View>(R.id.img_delet).performClick()
        click(form, R.id.tv_submit)
        val sent = ((server.db.list("az_order").last() as JSONObject).get("items") as JSONArray).getJSONObject(0)
        assertEquals("380.00", sent.getString("price"))
        assertEquals(0, sent.getJSONArray("attach_files").size)
    }

    @Test
    fun serviceSeesConsultationsByTab() { // D25
        signIn(4)
        val list = fromMenu("咨询记录")
        // The first tab lists two consultations, and the ll_state_2 tab lists one.
        assertEquals(2, rows(list, R.id.rc_message).size)
        click(list, R.id.ll_state_2)
        assertEquals(1, rows(list, R.id.rc_message).size)
    }

    @Test
    fun consultationRowOpensItsDetailAndContact() { // D26
        val path = "/index.php/erect/service/message_info"
        // Keeps the original handler, so the wrapper can record each message_id and still send the
        // usual reply.
        val served = server.host2[path]!!
        val sent = mutableListOf<String>()
        server.host2[path] = ApiServer.Handler { sent.add(it.str("message_id")); served.handle(it) }
        signIn(4)
        val list = fromMenu("咨询记录")
        tapRow(list, R.id.rc_message, 0, R.id.ck_find)
        val detail = next(list)
        assertTrue(detail is ZXListInfoActivity)
        // Opening the detail must request message_id "2" exactly once.
        assertEquals(listOf("2"), sent)
        assertEquals("咨询记录", text(detail, R.id.titleView))
        // The ll_call control of the same row starts the message screen.
        tapRow(list, R.id.rc_message, 0, R.id.ll_call)
        assertTrue(next(list) is MessageActivity)
    }
}
