package com.dorroren.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns an RTF document into plain text. Paragraph and line breaks become CRLF, tabs and table
 * cells a tab; font and colour tables, pictures, objects, document info and other destinations
 * that carry no text are left out. Bytes written as \'hh are decoded with the code page the
 * document declares (\ansicpg) or else the given character set; \\uN gives the Unicode character.
 */
public class RTFParser2 {

   /**
    * Byte order mark; passed as the prefix it makes the output start with a UTF-8 mark once
    * encoded, so the text is read back as UTF-8.
    */
   public static final String UTF8_BOM = "\uFEFF";

   private static final String CRLF = "\r\n";

   private static final Set<String> SKIPPED_DESTINATIONS = new HashSet<String>(Arrays.asList(
         "fonttbl", "colortbl", "stylesheet", "info", "pict", "object", "objdata", "header", "headerl",
         "headerr", "headerf", "footer", "footerl", "footerr", "footerf", "themedata", "colorschememapping",
         "latentstyles", "datastore", "xmlnstbl", "listtable", "listoverridetable", "rsidtbl", "generator",
         "filetbl", "revtbl", "fldinst", "pgdsctbl", "mmathPr", "datafield", "listtext"));

   private static class State {
      boolean skip;
      int uc = 1;

      State copy() {
         State s = new State();
         s.skip = skip;
         s.uc = uc;
         return s;
      }
   }

   private final PushbackReader in;
   private final Writer out;
   private final String prefix;
   private Charset charset;
   private final Deque<State> stack = new ArrayDeque<State>();
   private State state = new State();
   private final ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream();
   private int charsToSkip = 0;

   /**
    * @param in the RTF text
    * @param out receives the plain text
    * @param charset character set of \'hh bytes when the document declares no code page
    * @param prefix written before the text, e.g. UTF8_BOM; may be null
    */
   public RTFParser2(Reader in, Writer out, String charset, String prefix) {
      this.in = new PushbackReader(in, 2);
      this.out = out;
      this.prefix = prefix;
      this.charset = Charset.isSupported(charset) ? Charset.forName(charset) : Charset.forName("windows-1252");
   }

   /**
    * Reads the whole RTF text and writes the plain text. The writer is flushed, not closed.
    */
   public void parseRTF() throws IOException {
      if (prefix != null) {
         out.write(prefix);
      }
      int c;
      while ((c = in.read()) != -1) {
         switch (c) {
         case '{':
            flushBytes();
            stack.push(state);
            state = state.copy();
            break;
         case '}':
            flushBytes();
            state = stack.isEmpty() ? new State() : stack.pop();
            break;
         case '\\':
            control();
            break;
         case '\r':
         case '\n':
            break;
         default:
            text((char) c);
         }
      }
      flushBytes();
      out.flush();
   }

   private void control() throws IOException {
      int c = in.read();
      if (c == -1) {
         return;
      }
      if (Character.isLetter(c)) {
         StringBuilder word = new StringBuilder();
         while (c != -1 && Character.isLetter(c)) {
            word.append((char) c);
            c = in.read();
         }
         StringBuilder num = new StringBuilder();
         if (c == '-') {
            num.append('-');
            c = in.read();
         }
         while (c != -1 && Character.isDigit(c)) {
            num.append((char) c);
            c = in.read();
         }
         // one space ends the control word and belongs to it
         if (c != ' ' && c != -1) {
            in.unread(c);
         }
         boolean hasParam = num.length() > 0 && !"-".equals(num.toString());
         int param = hasParam ? StringUtils.stringToInt(num.toString(), 0) : 0;
         controlWord(word.toString(), hasParam, param);
         return;
      }
      switch (c) {
      case '\'':
         int h1 = in.read();
         int h2 = in.read();
         int b = hex(h1) * 16 + hex(h2);
         if (b >= 0 && !state.skip) {
            if (charsToSkip > 0) {
               charsToSkip--;
            } else {
               pendingBytes.write(b);
            }
         }
         break;
      case '\\':
      case '{':
      case '}':
         text((char) c);
         break;
      case '~':
         text('\u00A0');
         break;
      case '_':
         text('-');
         break;
      case '*':
         // an optional destination: none of them carries text for the plain rendering
         state.skip = true;
         break;
      case '\r':
      case '\n':
         emit(CRLF);
         break;
      default:
         // \- optional hyphen, \: index entry, \| formula character: no text
         break;
      }
   }

   private void controlWord(String word, boolean hasParam, int param) throws IOException {
      if (SKIPPED_DESTINATIONS.contains(word)) {
         state.skip = true;
         return;
      }
      if ("ansicpg".equals(word) && hasParam) {
         String name = "windows-" + param;
         if (Charset.isSupported(name)) {
            charset = Charset.forName(name);
         } else if (Charset.isSupported("Cp" + param)) {
            charset = Charset.forName("Cp" + param);
         }
      } else if ("uc".equals(word) && hasParam) {
         state.uc = param;
      } else if ("u".equals(word) && hasParam) {
         int cp = param < 0 ? param + 65536 : param;
         charsToSkip = 0;
         text((char) cp);
         charsToSkip = state.uc;
      } else if ("par".equals(word) || "line".equals(word) || "row".equals(word) || "sect".equals(word)
            || "page".equals(word)) {
         emit(CRLF);
      } else if ("tab".equals(word) || "cell".equals(word)) {
         emit("\t");
      } else if ("emdash".equals(word)) {
         text('\u2014');
      } else if ("endash".equals(word)) {
         text('\u2013');
      } else if ("bullet".equals(word)) {
         text('\u2022');
      } else if ("lquote".equals(word)) {
         text('\u2018');
      } else if ("rquote".equals(word)) {
         text('\u2019');
      } else if ("ldblquote".equals(word)) {
         text('\u201C');
      } else if ("rdblquote".equals(word)) {
         text('\u201D');
      }
   }

   private void text(char c) throws IOException {
      if (state.skip) {
         return;
      }
      if (charsToSkip > 0) {
         charsToSkip--;
         return;
      }
      flushBytes();
      out.write(c);
   }

   private void emit(String s) throws IOException {
      if (state.skip) {
         return;
      }
      charsToSkip = 0;
      flushBytes();
      out.write(s);
   }

   private void flushBytes() throws IOException {
      if (pendingBytes.size() > 0) {
         out.write(new String(pendingBytes.toByteArray(), charset));
         pendingBytes.reset();
      }
   }

   private static int hex(int c) {
      int d = Character.digit(c, 16);
      return d < 0 ? -1000 : d;
   }
}
