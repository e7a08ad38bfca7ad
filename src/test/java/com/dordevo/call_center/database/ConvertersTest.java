package com.dordevo.call_center.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordevo.call_center.database.user.entity.ResEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConvertersTest
{
    private final Converters converters = new Converters();

    /** The res column of resource_task reads back the list that was stored. */
    @Test
    public void resListReadsBackAsStored()
    {
        List<ResEntity> list = Arrays.asList(
                new ResEntity(2, "13800000000_1700000000000.mp3", "/sdcard/Recordings/a.mp3"),
                new ResEntity(1, "b.amr", "/sdcard/Recordings/b.amr"));
        assertEquals(list, converters.jsonStringToResList(converters.resListToJsonString(list)));
    }

    /** A NULL column or text that is not a JSON array gives an empty list. */
    @Test
    public void nullOrBrokenTextGivesAnEmptyList()
    {
        assertTrue(converters.jsonStringToResList(null).isEmpty());
        assertTrue(converters.jsonStringToResList("{\"type\":2}").isEmpty());
    }
}
