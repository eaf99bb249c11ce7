/*
 * Opens a title-less, full-width dialog at the bottom with three WheelViews, each backed by a
 * NumberAdapter that lists 1..count followed by a unit. The year and month wheels share a listener
 * that recomputes the day count with GregorianCalendar. When the count shrinks, the adapter
 * notifies the day wheel, whose observer clamps the chosen day. setDate turns 1-based values into
 * wheel indices, and confirming reports them back as 1-based strings.
 */
package com.dalvalio.golfcaddy.view;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalvalio.golfcaddy.R;
import com.dalvalio.golfcaddy.WheelAdapter.WheelViewAdapter;
import com.dalvalio.golfcaddy.WheelViews.OnWheelChangedListener;
import com.dalvalio.golfcaddy.WheelViews.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Picks a year, month and day on three wheels. The years count from 1 (it is used for years of
 * play); the day wheel follows the chosen month.
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {
    /**
     * The year wheel lists years 1 to 50.
     */
    private static final int MAX_YEAR = 50;

    private WheelView yearWv;
    private WheelView monthWv;
    private WheelView dayWv;
    private NumberAdapter dayAdapter;
    private OnBirthListener onBirthListener;

    public ChangeBirthDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_changebirth);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        yearWv = (WheelView) findViewById(R.id.dialog_changebirth_year_wv);
        monthWv = (WheelView) findViewById(R.id.dialog_changebirth_month_wv);
        dayWv = (WheelView) findViewById(R.id.dialog_changebirth_day_wv);
        yearWv.setViewAdapter(new NumberAdapter(context, MAX_YEAR, "年"));
        monthWv.setViewAdapter(new NumberAdapter(context, 12, "月"));
        // Kept in a field because updateDays changes its count.
        dayAdapter = new NumberAdapter(context, 31, "日");
        dayWv.setViewAdapter(dayAdapter);
        // Changes on the day wheel are not listened to, since they never affect the day count.
        OnWheelChangedListener dateChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWv.addChangingListener(dateChanged);
        monthWv.addChangingListener(dateChanged);
        findViewById(R.id.dialog_changebirth_sure_btn).setOnClickListener(this);
        findViewById(R.id.dialog_changebirth_cancel_btn).setOnClickListener(this);
    }

    public void setDate(int year, int month, int day) {
        // setCurrentItem clamps, so a year of 60 lands on item 49 (year 50), and 0 lands on year
        // 1.
        yearWv.setCurrentItem(year - 1);
        monthWv.setCurrentItem(month - 1);
        // Counting days before setting the day makes the day fit the month: setDate(3, 2, 30)
        // gives February of year 3, so 28 days, and item 29 is clamped to 27, which shows day 28.
        updateDays();
        dayWv.setCurrentItem(day - 1);
    }

    /**
     * 1 shows the year wheel only, 2 the year and month, 3 all three.
     */
    public void showYearOrMonthOrDay(int type) {
        // Type 1 hides both wheels, and anything above 3 shows all of them; GONE also removes the
        // space they take up.
        monthWv.setVisibility(type >= 2 ? View.VISIBLE : View.GONE);
        dayWv.setVisibility(type >= 3 ? View.VISIBLE : View.GONE);
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    private void updateDays() {
        // GregorianCalendar months start at 0, so the month wheel's index is used as it is, while
        // the year needs +1. Using day 1 keeps the date from rolling into the next month.
        Calendar calendar = new GregorianCalendar(yearWv.getCurrentItem() + 1, monthWv.getCurrentItem(), 1);
        // setCount notifies only on a real change, and the day wheel's observer then clamps the
        // chosen day to the new length.
        dayAdapter.setCount(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // Without a listener, and for the cancel button, a click only dismisses.
        if (v.getId() == R.id.dialog_changebirth_sure_btn && onBirthListener != null) {
            onBirthListener.onClick(String.valueOf(yearWv.getCurrentItem() + 1),
                    String.valueOf(monthWv.getCurrentItem() + 1), String.valueOf(dayWv.getCurrentItem() + 1));
        }
        dismiss();
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    /**
     * Items 1..count, shown with a unit after the number.
     */
    private static class NumberAdapter implements WheelViewAdapter {
        private final Context context;
        private final String unit;
        private int count;
        /**
         * The WheelView registers its observer here through setViewAdapter.
         */
        private final DataSetObservable observable = new DataSetObservable();

        NumberAdapter(Context context, int count, String unit) {
            this.context = context;
            this.count = count;
            this.unit = unit;
        }

        void setCount(int count) {
            if (this.count != count) {
                this.count = count;
                observable.notifyChanged();
            }
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            TextView textView = textView(cachedView);
            // Item index 0 is shown as 1 followed by the unit.
            textView.setText((index + 1) + unit);
            return textView;
        }

        @Override
        public View getEmptyItem(View cachedView, ViewGroup parent) {
            TextView textView = textView(cachedView);
            // The wheel measures this item to size every row, so it uses the same text view
            // styling as the real items.
            textView.setText("");
            return textView;
        }

        private TextView textView(View cachedView) {
            // Any TextView handed back is reused; anything else gets a fresh, styled one.
            if (cachedView instanceof TextView) {
                return (TextView) cachedView;
            }
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#333333"));
            // 8 dp of vertical padding, converted to pixels, gives each row its height around the
            // 18 sp text.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
