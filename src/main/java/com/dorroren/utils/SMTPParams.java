package com.dorroren.utils;

import java.io.Serializable;

/**
 * The settings for sending one mail: the SMTP server (host or host:port), the recipients
 * (separated by commas or semicolons), the sender and the optional SMTP login.
 */
public class SMTPParams implements Serializable {

   private static final long serialVersionUID = 7261039485710293L;

   private final String mailServer;
   private final String recipients;
   private final String from;
   private final String smtpUser;
   private final String smtpPassword;

   public SMTPParams(String mailServer, String recipients, String from, String smtpUser, String smtpPassword) {
      this.mailServer = mailServer;
      this.recipients = recipients;
      this.from = from;
      this.smtpUser = smtpUser;
      this.smtpPassword = smtpPassword;
   }

   public String getMailServer() {
      return mailServer;
   }

   public String getRecipients() {
      return recipients;
   }

   public String getFrom() {
      return from;
   }

   public String getSmtpUser() {
      return smtpUser;
   }

   public String getSmtpPassword() {
      return smtpPassword;
   }

   @Override
   public int hashCode() {
      int result = 1;
      result = 31 * result + (mailServer == null ? 0 : mailServer.hashCode());
      result = 31 * result + (recipients == null ? 0 : recipients.hashCode());
      result = 31 * result + (from == null ? 0 : from.hashCode());
      result = 31 * result + (smtpUser == null ? 0 : smtpUser.hashCode());
      result = 31 * result + (smtpPassword == null ? 0 : smtpPassword.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof SMTPParams)) {
         return false;
      }
      SMTPParams o = (SMTPParams) obj;
      return same(mailServer, o.mailServer) && same(recipients, o.recipients) && same(from, o.from)
            && same(smtpUser, o.smtpUser) && same(smtpPassword, o.smtpPassword);
   }

   private static boolean same(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }
}
