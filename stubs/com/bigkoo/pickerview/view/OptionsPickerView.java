// Stand-in for Android-PickerView 4.x OptionsPickerView: only the members this app calls.
// Up to three linked wheels: the second shows options2Items.get(first), the third
// options3Items.get(first).get(second). A missing level hides its wheel and reports index 0.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<? extends T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    /** True while fill sets a wheel, so its change report is ignored. */
    private boolean filling;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (filling) return;
                // Turning the first wheel always puts the second and third back on their first
                // entry, as the library does only after isRestoreItem(true); by default it keeps
                // their positions, cut to the new list's size.
                fillSecond(0);
                fillThird(0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (filling) return;
                fillThird(0);
            }
        });
    }

    /** The lists are taken with wildcards so Kotlin callers may pass a MutableList of any subtype of T. */
    public void setPicker(List<? extends T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(wheel1, options1Items, 0);
        fillSecond(0);
        fillThird(0);
    }

    @Override
    protected void returnData(View v) {
        int option1 = index(wheel1, options1Items);
        int option2 = index(wheel2, second());
        int option3 = index(wheel3, third());
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(option1, option2, option3, v);
        }
    }

    private NumberPicker addWheel() {
        NumberPicker wheel = newWheel();
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheel.setVisibility(View.GONE);
        return wheel;
    }

    private List<? extends T> second() {
        if (options2Items == null || options1Items == null) return null;
        int i1 = index(wheel1, options1Items);
        return i1 < options2Items.size() ? options2Items.get(i1) : null;
    }

    private List<? extends T> third() {
        if (options3Items == null || options1Items == null) return null;
        int i1 = index(wheel1, options1Items);
        if (i1 >= options3Items.size() || options3Items.get(i1) == null) return null;
        List<? extends List<? extends T>> level = options3Items.get(i1);
        int i2 = index(wheel2, second());
        return i2 < level.size() ? level.get(i2) : null;
    }

    private void fillSecond(int selected) {
        fill(wheel2, second(), selected);
    }

    private void fillThird(int selected) {
        fill(wheel3, third(), selected);
    }

    /** The wheel's position, kept inside the list (0 for an empty or missing list). */
    private static int index(NumberPicker wheel, List<?> items) {
        if (items == null || items.isEmpty()) return 0;
        return Math.max(0, Math.min(wheel.getValue(), items.size() - 1));
    }

    private void fill(NumberPicker wheel, List<?> items, int selected) {
        if (items == null) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            String text = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            texts[i] = text == null ? "" : text;
        }
        filling = true;
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(selected, texts.length - 1));
        wheel.setWrapSelectorWheel(mPickerOptions.cyclic);
        wheel.setVisibility(View.VISIBLE);
        filling = false;
    }
}
