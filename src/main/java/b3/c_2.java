/*
 * Manages AES keys in the Android Keystore, each addressed by a key URI that q_2.b turns into an
 * alias. a creates the key for a URI only when d finds no such alias, b generates it, and c wraps
 * an existing alias in a b_2 after a round-trip self-test. All keystore access goes through field
 * a, which d may replace when the keystore throws NullPointerException.
 */
package b3;

import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import i3.p_2;
import i3.q_2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

public final class c_2 {
   public static final Object b = new Object();
   public KeyStore a;

   /**
    * Load failures are rethrown as IllegalStateException rather than as the checked types
    * declared.
    */
   public c_2() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
      try {
         KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
         keyStore.load(null);
         this.a = keyStore;
      } catch (IOException | GeneralSecurityException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Returns true when a key was generated and false when the alias already existed. The check and
    * the generation both run under the static lock b, so two threads asking for the same URI
    * cannot both generate. Any failure, checked or not, is rethrown unchanged through sneakyThrow.
    */
   public static boolean a(String keyUri) throws GeneralSecurityException {
      try {
         c_2 client = new c_2();
         synchronized (b) {
            if (client.d(keyUri)) {
               return false;
            }

            b(keyUri);
         }

         return true;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public static void b(String keyUri) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
      String alias = q_2.b(keyUri);
      KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
      // Purpose 3 combines encrypt and decrypt; the key is a 256-bit AES key for GCM with no
      // padding, generated inside the Android Keystore.
      KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 3);
      builder.setKeySize(256);
      builder.setBlockModes(new String[]{"GCM"});
      builder.setEncryptionPaddings(new String[]{"NoPadding"});
      keyGenerator.init(builder.build());
      keyGenerator.generateKey();
   }

   public final synchronized b_2 c(String keyUri) throws GeneralSecurityException {
      b_2 aead = new b_2(q_2.b(keyUri), this.a);
      byte[] message = p_2.a(10);
      byte[] associatedData = new byte[0];
      // The 10-byte message goes through aead.a and then aead.b with empty associated data; unless
      // the original bytes come back, the b_2 is refused with KeyStoreException.
      if (!Arrays.equals(message, aead.b(aead.a(message, associatedData), associatedData))) {
         throw new KeyStoreException("cannot use Android Keystore: encryption/decryption of non-empty message and empty aad returns an incorrect result");
      } else {
         return aead;
      }
   }

   public final synchronized boolean d(String keyUri) throws GeneralSecurityException {
      String alias = q_2.b(keyUri);

      boolean contains;
      try {
         contains = this.a.containsAlias(alias);
      } catch (NullPointerException e) {
         Log.w("c", "Keystore is temporarily unavailable, wait, reinitialize Keystore and try again.");

         // Wait a short random time, then reload the keystore and retry once
         try {
            // The delay is 0 to 39 ms; an interrupt cuts the wait short and is swallowed.
            long delay = (int)(Math.random() * 40.0D);
            try {
               Thread.sleep(delay);
            } catch (InterruptedException interrupted) {
            }

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.a = keyStore;
            keyStore.load(null);
         } catch (IOException ioException) {
            throw new GeneralSecurityException(ioException);
         }

         // There is only one retry: a second NullPointerException propagates to the caller.
         contains = this.a.containsAlias(alias);
      }

      return contains;
   }

   // Rethrows any throwable unchanged, checked or not
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
