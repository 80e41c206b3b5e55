/*
 * Shows the themed logo: setupView loads the logo URL from the theme service into the logo image
 * with Picasso. The bundled logo drawable is shown as a placeholder until the download completes.
 * The pause, resume and destroy overrides only pass through to the base class.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.fleet2.ServiceFactory;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

public class LogoFragment extends BaseFragment {

    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        ImageView imgView = view.findViewById(R.id.image_view_logo);
        // Picasso loads off the main thread and sets the image itself, so this returns before the
        // download finishes.
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(imgView);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_logo;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
