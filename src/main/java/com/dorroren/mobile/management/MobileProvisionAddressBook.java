/*
 * Adapts a shared address book provisioning flow to the mobile system type. Domain and post office
 * records come from SyncABJobUtils, each tagged or scoped with that type. After each contact
 * write, the hook rebuilds the record as a cache entry in ABCache.
 */
package com.dorroren.mobile.management;

import com.dorroren.address.ABEntry;
import com.dorroren.address.ABTime;
import com.dorroren.address.AddressBookDescription;
import com.dorroren.address.sync.AbstractProvision;
import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.caching.ABCache;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.jobs.GWUser;

import java.util.HashMap;

public class MobileProvisionAddressBook extends AbstractProvision
{

    @Override
    public AddressBookSystemTypes getApplicationUIDType()
    {
        // This type goes to the domain lookup, to the cache, and to each cached description.
        return AddressBookSystemTypes.mobile;
    }

    @Override
    public Domain getOrCreateDomain(String domainFriendlyName)
    {
        // A new empty map is passed on every call, so nothing carries over between calls through
        // it.
        return SyncABJobUtils.getDomainDao(domainFriendlyName, new HashMap<>(), getApplicationUIDType());
    }

    @Override
    public PostOffice getOrCreatePostOffice(String postOfficeFriendlyName, Domain domainDao)
    {
        return SyncABJobUtils.getPostOfficeDao(postOfficeFriendlyName, new HashMap<>(), domainDao);
    }

    @Override
    protected void postWriteContact(AddressBook ab)
    {
        // Add the written contact to the address book cache
        ABTime abtime = new ABTime(TimestampUtil.getCurrentUnixTimestamp(), ab.getStoreTime(), ab.getItemTime(), ab
                .getJournalTime());
        // The record must have its post office and domain set, or these chained getters throw
        // NullPointerException.
        ABCache.add(
                ab.getUid(),
                getApplicationUIDType(),
                new ABEntry(new GWUser(ab.getMailBox(), ab.getPostOffice().getPostOfficeName(), ab.getDomain()
                        .getName()), new AddressBookDescription(ab.getFirstName(), ab.getLastName(), ab.getType(), ab
                        .getEmail(), ab.getUid(), getApplicationUIDType(), ab.getDisplayName(), ab.getTitle(), ab
                        .getLocation()), ab.getDepartment(), abtime));
    }

}
