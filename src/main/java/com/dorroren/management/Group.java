/*
 * Edits one mail group in the configuration database for an admin web form: populateFromRequest
 * fills the fields, saveToDB writes them back in one transaction, and loadFromDB reads them out
 * again for display. A group is a GroupBase row with name/value properties, ACL right names, UID
 * entries and member user IDs, plus two Base64-encoded comments keyed by the group name. saveToDB
 * calls saveChildSets to reconcile the stored ACL, UID and member sets against the lists held
 * here, then updates or removes each property. The grab* methods and getPOList build HTML option
 * and checkbox fragments from the same state, so a load or request fill should come before them.
 * prepareAudit builds the audit object that the save, load and delete paths pass to AuditUtils.
 */
package com.dorroren.management;

import com.dorroren.caching.ABCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AclRightDaoImpl;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.CommentDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupAclDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupMemberDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AclRight;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Comment;
import com.dorroren.cfg.model.GroupAclRight;
import com.dorroren.cfg.model.GroupBase;
import com.dorroren.cfg.model.GroupMember;
import com.dorroren.cfg.model.GroupProperty;
import com.dorroren.cfg.model.GroupUID;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.cfg.model.enumerator.UIDTypes;
import com.dorroren.confidential.ConfidentialRights;
import com.dorroren.dao.Audit;
import com.dorroren.db.config.PopulateConfigDB;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class Group
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(Group.class);

	public static final int TEXT_SIZE = 20;
	public static final int LIST_SIZE = 10;

	/**
	 * Slot indexes into comment: slot 0 holds the group description and slot 1 the forward
	 * comment, and each slot is stored under its own SessionToken comment type.
	 */
	public static final int CINDEX_FORWARD = 1;
	public static final int CINDEX_DESC 	= 0;

	/**
	 * User IDs of the group's members; saveChildSets makes the stored member set match this list.
	 */
	private List<String> members = new ArrayList<String>();

	private String cantChangePassword = "0";

	private String groupID 			= "";
	private String comment[] 		= new String[2];
	private String Language 		= "en";
	/**
	 * Session timeout in seconds. The request supplies minutes, saveToDB clamps the value, and
	 * stored values are read back as seconds.
	 */
	private long sessionInterval 	= 600;
	private String viewDays 		= "month";
	private String dateLocale 		= "Day-ShortMonth-Year";
	private String timeLocale 		= "24 Hour";
	private String displayNumber	= "25";

	/**
	 * Set by loadFromDB when a loaded ACL right name is longer than five characters and starts
	 * with admin.
	 */
	private boolean userIsAdmin		= false;

	private List<String> aclRights = new ArrayList<String>();

	/**
	 * UIDs of individual mailboxes granted to the group, stored as secondary UID rows; when
	 * loadFromDB fills FN, each display name sits at the same position as its uid.
	 */
	private List<String> uid      = new ArrayList<String>();
	private List<String> FN       = new ArrayList<String>();

	/**
	 * Post-office selections in domain||po||emailSystem form; encodedFriendlyName holds domain.po
	 * labels in the same order, and loadFromDB rebuilds both.
	 */
	private final List<String> encodedDomainPOUID = new ArrayList<String>();
	private final List<String> encodedFriendlyName = new ArrayList<String>();

	/**
	 * HTML option elements for the current members, reset and rebuilt by each loadFromDB call.
	 */
	private String memberlist		= "";
	private String authMethod		= "soap";
	private String forceAuthMethod	= "0";
	/**
	 * Stays null unless prepareAudit finds audit bit 4 set; it is passed unchanged to every
	 * AuditUtils.auditUser call.
	 */
	private Audit audit         	= null;

	/**
	 * Stored as the group property defaultIFDomain; an empty value deletes that property on save.
	 */
	private String forwardInternetDomain = "";

	/**
	 * Both comment slots start empty so that the length checks in saveToDB and the value from
	 * getComment never meet null.
	 */
	public Group(ASConfig cfg)
	{
		comment[CINDEX_DESC] = "";
		comment[CINDEX_FORWARD] = "";
	}

	/**
	 * Overwrites the fields from the form. A list parameter replaces its list only when present,
	 * so a missing Rights, Members, UID or FN parameter keeps the earlier list, while DPOUID is
	 * always cleared first. GroupID, DateLocale, TimeLocale and defaultIFDomain are read without a
	 * default.
	 */
	public void populateFromRequest(HttpServletRequest request)
	{
		authMethod = Parm.returnRequestMember(request, "AuthMethod", "soap");
		forceAuthMethod = Parm.returnRequestMember(request, "ForceAuthMethod", "0");
		groupID = Parm.returnRequestMember(request, "GroupID");
		// When Comment is sent it must carry at least two values, description first; with only one
		// value, indexing slot 1 throws ArrayIndexOutOfBoundsException.
		String[] tarray = request.getParameterValues("Comment");
		if (tarray != null)
		{
			comment[CINDEX_FORWARD] = tarray[CINDEX_FORWARD];
			comment[CINDEX_DESC]    = tarray[CINDEX_DESC];
		}
		// Converts minutes to seconds with a default of 10 minutes: 15 gives 900, and a missing
		// value gives 600.
		sessionInterval = StringUtils.stringToLong(Parm.returnRequestMember(request, "SessionInterval"), 10) * 60;
		viewDays = Parm.returnRequestMember(request, "ViewDays", "month");
		displayNumber = Parm.returnRequestMember(request, "DisplayNumber", "25");
		dateLocale = Parm.returnRequestMember(request, "DateLocale");
		timeLocale = Parm.returnRequestMember(request, "TimeLocale");
		Language =  Parm.returnRequestMember(request, "Language", "en");
		forwardInternetDomain = Parm.returnRequestMember(request, "defaultIFDomain");
		cantChangePassword = Parm.returnRequestMember(request, "cantChangePassword", "0");

		tarray = request.getParameterValues("Rights");
		if (tarray != null)
		{
			aclRights = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = request.getParameterValues("Members");
		if (tarray != null)
		{
			members = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = request.getParameterValues("UID");
		if (tarray != null)
		{
			uid = new ArrayList<String>(Arrays.asList(tarray));
		}
		tarray = request.getParameterValues("FN");
		if (tarray != null)
		{
			FN = new ArrayList<String>(Arrays.asList(tarray));
		}
		tarray = request.getParameterValues("DPOUID");
		encodedDomainPOUID.clear();
		if (tarray != null)
		{
			encodedDomainPOUID.addAll(Arrays.asList(tarray)); 
		}
	}

	/**
	 * Deletes the group row and both of its comments in one transaction, then audits the deletion.
	 * In demo mode nothing is touched and a fixed message is returned.
	 */
	public String deleteGroupFromDB(Localizer localizer)
	{
		if (AppController.getInstance().isDemo())
			return "Not Saved - Demo Mode";

		ITransactionHolder txMgr = new TransactionHolder();
		try
		{
			txMgr.begin();

			GroupBaseDaoImpl dao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
			int deleteCount = dao.deleteByGroupId(groupID);

			log.info("Deleted " + deleteCount + " records in t_groups table for GroupID " + groupID);

			CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance().getCommentDao();
			commentDao.deleteByIdAndType(groupID, SessionToken.CommentType.group_description.ordinal());
			commentDao.deleteByIdAndType(groupID, SessionToken.CommentType.group_forward.ordinal());

			log.info("Deleted " + deleteCount + " orphan records in t_userproperties table for GroupID " + groupID);
			AuditUtils.auditUser(audit, "deleted", this.getClass(), groupID, null);
		}
		catch (RuntimeException e)
		{
			// The exception is handed to the transaction holder, which the commitOrRollback call
			// in the finally block then sees when it ends the transaction.
			txMgr.setExceptionObject(e);
		}
		finally
		{
			txMgr.commitOrRollback();
		}
		return localizer.localize("group.deleted", new String[] { groupID });
	}

	/**
	 *
	 * @param testOldItem
	 * @param localizer
	 */
	public String saveToDB(String testOldItem, Localizer localizer)
	{
		// testOldItem is the group's previous name. When it differs from groupID and that group
		// exists, the group already named groupID is dropped along with its comments, and the old
		// group is renamed so that its children carry over. Otherwise the group named groupID is
		// updated or created. A runtime failure returns "Not Saved" after the finally block ends
		// the transaction, and auditing runs only after a successful pass.
		if (AppController.getInstance().isDemo())
			return "Not Saved - Demo Mode";

		String DivText = "";

		String[] p = { groupID };
		GroupBaseDaoImpl groupDao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
		GroupBase targetGroup;
		boolean newGroup = false;
		ITransactionHolder txMgr = new TransactionHolder();
		try
		{
			txMgr.begin();

			targetGroup = groupDao.getByNaturalId(groupID);
			// Provisional value. The rename branch resets it to false, and a target that is still
			// missing sets it back to true.
			newGroup = (targetGroup == null);

			GroupBase originalGroup = null;

			// if you had to rename check if the target name was taken
			if (!StringUtils.isEmpty(testOldItem) && !groupID.equals(testOldItem))
			{
				newGroup = false;
				originalGroup = groupDao.getByNaturalId(testOldItem);

				if (originalGroup != null)
				{
					ConfidentialRights.getInstance().clearAll();
					log.info("Deleting target group (for overwriting " + testOldItem + " => " + groupID);
					// drop the group already holding the new name;
					// the original group is renamed instead
					if (targetGroup != null)
						groupDao.delete(targetGroup);

					// Comments are keyed by group name, so the ones left under groupID by the
					// dropped group are removed before the renamed group takes that name.
					for (int i = 0; i < comment.length; i++)
					{
						int commentType = (i == CINDEX_DESC) ? SessionToken.CommentType.group_description.ordinal() : SessionToken.CommentType.group_forward.ordinal();
						CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance().getCommentDao();
						commentDao.deleteByIdAndType(groupID, commentType);
					}
					targetGroup = originalGroup;
				}
			}

			// Null here means no group has groupID, and either no rename was asked for or the old
			// name was not found, so a fresh GroupBase is created.
			if (targetGroup == null)
			{
				newGroup = true;
				ConfidentialRights.getInstance().clearAll();
				targetGroup = new GroupBase();
			}

			// When targetGroup came from testOldItem, setGroupId is the step that performs the
			// rename.
			targetGroup.setGroupType(0);
			targetGroup.setGroupId(groupID);

			// Saving the group first gives the child rows created in saveChildSets a stored
			// parent.
			groupDao.save(targetGroup);

			saveChildSets(targetGroup);

			// Existing properties indexed by name; updateOrCreateGroupProperty and deleteIfExists
			// use it to choose between update, insert and delete.
			Map<String, GroupProperty> map = new HashMap<>();
			Set<GroupProperty> gprops = targetGroup.getProperties();
			if (gprops != null)
				for (GroupProperty groupProperty : gprops)
					map.put(groupProperty.getPropertyName(), groupProperty);

			// The accepted range is 600 to 28800 seconds (10 minutes to 8 hours), and any value
			// outside it becomes 1800. For example, 300 becomes 1800 and 600 is kept.
			if ((sessionInterval < 600) || (sessionInterval > (8 * 60 * 60)))
				sessionInterval = 30 * 60;

			updateOrCreateGroupProperty(targetGroup, "SessionInterval", "" +  sessionInterval, map);
			updateOrCreateGroupProperty(targetGroup, "Language", Language, map);
			updateOrCreateGroupProperty(targetGroup, "AuthMethod", "" + authMethod, map);
			updateOrCreateGroupProperty(targetGroup, "ForceAuthMethod", "" + forceAuthMethod, map);

			if (!StringUtils.isEmpty(forwardInternetDomain))
			{
				updateOrCreateGroupProperty(targetGroup, "defaultIFDomain", forwardInternetDomain, map);
			}
			else
			{
				deleteIfExists(targetGroup, "defaultIFDomain", map);
			}

			if (viewDays.length() != 0)
			{
				updateOrCreateGroupProperty(targetGroup, "ViewDays", viewDays, map);
			}
			else
			{
				deleteIfExists(targetGroup, "ViewDays", map);
			}

			// The value is cut to 128 characters by enforceLimit before it is stored.
			if (cantChangePassword.length() > 0)
			{
				updateOrCreateGroupProperty(targetGroup, "cantChangePassword", StringUtils.enforceLimit(cantChangePassword, 128), map);
			}
			else
			{
				deleteIfExists(targetGroup, "cantChangePassword", map);
			}

			if (displayNumber.length() != 0)
			{
				updateOrCreateGroupProperty(targetGroup, "DisplayNumber", displayNumber, map);
			}
			else
			{
				deleteIfExists(targetGroup, "DisplayNumber", map);
			}

			if (dateLocale.length() != 0)
			{
				updateOrCreateGroupProperty(targetGroup, "DateLocale", dateLocale, map);
			}
			else
			{
				deleteIfExists(targetGroup, "DateLocale", map);
			}

			if (timeLocale.length() != 0)
			{
				updateOrCreateGroupProperty(targetGroup, "TimeLocale", timeLocale, map);
			}
			else
			{
				deleteIfExists(targetGroup, "TimeLocale", map);
			}

			// Each comment replaces the one stored under the group's name; an empty one removes it.
			CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance().getCommentDao();
			// Each comment is cut to 200 characters and then encoded with Base64.encodeObject;
			// loadFromDB reverses this with decodeToObject and a String cast.
			for (int i = 0; i < comment.length; i++)
			{
				int commentType = (i == CINDEX_DESC) ? SessionToken.CommentType.group_description.ordinal() : SessionToken.CommentType.group_forward.ordinal();
				commentDao.deleteByIdAndType(groupID, commentType);
				if (comment[i].length() != 0)
				{
					Comment comm = new Comment();
					comm.setNaturalId(groupID);
					comm.setType(commentType);
					comm.setComment(Base64.encodeObject(StringUtils.enforceLimit(comment[i], 200), 8));
					commentDao.save(comm);
				}
			}
		}
		catch (RuntimeException ex)
		{
			txMgr.setExceptionObject(ex);
			return "Not Saved";
		}
		finally
		{
			txMgr.commitOrRollback();
		}

		// newGroup picks both the added or saved message and the created or edit audit action.
		if (newGroup)
		{
			DivText = localizer.localize("group.added", p);
			AuditUtils.auditUser(audit, "created", this.getClass(), groupID, null);
		}
		else
		{
			DivText = localizer.localize("group.saved", p);
			AuditUtils.auditUser(audit, "edit", this.getClass(), groupID, null);
		}
		return DivText;
	}

	/**
	 * Reconciles three child collections of targetGroup with the lists held here. For each one, a
	 * LinkedHashSet starts with the wanted values. Stored entries missing from it are deleted
	 * through the DAO and from the entity set, matching entries are struck from it, and whatever
	 * is left is created new. Duplicates in a list collapse to a single entry.
	 */
	private void saveChildSets(GroupBase targetGroup)
			throws RetainConfigDataAccessException
	{
		Set<GroupAclRight> aclSet = targetGroup.getAcls();
		if (aclSet == null)
			aclSet = new HashSet<>();

		Set<String> lookupSet = new LinkedHashSet<>(aclRights);
		Iterator<GroupAclRight> itacl = aclSet.iterator();
		GroupAclDaoImpl dao = DbManagerSpringImpl.getInstance().getGroupACLDao();
		while (itacl.hasNext())
		{
			GroupAclRight acl = itacl.next();
			if (!lookupSet.contains(acl.getName()))
			{
				dao.delete(acl);
				itacl.remove();
			}
			else
				lookupSet.remove(acl.getName());
		}
		for (String groupAclRight : lookupSet)
		{
			GroupAclRight acl = new GroupAclRight();
			acl.setGroup(targetGroup);
			acl.setName(groupAclRight);
			targetGroup.addAcl(acl);
			dao.save(acl);
		}
		// Stored UIDs come in two kinds: encodedPODomain rows are matched by POID against
		// uidDPOCopy, and all other rows are matched against the uid list.
		Set<GroupUID> uidset = targetGroup.getUids();
		lookupSet = new LinkedHashSet<>(uid);

		// The key is the POID from generatePOID(domain, po), the same value
		// createGroupUIDFromDomainPO stores as the uid, so stored post-office rows can be matched
		// through getUid().
		Map<String, GroupUID> uidDPOCopy = new HashMap<>();
		for (String string : encodedDomainPOUID)
		{
			// entries are encoded as domain||po||emailSystem
			String[] decode = string.split("\\|\\|");
			// An entry with fewer than three ||-separated parts throws
			// ArrayIndexOutOfBoundsException here. The system name goes through stringToType with
			// the default e-mail system as its fallback.
			GroupUID gm = createGroupUIDFromDomainPO(decode[0], decode[1], ManagementUtil.stringToType(decode[2], ManagementUtil.getDefaultEMailSystem()));
			String poid = AddressBookUtils.generatePOID(decode[0], decode[1]);
			uidDPOCopy.put(poid, gm);
		}

		if (uidset == null)
			uidset = new HashSet<>();

		GroupUIDDaoImpl uiddao = DbManagerSpringImpl.getInstance().getGroupUIDDao();
		Iterator<GroupUID> ituid = uidset.iterator();
		while (ituid.hasNext())
		{
			boolean remove = false;
			GroupUID luid = ituid.next();
			if (luid.getUidType()==UIDTypes.encodedPODomain.ordinal())
			{
				if (!uidDPOCopy.containsKey(luid.getUid()))
					remove = true;
				else
					uidDPOCopy.remove(luid.getUid());
			}
			else
			{
				if (!lookupSet.contains(luid.getUid()))
					remove = true;
				else
					lookupSet.remove(luid.getUid());
			}
			if (remove)
			{
				uiddao.delete(luid);
				ituid.remove();
			}
		}

		for (String string : lookupSet)
		{
			GroupUID gm = new GroupUID();
			gm.setUid(string);

			// The user name is filled only when ABCache resolves the UID to a user; otherwise the
			// row is saved without one.
			GWUser g = ABCache.getGWUserFromUID(string, AddressBook.NULL_WARRANTSLOOKING);
			if (g != null)
				gm.setUserName(g.getUserID());
			gm.setUidType(UIDTypes.secondary.ordinal());
			gm.setGroup(targetGroup);

			targetGroup.addUID(gm);
			uiddao.save(gm);
		}

		// Whatever remains in uidDPOCopy had no stored row, so its prebuilt GroupUID is attached
		// to the group and saved.
		for (Map.Entry<String, GroupUID> entry : uidDPOCopy.entrySet())
		{
			GroupUID gm = entry.getValue();
			gm.setGroup(targetGroup);
			targetGroup.addUID(gm);
			uiddao.save(gm);
		}

		Set<GroupMember> groupSet = targetGroup.getMembers();
		if (groupSet == null)
		{
			groupSet = new HashSet<>();
		}
		GroupMemberDaoImpl gmdao = DbManagerSpringImpl.getInstance().getGroupMemberDao();
		Iterator<GroupMember> it = groupSet.iterator();
		lookupSet = new LinkedHashSet<>(members);
		while (it.hasNext())
		{
			GroupMember gg = it.next();
			if (!lookupSet.contains(gg.getUserID()))
			{
				gmdao.delete(gg);
				it.remove();
			}
			else
				lookupSet.remove(gg.getUserID());
		}
		// Each newly added user ID is first passed to deleteByUserId and then saved as a member of
		// this group.
		for (String string : lookupSet)
		{
			gmdao.deleteByUserId(string);
			GroupMember gm = new GroupMember();
			gm.setUserID(string);
			targetGroup.addMember(gm);
			gmdao.save(gm);
		}
	}

	/**
	 * 
	 * @param localizer
	 * @return String
	 */
	public String loadFromDB(Localizer localizer)
	{
		// Reads the group named groupID into the fields and returns the loaded message, or
		// "nothing" when no such group exists. Comments and display names are still read when the
		// group is missing. The uid, aclRights and members lists are appended to, while the
		// post-office lists and memberlist are reset first. A runtime error is reported and
		// flagged on the transaction before commitOrRollback runs.
		GroupBaseDaoImpl groupBaseDao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
		String DivText = "";
		memberlist = "";
		ITransactionHolder txMgr = new TransactionHolder();
		try
		{
			txMgr.begin();
			GroupBase groupBase = groupBaseDao.getByNaturalId(groupID);
			String PN = "";
			String PV = "";
			if (groupBase == null)
			{
				DivText = "nothing";
			}
			else
			{
				DivText = localizer.localize("group.loaded", new String[] { groupID } );
				AuditUtils.auditUser(audit, "loaded", this.getClass(), groupID, null);
				Set<GroupProperty> groupProps = groupBase.getProperties();
				if (groupProps != null)
				{
					for (GroupProperty info : groupProps)
					{
						PN = info.getPropertyName();
						PV = info.getPropertyValue();
						// Unknown property names are ignored. ForceAuthMethod keeps only "1", and
						// any other stored value reads as "0". SessionInterval is parsed with 600
						// as the stringToLong default.
						if (PN.equals("ForceAuthMethod"))
							forceAuthMethod = (PV.equals("1") ? "1" : "0");
						else
							if (PN.equals("AuthMethod"))
								authMethod = PV;
							else
								if (PN.equals("ViewDays"))
									viewDays = PV;
								else
									if (PN.equals("DateLocale"))
										dateLocale = PV;
									else
										if (PN.equals("TimeLocale"))
											timeLocale = PV;
										else
											if (PN.equals("DisplayNumber"))
												displayNumber = PV;
											else
												if (PN.equals("SessionInterval"))
													sessionInterval = StringUtils.stringToLong(PV, 600);
												else
													if (PN.equals("cantChangePassword"))
														cantChangePassword = PV;
			
												else
													if (PN.equals("Language"))
														Language = PV;
													else
														if (PN.equals("defaultIFDomain"))
															forwardInternetDomain = PV;
					}
				}
	
	
				Set<GroupUID> uids = groupBase.getUids();
				if (uids == null)
					uids = new HashSet<>();
	
				List<GroupUID> uidsl = new ArrayList<GroupUID>(uids);
				// Sorting by uid string gives a fixed order to uid, encodedDomainPOUID and
				// encodedFriendlyName.
				Collections.sort(uidsl, new Comparator<GroupUID>()
						{
							@Override
							public int compare(GroupUID o1, GroupUID o2)
							{
								return o1.getUid().compareTo(o2.getUid());
							}
						});
	
				encodedFriendlyName.clear();
				encodedDomainPOUID.clear();
				PostOfficeDaoImpl poDao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
				if (uids != null)
				{
					for (GroupUID groupUID : uidsl)
					{
						// On post-office rows, userName holds the domain and uid holds the POID. A
						// row whose post office is no longer found is skipped in both lists, so
						// the two lists stay aligned.
						if (groupUID.getUidType() == UIDTypes.encodedPODomain.ordinal())
						{
							String domain = groupUID.getUserName();
							String poid = groupUID.getUid();
							AddressBookSystemTypes emailSystem = ManagementUtil.ordinalToType(groupUID.getUidSubType(), ManagementUtil.getDefaultEMailSystem());
							PostOffice pomodel = poDao.getByPostOfficeId(poid, emailSystem);
							if (pomodel == null)
								continue;
							// Rebuilds the domain||po||system form that getPOList emits and
							// saveChildSets decodes. For example, domain dom1, post office po1 and
							// system gw give dom1||po1||gw with the label dom1.po1.
							encodedDomainPOUID.add(domain + "||" + pomodel.getPostOfficeName() + "||" + emailSystem.name());
							encodedFriendlyName.add(domain + "." + pomodel.getPostOfficeName());
						}
						else
						{
							uid.add(groupUID.getUid());
						}
					}
				}
	
				Set<GroupAclRight> acls = groupBase.getAcls();
				if (acls != null)
				{
					for (GroupAclRight groupAclRight : acls)
					{
						PV = groupAclRight.getName();
						aclRights.add(PV);
						// A right such as admin.restore sets userIsAdmin, but a right named
						// exactly admin does not, because the check needs more than five
						// characters.
						if (PV.length() > 5 && PV.substring(0, 5).equals("admin"))
						{
							userIsAdmin = true;
						}
					}
				}
	
				Set<GroupMember> groupmembers = groupBase.getMembers();
				if (groupmembers != null && !groupmembers.isEmpty())
				{
					for (GroupMember groupMember : groupmembers)
					{
						PV = groupMember.getUserID();
						// Each member ID is passed through Parm.quote for both the option value
						// and its text.
						memberlist += "<option value=\"" + Parm.quote(PV) + "\">" + Parm.quote(PV) + "</option>";
						members.add(PV);
					}
				}
			}
			CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance().getCommentDao();
			// Comments are looked up by group name; types other than the two group comment types
			// are ignored.
			List<Comment> commentList = commentDao.getById(groupID);
			for (Comment commentInfo : commentList)
			{
				int t = commentInfo.getType();
				if (t == SessionToken.CommentType.group_description.ordinal())
				{
					comment[CINDEX_DESC] = (String) Base64.decodeToObject(commentInfo.getComment());
				}
				else
					if (t == SessionToken.CommentType.group_forward.ordinal())
					{
						comment[CINDEX_FORWARD] = (String) Base64.decodeToObject(commentInfo.getComment());
					}
			}
	
			AddressBookDaoImpl aBookDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
			// Display names are derived only while FN is still empty, one per uid in the same
			// order. A UID without an address-book entry shows as Unknown (uid).
			if (uid.size() > 0 && FN.size() == 0)
			{
				for (String indivUid : uid)
				{
					AddressBook aBook = aBookDao.getById(indivUid, AddressBookDaoImpl.ALL_ABTYPE);
					if (aBook != null)
					{
						FN.add(aBook.getFirstName() + " " + aBook.getLastName());
					}
					else
					{
						FN.add("Unknown (" + indivUid + ")");
					}
				}
			}
		}
		catch (RuntimeException ex)
		{
			// setException(true) flags the failure without keeping the exception object, unlike
			// the save and delete paths.
			txMgr.setException(true);
			ErrorHandle.reportError("Group.loadFromDB", ex);
		}
		finally
		{
			txMgr.commitOrRollback();
		}
		return DivText;
	}

	/**
	 * 
	 * @return list of all users which are not members of this group
	 */
	public String grabListOfNonMembers()
	{
		// Builds HTML options for every user whose ID is not in members, and only the first option
		// is marked selected. A DAO failure is reported and yields an empty string.
		UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
		List<com.dorroren.cfg.model.User> userList = null;
		List<com.dorroren.cfg.model.User> tmpList = null;
		try
		{
			tmpList = userDao.getAll();
			if (tmpList != null && !tmpList.isEmpty())
			{
				userList = new ArrayList<>();
				for (com.dorroren.cfg.model.User user : tmpList)
				{
					if (members.contains(user.getUserId()))
						continue;
					userList.add(user);
				}
			}
		}
		catch (RuntimeException ex)
		{
			ErrorHandle.reportError("Group.grabListOfNonMembers", ex);
		}

		String PV = "", selected = "";
		boolean justOnce = false;
		StringBuilder userlist = new StringBuilder();

		if (userList != null)
		{
			for (com.dorroren.cfg.model.User user : userList)
			{
				PV = user.getUserId();
				if (!justOnce)
				{
					justOnce = true;
					selected = "selected";
				}
				else
				{
					selected = "";
				}
				userlist.append("<option " + selected + " value=\"" + Parm.quote(PV) + "\">" + Parm.quote(PV) + "</option>");
			}
		}
		return userlist.toString();
	}

	/**
	 * 
	 * @param NAction
	 * @return String
	 */
	public String grabListOfAllGroups(String NAction, String differentiator)
	{
		// Builds HTML options for the group IDs from getAllGroupIds and marks groupID as selected;
		// when NAction is "nothing", the group named default is also selected. A differentiator
		// that passes Service.hasLength after lowercasing and trimming gets a trailing %, so "
		// Sal" becomes "sal%". Otherwise null is passed.
		GroupBaseDaoImpl groupDao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
		String diff = (differentiator == null ? null : differentiator.toLowerCase().trim());
		if (Service.hasLength(diff))
			diff += '%';
		else
			diff = null;
		Set<String> groupIdSet = null;
		try
		{
			groupIdSet = groupDao.getAllGroupIds(diff);
		}
		catch (RuntimeException ex)
		{
			ErrorHandle.reportError("Group.grabListOfAllGroups", ex);
		}

		String selected = "";
		StringBuilder grouplist = new StringBuilder();
		if (groupIdSet != null)
		{
			for (String PV : groupIdSet)
			{
				if (PV.equals(groupID))
				{
					selected = "selected";
				}
				else
				{
					selected = "";
				}
				if (NAction.equals("nothing") && PV.equals("default"))
				{
					selected = "selected";
				}
				grouplist.append("<option " + selected + " value=\"" + Parm.quote(PV) + "\">" + Parm.quote(PV) + "</option>");
			}
		}
		return grouplist.toString();

	}

	/**
	 *
	 * @param localizer
	 */
	public List<String> grabACLs(Localizer localizer)
	{
		// Builds one checkbox per right of expose type 1. Each is named Rights, so a submitted
		// form refills aclRights in populateFromRequest. Rights already in aclRights are checked,
		// and labels come from the acl.<name> localization key.
		List<String> ACL_checkArray = new ArrayList<>();
		String checked = "";
		AclRightDaoImpl dao = DbManagerSpringImpl.getInstance().getAclRightDao();
		List<AclRight> aclList = null;
		try
		{
			aclList = dao.getByExposeType(1);
		}
		catch (RuntimeException ex)
		{
			ErrorHandle.reportError("Group.grabACLs", ex);
		}
		if (aclList != null)
		{
			String PN = "";
			String PV = "";
			for (AclRight acl : aclList)
			{
				PV = acl.getName();
				PN = localizer.localize("acl." + PV);

				checked = aclRights.contains(PV) ? "checked" : "";
				// Only the two restore rights also call ToggleRestoreDiv on click.
				String oc = (PV.equals("admin.restore") || PV.equals("user.restore")) ? ";ToggleRestoreDiv()" : "";
				ACL_checkArray.add("<input onclick=\"SetDirty()" + oc + "\" type=\"checkbox\" " + checked + " name=\"Rights\" id=\"acl." + Parm.quote(PV) + "\" value=\"" + Parm.quote(PV) + "\">&nbsp;" + Parm.quote(PN));
			}
		}
		return ACL_checkArray;
	}

	/**
	 * Perform a sanity check on this object
	 */
	public void sanityCheck()
	{
		// displayNumber is normalized through stringToInt with 25 as its default. Empty locale and
		// language strings get the same defaults as the field initializers.
		displayNumber = Integer.toString(StringUtils.stringToInt(displayNumber, 25));
		if (dateLocale.length() == 0)
		{
			dateLocale = "Day-ShortMonth-Year";
		}
		if (timeLocale.length() == 0)
		{
			timeLocale = "24 Hour";
		}
		if (Language.length() == 0)
		{
			Language = "en";
		}
	}

	/**
	 * @return the localized language list for this group's language
	 */
	public String getLanguages(Localizer localizer)
	{
		return localizer.alizeLanguages(Language);
	}

	/**
	 * 
	 * @param localizer
	 * @return the localized tab titles
	 */
	public String[] getTabList(Localizer localizer)
	{
		return new String[] { localizer.localize("search_myoptions.CoreSettings"), localizer.localize("group.tab.rights"), localizer.localize("search_myoptions.Mailboxes"), localizer.localize("search_myoptions.Miscellaneous") }; 
	}

	/**
	 * @return the cantChangePassword
	 */
	public String getCantChangePassword()
	{
		return cantChangePassword;
	}

	/**
	 * @return the groupID
	 */
	public String getGroupID()
	{
		return groupID;
	}
	/**
	 * @param index
	 * @return  the comment
	 */
	public String getComment(int index)
	{
		return comment[index];
	}
	/**
	 * @return the dateLocale
	 */
	public String getDateLocale()
	{
		return dateLocale;
	}

	/**
	 * 
	 * @return time Locale
	 */
	public String getTimeLocale()
	{
		return timeLocale;
	}

	/**
	 * @param groupID the groupID to set
	 */
	public void setGroupID(String groupID)
	{
		this.groupID = groupID;
	}

	/**
	 * 
	 * @param key
	 * @return contains value
	 */
	public boolean aclRightsContains(String key)
	{
		return aclRights.contains(key);
	}

	/**
	 * @return the userIsAdmin
	 */
	public boolean isUserIsAdmin()
	{
		return userIsAdmin;
	}

	/**
	 * @return the viewDays
	 */
	public String getViewDays()
	{
		return viewDays;
	}

	/**
	 * @return the displayNumber
	 */
	public String getDisplayNumber()
	{
		return displayNumber;
	}

	/**
	 * @return the sessionInterval
	 */
	public long getSessionInterval()
	{
		return sessionInterval;
	}

	/**
	 * @return the forwardInternetDomain
	 */
	public String getDefaultDomain()
	{
		return forwardInternetDomain;
	}

	public String getMemberlist()
	{
	    return memberlist;
	}

	public void prepareAudit(HttpServletRequest request)
	{
	    // The audit object is built only when the bit with value 4 is set in the audit mode: mode
	    // 5 passes, while mode 3 leaves audit null.
	    long auditMode = AppController.getInstance().getAuditMode();
	    if ((auditMode & 4L)==0)
	        return;
	    audit = AuditUtils.buildAuditSkeleton(request);
	}

	public String getAuthMethod()
	{
		return authMethod;
	}

	public String getForceAuthMethod()
	{
		return forceAuthMethod;
	}

	/**
	 * Updates the property in place when the map holds it, and otherwise hands creation to
	 * PopulateConfigDB. The map is not updated for new entries, so each name should be written
	 * only once per save.
	 */
	private void updateOrCreateGroupProperty(GroupBase targetgroup, String name, String value, 
			Map<String, GroupProperty> map)
					throws RetainConfigDataAccessException
	{
		GroupProperty property = map.get(name);
		if (property == null)
		{
			saveGroupProperty(targetgroup, name, value);
		}
		else
		{
			GroupPropertyDaoImpl groupPropDao = DbManagerSpringImpl.getInstance().getGroupPropertyDao();
			property.setPropertyValue(value);
			groupPropDao.save(property);
		}
	}

	private void saveGroupProperty(GroupBase group, String propertyName, String propertyValue)
			throws RetainConfigDataAccessException
	{
		PopulateConfigDB.getInstance().saveGroupProperty(group, propertyName, propertyValue);
	}

	/**
	 * Removes the property through the DAO, from the group's property set and from the map.
	 * Nothing happens when the group never had the property.
	 */
	private void deleteIfExists(GroupBase group, String name, Map<String, GroupProperty> map)
			throws RetainConfigDataAccessException
	{
		GroupProperty property = map.get(name);
		if (property != null)
		{
			GroupPropertyDaoImpl groupPropDao = DbManagerSpringImpl.getInstance().getGroupPropertyDao();
			groupPropDao.delete(property);
			group.getProperties().remove(property);
			map.remove(name);
		}
	}

	/**
	 * @return the uid
	 */
	public List<String> getUid()
	{
		return uid;
	}

	/**
	 * @param uid
	 *                  the uid to set
	 */
	public void setUid(List<String> uid)
	{
		this.uid = uid;
	}

	/**
	 * @return the fN
	 */
	public List<String> getFN()
	{
		return FN;
	}

	/**
	 * @param fN
	 *                  the fN to set
	 */
	public void setFN(List<String> fN)
	{
		FN = fN;
	}

	/**
	 * @return the encodedDomainPOUID
	 */
	public List<String> getEncodedDomainPOUID()
	{
		return encodedDomainPOUID;
	}

	/**
	 * Returns the UIDs of all address-book entries in the post office and domain held by a
	 * post-office GroupUID, using gw when the subtype ordinal does not resolve. The set is empty
	 * when the lookup finds nothing.
	 */
	public static Set<String> expandPODomainUID(GroupUID groupUID)
	{
		Set<String> result = new HashSet<>();
		String encodedEntity = groupUID.getUid();

		AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
		List<AddressBook> list = dao.getByPOAndDomain(encodedEntity, groupUID.getUserName(), ManagementUtil.ordinalToType(groupUID.getUidSubType(), AddressBookSystemTypes.gw));
		if ((list == null) || list.isEmpty())
		{
			return result;
		}
		for (AddressBook addressBook : list)
		{
			result.add(addressBook.getUid());
		}

		return result;
	}

	/**
	 * Builds an unsaved post-office GroupUID whose uid is the POID, userName is the domain and
	 * subtype is the e-mail system ordinal, matching how loadFromDB and expandPODomainUID read it
	 * back.
	 */
	public static GroupUID createGroupUIDFromDomainPO(String domain, String po, AddressBookSystemTypes emailSystem)
	{
		GroupUID g = new GroupUID();

		g.setUidType(UIDTypes.encodedPODomain.ordinal());
		g.setUidSubType(emailSystem.ordinal());

		g.setUid(AddressBookUtils.generatePOID(domain, po));

		g.setUserName(domain);

		return g;
	}

	public List<String> getEncodedFriendlyName()
	{
		return encodedFriendlyName;
	}

	/**
	 * Lists post offices ordered by domain and name as options whose value is domain||po||system,
	 * the format saveChildSets decodes from DPOUID. A lookup failure is reported and gives an
	 * empty string.
	 */
	public String getPOList()
	{
		PostOfficeDaoImpl dao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
		List<PostOffice> infoList = null;
		try
		{
			infoList = dao.getAllOrderedByDomainAndPO(PostOfficeDaoImpl.ALL_POS);
		}
		catch (RetainConfigDataAccessException ex)
		{
			ErrorHandle.reportError("DeletionJob.getPOList", ex);
		}

		StringBuilder sb = new StringBuilder(4096);
		if (infoList != null)
		{
			for (PostOffice info : infoList)
			{
				// skip the Exchange distribution list pseudo post office
				if ((info.getDomain().getType() == MessagingSystemTypes.exchange.ordinal()) && ("Exchange.DL".equals(info.getPostOfficeName())))
				{
					continue;
				}
				String domain = info.getDomain().getName();
				String po = info.getPostOfficeName();
				AddressBookSystemTypes emailSystem = ManagementUtil.ordinalToType(info.getDomain().getType(), ManagementUtil.getDefaultEMailSystem());
				// The system comes from the domain's type ordinal, and the option text reads po
				// (domain).
				sb.append("<option value=\"").append(Parm.quote(domain + "||" + po + "||" + emailSystem)).append("\">").append(Parm.quote(info.getPostOfficeName())).append(" (").append(Parm.quote(info.getDomain().getName())).append(")").append("</option>");
			}
		}
		return sb.toString();
	}
}
