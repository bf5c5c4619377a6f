/*
 * Records audit events, renders the audit-mode checkbox grid, and keeps a periodically refreshed
 * cache of migration and indexing settings. Most audit* methods take an Audit (often started by
 * buildAuditSkeleton), check one bit of the application audit mode, fill the action-specific
 * fields and hand the record to logAudit. logAudit queues the save on a single background thread
 * that opens its own Hibernate session, so callers never wait on the database. A daemon thread
 * started during class initialization reloads the cached migration data and indexing config every
 * five minutes, and close() stops both that thread and the audit executor.
 */
package com.dorroren.utils;

import com.dorroren.caching.ABCache;
import com.dorroren.cfg.AppController;
import com.dorroren.dao.Audit;
import com.dorroren.dao.AuditProperty;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.messaging.index.IndexingAdminOperations;
import com.dorroren.messaging.index.IndexingAdminOperationsImpl;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.MigrationControlData;
import com.dorroren.search.table.Localizer;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.Session;

public class AuditUtils
{
    /**
     * One-letter action codes stored in each Audit record; ACTION_LIST maps them to display names.
     */
    public static final String AUDIT_ACTION_ARCHIVED = "a";
    public static final String AUDIT_ACTION_SWITCHMAIL = "m";
    public static final String AUDIT_ACTION_CREATED = "c";
    public static final String AUDIT_ACTION_DELETED = "d";
    public static final String AUDIT_ACTION_FORWARD = "f";
    public static final String AUDIT_ACTION_AUDIT = "i";
    public static final String AUDIT_ACTION_SPWJ = "j";
    public static final String AUDIT_ACTION_LOGIN = "l";
    public static final String AUDIT_ACTION_READ = "r";
    public static final String AUDIT_ACTION_SEARCH = "s";
    public static final String AUDIT_ACTION_USERS = "u";
    public static final String AUDIT_ACTION_SERVER = "e";
    public static final String AUDIT_ACTION_EXPORT = "x";
    public static final String AUDIT_ACTION_PUBLISH = "p";
    public static final String AUDIT_ACTION_RESTORE = "t";
    public static final String AUDIT_ACTION_LITHOLD = "h";
    
    /**
     * Bit flags tested against AppController's audit mode; bit n is 1 << n, matching index n of
     * EXT_AUDIT_UNLOCALIZED_FRIENDLY_LIST.
     */
    public static final long EXT_AUDIT_LOGIN = 1;
    public static final long EXT_AUDIT_BADLOGIN = 2;
    public static final long EXT_AUDIT_USERS = 4;
    public static final long EXT_AUDIT_SPWJ = 8;
    public static final long EXT_AUDIT_SEARCH = 16;
    public static final long EXT_AUDIT_SWITCHMAIL = 32;
    public static final long EXT_AUDIT_AUDITORS = 64;
    public static final long EXT_AUDIT_SERVERCONFIG = 128;
    public static final long EXT_AUDIT_EXPORT = 256;
    public static final long EXT_AUDIT_PUBLISH = 512;
    public static final long EXT_AUDIT_RESTORE = 1024;
    public static final long EXT_AUDIT_LITHOLD = 2048;

    /**
     * Writes one checkbox cell per friendly name, skipping index 1, with value 1 << i so the
     * posted auditMask bits line up with the EXT_AUDIT_* flags (index 4 "Searched" posts 16). A
     * cell is pre-checked when that bit is set in mask, and the label is localized from
     * "Audit.action." plus the name without spaces, e.g. "Audit.action.LitigationHold".
     */
    public static void outputHTML(Writer out, List<String> friendlyNames, int columns, long mask, Localizer localizer) throws IOException
    {
        int count = 0;
        int sz = friendlyNames.size();
        for (int i = 0; i < sz; i++)
        {
            if (i != 1) // skip irrevelant 'bad login'
            {
                // count is incremented before the test, so with 3 columns the row break comes
                // before the 3rd, 6th and 9th written cell, not the 1st.
                count++;
                
                if ((count % columns) == 0)
                {
                    if (i != 0)
                        out.write("\r\n</tr>");

                    out.write("\r\n");

                    if (i < (sz + 1))
                        out.write("<tr>");
                }

                out.write("\r\n<td>");
                out.write("<input type=\"checkbox\" name=\"auditMask\" onclick=\"SetDirty()\" value=\"");
                out.write((1 << i) + "\"");

                if ((mask & (1 << i)) != 0)
                    out.write(" checked ");

                out.write(">&nbsp;");

                String key = "Audit.action." + (friendlyNames.get(i)).replaceAll(" ", "");
                out.write(localizer.localize(key));
                out.write("</td>");
            }
        }

        // Pads the last row with blank cells until count + 1 is a multiple of columns, then closes
        // it. With 3 columns and 10 cells written, (10 + 1) % 3 is 2, so one blank cell is added
        // and count becomes 11.
        if (((count + 1) % columns) != 0)
        {
            while (((count + 1) % columns) != 0)
            {
                out.write("\r\n<td>&nbsp;</td>");
                count++;
            }

            out.write("\r\n</tr>");
        }
    }

