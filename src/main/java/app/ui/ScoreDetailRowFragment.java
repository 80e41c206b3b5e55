/*
 * Fills one score row from its arguments: the name and the comment in regular Lato, and the score
 * in bold Lato on a background colour taken from the arguments.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

/**
 * One score of the week's detail: its name, the driver's score on the score colour, and the
 * comment.
 */
public class ScoreDetailRowFragment extends BaseFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_score_detail_row;
    }

    @Override
    public final void setupView(ServiceFactory services, View view) {
        // requireArguments throws when the fragment has no arguments, so the host must always
        // supply them.
        Bundle args = requireArguments();
        Typeface regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface bold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        TextView name = view.findViewById(R.id.textview_score_name);
        name.setTypeface(regular);
        name.setText(args.getString("KEY_SCORE_NAME"));

        TextView score = view.findViewById(R.id.textview_my_score);
        score.setTypeface(bold);
        score.setText(args.getString("KEY_MY_SCORE"));
        // A missing KEY_MY_COLOR reads as 0, which is a fully transparent colour; missing strings
        // leave their text empty.
        score.setBackgroundColor(args.getInt("KEY_MY_COLOR"));

        TextView comment = view.findViewById(R.id.textview_my_comment);
        comment.setTypeface(regular);
        comment.setText(args.getString("KEY_MY_COMMENT"));
    }
}
