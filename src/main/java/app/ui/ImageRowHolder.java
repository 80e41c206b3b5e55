/*
 * Shows a static map image for a latitude and longitude taken from the fragment arguments, with
 * the root's background color and padding also read from those arguments. setupView binds the
 * views and calls updateLayout at once; if the image size is not yet known, a one-shot global
 * layout listener records the measured size and calls updateLayout again. updateLayout always
 * applies background and padding but only requests the map once both dimensions are positive,
 * passing the StaticMapUrls.buildUrl result to MapActivity.loadIcon, so the host activity must be
 * a MapActivity.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.callbacks.MapActivity;
import maps.StaticMapUrls;
import androidx.core.content.ContextCompat;
import app.fleet2.ServiceFactory;

import com.hach.fleet.R;

public final class ImageRowHolder extends BaseFragment
{

    /**
     * Bound in setupView; updateLayout dereferences rootView, so it must not run before setupView.
     */
    public LinearLayout rootView;
    public ImageView imageView;

    /**
     * Pixel size of imageView, where 0 means not yet measured and keeps updateLayout from loading
     * the image.
     */
    public int mapWidth = 0;
    public int mapHeight = 0;

    // BaseFragment -----------------------------------------------------------

    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_map;
    }


    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public final void setupView(ServiceFactory factory , View root )
    {
        rootView = (LinearLayout) root.findViewById( R.id.root_view );
        imageView = (ImageView) root.findViewById( R.id.image_view );
        // On this first call the background and padding apply at once, while the image is usually
        // skipped because the size is still 0.
        updateLayout();

        // Wait for the first layout to learn the image size.
        if( mapHeight <= 0 || mapWidth <= 0 )
        {
            final ViewTreeObserver observer = imageView.getViewTreeObserver();

            observer.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @Override
                public final void onGlobalLayout()
                {
                    // Removed before anything else so the relayout caused by setPadding in
                    // updateLayout does not call this listener again.
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener( this );

                    mapWidth = imageView.getWidth();
                    mapHeight = imageView.getHeight();

                    updateLayout();
                }
            } );
        }
    }


    @Override
    public final void onPause()
    {
        super.onPause();
    }


    @Override
    public final void onResume()
    {
        super.onResume();
    }


    public final void updateLayout()
    {
        // Without arguments nothing is applied, not even background or padding.
        Bundle args = getArguments();
        if( args == null )
        {
            return;
        }

        // The stored value is a color resource id, resolved through ContextCompat.getColor below.
        int backgroundColor = args.getInt( "KeyBackgroundColorRes" , R.color.clear );

        int paddingStart = args.getInt( "KeyPaddingStart" , 0 );
        int paddingTop = args.getInt( "KeyPaddingTop" , 0 );
        int paddingEnd = args.getInt( "KeyPaddingEnd" , 0 );
        int paddingBottom = args.getInt( "KeyPaddingBottom" , 0 );

        Context context = requireContext();

        rootView.setBackgroundColor( ContextCompat.getColor( context , backgroundColor ) );

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        float density = metrics.density;

        // The compound multiply turns dp into pixels and truncates to int: 5 dp at density 2.625
        // gives 13.125, stored as 13.
        paddingStart *= density;
        paddingTop *= density;
        paddingEnd *= density;
        paddingBottom *= density;

        rootView.setPadding( paddingStart , paddingTop , paddingEnd , paddingBottom );

        // Image

        if( mapHeight <= 0 || mapWidth <= 0 )
        {
            return;
        }

        // Missing coordinates default to 0.0.
        double lat = args.getDouble( "KeyLat" , 0.0 );
        double lng = args.getDouble( "KeyLng" , 0.0 );

        ( (MapActivity) requireActivity() ).loadIcon( StaticMapUrls.buildUrl( lat , lng , mapWidth , mapHeight ,

            new ImageLoadedCallback( this , lat , lng ) ) );
    }
}
