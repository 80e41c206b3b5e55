/*
 * Wraps one autocomplete prediction as a JourneyAddress of type __address__ so it can sit in the
 * search results list. The overridden getters return the values given to the constructor rather
 * than the base class's own, and the full text is handed to the base through setFullText.
 */
package app.journey4;

import com.talvolia.datamodel.JourneyAddress;

/**
 * A search result made from a Places autocomplete prediction: the place id (fetched once chosen),
 * its primary and secondary text and its distance from the search origin.
 */
public final class PredictionAddress extends JourneyAddress {
  public final String extraId;
  public final CharSequence primaryText;
  public final CharSequence secondaryText;
  /**
   * This is 0 when the prediction carried no distance, as PredictionSuccessListener substitutes.
   */
  public final int distanceMeters;

  public PredictionAddress(String extraId, CharSequence primaryText, CharSequence secondaryText, String fullText, int distanceMeters) {
    super(Type.__address__);
    this.extraId = extraId;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.distanceMeters = distanceMeters;
    setFullText(fullText);
  }

  @Override
  public String getExtraId() {
    return extraId;
  }

  @Override
  public CharSequence getPrimaryText() {
    return primaryText;
  }

  @Override
  public CharSequence getSecondaryText() {
    return secondaryText;
  }

  @Override
  public int getDistanceMeters() {
    return distanceMeters;
  }
}
