/*
 * A ByteArrayInputStream that starts empty and gets its bytes lazily: the first read, available,
 * readAllBytes or transferTo call asks the AsyncHandler for the data, installs it as the buffer,
 * and then the inherited ByteArrayInputStream logic serves it.
 */
package com.alibaba.appfactory.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * this inputstream is readed after prepareData callback
 */
public class AsyncByteArrayInputStream extends ByteArrayInputStream {

    private final AsyncHandler   handler;
    private boolean           hasPrepare = false;

    public AsyncByteArrayInputStream(AsyncHandler handler) {
        super(new byte[0]);
        this.handler = handler;
    }

    /**
     * Only buf, count and mark are replaced; pos is left as is, which works because prepareData
     * runs before any byte is consumed, so pos is still 0.
     */
    protected void setBuf(byte[] buf) {
        this.mark = 0;
        this.buf = buf;
        this.count = buf.length;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        prepareData();

        return super.read(buffer);
    }

    @Override
    public synchronized int read() {
        prepareData();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) {
        prepareData();
        return super.read(buffer, offset, length);
    }

    @Override
    public synchronized byte[] readAllBytes() {
        prepareData();
        return super.readAllBytes();
    }

    @Override
    public synchronized long transferTo(OutputStream out) throws IOException {
        prepareData();
        return super.transferTo(out);
    }

    @Override
    public synchronized int available() {
        prepareData();
        return super.available();
    }

    /**
     * The flag is set even when the handler returns null or an empty array, so the handler is not
     * asked again and the stream stays empty, with reads returning -1.
     */
    private void prepareData() {
        if (!hasPrepare) {
            byte[] data = handler.prepareData();
            if (data != null && data.length > 0) {
                setBuf(data);
            }
            hasPrepare = true;
        }
    }

    /**
     * async handler
     */
    public static abstract class AsyncHandler {

        /**
         * Runs on the thread making the first read; the returned array becomes the stream's whole
         * content.
         */
        public abstract byte[] prepareData();

    }
}
