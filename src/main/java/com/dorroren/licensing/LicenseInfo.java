package com.dorroren.licensing;

import com.pelvidex.cfg.ASConfig;

import java.io.File;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * One installed license: its file (path relative to the license directory), a description, the
 * kind of entry and the checked license itself.
 */
public class LicenseInfo
{
	private final String path;
	private final String description;
	private final String kind;
	private final String uuid;
	private final LicenseObject license;

	/**
	 * Checks the license file right away.
	 * 
	 * @param path file name inside the configured license directory
	 * @param installDate install date in seconds, as LicenseManagement keeps it
	 */
	public LicenseInfo(String path, String description, String kind, long installDate)
	{
		this.path = path;
		this.description = description;
		this.kind = kind;
		// stable across reloads: the same file keeps its id
		this.uuid = UUID.nameUUIDFromBytes(path.getBytes(Charset.forName("UTF-8"))).toString();
		this.license = new LicenseObject(new File(ASConfig.getCfg().getLicensePath(), path).getPath(), installDate);
		this.license.checkLicense();
	}

	public String getPath()
	{
		return path;
	}

	public String getUuid()
	{
		return uuid;
	}

	public LicenseObject getLicense()
	{
		return license;
	}

	/**
	 * Marks the entry as the evaluation entry that stands for "no license installed" and checks
	 * it again as such.
	 */
	public void setSynthetic(boolean synthetic)
	{
		license.setSynthetic(synthetic);
		license.checkLicense();
	}

	@Override
	public String toString()
	{
		return "LicenseInfo [path=" + path + ", description=" + description + ", kind=" + kind + ", uuid=" + uuid + ", license=" + license + "]";
	}
}
