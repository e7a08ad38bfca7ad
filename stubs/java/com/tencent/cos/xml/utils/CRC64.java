/*
 * Stand-in for the Tencent COS Android SDK's CRC64, which Maven Central
 * does not serve: the CRC-64/ECMA-182 the COS service reports as crc64ecma, computed by the
 * project's checksum.Crc64.
 */
package com.tencent.cos.xml.utils;

import checksum.Crc64;

public class CRC64 {
    private final Crc64 crc = new Crc64();

    public void update(byte[] bytes, int length) {
        crc.update(bytes, 0, length);
    }

    public long getValue() {
        return crc.getValue();
    }
}
