/*
 * Shows a journey's ordered stops as editable RecyclerView rows and routes every edit back to
 * AddJourneyFragment through the listener, which the handlers cast to
 * AddJourneyFragment.AddressEditCallback. Position decides a row's role: position 0 gets the start
 * style, the last position the stop style with an add button, and positions in between a number
 * and a clear button. The end button appends or removes entries in fragment.addresses directly and
 * notifies the fragment's directionsList adapter per item, tapping the text opens the fragment's
 * search panel for that position, and pressing the text's end drawable starts a drag. readOnly
 * blocks both click handlers and makes the end button and icon invisible at bind.
 */
package app.journey3;

import androidx.core.content.ContextCompat;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.datamodel.JourneyAddress;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;
import app.journey4.AddJourneyFragment;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

public final class JourneyAddressAdapter extends ListAdapter<JourneyAddress, RecyclerView.ViewHolder> {
    /**
     * Rows are matched by id, but their contents count as equal whenever the full text matches, so
     * a change of type or coordinates with unchanged text does not rebind the row through a
     * submitted list.
     */
    public static final DiffUtil.ItemCallback<JourneyAddress> diffCallback = new DiffUtil.ItemCallback<JourneyAddress>() {
        @Override
        public final boolean areContentsTheSame(JourneyAddress oldItem, JourneyAddress newItem) {
            return oldItem.getFullText().equals(newItem.getFullText());
        }

        @Override
        public final boolean areItemsTheSame(JourneyAddress oldItem, JourneyAddress newItem) {
            return oldItem.getId().equals(newItem.getId());
        }
    };
    public JourneyAddressAdapter.AddressEditListener listener;
    /**
     * Read by the click handlers at click time and by bind(), so after changing it rows only look
     * different once they are rebound.
     */
    public boolean readOnly = false;
    public boolean selectedNotesMode = false;

