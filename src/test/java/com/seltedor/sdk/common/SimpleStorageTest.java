/*
 * Checks that SimpleStorage keeps the latest string for each key, that a later put replaces an
 * earlier one, and that get returns its default, null included, for a key never stored.
 */
package com.seltedor.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.seltedor.shield.ScriptHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleStorageTest {
    @Test
    public void keepsValuesByKey() {
        ScriptHost.startLobby();
        SimpleStorage.put("storage.coins", "12");
        assertEquals("12", SimpleStorage.get("storage.coins", null));
        SimpleStorage.put("storage.coins", "13");
        assertEquals("13", SimpleStorage.get("storage.coins", "0"));
        assertEquals("0", SimpleStorage.get("storage.absent", "0"));
        assertNull(SimpleStorage.get("storage.absent", null));
    }
}
