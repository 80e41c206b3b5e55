package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;

/** Creates a divider view (line) for the fragment. */
public class DividerFragment extends BaseFragment {

  // Key to retrieve the height parameter from the bundle.
  private final static String keyHeightResource = "keyHeightResource";

  // Creates a new divider fragment with the given height dimension resource.
  public static DividerFragment newInstance(int height) {

    DividerFragment fragment = new DividerFragment();
    Bundle args = new Bundle();
    // Stores a dimension resource id, not a pixel value.
    args.putInt(keyHeightResource, height);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final int getLayoutId() {
    return R.layout.tt_fragment_divider;
  }

  @Override
  public final void setupView(final ServiceFactory serviceFactory, View view) {
    if (this.getArguments() != null) {
      // Defaults to the 0.5dip dimension when no height was given.
      int h = this.getArguments().getInt(keyHeightResource, R.dimen.view_size_0_point_5_dip);

      LinearLayout div = view.findViewById(R.id.fragment_divider);

      ViewGroup.LayoutParams lp = div.getLayoutParams();
      // getDimension returns pixels as a float, which is rounded here. For example, 0.5dp at
      // density 3 is 1.5px, which becomes 2px.
      lp.height = Math.round(getResources().getDimension(h));
      div.setLayoutParams(lp);
    }
  }
}
