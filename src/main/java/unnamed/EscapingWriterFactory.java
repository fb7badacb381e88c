/*
 * Builds Writer wrappers that turn the XML special characters quote, less-than, greater-than,
 * ampersand and apostrophe into entity references and pass everything else through to the wrapped
 * writer. The map argument is not read. Closing the wrapper does nothing, and flushing goes
 * through to the wrapped writer.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/* Produces writers that replace XML special characters with entity references. */
public class EscapingWriterFactory implements WriterFactory {
    private static final char[] LT_ENTITY = {'&', 'l', 't', ';'};
    private static final char[] GT_ENTITY = {'&', 'g', 't', ';'};
    private static final char[] AMP_ENTITY = {'&', 'a', 'm', 'p', ';'};
    private static final char[] QUOT_ENTITY = {'&', 'q', 'u', 'o', 't', ';'};
    private static final char[] APOS_ENTITY = {'&', 'a', 'p', 'o', 's', ';'};

    @Override // unnamed.WriterFactory
    public Writer createWriter(final Writer wrapped, Map map) {
        return new Writer() {

            // Left empty, so the wrapped writer stays open and whoever owns it must close it.
            @Override
            public void close() {
            }

            @Override // java.io.Writer, java.io.Flushable
            public void flush() throws IOException {
                wrapped.flush();
            }

            @Override // java.io.Writer
            public void write(char[] cArr, int i, int i2) throws IOException {
                // i3 marks the end of the requested slice and i4 marks the start of the run of
                // characters that are not yet written.
                int i3 = i2 + i;
                int i4 = i;
                while (i < i3) {
                    char c = cArr[i];
                    if (c == '\"') {
                        // Writes the pending run first so output order is kept, then the entity.
                        wrapped.write(cArr, i4, i - i4);
                        wrapped.write(EscapingWriterFactory.QUOT_ENTITY, 0, 6);
                    } else if (c != '<') {
                        if (c != '>') {
                            if (c != '&') {
                                if (c != '\'') {
                                    i++;
                                    continue;
                                }
                                wrapped.write(cArr, i4, i - i4);
                                wrapped.write(EscapingWriterFactory.APOS_ENTITY, 0, 6);
                            } else {
                                wrapped.write(cArr, i4, i - i4);
                                wrapped.write(EscapingWriterFactory.AMP_ENTITY, 0, 5);
                            }
                        } else {
                            wrapped.write(cArr, i4, i - i4);
                            wrapped.write(EscapingWriterFactory.GT_ENTITY, 0, 4);
                        }
                    } else {
                        wrapped.write(cArr, i4, i - i4);
                        wrapped.write(EscapingWriterFactory.LT_ENTITY, 0, 4);
                    }
                    // The next pending run starts just after the escaped character.
                    i4 = i + 1;
                    i++;
                }
                // Writes the leftover tail; for "a<b" this writes "a", then "&lt;", then the final
                // "b".
                int i5 = i3 - i4;
                if (i5 > 0) {
                    wrapped.write(cArr, i4, i5);
                }
            }

            @Override // java.io.Writer
            public void write(int i) throws IOException {
                // The code points 34, 60, 62, 38 and 39 are the quote, less-than, greater-than,
                // ampersand and apostrophe characters; any other value is written unchanged.
                if (i == 34) {
                    wrapped.write(EscapingWriterFactory.QUOT_ENTITY, 0, 6);
                    return;
                }
                if (i != 60) {
                    if (i != 62) {
                        if (i != 38) {
                            if (i != 39) {
                                wrapped.write(i);
                                return;
                            } else {
                                wrapped.write(EscapingWriterFactory.APOS_ENTITY, 0, 6);
                                return;
                            }
                        }
                        wrapped.write(EscapingWriterFactory.AMP_ENTITY, 0, 5);
                        return;
                    }
                    wrapped.write(EscapingWriterFactory.GT_ENTITY, 0, 4);
                    return;
                }
                wrapped.write(EscapingWriterFactory.LT_ENTITY, 0, 4);
            }
        };
    }
}
