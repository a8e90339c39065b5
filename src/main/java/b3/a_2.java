/*
 * Reads a context, a keyset name and an optional preferences file name from a q1_2 builder,
 * rejects a null keyset name, opens an editor on the chosen preferences and keeps builder.g in
 * field a.
 */
package b3;

import V2.f_2;

import android.content.Context;
import android.preference.PreferenceManager;

import m.q1_2;

public final class a_2 {
   public static final Object b = new Object();
   public final f_2 a;

   public a_2(q1_2 builder) {
      Context context = (Context)builder.a;
      String keysetName = (String)builder.b;
      String prefFileName = (String)builder.c;
      if (keysetName == null) {
         throw new IllegalArgumentException("keysetName cannot be null");
      } else {
         context = context.getApplicationContext();
         // A null file name selects the default preferences; otherwise the named file is opened in
         // private mode (0).
         if (prefFileName == null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit();
         } else {
            context.getSharedPreferences(prefFileName, 0).edit();
         }

         this.a = (f_2)builder.g;
      }
   }
}
