package app.dialog;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import kotlin.Pair;
import org.junit.Test;

/**
 * The digests decide whether a downloaded file or a cached one is kept.
 */
public class DigestsTest
{
    @Test
    public void givesMd5HexAndUnsignedDecimalCrc64()
    {
        Pair<String, String> digests = DialogFactory.INSTANCE.computeDigests(
                new ByteArrayInputStream("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("25f9e794323b453885f5181f1b624d0b", digests.getFirst());
        assertEquals("11051210869376104954", digests.getSecond());
    }

    @Test
    public void readsStreamsLongerThanOneBuffer()
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3000; i++)
            text.append("123456789");
        Pair<String, String> digests = DialogFactory.INSTANCE.computeDigests(
                new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.US_ASCII)));
        assertEquals("ed9289ff661aacfe78c614b3567fb171", digests.getFirst());
        assertEquals("2184424412238126904", digests.getSecond());
    }
}
