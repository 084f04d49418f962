/*
 * Checks that AesUtiles round-trips a non-ASCII password. It also checks that Aes256Utiles gives a
 * different cipher text each time it encrypts the same text, still decrypts that text under the
 * same key, and does not give it back under another key or the 128-bit reading, whether those
 * calls throw or return something else.
 */
package com.mm.logic.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordCipherTest {

    @Test
    public void passwordsComeBackOnlyUnderTheirKeyAndLength() throws Exception {
        assertEquals("pässwörd", AesUtiles.decrypt("k", AesUtiles.encrypt("k", "pässwörd")));

        String stored = Aes256Utiles.encrypt("k", "secret");
        assertNotEquals(stored, Aes256Utiles.encrypt("k", "secret"));
        assertEquals("secret", Aes256Utiles.decryptInsecurely("k", stored));
        try {
            assertNotEquals("secret", Aes256Utiles.decryptInsecurely("other", stored));
        } catch (Exception wrongKey) {
            // a wrong key mostly fails on the padding
        }
        try {
            assertNotEquals("secret", Aes256Utiles.decryptInsecurely128("k", stored));
        } catch (Exception wrongLength) {
            // the 128-bit reading of a 256-bit text mostly fails on the padding
        }
    }
}
