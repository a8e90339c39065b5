/*
 * Binds a task to one d_2 instance, passing that instance's E field up to the SeekController
 * constructor.
 */
package app.measurement.tasks;

import com.google.android.gms.measurement.internal.d_2;

import common.SeekController;

public abstract class MeasurementTaskBase extends SeekController {
  public final d_2 measurement;

  public MeasurementTaskBase(d_2 measurement) {
    super(measurement.E);
    this.measurement = measurement;
  }
}
