package com.mivaren.geo;

import java.util.TreeSet;

class NativeFenceListeners {

  /**
   * TreeSet orders by compareTo, so a listener that compares equal to one already present is not
   * added twice. Notify calls listeners in that order.
   */
  private final TreeSet<NativeFenceListener> lstnrs = new TreeSet<>();

  public NativeFenceListeners() {
  }

  /**
   * Add a listener
   *
   * @param lstnr listener to add
   * @return true only if there were no listeners before the add and there are listeners after it
   */
  public boolean Add(NativeFenceListener lstnr) {
    synchronized (lstnrs) {
      boolean first = lstnrs.isEmpty();
      lstnrs.add(lstnr);
      return (first && !lstnrs.isEmpty());
    }
  }

  public void Notify(FenceEvent event) {
    synchronized (lstnrs) {
      // Listeners run under the lock. A listener that adds or removes on this thread during Notify
      // causes ConcurrentModificationException.
      for (NativeFenceListener lstnr : lstnrs)
        lstnr.OnEvent(event);
    }
  }

  /**
   * Remove a listener
   *
   * @param lstnr listener to remove
   * @return true if the last listener was removed, false otherwise
   */
  public boolean Remove(NativeFenceListener lstnr) {
    synchronized (lstnrs) {
      boolean wasEmpty = lstnrs.isEmpty();
      lstnrs.remove(lstnr);
      // True only when this call emptied the set.
      return (!wasEmpty && lstnrs.isEmpty());
    }
  }
}
