/*
 * Answers the publishing API's read queries by turning request parameters into lists of XML
 * elements. processQuery maps the method name to a QueryType and dispatches to one of several
 * kinds of query: address book queries (domains, post offices, users, user counts), message store
 * queries (folders, items, parent chains), a listing of saved queries, or searches and id lists
 * posted as XML. Message results are read in a Hibernate session that each method opens and hands
 * to HappyHibernate in a finally block. createNodeList wraps those results in a collection element
 * with offset and count attributes and adds follow-up URLs and audit records. Every list
 * processQuery returns ends with a status element. postStubQuery is a separate entry point that
 * authenticates a stubbing component and returns only the matching message ids.
 */
package com.dorroren.publish.api;

import com.dorroren.address.ABEntry;
import com.dorroren.address.ABTime;
import com.dorroren.address.AddressBookDescription;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ABCache;
import com.dorroren.caching.WorkerPasswordCache;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserSqlDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.UserSql;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.Audit;
import com.dorroren.dao.DBType;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.io.StreamUtils;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.publish.objects.APIController;
import com.dorroren.search.SQLQuery;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.Dom4JWriter;
import com.thoughtworks.xstream.io.xml.JDomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

/**
 * Static-only holder: the private constructor keeps it from being instantiated, and its only state
 * is the logger and the two XStream instances configured once in static initializers.
 */
final class PubQuery
{
   /**
    * Used only by retrieveUsersFromCache; every other method logs through PubRetain.log.
    */
   private static final MNLogger log = MNLoggerImpl.getMNLogger(PubQuery.class); 
   /**
    * Reads posted search criteria into QueryGeneratorParams and marshals saved queries back out,
    * so both directions share the same aliases and omitted fields; the root element is named
    * QueryGeneratorParams and id lists appear as emailIds.
    */
   static final XStream xs;
   static
   {
	   xs = new XStream(new JDomDriver());
	   xs.alias("QueryGeneratorParams", QueryGeneratorParams.class);
	   xs.alias("emailIds", List.class);
	   // The three omitted fields are neither written by marshal nor read by fromXML, so
	   // saved-query XML never contains them and posted XML does not set them.
	   xs.omitField(QueryGeneratorParams.class, "poScope");
	   xs.omitField(QueryGeneratorParams.class, "dontEscapeWildcards");
	   xs.omitField(QueryGeneratorParams.class, "tags");
	   // Permissions start from NONE, which clears any defaults, and then allow null, primitives
	   // and their wrappers, arrays, the listed string and collection types, and
	   // QueryGeneratorParams with its nested classes through the $* wildcard; any other class
	   // named in posted XML makes fromXML throw.
	   xs.addPermission(NoTypePermission.NONE);
	   xs.addPermission(NullPermission.NULL);
	   xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
	   xs.addPermission(ArrayTypePermission.ARRAYS);
	   xs.allowTypes(new Class[] { QueryGeneratorParams.class, String.class, List.class, ArrayList.class,
			   Vector.class });
	   xs.allowTypesByWildcard(new String[] { QueryGeneratorParams.class.getName() + "$*" });
   }
   /**
    * Used only to read a posted list of message ids under the root element messageIds; it allows
    * lists, ArrayList, and primitives with their wrappers such as Long, but no arrays and no
    * QueryGeneratorParams.
    */
   static final XStream xs2;
   static
   {
	   xs2 = new XStream(new JDomDriver());
	   xs2.alias("messageIds", List.class);   
	   xs2.addPermission(NoTypePermission.NONE);
	   xs2.addPermission(NullPermission.NULL);
	   xs2.addPermission(PrimitiveTypePermission.PRIMITIVES);
	   xs2.allowTypes(new Class[] { List.class, ArrayList.class });
   }
   
   /**
    * Each constant pairs the API method name a client sends with the name of the collection
    * element that wraps its results. Several constants share a collection name: user listings and
    * user counts both answer under users, and the three item-returning methods all answer under
    * items.
    */
   private static enum QueryType
   {
	   QUERY_DOMAINS("getDomains", "domains"),
	   QUERY_POS("getPostOffices", "postoffices"),
	   QUERY_USERS("getUsers", "users"),
	   QUERY_USER_COUNT("getUserCount", "users"),
	   QUERY_FOLDERS("getFolders", "folders"),
	   QUERY_ITEMS("getItems", "items"),
	   QUERY_POST_SEARCH("postQuery", "items"),
	   QUERY_POST_ITEMS("postGetItems", "items"),
	   QUERY_PARENTS("getParents", "parents"),
	   QUERY_SAVED_QUERIES("getSavedQueries", "queries");
	   
	   private final String collectionName;
	   private final String method;
	   
	   private QueryType(String method, String collectionName)
	   {
		   this.method = method;
		   this.collectionName = collectionName;
	   }
	   /**
	    * Matches the method string against each constant's method name with a linear,
	    * case-sensitive scan. An unknown name such as getUser trips the assertion when assertions
	    * are enabled; otherwise it throws a PublishException whose status element is built with
	    * languageCode and names the rejected method.
	    */
	   static QueryType fromMethod(String languageCode, String method) throws PublishException
	   {
		   QueryType retType = null;
		   for (QueryType queryType : QueryType.values())
		   {
			   if (queryType.method.equals(method))
			   {
				   retType = queryType;
				   break;
			   }
		   }
		   if (retType == null)
		   {
			   assert false : method;
			   throw new PublishException("Invalid method: " + method,
					   PubUtils.createStatusElement(languageCode, PubError.API_METHOD_INVALID, method));   
			   
		   }
		   return retType;
	   }
	   String getMethod()
	   {
		   return method;
	   }
	   String getCollectionName()
	   {
		   return collectionName;
	   }
   }

   private PubQuery ()
   {
	   // private constructor for static class.
   }

