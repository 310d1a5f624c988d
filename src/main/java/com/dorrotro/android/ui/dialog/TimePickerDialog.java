/*
 * A dialog that lets the user pick either a month or a start and end date from a DatePicker
 * limited to 2017-01-01 through the current time, and reports the result to a registered
 * OnClickListener. Each picker change goes to onDateChanged, which writes the date into the month
 * text in month mode, or otherwise into whichever of the start or end fields is selected. Tapping
 * choose_date flips isByMonth, swaps the visible layouts and hides or shows the picker's third
 * column by walking its internal child views. Confirming reads those texts, strips the dashes,
 * rejects a start after the end, calls sure and dismisses.
 */
package com.dorrotro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener and date-change listener, so every button and picker event
 * lands in onClick or onDateChanged.
 */
public class TimePickerDialog extends Dialog implements View.OnClickListener, DatePicker.OnDateChangedListener {

    private static final String TAG = "TimePickerDialog";

    private Context context;

    private DatePicker datePicker;
    private TextView tex_month;
    private LinearLayout layout_month;
    private RelativeLayout layout_date;
    private TextView choose_date;
    private LinearLayout layout_date_l;
    private LinearLayout layout_date_ll;
    /**
     * Starts true, so the dialog opens in month mode; onDateChanged and the sure button both
     * branch on it.
     */
    private boolean isByMonth = true;
    /**
     * Start and end dates in yyyy-MM-dd form; the sure button relies on that padded form to
     * compare them as numbers.
     */
    private TextView tex_date_l;
    private TextView tex_date_ll;

    public TimePickerDialog(@NonNull Context context) {
        super(context);
        this.setContentView(R.layout.dialog_time_picker);
        this.context = context;
        setCancelable(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        datePicker = findViewById(R.id.date_picker);
        tex_month = findViewById(R.id.tex_month);
        tex_date_l = findViewById(R.id.tex_date_l);
        tex_date_ll = findViewById(R.id.tex_date_ll);
        layout_month = findViewById(R.id.layout_month);
        layout_month.setOnClickListener(this);
        layout_date = findViewById(R.id.layout_date);
        choose_date = findViewById(R.id.choose_date);
        choose_date.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        layout_date_l = findViewById(R.id.layout_date_l);
        layout_date_l.setOnClickListener(this);
        layout_date_ll = findViewById(R.id.layout_date_ll);
        layout_date_ll.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        // The dialog opens in month mode, so the third picker column is hidden at once.
        chooseDateOrMonth(View.GONE);
        layout_month.setSelected(true);
        layout_date_l.setSelected(false);
        layout_date_ll.setSelected(false);

        initDatePicker(context);
    }

    /**
     * 用作年度和选择日期的切换设置
     */
    private void chooseDateOrMonth(int displayMode) {
        // Goes two levels into the DatePicker's own view tree and changes the third child. If the
        // tree is shaped differently, the bad cast or a null child throws, and the exception is
        // only logged, so the column stays as it was.
        try {
            //年，月，日的位置和显示
            ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
            ViewGroup childView = (ViewGroup) rootView.getChildAt(0);
            View childAt = childView.getChildAt(2);
            //例如：设置日期显示
            childAt.setVisibility(displayMode);
        } catch (Exception e) {
            Log.e(TAG, "chooseDateOrMonth e", e);
        }
    }

    /**
     * 找到DatePicker中的NumberPicker
     */
    private List<NumberPicker> findNumberPicker(DatePicker datePicker) {
        // On a cast failure the loop stops, but any pickers already added stay in the list. If the
        // failure comes before the loop, the list is empty and the divider color is applied to
        // nothing.
        List<NumberPicker> npList = new ArrayList<>();
        try {
            LinearLayout rootView = (LinearLayout) datePicker.getChildAt(0);
            LinearLayout childAt = (LinearLayout) rootView.getChildAt(0);
            for (int i = 0; i < childAt.getChildCount(); i++) {
                npList.add(i, (NumberPicker) childAt.getChildAt(i));
            }
        } catch (Exception e) {
            Log.e(TAG, "findNumberPicker e", e);
        }
        return npList;
    }

    private void initDatePicker(@NonNull Context context) {
        //1、默认时间为今天
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //2、设置最小可以选择的时间
        //2017-01-01
        long minDate = timeStrToSecond("2017-01-01 00:00:00");
        //3、获取当前系统时间为最大可选时间
        long currentTimeMillis = System.currentTimeMillis();//即为今天
        // If parsing fails, timeStrToSecond returns 0, so the lower bound becomes the epoch
        // instead of 2017.
        LogManager.d(TAG, "initDatePicker minDate " + minDate + ",currentDate " + currentTimeMillis);
        //4、初始化并设置改变监听器
        datePicker.init(year, month, day, this);
        onDateChanged(datePicker, year, month, day);// the date shown is the one chosen until the picker moves
        // The initial date is today, which lies between the two bounds set here.
        datePicker.setMaxDate(currentTimeMillis);
        datePicker.setMinDate(minDate);

        // 分割线颜色
        setDatePickerDividerColor(context.getResources().getColor(R.color.color_989898) , datePicker);
    }

    /**
     * Formats the current moment with the given pattern, using the device's default locale and
     * time zone.
     */
    private String stringDate(String s) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(s);
        return formatter.format(currentTime);
    }

