/*
 * Reusable row that shows a title and a text line, with an optional disclosure icon, an optional
 * bottom button and optional link detection. Every display option lives in the fragment's argument
 * bundle under fixed keys. newInstanceWithOptions writes them all, updateArguments overwrites a
 * subset, and applyArguments reads them back and restyles the views, so applyArguments needs the
 * views that setupView binds. Row and button clicks go through listener objects that carry this
 * fragment and a tag. An attached context that implements InfoItemClickListener is held weakly as
 * the tag receiver. Title changes and refreshes can be posted to the main looper from any thread.
 */
package com.talvolia.fragments;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.tasks.DispatchTask;
import app.ui.BaseFragment;
import app.ui.InfoItemRunnable;
import app.ui.InfoItemUpdateTask;
import app.ui.MultiActionClickListener;
import app.ui.PopupClickListener;
import app.util.SpannableUtils;
import app.util.TypefaceCache;


import java.util.Objects;

import java.lang.ref.WeakReference;

/** An Info panel consisting of a title row and text row */
public class InfoItemFragment extends BaseFragment {
  /**
   * The reference object is never null, but get() returns null before attach, after detach, or
   * when the context does not implement the interface.
   */
  public WeakReference<InfoItemFragment.InfoItemClickListener> listener;
  public TextView titleView;
  public TextView textView;
  public Button bottomButton;
  public ImageView disclosureImage;
  public ProgressBar loadingIndicator;
  public LinearLayout cellLayout;
  /**
   * Both color lists are rebuilt on every applyArguments call from the current color arguments.
   */
  public ColorStateList textColors;
  public ColorStateList titleColors;

  /**
   * A mask of 0 turns link detection off; see the mask > 0 check in applyArguments.
   */
  public static final int DEFAULT_MASK = 0;

  public InfoItemFragment() {
    super();
    listener = new WeakReference<>(null);
  }

  /**
   * Defaults are dark gray title and text, a white background, an empty button title and a null
   * button tag, so the bottom button stays hidden.
   */
  public static InfoItemFragment newInstance(
          CharSequence title, CharSequence text, String tag, InfoItemType type) {
    return InfoItemFragment.newInstanceWithOptions(
            title, text, tag, type, R.color.dark_gray, R.color.dark_gray, R.color.white, "", null, DEFAULT_MASK);
  }

  public static InfoItemFragment newInstanceWithOptions(
          CharSequence title,
          CharSequence text,
          String clickTag,
          InfoItemType type,
          int titleColor,
          int textColor,
          int background,
          String buttonTitle,
          String buttonClickTag,
          int mask) {

    InfoItemFragment fragment = new InfoItemFragment();

    // Supply arguments
    Bundle args = new Bundle();
    // The same key strings are read in applyArguments and getPrimaryView and written in
    // updateArguments; renaming one means renaming all.
    args.putCharSequence( "KeyTitle", title );
    args.putInt( "KeyTitleColor", titleColor );
    args.putCharSequence( "KeyText", text );
    args.putInt( "KeyTextColor", textColor );
    args.putInt( "KeyBackgroundColor", background );
    // The type is stored as its ordinal and read back by indexing values(), so reordering
    // InfoItemType changes what existing bundles mean.
    args.putInt( "KeyType", type.ordinal() );
    args.putString( "KeyClickTag", clickTag );
    args.putString( "KeyButtonText", buttonTitle );
    args.putString( "KeyButtonClickTag", buttonClickTag );
    args.putInt( "KeyTextLinkifyMask", mask );
    fragment.setArguments(args);

    return fragment;
  }

  public final void setTitleAsync( String title ) {
    Handler handler = new Handler(Looper.getMainLooper());
    // Runs DispatchTask with code 10 and the new title on the main thread after work already
    // queued there, so it is safe to call from a background thread.
    handler.post( new DispatchTask( 10, this, title ) );
  }

  public interface InfoItemClickListener {
    void onTagClicked(String tag);
  }

  /**
   * Constant order matters because ordinals are stored in the argument bundle; _none_ is ordinal
   * 0, the fallback when the type key is missing.
   */
  public enum InfoItemType {
    _none_,
    _clickable_,
    _arrow_,
    _pen_,
    _button_
  }

  @Override
  public final int getLayoutId() {
    return R.layout.fragment_info_item_text;
  }