   /**
    * Does work only for getItems-type results, which include search results fetched through
    * performSearchQuery. Each attachment with a document child gets an attachment-url built from
    * the server context plus the document hash, its tagID and the attachment size, in the form
    * /servlet/api?method=getAttachment&docID=H&tagID=T&docSize=S. The method then records a
    * publish audit entry for the message itself, whether or not it has attachments. The entry
    * names the caller as the actor and the mailbox that owns nodeUuid as the target.
    */
   private static void addAttachmentUrl(APIController sessionInfo, Session hsession, Element message,
		   QueryType queryType, String nodeUuid, int nodeId)
   {
	   if (queryType == QueryType.QUERY_ITEMS)
	   {
		   assert message.getName().equals("message") : message.getName();
		   Element attachments = message.element("messageAttachments");
		   if (attachments != null)
		   {
			   Iterator<Element> iter = attachments.elementIterator();
			   while (iter.hasNext())
			   {
				   Element attachment = iter.next();
				   Element document = attachment.element("document");
				   if (document != null)
				   {
					   Element attachUrl = attachment.addElement("attachment-url");
					   StringBuilder attachUrlBuf = new StringBuilder(160);
					   attachUrlBuf.append(BrandingFactory.getInstance().getRetainServerContext());
					   attachUrlBuf.append("/servlet/api?method=getAttachment&docID=");
					   attachUrlBuf.append(document.elementTextTrim("hash"));
					   attachUrlBuf.append("&tagID=");
					   attachUrlBuf.append(document.elementTextTrim("tagID"));
					   attachUrlBuf.append("&docSize=");
					   attachUrlBuf.append(attachment.elementTextTrim("size"));
					   attachUrl.setText(attachUrlBuf.toString());
				   }
			   }
		   }
		   Audit audit = new Audit();
		   String nodeName = message.elementTextTrim("subject");
		   audit.setName(nodeName);
		   audit.setNodeid(nodeId);
		   audit.setDochash("all");
		   audit.setActorUserid(sessionInfo.getAdminName());
		   audit.setActorUuid(sessionInfo.getSecurity().getPrimaryUuid());
		   // The target mailbox is resolved from the address book cache by the UID taken from the
		   // message's own uuid element.
		   audit.setTargetUserid(ABCache.getMailboxFromUID(nodeUuid, AddressBook.NULL_ONLYINFORMATIONAL));
		   audit.setTargetUuid(nodeUuid);
		   audit.setIp(sessionInfo.identity().getIpAddress());
		   AuditUtils.auditPublish(hsession, audit);
	   }      
   }
   /**
    * Ignores a null element. Otherwise it sets the count attribute from the child elements present
    * before anything is added. A folders-url pointing back to getFolders, with this node's uuid
    * and its id as the parent, is appended only when that count is above zero. Because the URL is
    * added after counting, the URL element itself is never counted.
    */
   private static void addFoldersUrl(Element children, String nodeUuid, int nodeId, String parentAttrName)
   {
	   if (children != null)
	   {
		   assert nodeId > 0 : nodeId;
		   List<Element> childrenList = children.elements();
		   children.addAttribute("count", String.valueOf(childrenList.size()));
		   if (childrenList.size() > 0)
		   {
			   Element folderUrl = DocumentHelper.createElement("folders-url");
			   StringBuilder folderUrlBuf = new StringBuilder(160);
			   folderUrlBuf.append(BrandingFactory.getInstance().getRetainServerContext());
			   folderUrlBuf.append("/servlet/api?method=getFolders&uuid=");
			   folderUrlBuf.append(nodeUuid);
			   folderUrlBuf.append("&");
			   folderUrlBuf.append(parentAttrName);
			   folderUrlBuf.append("=");
			   folderUrlBuf.append(nodeId);
			   folderUrl.setText(folderUrlBuf.toString());
			   children.add(folderUrl);
		   }
	   }   
   }
   /**
    * Follows the same pattern for getItems links. addCount controls whether a count attribute is
    * written, and forceUrl adds the items-url even when the element has no children. For example,
    * a folder with nodeId 42 gets a URL ending in uuid=U&parentFolderId=42, which a client can
    * call to page through that folder's messages.
    */
   private static void addItemsUrl(Element children, String nodeUuid, int nodeId, String parentAttrName,
		   boolean addCount, boolean forceUrl)
   {
	   if (children != null)
	   {
		   assert nodeId > 0 : nodeId;
		   List<Element> childrenList = children.elements();
		   if (addCount)
		   {
			   children.addAttribute("count", String.valueOf(childrenList.size()));
		   }
		   if (childrenList.size() > 0 || forceUrl)
		   {
			   Element itemUrl = DocumentHelper.createElement("items-url");
			   StringBuilder itemUrlBuf = new StringBuilder(160);
			   itemUrlBuf.append(BrandingFactory.getInstance().getRetainServerContext());
			   itemUrlBuf.append("/servlet/api?method=getItems&uuid=");
			   itemUrlBuf.append(nodeUuid);
			   itemUrlBuf.append("&");
			   itemUrlBuf.append(parentAttrName);
			   itemUrlBuf.append("=");
			   itemUrlBuf.append(nodeId);
			   itemUrl.setText(itemUrlBuf.toString());
			   children.add(itemUrl);
		   }   
	   }
   }
   /**
    * Folder nodes get a folders-url in their existing childFolders element, plus a new
    * childMessages element that always carries an items-url, because a folder's messages are not
    * embedded in the result. Message nodes get a count and, only if they have child messages, an
    * items-url keyed by parentMessageId. Parent-chain nodes get an items-url on themselves. All
    * other query types are left unchanged.
    */
   private static void addToChildren(Element message, QueryType queryType, String nodeUuid, int nodeId)
   {
	   if (queryType == QueryType.QUERY_FOLDERS)
	   {
		   assert message.getName().equals("folder") : message.getName();
		   // The element may be null when the store omitted childFolders; addFoldersUrl then does
		   // nothing.
		   Element children = message.element("childFolders");
		   addFoldersUrl(children, nodeUuid, nodeId, "parentFolderId");
		   children = message.addElement("childMessages");
		   addItemsUrl(children, nodeUuid, nodeId, "parentFolderId", false, true);
	   }
	   else if (queryType == QueryType.QUERY_ITEMS)
	   {
		   assert message.getName().equals("message") : message.getName();
		   Element children = message.element("childMessages");
		   addItemsUrl(children, nodeUuid, nodeId, "parentMessageId", true, false);
	   }
	   else if (queryType == QueryType.QUERY_PARENTS)
	   {
		   assert message.getName().equals("parentMessage") : message.getName();
		   addItemsUrl(message, nodeUuid, nodeId, "parentMessageId", false, true);
	   }      
   }
   /**
    * Returns a users element whose count attribute is the number of address book rows the caller
    * may see, optionally limited to one post office, followed by a status element. Callers with
    * admin search count every row. Other callers count only rows whose uid is among their
    * secondary UIDs plus their primary UID; if they have neither, the count stays 0.
    */
   private static List<Element> countUsers(APIController sessionInfo, String poid) throws PublishException
   {
	   sessionInfo.validateSession();
	   AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
	   final String queryStr0 = "select count(ab) from AddressBook ab ";
	   String queryStr = "";
	   final String queryStr1 = "JOIN ab.postOffice po WHERE po.postOfficeId = ?";
	   final String queryStr2 = "ab.uid IN ";
	   List<Object> params = new ArrayList<Object>();
	   long totalUsers = 0;
	   if (sessionInfo.getSecurity().isHasAdminSearch())
	   {
		   // poid is bound as a positional parameter rather than concatenated into the HQL.
		   if (Service.hasLength(poid))
		   {
			   queryStr = " " + queryStr1;
			   params.add(poid);
		   }
		   if (PubRetain.log.isTraceEnabled())
		   {
			   PubRetain.log.trace(queryStr0 + queryStr + "; parameters = " + params);
		   }
		   totalUsers = dao.getCountFromQuery(queryStr, params);
	   }
	   else
	   {
		   // UIDs are sent in batches of at most 50 placeholders per statement and the per-batch
		   // counts are summed; for example, 120 UIDs run three counts over 50, 50 and 20
		   // placeholders and add the results.
		   final int MAX_QUERY_UUIDS = 50;
		   String primaryUuid = sessionInfo.getSecurity().getPrimaryUuid();
		   Set<String> safeUids = sessionInfo.getSecurity().getSecondaryUuid();
		   List<String> uidList;
		   if (safeUids != null)
		   {
			   uidList = new ArrayList<String>(safeUids);
		   }
		   else
		   {
			   uidList = new ArrayList<String>(1);
		   }
		   if (Service.hasLength(primaryUuid))
		   {
			   uidList.add(primaryUuid);
		   }
		   if (uidList.size() > 0)
		   {
			   // With a poid, the IN clause is ANDed after the post office join; without one, the
			   // IN clause alone forms the WHERE clause.
			   if (Service.hasLength(poid))
			   {
				   queryStr = " " + queryStr1 + " AND " + queryStr2;
			   }
			   else
			   {
				   queryStr = " WHERE " + queryStr2;
			   }
			   int fromIndex = 0;
			   while (fromIndex < uidList.size())
			   {
				   // toIndex is capped at the list size, so the last batch can be shorter than 50.
				   int toIndex = Math.min(fromIndex + MAX_QUERY_UUIDS, uidList.size());
				   List<String> subList = uidList.subList(fromIndex, toIndex);
				   // params is rebuilt for each batch because poid, when present, must stay the
				   // first positional parameter, ahead of that batch's UIDs.
				   params.clear();
				   if (Service.hasLength(poid))
				   {
					   params.add(poid);            
				   }
				   params.addAll(subList);
				   fromIndex = toIndex;
				   // Builds "(?,?,...)" with one placeholder per UID in the batch; three UIDs give
				   // (?,?,?).
				   StringBuilder uidQuery = new StringBuilder(subList.size() * 2 + 1);
				   uidQuery.append("(?");
				   for (int i = 1; i < subList.size(); ++i)
				   {
					   uidQuery.append(",?");
				   }
				   uidQuery.append(")");
				   if (PubRetain.log.isTraceEnabled())
				   {
					   PubRetain.log.trace(queryStr0 + queryStr + uidQuery.toString() + " ;parameters = " + params);
				   }
				   totalUsers += dao.getCountFromQuery(queryStr + uidQuery.toString(), params);
			   }
		   }
	   }
	   List<Element> nodeList = new ArrayList<Element>(2);
	   Element collectionNode = DocumentHelper.createElement(QueryType.QUERY_USER_COUNT.getCollectionName());
	   nodeList.add(collectionNode);
	   collectionNode.addAttribute("count", String.valueOf(totalUsers));
	   Element statusNode = PubUtils.createStatusElement(null, PubError.NO_ERROR);
	   nodeList.add(statusNode);
	   PubRetain.log.info("query complete");
	   return nodeList;
   }
   /**
    * Wraps result elements that are already built in a collection element named after queryType.
    * The collection carries an offset attribute (a negative offset is reported as 0) and a count
    * attribute. Each node is decorated with follow-up URLs and, for item queries, attachment URLs
    * and audit entries, then moved into the collection in list order, so count equals the list
    * size. The returned list holds only the collection, so callers can append a status element.
    */
   private static List<Element> createNodeList(APIController sessionInfo, Session hsession,
		   QueryType queryType, List<Element> list, int chunkOffset, String uuid) throws PublishException
   {
	   StringBuilder logBuf = new StringBuilder(200);
	   int nodeCount = 0;
	   List<Element> nodeList = new ArrayList<Element>(2);
	   int offset = chunkOffset;
	   if (offset < 0)
	   {
		   offset = 0;
	   }
	   sessionInfo.validateSession();   
	   Element collectionNode = DocumentHelper.createElement(queryType.getCollectionName());
	   nodeList.add(collectionNode);
	   collectionNode.addAttribute("offset", String.valueOf(offset));
	   for (Element node : list)
	   {
		   // A missing or non-numeric id attribute yields 0, which the URL helpers' assertions
		   // reject when assertions are enabled.
		   int nodeId = StringUtils.stringToInt(node.attributeValue("id"), 0); 
		   String nodeUuid = node.elementTextTrim("uuid");
		   addToChildren(node, queryType, nodeUuid, nodeId);
		   addAttachmentUrl(sessionInfo, hsession, node, queryType, nodeUuid, nodeId);
		   collectionNode.add(node);
		   ++nodeCount;
	   }
	   collectionNode.addAttribute("count", String.valueOf(nodeCount));
	   logBuf.append("query complete, returning " + nodeCount + " nodes");
	   // Folder and item statistics are advanced inside this trace check, so they change only
	   // while trace logging is enabled.
	   if (PubRetain.log.isTraceEnabled())
	   {
		   if (queryType == QueryType.QUERY_FOLDERS)
		   {
			   sessionInfo.statistics().addAndGetFolders(nodeCount);
		   }
		   else if (queryType == QueryType.QUERY_ITEMS)
		   {
			   sessionInfo.statistics().addAndGetItems(nodeCount);
		   }
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  method: " + queryType.getMethod());
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  offset: " + offset);
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  uuid: " + uuid);
	   }
	   PubRetain.log.info(logBuf.toString());
	   return nodeList;   
   }

