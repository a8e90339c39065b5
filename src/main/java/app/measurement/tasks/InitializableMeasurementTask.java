/*
 * Adds a one-shot initialize step. Construction bumps the measurement's K counter, while
 * initialize runs onInitialize, then bumps L and sets the flag that checkInitialized requires.
 */
package app.measurement.tasks;

import com.google.android.gms.measurement.internal.d_2;

public abstract class InitializableMeasurementTask extends MeasurementTaskBase {
  public boolean initialized;

  public InitializableMeasurementTask(d_2 measurement) {
    super(measurement);
    this.measurement.K++;
  }

  public final void checkInitialized() {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized");
    }
  }

  public final void initialize() {
    if (this.initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    // If this throws, nothing is marked, so initialize can be called again.
    onInitialize();
    this.measurement.L++;
    this.initialized = true;
  }

  public abstract void onInitialize();
}
