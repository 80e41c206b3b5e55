/*
 * Stores a selector and two arguments in a Runnable so that a static call can run later. When run,
 * it casts the stored objects and passes them to the static method that the selector picks.
 */
package com.google.firebase.components;

/**
 * Runs one of the deferred component callbacks, selected by {@code c}.
 */
public final class d implements Runnable {
  public final Object e;
  public final Object d;
  public final int c;

  /**
   * The first argument goes into field e and the second into d. run passes them on in that same
   * order.
   */
  public d(final int typeArg, final Object arg1, final Object arg2) {
    this.c = typeArg;
    this.e = arg1;
    this.d = arg2;
  }

  @Override
  public void run() {
    int type = c;
    Object arg2 = d;
    Object arg1 = e;
    switch (type) {
      // Any selector other than 0 or 1 lands here. If the stored objects are not a map entry and
      // an event, the casts throw ClassCastException.
      default:
        EventBus.a((java.util.Map.Entry) arg1, (com.google.firebase.events.Event) arg2);
        break;
      case 1:
        ComponentRuntime.c((LazySet) arg1, (com.google.firebase.inject.Provider) arg2);
        break;
      case 0:
        ComponentRuntime.d((OptionalProvider) arg1, (com.google.firebase.inject.Provider) arg2);
        break;
    }
  }
}
