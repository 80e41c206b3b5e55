/*
 * Shows one editable string field with a label and a green or red bullet that tracks whether the
 * trimmed text is valid. setupView reads the field's index, value, label, required flag, regex and
 * length limits from the fragment arguments, then fills the views. isValid decides validity and,
 * on success, stores the trimmed text as the field's description. updateIndicator calls isValid,
 * so every text change both redraws the bullet and commits valid text.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;
import androidx.core.content.ContextCompat;
import app.util.TypefaceCache;

/** Provides a modifiable string identity field. */
public class StringFieldFragment extends BaseItemFragment {
  private static final int DEFAULT_INT = 0;

  public String regex;
  public EditText editText;
  public int maxLength;
  public int minLength;

  @Override
  public final int getLayoutId() {
    return R.layout.fragment_identity_field_string;
  }

  @Override
  public final void setupView(final ServiceFactory serviceFactory, View view) {
    BaseBundle bundle = getArguments();
    // Without arguments nothing is read or bound, and editText stays null.
    if (bundle == null) {
      return;
    }

    this.index = bundle.getInt("KeyIdentifier", DEFAULT_INT);
    this.description = bundle.getString("KeyStringValue", "");
    this.label = bundle.getString("KeyName", "");
    // The required flag is stored in enabled, which isValid treats as "empty text is not allowed".
    this.enabled = bundle.getBoolean("KeyRequired", false);
    this.regex = bundle.getString("KeyRegex", "");
    this.minLength = bundle.getInt("KeyMinLength", DEFAULT_INT);
    // A maxLength of 0 means no upper limit in isValid.
    this.maxLength = bundle.getInt("KeyMaxLength", DEFAULT_INT);

    Typeface plain = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
    Typeface bold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

    TextView labelView = view.findViewById(R.id.id_text_view);
    labelView.setTypeface(bold);
    labelView.setText(label);

    editText = view.findViewById(R.id.id_edit_text);
    editText.setTypeface(plain);
    editText.setText(this.description);

    // The indicator is drawn once for the initial text, before the watcher is attached.
    updateIndicator();

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        updateIndicator();
      }
    });

    // Tapping anywhere on the row moves focus into the editor.
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            editText.requestFocus();
          }
        });
  }

  /**
   * Text is trimmed first; empty text passes unless required, non-empty text must meet both
   * lengths and match the whole regex. Example: minLength 3, maxLength 0, input "  ab " trims to
   * "ab", length 2 is below 3, so the result is false.
   */
  public final boolean isValid() {
    String s = editText.getText().toString().trim();
    if (s.isEmpty()) {
      if (enabled) {
        return false; // Must not be empty when required!
      }
    } else if (s.length() < minLength
        || (s.length() > maxLength && maxLength != 0)
        || !s.matches(regex)) {
      return false;
    }
    // Only valid text is committed here, so description holds the last trimmed text that passed.
    this.description = s;
    return true;
  }

  public final void updateIndicator() {
    Context ctx = getContext();
    // Detached from its context, the fragment skips the drawable lookup and leaves the bullet as
    // it was.
    if (ctx == null) {
      return;
    }
    Drawable img =
        ContextCompat.getDrawable(
            ctx, isValid() ? R.drawable.bullet_green : R.drawable.bullet_red);
    // The bullet is bounded to a 10dip square because setCompoundDrawables draws only within the
    // bounds it is given.
    int size = (int) getResources().getDimension(R.dimen.view_size_10_dip);
    img.setBounds(0, 0, size, size);
    editText.setCompoundDrawables(null, null, img, null);
  }
}
