package cache;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Buffered input stream reader.
 * <p>
 * This class is used for buffered reading of lines. For purposes of this class, a line ends
 * with "\n" or "\r\n". End of input is reported by throwing {@code EOFException}.
 */
public final class LineReader implements Closeable
{
    /**
     * Buffered data is stored in {@code buf}. As long as no exception occurs, 0 <= pos <= end
     * and the data in the range [pos, end) is buffered for reading. At end of input, if there is
     * an unterminated line, we set end == -1,
     * otherwise end == pos. If the underlying {@code InputStream} throws an {@code IOException},
     * end may remain as either pos or -1.
     */
    public final InputStream inputStream;

    public final Charset charset;

    /**
     * buffer.
     */
    public byte[] buf;

    public int pos;

    public int end;

    /**
     * inputStream – the InputStream to read from.
     * <p>
     * charset – the charset used to decode the input stream; only the supported one is accepted.
     */
    public LineReader(FileInputStream inputStream, Charset charset)
    {
        // charset must be non-null and equal to Util.CHARSET, which is why decoding
        // by name never fails.
        if (charset == null)
            throw new NullPointerException();

        if (!charset.equals(Util.CHARSET))
            throw new IllegalArgumentException("Unsupported encoding");

        this.inputStream = inputStream;
        this.charset = charset;
        // A non-null buf also marks the reader as open. close sets it to null.
        this.buf = new byte[8192];
    }

    public final String readLine() throws IOException
    {
        // Read the next line. A line ends with  "\n" or "\r\n",
        synchronized (inputStream)
        {
            if (buf == null)
                throw new IOException("LineReader is closed");

            int i = pos;
            // Just pos == end means no data to handle or no buffer to cut
            if (i >= end)
            {
                final int length = buf.length;
                final int read = inputStream.read(buf, 0, length);
                // The EOFException ends reading. Any partly read data is not returned.
                if (read == -1) // end of stream reached
                    throw new EOFException();

                i = 0;
                pos = 0;
                end = read;
            }

            int len;
            for (len = end; i != len; ++i)
            {
                if (buf[i] == '\n')
                {
                    final String res;

                    // 如果是CR，需要把CR帶掉
                    if (i != pos && buf[i - 1] == '\r')
                        len = i - 1;
                    else
                        len = i;

                    res = new String(buf, pos, len - pos, charset.name());

                    pos = i + 1;
                    return res;
                }
            }

            // end == len，就是没有在上面找到'\n'
            LineBuffer out = new LineBuffer(this, (len - pos) + 80);
            for (; ; )
            {
                out.write(buf, pos, end - pos);
                // marks the unterminated line in case reading fails
                end = -1;
                final int length = buf.length;
                end = inputStream.read(buf, 0, length);
                if (end == -1) // end of stream reached
                    throw new EOFException();

                int i1 = 0;
                pos = 0;
                int len1 = end;
                for (; i1 != len1; ++i1)
                {
                    if (buf[i1] == '\n')
                    {
                        // A '\n' at the very start of a fill adds nothing here. Any CR before it
                        // is already in out and is stripped by LineBuffer.toString.
                        if (i1 != pos)
                            out.write(buf, pos, i1 - pos);
                        pos = i1 + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    @Override
    public final void close() throws IOException
    {
        synchronized (inputStream)
        {
            // Calling close again does nothing. After close, readLine throws IOException.
            if (buf != null)
            {
                buf = null;
                inputStream.close();
            }
        }
    }
}
