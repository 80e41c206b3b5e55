/*
 * Builds wrapper objects by reflection and remembers each source-to-wrapper pair so that the
 * wrapper can be fetched later. Wrap finds the class named after the given class plus a suffix,
 * calls its one-argument constructor with the source, and records the pair. Unwrap hands back that
 * wrapper and forgets the pair. Both methods synchronize on the map.
 */
package com.mivaren;

import com.mivaren.context.Diag;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class WrapperMapper {
  private static final String LOG_AREA = "WrapperMapper";

  /**
   * Keys rely on the source's equals and hashCode, so wrapping an equal source again replaces the
   * earlier entry.
   */
  private final HashMap map = new HashMap();

  public <V> V Unwrap(V source) {
    Diag.d(LOG_AREA, "Unwrapping " + source);

    synchronized (this.map) {
      Object unwrapped = this.map.get(source);

      // Removing the pair means each wrapper can be retrieved only once; a second Unwrap of the
      // same source returns null.
      this.map.remove(source);

      if (unwrapped == null) Diag.e(LOG_AREA, "Couldn't find wrapped object");
      else {
        Diag.d(LOG_AREA, "Found wrapped object");
      }

      return (V) unwrapped;
    }
  }

  public <V> V Wrap(Class<?> clss, V source) {
    Object wrapped = null;
    try {
      String name = clss.getName() + "Wrpr";

      Diag.d(LOG_AREA, "Creating wrapper class: " + name + " for " + source);

      Class wrapperClss = Class.forName(name);
      // getConstructor finds only a public constructor whose parameter type is exactly clss, not a
      // supertype of it.
      Constructor ctor = wrapperClss.getConstructor(new Class[]{clss});
      wrapped = ctor.newInstance(new Object[]{source});
    } catch (ClassNotFoundException ex) {
      Diag.e(LOG_AREA, "Error wrapping", ex);
    } catch (NoSuchMethodException ex) {
      Diag.e(LOG_AREA, "Error wrapping", ex);
    } catch (InvocationTargetException ex) {
      Diag.e(LOG_AREA, "Error wrapping", ex);
    } catch (InstantiationException ex) {
      Diag.e(LOG_AREA, "Error wrapping", ex);
    } catch (IllegalAccessException ex) {
      Diag.e(LOG_AREA, "Error wrapping", ex);
    }
    // On any reflection failure wrapped stays null, so nothing is stored and the caller gets null.
    if (wrapped != null)
      synchronized (this.map) {
        this.map.put(source, wrapped);
      }
    else {
      Diag.e(LOG_AREA, "Failed to wrap");
    }
    return (V) wrapped;
  }
}
