/*
 * Checks administrator credentials and reports the outcome as a status line. A client first calls
 * getSalt, which returns the user's stored salt plus a one-time challenge and records that
 * challenge in a shared cache. An encrypted login must then send the MD5 of the stored salted hash
 * joined with that challenge; the challenge is removed on use, so each one works once. A plain
 * login instead sends a Base64 password checked by Authenticator. Both paths end in verifyRights,
 * which accepts the user only if the required ACL right is found.
 */
package com.dorroren.utils;

import com.dorroren.authenticate.Authenticator;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.UserACLDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.UserAclRight;
import com.dorroren.cfg.model.UserProperty;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

public class AuthenticationController
{
    private static final String ERROR_FAILED = "ERROR: FAILED ";
    private static final String OK_PASSED = "OK: PASSED";
    private static final String RESPONSE_BAD_MAILBOX = ServerController.RESPONSE_BAD_MAILBOX;
    private static final String RESPONSE_OK = "OK: ";
    
    private static final MNLogger log =  MNLoggerImpl.getMNLogger(AuthenticationController.class);
    
    public enum AuthenticationResultEnum 
    {
              AUTH_HAS_RIGHTS
            , BAD_LOGIN
            , ERROR
            , ILLEGAL_STATE
            , AUTH_NO_RIGHTS
    };
    
    /**
     * Single shared instance, so the challenge cache and counter are common to every caller.
     */
    private static final AuthenticationController instance = new AuthenticationController();
    public static AuthenticationController getInstance(){return instance;};
    private AuthenticationController()
    {   
    };

    private final Vector<String> saltCache = new Vector<String>();    // outstanding challenges - no timeout, list is cleared when it grows

    /**
     * Appended to each challenge so that no two challenges issued by this process are the same.
     */
    private final AtomicLong saltSeed = new AtomicLong(0);
    
    public void getSalt(Map<String, ?> parameterMap, Writer out) throws IOException
    {
        String response = getSalt(parameterMap);
        out.write(response);
    }
    
    private String getSalt(Map<String, ?> parameterMap)
    {
        return getSalt(Parm.returnMapMemberString(parameterMap, "adminUser"));
    }
    
    /**
     * A user with no stored salt gets the bad-mailbox response and no challenge. Otherwise the
     * reply is "OK: " + salt + "::" + challenge.
     */
    public String getSalt(String adminUser)
    {
        String originalSalt = "";
        originalSalt = Salt.getStoredSalt(adminUser, true, true);
        if (originalSalt == null)
            return RESPONSE_BAD_MAILBOX;
        String challenge = StringUtils.getRandomString(3, 5) + saltSeed.incrementAndGet();
        // prune the challenge cache server-side once it grows too large
        if (saltCache.size() > 20)
            saltCache.clear();

        saltCache.add(challenge);
        return RESPONSE_OK + originalSalt + "::" + challenge;
    }
    
    /**
     * Requires the "admin.manageworkers" right and writes the status line to out.
     */
    public  void processAuthAdmin( String myID, Map<String, ?> parameterMap, ASConfig cfg, Writer out, boolean encrypted ) throws IOException
    {
        String response = processAuthAdmin( myID, parameterMap, cfg, encrypted, "admin.manageworkers" );  
        out.write( response );
    }
           
    private String processAuthAdmin( String myID, Map<String, ?> parameterMap, ASConfig cfg, boolean encrypted, String requiredAcl) throws IOException
    {        
        return processAuthAdmin(
              Parm.returnMapMemberString(parameterMap, "adminUser")
            , Parm.returnMapMemberString(parameterMap, "adminPassword")
            , Parm.returnMapMemberString(parameterMap, "challenge")
            , cfg
            , encrypted
            , requiredAcl
            );
    }
    
    /**
     * The user name is lowercased before either check. The reply is "OK: PASSED" or "ERROR: FAILED
     * " followed by the result name, e.g. "ERROR: FAILED BAD_LOGIN".
     */
    private String processAuthAdmin(String adminUser, String adminPassword, String challenge, ASConfig cfg, boolean encrypted, String requiredAcl) throws IOException
    {
        String user = adminUser.toLowerCase();
        String response;
        
        AuthenticationResultEnum respState = AuthenticationResultEnum.ILLEGAL_STATE;
        if ( encrypted )
        {            
            respState = processEncryptedAuth( adminPassword, challenge, user, requiredAcl );      
        }
        else
        {
                            
            String pass = adminPassword;
            pass = new String(Base64.decode(pass, 16), "UTF-8");
            respState = processAuthAdmin(cfg, user, pass, requiredAcl);
        }

        if (respState == AuthenticationResultEnum.AUTH_HAS_RIGHTS)
        {
            response = OK_PASSED;
        }
        else
        {
            response = ERROR_FAILED + respState;
        }
        return response;
    }
    
