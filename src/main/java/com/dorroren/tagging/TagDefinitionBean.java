/*
 * Creates, loads, deletes and looks up tag definitions, each operation in its own Hibernate
 * session and transaction, and renders one definition as an HTML table. load caches its map in
 * result; save and delete call clear after a successful commit, which empties the global tag cache
 * for scope 0 or the resolver's session cache for scope 1 and drops result so the next load
 * queries again. The permission helpers ask the resolver's canAddEditRemoveTags with scope 0 or 1.
 */
package com.dorroren.tagging;

import com.dorroren.caching.UUIDCache;
import com.dorroren.dao.social.TagDef;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.UnixTimestamp;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.hibernate.Session;

public class TagDefinitionBean {
    /**
     * null until load runs or after clear; otherwise the map keyed "global" and "user" that load
     * returns.
     */
    private Map<String, List<TagDef>> result = null;

    public TagDefinitionBean() {
    }

    public TagDef save(final Map<String, String[]> pmap, String iuid, TagDefinitionResolver resolver) {
        // The name is limited to 25 characters and the comment to 140; the scope is parsed with 0
        // as the default argument.
        String name = StringUtils.enforceLimit(Parm.returnMapMemberString(pmap, "tagName"), 25);

        final TagDef tagDef = new TagDef();

        final String comment = StringUtils.enforceLimit(Parm.returnMapMemberString(pmap, "tagComment"), 140);

        final int scope = StringUtils.stringToInt(Parm.returnMapMemberString(pmap, "tagScope"), 0);

        tagDef.setComment(comment);
        tagDef.setScope(scope);
        tagDef.setName(name);

        tagDef.setNaturalKey(Parm.returnMapMemberString(pmap, "tagKey"));

        Session hsession = null;
        TagDef r = null;
        boolean fromException = false;
        try {
            hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
            hsession.beginTransaction();
            // The creator mapping is fetched or created from iuid inside the same transaction as
            // the save.
            final UUIDMapping uuid = UUIDCache.getOrFetchOrCreateUUIDMapping(iuid, (short) 0, hsession);

            tagDef.setCreator(uuid);
            r = new Tag(hsession).definition().setOrCreate(tagDef, resolver);
            hsession.getTransaction().commit();
            // Caches are cleared only after the commit, so a failed save leaves them untouched and
            // returns null.
            clear(resolver, scope);
        }
        catch (Exception e) {
            ErrorHandle.reportError("saveTagDEf", e);
            fromException = true;
            // On failure the UUID caches are cleared as well, and r stays null.
            UUIDCache.clearCaches();
        }
        finally {
            new HappyHibernate(hsession).closeHibernate(fromException);
        }
        return r;

    }

    public Map<String, List<TagDef>> load(TagDefinitionResolver resolver) {

        // The cached map is returned as it is, so changes callers made to it remain visible on
        // later calls.
        if (result != null) {
            return result;
        }

        Session hsession = null;
        Map<String, List<TagDef>> r = new HashMap<String, List<TagDef>>();
        setResult(r);
        boolean fromException = true;
        try {
            hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
            hsession.beginTransaction();
            final List<TagDef> globals = new Tag(hsession).definition().getGlobalDefinitions();
            final List<TagDef> user = new Tag(hsession).definition().getUserDefinitions(resolver);
            hsession.getTransaction().commit();
            // Both lists are sorted with TagDefinitionNameSorter after the transaction has
            // committed.
            Collections.sort(globals, TagDefinitionNameSorter.INSTANCE);
            Collections.sort(user, TagDefinitionNameSorter.INSTANCE);
            r.put("global", globals);
            r.put("user", user);		
        }
        catch (Exception e) {
            // On error both keys map to empty lists, so callers always find a list under "global"
            // and "user".
            r.put("global", new ArrayList<TagDef>());
            r.put("user", new ArrayList<TagDef>());
            ErrorHandle.reportError("load", e);
            fromException = true;
        }
        finally {
            new HappyHibernate(hsession).closeHibernate(fromException);
        }
        setResult(r);
        return r;
    }

    public void delete(String naturalKey, TagDefinitionResolver resolver) {
        if (StringUtils.isEmpty(naturalKey)) {
            return;
        }
        boolean fromException = false;
        Session hsession = null;
        try {
            hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
            hsession.beginTransaction();
            // The returned scope selects which cache to clear; a negative value skips clearing.
            final int scope = new Tag(hsession).definition().deleteTagDefinitionByNaturalID(naturalKey, resolver);
            hsession.getTransaction().commit();
            if (scope >= 0) {
                clear(resolver, scope);
            }
        }
        catch (Exception e) {
            ErrorHandle.reportError("saveTagDEf", e);
            fromException = true;
            UUIDCache.clearCaches();
        }
        finally {
            new HappyHibernate(hsession).closeHibernate(fromException);
        }
    }