  @Override
  public final void setupView( ServiceFactory serviceFactory, View view ) {
    titleView = (TextView) view.findViewById(R.id.title_text_view);
    textView = (TextView) view.findViewById(R.id.text_text_view);
    bottomButton = (Button) view.findViewById(R.id.bottom_button);
    disclosureImage = (ImageView) view.findViewById(R.id.disclosure_image_view);
    loadingIndicator = (ProgressBar) view.findViewById(R.id.av_loading_indicator);
    cellLayout = (LinearLayout) view.findViewById(R.id.cell_linear_layout);
    // Arguments are applied only after every view field is bound, because applyArguments writes to
    // all of them without null checks.
    applyArguments();
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    try {
      // If the context does not implement the interface, the cast throws and is caught, and the
      // empty reference from the constructor or onDetach stays in place.
      listener = new WeakReference<>((InfoItemFragment.InfoItemClickListener) context);
    } catch (ClassCastException e) {
      Objects.toString(getActivity());
    }
  }

  @Override
  public final void onDetach() {
    // Cleared so that clicks after detach cannot reach the old activity.
    listener = new WeakReference<>(null);
    super.onDetach();
  }

  /**
   * Rewrites title, text, type and click tag. The accent argument is stored as the title color and
   * the background argument under the text-color key. Background color, button text, button tag
   * and link mask keep their earlier values, and the row is restyled at once.
   */
  public final void updateArguments(String title,
                              String text,
                              String clickTag,
                              InfoItemType type,
                              int accent,
                              int background) {
    Bundle args = getArguments();
    // Creates and attaches a bundle when the fragment has none, so later reads see these values.
    if (args == null) {
      args = new Bundle();
      setArguments(args);
    }
    args.putCharSequence( "KeyTitle", title );
    args.putInt( "KeyTitleColor", accent );
    args.putCharSequence( "KeyText", text );
    args.putInt( "KeyTextColor", background );
    args.putInt( "KeyType", type.ordinal() );
    args.putString( "KeyClickTag", clickTag );
    applyArguments();
  }

