/*
 * Plain JUnit tests of two helpers. JSONUtil puts and reads JSONObject values and converts an
 * object into a class. AsyncByteArrayInputStream asks its handler for its bytes only when it is
 * first read or asked for its size.
 */
package com.alibaba.appfactory.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class UtilTest {

    public static class Item {
        public String name;
        public int count;
    }

    @Test
    public void jsonUtilPutsGetsAndConverts() {
        JSONObject object = new JSONObject();
        JSONUtil.put(object, "name", "苹果");
        JSONUtil.put(object, "count", 3);
        assertEquals("苹果", JSONUtil.get(object, "name"));
        // toObject fills Item's public fields from the JSON keys with the same names.
        Item item = new JSONUtil().toObject(object, Item.class);
        assertEquals("苹果", item.name);
        assertEquals(3, item.count);
    }

    @Test
    public void asyncStreamAsksItsHandlerOnceOnFirstRead() throws Exception {
        final int[] calls = {0};
        AsyncByteArrayInputStream.AsyncHandler handler = new AsyncByteArrayInputStream.AsyncHandler() {
            @Override
            public byte[] prepareData() {
                calls[0]++;
                return "数据".getBytes(StandardCharsets.UTF_8);
            }
        };
        AsyncByteArrayInputStream stream = new AsyncByteArrayInputStream(handler);
        // Constructing the stream does not yet call prepareData.
        assertEquals(0, calls[0]);
        byte[] buffer = new byte[16];
        int n = stream.read(buffer);
        assertEquals("数据", new String(buffer, 0, n, StandardCharsets.UTF_8));
        // The text's two characters take 3 UTF-8 bytes each, and one read consumes all 6 of them.
        assertEquals(0, stream.available());
        assertEquals(1, calls[0]);

        stream = new AsyncByteArrayInputStream(handler);
        // available() also triggers prepareData, which makes this the handler's second call, and
        // reports all 6 bytes.
        assertEquals(6, stream.available());
        assertEquals(2, calls[0]);

        // readers and copies read a byte or a range at a time
        assertEquals(0xE6, new AsyncByteArrayInputStream(handler).read());
        assertEquals("数据", new BufferedReader(new InputStreamReader(new AsyncByteArrayInputStream(handler),
                StandardCharsets.UTF_8)).readLine());
    }
}
