/*
 * Lists a journey's stops, each row with the address and a styled badge: an origin symbol for the
 * start, a number for intermediate stops and a destination symbol for the end. Rows are filled by
 * submitList from the journey row's stops observer.
 */
package app.journey3;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.hach.fleet.R;


import app.journey2.FenceStep;
import app.util.TypefaceCache;

public final class StopAdapter extends ListAdapter {

    /**
     * Items match only by reference, so a new list of equal but distinct FenceStep objects is
     * diffed as all removed and inserted, while contents compare with FenceStep.equals.
     */
    public static final DiffUtil.ItemCallback diffCallback = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object obj, Object obj2) {
            return ((FenceStep) obj).equals((FenceStep) obj2);
        }

        @Override
        public boolean areItemsTheSame(Object obj, Object obj2) {
            return (FenceStep) obj == (FenceStep) obj2;
        }
    };

    public final class StopViewHolder extends RecyclerView.ViewHolder {
        public final TextView addressView;
        public final TextView iconView;
        public FenceStep stop;

        public StopViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            this.iconView = (TextView) view.findViewById(R.id.text_view_icon);
            this.addressView = (TextView) view.findViewById(R.id.text_view_address);
            this.addressView.setTypeface(TypefaceCache.getTypeface(context, "fonts/Lato-Regular.ttf"));
        }
    }

    public StopAdapter() {
        super(diffCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StopViewHolder stopViewHolder = (StopViewHolder) viewHolder;
        stopViewHolder.stop = (FenceStep) getItem(i);
        Context context = stopViewHolder.itemView.getContext();
        String str = stopViewHolder.stop.address;
        stopViewHolder.addressView.setText(str);
        TextView textView = stopViewHolder.iconView;
        // Any other pointType returns without touching the badge, so it keeps whatever styling an
        // earlier binding of this recycled view set.
        switch (stopViewHolder.stop.pointType) {
            case __step_start__: {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.journey_address_start));
                textView.setText(context.getText(R.string.origin_symbol));
                textView.setTextColor(ContextCompat.getColor(context, R.color.blue));
                return;
            }
            case __step_stop__: {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.journey_address_intermediate));
                // Intermediate badges show order minus one; a stop with order 2 shows "1".
                textView.setText(String.valueOf(stopViewHolder.stop.order - 1));
                textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                return;
            }
            case __step_end__: {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.journey_address_stop));
                textView.setText(context.getText(R.string.destination_symbol));
                textView.setTextColor(ContextCompat.getColor(context, R.color.red_2));
                return;
            }
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent drops the root's XML layout params, so the next line sets full width and
        // wrap-content height.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_journey_stop, null);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new StopViewHolder(inflate);
    }
}
