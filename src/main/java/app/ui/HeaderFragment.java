/*
 * Builds the header shown at the top of screens. newInstance packs the title, the back-button flag
 * and the right icon into the arguments; setupView, called by BaseFragment after inflation, reads
 * them back, finds the views and colours them from the theme service. A touch-area expander is
 * posted for the title and for each button frame. The left button shows a tinted back arrow when
 * requested, otherwise an optional left icon, and sends taps on its frame and children to
 * HostClickListener. setRightButton sets up the right icon and can be called again later; its taps
 * ask a BaseActivity host to reload data.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.DrawableTintUtils;
import app.util.TypefaceCache;
import com.hach.fleet.R;

/**
 * A fragment to display a standard header for screens across the application. Allows for customizable colours,
 * as well as buttons for navigation.
 */
public class HeaderFragment extends BaseFragment {

    /**
     * These argument keys are shared by newInstance and setupView; renaming only one side would
     * make setupView read the defaults (null text, false, 0).
     */
    private static final String STRING_HEADER_TEXT = "keyStringHeaderText";
    private static final String DRAWABLE_LEFT_IMAGE_BUTTON = "keyDrawableLeftImageButton";
    private static final String DRAWABLE_RIGHT_IMAGE_BUTTON = "keyDrawableRightImageButton";
    private static final String BOOLEAN_HAS_BACK_BUTTON = "keyHasBackButton";

    public TextView headerText;
    public FrameLayout headerTextLayout;
    public RelativeLayout header;

    public ImageButton leftImageButton;
    public ImageButton rightImageButton;

    public RelativeLayout leftButtonFrame;
    public RelativeLayout rightButtonFrame;

