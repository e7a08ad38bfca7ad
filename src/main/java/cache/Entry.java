package cache;

import java.io.File;

/**
 * One cache key with valueCount values. Each value has a committed file and a temporary file in
 * the cache directory.
 */
public final class Entry
{
    public final String key;

    /**
     * Lengths of this entry's files.
     */
    public final long[] lengths;

    /**
     * True if this entry has ever been published
     */
    public boolean readable;

    public Editor currentEditor;

    /**
     * The sequence number of the most recently committed edit to this entry.
     */
    public long sequenceNumber;

    public final DiskLruCache cache;

    /**
     * Temporary files.
     */
    public final File[] dirtyFiles;

    /**
     * Committed files.
     */
    public final File[] cleanFiles;

    public Entry(DiskLruCache diskLruCache, String key)
    {
        this.cache = diskLruCache;

        this.key = key;

        final int valueCount = diskLruCache.valueCount;
        lengths = new long[valueCount];
        cleanFiles = new File[valueCount];
        dirtyFiles = new File[valueCount];

        // The names are repetitive so re-use the same builder to avoid allocations
        final StringBuilder fileBuilder = new StringBuilder(key).append('.');
        final int truncateTo = fileBuilder.length();

        // For key "abc" and valueCount 2, the names are abc.0, abc.0.tmp, abc.1 and abc.1.tmp.
        for (int i = 0; i < diskLruCache.valueCount; i++)
        {
            fileBuilder.append(i);
            cleanFiles[i] = new File(diskLruCache.directory, fileBuilder.toString());

            fileBuilder.append(".tmp");
            dirtyFiles[i] = new File(diskLruCache.directory, fileBuilder.toString());

            // Cuts the builder back to "key." so the next index does not carry the previous
            // suffix.
            fileBuilder.setLength(truncateTo);
        }
    }

    /**
     * Each length is preceded by a space, so {12, 5} gives " 12 5" and an empty array gives "".
     */
    public final String lengthsToString()
    {
        StringBuilder result = new StringBuilder();

        for (long size : lengths)
        {
            result.append(' ')
                    .append(size);
        }
        return result.toString();
    }
}
