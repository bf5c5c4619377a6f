/*
 * Stand-in for the generated JAX-WS port interface ExchangeServicePortType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry
 * serves. Only the operations the project calls, with its header-reduced signatures.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;

import javax.xml.ws.Holder;

public interface ExchangeServicePortType {

   public void updateItem(UpdateItemType request, ExchangeImpersonationType impersonation,
         RequestServerVersion requestVersion, Holder<UpdateItemResponseType> updateItemResult);

   public void updateItem(UpdateItemType request, RequestServerVersion requestVersion,
         Holder<UpdateItemResponseType> updateItemResult);
}
