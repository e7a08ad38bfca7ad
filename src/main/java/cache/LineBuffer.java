package cache;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Collects the bytes of a line that spans more than one fill of the
 * {@link LineReader} buffer.
 */
public final class LineBuffer extends ByteArrayOutputStream
{
    /**
     * Provides the charset used to decode the line.
     */
    public final LineReader reader;

    public LineBuffer(LineReader lineReader, int initialCapacity)
    {
        super(initialCapacity);

        this.reader = lineReader;
    }

    /**
     * @return the collected line without a trailing CR, decoded with the
     * charset of the reader.
     */
    @Override
    public final String toString()
    {
        int length = count;
        // Only one trailing CR is removed. The '\n' is never written here. A CR left at the end of
        // one buffer fill, just before a '\n' that starts the next fill, is dropped here.
        if (length > 0 && buf[length - 1] == '\r')
            length--;

        try
        {
            return new String(buf, 0, length, reader.charset.name());
        }
        catch (UnsupportedEncodingException e)
        {
            // this should never happen, since the reader's constructor
            // checks that the given charset is supported
            throw new AssertionError(e);
        }
    }
}