  public final void applyArguments() {
    Bundle args = getArguments();
    // With no arguments the views keep whatever they already show.
    if (args == null) {
      return;
    }

    // Read arguments
    String eventTag = args.getString("KeyClickTag");
    // Missing keys fall back to an empty title and text, dark gray colors, a white background,
    // type _none_, no button and no links.
    CharSequence title = args.getCharSequence("KeyTitle", "");
    int titleColor = args.getInt( "KeyTitleColor", R.color.dark_gray );
    CharSequence text = args.getCharSequence( "KeyText", "" );
    int textColor = args.getInt( "KeyTextColor", R.color.dark_gray );
    int background = args.getInt( "KeyBackgroundColor", R.color.white );
    InfoItemType itemType = InfoItemType.values()[ args.getInt( "KeyType", 0 ) ];
    String buttonTitle = args.getString( "KeyButtonText", "" );
    String buttonTag = args.getString( "KeyButtonClickTag" );
    int mask = args.getInt( "KeyTextLinkifyMask", 0 );
    Typeface fontRegular = TypefaceCache.getTypeface( getActivity(), "fonts/Lato-Regular.ttf");
    Typeface fontBold = TypefaceCache.getTypeface( getActivity(), "fonts/Lato-Bold.ttf");

    // Color arguments are resource ids, not color values; they are resolved here against the
    // current context.
    cellLayout.setBackgroundColor( ContextCompat.getColor( requireContext(), background ) );
    titleView.setTypeface( fontRegular );
    titleView.setText( title );
    // ColorStateList uses the first state set that matches. Pressed is listed first and takes the
    // half-alpha color, and the empty set after it matches every other state.
    titleColors = new ColorStateList( new int[][]{{android.R.attr.state_pressed}, {}},
            new int[] {
                    ThemeStyler.withHalfAlpha(ContextCompat.getColor(requireContext(), titleColor)),
                    ContextCompat.getColor(requireContext(), titleColor)});
    titleView.setTextColor( titleColors );
    textView.setTypeface( fontBold );
    textView.setText( text );
    // ColorStateList
    textColors = new ColorStateList(new int[][]{
            {
              android.R.attr.state_pressed }, {}},
              new int[] {
                    ThemeStyler.withHalfAlpha(ContextCompat.getColor(requireContext(), textColor)),
                    ContextCompat.getColor(requireContext(), textColor)
              });
    textView.setTextColor( textColors);
    if (mask > 0) {
      // Exactly PHONE_NUMBERS uses an explicit phone pattern with the tel: scheme. Any other
      // positive mask, such as WEB_URLS combined with EMAIL_ADDRESSES, is handed to the view as
      // its auto-link mask.
      if (mask == Linkify.PHONE_NUMBERS) {
        Linkify.addLinks( textView, Patterns.PHONE, "tel:",
                Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter );
      }
      else {
        textView.setLinksClickable( true );
        textView.setAutoLinkMask( mask );
      }
    }
    loadingIndicator.setVisibility( View.GONE );  // done loading
    // Setting a click listener makes the view clickable, so the per-type setClickable calls below
    // must follow it; that is how _none_ rows end up not clickable despite having a listener.
    cellLayout.setOnClickListener(
      new MultiActionClickListener( 1, this, eventTag)
    );

    // Set icon and clickability by type
    switch (itemType) {
      case _none_ -> {
        disclosureImage.setVisibility( View.INVISIBLE );
        cellLayout.setClickable( false );
      }
      case _clickable_ -> {
        disclosureImage.setVisibility( View.INVISIBLE );
        cellLayout.setClickable( true );
      }
      case _arrow_ -> {
        Drawable disclosure = ContextCompat.getDrawable( requireContext(), R.drawable.disclosure );
        disclosureImage.setImageDrawable( disclosure );
        disclosureImage.setVisibility( View.VISIBLE );
        cellLayout.setClickable( true );
      }
      case _pen_ -> {
        // _pen_ currently shows the same disclosure drawable as _arrow_.
        Drawable disclosure = ContextCompat.getDrawable( requireContext(), R.drawable.disclosure );
        disclosureImage.setImageDrawable( disclosure );
        disclosureImage.setVisibility( View.VISIBLE );
        cellLayout.setClickable( true );
      }
      case _button_ -> {
        // A button row hides the text line and centers the title, which then acts as the label;
        // getPrimaryView returns the title for this type.
        disclosureImage.setVisibility( View.INVISIBLE );
        textView.setVisibility( View.GONE );
        titleView.setGravity( Gravity.CENTER_HORIZONTAL );
        cellLayout.setClickable( true );
      }
    }

    // The button appears only when both its title and its tag are non-empty; with the defaults
    // from newInstance it stays hidden.
    if (!buttonTitle.isEmpty() && !SpannableUtils.isNullOrEmpty(buttonTag)) {
      getThemeService().styleButton( bottomButton, false );
      bottomButton.setText( buttonTitle );
      bottomButton.setGravity( Gravity.CENTER );
      // The dimension is converted to whole pixels and used for left, right and bottom padding,
      // with no top padding.
      int buttonPaddingPx = (int) requireContext().getResources().getDimension( R.dimen.margin_10_dip );
      bottomButton.setPadding( buttonPaddingPx, 0, buttonPaddingPx, buttonPaddingPx );
      // attach click listener
      bottomButton.setOnClickListener(new PopupClickListener( 0, this, buttonTag));
      bottomButton.setVisibility( View.VISIBLE );
    }
    else {
      bottomButton.setVisibility( View.GONE );
    }
  }

  public final TextView getPrimaryView() {
    Bundle args = getArguments();
    // Reads the stored type rather than the views, so it gives the same answer before and after
    // restyling.
    InfoItemType itemType = InfoItemType.values()[ args.getInt( "KeyType", 0 ) ];
    if (itemType == InfoItemType._button_) {
      return titleView;
    }
    return textView;
  }

  public final String getTextValue(){
    String value = "";

    TextView infoTextView = textView;
    // Returns an empty string when called before setupView has bound the text view.
    if ( infoTextView != null ) {
      value = infoTextView.getText().toString();
    }

    return value;
  } // getTextValue

  public final void refreshLater() {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // Posted with code 0; like refreshAsync it runs on the main looper after pending work, but
    // through InfoItemUpdateTask instead of InfoItemRunnable.
    mainHandler.post( new InfoItemUpdateTask(this, 0) );
  }

  public final void refreshAsync() {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable runnable = new InfoItemRunnable(this, 0);
    mainHandler.post( runnable );
  }

} // InfoItemFragment
