/*
 * Fills a placeholder trip card. It loads the theme logo into the image, sets the regular font on
 * all three text lines, and puts the argument text into the first line.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

public class TripCardPlaceholderFragment extends BaseFragment {
    @Override
    public void setupView(ServiceFactory factory, View mainView) {
        Activity activity = getActivity();
        Typeface regularFont = TypefaceCache.getTypeface(activity, "fonts/Lato-Regular.ttf");
        ImageView logoImage = mainView.findViewById(R.id.logo);
        // Picasso shows the bundled logo while the logo URL from the theme service loads.
        Picasso.get()
                .load(getThemeService().logoUrl)
                .placeholder(R.drawable.logo)
                .into(logoImage);
        TextView lineOne = mainView.findViewById(R.id.text_view_1);
        lineOne.setTypeface(regularFont);
        TextView lineTwo = mainView.findViewById(R.id.text_view_2);
        lineTwo.setTypeface(regularFont);
        TextView lineThree = mainView.findViewById(R.id.text_view_3);
        lineThree.setTypeface(regularFont);
        // This needs an arguments bundle. Only the first line gets text here, read from
        // "keyLineOneText"; lines two and three only get the font.
        lineOne.setText(getArguments().getString("keyLineOneText"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tt_fragment_trip_card_place_holder;
    }
}
