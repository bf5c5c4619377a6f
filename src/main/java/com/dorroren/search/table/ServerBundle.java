/*
 * Resolves each key against the branded server message bundle for this bundle's locale, looked up
 * on every call with the context class loader.
 */
package com.dorroren.search.table;

import com.dorroren.branding.BrandingFactory;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle wrapping the server message bundle.
 */
public class ServerBundle extends ResourceBundle {

	@Override
	public Enumeration<String> getKeys() {
		ResourceBundle bundle = ResourceBundle.getBundle(BrandingFactory.getInstance().getRetainServerMessageBundlePath(), this.getLocale(), getClassLoader());
		return bundle.getKeys();
	}

	@Override
	protected Object handleGetObject(String key) {
		// A missing key yields "???key???" with no spaces, so getString on this bundle does not
		// throw for unknown keys; a missing underlying bundle still does, since getBundle sits
		// outside the try.
		ResourceBundle bundle = ResourceBundle.getBundle(BrandingFactory.getInstance().getRetainServerMessageBundlePath(), this.getLocale(), getClassLoader());
		try {
			return bundle.getObject(key);
		} catch (MissingResourceException e) {
			return "???" + key + "???";
		}
	}
	

	public static ClassLoader getClassLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassLoader.getSystemClassLoader();
		}
		return loader;
	}
	

}
