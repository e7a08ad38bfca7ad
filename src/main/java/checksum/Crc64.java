/*
 * Streaming 64-bit CRC over the reflected ECMA-182 polynomial. A 256-entry table, built once at
 * class load, gives each byte's contribution. Both update methods invert value before and after
 * folding bytes in, so value holds the finished checksum between calls.
 */
package checksum;

import java.util.zip.Checksum;

@SuppressWarnings("unused")
public final class Crc64 implements Checksum
{
    public long value = 0;

    public static final long[] table = new long[256];

    static
    {
        long polynomial = 0xC96C5795D7870F42L; // ECMA-182

        for (int i = 0; i < 256; ++i)

        {
            long crc = i;

            for (int j = 8; j > 0; --j)
            {
                if ((crc & 1) == 1)
                    crc = (crc >>> 1) ^ polynomial;

                else
                    crc >>>= 1;
            }

            table[i] = crc;
        }
    }

    @Override
    public final void update(final int b)
    {
        long crc = ~value;
        // The cast and mask keep only the low eight bits of b, so update(0x1FF) counts as the byte
        // 0xFF.
        crc = table[(((byte) b) ^ (int) crc) & 0xff] ^ (crc >>> 8);
        value = ~crc;
    }

    @Override
    public final void update(final byte[] buffer,
                             int offset,
                             int length)
    {
        long crc = ~value, temp;
        while (length > 0)
        {
            temp = buffer[offset];

            crc = table[(int) (crc ^ temp) & 0xff] ^ (crc >>> 8);

            --length;
            ++offset;
        }

        value = ~crc;
    }

    @Override
    public final long getValue()
    {
        return value;
    }

    @Override
    public final void reset()
    {
        value = 0;
    }
}
