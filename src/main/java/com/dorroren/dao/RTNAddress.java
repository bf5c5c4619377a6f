package com.dorroren.dao;

/**
 * A recipient of an archived message.
 */
public interface RTNAddress {

   String getRecipientDisplay();

   String getRecipientMail();

   int getType();

   String getUuid();
}
