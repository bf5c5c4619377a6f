/*
 * Splits a connection URL into protocol, host, port and path for four child inputs, and joins
 * their submitted values back into one URL string. On render, encodeBegin parses the bound value
 * into the fields and pushes each part into the child found by its id. On submit,
 * getConvertedValue reads those children and rebuilds the string, which becomes this component's
 * new value.
 */
package com.dorroren.jsfui.components;

import com.dorroren.branding.BrandingFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;
import javax.servlet.http.HttpServletRequest;

@FacesComponent("server-connection")
public class ServerConnection extends UIInput implements NamingContainer {

	/**
	 * Set only by parseConnectionString and read only by encodeBegin; if both parses fail they
	 * keep their earlier values.
	 */
	private String protocol;
	private String host;
	private int port;
	private String path;

	public String getFamily() {
		return "javax.faces.NamingContainer";
	}

	@Override
	public Object getSubmittedValue() {
		// A non-null submitted value lets UIInput.validate go on to call getConvertedValue; with
		// null it would skip conversion.
		return this;
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		if (null != getValue()) {
			parseConnectionString((String) getValue());
			// The ids are looked up inside this naming container; a missing child gives null here,
			// and a child that is not a UIInput throws ClassCastException.
			UIInput uiProtocol = (UIInput) findComponent("serverProtocol");
			UIInput uiPort = (UIInput) findComponent("serverPort");
			UIInput uiHost = (UIInput) findComponent("serverHost");
			UIInput uiPath = (UIInput) findComponent("serverPath");
			uiProtocol.setValue(this.protocol);
			uiPort.setValue(this.port);
			uiHost.setValue(this.host);
			uiPath.setValue(this.path);
		}
		super.encodeBegin(context);
	}

	@Override
	protected String getConvertedValue(FacesContext context, Object newSubmittedValue) throws ConverterException {
		UIInput uiProtocol = (UIInput) findComponent("serverProtocol");
		UIInput uiPort = (UIInput) findComponent("serverPort");
		UIInput uiHost = (UIInput) findComponent("serverHost");
		UIInput uiPath = (UIInput) findComponent("serverPath");
		System.out.println(uiProtocol.getValue());
		System.out.println(uiProtocol.getSubmittedValue());
		String cs = uiProtocol.getSubmittedValue() + "://" + uiHost.getSubmittedValue() + ":"
				+ (null == uiPort.getSubmittedValue() ? uiPort.getValue() : uiPort.getSubmittedValue())
				+ preAndAppendSlash((String) uiPath.getSubmittedValue());
		System.out.println("getConvertedValue: " + cs);
		return cs;
	}

	private void parseConnectionString(String cs) {
		try {
			URL u = new URL(cs);
			// A URL without an explicit port reports -1, and this becomes the scheme's default port.
			this.port = (u.getPort() == -1) ? u.getDefaultPort() : u.getPort();
			this.host = u.getHost();
			this.protocol = u.getProtocol().toLowerCase();
			this.path = u.getPath();
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL Exception: Using context default instead of " + cs);
			try {
				// The fallback keeps the current request's scheme, host and port, but takes the
				// path from the branding settings.
				HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
						.getRequest();
				URL u = new URL(request.getRequestURL().toString());
				this.port = (u.getPort() == -1) ? u.getDefaultPort() : u.getPort();
				this.host = u.getHost();
				this.protocol = u.getProtocol().toLowerCase();
				this.path = BrandingFactory.getInstance().getRetainServerContext();
			} catch (MalformedURLException ex) {
				System.out.println("Malformed URL Exception: Failed on fall back.");
			}
		}
	}

	private String preAndAppendSlash(String path) {

		// Ensures a leading and a trailing slash: "app" becomes "/app/", and "/app/" stays as it
		// is.
		String r = path.startsWith("/") ? path : "/" + path;
		return (r.lastIndexOf('/') == (r.length() - 1)) ? r : (r + "/");
	}

}
