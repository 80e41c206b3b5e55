/*
 * Builds a text row fragment whose text, click id, font size and icon travel in its arguments,
 * while clickable and callbacks are plain fields. setupView fills the shared row layout from those
 * arguments and routes taps to callbacks.onItemClick with the stored id.
 */
package rows;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;
import app.util.ScreenCallbacks;

/**
 * A one-line text row. A clickable row reports its click id to callbacks: the host activity when
 * it implements ScreenCallbacks, or whoever sets the field.
 */
public class InfoRowFactory extends BaseFragment {
    public boolean clickable;
    public ScreenCallbacks callbacks;

    /**
     * Plain rows get click id -1 and clickable false, so a tap does nothing.
     */
    public static InfoRowFactory textRow(String text) {
        return create(-1, text, false);
    }

    public static InfoRowFactory actionRow(int clickId, String text) {
        return create(clickId, text, true);
    }

    private static InfoRowFactory create(int clickId, String text, boolean clickable) {
        InfoRowFactory fragment = new InfoRowFactory();
        Bundle args = new Bundle();
        args.putString("keyText", text);
        args.putInt("keyClickId", clickId);
        // Both factories fix the text size at 14 sp and pass no icon.
        args.putInt("keyFontSize", 14);
        args.putInt("keyIconDrawableId", 0);
        fragment.setArguments(args);
        // Kept only in the field, not the arguments, so a fragment recreated from its arguments
        // starts with clickable false.
        fragment.clickable = clickable;
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_text_row;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A callbacks value set before attach is kept; the host activity fills it only when
        // nothing was set.
        if (callbacks == null && context instanceof ScreenCallbacks) {
            callbacks = (ScreenCallbacks) context;
        }
    }

    @Override
    public final void setupView(ServiceFactory services, View view) {
        Bundle args = requireArguments();
        int clickId = args.getInt("keyClickId");
        int iconId = args.getInt("keyIconDrawableId");

        TextView text = view.findViewById(R.id.text_row_text_main);
        text.setText(args.getString("keyText"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, args.getInt("keyFontSize"));
        // The support text and arrow stay INVISIBLE and keep their space, while the right image is
        // GONE and takes none.
        view.findViewById(R.id.text_row_text_support).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.text_row_arrow).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.text_row_image_right).setVisibility(View.GONE);
        ImageView icon = view.findViewById(R.id.text_row_image);
        // An icon id of 0, which both factories pass, hides the icon but keeps its space.
        if (iconId == 0) {
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setImageDrawable(ContextCompat.getDrawable(requireContext(), iconId));
        }

        // clickable and callbacks are read at click time, so they may be set after the row is added.
        view.setOnClickListener(v -> {
            if (clickable && callbacks != null) {
                callbacks.onItemClick(clickId);
            }
        });
    }
}
