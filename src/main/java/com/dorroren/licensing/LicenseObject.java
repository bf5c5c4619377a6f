/*
 * Checks one license file on disk and records the outcome in a shared Info holder. checkLicense is
 * the entry point. When the object is marked synthetic, it fills Info with evaluation values.
 * Otherwise it checks that the file is readable, parses it as a License, copies owner, dates, type
 * and metadata into Info, and sets a State saying how far validation got. Info fields start at
 * presumed-error defaults, so a caller reading Info before checkLicense runs sees FILE_MISSING and
 * dates equal to construction time. setSynthetic must be called before checkLicense for the
 * evaluation branch to apply.
 */
package com.dorroren.licensing;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LicenseObject 
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(LicenseObject.class);
	
/**
 * Outcome of a check, listed in the order testValidityofLicenseFile moves through them; anything
 * other than OK means the file did not pass.
 */
public static enum State
{
	OK,									
	FILE_MISSING,					
	MALFORMED_CERT,				
	INVALID_OR_EXPIRED,		
	MISSING_METADATA,					
	INCORRECT_VERSION					
};

/**
 * Mutable result holder whose getters and setters are synchronized on the Info instance. Dates are
 * kept as epoch milliseconds, and each Date getter builds a new Date, so a caller cannot change
 * the stored value through the returned object.
 */
public static class Info{
	private String licenseOwner="unknown";
	private String licenseType = "";
	/**
	 * Begin, end and support-end dates default to the moment of construction until a check
	 * overwrites them.
	 */
	private long certBeginDate= System.currentTimeMillis();
	private long certEndDate = System.currentTimeMillis();
	private long supportEndDate= System.currentTimeMillis();
		
