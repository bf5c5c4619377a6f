/*
 * Supplies the data behind tag pages: the definition map keyed "global" and "user", its narrowing
 * to definitions already applied to given items, applying or removing a tag on items, and an HTML
 * option list of definitions. loadAppliedTagDefinitions uses loadApplied, which parses item IDs in
 * batches of 100 and asks the definition bean which tag IDs are applied to each batch. All
 * database work goes through the single TagDefinitionBean held per instance, whose loaded map is
 * cached, so repeated loads on one TagBean return the same map object.
 */
package com.dorroren.tagging;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.social.TagDef;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.hibernate.Session;

public class TagBean {
    private final static boolean DEBUG        = ProgramGlobals.getMisc("tagbean.debug");

    protected static final MNLogger log          = MNLoggerImpl.getMNLogger(TagBean.class);
    /**
     * The default -1 disables the limit, since the check below requires a positive value.
     */
    private static final int      LIMIT_ITEMS = ProgramGlobals.getMiscInt("tag.item.limit", -1);

    /**
     * Holds the cached definition map shared by every load through this TagBean.
     */
    private final TagDefinitionBean defbean;

    public TagBean() {
        defbean = new TagDefinitionBean();
    }

    public Map<String, List<TagDef>> loadTagDefinitions(TagDefinitionResolver resolver, HttpSession session) {
        Map<String, List<TagDef>> map = defbean.load(resolver);
        // The put replaces the entry in the map cached by defbean, so later loads through this
        // TagBean also see the empty global list.
        if (!AppController.getInstance().getGlobalTagApply()) {
            if (!SessionToken.canDoIt(session, "admin.globaltagdef", false)) {
                // Without global tag apply, only admins get the global definitions.
                map.put("global", new ArrayList<TagDef>());

            }
        }

        return map;
    }

    public Map<String, List<TagDef>> loadAppliedTagDefinitions(final Map<String, List<TagDef>> allDefinitions, String [] itemList) {
        List<TagDef> globalT = allDefinitions.get("global");
        List<TagDef> userT = allDefinitions.get("user");
        if (DEBUG) log.info("global0:" + output(globalT));
        if (DEBUG) log.info("user0:" + output(userT));
        // With more items than the positive limit, the input map is returned unfiltered and no
        // applied-tag queries run.
        if (LIMIT_ITEMS > 0 && itemList != null && itemList.length > LIMIT_ITEMS) {
            return allDefinitions;
        }

        final Set<Long> appliedDefinitions = loadApplied(itemList);
        if (DEBUG) log.info("Already applied: " + appliedDefinitions);
        // Despite its name, removeAll keeps only definitions whose IDs are in the applied set; it
        // edits the lists inside allDefinitions in place, and the new map holds those same list
        // objects.
        removeAll(appliedDefinitions, globalT);
        removeAll(appliedDefinitions, userT);

        Map<String, List<TagDef>> newMap = new HashMap<String, List<TagDef>>();
        if (DEBUG) log.info("global1:" + output(globalT));
        if (DEBUG) log.info("user1:" + output(userT));

        newMap.put("global", globalT);
        newMap.put("user", userT);
        return newMap;
    }

    /**
     * Used only for debug logging; writes one line per definition with its name, natural key and
     * id.
     */
    protected String output(List<TagDef> globalT) {
        StringBuilder sb = new StringBuilder();
        for (TagDef t : globalT) {
            sb.append("\r\n");
            sb.append(t.getName() + " -- " + t.getNaturalKey() + " -- " + t.getId());
        }
        return sb.toString();
    }

    private void removeAll(Set<Long> appliedDefinitions, List<TagDef> tagDefs) {
        // Removal goes through the iterator so the list can shrink while it is being walked.
        Iterator<TagDef> it = tagDefs.iterator();
        while (it.hasNext()) {
            TagDef t = it.next();
            if (!appliedDefinitions.contains(t.getId())) {
                it.remove();
            }
        }
    }

    public Set<Long> loadApplied(String[] itemList) {
        if (itemList == null || itemList.length == 0) {
            return new HashSet<Long>();
        }
        // higher is an inclusive index; 250 items give batches 0-99, 100-199 and 200-249, after
        // which lower becomes 300 and the loop ends.
        int lower = 0;
        int higher = 99;
        Set<Long> base = new HashSet<Long>();
        // Query in batches of 100 items; higher is an inclusive index.
        while (lower < itemList.length) {
            if (higher >= itemList.length) {
                higher = itemList.length - 1;
            }
            if (lower > higher) {
                break;

            }
            if (DEBUG) log.info("call loadApplied1: " + lower + " -- " + higher + " -- " + base);
            loadAppliedBatch(itemList, lower, higher, base);
            lower += 100;
            higher += 100;
        }

        return base;
    }

