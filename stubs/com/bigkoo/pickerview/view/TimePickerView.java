// Stand-in for Android-PickerView 4.x TimePickerView: only the members this app calls.
// Wheels for year, month, day, hour, minute and second, each shown when its setType flag is
// true (default: year, month, day) and followed by its label. The shown date always stays
// inside setRangDate (default 1900-01-01 to 2100-12-31); hidden wheels keep the values of the
// date given to setDate (default: now).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar startDate;
    private final Calendar endDate;
    /** True while showDate sets the wheels, so their change reports are ignored. */
    private boolean updating;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        if (pickerOptions.startDate != null) {
            startDate = (Calendar) pickerOptions.startDate.clone();
        } else {
            startDate = Calendar.getInstance();
            startDate.clear();
            startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (pickerOptions.endDate != null) {
            endDate = (Calendar) pickerOptions.endDate.clone();
        } else {
            endDate = Calendar.getInstance();
            endDate.clear();
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!updating) showDate(readDate());
            }
        };
        // The month, day, hour, minute and second wheels always span their full range here, so at
        // the edges of setRangDate a value outside the range can be scrolled to and then snaps
        // back to the nearest bound. The library instead narrows those wheels in the start and end
        // year to the months and days that fall inside the range.
        int[] max = {endDate.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        int[] min = {startDate.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = newWheel();
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(Math.max(min[i], max[i]));
            wheel.setWrapSelectorWheel(pickerOptions.cyclic);
            wheel.setOnValueChangedListener(onChange);
            TextView label = new TextView(context);
            label.setText(pickerOptions.labels[i]);
            label.setTextColor(pickerOptions.textColorCenter);
            if (!pickerOptions.type[i]) {
                wheel.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            }
            wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            wheelsLayout.addView(label, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            wheels[i] = wheel;
        }
        showDate(pickerOptions.date != null ? (Calendar) pickerOptions.date.clone() : Calendar.getInstance());
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(inRange(readDate()).getTime(), v);
        }
    }

    /** The date on the wheels, the day cut to the month's length. */
    private Calendar readDate() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1,
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        date.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return date;
    }

    private Calendar inRange(Calendar date) {
        if (date.before(startDate)) return (Calendar) startDate.clone();
        if (date.after(endDate)) return (Calendar) endDate.clone();
        return date;
    }

    private void showDate(Calendar date) {
        date = inRange(date);
        updating = true;
        wheels[0].setValue(date.get(Calendar.YEAR));
        wheels[1].setValue(date.get(Calendar.MONTH) + 1);
        wheels[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[2].setWrapSelectorWheel(mPickerOptions.cyclic);
        wheels[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        wheels[3].setValue(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setValue(date.get(Calendar.MINUTE));
        wheels[5].setValue(date.get(Calendar.SECOND));
        updating = false;
    }
}
