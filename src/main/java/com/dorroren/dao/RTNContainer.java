package com.dorroren.dao;

/**
 * A stored folder or message. Type 1 is a folder, type 2 a message.
 */
public interface RTNContainer {

   String getName();

   RTNID getObjectId();

   RTNContainer getParentContainer();

   int getType();

   int getSubtype();

   String getUuid();
}
