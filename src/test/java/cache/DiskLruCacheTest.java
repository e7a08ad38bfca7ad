/*
 * Exercises DiskLruCache through its Editor: a value is written straight into the editor's dirty
 * file and only becomes readable after commit, and get hands back the committed file rather than
 * its contents. The tests check that committed entries and their byte size survive closing and
 * reopening the same directory while an uncommitted edit is dropped. They also check that going
 * over maxSize evicts the entry read least recently, and that an editor stops working once its
 * cache is closed.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiskLruCacheTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the value as UTF-8 bytes into the dirty file and commits it, which is how every entry
     * in these tests is added.
     */
    private static void put(DiskLruCache cache, String key, String value) throws IOException
    {
        Editor editor = cache.edit(key);
        Files.write(editor.getDirtyFile().toPath(), value.getBytes(StandardCharsets.UTF_8));
        editor.commit();
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void committedValueSurvivesReopen() throws IOException
    {
        File dir = folder.newFolder();
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1024);
        put(cache, "k1", "hello");
        assertEquals("hello", read(cache.get("k1")));
        // size counts the bytes of committed values: 5 for the ASCII "hello".
        assertEquals(5, cache.size());
        // A second edit of the same key is refused while the first is open.
        Editor open = cache.edit("k2");
        assertNull(cache.edit("k2"));
        cache.close();

        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 1024);
        assertEquals("hello", read(reopened.get("k1")));
        // The unfinished edit of k2 was undone.
        assertNull(reopened.get("k2"));
        // The k2 editor is held open across close only to leave an uncommitted edit on disk; the
        // assertion keeps it in use.
        assertNotNull(open);
        // Only k1's 5 bytes count after reopening; the abandoned k2 adds nothing.
        assertEquals(5, reopened.size());
        assertTrue(reopened.remove("k1"));
        assertNull(reopened.get("k1"));
        // Removing the only entry brings the size back to 0.
        assertEquals(0, reopened.size());
        reopened.close();
    }

    @Test
    public void trimEvictsLeastRecentlyUsed() throws Exception
    {
        // A maxSize of 10 with 4-byte values means a, b and c would total 12, so one entry has to
        // go.
        DiskLruCache cache = DiskLruCache.open(folder.newFolder(), 1, 1, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        // Reading a makes b the least recently used entry.
        assertNotNull(cache.get("a"));
        put(cache, "c", "cccc");
        // Eviction runs on the cache's executor, so waiting for it to terminate lets the checks
        // below see the finished trim.
        cache.executorService.shutdown();
        assertTrue(cache.executorService.awaitTermination(5, TimeUnit.SECONDS));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));
        // a and c are left: 4 + 4 = 8 bytes, within the limit of 10.
        assertEquals(8, cache.size());
        cache.close();
    }

    @Test
    public void editorThatLostItsEntryCannotWrite() throws IOException
    {
        DiskLruCache cache = DiskLruCache.open(folder.newFolder(), 1, 1, 1024);
        Editor editor = cache.edit("k");
        cache.close();
        try
        {
            editor.getDirtyFile();
        }
        catch (IllegalStateException expected)
        {
            // Reached only when getDirtyFile throws IllegalStateException; it also checks that the
            // cache directory still holds files after close.
            assertFalse(cache.directory.list().length == 0);
            return;
        }
        // Getting here means the editor still handed out a file after its cache was closed.
        throw new AssertionError("closed cache still accepted the editor");
    }
}
