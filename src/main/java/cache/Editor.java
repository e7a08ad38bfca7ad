/*
 * Edit handle for one cache entry. It records which values of a not-yet-published entry were
 * written, hands out the dirty file for value 0, and passes itself to DiskLruCache.completeEdit on
 * commit. All of its file access is synchronized on the owning cache.
 */
package cache;

import java.io.File;
import java.io.IOException;

public final class Editor
{
    public final Entry entry;

    public final boolean[] written;

    public final DiskLruCache diskCache;

    public boolean hasErrors;

    public Editor(DiskLruCache diskLruCache, Entry entry)
    {
        this.diskCache = diskLruCache;
        this.entry = entry;
        // An entry that is already published keeps written null, so only the first edit of an
        // entry tracks writes.
        written = entry.readable
                  ? null
                  : new boolean[diskLruCache.valueCount];
    }

    /**
     * Returns the dirty file to write the first value to, creating the
     * cache directory if it is missing.
     */
    public final File getDirtyFile()
    {
        synchronized (diskCache)
        {
            final File result;
            if (entry.currentEditor != this)
                throw new IllegalStateException();

            if (!entry.readable)
                written[0] = true;

            result = entry.dirtyFiles[0];

            if (!diskCache.directory.exists())
                diskCache.directory.mkdirs();

            return result;
        }
    }

    /**
     * Completes this edit.
     */
    public final void commit() throws IOException
    {
        DiskLruCache.completeEdit(diskCache, this, false);
    }
}
