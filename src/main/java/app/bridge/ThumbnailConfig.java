/*
 * Immutable value holding a sprite url, a VTT url, a grid size and an interval in ms; equality,
 * hashing and the text form all cover the same five fields.
 */
package app.bridge;

import java.util.Objects;

public final class ThumbnailConfig {
   public final String spriteUrl;
   public final String vttUrl;
   public final int gridColumns;
   public final int gridRows;
   public final long intervalMs;

   public ThumbnailConfig(int gridColumns, int gridRows, long intervalMs, String spriteUrl, String vttUrl) {
      this.spriteUrl = spriteUrl;
      this.vttUrl = vttUrl;
      this.gridColumns = gridColumns;
      this.gridRows = gridRows;
      this.intervalMs = intervalMs;
   }

   /**
    * Urls are compared with Objects.equals, so two null urls count as equal; the numbers must
    * match exactly.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }

      if (!(other instanceof ThumbnailConfig)) {
         return false;
      }

      ThumbnailConfig config = (ThumbnailConfig)other;
      if (!Objects.equals(this.spriteUrl, config.spriteUrl)) {
         return false;
      }

      if (!Objects.equals(this.vttUrl, config.vttUrl)) {
         return false;
      }

      if (this.gridColumns != config.gridColumns) {
         return false;
      }

      if (this.gridRows != config.gridRows) {
         return false;
      }

      return this.intervalMs == config.intervalMs;
   }

   /**
    * Folds the fields in order with multiplier 31 and hashes a null url as 0, so equal configs
    * hash equally. Example: null urls, 2 columns, 3 rows and interval 0 give ((0*31+0)*31+2)*31+3
    * = 65, then 65*31+0 = 2015.
    */
   @Override
   public final int hashCode() {
      String text = this.spriteUrl;
      int vttHash = 0;
      int result;
      if (text == null) {
         result = 0;
      } else {
         result = text.hashCode();
      }

      int partial = (result * 31);
      text = this.vttUrl;
      if (text != null) {
         vttHash = text.hashCode();
      }

      result = (partial + vttHash) * 31 + Integer.hashCode(this.gridColumns);
      result = result * 31 + Integer.hashCode(this.gridRows);
      return result * 31 + Long.hashCode(this.intervalMs);
   }

   /**
    * Null urls print as "null", e.g. ThumbnailConfig(spriteUrl=null, vttUrl=null, gridColumns=2,
    * gridRows=3, intervalMs=0).
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ThumbnailConfig(spriteUrl=");
      builder.append(this.spriteUrl);
      builder.append(", vttUrl=");
      builder.append(this.vttUrl);
      builder.append(", gridColumns=");
      builder.append(this.gridColumns);
      builder.append(", gridRows=");
      builder.append(this.gridRows);
      builder.append(", intervalMs=");
      builder.append(this.intervalMs);
      builder.append(")");
      return builder.toString();
   }
}
