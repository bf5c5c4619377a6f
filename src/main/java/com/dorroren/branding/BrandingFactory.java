package com.dorroren.branding;

import java.util.Collections;
import java.util.Set;

/**
 * Product and vendor strings, web-app context names and related paths shown or used by the
 * server. One shared instance, obtained through getInstance.
 */
public class BrandingFactory {

   private static final BrandingFactory instance = new BrandingFactory();

   private BrandingFactory() {
   }

   public static BrandingFactory getInstance() {
      return instance;
   }

   public String getProductName() {
      return "Archive";
   }

   public String getVendorName() {
      return "Dorroren";
   }

   public String getVendorAndProductName() {
      return getVendorName() + " " + getProductName();
   }

   /**
    * Name of the server web application; also the start of its log file name.
    */
   public String getRetainServerName() {
      return "RetainServer";
   }

   /**
    * Context path of the server web application, with the leading slash (pages append
    * "/servlet/...", "/Util/..." to it).
    */
   public String getRetainServerContext() {
      return "/RetainServer";
   }

   /**
    * Context path of the worker web application, with the leading slash.
    */
   public String getRetainWorkerContext() {
      return "/RetainWorker";
   }

   /**
    * Context name of the stub server web application, without a leading slash (the help page
    * writes "host:port/" in front of it).
    */
   public String getRetainStubServerContext() {
      return "RetainStubServer";
   }

   /**
    * Base name of the server's message bundle on the class path.
    */
   public String getRetainServerMessageBundlePath() {
      return "messages/RetainServer";
   }

   /**
    * Default name of the trusted application key used with the GroupWise SOAP interface.
    */
   public String getTrustedAppKeyName() {
      return "ArchiveServer";
   }

   /**
    * File name of the favicon below the branding image directory.
    */
   public String getFaviconFile() {
      return "favicon.ico";
   }

   public String getDORRORENRootWebSite() {
      return "https://www.example.com/";
   }

   public String getDORRORENMarketingSite() {
      return "https://www.example.com/";
   }

   public String getDORRORENUpdateSite() {
      return "https://update.example.com/check";
   }

   /**
    * Offered storage locations for the setup wizard: first the Windows one, then the Linux ones,
    * and last the entry for a location of one's own choosing.
    */
   public String[] getDefaultBaseFileStoreLocations() {
      return new String[] { "C:\\ArchiveStore", "/var/opt/archive", "/data/archive", "Custom" };
   }

   public boolean isOEM() {
      return false;
   }

   /**
    * Module names (for example "gw") this branding hides; none.
    */
   public Set<String> suppressModules() {
      return Collections.emptySet();
   }
}
