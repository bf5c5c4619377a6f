package com.dorroren.licensing;

import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionPropertyManager;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The licenses installed in the configured license directory (every "*.pem" file there) and the
 * evaluation period. The evaluation runs ProgramGlobals.EVALUATION_PERIOD days from the install
 * date stored in the configuration database. Times are in seconds.
 */
public class LicenseManagement
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(LicenseManagement.class);

	private static LicenseManagement instance;

	private final long installDate;
	private final List<LicenseInfo> list;

	private LicenseManagement(long installDate, List<LicenseInfo> list)
	{
		this.installDate = installDate;
		this.list = list;
	}

	public static synchronized LicenseManagement getInstance()
	{
		if (instance == null) instance = load();
		return instance;
	}

	/**
	 * Reads the install date and the license directory again.
	 */
	public static synchronized void reload()
	{
		instance = load();
	}

	private static LicenseManagement load()
	{
		long installDate = SessionPropertyManager.getInstallDate();
		List<LicenseInfo> list = new ArrayList<LicenseInfo>();

		String dir = ASConfig.getCfg().getLicensePath();
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			for (File f : files)
			{
				if (!f.isFile() || !f.getName().toLowerCase().endsWith(".pem")) continue;
				LicenseInfo li = new LicenseInfo(f.getName(), "license file", "FILE", installDate);
				log.debug("License " + f.getName() + ": " + li.getLicense().getInfo().getLicenseFileState());
				list.add(li);
			}
		}
		return new LicenseManagement(installDate, Collections.unmodifiableList(list));
	}

	/**
	 * @return a new list of the installed licenses, which the caller may change
	 */
	public List<LicenseInfo> getList()
	{
		return new ArrayList<LicenseInfo>(list);
	}

	public long getInstallDate()
	{
		return installDate;
	}

	/**
	 * @return end of the evaluation period in seconds
	 */
	public long getEndEval()
	{
		return installDate + ProgramGlobals.EVALUATION_PERIOD * 86400L;
	}
}
