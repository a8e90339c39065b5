/*
 * Adapts the key set of the given zzbf's t field to a read-only Iterator, casting each key to
 * String as it is handed out.
 */
package app.measurement.tasks;

import com.google.android.gms.measurement.internal.zzbf;

import java.util.Iterator;

public final class BundleKeyIterator implements Iterator {

  public final Iterator keyIterator;

  public BundleKeyIterator(zzbf bundle) {
    this.keyIterator = bundle.t.keySet().iterator();
  }

  @Override
  public final boolean hasNext() {
    return this.keyIterator.hasNext();
  }

  @Override
  public final Object next() {
    return (String) this.keyIterator.next();
  }

  @Override
  public final void remove() {
    // Removal is rejected, so the keys cannot be changed through this iterator.
    throw new UnsupportedOperationException("Remove not supported");
  }
}
