/*
 * Static helpers over the licenses held by LicenseManagement. They store an uploaded license file,
 * filter licenses by module type, compute remaining seconds and evaluation expiry, and build
 * periodic expiry warnings that are mailed to the configured address. Remaining-time and expiry
 * checks read LicenseObject.Info, using the certificate end date for OK licenses and the global
 * evaluation end from LicenseManagement otherwise. When no license is found, several callers add
 * the synthetic evaluation license from getFakeLicense, so an install without files is judged
 * against the evaluation period.
 */
package com.dorroren.licensing;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.io.StreamUtils;
import com.dorroren.licensing.report.LicenseReporter;
import com.dorroren.management.uid.Upload;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class LicenseUtil
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(LicenseUtil.class);

	/**
	 * Streams the upload into a new rtn*.pem temp file inside the configured license directory. It
	 * returns the form fields from Upload.handleUpload plus "filename" naming the stored file. It
	 * returns null in demo mode and throws IOException when the directory setting is empty or does
	 * not exist. An empty upload is deleted, and the map is then returned without "filename".
	 */
	public static Map<String, String[]> storeLicense(HttpServletRequest request) throws IOException
	{
		if (AppController.getInstance().isDemo()) return null; // can't do anything...
		ASConfig cfg = ASConfig.getCfg();
		String result = null;
		Map<String, String[]> map = new HashMap<String, String[]>();

		String masterFilePath = cfg.getLicensePath();
		if (StringUtils.isEmpty(masterFilePath)) throw new IOException(masterFilePath + " empty");
		File m = new File(cfg.getLicensePath());
		if (!m.exists()) throw new IOException(masterFilePath + " doesn't exist");

		File f = File.createTempFile("rtn", ".pem", new File(masterFilePath));

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(f);

			map = Upload.handleUpload(request, fos);
			result = f.getName();
		}
		catch (IOException e)
		{
			ErrorHandle.reportError("storeLicense", e);
			throw e;
		}
		finally
		{
			// The stream is closed before the length check below, so the size reflects everything
			// written.
			StreamUtils.close(fos);
		}

		if (f.length() == 0)
		{
			result = null;
			if (!f.delete())
			{
				log.warn("Can't delete dummy license");
			}
		}
		if (result != null)
		{
			map.put("filename", new String[]
			{ result });
			// Only a nonempty stored file is parsed and reported, and failures during that step
			// never reach the caller.
			signInLicenseFile(f);
		}
		return map;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////

	private static List<LicenseInfo> getLicenses(String discriminator)
	{
		// Keeps licenses whose type string contains discriminator as a substring. Untyped licenses
		// are always dropped, and a null discriminator keeps every typed license.
		List<LicenseInfo> list = LicenseManagement.getInstance().getList();
		List<LicenseInfo> result = new ArrayList<LicenseInfo>();
		for (LicenseInfo licenseInfo : list)
		{
			String licenseType = licenseInfo.getLicense().getInfo().getLicenseType();
			if (StringUtils.isEmpty(licenseType)) continue;
			if (discriminator != null && !licenseType.contains(discriminator)) continue;
			result.add(licenseInfo);
		}
		return result;
	}

	public static List<LicenseInfo> getBaseLicenses()
	{
		return getLicenses("base");
	}

	public static List<LicenseInfo> getSpecificModuleLicense(MessagingSystemTypes mtype)
	{
		// Matches on the enum constant's name, so a license whose type string lists several
		// modules is returned for each of them.
		return getLicenses(mtype.name());
	}

	public static void maintain(ASConfig cfg, long nowSeconds)
	{
		maintain(cfg, nowSeconds, true);
	}

	public static void maintain(ASConfig cfg, long nowSeconds, boolean sendMail)
	{
		log.info("Checking licenses...");
		// Reloads first, so the checks below see the license files currently on disk.
		LicenseManagement.reload();

		StringBuilder expireMessage = new StringBuilder(1024);
		List<LicenseInfo> list = LicenseManagement.getInstance().getList();
		// With no licenses, the synthetic evaluation license is checked instead, so an expiring
		// evaluation still produces warnings.
		if (list.isEmpty()) list.add(getFakeLicense());
		for (LicenseInfo licenseInfo : list)
		{
			LicenseObject.Info lo = licenseInfo.getLicense().getInfo();
			
			Date supportEnd = lo.getSupportEndDate();
			long remainingLicenseSeconds = getRemainingSeconds(lo, nowSeconds);
			long remainingSupportSeconds = (supportEnd.getTime() / 1000L) - nowSeconds;
			if (remainingSupportSeconds < 0)
			{
				remainingSupportSeconds = 0; // null it if it's already expired.
			}
			log.info("Checking license " + licenseInfo.getPath() + " " + remainingLicenseSeconds + " " + remainingSupportSeconds + " " + nowSeconds);
			////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// Support contract
			boolean evalExpired = evalExpired(lo, nowSeconds);
			log.info("EvalExp: " + evalExpired);
			// Support warnings are considered only when evalExpired is true, which is never the
			// case for a non-demo OK license.
			if (evalExpired)
			{
				if (remainingSupportSeconds > 0)
				{
					// Days are rounded: 2,566,080 s is 29.7 days, rounds to 30 and triggers a
					// warning. Warnings fire at exactly 60, 30, 14 or 7 days, and on every run
					// once under 120000 s, about 1.4 days.
					long remainingSupportDays = Math.round(remainingSupportSeconds / (double) 86400L);
					if (remainingSupportDays < 61 && (remainingSupportDays == 60 || remainingSupportDays == 30 || remainingSupportDays == 14 || remainingSupportDays == 7 || remainingSupportSeconds < 120000L))
					{
						expireMessage.append("Warning! Your support contract for " + BrandingFactory.getInstance().getVendorAndProductName() + " is due to expire on ");
						expireMessage.append(supportEnd.toString());
						expireMessage.append("\r\n");
						expireMessage.append("\r\nLicense: " + licenseInfo.getPath());
					}
				}
				else
				{
					log.info("ATTENTION: Support expired on " + supportEnd);
				}
			}
			if (remainingLicenseSeconds > 0)
			{	 
				long remainingLicenseDays = Math.round(remainingLicenseSeconds / (double) 86400L);
				if (remainingLicenseDays < 61 && (remainingLicenseDays == 60 || remainingLicenseDays == 30 || remainingLicenseDays == 14 || remainingLicenseDays == 7 || remainingLicenseSeconds < 120000L))
				{
					if (expireMessage.length() > 0) expireMessage.append("\r\n\r\n");
					expireMessage.append("Warning! Your " + BrandingFactory.getInstance().getVendorAndProductName() + " license is due to expire shortly!");
					expireMessage.append("\r\nThe license will expire in about " + remainingLicenseDays + " days");
					expireMessage.append("\r\nLicense Contains: " + licenseInfo.getLicense().getInfo().getLicenseType());
					expireMessage.append("\r\n");
				}
			}
			else
			{	
				if (remainingLicenseSeconds==-1)
					continue;
				log.info("ATTENTION: YOUR LICENSE HAS EXPIRED!");
			}			
		}
		
		if (expireMessage.length() > 0)
		{
			log.info("Send expiration warning to " + cfg.getMailTo() + " -- " + expireMessage.toString());
			expireMessage.append("\r\nPlease contact " + BrandingFactory.getInstance().getVendorName() + " to ensure continuous support!");
			SMTPParams sparams = new SMTPParams(cfg.getMailServer(), cfg.getMailTo(), cfg.getMailFrom(), cfg.getMailUser(), cfg.getMailPassword());
			Exception e = null;
			try
			{
				// With sendMail false, the message is still built and logged but not sent.
				if (sendMail)
				{
					// sendMail can report failure either by returning an Exception or by throwing;
					// both cases end in reportError.
					e = MailUtils.sendMail(sparams, BrandingFactory.getInstance().getVendorAndProductName() + ": Expiration Warning", expireMessage.toString(), null, false,
							false);
				}
			}
			catch (Exception e1)
			{
				e = e1;
			}
			if (e != null) ErrorHandle.reportError("Sending expiration warning", e);
		}
	}

	public static long getRemainingSeconds(LicenseObject.Info licensingInfo)
	{
		return getRemainingSeconds(licensingInfo, TimestampUtil.getCurrentUnixTimestamp());
	}

	/**
	 * OK licenses count down to the certificate end, and all others to the global evaluation end.
	 * Both are clamped at zero: an end 500 s before now gives 0.
	 */
	public static long getRemainingSeconds(LicenseObject.Info licensingInfo, long nowSeconds)
	{
		long result = 0L;
		if (licensingInfo.getLicenseFileState().equals(LicenseObject.State.OK))
		{
			long t2 = TimestampUtil.getUnixTimestampFromDate(licensingInfo.getCertEndDate());
			result = t2 - nowSeconds;
			if (result < 0L) result = 0;
		}
		else
		{
			result = LicenseManagement.getInstance().getEndEval() - nowSeconds; // could be less than zero.
			if (result < 0L) result = 0;
		}
		return result;
	}

	public static boolean evalExpired(LicenseObject.Info info)
	{
		return evalExpired(info, TimestampUtil.getCurrentUnixTimestamp());
	}

	/**
	 * Demo licenses expire at their own certificate end, and a non-demo OK license never counts as
	 * expired. Any other state falls back to comparing now with the global evaluation end.
	 */
	public static boolean evalExpired(LicenseObject.Info info, long nowSeconds)
	{
		long endEval = LicenseManagement.getInstance().getEndEval();
		
		boolean evalExpired = (nowSeconds > endEval);
		if (info.isDemo())
		{
				evalExpired = (nowSeconds > TimestampUtil.getUnixTimestampFromDate(info.getCertEndDate()));
		}
		else
		{
			if (info.getLicenseFileState().equals(LicenseObject.State.OK))
			{
				evalExpired = false;
			}
		}		
		return evalExpired;
	}

	public static LicenseInfo getFakeLicense()
	{
		LicenseInfo fakeLI = new LicenseInfo("(not installed)", "eval license", "EVALUATION", LicenseManagement.getInstance().getInstallDate());
		fakeLI.setSynthetic(true);
		return fakeLI;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean baseExpired()
	{
		// Starts as expired and clears at the first base license that is not expired, so a single
		// live base license is enough.
		boolean evalExpired = true;
		List<LicenseInfo> baselicenses = getBaseLicenses();
		if (baselicenses.isEmpty()) baselicenses.add(getFakeLicense());

		for (LicenseInfo licenseInfo : baselicenses)
		{
			boolean expired = evalExpired(licenseInfo.getLicense().getInfo());
			if (!expired)
			{
				evalExpired = false;
				break;
			}
		}

		return evalExpired;
	}

	/**
	 * Returns -1 as soon as any base license is OK and non-demo. Otherwise it returns the largest
	 * remaining time among base licenses, or 0 when all have run out.
	 */
	public static long getRemainingBaseSeconds()
	{
		List<LicenseInfo> baselicenses = getBaseLicenses();
		if (baselicenses.isEmpty()) baselicenses.add(getFakeLicense());
		long m = 0;
		for (LicenseInfo licenseInfo : baselicenses)
		{
			long s = getRemainingSeconds(licenseInfo.getLicense().getInfo());
			if (licenseInfo.getLicense().getInfo().getLicenseFileState().equals(LicenseObject.State.OK))
			{
				// a valid, non-demo license has no expiry limit here
				if (!licenseInfo.getLicense().getInfo().isDemo())
				{
						return -1;
				}
			}
			if (s == -1) return -1;
			m = Math.max(m, s);
		}
		return m;
	}
	

	///////////////////////////////////////////////////////////////////////////////////////////////////
	public static Map<String, List<LicenseInfo>> licenseMap()
	{
		List<LicenseInfo> list = LicenseManagement.getInstance().getList();
		Map<String, List<LicenseInfo>> map = new HashMap<String, List<LicenseInfo>>();// mapped by module (key)

		for (LicenseInfo licenseInfo : list)
		{
			String types = licenseInfo.getLicense().getInfo().getLicenseType();
			// Splits on single spaces, so a license appears under every module it lists; a module
			// listed twice adds the license twice to that module's list.
			String[] typesa = types.split(" ");
			for (String type : typesa)
			{
				String key = type.trim();
				List<LicenseInfo> value = map.get(key);
				if (value == null)
				{
					value = new ArrayList<LicenseInfo>();
				}
				value.add(licenseInfo);
				map.put(key, value);
			}
		}

		return map;
	}


	/**
	 * Returns true if at least one module's remaining time is not -1.
	 */
	public static boolean atLeastOneExpiringLicense()
	{
		List<LicenseInfo> list = LicenseManagement.getInstance().getList();
		if (list.isEmpty()) list.add(getFakeLicense());
		// For each module key, keeps the remaining time of the last license listing it, except
		// that a stored -1 is never replaced.
		Map<String, Long> map = new HashMap<String, Long>();
		for (LicenseInfo licenseInfo : list)
		{
			Long remainingSeconds = getRemainingSeconds(licenseInfo.getLicense().getInfo());
			String types = licenseInfo.getLicense().getInfo().getLicenseType();
			String[] typesa = types.split(" ");
			for (String type : typesa)
			{
				String key = type.trim();
				Long value = map.get(key);
				if (value != null && value == -1) continue;
				map.put(key, remainingSeconds);
			}
		}

		Collection<Long> c = map.values();
		for (Long long1 : c)
		{
			if (long1 != -1L) return true;
		}

		return false;
	}

	public static boolean hasMigrationSupport()
	{
		List<LicenseInfo> list = getBaseLicenses();
		for (LicenseInfo licenseInfo : list)
		{
			if (licenseInfo.getLicense().getInfo().isMigrationSupport()) return true;
		}

		return false;
	}

	public static LicenseInfo getByUUID(String uuid)
	{
		List<LicenseInfo> list = LicenseManagement.getInstance().getList();
		for (LicenseInfo licenseInfo : list)
		{
			// Linear search; returns null when no license has the given uuid.
			if (licenseInfo.getUuid().equals(uuid))return licenseInfo;
		}
		return null;
	}

	public static List<LicenseInfo> getAllLicenses()
	{
		return getLicenses(null);
	}

	/**
	 * Parses the stored file and passes it to LicenseReporter.signInThreaded; any Throwable is
	 * swallowed, so reporting can never fail the upload.
	 */
	private static void signInLicenseFile(File f)
	{
		try
		{
			License license = new License(f.getAbsolutePath());
			// if fails, just don't report.
			LicenseReporter.signInThreaded(license);
		}
		catch (Throwable t)
		{

		}
	}

}
