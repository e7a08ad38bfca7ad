/*
 * File filter that accepts only regular files modified within maxAge before referenceTime.
 */
package app.scan;

import java.io.File;
import java.io.FileFilter;

public final class FileAgeFilter implements FileFilter
{
    public final long referenceTime;

    public final long maxAge;

    public FileAgeFilter(final long referenceTime,
                         final long maxAge)
    {
        this.referenceTime = referenceTime;

        this.maxAge = maxAge;
    }

    @Override
    public final boolean accept(File pathname)
    {
        // The comparison is strict: with referenceTime 1000 and maxAge 100, lastModified 900 is
        // rejected and 901 is accepted.
        return pathname.isFile() && pathname.lastModified() > referenceTime - maxAge;
    }
}
