/*
 * Static helpers that open a picker and report its value. show builds a DatePickerDialog whose
 * date listener depends on withTime. The text and number pickers build custom dialogs kept in the
 * static dialog, and the list and yes/no pickers use a PopupMenu under an anchor view.
 * dismissDialog closes whichever text or number dialog was opened last, and the three extra
 * methods only forward to these.
 */
package app.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.hach.fleet.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The app's value pickers: date (and time), text, number, a choice from a list and yes/no. Each
 * reports the picked value to its listener. The open text or number dialog is kept in dialog.
 */
public final class DateTimePicker {
    /**
     * Shared by every caller: each new text or number dialog replaces the reference, so only the
     * latest one can be closed through dismissDialog. Date and menu pickers never set it.
     */
    public static AlertDialog dialog;

    public interface DateSelectionListener {
        /** cancelled is true (and date 0) when the picker was dismissed without a choice. */
        void onDateSelected(long date, boolean cancelled);
    }

    public interface TextListener {
        void onTextChanged(String text);
    }

    public interface IntListener {
        void onIntChanged(int value);
    }

    public interface BooleanListener {
        void onBooleanChanged(boolean value);
    }

    /**
     * Date picker starting at timestamp read in timeZone; with withTime a time picker follows on
     * the chosen day. Cancelling reports (0, true).
     */
    public static void show(boolean withTime, Activity activity, String message, long timestamp, TimeZone timeZone,
                            DateSelectionListener listener) {
        // The calendar is built in timeZone, so the starting day is read in that zone; for
        // example, a timestamp at 23:30 UTC opens on the next day in a zone two hours ahead.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timestamp);
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // The same calendar goes to the set listener, along with the weakly held activity and, for
        // the time variant, the message.
        DatePickerDialog.OnDateSetListener onDateSet = withTime
                ? new DateTimeSetListener(activityRef, calendar, listener, message)
                : new DateSetListener(activityRef, calendar, listener);
        DatePickerDialog picker = new DatePickerDialog(activity, onDateSet, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.setMessage(message);
        picker.setOnCancelListener(new CancelDispatcher(withTime ? 1 : 0, listener));
        picker.show();
    }

    /** One-line text entry dialog starting with value; OK reports the entered text. */
    public static void showTextPicker(Activity activity, String title, String value, final TextListener listener) {
        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setText(value);
        dialog = DialogUtils.createCustomDialog(activity, editText, title,
                (d, which) -> listener.onTextChanged(editText.getText().toString()), null);
        dialog.show();
    }

    /** Number dialog starting with value; OK reports the picked number. */
    public static void showNumberPicker(Activity activity, String title, int value, final IntListener listener) {
        final NumberPicker numberPicker = new NumberPicker(activity);
        numberPicker.setMinValue(0);
        // The range is 0 to at least 999 and grows to fit a larger value. For example, 1500 gives
        // 0 to 1500 starting at 1500, and -3 starts at 0.
        numberPicker.setMaxValue(Math.max(999, value));
        numberPicker.setValue(Math.max(0, value));
        dialog = DialogUtils.createCustomDialog(activity, numberPicker, title,
                (d, which) -> listener.onIntChanged(numberPicker.getValue()), null);
        dialog.show();
    }

    /** Menu of items under anchor, the current one checked; a tap reports the item. */
    public static void showListPicker(Activity activity, View anchor, String current, List<String> items,
                                      final TextListener listener) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        for (int i = 0; i < items.size(); i++) {
            // Each item's id and order are its index. Every item equal to current is checked, and
            // a null current checks none.
            menu.getMenu().add(0, i, i, items.get(i)).setCheckable(true).setChecked(items.get(i).equals(current));
        }
        menu.setOnMenuItemClickListener((MenuItem item) -> {
            // The item's title is reported, so callers get the text rather than the index.
            listener.onTextChanged(item.getTitle().toString());
            return true;
        });
        menu.show();
    }

    /** Yes/No menu under anchor, the current value checked; a tap reports it. */
    public static void showBooleanPicker(Activity activity, View anchor, boolean current, final BooleanListener listener) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        // Yes has id 1 and No has id 0, which is how the click below turns the tapped item back
        // into a boolean.
        menu.getMenu().add(0, 1, 0, R.string.yes).setCheckable(true).setChecked(current);
        menu.getMenu().add(0, 0, 1, R.string.no).setCheckable(true).setChecked(!current);
        menu.setOnMenuItemClickListener((MenuItem item) -> {
            listener.onBooleanChanged(item.getItemId() == 1);
            return true;
        });
        menu.show();
    }

    // showDateTimePicker, showPicker and showOptionPicker are show, showNumberPicker and
    // showListPicker under the names some callers use.
    public static void showDateTimePicker(boolean withTime, Activity activity, String message, long timestamp,
                                          TimeZone timeZone, DateSelectionListener listener) {
        show(withTime, activity, message, timestamp, timeZone, listener);
    }

    public static void showPicker(Activity activity, String title, int value, IntListener listener) {
        showNumberPicker(activity, title, value, listener);
    }

    public static void showOptionPicker(Activity activity, View anchor, String current, List<String> items,
                                        TextListener listener) {
        showListPicker(activity, anchor, current, items, listener);
    }

    /** Hides the keyboard the open dialog raised on activity and dismisses that dialog. */
    public static void dismissDialog(Activity activity) {
        // The keyboard is hidden through the focused view's window; with no focused view only the
        // dialog is dismissed.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // If no text or number dialog was ever opened, only the keyboard step runs.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
