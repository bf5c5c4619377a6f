package com.dorroren.servlets;

import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.caching.WorkerPasswordCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ApplicationUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.DomainDaoImpl;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UIDBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.Provision;
import com.dorroren.cfg.model.UIDBase;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.DMS;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ServerController;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.ArchiveResult;
import com.pelvidex.archive.ArchiveResultContainer;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.ArchiveError;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProvisionServlet extends HttpServlet {

	private static final long serialVersionUID = -6663543371237074708L;

	private static final MNLogger log = MNLoggerImpl
			.getMNLogger(ProvisionServlet.class);

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		work(req, resp);
	}

	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		work(req, resp);
	}

	private void work(HttpServletRequest request, HttpServletResponse response) {

		response.setContentType("text/xml;charset=UTF-8");
		response.addHeader("Expires", "0");
		response.setHeader("Cache-Control", "no-store, no-cache");
		response.setHeader("Pragma", "no-cache");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			getSerializedItem(request, out);
		} catch (RetainServerException e) {
			ErrorHandle.reportError("ProvisionServlet", e);
		} catch (Exception e) {
			ErrorHandle.reportError("ProvisionServlet", e);
			try {
				writeError(out, new ArchiveError("PROGRAM",
						ErrorHandle.exceptionToString(e)));
			} catch (IOException e2) {
				ErrorHandle.reportError("ProvisionServlet", e2);
			}
		} finally {
			log.trace("Exit provision servlet");
			close(out);
		}
	}

	private void close(Writer out) {
		if (out != null) {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				ErrorHandle.reportError("Servlet.closeOut", e);
			}
		}
	}

	public static void getSerializedItem(Map<String, ?> map, InputStream is,
			Writer out) throws IOException, RetainServerException {
		Reader reader = null;
		Provision provision = null;
		boolean newUID = false;
		boolean newAB = false;
		if (is != null) {
			try {
				reader = new InputStreamReader(is, "UTF-8");
				provision = (Provision) ServerController.getXStream().fromXML(
						reader);
			} catch (RuntimeException e) {
				log.error("", e);
				provision = null;
			} finally {
				StreamUtils.close(is);
				StreamUtils.close(reader);
			}
		}
		if (provision != null) {
			AddressBook ab = provision.getAddressBook();
			ApplicationUID uidMap = provision.getUidMap();
			String domain = provision.getDomainName();
			String po = provision.getPostOfficeName();
			String validateMethods = provision.getProcessOrder();

			// Big if(...) to validate that they gave us what we need
			if (StringUtils.isEmpty(domain) || StringUtils.isEmpty(po)
					|| uidMap == null || ab == null) {
				writeError(out, new ArchiveError("BASENULL",
						"Base object is null"));
				throw new FatalRetainServerException("Invalid object passed "
						+ ServerController.getXStream().toXML(provision));
			}

			String applicationUID = uidMap.getApplicationUID();
			String applicationType = uidMap.getApplicationType();
			String internalUIDString = null;
			// Check for application UID and Application Type existence.
			if (StringUtils.isEmpty(applicationUID)
					|| StringUtils.isEmpty(applicationType)) {
				writeError(out, new ArchiveError("BADUIDMAP",
						"UID or Type missing"));
				throw new FatalRetainServerException("Invalid object passed "
						+ ServerController.getXStream().toXML(provision));
			}

			AddressBookSystemTypes type = null;
			AddressBook abDB = null;

			try {
				type = AddressBookSystemTypes.valueOf(uidMap
						.getApplicationType());
			} catch (RuntimeException e) {
				writeError(out, new ArchiveError("BADUIDTYPE",
						"UID Type not recognized"));
				throw new FatalRetainServerException(e);
			}
			// Validate we have proper input.
			if (StringUtils.isEmpty(ab.getEmail())
					|| StringUtils.isEmpty(ab.getFirstName())
					|| StringUtils.isEmpty(ab.getLastName())
					|| StringUtils.isEmpty(ab.getMailBox())) {
				writeError(
						out,
						new ArchiveError("BADAB",
								"Mandatory value of AB object missing"));
				throw new FatalRetainServerException("Invalid object passed "
						+ ServerController.getXStream().toXML(provision));
			}

			TransactionHolder txMgr = new TransactionHolder();
			try {
				txMgr.begin();

				ApplicationUIDDaoImpl applicationDao = DbManagerSpringImpl
						.getInstance().getApplicationUIDDao();
				InternalUIDDaoImpl internalDao = DbManagerSpringImpl
						.getInstance().getInternalUIDDao();
				UIDBaseDaoImpl baseDao = DbManagerSpringImpl.getInstance()
						.getUIDBaseDao();
				AddressBookDaoImpl abDao = DbManagerSpringImpl.getInstance()
						.getAddressBookDao();

				ApplicationUID au = applicationDao.getFromApplicationUID(
						applicationUID, type);
				UIDBase base = null;
				InternalUID internal = null;
				// If not found then check by email. ProcessOrder tells us if
				// it's worth it.
				if (au == null && "email".equals(validateMethods)) {

					List<AddressBook> list = abDao.getByEmail(ab.getEmail()
							.toLowerCase(), null);
					// Find the address book for checking names. The search
					// stops at the first entry whose last name, mailbox or
					// first name matches; otherwise the last entry is used.
					if (list != null) {
						Iterator<AddressBook> it = list.iterator();
						AddressBook c = null;
						while (it.hasNext()) {
							c = it.next();
							if (c.getLastName().equals(ab.getLastName())) {
								abDB = c;
								break;
							}
							if (c.getMailBox().equals(ab.getMailBox())) {
								abDB = c;
								break;
							}
							if (c.getFirstName().equals(ab.getFirstName())) {
								abDB = c;
								break;
							}
						}
						abDB = c;

						// Get the internal UID that we will use for this
						// address book.
						if (abDB != null) {
							internalUIDString = abDB.getUid();
						}
						// Get the internal UID involved in this address book
						// entry.
						// In some cases it is not mapped.
						internal = internalDao
								.getFromInternalUID(internalUIDString);
						if (internal != null) {
							base = internal.getEntity();
						} else
							log
									.warn(internalUIDString
											+ " was in address book, unmapped to anything.");
					}
				}
				// Case where UID Mapping was NOT found, this is based on
				// whether we had an internal mapped UID or not.
				if (au == null) {
					newUID = true;
					au = uidMap;
					// If we didn't find a uid base earlier for type and email
					// then create one.
					if (base == null) {
						base = new UIDBase(type.name());
						base.setCreator("Provision");
						base.setCreated(TimestampUtil.getCurrentUnixTimestamp());
					}
					// Sometimes we find an address book, but unmapped internal
					// UID. In this case we reuse the internal UID that the
					// address book found.
					// Otherwise create a new internal UID that we add the
					// applicationUID to and add that internalUID to the UIDBase
					if (internalUIDString == null) {
						internalUIDString = UUID.randomUUID().toString();
					}
					if (internal == null) {
						internal = new InternalUID(internalUIDString);
						base.addInternalUID(internal);
					}
					internal.addApplicationUID(au);
				} else {
					// applicationUID is mapped, we assume that it should have
					// an internalUID attached to it. We also assume the
					// internalUID is attached to the UIDBase object.
					internal = au.getInternalUID();
					if (internal == null) {
						log
								.warn("applicationUID was mapped but parent internalUID wasn't");
						writeError(out, new ArchiveError("DBERROR",
								"child exists where parent fails"));
						throw new FatalRetainServerException(
								"applicationUID mapped but parent internal UID wasnt"
										+ ServerController.getXStream().toXML(
												provision));
					}
					// Otherwise we use the internalID that we found
					internalUIDString = internal.getInternalUID();
					base = internal.getEntity();
					// Copy the descriptive values of the request onto the
					// existing mapping.
					au
							.setApplicationInstance(uidMap
									.getApplicationInstance());
					au
							.setApplicationReserved(uidMap
									.getApplicationReserved());
					au
							.setApplicationSubType(uidMap
									.getApplicationSubType());
				}
				// Save the base
				baseDao.save(base);
				ab.setUid(internalUIDString);
				if (abDB == null) {
					abDB = abDao.getById(internalUIDString, type);
				}
				if (abDB == null) {
					newAB = true;
					abDB = ab;
					abDB.setCreateTime(TimestampUtil.getCurrentUnixTimestamp());
					DomainDaoImpl domainDao = DbManagerSpringImpl.getInstance()
							.getDomainDao();
					Domain domainBean = SyncABJobUtils.queryOrCreateDomainDao(
							domain, type);
					domainDao.save(domainBean);
					abDB.setType(type.ordinal());
					abDB.setDomain(domainBean);

					PostOfficeDaoImpl poDao = DbManagerSpringImpl.getInstance()
							.getPostOfficeDao();
					PostOffice postOfficeBean = SyncABJobUtils
							.queryOrCreatePODao(AddressBookUtils.generatePOID(
									domain, po), po, domainBean);
					poDao.save(postOfficeBean);
					abDB.setPostOffice(postOfficeBean);
				} else {
					// Only update the items non cached values (configured
					// values)
					abDB.setDepartment(ab.getDepartment());
					abDB.setEmail(ab.getEmail());
					abDB.setIdomain(DMS.getDomain(abDB.getEmail()));
					abDB.setFirstName(ab.getFirstName());
					abDB.setLastName(ab.getLastName());
					abDB.setMailBox(ab.getMailBox());
				}
				// Generate values for cached items
				abDB.setlMailBox(ab.getMailBox().toLowerCase());
				abDB.setAltHash(AddressBookUtils.generateAltHash(domain, po,
						abDB.getlMailBox()));
				abDB.setCacheTime(TimestampUtil.getCurrentUnixTimestamp());
				abDao.save(abDB);
				writeResponse(newUID, newAB, internal.getInternalUID(), out,
						ArchiveResultContainer.OK);
			} catch (RuntimeException e) {
				txMgr.setExceptionObject(e);
				throw e;
			} finally {
				txMgr.commitOrRollback();
			}
		} else {
			writeError(out, new ArchiveError("STREAMNULL", "Null provisioning"));
			throw new FatalRetainServerException(
					"Null provisioning object passed");
		}
	}

	private void getSerializedItem(HttpServletRequest request, Writer out)
			throws IOException, RetainServerException {

		log.info("Received request: " + request.getRequestURI());
		String workerPass = "";

		if (AppController.getInstance().isInMaintenanceMode()) {
			writeError(out, ArchiveResultContainer.IDLE);
			return;
		}
		if (!ASConfig.getCfg().isCompletelyDone()) {
			workerPass = "invalid.";
		} else {
			String myID = Parm.returnRequestMember(request, "archiverID");
			int workerType = StringUtils.stringToInt(Parm.returnRequestMember(
					request, "workerType"), 0);
			workerPass = WorkerPasswordCache.getWorkerPassword(myID,
					workerType, ASConfig.getCfg());
		}

		String password = request.getParameter("password");
		boolean breakSecurity = true;
		if (!breakSecurity && workerPass.equals(password)) {
			@SuppressWarnings("unchecked")
			Map<String, ?> map = request.getParameterMap();
			InputStream is = request.getInputStream();
			getSerializedItem(map, is, out);
			return;
		}
		writeError(out, ArchiveResultContainer.BAD_PASSWORD);
	}

	private static void writeError(Writer out, ArchiveError error)
			throws IOException {
		writeResponse(false, false, null, out, error);
	}

	private static void writeResponse(boolean newUID, boolean newAB,
			String internalUID, Writer out, ArchiveError archiveError)
			throws IOException {
		out.write("<Response>");
		out.write(ServerController.getXStream().toXML(archiveError));
		if (!archiveError.getErrorid().equals("OK")) {
			out.write("<UID /></Response>");
			return;
		}
		out.write("<UID value=\"");
		out.write(internalUID);
		out.write("\">");
		out.write("<newUID>" + newUID + "</newUID>");
		out.write("<newAB>" + newAB + "</newAB>");
		out.write("</UID>");
		out.write("</Response>");
	}

	public static void main(String[] args) throws Exception {
		AddressBook ab = new AddressBook();
		ab.setAltHash("althash");
		ab.setDepartment("mydepartment");
		ab.setEmail("myemail");
		ab.setFirstName("first");
		ab.setLastName("last");
		ab.setMailBox("mailbox");
		ab.setlMailBox("lowermail");
		ab.setSysEmailFlag(9);
		ab.setType(0);
		ServerController.getXStream().omitField(ApplicationUID.class, "id");
		ServerController.getXStream().omitField(AddressBook.class, "id");
		ServerController.getXStream().omitField(AddressBook.class, "uid");
		ServerController.getXStream().omitField(AddressBook.class, "lMailBox");
		ServerController.getXStream().omitField(AddressBook.class, "altHash");
		ServerController.getXStream().omitField(AddressBook.class, "cacheTime");
		ServerController.getXStream().omitField(AddressBook.class, "createTime");
		ServerController.getXStream().omitField(AddressBook.class, "storeTime");
		ServerController.getXStream().omitField(AddressBook.class, "itemTime");
		ab.setUid("ohboy");
		ApplicationUID uid = new ApplicationUID("myappid",
				AddressBookSystemTypes.exchange);
		uid.setApplicationInstance("myinstance");
		uid.setApplicationReserved("reserved");
		uid.setApplicationSubType(5);
		Provision p = new Provision(ab, "domain", "po", uid, "email");
		Writer writer = new StringWriter();
		ServerController.getXStream().toXML(p, writer);
		System.out.println(writer.toString());

		ArchiveResultContainer ac = new ArchiveResultContainer(
				ArchiveResultContainer.OK, new ArchiveResult(1, new Integer(
						53843), new Integer(39439)));
		System.out.println(ServerController.getXStream().toXML(ac));

	}
}
