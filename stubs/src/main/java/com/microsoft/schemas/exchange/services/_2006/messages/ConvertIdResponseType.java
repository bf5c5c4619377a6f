/*
 * Stand-in for the generated JAX-WS/JAXB binding type ConvertIdResponseType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

public class ConvertIdResponseType extends BaseResponseMessageType {
}
