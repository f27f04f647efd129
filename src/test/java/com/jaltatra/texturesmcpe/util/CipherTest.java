/*
 * Checks how Cipher.correctKeyPhrase normalizes a phrase and that Encrypt and Decrypt round-trip
 * under the same normalized key.
 */
package com.jaltatra.texturesmcpe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    @Test
    public void encryptThenDecryptGivesTheText() {
        Cipher cipher = new Cipher(Cipher.correctKeyPhrase("panel key"));
        String secret = cipher.Encrypt("http://127.0.0.1:8080/panel#DOC#");
        assertNotEquals("http://127.0.0.1:8080/panel#DOC#", secret.trim());
        // The literal key is what correctKeyPhrase makes of "panel key", so both Cipher objects
        // share one key.
        assertEquals("http://127.0.0.1:8080/panel#DOC#", new Cipher("panelkey00000000").Decrypt(secret));
    }

    @Test
    public void correctKeyPhraseMakesSixteenCharacters() {
        // Spaces are dropped and the 8 letters padded with '0' to 16; a longer phrase keeps its
        // first 16.
        assertEquals("panelkey00000000", Cipher.correctKeyPhrase("  panel   key "));
        assertEquals("0123456789abcdef", Cipher.correctKeyPhrase("0123456789abcdefXYZ"));
        assertEquals("", Cipher.correctKeyPhrase(null));
    }
}
