/*
 * Maps an index to one measurement flag read, so each shared constant can hand out a single flag
 * value through get2. The constructor only stores the index, and all work happens in get2, which
 * calls the flag's get on every call with nothing cached here. Indexes 0 to 3 fetch an object
 * through a static field chain, null-check it, then read a Boolean. The rest first touch
 * FlagRegistry.flags and then read a Long, Integer or String through Q0_2.a or d1_2. Any index
 * outside 0 to 28 falls to the last branch.
 */
package app.measurement.tasks;

import com.google.android.gms.internal.measurement.O0_2;
import com.google.android.gms.internal.measurement.Q0_2;
import com.google.android.gms.internal.measurement.U0_2;
import com.google.android.gms.internal.measurement.V0_2;
import com.google.android.gms.internal.measurement.X0_2;
import com.google.android.gms.internal.measurement.Y0_2;
import com.google.android.gms.internal.measurement.Z0_2;
import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.b1_2;
import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.gms.internal.measurement.e1_2;
import com.google.android.gms.internal.measurement.f1;
import com.google.android.gms.internal.measurement.g1_2;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.measurement.o1_2;
import com.google.android.gms.internal.measurement.p1_2;

import java.util.List;

/** Supplies the value of the flag selected by index. */
public final class FlagSupplier implements ValueSupplier {
  /**
   * There is one shared instance per index. flagSupplier29 has no case of its own and lands in the
   * default branch of get2.
   */
  public static final FlagSupplier flagSupplier0 = new FlagSupplier(0);
  public static final FlagSupplier flagSupplier1 = new FlagSupplier(1);
  public static final FlagSupplier flagSupplier2 = new FlagSupplier(2);
  public static final FlagSupplier flagSupplier3 = new FlagSupplier(3);
  public static final FlagSupplier flagSupplier4 = new FlagSupplier(4);
  public static final FlagSupplier flagSupplier5 = new FlagSupplier(5);
  public static final FlagSupplier flagSupplier6 = new FlagSupplier(6);
  public static final FlagSupplier flagSupplier7 = new FlagSupplier(7);
  public static final FlagSupplier flagSupplier8 = new FlagSupplier(8);
  public static final FlagSupplier flagSupplier9 = new FlagSupplier(9);
  public static final FlagSupplier flagSupplier10 = new FlagSupplier(10);
  public static final FlagSupplier flagSupplier11 = new FlagSupplier(11);
  public static final FlagSupplier flagSupplier12 = new FlagSupplier(12);
  public static final FlagSupplier flagSupplier13 = new FlagSupplier(13);
  public static final FlagSupplier flagSupplier14 = new FlagSupplier(14);
  public static final FlagSupplier flagSupplier15 = new FlagSupplier(15);
  public static final FlagSupplier flagSupplier16 = new FlagSupplier(16);
  public static final FlagSupplier flagSupplier17 = new FlagSupplier(17);
  public static final FlagSupplier flagSupplier18 = new FlagSupplier(18);
  public static final FlagSupplier flagSupplier19 = new FlagSupplier(19);
  public static final FlagSupplier flagSupplier20 = new FlagSupplier(20);
  public static final FlagSupplier flagSupplier21 = new FlagSupplier(21);
  public static final FlagSupplier flagSupplier22 = new FlagSupplier(22);
  public static final FlagSupplier flagSupplier23 = new FlagSupplier(23);
  public static final FlagSupplier flagSupplier24 = new FlagSupplier(24);
  public static final FlagSupplier flagSupplier25 = new FlagSupplier(25);
  public static final FlagSupplier flagSupplier26 = new FlagSupplier(26);
  public static final FlagSupplier flagSupplier27 = new FlagSupplier(27);
  public static final FlagSupplier flagSupplier28 = new FlagSupplier(28);
  public static final FlagSupplier flagSupplier29 = new FlagSupplier(29);
  /**
   * The index is set at construction and never changed. The public constructor accepts any int, so
   * values such as -1 or 30 also reach the default branch.
   */
  public final int index;

  public FlagSupplier(int i) {
    this.index = i;
  }

