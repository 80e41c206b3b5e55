/*
 * Phone number input made of a country-code spinner and a text field, validated and formatted with
 * libphonenumber. The spinner starts on the adapter's default calling code. Until its first
 * selection callback, setHint and setRawInput only store their values; that callback then applies
 * them. Each edit is parsed against the selected region: the text turns blue when valid, is
 * reformatted as the user types, and a typed prefix for another country moves the spinner. After
 * every parse, whether it succeeds or fails, the listener receives the validity, and getE164
 * returns a number only while it is valid.
 */
package com.talvolia.view;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hach.fleet.R;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;

import java.util.logging.Level;
import java.util.logging.Logger;



import app.util.TypefaceCache;

public class PhoneNumberEditView extends LinearLayout {
    public EditText phoneEditText;
    public Spinner countrySpinner;
    /**
     * Last successfully parsed number; null after a failed parse, or when a country change clears
     * the text.
     */
    public Phonenumber.PhoneNumber parsedNumber;
    /**
     * rawInput and hintText are only stored until the first spinner selection applies them; after
     * that the setters apply them directly.
     */
    public CharSequence rawInput;
    public CharSequence hintText;
    public boolean valid;
    /**
     * Set by the first onItemSelected call, which fires for the default selection made in init.
     */
    public boolean initialized;
    public PhoneNumberChangeListener listener;

    public interface PhoneNumberChangeListener {
        void onPhoneNumberChanged(boolean validNumber);
    }

    public final boolean hasInput() {
        return !this.phoneEditText.getText().toString().trim().isEmpty();
    }

