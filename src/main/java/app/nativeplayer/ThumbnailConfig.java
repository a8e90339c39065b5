/*
 * Holds thumbnail sprite settings: sprite and VTT URLs, grid columns and rows, and an interval in
 * milliseconds, with equality, hashing and text form over all five fields.
 */
package app.nativeplayer;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailConfig {

    public final String spriteUrl;
    public final String vttUrl;
    public final int gridColumns;
    public final int gridRows;
    public final long intervalMs;

    /**
     * Parameter order (columns, rows, interval, sprite, vtt) differs from the field and toString
     * order, so positional calls need care.
     */
    public ThumbnailConfig(int gridColumns, int gridRows, long intervalMs, String spriteUrl, String vttUrl) {
        this.spriteUrl = spriteUrl;
        this.vttUrl = vttUrl;
        this.gridColumns = gridColumns;
        this.gridRows = gridRows;
        this.intervalMs = intervalMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThumbnailConfig)) {
            return false;
        }
        ThumbnailConfig thumbnailConfig = (ThumbnailConfig) obj;
        String otherSpriteUrl = thumbnailConfig.spriteUrl;
        // areEqual treats two nulls as equal and null against non-null as different, so either URL
        // may be null.
        if (!Intrinsics.areEqual(this.spriteUrl, otherSpriteUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vttUrl, thumbnailConfig.vttUrl)) {
            return false;
        }
        if (this.gridColumns != thumbnailConfig.gridColumns) {
            return false;
        }
        if (this.gridRows != thumbnailConfig.gridRows) {
            return false;
        }
        return this.intervalMs == thumbnailConfig.intervalMs;
    }

    public int hashCode() {
        String sprite = this.spriteUrl;
        // Fields fold in the order sprite, vtt, columns, rows, interval, multiplying by 31 before
        // each new field, and a null string counts 0. For both URLs null, 2 columns, 3 rows and
        // interval 0, the steps are 0, 0, (0+2)*31=62, (62+3)*31=2015, then 2015+0, so the hash is
        // 2015. Equal configs always hash alike.
        int result = (sprite == null ? 0 : sprite.hashCode()) * 31;
        String vtt = this.vttUrl;
        return Long.hashCode(this.intervalMs) + ((Integer.hashCode(this.gridRows) + ((Integer.hashCode(this.gridColumns) + ((result + (vtt != null ? vtt.hashCode() : 0)) * 31)) * 31)) * 31);
    }

    public String toString() {
        return "ThumbnailConfig(spriteUrl=" + this.spriteUrl + ", vttUrl=" + this.vttUrl + ", gridColumns=" + this.gridColumns + ", gridRows=" + this.gridRows + ", intervalMs=" + this.intervalMs + ")";
    }
}
