package app.ui;

/**
 * The trip check compares references, so an equal but distinct trip object is treated as no longer
 * displayed.
 */
public final class TitleUpdater implements Runnable {
  public final String text;
  public final TripRequest owner;

  public TitleUpdater(TripRequest owner, String text) {
    this.owner = owner;
    this.text = text;
  }

  @Override
  public final void run() {
    // Only update the title if the current trip is being displayed.
    if (owner.trip != owner.listener.trip) {
      return;
    }

    // Null or empty text falls back to owner.key.
    String title =
        (text == null || text.isEmpty())
            ? owner.key
            : text;

    owner.listener.startAddressText.setText(title);
  }
}
