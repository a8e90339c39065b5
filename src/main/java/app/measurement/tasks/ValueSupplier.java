package app.measurement.tasks;

/** Supplies a value on demand. */
public interface ValueSupplier {
  /**
   * Each implementation decides the result type; callers cast it.
   */
  Object get2();
}
