/*
 * Drives the server side of mobile device enrollment. It checks a client-supplied enrollment hash
 * against the configured tenant ID and finds unregistered devices by enrollment code. It asks the
 * router whether it knows a device, then binds the device ID to exactly one mobile address book
 * entry, creating one when no entry with the caller's email exists. When configured, it provisions
 * a user account and mails the generated password as an HTML message with an embedded image.
 * Settings are read from ModuleConfig under the mobile system type. updatePendingDevice stamps the
 * registration time that pendingEnrollment checks, so a code stops counting as pending once it has
 * been updated.
 */
package com.dorroren.mobile.http.setup;

import com.dorroren.address.sync.AddressBookException;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ApplicationUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.DeviceDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Device;
import com.dorroren.io.StreamUtils;
import com.dorroren.mobile.http.mdm.MobileError;
import com.dorroren.mobile.http.mdm.MobileManagementResponse;
import com.dorroren.mobile.http.router.DeviceManagementCommunicationParams;
import com.dorroren.mobile.http.router.DeviceManagementCommunications;
import com.dorroren.mobile.http.router.DeviceManagementCommunicationsImpl;
import com.dorroren.mobile.management.MobileManagement;
import com.dorroren.mobile.management.MobileServer;
import com.dorroren.mobile.management.MobileUserUtilities;
import com.dorroren.publish.PdfExport;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class MobileRegistration
{
	private static final MNLogger	log			=
													MNLoggerImpl.getMNLogger(MobileRegistration.class);

	/**
	 * Created eagerly and returned by getInstance; the private constructor prevents other
	 * instances, and the class keeps no instance state.
	 */
	private static final MobileRegistration	INSTANCE	= new MobileRegistration();

	public static MobileRegistration getInstance()
	{
		return INSTANCE;
	}

	private MobileRegistration()
	{
	}

	/**
	 * Rebuilds the MD5 hash from the supplied fields plus the configured tenant ID and compares it
	 * with the hash the client sent; any missing input gives false rather than an exception.
	 */
	public boolean matchesHash(String name, String enrollmentCode, String deviceID, String emailAddress, String oldHash)
	{
		// Without a tenant ID the hash cannot be rebuilt, so the check fails before hashing.
		String tenantID = ModuleConfig.getInstance().get("tenantid", MessagingSystemTypes.mobile, "");
		if (StringUtils.isEmpty(tenantID))
		{
			log.warn("No tenantID!");
			return false;
		}
		// Concatenation order matters: enrollmentCode "E1", email "a@b", tenant "T", name "N" and
		// device "D" hash the string "E1a@bTND", and any other order gives a different hash.
		String hash = MD5Utils.getMD5Hash(enrollmentCode + emailAddress + tenantID + name + deviceID);
		log.info(emailAddress + " " + tenantID + " " + name + " " + deviceID);
		if (hash == null || oldHash == null)
		{
			return false;
		}
		// Compares the two hash strings in time that does not depend on where they first differ.
		return MessageDigest.isEqual(hash.getBytes(StandardCharsets.UTF_8), oldHash.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns the device for an enrollment code only while it is unregistered; it returns null
	 * both when no device matches and when the device already has a registration time above zero.
	 */
	public Device pendingEnrollment(String enrollmentCode)
	{
		DeviceDaoImpl dao = DbManagerSpringImpl.getInstance().getDeviceDaoImpl();
		Device device = dao.getDeviceByEnrollmentCode(enrollmentCode);
		if (device != null && device.getRegistrationTime() > 0)
		{
			log.info("Pending enrollment code match - but already registered");
			return null;
		}
		return device;
	}

	/**
	 * Returns true only when a tenant ID and a router host are configured, the router answers ok,
	 * and the first payload element is non-empty.
	 */
	public boolean checkIfDeviceInRouter(String deviceID, String enrollmentCode)
	{
		DeviceManagementCommunications dmc = new DeviceManagementCommunicationsImpl();

		String tenantID = ModuleConfig.getInstance().get("tenantid", MessagingSystemTypes.mobile, "");
		// Reads the keys "routerhost", "routerport", "routersecurity" and "routerbase"; a missing
		// host yields null here.
		MobileServer server = getServer("router");
		if (StringUtils.isEmpty(tenantID) || server == null)
		{
			log.error("No tenantID or routerEndPoint");
			return false;
		}

		String endPoint = MobileManagement.endPointFromServer(server);
		log.info("routerEndpoint:" + endPoint);
		DeviceManagementCommunicationParams params = new DeviceManagementCommunicationParams(tenantID, endPoint);

		try
		{
			MobileManagementResponse mmr = dmc.getEnrollmentCodeForDevice(deviceID, params);
			boolean isOk = mmr.getMobileError().equals(MobileError.ok);
			if (!isOk)
			{
				log.error("Router returned " + mmr.getMobileError());
				return false;
			}
			// An empty but non-null payload list makes get(0) throw, and the catch below turns
			// that into false as well.
			if (mmr.getPayload() == null || StringUtils.isEmpty(mmr.getPayload().get(0)))
			{
				log.error("getEnrollmentCodeForDevice wrongly returns null or empty payload with ok - returning false");
				return false;
			}
		}
		catch (Exception e)
		{
			// Any failure in talking to the router, including a null response, is reported and
			// treated as "not in router".
			ErrorHandle.reportError("checkDevice", e);
			return false;
		}
		return true;
	}

	/**
	 * Builds a server description from the mobile config keys formed by prefixing "host", "port",
	 * "security" and "base"; it returns null when no host is set.
	 */
	public static MobileServer getServer(String prefix)
	{
		ModuleConfig mc = ModuleConfig.getInstance();
		String host = mc.get(prefix + "host", MessagingSystemTypes.mobile, "");
		if (StringUtils.isEmpty(host))
		{
			return null;
		}
		// A missing or unparsable port falls back to 80.
		int port = StringUtils.stringToInt(mc.get(prefix + "port", MessagingSystemTypes.mobile, ""), 80);
		String security = mc.get(prefix + "security", MessagingSystemTypes.mobile, "");
		String base = mc.get(prefix + "base", MessagingSystemTypes.mobile, "");
		return new MobileServer(host, port, security, base);
	}

	/**
	 * Complete the registration here by creating an address book entry
	 * 
	 * 1) Need to make sure that there is not an existing mapping from the supplied deviceID here to another mob_xyz
	 * address book entry.
	 * 2) Need to make sure that there is not an existing mob_xyz address book entry.
	 */
	public ExtendedMobileSetupResponse completeRegistration(String deviceID, String emailAddress, String name)
	{
		// The device ID doubles as the application UID that links address book entries to this
		// device.
		String applicationUUID = deviceID;

		InternalUIDDaoImpl idao = DbManagerSpringImpl.getInstance().getInternalUIDDao();
		ApplicationUIDDaoImpl audao = DbManagerSpringImpl.getInstance().getApplicationUIDDao();
		AddressBookDaoImpl adao = DbManagerSpringImpl.getInstance().getAddressBookDao();
		String internalUID = "";

		// One transaction covers the lookup, the display name save and the mapping deletions; the
		// finally block ends it on every path, including the early return.
		ITransactionHolder txMgr = new TransactionHolder();
		// The first check is to see if there is an existing application ID present in mob_xyz entries

		boolean needToCreateNewEntry = true;
		boolean gotOne = false;

		try
		{
			txMgr.begin();
			List<InternalUID> allMatchingInternalUIDs = idao.getAllFromApplicationUID(applicationUUID,
					AddressBookSystemTypes.mobile);

			if (allMatchingInternalUIDs != null && !allMatchingInternalUIDs.isEmpty())
			{
				for (InternalUID internalUIDEntry : allMatchingInternalUIDs)
				{
					// Only the first entry whose address book email equals the caller's email is
					// kept; every other entry mapped to this device, including later entries with
					// the same email, loses the mapping.
					String matchingUID = internalUIDEntry.getInternalUID();
					/*
					 * If email address matches the one that we are expecting, then we want to reside on that.
					 * Otherwise the deviceID mapping is removed from this entry.
					 */
					if (!gotOne)
					{
						// An entry without an address book record, or with a different email,
						// falls through to the removal loop.
						AddressBook ab = adao.getById(matchingUID, AddressBookSystemTypes.mobile);
						if (ab != null)
						{
							String email = ab.getEmail();
							if (email.equals(emailAddress))
							{
								log.warn("AB Entry exists, matches email address. No creation needed");
								if (!StringUtils.isEmpty(name))
								{
									// The display name is only overwritten when a name was
									// supplied.
									ab.setDisplayName(name);
									adao.save(ab);
								}
								internalUID = matchingUID;
								needToCreateNewEntry = false;
								gotOne = true;
								continue;
							}
						}
					}
					// Detaches this device from an entry that is not kept, so the device stays
					// mapped to at most the one entry chosen above.
					Set<ApplicationUID> appUIDs = internalUIDEntry.getApplicationUIDs();
					Iterator<ApplicationUID> it = appUIDs.iterator();
					while (it.hasNext())
					{
						ApplicationUID applicationUID = it.next();
						if (applicationUID.getApplicationUID().equals(deviceID))
						{
							log.warn("Removing " + deviceID + " from " + matchingUID);
							// Removal goes through the iterator so the set can shrink while it is
							// being walked, and the row is then deleted through the DAO.
							it.remove();
							audao.delete(applicationUID);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// The exception is recorded on the holder before commitOrRollback runs in the finally
			// block.
			txMgr.setExceptionObject(e);
			needToCreateNewEntry = false;
			return new ExtendedMobileSetupResponse(MobileSetupResponse.Code.internalerror, e.getMessage(), null);
		}
		finally
		{
			txMgr.commitOrRollback();
		}

		if (needToCreateNewEntry)
		{
			/*
			 * We need to create an entry
			 */
			try
			{
				// A new entry is created outside the transaction above, only when no existing
				// entry matched the email.
				internalUID = MobileUserUtilities.getInstance().createAddressBookEntry(deviceID, "Message Router",
						"Mobile", emailAddress, name);
			}
			catch (AddressBookException e)
			{
				ErrorHandle.reportError("dbError", e);
				return new ExtendedMobileSetupResponse(MobileSetupResponse.Code.internalerror, e.getMessage(), null);
			}
		}

		// On success the message is "Welcome " followed by the kept or new internal UID.
		return new ExtendedMobileSetupResponse(MobileSetupResponse.Code.ok, "Welcome " + internalUID, internalUID);
	}

	/**
	 * Does nothing unless "autoProvision" is "true"; otherwise it creates or attaches a user
	 * account for the internal UID and, for a newly created account with "autoMail" set to "true",
	 * mails the generated password.
	 */
	public void provisionUser(String emailAddress, String internalUID, String user, String deviceID)
			throws AddressBookException
	{
		if (ModuleConfig.getInstance().get("autoProvision", MessagingSystemTypes.mobile, "").equals("true"))
		{
			// The generated value is both the new account's password and the one placed in the
			// mail, so the same string must reach both calls.
			String password = StringUtils.getInitialSalt();
			boolean newUser = false;
			try
			{
				newUser = MobileUserUtilities.getInstance().provisionUserAccount(internalUID, false, emailAddress,
						password);
			}
			catch (AddressBookException e)
			{
				ErrorHandle.reportError("provision", e);
				throw e;
			}
			// An existing account keeps its own password, so no mail is sent for it.
			if (!newUser)
			{
				log.info("Attached to existing ");
			}
			else
			{
				log.info("New User...");

				if (ModuleConfig.getInstance().get("autoMail", MessagingSystemTypes.mobile, "")
						.equals("true"))
				{
					// "user" (the default) mails only the enrolling address, "admin" only the
					// configured admin address, and any other value both; for example "both" gives
					// "a@b,admin@c".
					String who = ModuleConfig.getInstance().get("autoMailWho", MessagingSystemTypes.mobile,
							"user");
					ASConfig cfg = ASConfig.getCfg();
					String to = "";
					if (!who.equals("admin"))
					{
						to += emailAddress;
					}
					if (!who.equals("user"))
					{
						if (to.length() > 0)
						{
							to += ",";
						}
						// If no admin address is configured the recipient list may end with a
						// comma; sendMime skips the empty entry.
						if (!StringUtils.isEmpty(cfg.getMailTo()))
							to += cfg.getMailTo();
					}
					try
					{
						doMail(new SMTPParams(cfg.getMailServer(), to, cfg.getMailFrom(), cfg.getMailUser(),
								cfg.getMailPassword()), password, user, emailAddress, deviceID);
					}
					catch (MessagingException e)
					{
						// Mail failures surface to the caller as AddressBookException, the only
						// checked type this method declares.
						throw new AddressBookException(e);
					}
				}
				else
				{
					log.debug("Auto-mail disabled.");
				}
			}
		}
		else
		{
			log.debug("Auto provision disabled.");
		}
	}

	/**
	 * Loads the HTML template from the classpath, fills its placeholders with the password, login,
	 * device and branding values, takes the subject from the title element and sends the mail.
	 */
	private void doMail(SMTPParams smtpParams, String generatedpassword, String user, String emailaddress,
			String deviceID) throws MessagingException
	{
		String htmlTemplateRelativePath = "/config/mobile/provisionuser.html";

		InputStream htmlTemplateStream = this.getClass().getResourceAsStream(htmlTemplateRelativePath);

		String htmlMessage = null;

		try
		{
			htmlMessage = StreamUtils.readCompleteInputStream(htmlTemplateStream, "UTF-8");
		}
		catch (IOException e)
		{
			ErrorHandle.reportError("doMail", e);
			throw new MessagingException(ErrorHandle.exceptionToString(e));
		}

		// Each replaceAll changes every occurrence of its placeholder, while the branding link
		// placeholders below use replaceFirst and change only their first occurrence.
		htmlMessage = htmlMessage.replaceAll("\\[\\[product\\]\\]", BrandingFactory.getInstance().getProductName());
		htmlMessage = htmlMessage.replaceAll("\\[\\[password\\]\\]", generatedpassword);
		htmlMessage = htmlMessage.replaceAll("\\[\\[login\\]\\]", emailaddress);
		htmlMessage = htmlMessage.replaceAll("\\[\\[device\\]\\]", deviceID);
		// The label is replaced before the plain URL because "[[dorrorenURL]]" would otherwise never
		// match inside "[[dorrorenURLLabel]]"; the two product placeholders are likewise replaced one
		// occurrence each.
		htmlMessage = htmlMessage.replaceFirst("\\[\\[gwavaURLLabel\\]\\]", BrandingFactory.getInstance()
				.getDORRORENRootWebSite());

		htmlMessage = htmlMessage.replaceFirst("\\[\\[gwavaURL\\]\\]", BrandingFactory.getInstance()
				.getDORRORENRootWebSite());
		htmlMessage = htmlMessage.replaceFirst("\\[\\[productNameLabel\\]\\]", BrandingFactory.getInstance()
				.getProductName());
		htmlMessage = htmlMessage.replaceFirst("\\[\\[productNameURL\\]\\]", BrandingFactory.getInstance()
				.getDORRORENMarketingSite());

		String subject = "";

		int titleStart = htmlMessage.indexOf("<title>");
		if (titleStart > 0)
		{
			// Skips past the seven characters of "<title>"; for "<html><title>Hi</title>" the tag
			// is at 6, the text starts at 13, the end tag is at 15 and the subject is "Hi".
			titleStart = titleStart + 7;
		}
		int titleEnd = htmlMessage.indexOf("</title>");
		// When either tag is absent or the end tag comes first, the subject stays empty and
		// sendMime sets none.
		if (titleStart > 0 && titleEnd > titleStart)
		{
			subject = htmlMessage.substring(titleStart, titleEnd);
		}

		String imageRelativePath = "/config/publish/jobheader.png";

		// The plain text argument is the fallback shown by clients that cannot render the HTML
		// alternative.
		sendMime(smtpParams, subject, "Your email client does not support HTML messages", htmlMessage, imageRelativePath);
	}

	/**
	 * Sends a MIME encoded message with a text and an HTML alternative, the HTML part embedding an image.
	 * 
	 * @throws MessagingException
	 */
	public static void sendMime(SMTPParams sparams, String subject, String textMessage, String htmlMessage,
			String imagePath) throws MessagingException
	{
		log.trace("createMime>");
		if (!Service.hasLength(sparams.getRecipients()) || !Service.hasLength(sparams.getMailServer())
				|| !Service.hasLength(sparams.getFrom()))
		{
			/* Nothing is sent without recipients, mail server and sender */
			return;
		}

		try
		{
			String contentId = null;
			MimeBodyPart htmlMessagePart = null;
			MimeBodyPart htmlRelatedBodyPart = null;
			MimeBodyPart textMessagePart = null;

			String htmlStr = htmlMessage;

			MimeBodyPart imagePart = new MimeBodyPart();

			htmlMessagePart = new MimeBodyPart();
			htmlRelatedBodyPart = new MimeBodyPart();

			InternetAddress msgFromAddress = new InternetAddress(sparams.getFrom());

			Multipart relatedMultiPart = null;

			InputStream resourceStream = null;

			textMessagePart = new MimeBodyPart();

			// Recipients are a comma-separated list; each entry is trimmed and blank entries are
			// ignored.
			String[] toList = sparams.getRecipients().split(",");

			// Create a new message
			MimeMessage mimeMsg = new MimeMessage((Session) null);
			// Set the from address of the message
			mimeMsg.setFrom(msgFromAddress);

			// Set the sent time
			mimeMsg.setSentDate(new Date());

			// A single-element array is reused, so each address is added to the TO list on its own
			// and one bad address cannot reject the others.
			InternetAddress[] address = new InternetAddress[1];

			for (String element : toList)
			{
				String recipient = element.trim();
				if (recipient.length() > 0)
				{
					try
					{
						// Invalid recipients are reported and skipped
						address[0] = new InternetAddress(recipient);
						mimeMsg.addRecipients(Message.RecipientType.TO, address);
					}
					catch (MessagingException e)
					{
						ErrorHandle.reportError("mobilereg.sendMime", e);
					}
				}
			}

			// See if we have a valid recipient
			if (mimeMsg.getAllRecipients() == null || mimeMsg.getAllRecipients().length == 0)
			{
				// Reached when every entry was blank or invalid.
				throw new MessagingException("No valid recipients");
			}

			// Set the subject.
			if (subject != null && subject.length() > 0)
			{
				mimeMsg.setSubject(subject, "UTF-8");
			}

			// The message tree is multipart/alternative holding the plain text part first, then a
			// part wrapping multipart/related, which holds the HTML and the image it references.
			Multipart alternativeMultiPart = new MimeMultipart("alternative");
			mimeMsg.setContent(alternativeMultiPart);

			// Set text to alternative branch. The email client will choose the relevant renderer - i.e prefer HTML
			textMessagePart.setText(textMessage, "UTF-8");
			textMessagePart.setDisposition(javax.mail.Part.INLINE);
			alternativeMultiPart.addBodyPart(textMessagePart);

			// Now create the HTML body part.
			// 1. Add Content ID Placeholder for the image
			contentId = generateContentID();
			// The first "[[retainheader]]" in the HTML becomes a cid: reference that matches the
			// image part's Content-ID header, which links the image into the HTML.
			htmlStr = htmlStr.replaceFirst("\\[\\[retainheader\\]\\]", "cid:" + contentId);

			htmlMessagePart.setText(htmlStr, "UTF-8", "html");

			// 2. The image part. Puts resourceStream into a DataSource, then a DataHandler,
			// applies as a BodyPart to the MimeMultipart:
			try
			{
				resourceStream = MobileRegistration.class.getResourceAsStream(imagePath);
				ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(resourceStream, "image/png");
				imagePart.setDataHandler(new DataHandler(byteArrayDataSource));

				imagePart.setHeader("Content-ID", "<" + contentId + ">");
			}

			catch (IOException e)
			{
				// An unreadable image is only reported; the mail is still built, and the image
				// part is added without its data.
				ErrorHandle.reportError("mobilereg.sendMime0", e);

			}
			finally
			{
				StreamUtils.close(resourceStream);
			}

			// construct the mime multi part
			relatedMultiPart = new MimeMultipart("related");
			// Add the HTML Body Part first
			relatedMultiPart.addBodyPart(htmlMessagePart);
			relatedMultiPart.addBodyPart(imagePart);
			htmlRelatedBodyPart.setContent(relatedMultiPart);
			alternativeMultiPart.addBodyPart(htmlRelatedBodyPart);

			try
			{
				// The message was built with no session; the session comes from the SMTP
				// parameters only when sending.
				Session mailSession = MailUtils.getMailSession(sparams);
				MailUtils.smtpSend(mailSession, mimeMsg, sparams);
			}
			catch (RuntimeException e)
			{
				// Runtime failures while sending are rethrown as MessagingException so callers
				// deal with one exception type.
				throw new MessagingException(ErrorHandle.exceptionToString(e));
			}
		}
		catch (MessagingException e)
		{
			// Every messaging failure, including "No valid recipients", is reported here and then
			// rethrown.
			ErrorHandle.reportError("mobilereg.sendMime1", e);
			throw e;
		}
	}

	/**
	 * Joins a random number and the current time in milliseconds, both in base 32, with a fixed
	 * suffix; a random value of 100 gives "34" (3 × 32 + 4), so the ID reads
	 * "34.<time>.retain.png".
	 */
	private static String generateContentID()
	{
		StringBuilder contentIdSb = new StringBuilder(50);
		String rndStr = Integer.toString(Math.abs(PdfExport.getRandom()), 32);
		contentIdSb.append(rndStr);
		contentIdSb.append(".");
		contentIdSb.append(Long.toString(System.currentTimeMillis(), 32));
		contentIdSb.append(".retain.png");
		return contentIdSb.toString();
	}

	/**
	 * Marks the device holding this enrollment code as registered to the given internal UID and
	 * device ID; once the registration time is set, pendingEnrollment no longer returns that
	 * device.
	 */
	public void updatePendingDevice(String enrollmentCode, String internalUID, String deviceID)
	{
		DeviceDaoImpl dao = DbManagerSpringImpl.getInstance().getDeviceDaoImpl();
		ITransactionHolder txMgr = new TransactionHolder();
		try
		{
			txMgr.begin();
			Device device = dao.getDeviceByEnrollmentCode(enrollmentCode);
			// An unknown enrollment code changes nothing and raises no error.
			if (device != null)
			{
				device.setInternalUID(internalUID);
				device.setDeviceID(deviceID);
				// The current time in milliseconds is above zero, which is exactly what
				// pendingEnrollment tests to treat a device as registered.
				device.setRegistrationTime(System.currentTimeMillis());
			}
			txMgr.commit();
			txMgr.begin();
		}
		catch (Exception e)
		{
			txMgr.setExceptionObject(e);
		}
		finally
		{
			txMgr.commitOrRollback();
		}
	}
}
