/*
 * Fragment that shows a single sub-header line of text. The factory methods pack the text, the
 * uppercase flag, the background flag and the height into the argument bundle. setupView reads
 * them back, applies the bold typeface and the text, and then resizes the header layout or clears
 * its background.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

import com.hach.fleet.R;

import java.util.Locale;

public class SubHeaderFragment
        extends BaseFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.tt_fragment_sub_header;
    }

    /**
     * Empty text, uppercase on, background off and height 0, so the layout keeps its own height.
     */
    public static SubHeaderFragment createEmpty() {
        return SubHeaderFragment.newInstance(0, "", true, false);
    }

    /**
     * The text is kept as given without uppercasing, the background is shown, and the layout
     * height is unchanged.
     */
    public static SubHeaderFragment createWithBackground(String string2) {
        return SubHeaderFragment.newInstance(0, string2, false, true);
    }

    /**
     * n is a height in pixels written straight into LayoutParams.height; 0 or less keeps the
     * layout's height.
     */
    public static SubHeaderFragment newInstance(int n, String string2, boolean bl, boolean bl2) {
        SubHeaderFragment subHeaderFragment = new SubHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyText", string2);
        bundle.putBoolean("keyIsUppercase", bl);
        bundle.putBoolean("keyIsShowBackground", bl2);
        bundle.putInt("keyFragmentHeight", n);
        subHeaderFragment.setArguments(bundle);
        return subHeaderFragment;
    }

    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        Typeface typeface = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Bold.ttf");
        String string2 = this.getArguments().getString("keyText");
        TextView textView = (TextView) view.findViewById(R.id.view_sub_header_text);
        textView.setTypeface(typeface);
        if (this.getArguments().getBoolean("keyIsUppercase")) {
            // Uppercasing uses the device's default locale, so the result can differ by locale,
            // for example for the letter i in Turkish.
            string2 = string2.toUpperCase(Locale.getDefault());
        }
        textView.setText(string2);
        View view2 = (LinearLayout) view.findViewById(R.id.sub_header_layout);
        int n = this.getArguments().getInt("keyFragmentHeight", 0);
        if (n > 0) {
            ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
            layoutParams.height = n;
            view2.setLayoutParams(layoutParams);
        }
        if (!this.getArguments().getBoolean("keyIsShowBackground")) {
            // Color 0 is fully transparent, which removes the layout's background.
            view2.setBackgroundColor(0);
        }
    }
}
