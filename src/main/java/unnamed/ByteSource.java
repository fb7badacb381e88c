/*
 * A Closeable byte source that reads into a Buffer2 and exposes its own Timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface ByteSource extends Closeable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close() throws IOException;

    long read(Buffer2 buffer2, long j);

    Timeout timeout();
}
