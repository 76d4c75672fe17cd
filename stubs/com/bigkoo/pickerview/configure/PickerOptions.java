// Stand-in for Android-PickerView 4.x PickerOptions: the settings the builders collect for the views.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Holds far fewer settings than the library's PickerOptions, which also keeps items such as
 * divider colour and visible item count.
 */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentTitle = "";
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public int textColorTitle = Color.BLACK;
    public int textColorConfirm = 0xff057dff;
    public int textColorCancel = 0xff057dff;
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public int textColorCenter = 0xff2a2a2a;
    public int bgColorWheel = Color.WHITE;
    public int bgColorTitle = 0xfff5f5f5;
    public boolean cancelable = true;
    public boolean cyclic;

    /** Wheels shown by the time picker: year, month, day, hour, minute, second. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};

    public PickerOptions(Context context) {
        this.context = context;
    }
}
