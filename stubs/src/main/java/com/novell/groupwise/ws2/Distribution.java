/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.Distribution (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.itemexchange.RetainToGWConverter and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

/**
 * The sender and the recipients of a mail item.
 */
public class Distribution {

   private From from;
   private final List<Recipient> recipients = new ArrayList<Recipient>();

   public From getFrom() {
      return from;
   }

   public void setFrom(From from) {
      this.from = from;
   }

   public List<Recipient> getRecipients() {
      return recipients;
   }
}
