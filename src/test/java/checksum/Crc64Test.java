/*
 * Checks Crc64 against one fixed 64-bit value for the ASCII bytes "123456789", fed once in a
 * single update and once split into a 4-byte slice, one single byte and the remaining 4 bytes.
 * Both ways must give the same value.
 */
package checksum;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Crc64Test
{
    private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void givesTheEcma182CheckValue()
    {
        Crc64 crc = new Crc64();
        crc.update(CHECK, 0, CHECK.length);
        assertEquals(0x995DC9BBDF1939FAL, crc.getValue());
    }

    @Test
    public void inputSplitAcrossCallsGivesTheSameValue()
    {
        Crc64 crc = new Crc64();
        crc.update(CHECK, 0, 4);
        crc.update(CHECK[4]);
        crc.update(CHECK, 5, CHECK.length - 5);
        assertEquals(0x995DC9BBDF1939FAL, crc.getValue());
    }
}
