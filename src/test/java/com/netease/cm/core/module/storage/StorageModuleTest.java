/*
 * Checks that StorageModule reads back values of each type after Core is installed again, that a
 * read whose default has another type yields the default, and that remove and clear drop entries.
 */
package com.netease.cm.core.module.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.netease.cm.core.Core;
import com.netease.cm.core.CoreSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StorageModuleTest {

    @Test
    public void valuesAreReadBackAndMismatchesDropped() {
        CoreSetup.install();
        StorageModule storage = Core.storage();
        storage.put("s", "text");
        storage.put("i", 7);
        storage.put("b", true);
        storage.put("l", 8L);
        storage.put("f", 1.5f);
        storage.put("o", Collections.singletonMap("k", "v"));
        // Core.storage() is fetched again after a second install, so the reads below must find
        // what put stored.
        CoreSetup.install();
        storage = Core.storage();
        assertEquals("text", storage.get("s", ""));
        assertEquals(7, storage.get("i", 0));
        assertEquals(true, storage.get("b", false));
        assertEquals(8L, storage.get("l", 0L));
        assertEquals(1.5f, storage.get("f", 0f), 0);
        assertEquals("v", storage.get("o", java.util.Map.class).get("k"));
        // Reading the string key with an int default gives 3, and that mismatch drops the key, so
        // contains then reports false.
        assertEquals(3, storage.get("s", 3));
        assertFalse(storage.contains("s"));
        storage.remove("i");
        assertEquals(0, storage.get("i", 0));
        // After clear, even the map entry is gone and a typed read returns null.
        storage.clear();
        assertNull(storage.get("o", java.util.Map.class));
    }
}
