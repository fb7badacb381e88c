package unnamed;

/**
 * Parses SEI NAL units and passes the CEA-608/708 caption data they carry to outputs.
 */
public abstract class CeaParser {

  private static final int PAYLOAD_TYPE_CC = 4;

  /**
   * Consumes SEI buffers, outputting contained CEA-608/708 messages to the given
   * outputs.
   *
   * @param timeUs The time of the input buffer.
   * @param seiBuffer The input buffer.
   * @param outputs The outputs to feed the caption data to.
   */
  public static void parseSeiNalUnits(long timeUs, ByteReader seiBuffer, SampleSink[] outputs) {

    // Loop until there is insufficient data for a type and size, each 1 byte.
    while (seiBuffer.bytesLeft() > 1) {
      // Read payload type & size, each as a run of 0xFF bytes ended by a smaller byte.
      int payloadType = readExtendedSize(seiBuffer);
      // Each value sums bytes until one below 255, so FF FF 05 gives 515. -1 means the buffer ran
      // out.
      int payloadSize = readExtendedSize(seiBuffer);

      // Process the payload.
      int nextPayloadPosition = seiBuffer.getPosition() + payloadSize;
      // A size of -1 or one past the buffer skips to the limit, which ends the loop.
      if (payloadSize == -1 || payloadSize > seiBuffer.bytesLeft()) {
        // The payload size is invalid. Skip over the remaining payloads and exit.
        LogUtil.warn("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
        nextPayloadPosition = seiBuffer.limit();
      } else if (payloadType == PAYLOAD_TYPE_CC && payloadSize >= 8) {

        // Header layout: 1-byte country code, 2-byte provider code, a 4-byte user identifier only
        // for 0x31, then 1-byte type code.
        int countryCode = seiBuffer.readUnsignedByte();
        int providerCode = seiBuffer.readUnsignedShort();
        int userIdentifier = 0;
        if (providerCode == 0x31) {
          userIdentifier = seiBuffer.readInt();
        }
        int userDataTypeCode = seiBuffer.readUnsignedByte();
        if (providerCode == 0x2f) {
          // Only provider 0x2f has one extra byte before the caption data.
          seiBuffer.skipBytes(1);
        }

        boolean messageIsSupportedCeaCaption = countryCode == 0xb5
            && (providerCode == 0x31
                || providerCode == 0x2f)
            && userDataTypeCode == 0x03;

        if (providerCode == 0x31) {
          messageIsSupportedCeaCaption &= userIdentifier == 0x47413934 /* "GA94" */;
        }

        if (messageIsSupportedCeaCaption) {
          // The position is reset to nextPayloadPosition afterwards, so what this reads cannot
          // shift the next payload.
          consumeCeaPayload(timeUs, seiBuffer, outputs);
        }
      }

      seiBuffer.setPosition(nextPayloadPosition);
    }
  }

  /** Consumes a caption payload, writing its data to each of the given outputs. */
  public static void consumeCeaPayload(long timeUs, ByteReader ceaBuffer, SampleSink[] outputs) {
    int statusBits = ceaBuffer.readUnsignedByte();
    // Only continue when flag 0x40 is set.
    if ((statusBits & 0x40) != 0) {
      // Skip the byte after the status bits.
      ceaBuffer.skipBytes(1);

      // Low 5 bits give the count of 3-byte entries. For example, a count of 20 gives 60 bytes.
      int ccCount = statusBits & 0x1f;
      int dataSize = ccCount * 3;
      int sampleStartPosition = ceaBuffer.getPosition();

      for (SampleSink output : outputs) {
        // Each output consumes the data, so the position is rewound before every write.
        ceaBuffer.setPosition(sampleStartPosition);
        output.sampleData(ceaBuffer, dataSize);
        // Write no sample metadata when the time is unset.
        if (timeUs != -9223372036854775807L) {
          output.sampleMetadata(timeUs, 1, dataSize, 0, null);
        }
      }
    }
  }

  private static int readExtendedSize(ByteReader data) {
    int value = 0;
    int b255;
    do {
      if (data.bytesLeft() == 0) {
        return -1;
      }
      b255 = data.readUnsignedByte();
      value += b255;
    } while (b255 == 255);
    return value;
  }
}
