package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an InputStream into a file through a 64 KB buffer taken from the pool and reports whether
 * the whole copy succeeded. I/O failures are logged at debug level when that tag is loggable, not
 * thrown. The buffer goes back to the pool on every path. The input stream is left open for the
 * caller.
 */
public class StreamToFileEncoder implements FileEncoder {
   private final BufferPool pool;

   public StreamToFileEncoder(BufferPool byteArrayPool) {
      this.pool = byteArrayPool;
   }

   @Override
   public boolean encode(Object data, File file, EncodeOptions options) {
      // data must be an InputStream; any other type throws ClassCastException.
      return this.writeStream((InputStream) data, file, options);
   }

   public boolean writeStream(InputStream data, File file, EncodeOptions options) {
      byte[] buffer = (byte[])this.pool.get(65536, byte[].class);
      OutputStream os = null;
      boolean success = false;

      try {
         try {
            os = new FileOutputStream(file);
            int bytesRead = -1;

            while((bytesRead = data.read(buffer)) != -1) {
               os.write(buffer, 0, bytesRead);
            }

            // Closing inside the try makes a failed close count as failure; the second close in
            // finally then has no further effect.
            os.close();
            success = true;
         } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
               Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
         }

         return success;
      } finally {
         if (os != null) {
            try {
               os.close();
            } catch (IOException ignored) {
            }
         }

         // The buffer is returned even after a failure, so the pool gets back everything it lent.
         this.pool.put(buffer);
      }
   }
}
