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
      String streamId = parcel.readString();
      if (streamId == null) {
         streamId = "";
      }

      String title = parcel.readString();
      if (title == null) {
         title = "";
      }

      String url = parcel.readString();
      if (url == null) {
         url = "";
      }

      return new PlaylistItem(streamId, title, url);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PlaylistItem[size];
   }
}
