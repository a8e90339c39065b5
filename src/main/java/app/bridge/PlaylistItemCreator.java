/*
 * Rebuilds PlaylistItem objects from a Parcel by reading three strings in order and replacing each
 * null with "", so the writing side must write the same three fields in that order.
 */
package app.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivetor.spacetv.PlaylistItem;

public final class PlaylistItemCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      String first = parcel.readString();
      if (first == null) {
         first = "";
      }

      String second = parcel.readString();
      if (second == null) {
         second = "";
      }

      String third = parcel.readString();
      if (third == null) {
         third = "";
      }

      return new PlaylistItem(first, second, third);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PlaylistItem[size];
   }
}