    /**
     * Empty input, an unknown challenge or a user without a stored hash gives ILLEGAL_STATE; a
     * wrong hash gives BAD_LOGIN; any exception gives ERROR.
     */
    public  AuthenticationResultEnum processEncryptedAuth( String password, String challenge, String user, String acl)
    {
        if ((challenge.length() <= 0) || (password.length() <= 0))
        {
            return AuthenticationResultEnum.ILLEGAL_STATE;
        }
        try
        {
            String compare;
            String saltedHash;
            
            saltedHash = getSaltedPassword(user.toLowerCase());
            
            // remove both checks and consumes the challenge, so a replayed challenge fails even
            // after a successful login.
            if ((saltCache.remove(challenge) == false) || (saltedHash.length() <=0))
            {
                return AuthenticationResultEnum.ILLEGAL_STATE;
            }
            compare = MD5Utils.getMD5Hash(saltedHash + challenge);

                if (compare.equals(password)) // admin auths and has rights.
                {
                    return verifyRights(acl, user.toLowerCase());
                }
                else
                    return AuthenticationResultEnum.BAD_LOGIN;
        }
        catch (Exception e)
        {
            log.error(e);
            return AuthenticationResultEnum.ERROR;
        }
    
    }
    
    /**
     * Returns the last "OfflinePasswordHash" value found, or "" if there is none or the lookup
     * fails; the caller treats "" as ILLEGAL_STATE.
     */
    private String getSaltedPassword(String user)
    {
        UserPropertyDaoImpl dao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
        List<UserProperty> infoList = null;
        try
        {
            infoList = dao.getListByUserIdAndPropertyName(user, "OfflinePasswordHash");
        }
        catch (RetainConfigDataAccessException ex)
        {
            ErrorHandle.reportError("ServerController.getSaltedPassword", ex);
        }
        String hash = "";
        if (infoList != null)
        {
            for (UserProperty info : infoList)
            {
                String PN = info.getPropertyName();
                String PV = info.getPropertyValue();

                if (PN.equals("OfflinePasswordHash"))
                {
                    hash = PV;
                }
            }
        }
        return hash;
    }
    
    
    
    /**
     * Runs only after authentication succeeds. A failed password gives BAD_LOGIN and an exception
     * gives ERROR.
     */
    public  AuthenticationResultEnum processAuthAdmin(ASConfig cfg, String user, String pass, String acl)
    {
        boolean ok = false;
        
        AuthenticationResultEnum  respState = AuthenticationResultEnum.ILLEGAL_STATE;
        try
        {
                ok = Authenticator.authenticateOfflineUser(user, pass);
                if (ok)
                {
                    respState =  verifyRights(acl, user);
                }
                else 
                    respState = AuthenticationResultEnum.BAD_LOGIN;
        }
        catch (Exception e)
        {
            respState = AuthenticationResultEnum.ERROR;
            ErrorHandle.reportError("authenticate", e);
        }
    
        return respState;
    }
    
    /**
     * Any non-empty list of matching rights means the user holds acl. A failed lookup leaves the
     * list null, which gives AUTH_NO_RIGHTS rather than ERROR.
     */
    public  AuthenticationResultEnum verifyRights(String acl, String user)
    {
        boolean ok = false;
        AuthenticationResultEnum  respState = AuthenticationResultEnum.ILLEGAL_STATE;
        UserACLDaoImpl dao = DbManagerSpringImpl.getInstance().getUserACLDao();
        List<UserAclRight> infoList = null;
        try
        {
            infoList = dao.getSpecificAclRightsByUserId(user, new String[]
            {acl});
        }
        catch (RetainConfigDataAccessException ex)
        {
            ErrorHandle.reportError("ServerController.verifyRights", ex);
        }
        ok = (infoList != null) && !infoList.isEmpty();
        if (ok)
        { 
            respState = AuthenticationResultEnum.AUTH_HAS_RIGHTS;
        }
        else
        {
            respState = AuthenticationResultEnum.AUTH_NO_RIGHTS;        
        }    
        return respState;
    }
    
}
