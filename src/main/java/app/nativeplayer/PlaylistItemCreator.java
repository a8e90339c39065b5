/*
 * Rebuilds PlaylistItem objects from a Parcel by reading three strings in a fixed order: stream
 * id, title, url.
 */
package app.nativeplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivetor.spacetv.PlaylistItem;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistItemCreator implements Parcelable.Creator<PlaylistItem> {

    @Override // android.os.Parcelable.Creator
    public PlaylistItem createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Parcel reads are positional, so this order must match the order the strings were
        // written. A null read becomes an empty string, so PlaylistItem never receives null.
        String streamId = parcel.readString();
        if (streamId == null) {
            streamId = "";
        }
        String title = parcel.readString();
        if (title == null) {
            title = "";
        }
        String url = parcel.readString();
        return new PlaylistItem(streamId, title, url == null ? "" : url);
    }

    @Override // android.os.Parcelable.Creator
    public PlaylistItem[] newArray(int size) {
        // The returned array holds size null slots, as Parcelable.Creator requires.
        return new PlaylistItem[size];
    }
}
