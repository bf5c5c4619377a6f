package com.dorroren.mail;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer that folds long lines the RFC 822 / iCalendar way: once a line reaches the fold length,
 * a CRLF followed by one space is inserted before the next character. Line breaks in the text
 * start a new line count.
 */
public class RFC822LineFoldingWriter extends Writer {

    private static final String FOLD = "\r\n ";

    private final Writer out;
    private final int foldLength;
    private int column = 0;

    public RFC822LineFoldingWriter(Writer out, int foldLength) {
        super(out);
        this.out = out;
        this.foldLength = foldLength;
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        synchronized (lock) {
            for (int i = off; i < off + len; i++) {
                char c = cbuf[i];
                if (c == '\r' || c == '\n') {
                    column = 0;
                } else {
                    // a surrogate pair is never split between two lines
                    if (column >= foldLength && !Character.isLowSurrogate(c)) {
                        out.write(FOLD);
                        // the space that starts the continuation line counts
                        column = 1;
                    }
                    column++;
                }
                out.write(c);
            }
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