    public JourneyAddressAdapter() {
        super(diffCallback);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JourneyAddressAdapter.JourneyAddressViewHolder viewHolder = (JourneyAddressAdapter.JourneyAddressViewHolder)holder;
        viewHolder.address = (JourneyAddress)this.getItem(position);
        viewHolder.bind();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_journey_address, (ViewGroup)null);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new JourneyAddressAdapter.JourneyAddressViewHolder(view);
    }

    /**
     * Leaves or enters the mode where notes are selected; the rows are rebound for it.
     */
    public final void setSelectedNotesMode(boolean selectedNotesMode) {
        this.selectedNotesMode = selectedNotesMode;
        this.notifyDataSetChanged();
    }

    public interface AddressEditListener {
        void onEditFinished();

        void onEditStarted();
    }

    public final class JourneyAddressViewHolder extends RecyclerView.ViewHolder {
        public JourneyAddress address;
        public final TextView addressText;
        public final ImageButton endButton;
        public final TextView iconText;

        public JourneyAddressViewHolder(View view) {
            super(view);
            this.iconText = (TextView)view.findViewById(R.id.text_view_icon);
            this.addressText = (TextView)view.findViewById(R.id.text_view_address);
            this.endButton = (ImageButton)view.findViewById(R.id.image_button_end);
            this.endButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // In readOnly mode the button does nothing, and bind also makes it invisible
                    // there.
                    if (!JourneyAddressViewHolder.this.outerAdapter().readOnly) {
                        int index = JourneyAddressViewHolder.this.getAdapterPosition();
                        JourneyAddressAdapter adapter = JourneyAddressViewHolder.this.outerAdapter();
                        // The last row's button adds a stop; any other row except position 0
                        // removes its own stop.
                        if (index == adapter.getItemCount() - 1) {
                            if (adapter.listener == null) {
                                return;
                            }

                            AddJourneyFragment fragment = ((AddJourneyFragment.AddressEditCallback)adapter.listener).fragment;
                            JourneyAddressAdapter listAdapter = (JourneyAddressAdapter)fragment.directionsList.getAdapter();
                            if (listAdapter == null) {
                                return;
                            }

                            // The new empty address goes at the end of fragment.addresses; the
                            // insert is announced at the old size, and the former last row is
                            // rebound so it turns from the add button and stop style into a
                            // numbered row with a clear button, e.g. with 3 addresses it inserts
                            // at 3 and rebinds 2.
                            index = fragment.addresses.size();
                            fragment.addresses.add(new JourneyAddress());
                            listAdapter.notifyItemInserted(index);
                            listAdapter.notifyItemChanged(index - 1);
                            // index + 1 is the new row count; the list only scrolls with the last
                            // position once there are more than four rows.
                            if (index + 1 > 4) {
                                fragment.directionsList.smoothScrollToPosition(listAdapter.getItemCount() - 1);
                            }
                        } else if (index != 0 && adapter.listener != null) {
                            index = JourneyAddressViewHolder.this.getAdapterPosition();
                            AddJourneyFragment fragment = ((AddJourneyFragment.AddressEditCallback)adapter.listener).fragment;
                            JourneyAddressAdapter listAdapter = (JourneyAddressAdapter)fragment.directionsList.getAdapter();
                            if (listAdapter == null) {
                                return;
                            }

                            // The range check keeps the first entry and also rejects
                            // RecyclerView.NO_POSITION (-1), which reaches this branch because it
                            // is not 0.
                            int size = fragment.addresses.size();
                            if (index >= 1 && index <= size - 1) {
                                JourneyAddress removed = (JourneyAddress)fragment.addresses.remove(index);
                                // The size - index - 1 rows that followed the removed one shift up
                                // one place and are rebound so their numbers and last-row styling
                                // match, e.g. size 5 and index 2 rebinds 2 rows starting at 2.
                                listAdapter.notifyItemRemoved(index);
                                listAdapter.notifyItemRangeChanged(index, size - index - 1);
                                // The route is redrawn only when the removed stop had coordinates.
                                if (removed.getCoordinates() != null) {
                                    fragment.drawRoute();
                                }
                            }
                        }
                    }

                }
            });
            Typeface typeface = TypefaceCache.getTypeface(view.getContext(), "fonts/Lato-Regular.ttf");
            this.addressText.setTypeface(typeface);
            this.addressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    JourneyAddressAdapter adapter = JourneyAddressViewHolder.this.outerAdapter();
                    // Opening the search records this row as fragment.selectedSearchIndex, which
                    // AddressSearchAdapter's click handler later reads to know which entry to
                    // fill; a fresh AutocompleteSessionToken starts a new autocomplete session for
                    // it.
                    if (!adapter.readOnly && adapter.listener != null) {
                        int index = JourneyAddressViewHolder.this.getAdapterPosition();
                        AddJourneyFragment fragment = ((AddJourneyFragment.AddressEditCallback)adapter.listener).fragment;
                        fragment.setSavingState(false);
                        fragment.sessionToken = AutocompleteSessionToken.newInstance();
                        fragment.selectedSearchIndex = index;
                        // Visibility 0 is View.VISIBLE; the soft keyboard is opened only when the
                        // host activity is a BaseActivity.
                        fragment.searchLayout.setVisibility(0);
                        FragmentActivity activity = fragment.getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity)activity).openSoftKeyboard(fragment.searchEditText);
                        }

                        JourneyAddressAdapter listAdapter = (JourneyAddressAdapter)fragment.directionsList.getAdapter();
                        if (listAdapter == null) {
                            return;
                        }

                        JourneyAddress address = (JourneyAddress)fragment.addresses.get(index);
                        String fullText;
                        // A current-location row or a row with empty text starts with an empty
                        // query and a Choose_Origin hint for index 0 or Choose_Destination
                        // otherwise; any other row is prefilled with its text, cursor at the end,
                        // and searched at once. getFullText() must not be null here, since
                        // isEmpty() is called on it.
                        if (address.getType() != JourneyAddress.Type.__currentLocation__ && !address.getFullText().isEmpty()) {
                            fullText = address.getFullText();
                            fragment.searchEditText.setText(fullText);
                            fragment.searchEditText.setSelection(fullText.length());
                            fragment.searchPlaces(fullText);
                        } else {
                            fragment.searchEditText.setText((CharSequence)null);
                            EditText editText = fragment.searchEditText;
                            int hint;
                            if (index == 0) {
                                hint = R.string.Choose_Origin;
                            } else {
                                hint = R.string.Choose_Destination;
                            }

                            editText.setHint(fragment.getString(hint));
                            fragment.searchPlaces("");
                        }

                        // The search panel fades in from alpha 0 over 150 ms.
                        fragment.searchLayout.setAlpha(0.0F);
                        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
                        animator.setDuration(150L);
                        animator.addUpdateListener(animation -> fragment.searchLayout.setAlpha((Float) animation.getAnimatedValue()));
                        animator.start();
                    }

                }
            });
            this.addressText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    // A press on the end drawable starts dragging the row
                    if (event.getAction() == 0 && event.getX() >= (float)(JourneyAddressViewHolder.this.addressText.getWidth() - JourneyAddressViewHolder.this.addressText.getCompoundDrawables()[2].getBounds().width())) {
                        JourneyAddressAdapter adapter = JourneyAddressViewHolder.this.outerAdapter();
                        if (adapter.listener != null) {
                            int index = JourneyAddressViewHolder.this.getAdapterPosition();
                            RecyclerView.ViewHolder holder = ((AddJourneyFragment.AddressEditCallback)adapter.listener).fragment.directionsList.findViewHolderForAdapterPosition(index);
                            if (holder != null) {
                                ((AddJourneyFragment.AddressEditCallback)adapter.listener).itemTouchHelper.startDrag(holder);
                            }
                        }

                        // The down event is consumed even when no listener or holder is found, so
                        // the view's own touch handling, which drives its click listener, does not
                        // see it.
                        return true;
                    }

                    // Any other touch goes on to the view's normal handling, so taps elsewhere on
                    // the text still open the search.
                    return false;
                }
            });
            this.iconText.setTypeface(typeface);
        }

        public final void bind() {
            Context context = this.itemView.getContext();
            // The role comes from getAdapterPosition() compared with the item count; in a one-row
            // list position 0 is checked before the last position, so that row gets the start
            // style and no add button.
            int position = this.getAdapterPosition();
            JourneyAddressAdapter adapter = this.outerAdapter();
            int lastIndex = adapter.getItemCount() - 1;
            String fullText = this.address.getFullText();
            TextView target;
            // Ordinal 0 shows the Your_Location string whatever its stored text; other types show
            // their text in dark gray, or a gray placeholder chosen by position when the text is
            // null or empty.
            switch (this.address.getType().ordinal()) {
                case 0:
                    this.addressText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                    fullText = context.getString(R.string.Your_Location);
                    break;
                default:
                    if (SpannableUtils.isNullOrEmpty(fullText)) {
                        this.addressText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        if (position == 0) {
                            fullText = context.getString(R.string.Choose_Origin);
                        } else {
                            fullText = context.getString(R.string.Choose_Destination);
                        }
                    } else {
                        this.addressText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                    }
            }

            this.addressText.setText(fullText);
            // From here position and lastIndex are reused to hold visibility codes, 0 for
            // View.VISIBLE and 4 for View.INVISIBLE, and the value left in position is applied to
            // the icon at the end.
            if (position == 0) {
                this.endButton.setVisibility(4);
                this.iconText.setBackground(ContextCompat.getDrawable(context, R.drawable.journey_address_start));
                this.iconText.setText(context.getText(R.string.origin_symbol));
                this.iconText.setTextColor(ContextCompat.getColor(context, R.color.blue));
                adapter = this.outerAdapter();
                if (adapter.readOnly) {
                    target = this.iconText;
                    position = 4;
                } else {
                    target = this.iconText;
                    position = 0;
                }
            } else {
                boolean hidden;
                if (position == lastIndex) {
                    // The add button shows only while editable and lastIndex is below 9, so it
                    // disappears once the list reaches ten rows: 9 rows (lastIndex 8) still show
                    // it, 10 rows do not.
                    if (!adapter.readOnly && lastIndex < 9) {
                        position = 0;
                    } else {
                        position = 4;
                    }

                    this.endButton.setVisibility(position);
                    this.endButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_black_24dp));
                    this.iconText.setBackground(ContextCompat.getDrawable(context, R.drawable.journey_address_stop));
                    this.iconText.setText(context.getText(R.string.destination_symbol));
                    this.iconText.setTextColor(ContextCompat.getColor(context, R.color.red_2));
                    if (adapter.readOnly) {
                        hidden = true;
                    } else {
                        hidden = false;
                    }

                    target = this.iconText;
                    if (hidden) {
                        position = 4;
                    } else {
                        position = 0;
                    }
                } else {
                    if (adapter.readOnly) {
                        lastIndex = 4;
                    } else {
                        lastIndex = 0;
                    }

                    this.endButton.setVisibility(lastIndex);
                    this.endButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clear_black_18dp));
                    this.iconText.setBackground(ContextCompat.getDrawable(context, R.drawable.journey_address_intermediate));
                    // Intermediate rows are numbered by their position, so with four rows the
                    // middle two read 1 and 2.
                    this.iconText.setText(String.valueOf(position));
                    this.iconText.setTextColor(ContextCompat.getColor(context, R.color.black));
                    adapter = this.outerAdapter();
                    if (adapter.readOnly) {
                        target = this.iconText;
                        position = 4;
                    } else {
                        target = this.iconText;
                        position = 0;
                    }
                }
            }

            // In every role the icon ends up invisible in readOnly mode and visible otherwise.
            target.setVisibility(position);
        }

        final JourneyAddressAdapter outerAdapter() {
            return JourneyAddressAdapter.this;
        }
    }
}
