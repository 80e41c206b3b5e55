/*
 * Checks that KeyValueStore round-trips an object through its JSON form and that storing a null
 * object deletes the key.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void anObjectComesBackFromItsJson() {
        KeyValueStore store = KeyValueStore.getInstance(RuntimeEnvironment.getApplication());
        store.putObject(Arrays.asList("a@b.c", "d@e.f"), "keyCachedAccounts");
        assertEquals(Arrays.asList("a@b.c", "d@e.f"), (List<?>) store.getObject(List.class, "keyCachedAccounts"));
    }

    @Test
    public void aNullObjectRemovesTheKey() {
        KeyValueStore store = KeyValueStore.getInstance(RuntimeEnvironment.getApplication());
        store.putString("keyTheme", "{}");
        // The key first holds a string so that the null put has something to remove, and getString
        // then returns null for the missing key.
        store.putObject(null, "keyTheme");
        assertNull(store.getString("keyTheme"));
    }
}
