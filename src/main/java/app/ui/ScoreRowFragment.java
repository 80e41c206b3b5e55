/*
 * Draws one weekly score row from its arguments and forwards row taps to the hosting activity.
 * setupView fills the week label and three score cells, giving each score cell its own text and
 * background color. The KEY_DEFAULT_SCORE flag switches to a single-score layout. onAttach saves
 * the host as the click listener only if it implements ScreenCallbacks.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fleet2.ServiceFactory;
import app.util.ScreenCallbacks;
import app.util.TypefaceCache;

import com.hach.fleet.R;

public class ScoreRowFragment extends BaseFragment {

    /**
     * Bound listener to parent activity
     */
    public ScreenCallbacks listener = null;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_weekly_score_row;
    }

    @Override
    public final void setupView(final ServiceFactory services, View rootView) {

        final int r = R.id.textview_week;
        final int s = R.id.textview_score_main;
        final int t = R.id.textview_score_sub1;
        final int u = R.id.textview_score_sub2;
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        // getArguments must return non-null here. Missing keys give false for the flag and 0 for
        // the click id.
        final boolean booleanDefault = getArguments().getBoolean("KEY_DEFAULT_SCORE");
        final int clickId = getArguments().getInt("KEY_CLICK_ID");
        TextView textviewWeek = (TextView) rootView.findViewById(r);
        textviewWeek.setTypeface(typeface);
        textviewWeek.setText(getArguments().getString("KEY_WEEK"));
        TextView textviewScoreMain = (TextView) rootView.findViewById(s);
        textviewScoreMain.setTypeface(typeface);
        textviewScoreMain.setBackgroundColor(getArguments().getInt("KEY_MAIN_COLOR"));
        textviewScoreMain.setText(getArguments().getString("KEY_MAIN"));
        // A default-score row widens the main cell and hides both sub cells below.
        if (booleanDefault) {
            ((LinearLayout.LayoutParams) textviewScoreMain.getLayoutParams()).weight = 0.67499995f;
        }
        TextView textviewScoreSub1 = (TextView) rootView.findViewById(t);
        textviewScoreSub1.setTypeface(typeface);
        textviewScoreSub1.setBackgroundColor(getArguments().getInt("KEY_SUB1_COLOR"));
        textviewScoreSub1.setText(getArguments().getString("KEY_SUB1"));
        // GONE, rather than INVISIBLE, gives up the hidden cell's space, so the other cells'
        // weights fill the row.
        textviewScoreSub1.setVisibility(booleanDefault ? View.GONE : View.VISIBLE);
        TextView textviewScoreSub2 = (TextView) rootView.findViewById(u);
        textviewScoreSub2.setTypeface(typeface);
        textviewScoreSub2.setBackgroundColor(getArguments().getInt("KEY_SUB2_COLOR"));
        textviewScoreSub2.setText(getArguments().getString("KEY_SUB2"));
        textviewScoreSub2.setVisibility(booleanDefault ? View.GONE : View.VISIBLE);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The listener is read at tap time, so a host that never attached, or does not
                // implement ScreenCallbacks, makes the tap a no-op.
                ScreenCallbacks listener = ScoreRowFragment.this.listener;
                if (listener != null) {
                    listener.onItemClick(clickId);
                }
            }
        });
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);

        // A host that does not implement ScreenCallbacks throws ClassCastException here, which
        // leaves listener null instead of crashing.
        try {
            listener = (ScreenCallbacks) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }
}