    /**
     * Renders the grid in 3 columns using the full friendly list, pre-checking the bits of the
     * current application audit mode.
     */
    public static void outputHTML(Writer out, Localizer localizer) throws IOException
    {
        outputHTML(out, AuditUtils.EXT_AUDIT_UNLOCALIZED_FRIENDLY_LIST, 3, AppController.getInstance().getAuditMode(), localizer);
    }

    /**
     * Order is significant: each position is the bit index of the matching EXT_AUDIT_* flag, from
     * Login at bit 0 to Litigation Hold at bit 11.
     */
    public static final List<String> EXT_AUDIT_UNLOCALIZED_FRIENDLY_LIST = Arrays.asList(new String[]
    {
            "Login","Bad Login", "Changed User or Group", "Changed SPWJ", "Searched", "Switched", "Audited", "Changed Server", "Exported", "Published", "Restored", "Litigation Hold"
    });
    
    /**
     * Parallel to AUDIT_UNLOCALIZED_COMPLETE_FRIENDLY: the code at each index is shown with the
     * name at the same index, so both arrays must be changed together.
     */
    private static final String[] ACTION_LIST =
    {
            AUDIT_ACTION_CREATED, AUDIT_ACTION_ARCHIVED, AUDIT_ACTION_READ, AUDIT_ACTION_FORWARD, AUDIT_ACTION_DELETED, AUDIT_ACTION_LOGIN, AUDIT_ACTION_USERS, AUDIT_ACTION_SPWJ, 
            AUDIT_ACTION_SEARCH, AUDIT_ACTION_SWITCHMAIL, AUDIT_ACTION_SERVER, AUDIT_ACTION_AUDIT, AUDIT_ACTION_EXPORT, AUDIT_ACTION_PUBLISH, AUDIT_ACTION_RESTORE, AUDIT_ACTION_LITHOLD
    };

    private static final String[] AUDIT_UNLOCALIZED_COMPLETE_FRIENDLY =
    {
            "Created", "Archived", "Viewed", "Forwarded", "Deleted", "Login", "Changed User or Group", "Changed SPWJ", "Searched", "Switched", "Changed Server", "Audited", "Exported", "Published", "Restored", "Litigation_Hold"
    };

    /**
     * Returns a shallow copy so callers cannot reorder the private array that returnAction depends
     * on.
     */
    public static String[] getActionList()
    {
        return (String[]) AuditUtils.ACTION_LIST.clone();
    }

    public static String[] getFriendlyList()
    {
        return (String[]) AuditUtils.AUDIT_UNLOCALIZED_COMPLETE_FRIENDLY.clone();
    }

    /**
     * Linear lookup of the code's position in ACTION_LIST; "s" is at index 8 and yields
     * "Searched". A null or unlisted code yields "Unknown".
     */
    public static String returnAction(String action)
    {
        String result = "Unknown";
        for (int i = 0; i < AuditUtils.ACTION_LIST.length; i++)
            if (AuditUtils.ACTION_LIST[i].equals(action))
            {
                result = AuditUtils.AUDIT_UNLOCALIZED_COMPLETE_FRIENDLY[i];
                break;
            }

        return result;
    }

    /**
     * Unlike the other audit* methods, this one checks no audit-mode bit, so a delete is queued
     * whenever auditing is not suppressed.
     */
    public static void auditDelete(Session session, Audit audit)
    {
        audit.setAction(AUDIT_ACTION_DELETED);
        audit.setDochash("-");
        audit.setDt(TimestampUtil.getCurrentUnixTimestamp());
        
        logAudit(session, audit, null);
    }
    
    /**
     * Records an export of the node, storing its numeric object id and uuid. If no user is found
     * for that uuid, the target user id is left as a single space.
     */
    public static void auditExport(Session hsession, Audit audit, RTNMessage node)
    {
        if ((AppController.getInstance().getAuditMode() & EXT_AUDIT_EXPORT) == 0)
            return;

        audit.setAction(AUDIT_ACTION_EXPORT);
        audit.setName(node.getName());
        // The cast assumes the node's object id wraps a Long; any other type throws
        // ClassCastException here, before anything is queued.
        audit.setNodeid((Long) node.getObjectId().getId());
        audit.setDochash("all");
        audit.setDt(TimestampUtil.getCurrentUnixTimestamp());
        String user = " ";
        GWUser target = ABCache.getGWUserFromUID(node.getUuid(), ManagementUtil.guessFromNodeSubType(node.getSubtype()));

        if (target != null)
            user = target.getUserID();
            
        audit.setTargetUserid(user);
        audit.setTargetUuid(node.getUuid());
        logAudit(hsession, audit, null);
    }
    
