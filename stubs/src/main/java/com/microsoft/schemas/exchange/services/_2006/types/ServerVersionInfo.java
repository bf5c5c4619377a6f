/*
 * Stand-in for the generated JAX-WS/JAXB binding type ServerVersionInfo of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ServerVersionInfo {

   protected int majorVersion;

   protected int minorVersion;

   public int getMajorVersion() {
      return majorVersion;
   }

   public void setMajorVersion(int value) {
      this.majorVersion = value;
   }

   public int getMinorVersion() {
      return minorVersion;
   }

   public void setMinorVersion(int value) {
      this.minorVersion = value;
   }
}
