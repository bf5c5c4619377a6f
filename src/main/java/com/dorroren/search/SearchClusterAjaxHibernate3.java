/*
 * Runs one search across a cluster: the local index plus every remote node URL, merged into a
 * single page. The coordinating side serializes the query parameters to XML with the shared
 * XStream instance. It sends them to each node's search page, where doLocalSearch answers with an
 * XML map of message elements and result info. doClusterSearch keeps all fetched messages in a
 * sorted map and takes them from the top. It re-queries a node at its running offset once its
 * current batch is used up. Slot 0 of the per-node arrays is the local node, and slot i+1 is
 * remote node i.
 */
package com.dorroren.search;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.cluster.ChildMessage;
import com.dorroren.dao.cluster.ClusteredMessage;
import com.dorroren.dao.social.Document;
import com.dorroren.dao.social.Folder;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.MessageAttachment;
import com.dorroren.dao.social.MessageProperty;
import com.dorroren.dao.social.MessageRecipient;
import com.dorroren.dao.social.Recipient;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.io.SStreamer;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.search.cluster.ClusterSearchResult;
import com.dorroren.search.table.Localizer;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.converters.reflection.SerializableConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.xml.Dom4JDriver;
import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import org.dom4j.Element;
import org.hibernate.EntityMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

public class SearchClusterAjaxHibernate3 extends SearchAjaxHibernate3{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(SearchClusterAjaxHibernate3.class);
	protected List<String> remoteNodes = new ArrayList<String>();
	/**
	 * Per-node count of items consumed so far, used as the offset for the next re-query.
	 */
	private int[] offsets = null;
	/**
	 * XML form of qgp, computed once per search and sent unchanged to every node.
	 */
	protected String qgp_toString=null;
	protected static XStream xs;
	private static final String GET_MESSAGELIST_FROM_IDLIST = "from Message where id in (";

	/**
	 * Configures the shared XStream used both to send qgp and to decode node replies, so every
	 * node must use the same aliases.
	 */
	static
	{
		Dom4JDriver d = new Dom4JDriver();
		d.getOutputFormat().setSuppressDeclaration(true);
		xs = new XStream(d)
		{
			protected MapperWrapper wrapMapper(final MapperWrapper next)
			{
				return new MapperWrapper(next)
				{
					@Override
					public Class<?> realClass(final String elementName)
					{
						Class<?> retVal = null;

						if ("uuid".equalsIgnoreCase(elementName)){
							retVal = UUIDMapping.class;
						}

						if ("messageRecipient".equalsIgnoreCase(elementName)){
							retVal = MessageRecipient.class;
						}

						if ("childMessageId".equalsIgnoreCase(elementName)){
							retVal = ChildMessage.class;
						}

						if (retVal == null)
						{
							retVal = super.realClass(elementName);
						}

						return retVal;
					}

					// XStream asks about undeclared elements with Object as the defining class.
					// Such elements are kept only if they name a known class, and a lookup failure
					// skips them instead of aborting the parse.
					public boolean shouldSerializeMember(final Class definedIn, final String fieldName)
					{
						try
						{
							return definedIn != Object.class || realClass(fieldName) != null;
						}
						catch (Exception e)
						{
							return false;
						}
					}
				};
			}

		};

		xs.alias("uuidMapping",  UUIDMapping.class );
		class UUIDCompatConverter extends SerializableConverter
		{
			UUIDCompatConverter(final Mapper mapper1, final ReflectionProvider rp)
			{
				super(mapper1, rp);
			}

			/**
			 * Limits this converter to the three types that need special reading. All other types
			 * use the normal converters.
			 */
			public boolean canConvert(final Class type)
			{
				//Only handles the types that need custom unmarshalling
				return (type == UUIDMapping.class || type == MessageAttachment.class || type == MessageProperty.class);
			}

			@Override
			public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context)
			{
				// Attachment, property and recipient entries are read as null, so their contents
				// are not rebuilt from node replies.
				if ("messageAttachment".equals(reader.getNodeName())){
					return null;
				}
				else if ("messageProperty".equals(reader.getNodeName())){
					return null;
				}
				else if ("recipient".equals(reader.getNodeName())){
					return null;
				}
				else if ("childMessageId".equals(reader.getNodeName())){
					ChildMessage cm  = new ChildMessage();
					cm.setMessageID(Long.parseLong(reader.getValue()));
					return null;
				}
				//It seems that even if we register a class in XStream or setup the annotations
				//we still have to do some gymnastics at this level to tell XStream how to produce
				//objects from parsing .xml. so we need to lookup some attributes in them, but not
				//all in all cases
				else if ("uuid".equalsIgnoreCase(reader.getNodeName()))
				{
					// A uuid element with child elements is in the full object form, so the normal
					// serializable reading applies.
					if (reader.hasMoreChildren())
					{
						return super.unmarshal(reader, context);
					}

					// In the short form the first attribute holds the mapping ID and the text
					// holds the UUID. A non-numeric ID throws NumberFormatException.
					String mId = reader.getAttribute(0);
					String uuid = reader.getValue();

					long uuidMappingId = Long.parseLong(mId);

					// Create a new mapping so that we dont use the referenced ids.
					UUIDMapping result = new UUIDMapping(uuidMappingId, uuid, null);

					return result;
				}
				else
				{
					return super.unmarshal(reader, context);
				}
			}

		}
		xs.registerConverter(new UUIDCompatConverter(xs.getMapper(), xs.getReflectionProvider()));

