/*
 * Phase listener that runs after process validations and, when validation failed, adds one global
 * message. Its walkChildren visits editable inputs. After a failed validation it marks those that
 * have a submitted value or an isChanged flag with a dirty style class; otherwise it removes the
 * dirty class and the flag.
 */
package com.dorroren.jsfui.events;

import com.dorroren.utils.StringUtils;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class CheckDirtyAfterValidationListener implements PhaseListener {

	private static final long serialVersionUID = 7068932043897970291L;

	/**
	 * One static message instance is shared by every request, and the same object is added each
	 * time.
	 */
	private static FacesMessage bigGrowl = new FacesMessage("validation failed from aftervalidationlistener. no changes saved.");

	public CheckDirtyAfterValidationListener() {
	}

	@Override
	public void beforePhase(PhaseEvent event) {
	}

	@Override
	public void afterPhase(PhaseEvent event) {
		UIViewRoot root = FacesContext.getCurrentInstance().getViewRoot();
		if (FacesContext.getCurrentInstance().isValidationFailed()) {
			FacesContext.getCurrentInstance().addMessage(null, bigGrowl);
		}
		if ("1".equals(Integer.toString(1)))
			return;
		if (root.getChildCount() > 0) {
			walkChildren(root.getChildren());
		}
	}

	/**
	 * Recursion stops at editable holders, so inputs nested inside another input are never
	 * visited.
	 */
	private void walkChildren(List<UIComponent> parent) {
		for (UIComponent component : parent) {
			if (component instanceof EditableValueHolder) {
				if (FacesContext.getCurrentInstance().isValidationFailed()) {
					addDirtyClassIfDirty(component);
				} else {
					removeIsChangedAttribute(component);
				}
			} else if (component.getChildCount() > 0) {
				walkChildren(component.getChildren());
			}
		}
	}

	private void removeIsChangedAttribute(UIComponent component) {
		Object oldStyle = component.getAttributes().get("styleClass");
		String newStyle = "";
		if (oldStyle != null && !StringUtils.isEmpty(oldStyle.toString())) {
			// replaceAll drops every "dirty" substring, so "field dirty" becomes "field ", and the
			// text is also cut out of longer class names.
			newStyle = oldStyle.toString().replaceAll("dirty", "");
		}
		component.getAttributes().put("styleClass", newStyle);
		component.getAttributes().remove("isChanged");
	}

	private void addDirtyClassIfDirty(UIComponent component) {

		EditableValueHolder c = (EditableValueHolder) component;
		String id = component.getId();
		String isChanged = (String) component.getAttributes().get("isChanged");

		// UIInput keeps the submitted value when conversion or validation of that input failed, so
		// such an input counts as dirty even without isChanged.
		boolean isDirty = c.getSubmittedValue() != null || "true".equals(isChanged);
		if (isDirty) {
			System.out.println("dirty: " + id);
			Object oldStyle = component.getAttributes().get("styleClass");
			String newStyle = "dirty";
			if (oldStyle != null && oldStyle.toString() != "")
				newStyle = oldStyle.toString() + " dirty";
			component.getAttributes().put("styleClass", newStyle);
		}

	}

	@Override
	public PhaseId getPhaseId() {
		// Validation results, including isValidationFailed, are settled by the end of this phase.
		return PhaseId.PROCESS_VALIDATIONS;
	}

}
