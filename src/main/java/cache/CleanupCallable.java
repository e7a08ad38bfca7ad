package cache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims the disk cache and rebuilds its journal when needed. If the
 * DiskLruCache has already been closed, nothing is done.
 */
public final class CleanupCallable implements Callable
{
    /**
     * reference to DiskLruCache instance
     */
    public final DiskLruCache cache;

    public CleanupCallable(DiskLruCache diskLruCache)
    {
        cache = diskLruCache;
    }

    @Override
    public final Object call() throws IOException
    {
        // Uses the same lock as Editor, so trimming never overlaps an edit.
        synchronized (cache)
        {
            // A null journal writer means the cache is closed.
            if (cache.journalWriter == null)
            {
                return null;
                // Closed
            }

            cache.trimToSize();

            if (cache.journalRebuildRequired())
            {
                cache.rebuildJournal();

                // The count starts again from the rebuilt journal.
                cache.redundantOpCount = 0;
                // Reset
            }

            return null;
        }

    }
}