    /**
     * 将时间转换为毫秒
     */
    public static Long timeStrToSecond(String timeStr) {
        // Returns milliseconds since the epoch, not seconds. The string is read in the default
        // time zone, so 2017-01-01 00:00:00 means local midnight. On a parse failure, 0 is
        // returned.
        Long second = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            second = sdf.parse(timeStr).getTime();
        } catch (Exception e) {
            LogManager.d(TAG, "timeStrToSecond e " + e);
            e.printStackTrace();
        }
        return second;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_month:
                layout_month.setSelected(true);
                layout_date_l.setSelected(false);
                layout_date_ll.setSelected(false);
                break;
            case R.id.choose_date:
                if (datePicker == null) return;
                // Each tap flips the mode. The text fields keep their values across switches.
                isByMonth = !isByMonth;
                if (isByMonth) {
                    choose_date.setText(R.string.by_month);
                    layout_month.setVisibility(View.VISIBLE);
                    layout_date.setVisibility(View.GONE);
                    chooseDateOrMonth(View.GONE);
                    layout_month.setSelected(true);
                    layout_date_l.setSelected(false);
                    layout_date_ll.setSelected(false);
                } else {
                    choose_date.setText(R.string.by_date);
                    layout_month.setVisibility(View.GONE);
                    layout_date.setVisibility(View.VISIBLE);
                    chooseDateOrMonth(View.VISIBLE);
                    layout_month.setSelected(false);
                    layout_date_l.setSelected(true);
                    layout_date_ll.setSelected(false);
                    // onDateChanged runs during init while in month mode, so the start field is
                    // still empty the first time. Filling it with today lets confirm work even if
                    // the picker never moves.
                    if (tex_date_l != null && tex_date_l.getText().toString().isEmpty()) {
                        String s = stringDate("yyyy-MM-dd");
                        tex_date_l.setText(s);
                    }
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.delete:
                // Reports that no value was chosen, keeping the current mode flag, and then closes
                // the dialog.
                onClickListener.sure(isByMonth , null , null , null);
                dismiss();
                break;
            case R.id.sure:
                if (onClickListener != null) {
                    if (isByMonth) {
                        // An empty month text returns without calling the listener or dismissing,
                        // so the dialog stays open.
                        if (tex_month.getText().toString() != null
                                && !tex_month.getText().toString().isEmpty()) {
                            // Month text like "2024-03" becomes "202403".
                            String s = tex_month.getText().toString().trim().replace("-", "");
                            onClickListener.sure(isByMonth , s  , null , null);
                        } else {
                            return;
                        }
                    } else {
                        String first = tex_date_l.getText().toString().trim();
                        String last = tex_date_ll.getText().toString().trim();
                        // A start date is required, but the end date may be blank; a blank end is
                        // passed on as null.
                        if (first.isEmpty()) {
                            return;
                        }
                        // -1 marks "no end date". Real yyyyMMdd values are always positive, so it
                        // cannot match one.
                        int end = -1;
                        String endDate = null;
                        if (!last.isEmpty()) {
                            endDate = last.replace("-", "");
                            end = Integer.parseInt(endDate);
                        }
                        String startDate = first.replace("-", "");
                        // Example: a start of 2024-03-10 becomes 20240310 and an end of 2024-03-05
                        // becomes 20240305. Because start > end, the toast is shown and the dialog
                        // stays open.
                        int start = Integer.parseInt(startDate);
                        //当后者结束日期不为空，并且后者结束日期小于开始日期，判断为不可以设置
                        if (end != -1 && start > end){
                            ToastUtils.showShort(context, R.string.date_error);
                            return;
                        }
                        onClickListener.sure(isByMonth , null  , startDate , endDate);
                    }
                }
                // Reached after a valid confirm, and also when no listener is set, so the dialog
                // then closes without reporting anything.
                dismiss();
                break;
            case R.id.layout_date_l:
                layout_month.setSelected(false);
                // Selection decides which field the next onDateChanged writes. Choosing the start
                // field here routes later picker moves to tex_date_l.
                layout_date_l.setSelected(true);
                layout_date_ll.setSelected(false);
                break;
            case R.id.layout_date_ll:
                layout_month.setSelected(false);
                layout_date_l.setSelected(false);
                layout_date_ll.setSelected(true);
                break;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Logs the raw zero-based month before the shift below.
        LogManager.d(TAG, "onDateChanged year " + year + ",month " + monthOfYear + ",day" + dayOfMonth);
        //月份从0开始，所以加一
        monthOfYear = monthOfYear + 1;
        if (isByMonth) {
            // Example: year 2024 with monthOfYear 2, shifted to 3, gives "2024-03", which the sure
            // button turns into "202403".
            tex_month.setText(String.format(Locale.US, "%d-%02d", year, monthOfYear));
        } else if (layout_date_l.isSelected()){
            // 月和日补零，保证去掉"-"后的数字可以比较先后
            tex_date_l.setText(String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear, dayOfMonth));
        } else if (layout_date_ll.isSelected()){
            // If neither date field is selected, the picker change is not written anywhere.
            tex_date_ll.setText(String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear, dayOfMonth));
        }
    }

    /**
     * @param color      带透明度的int类型颜色值
     * @param datePicker 要修改分割线颜色的DatePicker，其中的NumberPicker由 {@link #findNumberPicker(DatePicker)}获取
     */
    public void setDatePickerDividerColor(int color, DatePicker datePicker) {
        // Collects the year, month and day NumberPickers and swaps each one's divider drawable for
        // a flat color.
        List<NumberPicker> numberPickers = findNumberPicker(datePicker);
        NumberPicker numberPicker;
        for (int i = 0; i < numberPickers.size(); i++) {
            numberPicker = numberPickers.get(i);
            try {
                // Reaches a private NumberPicker field by reflection. If it is absent or blocked,
                // the exception is printed and the loop goes on to the next picker.
                Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
                pf.setAccessible(true);
                pf.set(numberPicker, new ColorDrawable(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stays null until setOnClickListener is called. The sure button checks for null before
     * reporting a result.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        /**
         * isByMonth tells which arguments are filled: month as yyyyMM in month mode, otherwise date
         * and dateEnd as yyyyMMdd, with dateEnd possibly null. The delete button sends all three
         * as null.
         */
        void sure(boolean isByMonth , String month , String date , String dateEnd);
    }
}
