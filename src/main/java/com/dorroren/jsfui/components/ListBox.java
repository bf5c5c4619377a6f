package com.dorroren.jsfui.components;

import java.io.IOException;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * JSF component that renders a select list with a hidden input holding its submitted value; the
 * list is rebuilt from the comma-separated bound value.
 */
@FacesComponent("com.dorroren.jsfui.ListBox")
public class ListBox extends UIInput {

	public String getFamily() {
		return "listbox";
	}

	public boolean getRendersChildren() {
		return false;
	}

	/**
	 * Left empty, so nothing from the request is taken as this component's submitted value here.
	 */
	@Override
	public void decode(FacesContext context) {
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		encodeMarkup(context);
		encodeScript(context);
	}

	/**
	 * Wires the add button to copy the select's options into the hidden input. The client id is
	 * passed through jqEscape because JSF ids contain ':' which jQuery would read as a
	 * pseudo-selector.
	 */
	private void encodeScript(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.write("<script>jQuery(document).ready(function(){" + //
				"jQuery(jqEscape('" + getClientId(context) + "-add-button')).click(function(){ alert('copy');" + //
				"jQuery(jqEscape('" + getClientId(context) + "')).val('test,' + jQuery.map(document.getElementById('"
				+ getClientId(context) + "-element').options, function(o){return o.value;}).join(','));" + //
				"});" + //
				"});</script>");
	}

	/**
	 * The hidden input takes the plain client id and name so that it is the field submitted for
	 * this component; the select and buttons use suffixed ids so they never collide with it.
	 */
	private void encodeMarkup(FacesContext context) throws IOException {
		ResponseWriter rw = context.getResponseWriter();
		rw.startElement("div", null);
		rw.writeAttribute("id", this.getClientId(context) + "-container", "id");

		// this just effectively renders another (hidden) input field,
		// containing the JOIN'd values of the selected options in the select
		// below.
		// When this value is submitted back to the server, JSF will allow the
		// values in the SELECT to flow onto the pending pojo...
		rw.startElement("input", null);
		rw.writeAttribute("type", "hidden", "type");
		rw.writeAttribute("name", this.getClientId(context), "name");
		rw.writeAttribute("id", this.getClientId(context), "id");
		rw.endElement("input");

		rw.startElement("select", null);
		rw.writeAttribute("id", this.getClientId(context) + "-element", "id");
		rw.writeAttribute("name", this.getClientId(context) + "-element", "name");
		rw.writeAttribute("size", "5", "id");

		// The bound value is cast to String, so any other value type throws ClassCastException. A
		// null value yields no options, and so does an empty or all-comma string, because blank
		// items are skipped.
		Object value = getValue();
		if (value != null) {
			String[] items = ((String) value).split(",");
			encodeSelectItems(context, items);
		}

		rw.endElement("select");
		encodeButtons(context);
		rw.endElement("div");
	}

	private void encodeButtons(FacesContext context) throws IOException {
		// The target select id is built from getClientId, so it matches this component's select in
		// any view.
		String addScript = "var n = document.createElement('option'); n.value = 'test'; n.text = 'ttt'; document.getElementById('"
				+ getClientId(context) + "-element').options.add(n);";
		String delScript = "";
		encodeButton(context, getClientId(context) + "-add-button", "ui-icon-circle-plus", addScript);
		encodeButton(context, getClientId(context) + "-remove-button", "ui-icon-circle-minus", delScript);
	}

	/**
	 * The same way that we use PrimeFaces for our button needs, we can use it
	 * for a listbox replacement.
	 */
	private void encodeButton(FacesContext context, String id, String icon, String onclick) throws IOException {
		ResponseWriter writer = context.getResponseWriter();

		writer.startElement("button", null);
		writer.writeAttribute("id", id, null);
		writer.writeAttribute("name", id, null);
		writer.writeAttribute("type", "button", null);
		writer.writeAttribute("class", "ui-button ui-widget ui-state-default ui-corner-all ui-button-text-icon-only",
				null);
		writer.writeAttribute("onclick", onclick, null);

		String iconClass = "ui-button-icon-left ui-icon " + icon;

		writer.startElement("span", null);
		writer.writeAttribute("class", iconClass, null);
		writer.endElement("span");

		writer.endElement("button");

		writer.write("<script>");
		writer.write("PrimeFaces.cw('Button','" + id + "',{");
		writer.write("id:'" + id + "'");
		writer.write("});");
		writer.write("</script>");
	}

	/**
	 * Each item is trimmed and blank ones are dropped, so "a, ,b" gives the two options "a" and
	 * "b".
	 */
	private void encodeSelectItems(FacesContext context, String[] items) throws IOException {
		ResponseWriter rw = context.getResponseWriter();
		for (int i = 0; i < items.length; i++) {
			String v = items[i].trim();
			if (v.length() > 0) {
				rw.startElement("option", null);
				rw.writeAttribute("value", v, "value");
				rw.writeText(v, null);
				rw.endElement("option");
			}
		}
	}
}
