package com.dorroren.gdata;

import com.dorroren.engine.EngineGlobals;
import com.dorroren.utils.ProgramGlobals;
import com.google.gdata.client.appsforyourdomain.AppsGroupsService;
import com.google.gdata.client.appsforyourdomain.UserService;
import com.google.gdata.client.authn.oauth.GoogleOAuthParameters;
import com.google.gdata.client.authn.oauth.OAuthException;
import com.google.gdata.client.authn.oauth.OAuthHmacSha1Signer;
import com.google.gdata.client.authn.oauth.OAuthParameters;
import com.google.gdata.data.Link;
import com.google.gdata.data.appsforyourdomain.AppsForYourDomainException;
import com.google.gdata.data.appsforyourdomain.generic.GenericEntry;
import com.google.gdata.data.appsforyourdomain.generic.GenericFeed;
import com.google.gdata.data.appsforyourdomain.provisioning.UserEntry;
import com.google.gdata.data.appsforyourdomain.provisioning.UserFeed;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the users and groups of a googleapps domain through its provisioning feeds, signed with
 * two-legged OAuth (the domain's consumer key and secret). The feeds' address is the setting
 * "googleapps.feeds.url" of config/misc.
 */
public class GoogleUsers {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(GoogleUsers.class);

   private static final String APPLICATION_NAME = "addressbook-sync";
   private static final String FEEDS_URL = EngineGlobals.safeReturnString(ProgramGlobals.MISC_BUNDLE, "googleapps.feeds.url", "");

   private final String domain;
   private final UserService userService;
   private final AppsGroupsService groupService;

   public GoogleUsers(String domain, String oAuthKey, String oAuthSecret) throws AuthenticationException, OAuthException {
      if (FEEDS_URL.length() == 0) {
         throw new AuthenticationException("misc googleapps.feeds.url is not set");
      }
      this.domain = domain;
      GoogleOAuthParameters oauth = new GoogleOAuthParameters();
      oauth.setOAuthConsumerKey(oAuthKey);
      oauth.setOAuthConsumerSecret(oAuthSecret);
      oauth.setOAuthType(OAuthParameters.OAuthType.TWO_LEGGED_OAUTH);

      userService = new UserService(APPLICATION_NAME);
      userService.setOAuthCredentials(oauth, new OAuthHmacSha1Signer());
      groupService = new AppsGroupsService(domain, APPLICATION_NAME);
      groupService.setOAuthCredentials(oauth, new OAuthHmacSha1Signer());
   }

   /**
    * @return every user of the domain, all pages of the feed
    */
   public List<UserEntry> listUsers() throws AppsForYourDomainException, IOException, ServiceException {
      List<UserEntry> users = new ArrayList<UserEntry>();
      URL url = new URL(FEEDS_URL + "/" + domain + "/user/2.0");
      while (url != null) {
         UserFeed feed = userService.getFeed(url, UserFeed.class);
         users.addAll(feed.getEntries());
         Link next = feed.getNextLink();
         url = next == null ? null : new URL(next.getHref());
      }
      log.debug(users.size() + " users in " + domain);
      return users;
   }

   /**
    * @return the ids of every group of the domain, all pages of the feed
    */
   public List<String> listGroups() throws AppsForYourDomainException, IOException, ServiceException {
      List<String> groups = new ArrayList<String>();
      URL url = new URL(FEEDS_URL + "/group/2.0/" + domain);
      while (url != null) {
         GenericFeed feed = groupService.getFeed(url, GenericFeed.class);
         for (GenericEntry entry : feed.getEntries()) {
            String id = entry.getProperty(AppsGroupsService.APPS_PROP_GROUP_ID);
            if (id != null) {
               groups.add(id);
            }
         }
         Link next = feed.getNextLink();
         url = next == null ? null : new URL(next.getHref());
      }
      log.debug(groups.size() + " groups in " + domain);
      return groups;
   }
}
