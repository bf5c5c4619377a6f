/*
 * Session-scoped JSF bean exposing the branded server context path and the worker pass value from
 * ASConfig; it caches neither and looks both up on every call.
 */
package com.dorroren.jsfui;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class Cfg implements Serializable {

	private static final long serialVersionUID = 4699L;

	public String getContextPath() {
		return BrandingFactory.getInstance().getRetainServerContext();
	}
	
	public String getWorkerPass() {
		ASConfig cfg = ASConfig.getCfg();
		return cfg.getWorkerPass();
	}
}
