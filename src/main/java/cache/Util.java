package cache;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Constants shared by the journal writer and {@link LineReader}.
 */
public final class Util
{
    /**
     * The journal is written and read as US-ASCII.
     */
    public static final Charset CHARSET = StandardCharsets.US_ASCII;

    private Util()
    {
    }
}
