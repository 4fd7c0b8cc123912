/*
 * Wraps a ByteBuffer as a Glide DataRewinder so the same buffer can be handed out again from its
 * start. The nested Factory builds one rewinder per buffer and reports ByteBuffer as the data type
 * it handles.
 */
package app.fetch;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Resets the given {@link ByteBuffer} to its start before returning it.
 */
public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {

    public final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Rewinding resets only the position to zero; the limit and the contents stay as they are. So
     * bytes read earlier are read again from offset zero.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
    }

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return wrap(data);
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        public DataRewinder<ByteBuffer> wrap(ByteBuffer buffer) {
            return new ByteBufferFetcher(buffer);
        }
    }
}
