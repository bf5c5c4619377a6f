/*
 * Builds and runs a paged address-book search over the AddressBook entity, driven by request
 * parameters and the caller's session rights. The constructor reads the parameters, copies two
 * display toggles back into the session and decides whether the caller is an admin; non-admins are
 * limited to their own primary and secondary UIDs. searchAddressBookQuery builds the query text
 * and refills vQuery with the positional parameters in placeholder order. performSQLQuery uses
 * that vQuery, so it must run after searchAddressBookQuery for the same query.
 */
package com.dorroren.address;

import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.db.JDBCUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class ABSearch
{
	public final static int MAXIMUM_ROWS_TO_RETURN = ProgramGlobals.ABOOK_ITEMS_PER_PAGE;
	
	private long cacheLimit = 0l;
	
	private String nameType = "Mailbox";
	private String nameOperator = "begins";
	private String namePhrase = "";
	public int page = 1;
	private boolean showOnlyUsers = false;
	private boolean limitToSpecificCache = false;
	/**
	 * Holds one of the CALLEDFROM_ constants, or any other integer given as "NM".
	 */
	private int whoCalledMe = 0;
	private int cacheCalculationMethod = 0;			//0 store only, 1-store and cachetime
	private boolean singleSelection = false;
	private boolean showUIDColumn = false;
	private boolean showDateColumn = false;
	
	/**
	 * Positional parameters, in this order: name phrase, then each UID, then the email-system
	 * flag. Rebuilt on each searchAddressBookQuery call.
	 */
	private Vector<Object> vQuery = new Vector<Object>();
	private Vector<String> inSetV = new Vector<String>();
	private boolean restrictToUIDs = false;
	
	private final String calledFromSpecial;
	private final String limitToEmailSystem;

	public final static int CALLEDFROM_USERORGROUP  = 0;
	public final static int CALLEDFROM_SWITCHMAILBOX = 1;
	public final static int CALLEDFROM_SEARCHMAILBOX = 2;
	
	public final static int CALC_STORE_ONLY = 0;
	public final static int CALC_STORE_AND_CACHE = 1;
	
	public final static int ITEM_SELECT_SINGLE = 0;
	public final static int ITEM_SELECT_MULTI = 1;
	 
	public ABSearch(Map<String, ?> parameterMap, HttpSession session)
	{
		// Cut-off as a Unix timestamp in seconds: if ABOOK_DAY_LIMIT were 30, the limit is now
		// minus 30 × 86400 = 2,592,000 seconds.
		cacheLimit = TimestampUtil.getCurrentUnixTimestamp() - ProgramGlobals.ABOOK_DAY_LIMIT * 86400L;
		nameType = Parm.returnMapMemberString(parameterMap, "NameType", "Mailbox");
		nameOperator = Parm.returnMapMemberString(parameterMap, "NameOperator", "begins");
		namePhrase = Parm.returnMapMemberString(parameterMap, "NamePhrase", "");
		page = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "Page"), 1);
		showOnlyUsers = Parm.returnMapMemberString(parameterMap, "ShowUsers").equals("true");
		limitToSpecificCache = Parm.returnMapMemberString(parameterMap, "ShowCached").equals("true");

		calledFromSpecial = Parm.returnMapMemberString(parameterMap, "calledFrom");
		whoCalledMe = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "NM"), 0);		//says what called the system to do a search
		cacheCalculationMethod = deriveCacheCalcMethod( Parm.returnMapMemberString(parameterMap, "CCM"), whoCalledMe );
		singleSelection = deriveItemSelection(Parm.returnMapMemberString(parameterMap, "SIS"), whoCalledMe);
		limitToEmailSystem = Parm.returnMapMemberString(parameterMap, "ab.email");
		
		// The session copy is written only when it differs from the request value, stored as "1"
		// or "0".
		boolean sessionShowOnlyUsers = "1".equals(SessionToken.getFirstValueOfToken(session, "ShowUsers", "0"));
		if (sessionShowOnlyUsers != showOnlyUsers) {
			SessionPropertyManager.updateProperty(session, "ShowUsers", showOnlyUsers ? "1" : "0");
		}

		boolean sessionLimitToSpecificCache = "1".equals(SessionToken.getFirstValueOfToken(session, "ShowCache", "0"));
		if (sessionLimitToSpecificCache != limitToSpecificCache) {
			SessionPropertyManager.updateProperty(session, "ShowCache", limitToSpecificCache ? "1" : "0");
		}
		
		String temp = "";
		// deriveAdminCheck reads whoCalledMe and calledFromSpecial, so both must be assigned above
		// this call.
		boolean isAdmin = deriveAdminCheck(session);
		if (!isAdmin) {
			restrictToUIDs = true;
			temp = SessionToken.getFirstValueOfToken(session, "PrimaryUID", "");
			inSetV = SessionToken.returnAllSecondaryUIDs(session);
			// An empty primary UID is not added; if no secondary UIDs exist either, the query
			// later gets "AND (1=0)" and returns nothing.
			if (temp.length() > 0) inSetV.add(temp);
		}
	}
	
	private boolean deriveAdminCheck(HttpSession session)
	{
		boolean isAdmin = false;
		
		// Callers other than user-or-group need "admin.search"; the user-or-group caller needs
		// "admin.manageusers".
		if (whoCalledMe != CALLEDFROM_USERORGROUP) {
			isAdmin = SessionToken.doesTokenContainValue(session, "ACLRights", "admin.search", false);
		}
		else isAdmin = SessionToken.doesTokenContainValue(session, "ACLRights", "admin.manageusers", false);
		
		// A non-empty "calledFrom" overrides the result above: "standardJob" requires
		// "admin.manageworkers", any other value requires "admin.delete" or, failing that,
		// "admin.litigate".
		if ( ! StringUtils.isEmpty( this.calledFromSpecial ) )
		{
			String discriminator = ( this.calledFromSpecial.equals( "standardJob" ) ) ? "admin.manageworkers" : "admin.delete";
			isAdmin = SessionToken.doesTokenContainValue( session, "ACLRights", discriminator, false );
			
			if ( discriminator.equals( "admin.delete" ) && ! isAdmin )
			{
				isAdmin = SessionToken.doesTokenContainValue( session, "ACLRights", "admin.litigate", false );
			}
		}
		return isAdmin;
	}
	
	private boolean deriveItemSelection(String returnMapMemberString, int theCaller)
	{
		int sis = StringUtils.stringToInt(returnMapMemberString, -1);
		
		// "SIS" of 0 means single selection and any other non-negative value means multi; when it
		// is absent or negative, only the switch-mailbox caller defaults to single.
		if (sis >= 0) return (sis == 0);
		if (theCaller == CALLEDFROM_SWITCHMAILBOX) return true;
		
		return false; 						//none of the above so just return multi selection (false)
	}
	
	private int deriveCacheCalcMethod(String string, int theCaller)
	{
		int ccm = StringUtils.stringToInt(string, -1);

		// A non-negative "CCM" is returned as given, even out of range; the query treats every
		// value other than CALC_STORE_ONLY as store-and-cache. Without it, only the user-or-group
		// caller gets store-and-cache.
		if (ccm >= 0) return ccm;
		if (theCaller != CALLEDFROM_USERORGROUP) return CALC_STORE_ONLY;
		
		return CALC_STORE_AND_CACHE;
	}
	
	/**
	 * Whether the searched field is already stored in lower case.
	 */
	private boolean isFieldLowerCasedAlready() 
	{
		// For these types the phrase is lower-cased but the column is not wrapped in lower().
		return ( nameType.equals( "lMailbox" ) || nameType.equals( "Department" ) || nameType.equals( "idomain" ) );
	}
	
	public String searchAddressBookQuery()
	{
		StringBuilder sb = new StringBuilder(256);
		vQuery = new Vector<Object>();
				
		if (namePhrase.length() > 0)
		{
			String nameTypeEntity = convertToEntity(nameType);
			
			// This overwrites namePhrase itself, so later calls use the lower-cased phrase.
			// Example: Mailbox, "begins", phrase "Smi", LC_SEARCH on gives "AND (lower(ab.mailBox)
			// LIKE ?)" with parameter "smi%".
			if ( isFieldLowerCasedAlready() || ProgramGlobals.LC_SEARCH )
			{
				namePhrase = namePhrase.toLowerCase();
				
				if ( ! isFieldLowerCasedAlready() )
				{
					nameTypeEntity = "lower(" + nameTypeEntity + ")";
				}
			}
			
			sb.append("AND ("+nameTypeEntity);
			
			if (nameOperator.equals("equals")) 
			{
				sb.append("=?)");
				vQuery.add(namePhrase);
			}
			
			if (nameOperator.equals("!equals"))
			{
				sb.append("<>?)");
				vQuery.add(namePhrase);
			}
			
			if (nameOperator.equals("begins")) 
			{
				sb.append(" LIKE ?)");
				vQuery.add(namePhrase+"%");
			}

			if ( nameOperator.equals("likelike") )
			{
				sb.append(" LIKE ?)");
				vQuery.add( "%" + namePhrase + "%" );
			}
			
			if (nameOperator.equals("!begins"))
			{
				sb.append(" NOT LIKE ?)");
				vQuery.add(namePhrase+"%");
			}
		}

		if (showOnlyUsers) sb.append(" AND (ab.type=0)");		//filter for type user
		
		if (limitToSpecificCache)
		{	
			// cacheLimit is a long computed in the constructor, so it is appended as digits rather
			// than bound as a parameter.
			if (cacheCalculationMethod == CALC_STORE_ONLY) sb.append(" AND (ab.storeTime > " + cacheLimit + ")");
			else sb.append(" AND ((ab.storeTime > " + cacheLimit + ") OR (ab.cacheTime > " + cacheLimit + "))");
		}

		
		if (inSetV.size() > 0)
		{
			String InSetS = JDBCUtils.getINSet(inSetV);

			sb.append(" AND (ab.uid IN " + InSetS + ")");

			
			// UIDs are added after the name parameter, matching the order of placeholders in the
			// text.
			for(int h = 0; h < inSetV.size();h++) vQuery.add(inSetV.get(h));
		}
		else if (restrictToUIDs) sb.append(" AND (1=0)");

		if ( Service.hasLength( this.limitToEmailSystem ) )
		{
			sb.append(" AND (ab.sysEmailFlag=?) ");
			
			// A non-numeric "ab.email" value makes Integer.valueOf throw NumberFormatException out
			// of this method.
			vQuery.add( Integer.valueOf( this.limitToEmailSystem ) );
		}
		
		String myQuery = "Select ab.uid,ab.type,ab.firstName,ab.lastName,ab.mailBox,dom.name,ab.department,ab.createTime,"
				+"po.postOfficeName,ab.displayName,ab.email,ab.location,ab.title,ab.idomain"
				+" from AddressBook ab join ab.postOffice as po join ab.domain as dom"
				+" where ab.uid=ab.uid "+sb.toString()+" ORDER by ab.lastName,ab.firstName";
    		
		JSPLogger.getLogger().info(myQuery + ".... " + vQuery );
		
		return myQuery;
	}	
	
	public static enum ABQueryKey
	{
		uid,
		type,
		first_name,
		last_name,
		mailbox,
		domain_name,
		department,
		create_stamp,
		postoffice_name,
		displayname,
		email,
		location,
		title,
		internetdomain
	};

	/**
	 * Enum names in declaration order; the 14 names line up one-to-one with the 14 columns
	 * selected in searchAddressBookQuery, so a new column needs a constant at the same position.
	 */
	private final static String[]	ABQueryArray;
	static
	{
		ABQueryKey[] ab = ABQueryKey.values();
		
		String[] s = new String[ ab.length ];
		
		for ( int i = 0; i < ab.length; i++ )
		{
			s[ i ] = ab[ i ].name();
		}
		
		ABQueryArray = s;
	}
	
	private String convertToEntity(String myNameType)
	{
		if (myNameType.equals("email")) return "ab.email";
		if (myNameType.equals("idomain")) return "ab.idomain";
		if (myNameType.equals("displayName")) return "ab.displayName";
		if (myNameType.equals("location")) return "ab.location";
		if (myNameType.equals("title")) return "ab.title";
		if (myNameType.equals("lMailbox")) return "ab.lMailBox";
		if (myNameType.equals("Mailbox")) return "ab.mailBox";
		if (myNameType.equals("f_First")) return "ab.firstName";
		if (myNameType.equals("f_Last")) return "ab.lastName";
		if (myNameType.equals("t_postoffices.po")) return "po.postOfficeName";
		if (myNameType.equals("t_ABook.Domain")) return "dom.name";
		if (myNameType.equals("Department")) return "ab.department";
		
		// Only the fixed column paths above are ever put into the query text; any other name type
		// throws here.
		throw new IllegalArgumentException( "We don't like that " + myNameType );
	}
		
	public List<Map<String,String>> performSQLQuery( String myQuery, int limit, int offset)
	{
		try
		{
			AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
			
			// Uses vQuery as left by the last searchAddressBookQuery call; offset and limit are
			// passed in the DAO's order.
			return dao.getAddressBookSearchResults(myQuery, vQuery, ABQueryArray, offset, limit);
		}
		catch(Exception e)
		{
			// Any failure is reported and an empty list returned, so callers see the same result
			// as a search with no matches.
			ErrorHandle.reportError("ABSearch", e);
		}
		
		return new ArrayList<Map<String,String>>();
	}
	
	public int getWhoCalledMe() {
		return whoCalledMe;
	}

	public void setWhoCalledMe(int whoCalledMe) {
		this.whoCalledMe = whoCalledMe;
	}

	public boolean isSingleSelection() {
		return singleSelection;
	}
	
	public void setSingleSelection(boolean singleSelection) {
		this.singleSelection = singleSelection;
	}

	public boolean isShowUIDColumn() {
		return showUIDColumn;
	}

	public void setShowUIDColumn(boolean showUIDColumn) {
		this.showUIDColumn = showUIDColumn;
	}

	public boolean isShowCached() {
		return limitToSpecificCache;
	}

	public void setShowCached(boolean showCached) {
		this.limitToSpecificCache = showCached;
	}

	public boolean isShowDateColumn() {
		return showDateColumn;
	}
	
	public void setShowDateColumn(boolean showDateColumn) {
		this.showDateColumn = showDateColumn;
	}
	
	public void allowAllAccountsToBeSearched()
	{
		// Lifts the UID restriction; it takes effect only for a query built after this call.
		inSetV = new Vector<String>();
		restrictToUIDs = false;
	}
	
}
