package cache;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A cache of files in one directory, bounded by total size and evicted in least-recently-used
 * order. Each entry has {@code valueCount} files; {@link Entry} names them and {@link Editor}
 * writes them. The journal file records every edit:
 * <pre>
 *     libcore.io.DiskLruCache
 *     1
 *     APP_VERSION
 *     VALUE_COUNT
 *
 *     DIRTY key
 *     CLEAN key length...
 *     REMOVE key
 *     READ key
 * </pre>
 */
public final class DiskLruCache implements Closeable
{
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String JOURNAL_FILE_BACKUP = "journal.bkp";
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    public final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final File journalFileBackup;
    private final int appVersion;
    private long maxSize;
    public final int valueCount;
    private long size = 0;
    public Writer journalWriter;
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    public int redundantOpCount;

    /**
     * Each committed edit gets the next number, so a stale snapshot can be told apart.
     */
    private long nextSequenceNumber = 0;

    /**
     * One background thread trims the cache and rebuilds the journal.
     */
    final ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final CleanupCallable cleanupCallable = new CleanupCallable(this);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize)
    {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.journalFileBackup = new File(directory, JOURNAL_FILE_BACKUP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in {@code directory}, creating it if none exists there.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException
    {
        if (maxSize <= 0)
            throw new IllegalArgumentException("maxSize <= 0");
        if (valueCount <= 0)
            throw new IllegalArgumentException("valueCount <= 0");

        // A backup left by an interrupted rebuild is used only if the journal itself is missing.
        File backupFile = new File(directory, JOURNAL_FILE_BACKUP);
        if (backupFile.exists())
        {
            File journalFile = new File(directory, JOURNAL_FILE);
            if (journalFile.exists())
                backupFile.delete();
            else
                renameTo(backupFile, journalFile, false);
        }

        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists())
        {
            try
            {
                cache.readJournal();
                cache.processJournal();
                return cache;
            }
            catch (IOException journalIsCorrupt)
            {
                cache.delete();
            }
        }

        directory.mkdirs();
        cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException
    {
        LineReader reader = new LineReader(new FileInputStream(journalFile), Util.CHARSET);
        try
        {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            if (!MAGIC.equals(magic)
                    || !VERSION_1.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString)
                    || !"".equals(blank))
            {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
                        + valueCountString + ", " + blank + "]");
            }

            int lineCount = 0;
            while (true)
            {
                try
                {
                    readJournalLine(reader.readLine());
                    lineCount++;
                }
                catch (EOFException endOfJournal)
                {
                    break;
                }
            }
            redundantOpCount = lineCount - lruEntries.size();

            journalWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(journalFile, true), Util.CHARSET));
        }
        finally
        {
            reader.close();
        }
    }

    private void readJournalLine(String line) throws IOException
    {
        int firstSpace = line.indexOf(' ');
        if (firstSpace == -1)
            throw new IOException("unexpected journal line: " + line);

        int keyBegin = firstSpace + 1;
        int secondSpace = line.indexOf(' ', keyBegin);
        final String key;
        if (secondSpace == -1)
        {
            key = line.substring(keyBegin);
            if (firstSpace == REMOVE.length() && line.startsWith(REMOVE))
            {
                lruEntries.remove(key);
                return;
            }
        }
        else
        {
            key = line.substring(keyBegin, secondSpace);
        }

        Entry entry = lruEntries.get(key);
        if (entry == null)
        {
            entry = new Entry(this, key);
            lruEntries.put(key, entry);
        }

        if (secondSpace != -1 && firstSpace == CLEAN.length() && line.startsWith(CLEAN))
        {
            String[] parts = line.substring(secondSpace + 1).split(" ");
            entry.readable = true;
            entry.currentEditor = null;
            setLengths(entry, parts);
        }
        else if (secondSpace == -1 && firstSpace == DIRTY.length() && line.startsWith(DIRTY))
        {
            entry.currentEditor = new Editor(this, entry);
        }
        else if (secondSpace == -1 && firstSpace == READ.length() && line.startsWith(READ))
        {
            // The access already reordered the entry in lruEntries.
        }
        else
        {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    private void setLengths(Entry entry, String[] strings) throws IOException
    {
        if (strings.length != valueCount)
            throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
        try
        {
            for (int i = 0; i < strings.length; i++)
                entry.lengths[i] = Long.parseLong(strings[i]);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
        }
    }

    /**
     * Sums the sizes of the clean entries and deletes what an unfinished edit left behind.
     */
    private void processJournal() throws IOException
    {
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); )
        {
            Entry entry = i.next();
            if (entry.currentEditor == null)
            {
                for (int t = 0; t < valueCount; t++)
                    size += entry.lengths[t];
            }
            else
            {
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++)
                {
                    deleteIfExists(entry.cleanFiles[t]);
                    deleteIfExists(entry.dirtyFiles[t]);
                }
                i.remove();
            }
        }
    }

    /**
     * Writes a journal without redundant lines in place of the current one.
     */
    synchronized void rebuildJournal() throws IOException
    {
        if (journalWriter != null)
            journalWriter.close();

        Writer writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(journalFileTmp), Util.CHARSET));
        try
        {
            writer.write(MAGIC + "\n");
            writer.write(VERSION_1 + "\n");
            writer.write(appVersion + "\n");
            writer.write(valueCount + "\n");
            writer.write("\n");

            for (Entry entry : lruEntries.values())
            {
                if (entry.currentEditor != null)
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                else
                    writer.write(CLEAN + ' ' + entry.key + entry.lengthsToString() + '\n');
            }
        }
        finally
        {
            writer.close();
        }

        if (journalFile.exists())
            renameTo(journalFile, journalFileBackup, true);
        renameTo(journalFileTmp, journalFile, false);
        journalFileBackup.delete();

        journalWriter = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(journalFile, true), Util.CHARSET));
    }

    private static void deleteIfExists(File file) throws IOException
    {
        if (file.exists() && !file.delete())
            throw new IOException();
    }

    private static void renameTo(File from, File to, boolean deleteDestination) throws IOException
    {
        if (deleteDestination)
            deleteIfExists(to);
        if (!from.renameTo(to))
            throw new IOException();
    }

    /**
     * Returns the committed file of value 0 for {@code key}, or null if no readable entry exists.
     */
    public synchronized File get(String key) throws IOException
    {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null || !entry.readable)
            return null;

        File file = entry.cleanFiles[0];
        if (!file.exists())
            return null;

        redundantOpCount++;
        journalWriter.append(READ).append(' ').append(key).append('\n');
        journalWriter.flush();
        if (journalRebuildRequired())
            executorService.submit(cleanupCallable);

        return file;
    }

    /**
     * Returns an editor for {@code key}, or null if another edit is in progress.
     */
    public synchronized Editor edit(String key) throws IOException
    {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null)
        {
            entry = new Entry(this, key);
            lruEntries.put(key, entry);
        }
        else if (entry.currentEditor != null)
        {
            return null;
        }

        Editor editor = new Editor(this, entry);
        entry.currentEditor = editor;

        // The DIRTY line goes out first, so an edit interrupted by a crash is undone on open.
        journalWriter.append(DIRTY).append(' ').append(key).append('\n');
        journalWriter.flush();
        return editor;
    }

    /**
     * Publishes the dirty files of {@code editor} as the entry's values, or discards them when the
     * edit {@code failed} or the editor reported errors.
     */
    static void completeEdit(DiskLruCache cache, Editor editor, boolean failed) throws IOException
    {
        synchronized (cache)
        {
            cache.completeEdit(editor, !failed && !editor.hasErrors);
        }
    }

    private void completeEdit(Editor editor, boolean success) throws IOException
    {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor)
            throw new IllegalStateException();

        // A first edit must write every value.
        if (success && !entry.readable)
        {
            for (int i = 0; i < valueCount; i++)
            {
                if (!editor.written[i])
                {
                    completeEdit(editor, false);
                    throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                }
                if (!entry.dirtyFiles[i].exists())
                {
                    completeEdit(editor, false);
                    return;
                }
            }
        }

        for (int i = 0; i < valueCount; i++)
        {
            File dirty = entry.dirtyFiles[i];
            if (success)
            {
                if (dirty.exists())
                {
                    File clean = entry.cleanFiles[i];
                    dirty.renameTo(clean);
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    size = size - oldLength + newLength;
                }
            }
            else
            {
                deleteIfExists(dirty);
            }
        }

        redundantOpCount++;
        entry.currentEditor = null;
        if (entry.readable | success)
        {
            entry.readable = true;
            journalWriter.append(CLEAN).append(' ').append(entry.key).append(entry.lengthsToString()).append('\n');
            if (success)
                entry.sequenceNumber = nextSequenceNumber++;
        }
        else
        {
            lruEntries.remove(entry.key);
            journalWriter.append(REMOVE).append(' ').append(entry.key).append('\n');
        }
        journalWriter.flush();

        if (size > maxSize || journalRebuildRequired())
            executorService.submit(cleanupCallable);
    }

    /**
     * The journal is rebuilt when it holds at least 2000 redundant lines and they outnumber the
     * entries.
     */
    boolean journalRebuildRequired()
    {
        final int redundantOpCompactThreshold = 2000;
        return redundantOpCount >= redundantOpCompactThreshold
                && redundantOpCount >= lruEntries.size();
    }

    /**
     * Drops the entry for {@code key}; an entry being edited is kept.
     */
    public synchronized boolean remove(String key) throws IOException
    {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null)
            return false;

        for (int i = 0; i < valueCount; i++)
        {
            File file = entry.cleanFiles[i];
            if (file.exists() && !file.delete())
                throw new IOException("failed to delete " + file);
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }

        redundantOpCount++;
        journalWriter.append(REMOVE).append(' ').append(key).append('\n');
        lruEntries.remove(key);

        if (journalRebuildRequired())
            executorService.submit(cleanupCallable);

        return true;
    }

    /**
     * Bytes currently held by the committed values.
     */
    public synchronized long size()
    {
        return size;
    }

    public synchronized long getMaxSize()
    {
        return maxSize;
    }

    public synchronized boolean isClosed()
    {
        return journalWriter == null;
    }

    private void checkNotClosed()
    {
        if (journalWriter == null)
            throw new IllegalStateException("cache is closed");
    }

    /**
     * Aborts the edits in progress and closes the journal.
     */
    @Override
    public synchronized void close() throws IOException
    {
        if (journalWriter == null)
            return;

        for (Entry entry : new ArrayList<>(lruEntries.values()))
        {
            if (entry.currentEditor != null)
                completeEdit(entry.currentEditor, false);
        }
        trimToSize();
        journalWriter.close();
        journalWriter = null;
    }

    /**
     * Evicts the least recently used entries until the size is within maxSize.
     */
    void trimToSize() throws IOException
    {
        while (size > maxSize)
        {
            Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
            remove(toEvict.getKey());
        }
    }

    /**
     * Closes the cache and deletes everything in its directory.
     */
    public void delete() throws IOException
    {
        close();
        deleteContents(directory);
    }

    private static void deleteContents(File dir) throws IOException
    {
        File[] files = dir.listFiles();
        if (files == null)
            throw new IOException("not a readable directory: " + dir);
        for (File file : files)
        {
            if (file.isDirectory())
                deleteContents(file);
            if (!file.delete())
                throw new IOException("failed to delete file: " + file);
        }
    }
}
