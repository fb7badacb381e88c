/*
 * Removes a set number of frames from the start and end of a PCM stream. Start trimming discards
 * input until remainingSkipBytes reaches zero. End trimming holds the newest trimEndFrames frames
 * in paddingBuffer and releases older held bytes only as newer input pushes them out.
 * trimmedFrames counts every frame removed.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class SilenceSkippingProcessor extends AudioProcessorBase {
   private boolean configured;
   private byte[] paddingBuffer;
   private int pendingOutputBytes;
   private int remainingSkipBytes;
   private int trimEndFrames;
   private int trimStartFrames;
   private long trimmedFrames;

   public SilenceSkippingProcessor() {
      this.paddingBuffer = AndroidUtil.EMPTY_BYTE_ARRAY;
   }

   @Override
   public AudioProcessing.StreamFormat configure(AudioProcessing.StreamFormat inputAudioFormat) throws AudioProcessing.UnhandledFormatException {
      // Only encoding value 2 is accepted; any other format throws UnhandledFormatException.
      if (inputAudioFormat.encoding != 2) {
         throw new AudioProcessing.UnhandledFormatException(inputAudioFormat);
      } else {
         this.configured = true;
         // With nothing to trim, the method reports NOT_SET instead of the input format.
         if (this.trimStartFrames == 0 && this.trimEndFrames == 0) {
            return AudioProcessing.StreamFormat.NOT_SET;
         } else {
            return inputAudioFormat;
         }
      }
   }

   @Override
   protected void onStart() {
      if (this.configured) {
         this.configured = false;
         int endFrames = this.trimEndFrames;
         int bytesPerFrame = inputFormat.bytesPerFrame;
         // New trim sizes take effect only at the first start after configure, because the
         // configured flag is cleared here.
         this.paddingBuffer = new byte[endFrames * bytesPerFrame];
         this.remainingSkipBytes = this.trimStartFrames * bytesPerFrame;
      }

      this.pendingOutputBytes = 0;
   }

   @Override
   protected void onStop() {
      // If configure ran since the last start, the held end bytes are discarded and counted as
      // trimmed frames.
      if (this.configured) {
         int pending = this.pendingOutputBytes;
         if (pending > 0) {
            this.trimmedFrames += (long)(pending / inputFormat.bytesPerFrame);
         }

         this.pendingOutputBytes = 0;
      }
   }

   @Override
   protected void onReset() {
      this.paddingBuffer = AndroidUtil.EMPTY_BYTE_ARRAY;
   }

   @Override
   public ByteBuffer getOutput() {
      // If the input has ended while bytes are still held and onStop did not drop them, they are
      // emitted here as the final output.
      if (super.isEnded()) {
         int pending = this.pendingOutputBytes;
         if (pending > 0) {
            ByteBuffer outputBuffer = this.replaceOutputBuffer(pending);
            ((Buffer) outputBuffer.put(this.paddingBuffer, 0, this.pendingOutputBytes)).flip();
            this.pendingOutputBytes = 0;
         }
      }

      return super.getOutput();
   }

   public long getTrimmedFrames() {
      return this.trimmedFrames;
   }

   public void resetTrimmedFrames() {
      this.trimmedFrames = 0L;
   }

   @Override
   public boolean isEnded() {
      // The stream is only finished once the held bytes have also been emitted through getOutput.
      return super.isEnded() && this.pendingOutputBytes == 0;
   }

   public void setTrimFrameCount(int trimStartFrames, int trimEndFrames) {
      this.trimStartFrames = trimStartFrames;
      this.trimEndFrames = trimEndFrames;
   }

   @Override
   public void queueInput(ByteBuffer inputBuffer) {
      int startPosition = inputBuffer.position();
      int limit = inputBuffer.limit();
      int inputSize = limit - startPosition;
      if (inputSize != 0) {
         // Despite its name, this is the number of bytes skipped for the start trim, and those
         // bytes are counted as trimmed frames.
         int bytesToOutput = Math.min(inputSize, this.remainingSkipBytes);
         long frames = this.trimmedFrames;
         int bytesPerFrame = inputFormat.bytesPerFrame;
         this.trimmedFrames = frames + (long)(bytesToOutput / bytesPerFrame);
         this.remainingSkipBytes -= bytesToOutput;
         ((Buffer) inputBuffer).position(startPosition + bytesToOutput);
         if (this.remainingSkipBytes <= 0) {
            int remainingInputSize = inputSize - bytesToOutput;
            // Output equals held bytes plus new bytes minus the padding length. With 4-byte frames
            // and 2 end frames, the padding is 8; with 8 held and 12 new, output is 12: the 8 held
            // bytes, then 4 new ones, and the last 8 new bytes become the held ones.
            int outputSize = this.pendingOutputBytes + remainingInputSize - this.paddingBuffer.length;
            ByteBuffer outputBuffer = this.replaceOutputBuffer(outputSize);
            // When fewer than the padding length are held plus arriving, outputSize is zero or
            // negative, both clamps give 0, and every new byte joins the held ones.
            int paddingToOutput = AndroidUtil.clamp(outputSize, 0, this.pendingOutputBytes);
            outputBuffer.put(this.paddingBuffer, 0, paddingToOutput);
            int inputToOutput = AndroidUtil.clamp(outputSize - paddingToOutput, 0, remainingInputSize);
            ((Buffer) inputBuffer).limit(inputBuffer.position() + inputToOutput);
            outputBuffer.put(inputBuffer);
            ((Buffer) inputBuffer).limit(limit);
            remainingInputSize -= inputToOutput;
            int pending = this.pendingOutputBytes - paddingToOutput;
            this.pendingOutputBytes = pending;
            byte[] padding = this.paddingBuffer;
            // Shifting the kept bytes to the front keeps the held region starting at index 0; it
            // never grows past the padding length.
            System.arraycopy(padding, paddingToOutput, padding, 0, pending);
            inputBuffer.get(this.paddingBuffer, this.pendingOutputBytes, remainingInputSize);
            this.pendingOutputBytes += remainingInputSize;
            ((Buffer) outputBuffer).flip();
         }
      }

   }
}