  @Override
  public final Object get2() {
    // The boxed type returned depends on the index: Boolean for 0 to 3, String for 5 to 9 and 15
    // to 18, Integer for 10 to 14 and 24 to 26, and Long for 4, 19 to 23, 27, 28 and the default
    // branch. Callers must cast to the matching type or get a ClassCastException.
    switch (this.index) {
      case 0: {
        ((X0_2) (V0_2) U0_2.u.t.get()).getClass();
        // getClass on the fetched object throws NullPointerException if the chain yields null. The
        // Boolean is then unboxed and reboxed, so a null flag value also throws here.
        boolean value = (Boolean) X0_2.b.get();
        return value;
      }
      case 1: {
        ((a1_2) (Z0_2) Y0_2.u.t.get()).getClass();
        // This follows the same pattern as index 0, reading field a of a1_2 after the null check
        // on what Y0_2.u.t returns.
        boolean value = (Boolean) a1_2.a.get();
        return value;
      }
      case 2: {
        ((g1_2) (f1) e1_2.u.t.get()).getClass();
        // Indexes 2 and 3 repeat the fetch, null-check and unbox steps through e1_2 and n1_2.
        boolean value = (Boolean) g1_2.a.get();
        return value;
      }
      case 3: {
        ((p1_2) (o1_2) n1_2.u.t.get()).getClass();
        boolean value = (Boolean) p1_2.a.get();
        return value;
      }
      case 4: {
        // Reading the list makes sure the flag registry is loaded first.
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        // Unlike indexes 10 to 14, this Long is returned boxed as is, with no int narrowing.
        return (Long) Q0_2.a.g(3600000L, "measurement.app_uninstalled_additional_ad_id_cache_time", 1).get();
      }
      case 5: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        // i takes the int first and the default String last, while g takes the long first and the
        // int last; keep each call's argument order when adding a flag. The comma-separated list
        // comes back as one String, and nothing here splits it.
        return (String) Q0_2.a.i(4, "measurement.gbraid_campaign.campaign_params_triggering_info_update",
                "gclid,gbraid,gad_campaignid")
            .get();
      }
      case 6: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (String) Q0_2.a.i(14, "measurement.edpb.events_cached_in_no_data_mode", "_f,_v,_cmp").get();
      }
      case 7: {
        List flags = FlagRegistry.flags;
        ((d1_2) (c1_2) b1_2.u.t.get()).getClass();
        // Indexes 7, 8 and 9 read fields a, b and c of d1_2 in turn, after the null check on what
        // b1_2.u.t returns, instead of going through Q0_2.a.
        return (String) d1_2.a.get();
      }
      case 8: {
        List flags = FlagRegistry.flags;
        ((d1_2) (c1_2) b1_2.u.t.get()).getClass();
        return (String) d1_2.b.get();
      }
      case 9: {
        List flags = FlagRegistry.flags;
        ((d1_2) (c1_2) b1_2.u.t.get()).getClass();
        return (String) d1_2.c.get();
      }
      case 10: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        // The (int) cast keeps only the low 32 bits, so a stored value of 3000000000 would come
        // back as -1294967296. A null Long throws NullPointerException on longValue.
        return (int) ((Long) Q0_2.a.g(1000L, "measurement.upload.max_error_events_per_day", 69).get())
            .longValue();
      }
      case 11: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        // The same narrowing as index 10 applies to indexes 11 through 14 and 24 through 26.
        return (int) ((Long) Q0_2.a.g(50000L, "measurement.upload.max_public_events_per_day", 72).get())
            .longValue();
      }
      case 12: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (int) ((Long) Q0_2.a.g(10000L, "measurement.upload.max_conversions_per_day", 68).get())
            .longValue();
      }
      case 13: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (int) ((Long) Q0_2.a.g(10L, "measurement.upload.max_realtime_events_per_day", 74).get())
            .longValue();
      }
      case 14: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (int) ((Long) Q0_2.a.g(100000L, "measurement.store.max_stored_events_per_app", 20).get())
            .longValue();
      }
      case 15: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        // Indexes 15 to 18 return the String from i unchanged, like indexes 5 and 6.
        return (String) Q0_2.a.i(78, "measurement.upload.url", "https://app-measurement.com/a").get();
      }
      case 16: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (String) Q0_2.a.i(16, "measurement.sgtm.google_signal.url", "https://app-measurement.com/s/d")
            .get();
      }
      case 17: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (String) Q0_2.a.i(44, "measurement.sgtm.service_upload_apps_list", "").get();
      }
      case 18: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (String) Q0_2.a.i(45, "measurement.sgtm.upload.backoff_http_codes", "404,429,503,504").get();
      }
      case 19: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        // Indexes 19 to 23 and 27 onward return the boxed Long untouched, so callers get the full
        // 64-bit value.
        return (Long) Q0_2.a.g(600000L, "measurement.sgtm.upload.retry_interval", 51).get();
      }
      case 20: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (Long) Q0_2.a.g(86400000L, "measurement.monitoring.sample_period_millis", 29).get();
      }
      case 21: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (Long) Q0_2.a.g(21600000L, "measurement.sgtm.upload.retry_max_wait", 52).get();
      }
      case 22: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (Long) Q0_2.a.g(1800000L, "measurement.sgtm.batch.retry_interval", 41).get();
      }
      case 23: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (Long) Q0_2.a.g(21600000L, "measurement.sgtm.batch.retry_max_wait", 43).get();
      }
      case 24: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        // Index 24 is narrowed to int even though the neighbouring indexes 22 and 23 stay Long, so
        // casts differ across these adjacent cases.
        return (int) ((Long) Q0_2.a.g(10L, "measurement.sgtm.batch.retry_max_count", 42).get()).longValue();
      }
      case 25: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (int) ((Long) Q0_2.a.g(5000L, "measurement.sgtm.upload.max_queued_batches", 47).get())
            .longValue();
      }
      case 26: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (int) ((Long) Q0_2.a.g(5L, "measurement.sgtm.upload.batches_retrieval_limit", 46).get())
            .longValue();
      }
      case 27: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (Long) Q0_2.a.g(5000L, "measurement.sgtm.upload.min_delay_after_startup", 50).get();
      }
      case 28: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        return (Long) Q0_2.a.g(1000L, "measurement.sgtm.upload.min_delay_after_broadcast", 49).get();
      }
      default: {
        List flags = FlagRegistry.flags;
        ((Q0_2) O0_2.u.get()).getClass();
        // This branch is reached by index 29 and by any index not matched above.
        return (Long) Q0_2.a.g(600000L, "measurement.sgtm.upload.min_delay_after_background", 48).get();
      }
    }
  }
}