    /**
     * Returns the E.164 form of the last parse while it is valid, e.g. a US number typed as (201)
     * 555-0123 gives +12015550123; otherwise null.
     */
    public String getE164() {
        if (this.valid) {
            return PhoneNumberUtil.getInstance().format(this.parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        }
        return null;
    }

    public void setHint(CharSequence hint) {
        this.hintText = hint;
        if (this.initialized) {
            this.phoneEditText.setHint(hint);
        }
    }

    public void setOnPhoneNumberChanged(PhoneNumberChangeListener listener) {
        this.listener = listener;
    }

    public void setRawInput(CharSequence rawInput) {
        this.rawInput = rawInput;
        if (this.initialized) {
            this.phoneEditText.setText(rawInput);
        }
    }

    public PhoneNumberEditView(Context context) {
        super(context);
        init(context);
    }

    public PhoneNumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors: resets state, inflates the layout, then wires the spinner,
     * focus and text listeners.
     */
    public final void init(Context context) {
        this.parsedNumber = null;
        this.rawInput = null;
        this.hintText = null;
        this.initialized = false;
        this.valid = false;
        this.listener = null;
        Typeface typeface = TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf");
        View inflate = inflate(context, R.layout.phone_number_edit_view_layout, this);
        this.countrySpinner = (Spinner) inflate.findViewById(R.id.spinner);
        EditText editText = (EditText) inflate.findViewById(R.id.editTextPhone);
        this.phoneEditText = editText;
        editText.setTypeface(typeface);
        this.phoneEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        final CountryCodeAdapter adapter = new CountryCodeAdapter(getContext());
        this.countrySpinner.setAdapter(adapter);
        // Attached before the default selection below, so that selection reaches it and completes
        // initialisation.
        this.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // from class: com.talvolia.view.PhoneNumberEditView.1
            @Override // android.widget.AdapterView.OnItemSelectedListener
            public final void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int selectedItemPosition, long selectedId) {
                CountryCodeAdapter.CountryCode countryCode = (CountryCodeAdapter.CountryCode) adapter.getItem(selectedItemPosition);
                PhoneNumberEditView.applySelection(PhoneNumberEditView.this, countryCode);
                // Text is kept only if it already starts with the new country's prefix. For
                // example, switching to calling code 44 keeps "+44 20 7946 0018" but clears "020
                // 7946 0018"; clearing re-runs the text watcher, which reports an invalid number.
                if (!PhoneNumberEditView.this.phoneEditText.getText().toString().startsWith("+" + countryCode.callingCode)) {
                    PhoneNumberEditView.this.phoneEditText.setText("");
                    PhoneNumberEditView.this.parsedNumber = null;
                }
                if (!PhoneNumberEditView.this.initialized) {
                    // The stored hint replaces the example hint that applySelection just set.
                    if (PhoneNumberEditView.this.hintText != null) {
                        PhoneNumberEditView.this.phoneEditText.setHint(PhoneNumberEditView.this.hintText);
                    }
                    if (PhoneNumberEditView.this.rawInput != null) {
                        PhoneNumberEditView.this.phoneEditText.setText(PhoneNumberEditView.this.rawInput);
                    }
                    PhoneNumberEditView.this.initialized = true;
                }
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        Spinner spinner = this.countrySpinner;
        // Finds the adapter row whose calling code equals its defaultCallingCode, falling back to
        // the first row when none matches.
        int position = 0;
        while (true) {
            if (position >= adapter.getCount()) {
                position = 0;
                break;
            } else if (((CountryCodeAdapter.CountryCode) adapter.getItem(position)).callingCode.intValue() == adapter.defaultCallingCode) {
                break;
            } else {
                position++;
            }
        }
        spinner.setSelection(position);
        this.phoneEditText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(this, hasFocus));
        this.phoneEditText.addTextChangedListener(new TextWatcher() { // from class: com.talvolia.view.PhoneNumberEditView.2
            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                String text = editable.toString();
                final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                CountryCodeAdapter.CountryCode countryCode = (CountryCodeAdapter.CountryCode) PhoneNumberEditView.this.countrySpinner.getSelectedItem();
                TextView textView = PhoneNumberEditView.this.phoneEditText;
                Context viewContext = PhoneNumberEditView.this.getContext();
                int defaultColor = R.color.dark_gray;
                // Reset to dark gray first, so a failed parse leaves the text unhighlighted.
                textView.setTextColor(ContextCompat.getColor(viewContext, defaultColor));
                try {
                    // The selected region is used for numbers typed without "+"; empty or
                    // unparsable text throws NumberParseException.
                    PhoneNumberEditView.this.parsedNumber = phoneUtil.parse(text, countryCode.regionCode);
                    PhoneNumberEditView.this.valid = phoneUtil.isValidNumber(PhoneNumberEditView.this.parsedNumber);
                    int parsedCallingCode = PhoneNumberEditView.this.parsedNumber.getCountryCode();
                    String national = phoneUtil.format(PhoneNumberEditView.this.parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    String international = phoneUtil.format(PhoneNumberEditView.this.parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                    // A calling code that differs from the selected country's means the user typed
                    // another country's prefix.
                    if (parsedCallingCode != ((CountryCodeAdapter.CountryCode) PhoneNumberEditView.this.countrySpinner.getSelectedItem()).callingCode.intValue()) {
                        // Text typed with a dialling prefix instead of "+" is first rewritten in
                        // international form, so it survives the spinner's selection callback. The
                        // watcher then runs again on the rewritten text and moves the spinner.
                        if (!text.startsWith("+")) {
                            editable.replace(0, text.length(), international);
                            return;
                        }
                        int matchPosition = 0;
                        // Picks the row matching the typed calling code, or the first row if none
                        // matches, so the spinner follows the typed prefix.
                        for (int index = 0; index < adapter.getCount(); index++) {
                            if (((CountryCodeAdapter.CountryCode) adapter.getItem(index)).callingCode.intValue() == parsedCallingCode) {
                                matchPosition = index;
                                break;
                            }
                        }
                        PhoneNumberEditView.this.countrySpinner.setSelection(matchPosition);
                    }
                    PhoneNumberEditView.this.phoneEditText.setTextColor(ContextCompat.getColor(PhoneNumberEditView.this.getContext(), PhoneNumberEditView.this.valid ? R.color.blue : defaultColor));
                    // Uses the region that was selected when this pass started, even if the
                    // spinner was just moved.
                    final AsYouTypeFormatter formatter = phoneUtil.getAsYouTypeFormatter(countryCode.regionCode);
                    String formatted = null;
                    // Valid numbers keep the style the user started with, e.g. for the US
                    // 2015550123 becomes (201) 555-0123 and +12015550123 becomes +1 201-555-0123.
                    if (PhoneNumberEditView.this.valid) {
                        formatted = text.startsWith("+") ? international : national;
                    } else {
                        // Invalid input is fed to the as-you-type formatter one character at a
                        // time, keeping only digits and a leading "+"; the formatter's last output
                        // becomes the formatted text.
                        int index = 0;
                        while (index < text.length()) {
                            char charAt = text.charAt(index);
                            if ((index == 0 && charAt == '+') || (charAt >= '0' && charAt <= '9')) {
                                formatted = formatter.inputDigit(charAt);
                            }
                            index++;
                        }
                    }
                    // Replacing the text re-enters this watcher; the second pass finds the text
                    // already in its formatted form and stops here.
                    if (!text.equals(formatted)) {
                        editable.replace(0, text.length(), formatted);
                    }
                    PhoneNumberChangeListener changeListener = PhoneNumberEditView.this.listener;
                    // The listener hears about every successful parse, valid or not.
                    if (changeListener != null) {
                        PhoneNumberEditView.this.hasInput();
                        boolean validNumber = PhoneNumberEditView.this.valid;
                        PhoneNumberEditView.this.getE164();
                        changeListener.onPhoneNumberChanged(validNumber);
                    }
                } catch (NumberParseException unused) {
                    // A failed parse, e.g. empty text after a country change, clears the number
                    // and reports it as invalid.
                    PhoneNumberEditView.this.parsedNumber = null;
                    PhoneNumberEditView.this.valid = false;
                    PhoneNumberChangeListener changeListener = PhoneNumberEditView.this.listener;
                    if (changeListener != null) {
                        PhoneNumberEditView.this.hasInput();
                        boolean validNumber = PhoneNumberEditView.this.valid;
                        PhoneNumberEditView.this.getE164();
                        changeListener.onPhoneNumberChanged(validNumber);
                    }
                }
            }

            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    /**
     * Gaining focus shows the selected country's example number as the hint. Losing focus trims
     * the text, which re-runs the watcher, and restores the stored hint, which may be null.
     */
    public static void onFocusChanged(PhoneNumberEditView phoneNumberEditView, boolean hasFocus) {
        if (hasFocus) {
            phoneNumberEditView.setHintWithExample((CountryCodeAdapter.CountryCode) phoneNumberEditView.countrySpinner.getSelectedItem());
        } else {
            EditText editText = phoneNumberEditView.phoneEditText;
            editText.setText(editText.getText().toString().trim());
            phoneNumberEditView.phoneEditText.setHint(phoneNumberEditView.hintText);
        }
    }

    public static void applySelection(PhoneNumberEditView phoneNumberEditView, CountryCodeAdapter.CountryCode countryCode) {
        phoneNumberEditView.setHintWithExample(countryCode);
    }

    /**
     * Without a region the hint is just the calling code, e.g. "+1"; with a region it is an
     * example mobile number in national form, e.g. (201) 555-0123 for the US.
     */
    private void setHintWithExample(CountryCodeAdapter.CountryCode countryCode) {
        Phonenumber.PhoneNumber exampleNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String hint = "+" + countryCode.callingCode;
        String regionCode = countryCode.regionCode;
        if (!regionCode.isEmpty()) {
            // Null, and logged by the library, for an unknown region.
            exampleNumber = phoneUtil.getExampleNumberForType(regionCode, PhoneNumberUtil.PhoneNumberType.MOBILE);
            hint = phoneUtil.format(exampleNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        }
        this.phoneEditText.setHint(hint);
    }
}
