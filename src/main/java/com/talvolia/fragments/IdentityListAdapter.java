/*
 * Renders identity search results as rows with a title, a detail line and a check mark shown for
 * enabled entries. On bind, the item's display name acts as the search text: every
 * case-insensitive match in the title and detail gets a yellow background. When the username does
 * not contain the text, the first custom field whose value does replaces the detail. Lists are
 * diffed by identity id and, for content, by the enabled flag and display name. Each holder keeps
 * the bound item and passes itself and the weakly held listener to its click handler.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.datamodel.BWOrgField;
import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.hach.fleet.R;

import app.fleet2.ThemeStyler;
import app.ui.PopupClickListener;
import app.ui.UserCredentials;
import app.util.SpannableUtils;
import app.util.TypefaceCache;
import app.util.DrawableTintUtils;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IdentityListAdapter extends ListAdapter {
    public static final DiffUtil.ItemCallback<Object> DIFF_CALLBACK = new DiffUtil.ItemCallback<Object>() {
        @Override
        public final boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return ((UserCredentials) oldItem).identity.getId() == ((UserCredentials) newItem).identity.getId();
        }

        @Override
        public final boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Only the enabled flag and display name are compared, so a row whose title or
            // username changed while both stay equal is not rebound. Each name passes through
            // firstNonEmpty with "" as fallback before equals is called.
            boolean valueEquals = ((UserCredentials) oldItem).enabled == ((UserCredentials) newItem).enabled;

            boolean nameEquals = SpannableUtils
                .firstNonEmpty(((UserCredentials) newItem).getDisplayName(), "")
                .equals(SpannableUtils.firstNonEmpty(((UserCredentials) oldItem).getDisplayName(), ""));

            return valueEquals && nameEquals;
        }
    };

    /**
     * Held as a WeakReference and passed unchanged to every holder created in onCreateViewHolder.
     */
    public final WeakReference<IdentityClickListener> listener;

    public IdentityListAdapter(@NonNull WeakReference<IdentityClickListener> listener) {
        super(DIFF_CALLBACK);

        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_human_identity, parent, false);

        return new IdentityViewHolder(v, listener);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IdentityViewHolder viewHolder = ((IdentityViewHolder) holder);

        Context context = viewHolder.titleView.getContext();
        UserCredentials item = (UserCredentials) getItem(position);

        String title = item.personalInfo.getNameString(context);
        String detail = item.personalInfo.getUsernameOrEmpty(context);
        SpannableStringBuilder titleModified = new SpannableStringBuilder(title);

        if (!SpannableUtils.isNullOrEmpty(item.getDisplayName())) {
            // Pattern.quote makes the search text literal, so characters such as '.' or '(' match
            // only themselves. For the text "an" in the title "Anna Hanson", find() yields 0 to 2
            // and 6 to 8, and each range gets its own span.
            Pattern pattern = Pattern.compile(Pattern.quote(item.getDisplayName()), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(title);
            while (matcher.find()) {
                titleModified.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.yellow_search)), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        viewHolder.titleView.setText(titleModified);
        viewHolder.titleView.setHighlightColor(Color.TRANSPARENT);

        // An empty display name is contained in every string, so in that case the field search is
        // skipped and the username stays as the detail.
        if (!detail.toLowerCase().contains(item.getDisplayName().toLowerCase())) {
            // Search the identity's custom fields for the search text.
            for (BWOrgField field : item.identity.getFields()) {
                String fieldValue = null;
                // Only text, text enum and number fields yield a value; any other type leaves
                // fieldValue null and the field is skipped. Numbers are compared through
                // String.valueOf, so a search for "44" matches the number 4471.
                switch (field.getType()) {
                    case _text_:
                        fieldValue = ((BWOrgFieldText) field).getCurrentValue();
                        break;
                    case _text_enum_:
                        fieldValue = ((BWOrgFieldTextEnum) field).getCurrentValue();
                        break;
                    case _number_:
                        fieldValue = String.valueOf(((BWOrgFieldNumber) field).getCurrentValue());
                        break;
                }

                if (fieldValue != null && fieldValue.toLowerCase().contains(item.getDisplayName().toLowerCase())) {
                    // The break keeps the first matching field in iteration order; the detail then
                    // reads, for example, "4471 (Badge)".
                    detail = new StringBuilder(fieldValue)
                        .append(" (")
                        .append(field.getTitle())
                        .append(")")
                        .toString();
                    break;
                }
            }
        }

        SpannableStringBuilder detailModified = new SpannableStringBuilder(detail);
        if (!SpannableUtils.isNullOrEmpty(item.getDisplayName())) {
            // Runs on the possibly rebuilt detail, so a match inside an appended field title is
            // highlighted too.
            Pattern pattern = Pattern.compile(Pattern.quote(item.getDisplayName()), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(detail);
            while (matcher.find()) {
                detailModified.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.yellow_search)), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        viewHolder.detailView.setText(detailModified);
        // Visibility is set on every bind, so a recycled row never carries over a hidden detail or
        // check mark from its previous item.
        viewHolder.detailView.setVisibility(View.VISIBLE);
        viewHolder.detailView.setHighlightColor(Color.TRANSPARENT);

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.check);
        // mutate() gives this drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();
        drawable = DrawableTintUtils.setTint(drawable, ContextCompat.getColor(context, R.color.blue));
        viewHolder.checkView.setImageDrawable(drawable);
        viewHolder.checkView.setVisibility(item.enabled ? View.VISIBLE : View.GONE);

        // Kept on the holder, which the click listener was given when the holder was created.
        viewHolder.item = item;
    }

    public interface IdentityClickListener {
        void onIdentityClick(@Nullable UserCredentials item);
    }

    public static final class IdentityViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_VALUE = 0;

        public final TextView titleView;
        public final TextView detailView;
        public final ImageView checkView;

        @Nullable
        public UserCredentials item;

        public IdentityViewHolder(@NonNull View itemView,
                                  @NonNull WeakReference<IdentityClickListener> listener) {
            super(itemView);

            // Fetch the context.
            Context context = itemView.getContext();

            // Create the color state.
            final int color = ContextCompat.getColor(context, R.color.black);
            // ColorStateList uses the first state set that matches, so the pressed entry must
            // precede the empty set, which matches every state; pressed text is drawn at half
            // alpha.
            ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed
                    new int[0] // default
                },
                new int[]{
                    ThemeStyler.withHalfAlpha(color), // pressed
                    color // default
                }
            );

            // Create the typeface.
            Typeface typeface = TypefaceCache.getTypeface(context, "fonts/Lato-Regular.ttf");

            titleView = itemView.findViewById(R.id.title_text_view);
            titleView.setTextColor(colorStateList);
            titleView.setTypeface(typeface);

            detailView = itemView.findViewById(R.id.detail_text_view);
            detailView.setTextColor(colorStateList);
            detailView.setTypeface(typeface);

            checkView = itemView.findViewById(R.id.image_view);
            itemView.setOnClickListener(new PopupClickListener(2, this, listener));
        }
    }
}
