/*
 * Shows up to four radio buttons as a segmented control whose titles, initial choice and listener
 * id come from the fragment arguments. setupView styles all four buttons, hides those with no
 * title, tracks the highest visible index, and checks the initial button. Later changes are
 * reported to the attached SegmentListener with the listener id and the segment index. onAttach
 * keeps the host context as that listener only if it implements SegmentListener.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hach.fleet.R;

import androidx.core.content.ContextCompat;
import app.fleet2.ServiceFactory;
import app.util.SegmentListener;
import app.util.TypefaceCache;

public class SegmentedControlFragment extends BaseFragment
{
    //region Instance Variables (4)

    public RadioGroup radioGroup;

    /**
     * The host context as a SegmentListener, or null when the host does not implement it, in which
     * case changes are ignored.
     */
    public SegmentListener listener;
    /**
     * The highest valid segment index rather than a count: 1 with only the two fixed titles, and
     * up to 3 with all four.
     */
    public int optionCount;
    /**
     * Passed back with each selection so that one host can tell several segmented controls apart;
     * it defaults to 0.
     */
    public int listenerId;



    //endregion Instance Variables

    //region Public Methods (1)

    @Override
    public void setupView(ServiceFactory factory, View view)
    {
        RadioButton radioButton0 = view.findViewById(R.id.radio_0);
        RadioButton radioButton1 = view.findViewById(R.id.radio_1);
        RadioButton radioButton2 = view.findViewById(R.id.radio_2);
        RadioButton radioButton3 = view.findViewById(R.id.radio_3);
        // All four buttons share the cached regular typeface.
        Typeface regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        radioButton0.setTypeface(regular);
        radioButton1.setTypeface(regular);
        radioButton2.setTypeface(regular);
        radioButton3.setTypeface(regular);
        // State lists are matched in order and the empty set matches every state, so the checked
        // entry must come first or checked buttons would also turn black.
        final int[][] SEGMENTED_CONSTRAINTS =
		new int[][] 
		{
            new int[] 
			{
		        // checked
                android.R.attr.state_checked
            },
            new int[] 
			{
		        // unchecked
            }
        };
        int primary = getThemeService().primaryColor;
        int black = ContextCompat.getColor(getActivity(), R.color.black);
        // Checked buttons take the theme's primary colour and the others take black.
        ColorStateList textColor = new ColorStateList(SEGMENTED_CONSTRAINTS, new int[] { primary, black });
        radioButton0.setTextColor(textColor);
        radioButton1.setTextColor(textColor);
        radioButton2.setTextColor(textColor);
        radioButton3.setTextColor(textColor);

        BaseBundle arguments = getArguments();
        // Without arguments, the buttons keep their layout text, no initial check is made and no
        // change handler is attached.
        if (arguments == null)
            return;

        String segmentTitle0 = arguments.getString("KeyTitle0");
        String segmentTitle1 = arguments.getString("KeyTitle1");
        String segmentTitle2 = arguments.getString("KeyTitle2");
        String segmentTitle3 = arguments.getString("KeyTitle3");

        // Buttons 0 and 1 always show, making index 1 the top; each extra title raises it, so
        // titles 0, 1 and 2 give 2.
        optionCount = 1;
        radioButton0.setText(segmentTitle0);
        radioButton1.setText(segmentTitle1);

        if (segmentTitle2 == null)
        {
            radioButton2.setVisibility(View.GONE);
        }
        else
        {
            radioButton2.setText(segmentTitle2);
            optionCount += 1;
        }

        if (segmentTitle3 == null)
        {
            radioButton3.setVisibility(View.GONE);
        }
        else
        {
            radioButton3.setText(segmentTitle3);
            optionCount += 1;
        }

        listenerId = arguments.getInt("KeyListenerId", 0);

        int checkedIndex = arguments.getInt("KeyInitialCheckIndex", 0);
        // Out-of-range indices fall back to 0: with optionCount at 2, an index of 3 or -1 checks
        // the first button.
        if (checkedIndex < 0 || checkedIndex > optionCount)
            checkedIndex = 0;

        radioGroup = view.findViewById(R.id.radio_group);

        // The initial check happens before the change handler is attached, so the host is not told
        // about it.
        selectIndex(checkedIndex);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (listener == null)
                    return;

                // Button ids map to indices 0 to 3; any other id is ignored.
                switch (checkedId)
                {
                    case R.id.radio_0:
                        listener.onSegmentSelected(listenerId, 0);
                        break;

                    case R.id.radio_1:
                        listener.onSegmentSelected(listenerId, 1);
                        break;

                    case R.id.radio_2:
                        listener.onSegmentSelected(listenerId, 2);
                        break;

                    case R.id.radio_3:
                        listener.onSegmentSelected(listenerId, 3);
                        break;


                }
            }
        });
    }

    //endregion Public Methods

    //region Public Methods (1)

    /**
     * Selects the given index in the RadioGroup
     * @param index The index to select
     */
    public void selectIndex(int index)
    {
        // Uses the same bound as setupView, but an out-of-range index is ignored rather than
        // replaced with 0.
        if (index < 0 || index > optionCount)
            return;

        switch (index)
        {
            case 0:
                radioGroup.check(R.id.radio_0);
                break;

            case 1:
                radioGroup.check(R.id.radio_1);
                break;

            case 2:
                radioGroup.check(R.id.radio_2);
                break;

            case 3:
                radioGroup.check(R.id.radio_3);
                break;
        }

    }

    //endregion Public Methods

    //region Public Methods (2)

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_segmented_control;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // If the host is not a SegmentListener, the cast fails and listener is set to null instead
        // of crashing.
        try
        {
            listener = (SegmentListener) context;
        }
        catch (ClassCastException ignored)
        {
            listener = null;
        }
    }

    //endregion Public Methods
}
