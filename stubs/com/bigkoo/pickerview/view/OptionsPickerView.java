// Stand-in for Android-PickerView's options picker (com.bigkoo.pickerview.view.OptionsPickerView):
// up to three independent wheels; submit reports the selected indices.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView[] wheelViews = new WheelView[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 3; i++) {
            wheelViews[i] = addWheel();
            wheelViews[i].setOnItemSelectedListener(index -> {
                if (options.optionsSelectChangeListener != null) {
                    options.optionsSelectChangeListener.onOptionsSelectChanged(
                            wheelViews[0].getCurrentItem(), wheelViews[1].getCurrentItem(), wheelViews[2].getCurrentItem());
                }
            });
        }
    }

    /** A null list hides its column. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        List<?>[] lists = {options1Items, options2Items, options3Items};
        for (int i = 0; i < 3; i++) {
            wheelViews[i].setVisibility(lists[i] == null ? View.GONE : View.VISIBLE);
            if (lists[i] != null) {
                wheelViews[i].setAdapter(new ArrayWheelAdapter<>(lists[i]));
            }
        }
    }

    public void setSelectOptions(int option1, int option2) {
        wheelViews[0].setCurrentItem(option1);
        wheelViews[1].setCurrentItem(option2);
    }

    @Override
    protected void onSubmit(View submit) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(
                    wheelViews[0].getCurrentItem(), wheelViews[1].getCurrentItem(), wheelViews[2].getCurrentItem(), submit);
        }
    }
}
