/*
 * Hosts an embedded ProfileFragment behind a loading spinner and an error panel. setupView finds
 * the child profile, styles the error panel, shows the loading state and starts loading the
 * identity through the user service. With no user service it switches straight to the error state.
 * Both view-state methods hide the child profile with a fragment transaction, and neither one
 * shows it again.
 */
package com.talvolia.fragments;

import androidx.fragment.app.FragmentTransaction;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;

import app.ui.BaseFragment;
import app.ui.IdentityPickerListener;

import app.util.TypefaceCache;

public class ProfileRequestFragment extends BaseFragment implements InfoItemFragment.InfoItemClickListener {

    public final static int INITIAL_INDEX = 0;
    /**
     * The child declared in the layout; setupView must assign it before either view-state method
     * runs, because both hide it.
     */
    public ProfileFragment profileFragment;
    public ProgressBar loadingIndicator;
    public LinearLayout errorLayout;

    @Override
    public void onTagClicked(String tag) {
        // Tag clicks are forwarded to the embedded profile when it has been found.
        if (profileFragment != null) {
            profileFragment.onTagClicked(tag);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_request;
    }

    @Override
    public void setupView(ServiceFactory serviceFactory, View view) {
        getThemeService();
        profileFragment = (ProfileFragment)getChildFragmentManager().findFragmentById(R.id.profile_fragment);

        errorLayout = view.findViewById(R.id.linear_layout_error);
        Typeface font = TypefaceCache.getTypeface(getActivity(),"fonts/Lato-Regular.ttf");

        ImageView errorImage = view.findViewById(R.id.image_view_error);
        // The theme logo appears in the error panel, with the bundled logo shown until it loads.
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(errorImage);

        TextView errorTextView = view.findViewById(R.id.text_view_error);
        errorTextView.setTypeface(font);
        errorTextView.setText(getResources().getString(R.string.error));

        loadingIndicator = view.findViewById(R.id.av_loading_indicator);

        OrganizationService identityPicker = getUserService();

        // The loading state is set before the identity request, so the spinner is up while it
        // runs.
        showLoadingView();

        if (identityPicker != null) {
            // The listener receives this fragment; a missing service goes straight to the error
            // state instead.
            identityPicker.loadIdentity(getContext(), new IdentityPickerListener(this));
        } else {
            showErrorView();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the profile and spinner and shows the error panel.
     */
    public void showErrorView() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.hide(profileFragment);
        fragmentTransaction.commit();
        errorLayout.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Hides the profile and error panel and shows the spinner.
     */
    public void showLoadingView() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.hide(profileFragment);
        fragmentTransaction.commit();
        errorLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
