// Stand-in for Android-PickerView 4.x IPickerViewData: the text a picker row shows for an item.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
