package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.FileUtils;

/**
 * Sends mail through the SMTP server named in SMTPParams. The SMTP server may be given as host
 * or host:port; a login is used when a user name is set.
 */
public class MailUtils {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(MailUtils.class);

   private static final int DEFAULT_PORT = 25;
   private static final String TIMEOUT = "60000";

   private MailUtils() {
   }

   /**
    * A file data source with a content type and name of one's own choosing instead of those
    * derived from the file.
    */
   public static class FileWithSetContentTypeDataSource extends FileDataSource {
      private final String contentType;
      private final String name;

      public FileWithSetContentTypeDataSource(File file, String contentType, String name) {
         super(file);
         this.contentType = contentType;
         this.name = name;
      }

      @Override
      public String getContentType() {
         return contentType;
      }

      @Override
      public String getName() {
         return name;
      }
   }

   /**
    * @return a new mail session for the SMTP server of the params
    */
   public static Session getMailSession(SMTPParams params) {
      Properties props = new Properties();
      props.put("mail.transport.protocol", "smtp");
      props.put("mail.smtp.host", host(params));
      props.put("mail.smtp.port", String.valueOf(port(params)));
      props.put("mail.smtp.connectiontimeout", TIMEOUT);
      props.put("mail.smtp.timeout", TIMEOUT);
      if (!StringUtils.isEmpty(params.getFrom())) {
         props.put("mail.smtp.from", params.getFrom());
      }
      if (hasLogin(params)) {
         props.put("mail.smtp.auth", "true");
      }
      return Session.getInstance(props);
   }

   /**
    * Sends the message to all its recipients over the session, logging in when the params carry
    * a user name.
    */
   public static void smtpSend(Session session, MimeMessage message, SMTPParams params) throws MessagingException {
      Transport t = session.getTransport("smtp");
      try {
         if (hasLogin(params)) {
            t.connect(host(params), port(params), params.getSmtpUser(), params.getSmtpPassword());
         } else {
            t.connect();
         }
         t.sendMessage(message, message.getAllRecipients());
      } finally {
         t.close();
      }
   }

   /**
    * @return a print stream that writes each line of the SMTP protocol dialogue to the debug log
    */
   public static PrintStream getPrintStream() {
      try {
         return new PrintStream(new LogLineOutputStream(), true, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         return new PrintStream(new LogLineOutputStream(), true);
      }
   }

   /**
    * Flushes and closes a stream got from getPrintStream; null is allowed.
    */
   public static void closeDebug(PrintStream ps) {
      if (ps != null) {
         ps.flush();
         ps.close();
      }
   }

   /**
    * Sends a mail with the text as body (HTML or plain) and an optional attachment.
    *
    * @return null when the mail was sent, else the exception that stopped it
    */
   public static Exception sendMail(SMTPParams params, String subject, String body, DataSource attachment,
         boolean html, boolean debug) {
      try {
         MimeBodyPart bodyPart = new MimeBodyPart();
         bodyPart.setText(body == null ? "" : body, "UTF-8", html ? "html" : "plain");
         return send(params, subject, bodyPart, attachment, debug);
      } catch (Exception e) {
         return failed(e);
      }
   }

   /**
    * Sends a mail whose body (HTML or plain) is the content of the file (UTF-8).
    *
    * @return null when the mail was sent, else the exception that stopped it
    */
   public static Exception sendMail(SMTPParams params, String subject, File body, DataSource attachment,
         boolean html, boolean debug) {
      String text;
      try {
         text = FileUtils.readFileToString(body, "UTF-8");
      } catch (IOException e) {
         return failed(e);
      }
      return sendMail(params, subject, text, attachment, html, debug);
   }

   /**
    * Sends a mail whose body is the content of the data source, in the data source's content type.
    *
    * @return null when the mail was sent, else the exception that stopped it
    */
   public static Exception sendMail(SMTPParams params, String subject, DataSource body, DataSource attachment,
         boolean debug) {
      try {
         MimeBodyPart bodyPart = new MimeBodyPart();
         bodyPart.setDataHandler(new DataHandler(body));
         return send(params, subject, bodyPart, attachment, debug);
      } catch (Exception e) {
         return failed(e);
      }
   }

   private static Exception send(SMTPParams params, String subject, MimeBodyPart bodyPart, DataSource attachment,
         boolean debug) throws MessagingException {
      Session session = getMailSession(params);
      PrintStream debugOut = null;
      if (debug) {
         debugOut = getPrintStream();
         session.setDebugOut(debugOut);
         session.setDebug(true);
      }
      try {
         MimeMessage msg = new MimeMessage(session);
         msg.setFrom(new InternetAddress(params.getFrom()));
         String recipients = params.getRecipients() == null ? "" : params.getRecipients().replace(';', ',');
         msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients, false));
         if (msg.getAllRecipients() == null || msg.getAllRecipients().length == 0) {
            throw new MessagingException("No valid recipients");
         }
         msg.setSubject(subject, "UTF-8");
         msg.setSentDate(new Date());
         if (attachment == null) {
            msg.setDataHandler(bodyPart.getDataHandler());
         } else {
            MimeMultipart mp = new MimeMultipart();
            mp.addBodyPart(bodyPart);
            MimeBodyPart attPart = new MimeBodyPart();
            attPart.setDataHandler(new DataHandler(attachment));
            if (attachment.getName() != null) {
               attPart.setFileName(attachment.getName());
            }
            mp.addBodyPart(attPart);
            msg.setContent(mp);
         }
         msg.saveChanges();
         smtpSend(session, msg, params);
         log.debug("Mail \"" + subject + "\" sent to " + recipients);
         return null;
      } finally {
         closeDebug(debugOut);
      }
   }

   private static Exception failed(Exception e) {
      log.warn("Sending mail failed: " + e);
      return e;
   }

   private static boolean hasLogin(SMTPParams params) {
      return !StringUtils.isEmpty(params.getSmtpUser());
   }

   private static String host(SMTPParams params) {
      String s = params.getMailServer() == null ? "" : params.getMailServer().trim();
      int colon = s.lastIndexOf(':');
      if (colon > 0 && StringUtils.stringToInt(s.substring(colon + 1), -1) > 0) {
         return s.substring(0, colon);
      }
      return s;
   }

   private static int port(SMTPParams params) {
      String s = params.getMailServer() == null ? "" : params.getMailServer().trim();
      int colon = s.lastIndexOf(':');
      if (colon > 0) {
         int p = StringUtils.stringToInt(s.substring(colon + 1), -1);
         if (p > 0) {
            return p;
         }
      }
      return DEFAULT_PORT;
   }

   /**
    * Collects bytes up to each line end and writes the line to the debug log.
    */
   private static class LogLineOutputStream extends OutputStream {
      private final ByteArrayOutputStream line = new ByteArrayOutputStream();

      @Override
      public void write(int b) {
         if (b == '\n') {
            emit();
         } else if (b != '\r') {
            line.write(b);
         }
      }

      @Override
      public void close() {
         emit();
      }

      private void emit() {
         if (line.size() > 0) {
            try {
               log.debug("SMTP: " + line.toString("UTF-8"));
            } catch (UnsupportedEncodingException e) {
               log.debug("SMTP: " + line.toString());
            }
            line.reset();
         }
      }
   }
}