    /**
     * Scope 2 and any other value clear only the cached result.
     */
    public void clear(TagDefinitionResolver resolver, final int scope) {
        if (scope == 0) {
            TagCache.getInstance().clearGlobalTagCache();
        }
        if (scope == 1) {
            resolver.clear();
        }
        setResult(null);
    }

    /**
     * @param result the result to set
     */
    public void setResult(Map<String, List<TagDef>> result) {
        this.result = result;
    }

    /**
     * @return the result
     */
    public Map<String, List<TagDef>> getResult() {
        return result;
    }

 
    public boolean canAddEditRemoveGlobalTagDefinitions(TagDefinitionResolver resolver) {
        return resolver.canAddEditRemoveTags(0, "").isPassesSecurity();
    }

    public boolean canAddEditRemoveUserTagDefinition(TagDefinitionResolver resolver) {
        // A random natural key is passed because only the security flag is read here; whether it
        // matches an existing definition does not matter.
        return resolver.canAddEditRemoveTags(1, UUID.randomUUID().toString()).isPassesSecurity();
    }

    /**
     * True only when the user may edit user definitions and the key matches one of the session's
     * cached user definitions.
     */
    public boolean thisUserTagDefinitionExistsAndCanBeEditedOrRemoved(TagDefinitionResolver resolver, String naturalKeyOfExistingTag) {
        SecurityCheck security = resolver.canAddEditRemoveTags(1, naturalKeyOfExistingTag);
        return security.isPassesSecurity() && security.isMatchesExtantItem();
    }

    public String getTagDefinitionHTML(String tagDefinitionNaturalKey, Localizer localizer) {
        StringBuilder r = new StringBuilder();
        TagDef t = null;
        
        if (!StringUtils.isEmpty(tagDefinitionNaturalKey)) {
            t = getTagDef(tagDefinitionNaturalKey);
        }
        if (t != null) {

            r.append("<table class=\"tagtable\">");
            // The scope label comes from a key built from the scope value, e.g. scope 1 reads
            // "tagdef.description.scope.1".
            r.append(row(localizer.localize("tagdef.description.scope"), localizer.localize("tagdef.description.scope." + t.getScope())));
            r.append(row(localizer.localize("tagdef.description.name"), t.getName()));
            r.append(row(localizer.localize("tagdef.description.comment"), t.getComment()));
            // The created value is divided by 1000 before formatting, e.g. 1500000000000 becomes
            // 1500000000.
            r.append(row(localizer.localize("tagdef.description.created"), UnixTimestamp.getUserDateAndTimeFromTimeStamp(localizer.getSession(), t.getCreated() / 1000)));
            r.append("</table>");
        } else {
            // Blank output when the key is empty or no definition is found.
            r.append("   ");
        }

        return r.toString();

    }

    /**
     * Both cells pass through Parm.quote before being written into the row.
     */
    private StringBuilder row(String text, String value) {
        StringBuilder r = new StringBuilder();
        r.append("<tr class=\"tagrow\">");
        {
            r.append("<td class=\"tagheader\">");
            r.append(Parm.quote(text));
            r.append("</td>");

            r.append("<td class=\"tagvalue\">");
            r.append(Parm.quote(value));
            r.append("</td>");
        }
        r.append("</tr>");
        return r;

    }

    /**
     * Returns null both when the lookup finds nothing and when it fails.
     */
    public TagDef getTagDef(String naturalKey) {
        boolean fromException = false;
        Session hsession = null;
        try {
            hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
            hsession.beginTransaction();
            TagDef t = new Tag(hsession).definition().getTagDefinitionFromNaturalID(naturalKey);
            hsession.getTransaction().commit();
            return t;
        }
        catch (Exception e) {
            ErrorHandle.reportError("gettagdef", e);
            fromException = true;

        }
        finally {
            new HappyHibernate(hsession).closeHibernate(fromException);
        }
        return null;
    }

    /**
     * Returns an empty set on any failure, so callers cannot tell an error from no applied tags.
     */
    public Set<Long> getAppliedTagIDs(List<Long> emailIDList) {
        boolean fromException = false;
        Session hsession = null;
        try {
            hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
            hsession.beginTransaction();
            Set<Long> tagIDs = new Tag(hsession).definition().getTagIDsApplied(emailIDList);
            hsession.getTransaction().commit();
            return tagIDs;
        }
        catch (Exception e) {
            ErrorHandle.reportError("gettagdef", e);
            fromException = true;

        }
        finally {
            new HappyHibernate(hsession).closeHibernate(fromException);
        }
        return new HashSet<Long>();
    }
}
