/*
 * One entry of the player's playlist, handed from MainMethodHandler's launch to NativePlayerActivity
 * in the intent. It is written to a Parcel as streamId, title, url, the order in which
 * PlaylistItemCreator reads them back.
 */
package com.brivetor.spacetv;

import android.os.Parcel;
import android.os.Parcelable;

import app.bridge.PlaylistItemCreator;

public final class PlaylistItem implements Parcelable {
    public static final Parcelable.Creator<PlaylistItem> CREATOR = new PlaylistItemCreator();
    public final String streamId;
    public final String title;
    public final String url;

    public PlaylistItem(String streamId, String title, String url) {
        this.streamId = streamId;
        this.title = title;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamId);
        dest.writeString(title);
        dest.writeString(url);
    }
}
