// Stand-in for Android-PickerView's date picker (com.bigkoo.pickerview.view.TimePickerView):
// year / month / day / hour / minute / second wheels as the type asks, within the range; submit
// reports the chosen date.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private final WheelView[] wheelViews = new WheelView[6];
    /** Value of row 0 of each wheel: first year of the range, month 1, day 1, 0 h, 0 min, 0 s. */
    private final int[] firsts = new int[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : yearStart(1900);
        end = options.endDate != null ? options.endDate : yearStart(2100);
        // Only the year wheel follows the range here. The month, day, hour, minute and second
        // wheels always list their full spans, while Android-PickerView narrows the month and day
        // wheels in the range's first and last year. So a choice outside the range can be made and
        // is corrected only in onSubmit.
        int[] lasts = {end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        firsts[0] = start.get(Calendar.YEAR);
        firsts[1] = 1;
        firsts[2] = 1;
        for (int i = 0; i < 6; i++) {
            wheelViews[i] = addWheel();
            wheelViews[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheelViews[i].setAdapter(new ArrayWheelAdapter<>(texts(i, lasts[i])));
        }
        // The day column follows the month's length.
        wheelViews[0].setOnItemSelectedListener(index -> updateDays());
        wheelViews[1].setOnItemSelectedListener(index -> updateDays());
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < 6; i++) {
            int value = date.get(fields[i]) + (i == 1 ? 1 : 0);
            wheelViews[i].setCurrentItem(Math.max(0, value - firsts[i]));
            if (i == 1) {
                updateDays();
            }
        }
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar;
    }

    private List<String> texts(int column, int last) {
        List<String> texts = new ArrayList<>();
        for (int value = firsts[column]; value <= last; value++) {
            texts.add(value + options.labels[column]);
        }
        return texts;
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(firsts[0] + wheelViews[0].getCurrentItem(), wheelViews[1].getCurrentItem(), 1);
        wheelViews[2].setAdapter(new ArrayWheelAdapter<>(texts(2, month.getActualMaximum(Calendar.DAY_OF_MONTH))));
    }

    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(firsts[0] + wheelViews[0].getCurrentItem(), wheelViews[1].getCurrentItem(),
                1 + wheelViews[2].getCurrentItem(), wheelViews[3].getCurrentItem(),
                wheelViews[4].getCurrentItem(), wheelViews[5].getCurrentItem());
        return calendar;
    }

    /** A date outside the range is reported as the nearest end of it. */
    @Override
    protected void onSubmit(View submit) {
        Calendar date = selected();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(date.getTime(), submit);
        }
    }
}
