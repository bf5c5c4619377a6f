package com.dorroren.dao;

/**
 * Name/value property of an archived message.
 */
public interface RTNProperty {

   String getName();

   String getValue();

   int getType();

   int getOrder();
}
