/*
 * Builds one row of text with an optional icon, support text and arrow, driven entirely by the
 * arguments bundle. create and createSimple fill the bundle; setupView reads it back and lays out
 * the row. The icon comes from a URL through the bitmap loader, from a drawable id, or is hidden.
 * onAttach saves the host as a ScreenCallbacks listener when it implements that interface; clicks
 * report the row's click id to it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.imagecache.BitmapCacheProvider;
import app.imagecache.BitmapLoadTask;
import app.imagecache.BitmapCallback;
import app.imagecache.BitmapLoader;
import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import androidx.core.content.ContextCompat;
import app.util.ScreenCallbacks;
import app.util.TaskExecutor;
import app.util.TypefaceCache;

import com.hach.fleet.R;

public class TextRowFragment extends BaseFragment {
    public ScreenCallbacks listener = null;

    /**
     * Bold text, black main text, no drawable icon and no URL icon are fixed defaults. The icon
     * sits on the left at the 15 dip size, though with no icon it is only hidden.
     */
    public static TextRowFragment create(int clickId, String textMain, String textSupport, int textSupportColorId, boolean hasArrowId) {
        TextRowFragment fragment = new TextRowFragment();
        Bundle args = new Bundle();
        args.putInt("keyClickId", clickId);
        args.putString("textMain", textMain);
        args.putBoolean("showInBold", false);
        args.putInt("textMainColorId", R.color.black);
        args.putInt("iconDrawableId", 0);
        args.putBoolean("iconDrawableLeft", true);
        args.putInt("imageHeightId", R.dimen.view_size_15_dip);
        args.putInt("imageWidthId", R.dimen.view_size_15_dip);
        args.putString("textSupport", textSupport);
        args.putInt("textSupportColorId", textSupportColorId);
        args.putBoolean("hasArrow", hasArrowId);
        args.putBoolean("iconUseUrl", false);
        args.putString("iconUrl", "");
        fragment.setArguments(args);
        return fragment;
    }

    public static TextRowFragment createSimple(int clickId, String textMain, boolean hasArrow) {
        // Passes empty support text, so setupView hides the support view and the color id 0 is
        // never resolved.
        return create(clickId, textMain, "", 0, hasArrow);
    }

    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        Typeface regularTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface boldTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        String textMain = getArguments().getString("textMain");
        int textMainColorId = getArguments().getInt("textMainColorId");
        boolean iconUseUrl = getArguments().getBoolean("iconUseUrl");
        boolean showInBold = getArguments().getBoolean("showInBold");
        String iconUrl = getArguments().getString("iconUrl");
        int iconDrawableId = getArguments().getInt("iconDrawableId");
        int imgHeightId = getArguments().getInt("imageHeightId");
        int imgWidthId = getArguments().getInt("imageWidthId");
        boolean iconDrawableLeft = getArguments().getBoolean("iconDrawableLeft");
        String textSupport = getArguments().getString("textSupport");
        int textSupportColorId = getArguments().getInt("textSupportColorId");
        boolean hasArrow = getArguments().getBoolean("hasArrow");

        ImageView imageView = view.findViewById(R.id.text_row_image);
        ImageView imageViewRight = view.findViewById(R.id.text_row_image_right);

        // A left icon hides the right image with GONE, freeing its space. A right icon makes the
        // left image INVISIBLE, so the text keeps its left indent.
        ImageView targetImageView;
        if (iconDrawableLeft) {
            targetImageView = imageView;
            imageView.setVisibility(View.VISIBLE);
            imageViewRight.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageViewRight.setVisibility(View.VISIBLE);
            targetImageView = imageViewRight;
        }

        ImageView loadedIcon = targetImageView;
        // A URL icon loads in the background; the callback shows it and applies the requested
        // dimension resources only when the bitmap arrives.
        if (iconUseUrl) {
            ImageView iconTarget = loadedIcon;
            BitmapCallback bitmapListener = new BitmapCallback() {
                @Override
                public final void onBitmap(Bitmap bitmap) {
                    ImageView imgV = iconTarget;
                    int hId = imgHeightId;
                    int wId = imgWidthId;
                    imgV.setVisibility(View.VISIBLE);
                    imgV.setImageBitmap(bitmap);
                    ViewGroup.LayoutParams lp = imgV.getLayoutParams();
                    lp.height = (int) getResources().getDimension(hId);
                    // Height is set on the params object fetched once, width on a second fetch;
                    // both reach the same LayoutParams, so requestLayout applies both.
                    imgV.getLayoutParams().width = (int) getResources().getDimension(wId);
                    imgV.requestLayout();
                }

                @Override
                public final void onError() {
                }
            };
            BaseActivity baseActivity = (BaseActivity) getActivity();
            BitmapLoader bitmapRequest = new BitmapLoader(BitmapCacheProvider.getInstance(getActivity()), bitmapListener, baseActivity);
            // The fetch starts only when an activity is present, although the loader object is
            // built either way.
            if (baseActivity != null) {
                BitmapLoadTask fetchTask = new BitmapLoadTask(bitmapRequest, iconUrl);
                TaskExecutor.execute2(fetchTask);
            }
        } else if (iconDrawableId == 0) {
            loadedIcon.setVisibility(View.INVISIBLE);
        } else {
            Context drawCtx = requireContext();
            loadedIcon.setImageDrawable(ContextCompat.getDrawable(drawCtx, iconDrawableId));
            // Dimension resources are converted to whole pixels by truncation, so 22.5 px becomes
            // 22.
            loadedIcon.getLayoutParams().height = (int) getResources().getDimension(imgHeightId);
            loadedIcon.getLayoutParams().width = (int) getResources().getDimension(imgWidthId);
            loadedIcon.requestLayout();
        }

        TextView mainTextView = view.findViewById(R.id.text_row_text_main);
        if (showInBold) {
            mainTextView.setTypeface(boldTypeface);
        } else {
            mainTextView.setTypeface(regularTypeface);
        }
        mainTextView.setText(textMain);
        int mainColor = ContextCompat.getColor(requireContext(), textMainColorId);
        mainTextView.setTextColor(mainColor);

        TextView supportTextView = view.findViewById(R.id.text_row_text_support);
        // Null or empty support text hides the support view with INVISIBLE, so the row keeps its
        // height; its color id is resolved only when text is present.
        boolean hasSupportText = textSupport != null && !textSupport.equals("");
        if (hasSupportText) {
            supportTextView.setTypeface(regularTypeface);
            supportTextView.setText(textSupport);
            int supportColor = ContextCompat.getColor(requireContext(), textSupportColorId);
            supportTextView.setTextColor(supportColor);
        } else {
            supportTextView.setVisibility(View.INVISIBLE);
        }

        ImageView arrowView = view.findViewById(R.id.text_row_arrow);
        if (!hasArrow) {
            arrowView.setVisibility(View.INVISIBLE);
        }

        int clickId = getArguments().getInt("keyClickId");
        // A negative click id marks a row that cannot be tapped: it gets a white background and no
        // click handling.
        if (clickId < 0) {
            RelativeLayout rowLayout = view.findViewById(R.id.text_row);
            int bgColor = ContextCompat.getColor(requireContext(), R.color.white);
            rowLayout.setBackgroundColor(bgColor);
            rowLayout.setClickable(false);
        } else {
            // The click handler is added only if a listener was saved in onAttach, which runs
            // before the view is set up. Inside, the listener is read again at click time, so
            // clearing it later stops the reports.
            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(clickId);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_text_row;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ScreenCallbacks throws ClassCastException; it is caught,
        // leaving no listener, so clicks are never reported.
        try {
            listener = (ScreenCallbacks) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }
}