    public static void auditPublish(Session hsession, Audit audit)
    {
        if ((AppController.getInstance().getAuditMode() & EXT_AUDIT_PUBLISH) == 0)
            return;

        audit.setAction(AUDIT_ACTION_PUBLISH);
        audit.setDt(TimestampUtil.getCurrentUnixTimestamp());
        audit.setJobName("(none)");
        logAudit(hsession, audit, null);
    }
    
    /**
     * The search text goes in the name field and the reason in the target-user field; the
     * placeholder "-" values mark fields that do not apply.
     */
    public static void auditSearch(Session hsession, Audit audit, String searchQuery, String reason)
    {
        if ((AppController.getInstance().getAuditMode() & EXT_AUDIT_SEARCH) == 0)
            return;

        audit.setAction(AUDIT_ACTION_SEARCH);
        audit.setName(searchQuery);
        audit.setJobName("-");
        audit.setNodeid(-1L);
        audit.setTargetUserid(reason);
        audit.setTargetUuid("-");
        logAudit( hsession, audit, null);
    }

    /**
     * Used when an auditor queries the audit log. The bound parameter list is stored in textual
     * List form in the job-name field.
     */
    public static void auditAudit(Session hsession, Audit audit, String query, List<String> boundParams)
    {
        if ((AppController.getInstance().getAuditMode() & EXT_AUDIT_AUDITORS) == 0)
            return;

        audit.setAction(AUDIT_ACTION_AUDIT);
        audit.setName(query);
        audit.setJobName(boundParams.toString());
        audit.setNodeid(-1L);
        audit.setTargetUserid("-");
        audit.setTargetUuid("-");
        logAudit(hsession, audit, null);
    }
    
    /**
     * Successful and failed logins are gated by separate bits (LOGIN and BADLOGIN), so either kind
     * can be recorded without the other.
     */
    public static void auditLogin(String ip, boolean goodlogin, String targetUser, String targetUUID, Set<AuditProperty> auditProperties)
    {
        if (goodlogin && (AppController.getInstance().getAuditMode() & EXT_AUDIT_LOGIN) == 0)
            return;
        
        if ((!goodlogin) && (AppController.getInstance().getAuditMode() & EXT_AUDIT_BADLOGIN) == 0)
            return;
        
        Audit audit = new Audit();

        audit.setAction(AUDIT_ACTION_LOGIN);
        audit.setActorUserid("-");
        audit.setActorUuid("-");
        audit.setDochash("-");
        // A single timestamp is read once and given to the audit and to every attached property,
        // so the whole login event shares one time.
        long now = TimestampUtil.getCurrentUnixTimestamp();
        audit.setDt(now);
        audit.setIp(ip);
        audit.setJobName("-");
        audit.setName(goodlogin ? "success" : "failure");
        audit.setNodeid(-1L);
        audit.setTargetUserid(targetUser);
        audit.setTargetUuid(targetUUID);
        
        if (auditProperties != null)
        {
            Iterator<AuditProperty> it = auditProperties.iterator();
            
            while (it.hasNext())
            {
                AuditProperty ap = it.next();
                ap.setDt(now);
            }
        }
        
        // Passes the properties on so the background task attaches them to the audit before
        // saving.
        logAudit(null, audit, auditProperties);
    }
    
    /**
     * Fills the fields common to every action (caller ip, time, acting user from the HTTP session)
     * and leaves the action and target fields for the audit* method it is passed to.
     */
    public static Audit buildAuditSkeleton(HttpSession session, String ip)
    {
        Audit audit = new Audit();
        audit.setIp(ip);
        audit.setDt(TimestampUtil.getCurrentUnixTimestamp());
        audit.setActorUserid(SessionToken.getUserID(session));
        audit.setActorUuid(SessionToken.getBestUID(session));
        audit.setDochash("-");
        return audit;
    }
    
    public static Audit buildAuditSkeleton(HttpServletRequest request)
    {
        return buildAuditSkeleton(request.getSession(), request.getRemoteAddr());
    }
    
