package app.dns;

import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.DatagramSocket;
import java.net.Socket;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * The JVM's sockets have no descriptor ParcelFileDescriptor can take, so a socket's descriptor is
 * one on /dev/null here (left open: the shadowed close needs java.io opened); LocalDnsServers.Tunnel
 * does the polling.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowSocketDescriptor extends ShadowParcelFileDescriptor {
    /**
     * Any socket maps to a new read-only /dev/null descriptor. The socket itself is never read.
     */
    @Implementation
    protected static ParcelFileDescriptor fromSocket(Socket socket) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Implementation
    protected static ParcelFileDescriptor fromDatagramSocket(DatagramSocket socket) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Left empty so these /dev/null descriptors are never closed through the inherited close.
     */
    @Implementation
    @Override
    protected void close() {}
}