   /**
    * Runs a posted search. Callers with admin search use the posted UID scope as given. For other
    * callers the scope is narrowed to their authorized UIDs or, if it was empty, filled with all
    * their secondary UIDs plus the primary UID. The matching ids are then loaded and screened
    * again by performSearchQuery.
    */
   private static List<Element> executeQuery(APIController sessionInfo, QueryGeneratorParams qParams,int chunkOffset,
		   int chunkSize) throws PublishException, HibernateException, SQLException, RetainMessageDataAccessException
   {
	   PubRetain.log.info("Executing query");
	   sessionInfo.validateSession();
	   if (PubRetain.log.isTraceEnabled())
	   {
		   PubRetain.log.trace("qParams =" + PubRetain.NEWLINE + qParams);
	   }  
	   if (!sessionInfo.getSecurity().isHasAdminSearch())
	   {
		   Vector<String> uidScope = qParams.getUidScope();
		   // Example: a posted scope of A and B where only A passes isSafeUid becomes just A. If
		   // neither passes, the scope becomes empty and no index search is run.
		   if (uidScope.size() > 0)
		   {
			   Vector<String> tmpUidScope = new Vector<String>(uidScope.size());
			   PubRetain.log.trace("screening UidScope");
			   for (String uuid : uidScope)
			   {
				   if (sessionInfo.getSecurity().isSafeUid(uuid))
				   {
					   tmpUidScope.add(uuid);
				   }
				   else
				   {
					   PubRetain.log.info("removing UID " + uuid + " from UidScope, user not authorized");
				   }
			   }
			   uidScope = tmpUidScope;
		   }
		   else
		   {
			   String primaryUuid = sessionInfo.getSecurity().getPrimaryUuid();
			   Set<String> safeUids = sessionInfo.getSecurity().getSecondaryUuid();
			   PubRetain.log.trace("populating UidScope");
			   if (safeUids != null)
			   {
				   uidScope = new Vector<String>(safeUids);
			   }
			   else
			   {
				   uidScope = new Vector<String>(1);
			   }
			   if (Service.hasLength(primaryUuid))
			   {
				   uidScope.add(primaryUuid);
			   }
		   }
		   // The narrowed scope is written back into qParams because the index search reads its
		   // scope from there.
		   qParams.setUidScope(uidScope);
	   }
	   List<Long> emailIds;
	   // Admins are searched regardless of scope. Others are searched only when the scope is
	   // non-empty, since an empty scope at this point means they have no permitted UIDs.
	   if (sessionInfo.getSecurity().isHasAdminSearch() || qParams.getUidScope().size() > 0)
	   {
		   emailIds = searchIndexEngine(qParams, chunkOffset, chunkSize);
	   }
	   else
	   {
		   emailIds = new ArrayList<Long>(0);
	   }
	   // performSearchQuery uses chunkOffset only for the offset attribute; the paging values were
	   // already passed to the index search.
	   return performSearchQuery(sessionInfo, emailIds, chunkOffset);
   }
   /**
    * Builds indices 0 to 12 of the users row layout from a cached entry: mailbox, uuid, type,
    * first name, last name, email, department, four times, poid and domain. This lets
    * serializeUser handle both the HQL rows and the cache. The poid is generated from the entry's
    * domain and post office and compared with qPoid by exact string match. A non-empty qPoid that
    * differs makes the method return null, and the caller skips that entry.
    */
   private static Object[] extractUserValues(ABEntry abEntry, String qPoid)
   {
	   ABTime abTime = abEntry.getAbTime();
	   AddressBookDescription abDescription = abEntry.getEmailDescription();
	   GWUser gwUser = abEntry.getGwuser();
	   String poid = AddressBookUtils.generatePOID(gwUser.getDomain(), gwUser.getPostOffice());
	   Object[] values = null;
	   boolean proceed = StringUtils.isEmpty(qPoid) || qPoid.equals(poid);
	   if (proceed) 
	   {
		   values = new Object[]{ gwUser.getUserID(), 
				   abDescription.getUuid(), abDescription.getUserType(), abDescription.getFirstName(), 
				   abDescription.getLastName(), abDescription.getEmailAddress(), abEntry.getDepartment(),
				   abTime.getItemTime(), abTime.getStoreTime(), abTime.getCacheTime(), abTime.getJournalTime(),
				   poid, gwUser.getDomain()};
	   }
	   return values;
   }
   /**
    * Lists domain names in alphabetical order, paged by the DAO. The single-column HQL yields
    * scalar names, so each result becomes domain/dom text. An Object[] row is reported, skipped,
    * and not counted.
    */
   private static List<Element> getDomains(int offset, int chunkSize)  throws RetainConfigDataAccessException
   {
	   AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
	   StringBuilder logBuf = new StringBuilder(200);
	   int nodeCount = 0;
	   List<Element> nodeList = new ArrayList<Element>(2);
	   String queryStr = "SELECT d.name FROM Domain d ORDER BY d.name";
	   if (PubRetain.log.isTraceEnabled())
	   {
		   PubRetain.log.trace(queryStr);      
	   }
	   // The DAO applies offset and chunkSize as the page; params is null because this query has
	   // no placeholders.
	   List<?> resultList = dao.getAddressBookSearchResults(queryStr, null, offset, chunkSize);
	   Element collectionNode = DocumentHelper.createElement(QueryType.QUERY_DOMAINS.getCollectionName());
	   nodeList.add(collectionNode);
	   collectionNode.addAttribute("offset", String.valueOf(offset));
	   for (Object resultObject : resultList)   
	   {
		   Element domainNode = DocumentHelper.createElement("domain");
		   Element domNode = DocumentHelper.createElement("dom");
		   if (resultObject instanceof Object[])
		   {
			   assert false : "unexpected class from getAddressBookSearchResults: " + resultObject.getClass();
			   ErrorHandle.reportError("getDomains", "unexpected search result class (NOT expecting Object[]): "
					   + resultObject.getClass());
			   continue;
		   }
		   collectionNode.add(domainNode);
		   domainNode.add(domNode);
		   setNodeValue(domNode, resultObject);
		   ++nodeCount;
	   } 
	   collectionNode.addAttribute("count", String.valueOf(nodeCount));
	   logBuf.append("query complete, returning " + nodeCount + " nodes");
	   if (PubRetain.log.isTraceEnabled())
	   {
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  method: " + QueryType.QUERY_DOMAINS.getMethod());
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  offset: " + offset);
	   }
	   PubRetain.log.info(logBuf.toString());
	   return nodeList;
   }
   /**
    * Lists post offices ordered by name, optionally only those in one domain, which is bound as a
    * parameter. Each row holds name, id, domain name and domain type. It is written as a
    * postoffice element with poid, dom and po children in that order; the type column is used only
    * for the filter below.
    */
   private static List<Element> getPostOffices(String parentDomain,
		   int offset, int chunkSize) throws RetainConfigDataAccessException
   {
	   AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
	   StringBuilder logBuf = new StringBuilder(200);
	   int nodeCount = 0;
	   List<Element> nodeList = new ArrayList<Element>(2);
	   String queryStr;
	   List<Object> params = new ArrayList<Object>();
	   if (parentDomain != null && parentDomain.length() > 0)
	   {
		   queryStr = "SELECT po.postOfficeName, po.postOfficeId, dom.name, dom.type FROM PostOffice po JOIN po.domain dom where dom.name = ? ORDER BY po.postOfficeName";
		   params.add(parentDomain);
		   if (PubRetain.log.isTraceEnabled())
		   {
			   StringBuilder buf = new StringBuilder(200);
			   buf.append(queryStr);
			   buf.append(PubRetain.NEWLINE);
			   buf.append("  domain: " + parentDomain);
			   PubRetain.log.trace(buf.toString());
		   }
	   }
	   else
	   {
		   queryStr = "SELECT po.postOfficeName, po.postOfficeId, dom.name, dom.type FROM PostOffice po JOIN po.domain dom ORDER BY po.postOfficeName";
		   if (PubRetain.log.isTraceEnabled())
		   {
			   PubRetain.log.trace(queryStr);
		   }
	   }
	   List<Object[]> resultList = dao.getAddressBookSearchResults(queryStr, params, offset, chunkSize);
	   Element collectionNode = DocumentHelper.createElement(QueryType.QUERY_POS.getCollectionName());
	   nodeList.add(collectionNode);
	   collectionNode.addAttribute("offset", String.valueOf(offset));
	   for (Object resultObject : resultList)
	   {
		   if (resultObject instanceof Object[])
		   {
			   Object[] values = (Object[]) resultObject;
			   if (values[0] instanceof String && values[3] instanceof Integer)
			   {
				   int domainType = (Integer)values[3];
				   String poName = (String)values[0];
				   // Post offices named Exchange.DL in Exchange-type domains are skipped and not
				   // counted; the check runs only when the name and type columns have the expected
				   // Java types.
				   if (domainType == AddressBookSystemTypes.exchange.ordinal() && poName.equals("Exchange.DL")) 
				   {
					   continue;
				   }
			   }
			   Element domNode = DocumentHelper.createElement("dom");
			   Element poNode = DocumentHelper.createElement("po");
			   Element poidNode = DocumentHelper.createElement("poid");
			   Element postOfficeNode = DocumentHelper.createElement("postoffice");
			   collectionNode.add(postOfficeNode);
			   postOfficeNode.add(poidNode);
			   postOfficeNode.add(domNode);
			   postOfficeNode.add(poNode);
			   setNodeValue(poNode, values, 0);
			   setNodeValue(poidNode, values, 1);
			   setNodeValue(domNode, values, 2);
			   ++nodeCount;
		   }
		   else
		   {
			   ErrorHandle.reportError("getPostOffices", "unexpected search result class (expecting Object[]): "
					   + resultObject.getClass());
		   }  
	   }
	   collectionNode.addAttribute("count", String.valueOf(nodeCount));
	   logBuf.append("query complete, returning " + nodeCount + " nodes");
	   if (PubRetain.log.isTraceEnabled())
	   {
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  method: " + QueryType.QUERY_POS.getMethod());
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  offset: " + offset);
	   }
	   PubRetain.log.info(logBuf.toString());
	   return nodeList;
   }
   /**
    * Loads the caller's saved query names and turns each non-blank name into a
    * QueryGeneratorParams element through parseSavedQuery, which reads that query's rows again.
    * The elements go through createNodeList with offset 0, no paging, and a null Hibernate
    * session. None of the decorations for the queries type use the session.
    */
   private static List<Element> getSavedQueries(APIController sessionInfo) throws PublishException
   {
	   PubRetain.log.info("Retrieving saved queries");
	   sessionInfo.validateSession();
	   // Saved queries are keyed by the lower-cased admin name, the same key parseSavedQuery uses
	   // for its row lookup.
	   SQLQuery sqlQuery = new SQLQuery(sessionInfo.getAdminName().toLowerCase());
	   List<SQLQuery.QueryInfo> queryInfoList = sqlQuery.getQueryInfo();
	   List<Element> savedQueries = new ArrayList<Element>(queryInfoList.size());
	   for (SQLQuery.QueryInfo queryInfo : queryInfoList)
	   {
		   String queryName = queryInfo.getQueryName();
		   if (Service.hasLength(queryName))
		   {
			   savedQueries.add(parseSavedQuery(sessionInfo, queryName));
		   }
	   }
	   List<Element> nodeList = createNodeList(sessionInfo, null, QueryType.QUERY_SAVED_QUERIES,
			   savedQueries, 0, null);
	   Element statusNode = PubUtils.createStatusElement(null, PubError.NO_ERROR);
	   nodeList.add(statusNode);
	   return nodeList;
   }
   /**
    * Callers with admin search get a paged HQL query over address book rows joined to post office
    * and domain and sorted by mailbox. It can be filtered by post office id and by a
    * case-insensitive display name prefix. Other callers get their own entries from the cache
    * through retrieveUsersFromCache. Both paths append user elements to the same users collection
    * and return how many they added.
    */
   private static List<Element> getUsers(APIController sessionInfo, String poid, String displayName, int offset, int chunkSize)
		   throws RetainConfigDataAccessException, PublishException
   {
	   StringBuilder logBuf = new StringBuilder(200);
	   int nodeCount = 0;
	   List<Element> nodeList = new ArrayList<Element>(2);
	   sessionInfo.validateSession();
	   Element collectionNode = DocumentHelper.createElement(QueryType.QUERY_USERS.getCollectionName());
	   nodeList.add(collectionNode);
	   collectionNode.addAttribute("offset", String.valueOf(offset));
	   if (sessionInfo.getSecurity().isHasAdminSearch())
	   {
		   List<Object> params = new ArrayList<Object>();
		   String whereStr = "";
		   String baseQueryStr = "SELECT ab.mailBox, ab.uid, ab.type, ab.firstName, " +
				   "ab.lastName, ab.email, ab.department, ab.itemTime, ab.storeTime, ab.cacheTime, ab.journalTime, " +
				   "po.postOfficeId, dom.name, ab.displayName FROM AddressBook ab JOIN ab.postOffice as po JOIN ab.domain as dom ";
		   String orderByStr = " ORDER BY ab.mailBox";
		   if (Service.hasLength(poid))
		   {
			   whereStr = " WHERE po.postOfficeId = ? ";
			   params.add(poid);
			   if (Service.hasLength(displayName))
			   {
				   // Prefix match: a displayName of Smi binds smi%, which matches any display name
				   // starting with smi in any letter case.
				   whereStr = whereStr + "AND lower(ab.displayName) LIKE ? ";
				   params.add(displayName.toLowerCase() + "%");
			   }
		   }
		   else if(Service.hasLength(displayName))
		   {
			   whereStr = " WHERE lower(ab.displayName) LIKE ? ";
			   params.add(displayName.toLowerCase() + "%");
		   }
		   String queryStr = baseQueryStr+whereStr+orderByStr;
		   // The caller's required API version decides whether serializeUser adds a journalTime
		   // element.
		   nodeCount = performUserQuery(collectionNode, queryStr, params, offset, chunkSize,sessionInfo.getRequiredApiVersion());
	   }
	   else
	   {
		   nodeCount = retrieveUsersFromCache(sessionInfo, poid, collectionNode, offset, chunkSize);
	   }
	   collectionNode.addAttribute("count", String.valueOf(nodeCount));
	   logBuf.append("query complete, returning " + nodeCount + " nodes");
	   if (PubRetain.log.isTraceEnabled())
	   {
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  method: " + QueryType.QUERY_POS.getMethod());
		   logBuf.append(PubRetain.NEWLINE);
		   logBuf.append("  offset: " + offset);
	   }
	   PubRetain.log.info(logBuf.toString());
	   return nodeList;   
   }
   