    /**
     * A null audit is ignored after the mode check, so callers may pass a skeleton that could not
     * be built.
     */
    public static void auditSwitch(Audit audit, String targetUser, String targetUUID)
    {
        if ((AppController.getInstance().getAuditMode() & EXT_AUDIT_SWITCHMAIL) == 0)
            return;

        if (audit == null)
            return;
        
        audit.setAction(AUDIT_ACTION_SWITCHMAIL);
        audit.setJobName("-");
        audit.setName("switched");
        audit.setNodeid(-1L);
        audit.setTargetUserid(targetUser);
        audit.setTargetUuid(targetUUID);
        logAudit(null, audit, null);
    }
    
    public static void auditSPWJ(Audit audit, String action, Class<?> actingClass, String target, String targetUUID)
    {
        auditRecord(AUDIT_ACTION_SPWJ, AuditUtils.EXT_AUDIT_SPWJ, audit, action, actingClass, target, targetUUID);
    }
    
    public static void auditServer(Audit audit, String action, Class<?> actingClass, String target, String targetUUID)
    {
        auditRecord(AUDIT_ACTION_SERVER, AuditUtils.EXT_AUDIT_SERVERCONFIG, audit, action, actingClass, target, targetUUID);
    }
    
    public static void auditUser(Audit audit, String action, Class<?> actingClass, String target, String targetUUID)
    {
        auditRecord(AUDIT_ACTION_USERS, AuditUtils.EXT_AUDIT_USERS, audit, action, actingClass, target, targetUUID);
    }
    
    /**
     * Shared by auditSPWJ, auditServer and auditUser: mask decides whether anything is written,
     * primaryAction is stored as the action code, and the caller's own verb goes in the name
     * field. The target uuid stays "-" unless one is given.
     */
    private static void auditRecord(String primaryAction, long mask, Audit audit, String action, Class<?> actingClass, String target, String targetUUID)
    {
        if ((AppController.getInstance().getAuditMode() & mask) == 0)
            return;
        
        if (audit == null)
            return;
        
        audit.setAction(primaryAction);
        audit.setJobName(unqualify(actingClass));
        audit.setName(action);
        audit.setNodeid(-1L);
        audit.setTargetUserid(target);
        audit.setTargetUuid("-");
        if (targetUUID != null)
            audit.setTargetUuid(targetUUID);
        logAudit(null, audit, null);
    }

    /**
     * Strips the package: "a.b.Worker" becomes "Worker". A name with no dot is returned unchanged.
     */
    private static String unqualify(Class<?> actingClass)
    {
        String name = actingClass.getName();
        
        int dot = name.lastIndexOf('.');
        
        if (dot > 0)
            name = name.substring(dot + 1);
        
        return name;
    }

    /**
     * One worker thread, so audits are saved one at a time in the order they were submitted.
     */
    private static final ExecutorService exec = Executors.newFixedThreadPool(1);
    
