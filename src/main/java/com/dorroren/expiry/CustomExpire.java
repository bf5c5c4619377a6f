package com.dorroren.expiry;

/**
 * Retention of one folder of a job: items in the folder (and its subfolders when recursive)
 * expire a number of days, weeks, months or years after they were stored or delivered.
 * <p>
 * The folder is written as a path like the profile folder paths: "\\root" is the root folder
 * alone, "\\root\" the root with its subfolders, "\\root\phrase" the folder phrase and
 * "\\root\phrase\" that folder with its subfolders.
 */
public class CustomExpire {

	public static enum ExpireUnit {
		day, week, month, year;

		public String getName() {
			return name();
		}
	}

	public static enum ExpireBase {
		store, deliver;

		public String getName() {
			return name();
		}
	}

	private final String root;
	private final String sub;
	private final boolean recurse;
	private final ExpireUnit expireUnit;
	private final ExpireBase expireBase;
	private final long expireValue;

	private CustomExpire(String root, String sub, boolean recurse, ExpireUnit expireUnit, ExpireBase expireBase, long expireValue) {
		this.root = root;
		this.sub = sub;
		this.recurse = recurse;
		this.expireUnit = expireUnit;
		this.expireBase = expireBase;
		this.expireValue = expireValue;
	}

	/**
	 * An unknown unit counts as days, an unknown base as the store date.
	 */
	public static CustomExpire build(String root, String sub, boolean recurse, String unit, String base, long value) {
		ExpireUnit u = ExpireUnit.day;
		ExpireBase b = ExpireBase.store;
		for (ExpireUnit x : ExpireUnit.values()) {
			if (x.name().equalsIgnoreCase(unit)) u = x;
		}
		for (ExpireBase x : ExpireBase.values()) {
			if (x.name().equalsIgnoreCase(base)) b = x;
		}
		return new CustomExpire(root, sub == null ? "" : sub.trim(), recurse, u, b, value);
	}

	/**
	 * Splits a folder path into root, phrase and "true"/"false" for recursive. A path that doesn't
	 * start with "\\" or has no root gives null for all three.
	 */
	public static String[] parsePath(String path) {
		String[] result = new String[3];
		if (path == null || !path.startsWith("\\\\") || path.length() == 2) {
			return result;
		}
		String p = path.substring(2);
		int i = p.indexOf("\\");
		if (i == -1) {
			result[0] = p;
			result[1] = "";
			result[2] = "false";
			return result;
		}
		result[0] = p.substring(0, i);
		p = p.substring(i + 1);
		if (p.length() == 0) {
			result[1] = "";
			result[2] = "true";
		} else if (p.endsWith("\\")) {
			result[1] = p.substring(0, p.length() - 1);
			result[2] = "true";
		} else {
			result[1] = p;
			result[2] = "false";
		}
		return result;
	}

	/**
	 * @return the folder in the path form parsePath reads
	 */
	public String getExpirePath() {
		StringBuilder sb = new StringBuilder("\\\\");
		sb.append(root);
		if (sub.length() > 0) {
			sb.append("\\");
			sb.append(sub);
		}
		if (recurse) {
			sb.append("\\");
		}
		return sb.toString();
	}

	public long getExpireValue() {
		return expireValue;
	}

	public ExpireUnit getExpireUnit() {
		return expireUnit;
	}

	public ExpireBase getExpireBase() {
		return expireBase;
	}

	@Override
	public String toString() {
		return "CustomExpire [" + getExpirePath() + " " + expireValue + " " + expireUnit + " " + expireBase + "]";
	}
}