    protected void loadAppliedBatch(String[] itemList, int lower, int higher, Set<Long> base) {
        List<Long> idList = new ArrayList<Long>();
        for (int ii = lower; ii <= higher; ii++) {
            // Unparseable entries become -1 and, like zero or negative IDs, are left out; "abc" is
            // skipped.
            long q = StringUtils.stringToLong(itemList[ii], -1);
            if (DEBUG) log.info("Q=" + q);
            if (q > 0) {
                idList.add(q);
            }
        }
        base.addAll(loadAppliedForIds(idList));

    }


    private Set<Long> loadAppliedForIds(List<Long> emailIDList) {
        // An empty batch skips the database call entirely.
        if (emailIDList.isEmpty()) {
            return new HashSet<Long>();
        }
        // getAppliedTagIDs returns an empty set on error, so a failing batch adds nothing and the
        // overall result is still returned.
        Set<Long> x = defbean.getAppliedTagIDs(emailIDList);
        if (DEBUG) log.info("DBLoaded " + x + " from " + emailIDList);
        return x;
    }

    public void applyOrRemove(boolean apply, boolean recursive, String[] itemList, String tagDefinitionNaturalKey, String comment,
                              TagDefinitionResolver resolver, InternalUID applier) {
        if (itemList == null || itemList.length == 0) {
            return;
        }
        if (StringUtils.isEmpty(tagDefinitionNaturalKey)) {
            return;
        }
        List<RTNID> messageDBIDs = new ArrayList<RTNID>();
        for (String i : itemList) {
            long ii = StringUtils.stringToLong(i, -1);
            // IDs of zero and above are kept here, while loadAppliedBatch keeps only positive
            // ones; the RTNID is built from the original string.
            if (ii >= 0) {
                messageDBIDs.add(new RTNID(Long.valueOf(i)));
            }
        }
        if (messageDBIDs.isEmpty()) {
            return;
        }
        // The definition is looked up in its own session before the session for applying opens; an
        // unknown key ends the call with a warning.
        TagDef tag = getTagDef(tagDefinitionNaturalKey);
        if (tag == null) {
            log.warn("No tagdefinition!");
            return;
        }
        ApplyRemoveTag input = new ApplyRemoveTag(messageDBIDs, tag, recursive, resolver);
        Session hsession = null;
        boolean fromException = false;
        try {
            hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
            hsession.beginTransaction();
            TagMessage tm = new Tag(hsession).tags();
            if (apply) {
                // Applying passes null as the second argument plus the applier and comment;
                // removal needs only the input.
                tm.tagMessagesFromID(input, null, applier, comment);
            } else {                
                tm.unTagMessagesFromID(input);
            }
            hsession.getTransaction().commit();
        }
        catch (RuntimeException e) {
            ErrorHandle.reportError("apply", e);
            fromException = true;
        }
        catch (RetainMessageDataAccessException e) {
            ErrorHandle.reportError("apply", e);
            fromException = true;
        }
        finally {
            new HappyHibernate(hsession).closeHibernate(fromException);
        }
    }

    
    public TagDef getTagDef(String  naturalKey) {
        return defbean.getTagDef(naturalKey);
    }

    /**
     * Emits an empty-valued "none" option first, then for each non-empty list an empty-valued
     * heading option followed by one option per definition, valued by natural key and labelled by
     * name; lists come out in the order the map holds them.
     */
    public String getTagSelectList(Localizer localizer, String selectedItem, final Map<String, List<TagDef>> allDefinitions) {
        Map<String, List<TagDef>> tagMap = allDefinitions;
        String none = localizer.localize("tags.selected.none");
        String global = localizer.localize("tags.selected.global");
        String user = localizer.localize("tags.selected.user");

        List<TagDef> globalT = tagMap.get("global");
        List<TagDef> userT = tagMap.get("user");
        StringBuilder sb = new StringBuilder(1024);
        sb.append(option("", none)); // Null selection.
        if (!globalT.isEmpty()) {
            sb.append(option("", global));
            for (TagDef tagDef : globalT) {
                sb.append(option(tagDef.getNaturalKey(), tagDef.getName(), selectedItem));
            }
        }
        if (!userT.isEmpty()) {
            sb.append(option("", user));
            for (TagDef tagDef : userT) {
                sb.append(option(tagDef.getNaturalKey(), tagDef.getName(), selectedItem));
            }
        }
        return sb.toString();
    }

    /**
     * Value and text both pass through Parm.quote; selected is added only when selectedItem is
     * non-empty and equals the value, and the two-argument form passes "", so heading options are
     * never selected.
     */
    private StringBuilder option(String value, String text, String selectedItem) {
        StringBuilder sb = new StringBuilder();

        sb.append("<option value=\"");
        sb.append(Parm.quote(value));
        sb.append("\" ");
        if (!StringUtils.isEmpty(selectedItem)) {
            if (selectedItem.equals(value)) {
                sb.append(" selected ");
            }
        }
        sb.append(">");
        sb.append(Parm.quote(text));
        sb.append("</option>");

        return sb;

    }

    private StringBuilder option(String value, String text) {
        return option(value, text, "");
    }
}