    /**
     * Provides an instance of the {@link app.ui.HeaderFragment}.
     *
     * @param rightDrawable The image for the right button (if none exist, pass 0).
     * @param headerText The text for the header at the top of the screen.
     * @param hasBackButton If the result should have a left (back) button on it.
     * @return A HeaderFragment as configured.
     */
    public static HeaderFragment newInstance(int rightDrawable, String headerText, boolean hasBackButton) {
        HeaderFragment fragment = new HeaderFragment();
        Bundle bundle = new Bundle();
        // A null title is stored as an empty string, so setText later receives text rather than
        // null.
        bundle.putString(STRING_HEADER_TEXT, headerText == null ? "" : headerText);
        bundle.putBoolean(BOOLEAN_HAS_BACK_BUTTON, hasBackButton);
        // The left icon is always 0 here, so for a fragment built by this factory the left button
        // is either the back arrow or hidden.
        bundle.putInt(DRAWABLE_LEFT_IMAGE_BUTTON, 0);
        // 0 means no right button, and setRightButton then hides its frame.
        bundle.putInt(DRAWABLE_RIGHT_IMAGE_BUTTON, rightDrawable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tt_fragment_header;
    }

    @Override
    public void setupView(ServiceFactory services, View view) {
        ThemeStyler theme = getThemeService();

        headerText = view.findViewById(R.id.header_text);
        headerTextLayout = view.findViewById(R.id.header_text_layout);
        header = view.findViewById(R.id.header);

        leftButtonFrame = view.findViewById(R.id.header_left_button_frame);
        leftImageButton = view.findViewById(R.id.header_left_image_button);
        rightButtonFrame = view.findViewById(R.id.header_right_button_frame);
        rightImageButton = view.findViewById(R.id.header_right_image_button);

        TextView headerTextView = headerText;
        FrameLayout headerL = headerTextLayout;
        // post queues the expander to run after this method returns rather than running it now.
        headerL.post(new TouchAreaExpanderText(headerL, headerTextView));

        ImageButton leftImageButton = this.leftImageButton;
        RelativeLayout leftButtonFrame = this.leftButtonFrame;
        // Both button frames get the same expander type, each paired with its own image button.
        leftButtonFrame.post(new TouchAreaExpander2(leftButtonFrame, leftImageButton));

        ImageButton rightImageButton = this.rightImageButton;
        RelativeLayout rightButtonFrame = this.rightButtonFrame;
        rightButtonFrame.post(new TouchAreaExpander2(rightButtonFrame, rightImageButton));

        // Assumes the arguments are present, which holds when the fragment was built through
        // newInstance.
        String headerText = getArguments().getString(STRING_HEADER_TEXT);
        boolean hasBackButton = getArguments().getBoolean(BOOLEAN_HAS_BACK_BUTTON);
        int leftResId = getArguments().getInt(DRAWABLE_LEFT_IMAGE_BUTTON);
        int rightResId = getArguments().getInt(DRAWABLE_RIGHT_IMAGE_BUTTON);

        Typeface tf;

        tf = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Light.ttf");

        this.headerText.setTypeface(tf);

        if (this.headerText != null) {
            this.headerText.setText(headerText);
        }

        header.setBackgroundColor(theme.primaryColor);

        Context context = requireContext();

        // All four button views are made transparent, so the header's primary colour shows behind
        // the icons.
        int color = ContextCompat.getColor(context, R.color.clear);

        this.leftButtonFrame.setBackgroundColor(color);
        this.leftImageButton.setBackgroundColor(color);
        this.rightButtonFrame.setBackgroundColor(color);
        this.rightImageButton.setBackgroundColor(color);

        context = getContext();
        if (context != null) {

            // Visible by default; the else branch below hides it when neither the back arrow nor a
            // left icon applies.
            this.leftButtonFrame.setVisibility(View.VISIBLE);

            // The back arrow takes priority over any left icon resource.
            if (hasBackButton) {
                theme = getThemeService();

                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black);

                // The tint list maps the pressed state to grayColor and the empty state set, which
                // matches any state, to whiteColor. Order matters because the first matching entry
                // wins, so a pressed button turns gray and all others stay white.
                drawable = DrawableTintUtils.setTintList(drawable,
                                                         new ColorStateList(
                                                            new int[][] {
                                                                    new int[] { android.R.attr.state_pressed },
                                                                    new int[] {}
                                                            },
                                                         new int[] {
                                                                    theme.grayColor,
                                                                    theme.whiteColor
                                                             })
                );
                this.leftImageButton.setImageDrawable(drawable);

            } else if (leftResId != 0) {
                theme = getThemeService();

                Drawable drawable = ContextCompat.getDrawable(context, leftResId);

                drawable = DrawableTintUtils.setTintList(drawable,
                                                         new ColorStateList(
                                                            new int[][] {
                                                                    new int[] { android.R.attr.state_pressed },
                                                                    new int[] {}
                                                            },
                                                         new int[] {
                                                                    theme.grayColor,
                                                                    theme.whiteColor
                                                            })
                );
                this.leftImageButton.setImageDrawable(drawable);

            } else {
                // INVISIBLE rather than GONE keeps the frame's space, so the title stays in the
                // same place with or without a left button.
                this.leftButtonFrame.setVisibility(View.INVISIBLE);
            }

            // Listeners are set only on a visible frame. The frame and each of its direct children
            // get the same listener, so a tap on either the icon or the frame around it registers.
            if (this.leftButtonFrame.getVisibility() == View.VISIBLE) {
                RelativeLayout layout = this.leftButtonFrame;
                HostClickListener listener = new HostClickListener(this);

                if (layout != null) {
                    layout.setOnClickListener(listener);
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        layout.getChildAt(i).setOnClickListener(listener);
                    }
                }
            }
        }

        // Runs even when the context check above failed, because setRightButton makes its own
        // check.
        setRightButton(rightResId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A resource of 0 makes the frame INVISIBLE, keeping its layout space; any other value must be
     * a drawable id. Returns without changes when the fragment has no context. A later call
     * replaces the icon and the click listeners.
     */
    public void setRightButton(int resource) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (resource != 0) {

            ThemeStyler theme = getThemeService();

            rightButtonFrame.setVisibility(View.VISIBLE);

            Drawable drawable = ContextCompat.getDrawable(context, resource);

            drawable = DrawableTintUtils.setTintList(drawable,
                                                     new ColorStateList(
                                                        new int[][] {
                                                                new int[] { android.R.attr.state_pressed },
                                                                new int[] {}
                                                        },
                                                     new int[] {
                                                                theme.grayColor,
                                                                theme.whiteColor
                                                     })
            );
            rightImageButton.setImageDrawable(drawable);

            RelativeLayout layout = this.rightButtonFrame;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is checked at click time, so a host that is not a BaseActivity, or
                    // a detached fragment, ignores the tap.
                    Fragment fragment = HeaderFragment.this;
                    if (fragment.getActivity() instanceof BaseActivity) {
                        ((BaseActivity) fragment.getActivity()).onLoadData();
                    }
                }
            };

            if (layout != null) {
                layout.setOnClickListener(onClickListener);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setOnClickListener(onClickListener);
                }
            }
        } else {
            rightButtonFrame.setVisibility(View.INVISIBLE);
        }
    }
}
