/*
 * Defers one lookup on the owner's measurement query service as a Callable whose result is
 * returned as is. Each call first runs V on the measurement, passes its v field to d_2.T, and then
 * queries with the stored origin, event name and parameter name. The mode picks the query: 0 and 1
 * use queryEntries, while 2 and any other value use queryFilteredEntries. The constructor stores
 * the same fields for every mode.
 */
package app.measurement.tasks;

import com.google.android.gms.measurement.internal.d_2;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Runs a query with the given three strings against the owner's query service and returns its
 * result.
 */
public final class ServiceQueryTask implements Callable {
  /**
   * Any value above 2 shares the default branch in call, so modes 3 and 7 both end in
   * queryFilteredEntries, and negative modes do too.
   */
  public final int mode;
  public final String origin;
  public final String eventName;
  public final String paramName;
  public final ServiceHolder taskOwner;

  public ServiceQueryTask(ServiceHolder owner, String origin, String eventName, String paramName, int mode) {
    this.mode = mode;
    switch (mode) {
        case 1:
            this.origin = origin;
            this.eventName = eventName;
            this.paramName = paramName;
            // A null owner fails here at construction rather than later inside call.
            Objects.requireNonNull(owner);
            this.taskOwner = owner;
            break;
        case 2:
            this.origin = origin;
            this.eventName = eventName;
            this.paramName = paramName;
            Objects.requireNonNull(owner);
            this.taskOwner = owner;
            break;
        case 3:
            this.origin = origin;
            this.eventName = eventName;
            this.paramName = paramName;
            Objects.requireNonNull(owner);
            this.taskOwner = owner;
            break;
        default:
            this.origin = origin;
            this.eventName = eventName;
            this.paramName = paramName;
            Objects.requireNonNull(owner);
            this.taskOwner = owner;
            break;
    }
  }

  @Override
  public final Object call() {
      switch (this.mode) {
          case 0: {
              ServiceHolder owner = this.taskOwner;
              owner.measurement.V();
              // The service is read from the measurement's v field on every call, after V has run,
              // and goes through d_2.T before any query is made on it.
              QueryService service = owner.measurement.v;
              d_2.T(service);
              return service.queryEntries(this.origin, this.eventName, this.paramName);
          }
          case 1: {
              ServiceHolder owner = this.taskOwner;
              owner.measurement.V();
              QueryService service = owner.measurement.v;
              d_2.T(service);
              return service.queryEntries(this.origin, this.eventName, this.paramName);
          }
          case 2: {
              ServiceHolder owner = this.taskOwner;
              owner.measurement.V();
              QueryService service = owner.measurement.v;
              d_2.T(service);
              // Mode 2 is the lowest mode value that selects the filtered query instead of
              // queryEntries.
              return service.queryFilteredEntries(this.origin, this.eventName, this.paramName);
          }
          default: {
              ServiceHolder owner = this.taskOwner;
              owner.measurement.V();
              QueryService service = owner.measurement.v;
              d_2.T(service);
              return service.queryFilteredEntries(this.origin, this.eventName, this.paramName);
          }
      }
  }
}
