package app.fetch;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * A simple data fetcher that returns the given byte array as its data.
 */
public class ByteArrayFetcher implements Resource<byte[]> {

    /**
     * The array is handed out as is, so later writes by either side show through; getSize reports
     * its length.
     */
    public final byte[] data;

    public ByteArrayFetcher(byte[] data) {
        this.data = (byte[]) Preconditions.checkNotNull(data);
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public void recycle() { }

    @Override
    public byte[] get() {
        return data;
    }
}