		xs.alias("messageProperty", MessageProperty.class );
		xs.alias("messageRecipient", MessageRecipient.class );
		xs.alias("messageAttachment", MessageAttachment.class );
		xs.aliasField("childMessageId", Message.class, "messageID");
		xs.alias("folder",  Folder.class );
		xs.alias("message", ClusteredMessage.class);
		xs.alias("recipient",  Recipient.class );
		xs.alias("document",  Document.class );
		xs.alias("UUIDMapping",  UUIDMapping.class );
		xs.alias("objectId",  RTNID.class );
		xs.aliasAttribute(Message.class, "messageID", "id");
		xs.aliasField("msgversion", Message.class, "version");
		xs.aliasField("uuid", Message.class, "uuidMapping");
		xs.aliasField("uuid", Recipient.class, "uuidMapping");

		// Default security is applied first and then widened to the two application package trees.
		// Any other type in received XML is rejected during parsing.
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] {"com.dorroren.**", "com.pelvidex.**"});



	}

	public SearchClusterAjaxHibernate3(final HttpSession sess) {
		super(sess);
	}

	public SearchClusterAjaxHibernate3(final HttpServletRequest req) {
		super(req);
	}

	/**
	 * Synchronized because the node list, offsets and qgp_toString are instance state that the
	 * merge reads and updates.
	 */
	@Override
	public synchronized SearchResult performSearch(final String reason){
		//get remote nodes to do major work
		remoteNodes = ProgramGlobals.getAllClusterNodeURLs();
		// One slot per remote node plus slot 0 for the local node.
		offsets = new int[remoteNodes.size()+1];//0 for local node

		//set query generator params

		generateQueryGenParams();
		//stringfy qgp
		qgp_toString=xs.toXML(qgp);

		//consolidate all results
		return doClusterSearch(reason);
	}

	public void doLocalSearch(final HttpServletRequest req, final JspWriter out) throws IOException{

		// Runs on the node being asked. It rebuilds qgp from the XML the coordinator sent, and the
		// parameters mirror those built in querySingleNode.
		qgp = (QueryGeneratorParams)xs.fromXML(req.getParameter("qgp"));
		String[] so_str = req.getParameter("so").split(",");//sort order
		boolean[] so = new boolean[so_str.length];
		int offset  =Integer.parseInt(req.getParameter("offset"));
		int ps = Integer.parseInt(req.getParameter("ps"));
		String reason = req.getParameter("reason");
		for(int i=0;i<so.length;i++)
		{
			so[i] = Boolean.parseBoolean(so_str[i]);
		}
		generateQueryGenParams();
		ClusterSearchResult result = new ClusterSearchResult();
		try
		{
			result = searchLocalNodeForRemoteRequest(reason,ps,offset);
		}
		finally
		{
			// The session opened by the store query is closed even if the search throws, before
			// any output is written.
			close(false);
		}


		// The output is handwritten XML in XStream's HashMap form. querySingleNode can therefore
		// decode it straight into a map with the keys resultlist and info.
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.write("<java.util.HashMap>");

		out.write("<entry>");
		out.write("<string>resultlist</string>");
		out.write("<java.util.ArrayList>");


		//get local search results
		List<Element> localEmailResult = result.getDom4jResult();
		for(Element email:localEmailResult)
		{
			email.write(out);
		}
		out.write("</java.util.ArrayList>");

		out.write("</entry>");


		out.write("<entry>");
		out.write("<string>info</string>");
		// The element list is cleared so the info entry carries only counts and flags, while the
		// messages appear once under resultlist.
		result.setDom4jResult(null);
		out.write(xs.toXML(result));
		out.write("</entry>");

		out.write("</java.util.HashMap>");

	}

	/**
	 * Index errors are reported and treated as no hits, which yields an empty default result. When
	 * hits exist, the stored messages come back in index order through performStoreQuery.
	 */
	public ClusterSearchResult searchLocalNode(final String reason, final int batchSize, final int offset)
	{

		//get local search results
		IndexingOperations indexingOps = IndexingOperationsImpl.getInstance();

		ResultList ids = null;
		try {
			ids = indexingOps.performSearch(qgp,batchSize,offset,mySortFields,mySortOrder);
			if (ids == null)
			{
				if (log.isInfoEnabled())
				{
					log.info("The ids returned is null.");
				}
			}
		}
		catch (Exception e)
		{
			ErrorHandle.reportError("searchContentsAjaxSearchEngine", e);
		}

		ClusterSearchResult result = new ClusterSearchResult();
		List<RTNMessage> list = null;
		if (ids!= null && ids.getSearchResults().size() > 0)
		{
			list = performStoreQuery(ids,reason);
			result = new ClusterSearchResult(0,0,false,list,ids.getTotalHits());
		}

		return result;
	}



	/**
	 * Same search as searchLocalNode, but the messages stay as DOM4J elements for writing straight
	 * into the reply.
	 */
	private ClusterSearchResult searchLocalNodeForRemoteRequest(final String reason, final int batchSize, final int offset){

		//get local search results
		IndexingOperations indexingOps = IndexingOperationsImpl.getInstance();

		ResultList ids = null;
		try {
			ids = indexingOps.performSearch(qgp,batchSize,offset,mySortFields,mySortOrder);
			if (ids == null)
			{
				if (log.isInfoEnabled())
				{
					log.info("The ids returned is null.");
				}
			}
		}
		catch (Exception e)
		{
			ErrorHandle.reportError("searchContentsAjaxSearchEngine", e);
		}

		ClusterSearchResult result = new ClusterSearchResult();
		List<Element> list = null;

		if (ids!= null && ids.getSearchResults().size() > 0)
		{
			list = performStoreQueryReturnXml(ids, reason);
			result = new ClusterSearchResult(0,false,list,ids.getTotalHits());
		}



		return result;
	}

	/**
	 * Merges the nodes' pages into page number page of size displayNumber. Example with
	 * displayNumber 10 and page 1: the counter j skips the first 10 items taken from the top of
	 * the map and collects the next 10. Returns null if any remote re-query fails.
	 */
	public SearchResult doClusterSearch(final String reason){

		List<RTNMessage> mergedFinalResult = new ArrayList<RTNMessage>();

		// Keys combine date, object ID and server ID, so equal IDs from different nodes stay
		// separate entries. Items are taken from the last key backward.
		TreeMap<ClusterResultKey,RTNMessage> workMap = new TreeMap<ClusterResultKey,RTNMessage>(new NumberComparator());

		generateQueryGenParams();

		int totalHits = 0;
		// Batch size for remote nodes. Re-queries and the end-of-results test below must use this
		// same value.
		int remotePageSize = 25;

		List<ClusterSearchResult> results;
		try {
			// Nodes that fail on this first call are skipped inside queryRemoteNodes and add no
			// items.
			results = queryRemoteNodes(reason,0,remotePageSize);
		} catch (Exception e1) {
			log.error("Error querying remote node", e1);
			return null;
		}

		// The local node is asked for displayNumber items, so its batch size differs from the
		// remote one.
		ClusterSearchResult localResults = searchLocalNode(reason,displayNumber,0);

		results.add(localResults);

		int[] usedItems = new int[remoteNodes.size()+1];
		boolean[] finishedNodes = new boolean[remoteNodes.size()+1];
		//initialize
		for(int k=0;k<offsets.length;k++)
		{
			offsets[k] = 0;
			usedItems[k]=0;
			finishedNodes[k]=false;
		}

		int j=0;
		for(int i=0;i<results.size();i++)
		{
			ClusterSearchResult oneResult = results.get(i);
			//get date, serverid and id value
			totalHits+=oneResult.getTotalHits();
			for(RTNMessage e:oneResult.getMatchingItems())
			{
				ClusterResultKey key = new ClusterResultKey(e.getRelevantDate(), e.getObjectId(), oneResult.getServerId());
				// The object ID is rebuilt with the server ID so that later lookups can tell which
				// node a message came from.
				e.setObjectId(new RTNID(e.getObjectId().getId(),key.getServerId()));
				workMap.put(key, e);
			}
		}

		while(mergedFinalResult.size()<displayNumber && workMap.size()!=0)
		{
			// Keys are copied to an array because the map changes inside the loop. A re-query
			// breaks out so the copy is rebuilt with the new items.
			ClusterResultKey[] c = workMap.keySet().toArray(new ClusterResultKey[0]);
			for(int i=c.length-1;i>=0;i--)
			{
				ClusterResultKey e = c[i];
				if(e==null)
				{
					log.trace("null in map: "+c[i]);
				}
				else
				{
					if(j>=page*displayNumber)
					{
						mergedFinalResult.add(workMap.get(e));
					}
					j++;
					// The loop stops before removing the last added item, so the offsets count
					// only items fully consumed.
					if(mergedFinalResult.size()>=displayNumber)
					{
						break;
					}
					workMap.remove(e);
					usedItems[e.getServerId()]++;
					//update offset for the serverid node
					offsets[e.getServerId()]++;
					// A node that returned a short batch earlier has nothing more to fetch, so its
					// items are only drained.
					if(finishedNodes[e.getServerId()]==true )
					{
						continue;
					}
					// When a node's current batch is used up, it fetches the next batch at that
					// node's offset. Example: after 25 items from node 2, node 2 is asked again at
					// offset 25.
					if(usedItems[e.getServerId()]==(e.getServerId()==0?displayNumber:remotePageSize))
					{
						//requery nodeId=e.getServerId()
						ClusterSearchResult res = null;
						if(e.getServerId()==0)
						{//local node
							log.trace("re-query local node: "+offsets[e.getServerId()]+", "+displayNumber);
							res = searchLocalNode(reason,displayNumber,offsets[e.getServerId()]);
							// A batch shorter than requested means the node has no more results.
							if(res.getMatchingItems().size()<displayNumber)
							{
								log.trace("local node has no more results.");
								finishedNodes[0]=true;
							}
						}
						else
						{
							log.trace("re-query node: "+e.getServerId()+", "+offsets[e.getServerId()]+", "+remotePageSize);
							try {
								res = querySingleNode(reason,remoteNodes.get(e.getServerId()-1),offsets[e.getServerId()],remotePageSize);
								// The server ID is set before the new items are keyed, because the
								// reply carries no node identity.
								res.setServerId(e.getServerId());
							} catch (Exception e1) {
								log.error("Error querying remote node", e1);
								return null;
							}

							if(res.getMatchingItems().size()<remotePageSize)
							{
								finishedNodes[e.getServerId()]=true;
								log.trace("node "+e.getServerId()+" has no more results.");
							}
						}
						for(RTNMessage ee:res.getMatchingItems())//update the treemap
						{
							ClusterResultKey key = new ClusterResultKey(ee.getRelevantDate(), ee.getObjectId(), res.getServerId());
							log.trace("put: "+key.getRelevantDate()+"-"+key.getId()+"-"+key.getServerId());
							ee.setObjectId(new RTNID(ee.getObjectId().getId(),key.getServerId()));
							log.trace("ClusterItemId: " + ee.getObjectId());
							workMap.put(key, ee);
						}
						// The batch counter restarts while the offset keeps growing, so the next
						// re-query continues further on.
						usedItems[e.getServerId()]=0;//reset count
						break;
					}
				}
			}
		}

		log.trace("finalResults: "+mergedFinalResult.size());

		return new SearchResult(mergedFinalResult,totalHits);
	}

	/**
	 * Every node gets the same offset and page size. A node that fails is skipped, so the list may
	 * be shorter than remoteNodes.
	 */
	public List<ClusterSearchResult> queryRemoteNodes(final String reason, final  int offset,final  int pagesize) throws IOException
	{
		List<ClusterSearchResult> remoteResults = new ArrayList<ClusterSearchResult>();
		//now query each remote node
		int serverId = -1;
		for(int i=0;i<remoteNodes.size();i++){

			try{
				// Server IDs start at 1 because 0 belongs to the local node.
				serverId = i+1;//0 is for local node

				ClusterSearchResult oneResult = querySingleNode(reason,remoteNodes.get(i),offset,pagesize);
				oneResult.setServerId(serverId);
				remoteResults.add(oneResult);
				log.trace("remoteResults added: "+oneResult);
			} catch(Throwable t){
				t.printStackTrace();
			}
		}

		return remoteResults;
	}

	private ClusterSearchResult querySingleNode(final String reason, final String serverNode, final int offset, final int pagesize) throws IOException {
		// Sort fields and orders are sent comma-joined with a trailing comma. On the receiving
		// side, split drops the trailing empty part.
		String sortFields = "";
		for(int i =0;i<mySortFields.length;i++)
		{
			sortFields+=mySortFields[i]+",";
		}
		String sortOrder = "";
		for(int i =0;i<mySortOrder.length;i++)
		{
			sortOrder+=mySortOrder[i]+",";
		}

		// Each node's base URL is extended with its search page and the current HTTP session ID.
		// Every value that may hold reserved characters is URL-encoded as UTF-8, and a null reason
		// is sent as an empty string.
		String queryParams = "/node/search.jsp;jsessionid="+session.getId()+
		"?"+
		"qgp="+URLEncoder.encode(qgp_toString,"UTF-8")+
		"&sf="+URLEncoder.encode(sortFields,"UTF-8")+
		"&so="+URLEncoder.encode(sortOrder,"UTF-8")+
		"&offset="+offset+
		"&ps="+pagesize+
		"&reason="+URLEncoder.encode(reason==null?"":reason,"UTF-8");
		String connectionString= (serverNode+queryParams);
		log.trace("query remote nodes...\n"+connectionString);

		URL url = new URL(connectionString);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// The whole reply is buffered in memory before parsing.
		new SStreamer().copy(url.openStream(), bos);
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hm = (HashMap<String,Object>)xs.fromXML(new String(bos.toByteArray(),"UTF-8").trim());
		ClusterSearchResult remoteSearchResult = (ClusterSearchResult)hm.get("info");
		@SuppressWarnings("unchecked")
		List<RTNMessage> matchingItems = (List<RTNMessage>)hm.get("resultlist");
		remoteSearchResult.setMatchingItems(matchingItems);
		log.trace("stream parsed: "+matchingItems.size());

		return remoteSearchResult;
	}

	/**
	 * hsession may still be null here, for example when the local index had no hits and no store
	 * query ran. A session is opened first, and if that fails an empty map is returned.
	 */
	@Override
	public HashMap<String, String> generateTableofResults(final Writer out, final List<RTNMessage> list, final Localizer localizer) {
		if(hsession==null){
			try {
				hsession = getHibernateSession();
			} catch (RetainMessageDataAccessException e1) {
				close(true);
				return new HashMap<String,String>();
			} catch (RuntimeException e) {
				ErrorHandle.reportError("SearchAjax.hibernate", e);
				close(true);
				return new HashMap<String,String>();
			}
		}
		return super.generateTableofResults(out, list, localizer);
	}

	/**
	 * Like performStoreQuery, but it reads through a DOM4J-mode session that shares the Hibernate
	 * session, so rows come back as XML elements. The row cap is the number of hits. The rows are
	 * returned in query order with no re-sorting.
	 */
	public List<Element> performStoreQueryReturnXml(final ResultList searchResult, final String reason) {
		String inSet = generateStoreListOfIDs(searchResult.getSearchResults());
		List<Element> list = null;
		try {
			hsession = getHibernateSession();
			Session tempSession = hsession.getSession(EntityMode.DOM4J);
			tempSession.beginTransaction();
			query = getSearchText();
			AuditUtils.auditSearch(hsession, audit, query, reason);
			list = getMessageAsXmlFromCSVString(tempSession,inSet,searchResult.getSearchResults().size(),true);
		} catch (RetainMessageDataAccessException e1) {
			close(true);
			return new Vector<Element>();
		} catch (RuntimeException e) {
			ErrorHandle.reportError("SearchAjax.hibernate", e);
			close(true);
			return new Vector<Element>();
		}

		return list;
	}


	public List<Element> getMessageAsXmlFromCSVString(final Session hibernateSession, final String inSet, final int maximumResultsToReturn, final boolean distinctRootTransformer) {
		// The ID set is spliced into the HQL text. If inSet were 12,15, the query would read from
		// Message where id in (12,15).
		String hibQuery = GET_MESSAGELIST_FROM_IDLIST + inSet + ") ";
		final Query q = hibernateSession.createQuery(hibQuery)
		.setReadOnly(true)
		.setFirstResult(0)
		.setMaxResults(maximumResultsToReturn);
		@SuppressWarnings("unchecked")
		List<Element> g = distinctRootTransformer ? DistinctRootEntityResultTransformer.INSTANCE.transformList(q.list()): q.list();

		return g;
	}
}
