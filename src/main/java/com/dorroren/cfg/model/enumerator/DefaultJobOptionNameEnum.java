package com.dorroren.cfg.model.enumerator;

/**
 * Names of the default job options; each name is the stored JobOption property name.
 */
public enum DefaultJobOptionNameEnum {
	enabled,
	bessmtpenabled,
	besservername,
	beslogfilepath,
	notifyerrors,
	notifysummary,
	notifywho,
	notifyfrom,
	notifyrelay,
	notifyuser,
	notifypassword,
	friendlyname,
	jobexpire,
	expireunit,
	expirevalue,
	expirebase,
	enablereload,
	reloadurl,
	overridereload,
	overridebegin,
	overrideend,
	reloadrecentsets
}
