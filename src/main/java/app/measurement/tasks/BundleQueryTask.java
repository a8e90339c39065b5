/*
 * Packages one call on the owner's measurement as a Callable. call runs V on the owner's
 * measurement and then returns whatever d0 yields for the stored bundle and request. The mode
 * field only picks a switch branch, and every branch in both the constructor and call does the
 * same work, so any mode value gives the same result.
 */
package app.measurement.tasks;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;
import java.util.concurrent.Callable;

/** Runs the bundle query for the given request on the owner's measurement instance. */
public final class BundleQueryTask implements Callable {
    public final int mode;
    public final zzr request;
    public final Bundle bundle;
    public final ServiceHolder owner;

    public BundleQueryTask(ServiceHolder serviceHolder, zzr request, Bundle bundle, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.request = request;
                this.bundle = bundle;
                // The null check fails at construction rather than later inside call.
                Objects.requireNonNull(serviceHolder);
                this.owner = serviceHolder;
                break;
            default:
                this.request = request;
                this.bundle = bundle;
                Objects.requireNonNull(serviceHolder);
                this.owner = serviceHolder;
                break;
        }
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0: {
                ServiceHolder serviceHolder = this.owner;
                // V runs before d0 on each call, not once at construction.
                serviceHolder.measurement.V();
                return serviceHolder.measurement.d0(this.bundle, this.request);
            }
            default: {
                ServiceHolder serviceHolder = this.owner;
                serviceHolder.measurement.V();
                return serviceHolder.measurement.d0(this.bundle, this.request);
            }
        }
    }
}
