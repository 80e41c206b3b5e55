/*
 * Relays onFailure and onSuccess unchanged to the callback held by the given TripsQueryHandler,
 * and does nothing when that callback is null.
 */
package app.fleet2;

public final class ForwardingCallback implements TripService.TagCallback {
   public ForwardingCallback(final app.fleet2.TripsQueryHandler handler) {
      this.outer = handler;
   }

   public final app.fleet2.TripsQueryHandler outer;

   public final void onFailure(final String message) {

      if (this.outer.callback != null) {
         this.outer.callback.onFailure(message);
      }

   }

   public final void onSuccess() {
      if (this.outer.callback != null) {
         this.outer.callback.onSuccess();
      }

   }
}