    /**
     * Interrupting the refresh thread ends its sleep loop. shutdownNow also interrupts a running
     * save and drops audits still queued. The wait is capped at five seconds, and an interrupt
     * during the wait is restored on the calling thread.
     */
    public static void close()
    {
        refreshMigration.interrupt();
        exec.shutdown();
        exec.shutdownNow();
        
        try
        {
            exec.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Queues the save and returns immediately; the session argument is not used, because the task
     * opens its own session on the worker thread. Nothing is queued while
     * ProgramGlobals.AUDIT_SUPPRESS is set.
     */
    public static void logAudit(final Session session, final Audit audit, final Set<AuditProperty> auditProps)
    {
        if (ProgramGlobals.AUDIT_SUPPRESS)
            return;

        exec.submit( new Runnable() { public void run() {
            Thread.currentThread().setName("Audit_" + System.currentTimeMillis());
            boolean exception = false;
            Session mySession = null;
            
            try
            {
                mySession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
                mySession.beginTransaction();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Failed to get session factory in Auditing");
            }
                
            try
            {
                // Properties are added to the audit's own set just before the save so they are
                // persisted with it.
                if (auditProps != null)
                    audit.getProperties().addAll(auditProps);
                
                mySession.save(audit);
            }
            catch (RuntimeException e)
            {
                ErrorHandle.reportError("audit", e);
                exception = true;
            }
            finally
            {
                // Closing runs in finally, so the session is closed on success and failure; the
                // flag tells closeHibernate whether the save failed.
                HappyHibernate h = new HappyHibernate(mySession);
                h.closeHibernate(exception);
            }
        }});
    }
    
    /**
     * For convenience.
     */
    public static void logAudit(Session session, long nid, String name, String dhash, String ip, String action, String actorUserid, String actorUuid, String targetUserid, String targetUuid, String jobName)
    {
        // Suppression is checked here as well, so no Audit is built when nothing would be queued.
        if (ProgramGlobals.AUDIT_SUPPRESS)
            return;
        Audit audit = new Audit();
        audit.setDochash(dhash);
        audit.setNodeid(nid);
        audit.setName(name);
        audit.setDt(TimestampUtil.getUnixTimestampFromDate(new Date()));
        audit.setIp(ip);  
        audit.setAction(action);
        audit.setActorUserid(actorUserid);
        audit.setActorUuid(actorUuid);
        audit.setTargetUserid(targetUserid);
        audit.setTargetUuid(targetUuid);
        // A null job name leaves whatever default Audit holds instead of overwriting it.
        if(jobName != null)
            audit.setJobName(jobName);
        
        logAudit(session, audit, null);
    }
    /**
     * Same as the full overload, with the job name fixed to "(none)".
     */
    public static void logAudit(Session session, long nid, String name, String dhash, String ip, String action, String actorUserid, String actorUuid, String targetUserid, String targetUuid)
    {
        logAudit( session, nid, name, dhash, ip, action, actorUserid, actorUuid, targetUserid, targetUuid, "(none)");
    }
    
    /**
     * Shared by getCachedMigrationStatus, getCachedIndexingConfig and the refresh thread; they are
     * written only under refreshLock, inside refreshMe.
     */
    private static MigrationControlData cachedData = null;
    private static IndexingConfig cachedConfig = null;
    private static final Object refreshLock = new Object();
    private static final Thread refreshMigration;
    
    /**
     * Runs once when the class is initialized: starts a daemon thread that refreshes the caches
     * every 300000 ms (5 minutes). An interrupt ends the loop; one that arrives during refreshMe
     * leaves the flag set, so the next sleep throws at once.
     */
    static
    {
        Thread thread = new Thread()
        {
            public void run()
            {
                while (true)
                {
                    refreshMe();
                    try
                    {
                        Thread.sleep(1000 * 60 * 5);
                    }
                    catch (InterruptedException e)
                    {
                        break;
                    }
                }
            }
        };
        
        thread.setDaemon(true);
        thread.setName("CacheMC");
        refreshMigration = thread;
        thread.start();
    }
    
    /**
     * Loads on first use if nothing is cached; the result can still be null if the load produced
     * nothing or failed.
     */
    public static MigrationControlData getCachedMigrationStatus() 
    {
        MigrationControlData mc = null;
        if (cachedData == null)
            refreshMe();
        
        mc = cachedData;
        
        return mc;
    }

    /**
     * Callers other than the background thread return at once when both values are cached, so only
     * the timer forces a reload. If the admin operations are unavailable, both caches are set to
     * null. On a runtime failure both keep their previous values.
     */
    private static void refreshMe()
    {
        synchronized (refreshLock)
        {
            if (cachedData != null && cachedConfig != null && Thread.currentThread() != refreshMigration)
                return;
            IndexingAdminOperations indexAdminOps = IndexingAdminOperationsImpl.getInstance();
            IndexingOperations indexOperations = IndexingOperationsImpl.getInstance();
            MigrationControlData mc = null;
            IndexingConfig indexConfig = null;
            
            try
            {
                if (indexAdminOps != null)
                {
                    mc = indexAdminOps.getMigrationConfig();
                    indexConfig = indexOperations.getIndexingConfig(false);
                }
                cachedData = mc;
                cachedConfig = indexConfig;
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null config triggers refreshMe, which reloads the migration data as well, because both
     * values are fetched together.
     */
    public static IndexingConfig getCachedIndexingConfig()
    {
        IndexingConfig mc = null;
        if (cachedConfig == null)
            refreshMe();
        
        mc = cachedConfig;
        
        return mc;
    }
    
    /**
     * Gated by the RESTORE bit; the caller supplies the name and target fields.
     */
    public static void auditRestore(Audit audit)
    {
        if ((AppController.getInstance().getAuditMode() & EXT_AUDIT_RESTORE) == 0)
            return;

        audit.setAction(AUDIT_ACTION_RESTORE);
        audit.setDt(TimestampUtil.getCurrentUnixTimestamp());
        audit.setJobName("(none)");
        logAudit(null, audit, null);
    }

    /**
     * @param apply - if false, then removing 
     */
    public static void auditLitigationHold(boolean apply, Audit audit)
    {
        audit.setIp(apply? "apply" : "remove");
        audit.setAction(AUDIT_ACTION_LITHOLD);
        audit.setDt(TimestampUtil.getCurrentUnixTimestamp());
        logAudit(null, audit, null);
    }

}
