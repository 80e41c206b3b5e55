/*
 * Wraps a selector and one object as a lazy Provider: get casts the object and passes it to the
 * static factory that the selector picks.
 */
package com.google.firebase.components;

public final class f_2 implements com.google.firebase.inject.Provider {
  public final Object b;
  public final int a;

  public f_2(final int index, final Object obj) {
    this.a = index;
    this.b = obj;
  }

  @Override
  public Object get() {
    int typeArg = this.a;
    Object object = this.b;
    switch (typeArg) {
      // Selectors other than 0 and 1 fall through to here, and the object must be a String.
      default:
        return ComponentDiscovery.a((String)object);
      case 1:
        return ComponentRuntime.Builder.a((ComponentRegistrar)object);
      case 0:
        return ComponentRuntime.b((ComponentRegistrar)object);
    }
  }
}