	private LicenseObject.State licenseFileState = State.FILE_MISSING; // just in case, set to presumed error-state.
	private boolean isDemo=false;
	private String edition="";		
	private boolean migrationSupport;	
	private boolean synthetic; // when non-existent license file -- fake date.
	public synchronized String getLicenseOwner() {return licenseOwner;}
	public synchronized void setLicenseOwner(String licenseOwner) { this.licenseOwner = licenseOwner;}		
	public synchronized Date getCertBeginDate() {Date d = new Date(); d.setTime(certBeginDate); return d;	}
	/**
	 * A null Date throws NullPointerException here, because getTime is called on it directly.
	 */
	public synchronized void setCertBeginDate(Date certBeginDate) { this.certBeginDate = certBeginDate.getTime(); }
	public synchronized void setCertBeginDate(long certBeginDate) { this.certBeginDate = certBeginDate; }
	public synchronized Date getCertEndDate() {Date d = new Date(); d.setTime(certEndDate); return d;  }
	public synchronized void setCertEndDate(Date certEndDate) { this.certEndDate = certEndDate.getTime(); }
	public synchronized void setCertEndDate(long certEndDate) { this.certEndDate = certEndDate; }
	public synchronized Date getSupportEndDate() { Date d = new Date(); d.setTime(supportEndDate); return d;}
	public synchronized void setSupportEndDate(Date supportEndDate) {this.supportEndDate = supportEndDate.getTime();}
	public synchronized State getLicenseFileState() { return licenseFileState;	}
	public synchronized void setLicenseFileState(State licenseFileState) { this.licenseFileState = licenseFileState; }
	public synchronized boolean isDemo() { return isDemo; }
	public synchronized void setDemo(boolean isDemo) { this.isDemo = isDemo; }	
	public synchronized String getEdition() { return edition; }
	public synchronized void setEdition(String edition) { this.edition = edition; }	
	public synchronized boolean isMigrationSupport() { return migrationSupport; }
	public synchronized void setMigrationSupport(boolean migrationSupport) { this.migrationSupport = migrationSupport; }
	public synchronized String getLicenseType() { return licenseType; }
	public synchronized void setLicenseType(String licenseType) { this.licenseType = licenseType; }	
	public synchronized void setSynthetic(boolean synthetic) { this.synthetic = synthetic; }
	public synchronized boolean isSynthetic() { return this.synthetic; }
	@Override public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Info [certBeginDate=");
		builder.append(certBeginDate);
		builder.append(", certEndDate=");
		builder.append(certEndDate);
		builder.append(", edition=");
		builder.append(edition);
		builder.append(", isDemo=");
		builder.append(isDemo);
		builder.append(", licenseFileState=");
		builder.append(licenseFileState);
		builder.append(", licenseOwner=");
		builder.append(licenseOwner);
		builder.append(", licenseType=");
		builder.append(licenseType);
		builder.append(", migrationSupport=");
		builder.append(migrationSupport);
		builder.append(", supportEndDate=");
		builder.append(supportEndDate);
		builder.append(", synthetic=");
		builder.append(synthetic);
		builder.append("]");
		return builder.toString();
	}	
	
}
	private final Info info = new Info();
	private final String licensePath;
	private final long installDate;
	
	/**
	 * Returns FILE_MISSING unless the path is an existing, readable regular file; otherwise runs
	 * the full parse and validation.
	 */
	private State returnLicenseFileState(String myPath)
	{
		if (!doesValidLicenseFileExist(myPath))
		{
			return  State.FILE_MISSING;
		}
		return testValidityofLicenseFile(myPath);
	}	
	
	private boolean doesValidLicenseFileExist(String p)
	{
		File f = new File(p);
		// A directory or an unreadable file counts as missing, the same as an absent path.
		return (f.exists()&& f.isFile() && f.canRead());
	}
	
	private boolean checkVersion(String l)
	{
		// Only an exact string match passes; a null version, as when the metadata has none, fails
		// without an exception because equals is called on the literal.
		return "3.00".equals(l);
	}
	
	private synchronized State testValidityofLicenseFile(String p)
	{
		// state holds the last stage reached, and every early return or caught exception reports
		// that stage; MALFORMED_CERT therefore means the License object could not even be
		// constructed.
		State state= State.MALFORMED_CERT;
		License mylicense = null;
		try
		{
			mylicense = new License(p);	
		}
		catch(CertificateException ce)
		{
			log.info("testValidityOfLicense: CertificateException");
			return state;
		}
		catch(FileNotFoundException fne)
		{
			log.info("testValidityOfLicense: FileNotFoundException");
			 return state;
		}
		catch(IOException iOErrorException)
		{
			log.info("testValidityOfLicense: IOErrorException");
			 return state;
		}
		////////////////////////////////////////////////////////////////////////////////////
		state=State.INVALID_OR_EXPIRED;
		try
		{
			// Owner, dates and type are written to Info before validity is known, so an invalid or
			// expired license still shows its own subject and dates.
			getInfo().setLicenseOwner(mylicense.getSubject());
			getInfo().setCertBeginDate(mylicense.getStartDate());
			getInfo().setCertEndDate(mylicense.getEndDate());			
			String t = getAttribute(mylicense, "/Retain/Type", "");
			getInfo().setLicenseType(t);
			
			boolean c = mylicense.isValid(); 
			
			////////////////////////////////////////////////////////
			if (c)
			{
				// Once the signature check passes, a failure inside doMetaData lands in a catch
				// block and reports MISSING_METADATA; for an invalid license the state stays
				// INVALID_OR_EXPIRED.
				state=State.MISSING_METADATA;
			}
			String licenseVersion =   doMetaData(mylicense); 
			if (!c)
			{
				// An invalid license never keeps a migration flag that doMetaData may have set.
				getInfo().setMigrationSupport(false);
			}			
			////////////////////////////////////////////////////////	
			if (c)
			{
				state=State.INCORRECT_VERSION;
			}
			if (!c)
			{ 
				return state;
			} 
				
			// Reaching here means the license is valid and its metadata was read; only the version
			// decides between OK and INCORRECT_VERSION.
			if (checkVersion(licenseVersion))
			{		
				state= State.OK;
				return state;
				
			}		
			return state;
		}
		catch (InvalidKeyException e){}
		catch (NoSuchAlgorithmException e){}
		catch (InvalidKeySpecException e){}
		catch (CertificateException e){}
		catch (NoSuchProviderException e){}
		catch (IOException e){}
		catch (ParserConfigurationException e) {}
		catch (SAXException e) {}
		return state; // -- error.		
	}
	
	/**
	 * Version and edition come straight from License.get, so its exceptions propagate to the
	 * caller's catch blocks. Migration support is true only when the attribute is exactly "1". The
	 * raw version is returned and may be null.
	 */
	private String doMetaData(License mylicense) throws IOException, ParserConfigurationException, SAXException
	{
		String l =   mylicense.get("/Retain/Version");
		String e =   mylicense.get("/Retain/Edition");
		getInfo().setMigrationSupport(getAttribute( mylicense, "/Retain/Migration", "").equals("1"));
		String sd= getAttribute( mylicense, "/supportExpiration", null);
		getInfo().setSupportEndDate(parseDate(sd));
		getInfo().setEdition(e==null ? "" : e);
		return l;
	}
	
	/**
	 * Builds the support end date at 23:59:59 local time. Each date part of sd is parsed with the
	 * current value passed as the second argument, so any field not taken from sd stays at today's
	 * value.
	 */
	private Date parseDate(String sd)
	{
		Calendar c = Calendar.getInstance();
		int year =  c.get(Calendar.YEAR);
		int day =   c.get(Calendar.DAY_OF_MONTH);	
		int month = c.get(Calendar.MONTH);
		
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
	
		if (sd!=null)
		{
			// A null input, or one without exactly three dash-separated parts, keeps today's date.
			String[] array = sd.split("-"); // expected format YYYY-MM-DD
			if (array.length==3)
			{
				year = StringUtils.stringToInt(array[0], year);
				// The text month is one-based while Calendar.MONTH is zero-based: "07" becomes 6.
				// The fallback adds one to the current month before the subtraction, so the month
				// comes out unchanged.
				month = StringUtils.stringToInt(array[1], month+1)-1;
				day = StringUtils.stringToInt(array[2], day);
			}
		}
			
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DATE, day);
		c.set(Calendar.MONTH, month);
		return c.getTime();
	}
	
	public void checkLicense()	
	{
		// Without a path, Info is left untouched; this includes the synthetic evaluation values,
		// which are set only further in.
		if (this.licensePath==null) return;
			checkLicense2(licensePath);	
	}
	
	private void checkLicense2(String plicenseFileName)		
	{	
		// A synthetic object never reads a file. It reports OK as a demo valid from install to
		// evaluation end; those LicenseManagement values are in seconds and are multiplied by 1000
		// for Info's milliseconds. Support ends when the evaluation ends.
		if (getInfo().isSynthetic()) 
		{
			Info i = getInfo();
			i.setLicenseFileState(State.OK);
			i.setDemo(true);
			i.setCertEndDate(LicenseManagement.getInstance().getEndEval()*1000L);
			i.setCertBeginDate(LicenseManagement.getInstance().getInstallDate()*1000L);		
			i.setEdition("");
			i.setLicenseOwner(BrandingFactory.getInstance().getVendorName());
			i.setLicenseType(ManagementUtil.getAllPossibleModules());
			i.setMigrationSupport(false);
			i.setSupportEndDate(i.getCertEndDate());    
			return;
		}
		
		File f = new File(plicenseFileName);
		// Only existence is tested here; returnLicenseFileState repeats the check with isFile and
		// canRead.
		if (!f.exists())
		{
			getInfo().setLicenseFileState(State.FILE_MISSING);
		}
		else
		{		
			getInfo().setLicenseFileState(returnLicenseFileState(licensePath));
		}
	}   
	
	/**
	 * installDate is stored as given; main passes seconds since the epoch.
	 */
	public LicenseObject(String licensePath, long installDate)
	{
		this.licensePath = licensePath;
		this.installDate=installDate;
	}
	
	public synchronized Info getInfo()
	{
		return info;
	}
	
	/**
	 * Returns defaultIfMissing when the lookup throws anything or yields null, so a missing
	 * attribute never raises an exception in the caller.
	 */
	private String getAttribute(License mylicense, String attributeKey, String defaultIfMissing)
	{
		String sd=defaultIfMissing;
		try
		{
			sd =   mylicense.get(attributeKey);
		}
		catch(Exception e)
		{
			sd=defaultIfMissing;
		}
		if (sd==null)
		{
			sd = defaultIfMissing;
		}
		return sd;		
	}		
	
	public void setSynthetic(boolean synthetic) { getInfo().setSynthetic(synthetic); }

    public synchronized long getInstallDate() { return installDate; }

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LicenseObject [info=");
		builder.append(info);
		builder.append(", installDate=");
		builder.append(installDate);
		builder.append(", licensePath=");
		builder.append(licensePath);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * Runs a check against a fixed path and prints the certificate end date and the full object
	 * state.
	 */
	public static void main(String[] args) {
		LicenseObject lo = new LicenseObject( "c:\\retain\\license\\l.pem" ,	System.currentTimeMillis()/1000L);
		lo.checkLicense();
		System.out.println(lo.getInfo().getCertEndDate());
		System.out.println(lo);
	}
	
}
