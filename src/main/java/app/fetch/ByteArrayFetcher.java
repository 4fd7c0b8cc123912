package app.fetch;

import app.resource.LoggerFactory;

import app.util.IdentityNetwork;

/**
 * A simple data fetcher that returns the given byte array as its data.
 */
public class ByteArrayFetcher implements LoggerFactory<byte[]> {

    /**
     * The array is handed out as is, so later writes by either side show through; getSize reports
     * its length.
     */
    public final byte[] data;

    public ByteArrayFetcher(byte[] data) {
        this.data = (byte[]) IdentityNetwork.checkNotNull(data);
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public Class<byte[]> getDataClass() {
        return byte[].class;
    }

    @Override
    public void recycle() { }

    @Override
    public byte[] get() {
        return data;
    }
}
