/*
 * Kinds of device change that performOperation routes to separate handlers.
 */
package com.dorroren.mobile.management.devices;

public enum OperationType 
{
  add,
  delete,
  resend
}