   /**
    * An empty accept list admits any remote address; otherwise the address must appear in the list
    * as an exact string match.
    */
   public static boolean goodStubbingIPAddress(String remoteAddr) 
   {
	   boolean retVal = true;
	   if (ProgramGlobals.ACCEPT_IP_ADDRESS_LIST.size() != 0)
	   {
		   retVal = ProgramGlobals.ACCEPT_IP_ADDRESS_LIST.contains(remoteAddr);
	   }
	   return retVal;
   }
   /**
    * Rebuilds a saved search from its stored rows, one row per criterion, and marshals it with xs
    * into a QueryGeneratorParams element that carries a name attribute. Core rows add one entry to
    * each of four parallel lists (type, operator, phrase, connector), so index i in each list
    * describes criterion i. Single-value categories such as attsize, bdtype and edtype keep the
    * last row seen. Rows with other categories are ignored.
    */
   private static Element parseSavedQuery(APIController sessionInfo, String queryName)
   throws PublishException
   {
	   PubRetain.log.debug("Parsing saved query: " + queryName);
	   assert Service.hasLength(queryName);
	   // These are the defaults used when no row of the matching category exists; a uidType of all
	   // means no UID scope is set.
	   String attSize = "";
	   String bdType  = "";
	   List<String> box = new ArrayList<String>(5);
	   long cBDBD = 0;
	   long cBDED = 0;
	   long cEDBD = 0;
	   long cEDED = 0;
	   boolean easySearchEnable = false;
	   String easySearchOperator = "";
	   String easySearchPhrase = "";
	   String edType = "";
	   List<String> itemType = new ArrayList<String>(5);
	   List<String> searchConnector = new ArrayList<String>(10);
	   List<String> searchPhrase = new ArrayList<String>(10);
	   List<String> searchOperator = new ArrayList<String>(10);
	   List<String> searchType = new ArrayList<String>(10);
	   List<String> selSorts = new ArrayList<String>(3);
	   List<String> uidScope = new ArrayList<String>(10);
	   String uidType = "all";
	   sessionInfo.validateSession();
	   UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
	   List<UserSql> queryList = dao.getByUserIdAndQueryName(sessionInfo.getAdminName().toLowerCase(),
			   queryName);
	   for (UserSql userSql : queryList)
	   {
		   String category = userSql.getCategory();
		   String phrase = userSql.getSearchPhrase();
		   String type = userSql.getSearchType();
		   if (category.equals("core"))
		   {
			   searchOperator.add(userSql.getSearchOperator());
			   searchType.add(type);
			   searchPhrase.add(phrase);
			   searchConnector.add(userSql.getSearchConnector());
		   }
		   else if (category.equals("status"))
		   {
			   // Status rows count only when the phrase parses to 0 or 1; anything else, including
			   // a non-number (which parses to -1), is dropped. Accepted rows become contains
			   // criteria joined with AND.
			   int iphrase = StringUtils.stringToInt(phrase, -1);
			   if (iphrase == 0 || iphrase == 1)
			   {
				   searchOperator.add("contains");
				   searchType.add(type);
				   searchPhrase.add(phrase);
				   searchConnector.add("AND");
			   }
		   }
		   else if (category.equals("attsize"))
		   {
			   attSize = phrase;
		   }
		   else if (category.equals("selsort"))
		   {
			   selSorts.add(phrase);
		   }
		   else if (category.equals("bdtype") && Service.hasLength(phrase))
		   {
			   // For date types, the two numbers are stored in the type and searchOperator columns
			   // and parsed as longs, giving 0 on failure. phrase holds the date type itself and
			   // must be non-empty for the row to apply.
			   cBDBD = StringUtils.stringToLong(type, 0);
			   cBDED = StringUtils.stringToLong(userSql.getSearchOperator(), 0);
			   bdType = phrase;
		   }
		   else if (category.equals("edtype") && Service.hasLength(phrase))
		   {
			   cEDBD = StringUtils.stringToLong(type, 0);
			   cEDED = StringUtils.stringToLong(userSql.getSearchOperator(), 0);
			   edType = phrase;
		   }
		   else if (category.equals("itemtype"))
		   {
			   itemType.add(phrase);
		   }
		   else if (category.equals("box"))
		   {
			   box.add(phrase);
		   }
		   else if (category.equals("easySearch") && type != null)
		   {
			   if (type.equals("enabled"))
			   {
				   // The Boolean is true only for the text true in any letter case; null or any
				   // other text gives false.
				   easySearchEnable = new Boolean(phrase);
			   }
			   else if (type.equals("operator"))
			   {
				   easySearchOperator = phrase;
			   }
			   else if (type.equals("phrase"))
			   {
				   easySearchPhrase = phrase;
			   }
		   }
		   else if (category.equals("uid"))
		   {
			   // UID rows keep the UID in the searchOperator column, not in the phrase.
			   uidScope.add(userSql.getSearchOperator());
		   }
		   else if (category.equals("uidtype"))
		   {
			   uidType = phrase;
		   }
	   }
	   QueryGeneratorParams queryParams = new QueryGeneratorParams();
	   // With no criteria, a single empty subject/contains criterion is supplied, so the four
	   // arrays are never empty.
	   if (searchOperator.size() == 0)
	   {
		   searchOperator.add("contains");
		   searchType.add("subject");
		   searchPhrase.add("");
		   searchConnector.add("AND");
	   }
	   // The default sort is by date, with two blank secondary sort slots, giving three entries.
	   if (selSorts.size() == 0)
	   {
		   selSorts.add("date");
		   selSorts.add("");
		   selSorts.add("");
	   }
	   queryParams.setSearchType(searchType.toArray(new String[searchType.size()]));
	   queryParams.setSearchOperator(searchOperator.toArray(new String[searchOperator.size()]));
	   queryParams.setSearchPhrase(searchPhrase.toArray(new String[searchPhrase.size()]));
	   queryParams.setSearchConnector(searchConnector.toArray(new String[searchConnector.size()]));
	   queryParams.setSelSorts(selSorts.toArray(new String[selSorts.size()]));
	   queryParams.setBox(new Vector<String>(box));
	   queryParams.setItemType(new Vector<String>(itemType));
	   queryParams.setAttSize(attSize);
	   queryParams.setBdType(bdType);
	   queryParams.setEdType(edType);
	   queryParams.setCBDBD(cBDBD);
	   queryParams.setCBDED(cBDED);
	   queryParams.setCEDBD(cEDBD);
	   queryParams.setCEDED(cEDED);
	   queryParams.setDontEscapeWildcards(false);
	   queryParams.setEasySearchEnable(easySearchEnable);
	   queryParams.setEasySearchOperator(easySearchOperator);
	   queryParams.setEasySearchPhrase(easySearchPhrase);
	   // The collected UIDs apply only when uidType is something other than all; with all, any uid
	   // rows are ignored.
	   if (!uidType.equals("all"))
	   {
		   queryParams.setUidScope(new Vector<String>(uidScope));
	   }
	   Document xmlDocument = DocumentHelper.createDocument();
	   xs.marshal(queryParams, new Dom4JWriter(xmlDocument));
	   Element rootElement = xmlDocument.getRootElement();
	   // The name attribute carries the saved query's name so clients can tell the returned
	   // elements apart.
	   rootElement.addAttribute("name", queryName);
	   return rootElement;
   }
   /**
    * Runs one page of the admin users HQL and serializes each Object[] row into a user element
    * under collectionNode. Rows of any other shape are reported and skipped, so the returned count
    * can be lower than the page size.
    */
   private static int performUserQuery(Element collectionNode, String queryStr,
		   List<Object> params, int offset, int chunkSize,int requiredApiVersion) throws RetainConfigDataAccessException
   {
	   AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
	   int nodeCount = 0;
	   if (PubRetain.log.isTraceEnabled())
	   {
		   StringBuilder buf = new StringBuilder(200);
		   buf.append(queryStr);
		   buf.append(PubRetain.NEWLINE);
		   buf.append("  params: " + params);
		   buf.append(PubRetain.NEWLINE);
		   buf.append("  offset: " + offset + "; chunkSize: " + chunkSize);
		   PubRetain.log.trace(buf.toString());
	   }
	   List<Object[]> resultList = dao.getAddressBookSearchResults(queryStr, params, offset, chunkSize);
	   for (Object resultObject : resultList)
	   {
		   if (resultObject instanceof Object[])
		   {
			   Object[] values = (Object[]) resultObject;
			   Element userNode = serializeUser(values,requiredApiVersion);
			   collectionNode.add(userNode);
			   ++nodeCount;
		   }
		   else
		   {
			   ErrorHandle.reportError("performUserQuery", "unexpected search result class (expecting Object[]): "
					  + resultObject.getClass());
		   }  
	   }
	   return nodeCount;
   }
   /**
    * Shared wrapper for the three address book queries. It clamps a negative offset to 0,
    * dispatches on queryType, and appends a NO_ERROR status element after the collection. Any
    * other query type asserts and throws IllegalStateException, so a new constant routed here
    * needs its own case.
    */
   private static List<Element> performAbookQuery(APIController sessionInfo, QueryType queryType,
		   String parentDomain, String poid, String displayName,  int chunkOffset, int chunkSize) throws PublishException,
		   RetainConfigDataAccessException, IllegalStateException
   {
	   assert queryType == QueryType.QUERY_DOMAINS || queryType == QueryType.QUERY_POS
	   		|| queryType == QueryType.QUERY_USERS;
	   int offset = chunkOffset;
	   sessionInfo.validateSession();
	   if (offset < 0)
	   {
		   offset = 0;
	   }
	   List<Element> nodeList;
	   switch(queryType)
	   {
	   case QUERY_DOMAINS:
		   nodeList = getDomains(offset, chunkSize);
		   break;
	   case QUERY_POS:
		   nodeList = getPostOffices(parentDomain, offset, chunkSize);
		   break;
	   case QUERY_USERS:
		   nodeList = getUsers(sessionInfo, poid, displayName, offset, chunkSize);
		   break;
	   default:
		   assert false : queryType;
		   throw new IllegalStateException("performAbookQuery() has not been updated for query type: " + queryType);
	   }
	   Element statusNode = PubUtils.createStatusElement(null, PubError.NO_ERROR);
	   nodeList.add(statusNode);
	   return nodeList;
   }
   /**
    * Fetches one page of folders or items for mailbox uuid from the message store, inside a
    * transaction on a session opened here, and converts the result with createNodeList. A runtime
    * failure sets fromException before being rethrown, so the finally block tells
    * HappyHibernate.closeHibernate which state to close in. Once opened, the session reaches
    * closeHibernate on every path.
    */
   private static List<Element> performMessageQuery(APIController sessionInfo, QueryType queryType,
		   String uuid, long parentFolderId, long parentMessageId, long beginDate, long endDate,  int chunkOffset, int chunkSize)
   throws HibernateException, RetainMessageDataAccessException, PublishException, IllegalStateException
   {
	   assert queryType == QueryType.QUERY_ITEMS || queryType == QueryType.QUERY_FOLDERS;
	   assert Service.hasLength(uuid);
	   PubRetain.log.info("Performing  hibernate query");
	   boolean fromException = false;
	   Session hsession = null;
	   sessionInfo.validateSession();
	   List<Element> nodeList;
	   try
	   {
		   StringBuilder traceBuf = new StringBuilder(200);
		   // No commit happens in this method; ending the transaction begun here is left to
		   // HappyHibernate in the finally block.
		   hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
		   hsession.beginTransaction();
		   if (PubRetain.log.isDebugEnabled())
		   {
			   traceBuf.append("Processing query results");
		   }
		   // Paging values are added to the debug text only when trace logging is on and they
		   // describe a real page (offset of 0 or more, size above 0).
		   if (chunkOffset >= 0 && chunkSize > 0 && PubRetain.log.isTraceEnabled())
		   {
			   traceBuf.append(PubRetain.NEWLINE);
			   traceBuf.append("  chunkOffset: " + chunkOffset);
			   traceBuf.append(PubRetain.NEWLINE);
			   traceBuf.append("  chunkSize: " + chunkSize);
		   }
		   if (PubRetain.log.isDebugEnabled())
		   {
			   PubRetain.log.debug(traceBuf.toString());
		   }
		   List<Element>  list;
		   switch(queryType)
		   {
		   case QUERY_FOLDERS:
			   list = MessageStore.getInstance().pdfPublish(hsession).getPublishFolders(PubRetain.log, uuid, parentFolderId, chunkOffset, chunkSize);
			   break;
		   case QUERY_ITEMS:
			   // processQuery passes -1 for beginDate or endDate when either is absent or not a
			   // number, and 0 for absent folder or message ids.
			   List<Element> tmpList = MessageStore.getInstance().pdfPublish(hsession).getPublishItems(PubRetain.log, uuid, parentFolderId, parentMessageId, beginDate, endDate, chunkOffset, chunkSize);
			   // The transformer drops repeated references to the same element while keeping the
			   // order of first occurrence, so an item the store returns twice appears once.
			   tmpList = DistinctRootEntityResultTransformer.INSTANCE.transformList(tmpList);
			   list = tmpList;
			   break;
		   default:
			   assert false : queryType;
			   throw new IllegalStateException("performMessageQuery() has not been updated for query type: "
					   + queryType);
		   }
		   nodeList = createNodeList(sessionInfo, hsession, queryType, list, chunkOffset, uuid);
		   Element statusNode = PubUtils.createStatusElement(null, PubError.NO_ERROR);
		   nodeList.add(statusNode);
	   }
	   catch (RuntimeException e)
	   {
		   fromException = true;
		   throw e;
	   }
	   finally
	   {
		   if (hsession != null)
		   {
			   HappyHibernate h = new HappyHibernate(hsession);
			   h.closeHibernate(fromException);
			   hsession = null;
		   }
	   }
	   return nodeList;
   }
   /**
    * Walks up a message's parentMessageId chain and returns its ancestors, nearest first, paged in
    * memory. The starting message is looked up only to read its parent id and is not itself
    * included. Example: message 10 has parent 7, 7 has parent 3, and 3 has a parentMessageId of 0
    * or none; the result is 7 followed by 3.
    */
   private static List<Element> performParentQuery(APIController sessionInfo, String uuid, long messageId,  int chunkOffset,
		   int chunkSize) throws HibernateException, RetainMessageDataAccessException, PublishException
   {  
	   assert Service.hasLength(uuid);
	   PubRetain.log.info("Performing  hibernate query");
	   boolean fromException = false;
	   Session hsession = null;
	   sessionInfo.validateSession();
	   List<Element> nodeList;
	   try
	   {
		   List<Element> list = new ArrayList<Element>(10);
		   hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
		   hsession.beginTransaction();
		   List<Element> tmpList = MessageStore.getInstance().pdfPublish(hsession). 
		   getPublishParents(PubRetain.log, uuid, messageId); 
		   if (tmpList.size() > 0)
		   {
			   StringBuilder traceBuf = new StringBuilder(200);
			   assert tmpList.size() == 1 : tmpList.size();
			   Element node = tmpList.get(0);
			   // A missing or non-numeric attribute gives -1, which ends the walk at once.
			   long parentMessageId = StringUtils.stringToInt(node.attributeValue("parentMessageId"), -1);
			   // The walk stops when an ancestor has no positive parent id, or when a lookup
			   // returns nothing; the latter is reported, and the ancestors collected so far are
			   // kept.
			   while(parentMessageId > 0)
			   {
				   tmpList = MessageStore.getInstance().pdfPublish(hsession).
				   getPublishParents(PubRetain.log, uuid, parentMessageId);
				   if (tmpList.size() > 0)
				   {
					   assert tmpList.size() == 1 : tmpList.size();
					   node = tmpList.get(0);
					   parentMessageId = StringUtils.stringToInt(node.attributeValue("parentMessageId"), -1);
					   list.add(node);
				   }
				   else
				   {
					   long origNodeId = StringUtils.stringToInt(node.attributeValue("id"), -1);
					   ErrorHandle.reportError("performParentQuery", "parent node not found: "
							   + origNodeId + ", " + parentMessageId);
					   break;
				   }
			   }
			   if (PubRetain.log.isDebugEnabled())
			   {
				   traceBuf.append("Processing query results");
			   }
			   // Paging applies only for a non-negative offset and a positive size; processQuery
			   // always clamps chunkSize into 1..500, so only a negative offset skips it. Example:
			   // the chain 7, 3 with offset 1 and size 1 gives toIndex 2 and keeps only 3.
			   if (chunkOffset >= 0 && chunkSize > 0)
			   {
				   int toIndex = Math.min(chunkOffset + chunkSize, list.size());
				   if (PubRetain.log.isTraceEnabled())
				   {
					   traceBuf.append(PubRetain.NEWLINE);
					   traceBuf.append("  chunkOffset: " + chunkOffset);
					   traceBuf.append(PubRetain.NEWLINE);
					   traceBuf.append("  chunkSize: " + chunkSize);
				   }
				   if (chunkOffset < toIndex)
				   {
					   list = list.subList(chunkOffset, toIndex);
				   }
				   else
				   {
					   list.clear(); // initial offset is beyond end of list
				   }
			   }
			   if (PubRetain.log.isDebugEnabled())
			   {
				   PubRetain.log.debug(traceBuf.toString());
			   }
		   }
		   else
		   {
			   ErrorHandle.reportError("performParentQuery", "specified messageId not found: "
					   + messageId);
		   }
		   // A message that is not found still returns an empty parents collection with a NO_ERROR
		   // status; the problem is only reported through ErrorHandle.
		   nodeList = createNodeList(sessionInfo, hsession, QueryType.QUERY_PARENTS, list, chunkOffset, uuid);
		   Element statusNode = PubUtils.createStatusElement(null, PubError.NO_ERROR);
		   nodeList.add(statusNode);
	   }
	   catch (RuntimeException e)
	   {
		   fromException = true;
		   throw e;
	   }
	   finally
	   {
		   if (hsession != null)
		   {
			   HappyHibernate h = new HappyHibernate(hsession);
			   h.closeHibernate(fromException);
			   hsession = null;
		   }
	   }
	   return nodeList;   
   }
   /**
    * Loads the messages for the given ids in the order performPublishQuery returns them and builds
    * an items collection with attachment URLs and one audit entry per message. For callers without
    * admin search, each message's uuid is checked again with isSafeUid, and unauthorized messages
    * are dropped and reported, so the count can be below the number of ids. An empty id list skips
    * the store and the transaction and yields an empty collection.
    */
   private static List<Element> performSearchQuery(APIController sessionInfo, List<Long> emailIds, int chunkOffset)
   throws PublishException, HibernateException, SQLException, RetainMessageDataAccessException
   {
	   PubRetain.log.info("Performing  hibernate query");
	   boolean fromException = false;
	   Session hsession = null;
	   sessionInfo.validateSession();
	   List<Element> nodeList;
	   try
	   {
		   hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
		   List<Element> list;
		   if (emailIds.size() > 0)
		   {
			   StringBuilder traceBuf = new StringBuilder(200);
			   hsession.beginTransaction();
			   list = MessageStore.getInstance().pdfPublish(hsession).performPublishQuery(emailIds);   
			   if (PubRetain.log.isTraceEnabled())
			   {
				   traceBuf.append("FROM Message m WHERE m.id in (:emailIds) ORDER BY m.id");
				   traceBuf.append(PubRetain.NEWLINE);
				   traceBuf.append("  emailIds: " + emailIds);
				   traceBuf.append(PubRetain.NEWLINE);
				   PubRetain.log.trace(traceBuf.toString());
			   }
			   // Item-level screening is repeated here because ids reach this method from posted
			   // id lists as well as from the scoped index search.
			   if (!sessionInfo.getSecurity().isHasAdminSearch())
			   {
				   List<Element> newList = new ArrayList<Element>(list.size()); 
				   PubRetain.log.trace("screening UIDs");
				   for (Element node : list)
				   {
					   String nodeUuid = node.elementTextTrim("uuid");
					   if (sessionInfo.getSecurity().isSafeUid(nodeUuid))
					   {
						   newList.add(node);
					   }
					   else
					   {
						   ErrorHandle.reportError("createSearchQuery", "unauthorized access attempted to uid: "
								   + nodeUuid + " (emailid: )" + node.attributeValue("id") + " by user "
								   + sessionInfo.getAdminName());
					   }
				   }
				   list = newList;
			   }
		   }
		   else
		   {
			   list = new ArrayList<Element>();
		   }
		   nodeList = createNodeList(sessionInfo, hsession, QueryType.QUERY_ITEMS, list, chunkOffset, null);
		   Element statusNode = PubUtils.createStatusElement(null, PubError.NO_ERROR);
		   nodeList.add(statusNode);
	   }
	   catch (RuntimeException e)
	   {
		   fromException = true;
		   throw e;
	   }
	   finally
	   {
		   if (hsession != null)
		   {
			   HappyHibernate h = new HappyHibernate(hsession);
			   h.closeHibernate(fromException);
			   hsession = null;
		   }
	   }
	   return nodeList;
   }
   /**
    * Entry point for a stubbing component. It checks, in order: the caller's IP against the accept
    * list, a non-empty sessionID, the componentPassword against the one WorkerPasswordCache gives
    * for the request's parameter map, a non-negative chunkOffset, and a positive chunkSize. The
    * first failed check writes a stub status to the response and the method returns null. On
    * success, the posted criteria are searched and the matching message ids are returned. Unlike
    * processQuery, this method does not cap chunkSize at 500.
    */
   static List<Long> postStubQuery(HttpServletRequest request, HttpServletResponse response)
   throws IOException, PublishException, HibernateException, SQLException, RetainMessageDataAccessException
   {
	   // Missing or non-numeric paging values parse to 0, so an absent chunkSize fails the
	   // positive-size check.
	   int chunkOffset = StringUtils.stringToInt(Parm.returnRequestMember(request, "chunkOffset"), 0);
	   int chunkSize = StringUtils.stringToInt(Parm.returnRequestMember(request, "chunkSize"), 0);
	   List<Long> emailIds = null;
	   Map<String, ?> map = request.getParameterMap();
	   String pass = Parm.returnRequestMember(request, "componentPassword");
	   String sessionID = Parm.returnRequestMember(request, "sessionID");
	   if (!goodStubbingIPAddress(request.getRemoteAddr()))
	   {
		   PubRetain.log.info("Rejected request from " + request.getRemoteAddr());
		   PubRetain.writeStubStatus(response, 53363, "This Stubbing Server is not authorized.");	   
	   }
	   else if (sessionID.length() == 0)
	   {
		   PubRetain.writeStubStatus(response, 59910, "The required SessionID is missing.");
	   }
	   else if (pass.equals(WorkerPasswordCache.getComponentPassword(map)) == false)
	   {
		   PubRetain.writeStubStatus(response, 53364, "Bad Authentication to Servlet.");
	   }
	   else if (chunkOffset < 0)
	   {
		   PubRetain.writeStubStatus(response, 59918,
				   "invalid chunkOffset parameter: " + chunkOffset);
	   }
	   else if (chunkSize <= 0)
	   {
		   PubRetain.writeStubStatus(response, 59918,
				   "invalid chunkSize parameter: " + chunkSize);
	   }
	   else
	   {
		   PubRetain.log.trace("SessionID: " + sessionID);
		   QueryGeneratorParams qParams = readPostedQueryParams(request.getInputStream(), false);
		   // Easy search is turned off for every stub query, whatever the posted XML contains.
		   qParams.setEasySearchEnable(false);
		   // Unlike executeQuery, there is no caller session here to supply a default scope, so an
		   // empty UID scope writes a status and returns null.
		   if (qParams.getUidScope().size() > 0)
		   {
			   emailIds = searchIndexEngine(qParams, chunkOffset, chunkSize);
		   }
		   else
		   {
			   PubRetain.writeStubStatus(response, 53364, "Missing UUID");		   
		   }
	   }
	   return emailIds;
   }
   /**
    * Reads a posted messageIds list through xs2 and returns those messages as an items collection
    * with offset 0; chunkOffset and chunkSize play no part. Callers without admin search still see
    * only messages whose uuid passes isSafeUid.
    */
   private static List<Element> processPostedItems(APIController sessionInfo) throws HibernateException, PublishException,
   SQLException, RetainMessageDataAccessException, IOException
   {
	   InputStream inputStream = null;
	   List<Element> nodeList;
	   sessionInfo.validateSession();
	   try
	   {
		   inputStream = sessionInfo.getInputStream();
		   List<Long> emailIds = (List<Long>) xs2.fromXML(inputStream);
		   // Dropping the reference after a successful read means the finally block closes the
		   // request stream only when fromXML throws.
		   inputStream = null;
		   nodeList = performSearchQuery(sessionInfo, emailIds, 0);
	   }
	   finally
	   {
		   StreamUtils.close(inputStream);
	   }
	   return nodeList;
   }
   /**
    * Main dispatcher for query methods. It parses the shared paging and date parameters, validates
    * the session, maps methodStr to a QueryType, checks that method's own parameters, and runs the
    * matching query. Bad parameters raise IllegalArgumentException before any query runs, and an
    * unknown method raises PublishException from fromMethod.
    */
   static List<Element> processQuery(APIController apiController, String methodStr)
   throws IllegalArgumentException, IllegalStateException, PublishException, HibernateException,
   RetainMessageDataAccessException, RetainConfigDataAccessException, SQLException, IOException, DocumentException
   {
	   Map<String, ?> parameterMap = apiController.getParameterMap();
	   // Absent or non-numeric dates become -1, and absent or non-numeric paging values become 0.
	   long beginDate = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "beginDate"), -1);
	   long endDate = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "endDate"), -1);
	   int chunkOffset = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "chunkOffset"), 0);
	   int chunkSize = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "chunkSize"), 0);
	   String uuid = Parm.returnMapMemberString(parameterMap, "uuid");
	   // chunkSize is forced into 1..500: 0, negative values and anything above 500 become 500, so
	   // 800 gives 500 while 20 stays 20.
	   chunkSize = chunkSize <= 500 && chunkSize > 0 ? chunkSize : 500;
	   apiController.validateSession();
	   List<Element> nodeList;
	   QueryType queryType = QueryType.fromMethod(apiController.getLanguageCode(), methodStr);
	   switch (queryType)
	   {
	   case QUERY_DOMAINS:
	   case QUERY_POS:
	   case QUERY_USERS:
		   {
			   String parentDomain = Parm.returnMapMemberString(parameterMap, "domain");
			   String poid = Parm.returnMapMemberString(parameterMap, "poid");
			   String displayName = Parm.returnMapMemberString(parameterMap, "displayName");
			   nodeList = performAbookQuery(apiController, queryType, parentDomain, poid, displayName,
					   chunkOffset, chunkSize);
			   break;
		   }
	   case QUERY_FOLDERS:
	   case QUERY_ITEMS:
		   {
			   // A parentFolderId of -1 is accepted, but anything below it is rejected. A value of
			   // 0 is allowed for items but not for folders, which need a parent folder to list.
			   long parentFolderId = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "parentFolderId"), 0);
			   long parentMessageId = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "parentMessageId"), 0);

			   if(!Service.hasLength(uuid))
			   {
				   throw new IllegalArgumentException("uuid parameter missing");
			   }
			   if(parentFolderId < -1)
			   {
				   throw new IllegalArgumentException("invalid parentFolderId parameter: " + parentFolderId);
			   }
			   if (queryType == QueryType.QUERY_FOLDERS && parentFolderId == 0)
			   {
				   throw new IllegalArgumentException("missing parentFolderId parameter: " + parentFolderId);
			   }
			   // validateUuid runs after the parameter checks and before any store access, so the
			   // caller's right to the mailbox is checked on every folder and item request.
			   apiController.getSecurity().validateUuid(uuid);
			   nodeList = performMessageQuery(apiController, queryType, uuid, parentFolderId,
					   parentMessageId, beginDate, endDate, chunkOffset, chunkSize);
			   break;
		   }
	   case QUERY_USER_COUNT:
		   {	
			   String poid = Parm.returnMapMemberString(parameterMap, "poid");
			   nodeList = countUsers(apiController, poid);
			   break;
		   }
	   case QUERY_PARENTS:
		   {
			   long messageId = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "messageId"), 0);

			   if(!Service.hasLength(uuid))
			   {
				   throw new IllegalArgumentException("uuid parameter missing");
			   }
			   // messageId must be positive; a missing value parses to 0 and is rejected.
			   if(messageId <= 0)
			   {
				   throw new IllegalArgumentException("invalid or missing messageId parameter: " + messageId);
			   }
			   apiController.getSecurity().validateUuid(uuid);
			   nodeList = performParentQuery(apiController, uuid, messageId, chunkOffset, chunkSize);
			   break;
		   }
	   case QUERY_SAVED_QUERIES:
		   nodeList = getSavedQueries(apiController);
		   break;
	   case QUERY_POST_SEARCH:
		   {
			   // This method takes the QueryGeneratorParams as posted xml
			   if (chunkOffset < 0)
			   {
				   throw new IllegalArgumentException("invalid chunkOffset parameter: " + chunkOffset);
			   }
			   if (chunkSize <= 0)
			   {
				   throw new IllegalArgumentException("invalid or missing chunkSize parameter: " + chunkSize);
			   }
			   // Posted searches always have wildcard escaping forced on, unlike stub queries,
			   // which pass false.
			   QueryGeneratorParams qParams = readPostedQueryParams(apiController.getInputStream(), true);
			   nodeList = executeQuery(apiController, qParams, chunkOffset, chunkSize);
			   break;
		   }
	   // Posted id lists ignore chunkOffset and chunkSize.
	   case QUERY_POST_ITEMS:
		   nodeList = processPostedItems(apiController);
		   break;
	   default:
		   assert false : queryType;
		   throw new IllegalStateException("processQuery has not been updated for query type: "
				   + queryType);
	   }
	   if (PubRetain.log.isTraceEnabled())
	   {
		   StringBuilder buf = new StringBuilder(200);
		   buf.append("query results processed");
		   buf.append(PubRetain.NEWLINE);
		   buf.append("  method: " + methodStr);
		   buf.append(PubRetain.NEWLINE);
		   buf.append("  chunkOffset: " + chunkOffset);
		   buf.append("; chunkSize: " + chunkSize);
		   buf.append(PubRetain.NEWLINE);
		   buf.append("  uuid: " + uuid);
		   PubRetain.log.trace(buf.toString());
	   }
	   return nodeList;
   }
   /**
    * Deserializes one QueryGeneratorParams from the stream with xs, so fromXML throws on any type
    * outside that instance's whitelist. forceEscapeWildCards is true on processQuery's postQuery
    * path and false on postStubQuery's path.
    */
   private static QueryGeneratorParams readPostedQueryParams(InputStream stream, boolean forceEscapeWildCards) throws IOException
   {
	   InputStream inputStream = null;
	   QueryGeneratorParams qParams;
	   try
	   {
		   inputStream = stream;
		   qParams = (QueryGeneratorParams) xs.fromXML(inputStream);
		   if (forceEscapeWildCards)
		   {
			   // wildcards in the posted query are always escaped, whatever the caller sent
			   qParams.setDontEscapeWildcards(false);
		   }
		   // the stream is only closed when reading fails
		   inputStream = null;
	   }
	   finally 
	   {
		   StreamUtils.close(inputStream);
	   }

	   return qParams;
   }
   /**
    * Serves user listings for callers without admin search from cached entries for their secondary
    * UIDs plus primary UID. The whole list is sorted by ABEntry's natural order before paging. The
    * poid filter runs after paging, so a page can hold fewer than chunkSize users. Example: 12
    * entries with offset 10 and chunkSize 5 give upperLimit 12 and visit entries 10 and 11.
    */
   private static int retrieveUsersFromCache(APIController sessionInfo, String poid,
		   Element collectionNode, int offset, int chunkSize)
   {
	   int nodeCount = 0;
	   String primaryUuid = sessionInfo.getSecurity().getPrimaryUuid();
	   Set<String> safeUids = sessionInfo.getSecurity().getSecondaryUuid();
	   int tmpChunkSize = chunkSize;
	   log.trace("retrieveUsersFromCache. PrimaryUuid is " + primaryUuid);

	   List<String> uidList;
	   if (safeUids != null)
	   {
		   uidList = new ArrayList<String>(safeUids);
	   }
	   else
	   {
		   uidList =  new ArrayList<String>(1);
	   }
	   if (Service.hasLength(primaryUuid))
	   {
		   uidList.add(primaryUuid);
	   }
	   List<ABEntry> abList = ABCache.getABEntryListFromCache(uidList);
	   // get the whole list so it can be sorted before paging
	   if (abList == null || abList.isEmpty()) {
		   // When the cache returns nothing, 0 is returned and the collection is left empty.
		   log.debug("Unable to get address book entries for " + uidList);
		   return nodeCount;
	   }
	   Collections.sort(abList);
	   // adjust chunk size if 0 by default means get all
	   if (tmpChunkSize <= 0)
	   {
		   tmpChunkSize = abList.size();
	   }
	   // limit to what is left
	   int upperLimit =  Math.min(offset+tmpChunkSize, abList.size());
	   // An offset at or past the list size leaves the loop with nothing to do, since upperLimit
	   // never exceeds the size; for example, offset 15 over 12 entries returns 0.
	   for(int i = offset; i < upperLimit;++i)
	   {      
		   ABEntry abEntry = abList.get(i);
		   Object[] values = extractUserValues(abEntry,poid);
		   if (values != null) 
		   {
			   Element userNode = serializeUser(values,sessionInfo.getRequiredApiVersion());
			   collectionNode.add(userNode);
			   ++nodeCount;
		   }
	   }
	   return nodeCount;
   }
   /**
    * Runs the index search for one page and keeps only results stored in the Hibernate message
    * database, returning their Long ids in result order. A null ResultList yields an empty list.
    * Any exception, including one from the index, is reported through ErrorHandle and not
    * rethrown, and the method returns the ids collected before the failure.
    */
   private static List<Long> searchIndexEngine(QueryGeneratorParams qParams, int chunkOffset, int chunkSize)
   throws PublishException, HibernateException, SQLException, RetainMessageDataAccessException
   {
	   PubRetain.log.info("searchIndexEngine");
	   if (PubRetain.log.isTraceEnabled())
	   {
		   PubRetain.log.trace("qParams =" + PubRetain.NEWLINE + qParams);
	   }
	   ArrayList<Long> emailIds = new ArrayList<Long>(0);
	   try
	   {
		   IndexingOperations searchOps = IndexingOperationsImpl.getInstance();
		   ResultList rs = searchOps.performPubQuerySearch(qParams, chunkOffset, chunkSize);
		   if (rs != null)
		   {
			   List<IndexSearchResult> ir = rs.getSearchResults();
			   emailIds.ensureCapacity(ir.size());
			   for (IndexSearchResult indexSearchResult : ir)
			   {
				   // Results whose id belongs to another store type are skipped without a report;
				   // only hibernate ids are expected to be Long.
				   if (indexSearchResult.getEmailID().getType() == DBType.hibernate)
				   {   
					   Serializable id = indexSearchResult.getEmailID().getId();
					   assert id instanceof Long;
					   emailIds.add((Long) id); 
				   }
			   }
		   }
	   }
	   catch (Exception e)
	   {
		   ErrorHandle.reportError("searchContentsPubQuery", e);      
	   }
	   return emailIds;
   }
   /**
    * Turns one row in the users column layout into a user element. The indices are: 0 mailbox, 1
    * uuid, 2 type, 3 first name, 4 last name, 5 email, 6 department, 7 to 9 item, store and cache
    * times, 10 journal time, 11 poid, 12 domain, 13 display name. Child elements are added in a
    * fixed output order that differs from the index order.
    */
   private static Element serializeUser(Object[] values,int requiredApiVersion)
   {          
	   Element userNode = DocumentHelper.createElement("user");
	   Element cachetimeNode = DocumentHelper.createElement("cachetime");
	   Element departmentNode = DocumentHelper.createElement("department");
	   Element displayNameNode = DocumentHelper.createElement("displayName");
	   Element domNode = DocumentHelper.createElement("dom");
	   Element emailNode = DocumentHelper.createElement("email");
	   Element firstnameNode = DocumentHelper.createElement("firstname");
	   Element itemtimeNode = DocumentHelper.createElement("itemtime");
	   Element lastnameNode = DocumentHelper.createElement("lastname");
	   Element mailboxNode = DocumentHelper.createElement("mailbox");
	   Element poidNode = DocumentHelper.createElement("poid");
	   Element storetimeNode = DocumentHelper.createElement("storetime");
	   Element typeNode = DocumentHelper.createElement("type");
	   Element uuidNode = DocumentHelper.createElement("uuid");
	   userNode.add(uuidNode);
	   userNode.add(mailboxNode);
	   userNode.add(firstnameNode);
	   userNode.add(lastnameNode);
	   userNode.add(displayNameNode);
	   userNode.add(emailNode);
	   userNode.add(domNode);
	   userNode.add(departmentNode);
	   userNode.add(poidNode);
	   userNode.add(typeNode);
	   userNode.add(itemtimeNode);
	   userNode.add(storetimeNode);
	   userNode.add(cachetimeNode);
	   setNodeValue(mailboxNode, values, 0);
	   setNodeValue(uuidNode, values, 1);
	   setNodeValue(typeNode, values, 2);
	   setNodeValue(firstnameNode, values, 3);
	   setNodeValue(lastnameNode, values, 4);
	   setNodeValue(emailNode, values, 5);
	   setNodeValue(departmentNode, values, 6);
	   setNodeValue(itemtimeNode, values, 7);
	   setNodeValue(storetimeNode, values, 8);
	   setNodeValue(cachetimeNode, values, 9);
	   setNodeValue(poidNode, values, 11);
	   setNodeValue(domNode, values, 12);
	   setNodeValue(displayNameNode, values, 13);
	   // journalTime is emitted only for clients that require API version 101 or later, and it is
	   // added as the last child.
	   if(requiredApiVersion >= 101) {
		   Element journalTimeNode = DocumentHelper.createElement("journalTime");
		   userNode.add(journalTimeNode);
		   setNodeValue(journalTimeNode,values, 10);
	   }
	   return userNode; 
   }
   /**
    * Null leaves the element empty. String, Long and Integer values are written with toString; any
    * other type is reported and the element is also left empty.
    */
   private static void setNodeValue(Element node, Object value)
   {
	   if (value != null)
	   {
		   assert value instanceof String || value instanceof Long || value instanceof Integer : value.getClass();
		   if (value instanceof String || value instanceof Long || value instanceof Integer)
		   {
			   node.setText(value.toString());
		   }
		   else
		   {
			   ErrorHandle.reportError("setNodeValue", "unexpected search result class (expecting String): "
					   + value.getClass());
		   }
	   }
   }
   /**
    * An out-of-range index trips the assertion when assertions are enabled; otherwise it is
    * reported and the element stays empty.
    */
   private static void setNodeValue(Element node, Object[] values, int index)
   {
	   assert index < values.length : index + " >= " + values.length;
	   if (index < values.length)
	   {
		   setNodeValue(node, values[index]);
	   }
	   else
	   {
		   ErrorHandle.reportError("setNodeValue", "index greater than values returned in search result: "
				   + index + " >= " + values.length);
	   }
   }
}
