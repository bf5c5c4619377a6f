package com.dorroren.jsfui.events;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.PhaseId;
import javax.faces.event.SystemEvent;
import javax.faces.event.SystemEventListener;
import javax.faces.validator.LongRangeValidator;

import org.primefaces.component.behavior.ajax.AjaxBehavior;

/**
 * This listener is a good example of how we can do a lot of events once the
 * views have been completely defined and constructed. It doesn't affect the
 * primary "phase" of the processing but makes sweeping modifications to
 * components in the greater set of components in a view when a process.
 * 
 * This vista event can be dynamically added to any project.
 * 
 */
public class EditableValueHolderDecorator implements SystemEventListener {

	protected static final long serialVersionUID = 19987454465482L;

	@Override
	public boolean isListenerForSource(Object source) {
		return (null != source) && (source instanceof EditableValueHolder);
	}

	@Override
	public void processEvent(SystemEvent event) throws AbortProcessingException {
		FacesContext context = FacesContext.getCurrentInstance();
		/*
		 * if we have already performed this step, and we have done it before we
		 * came back as post back, we have done this before... but it only
		 * applies for a postback for render response
		 */

		if (context.getCurrentPhaseId() == PhaseId.RESTORE_VIEW || !context.isPostback()) {
			// zip up the object between the view (source of event), value
			// holder (input)
			// and the bean we are mapped to (binding)
			decorateNumbers((UIComponent) event.getSource(), (EditableValueHolder) event.getSource());
			decorateValidatorBlurs((UIComponent) event.getSource(), (EditableValueHolder) event.getSource());
		}
	}

	/**
	 * This allows for validation to occur whenever we leave the element, not
	 * just when we ajax submit. Any validators assigned to an element will
	 * require an immediate ajax callback.
	 */
	private void decorateValidatorBlurs(UIComponent component, EditableValueHolder valueHolder) {
		if (valueHolder.getValidators().length > 0) {
			/*
			 * FIXME: at the moment all updates from falling a blur will break
			 * it, but it would be ok to update the entire form all the time
			 * be.selectedFriend..
			 */
			AjaxBehavior behavior = new AjaxBehavior();
			// The update target uses the plain id, which assumes a sibling message element with
			// that suffix in the same naming container.
			behavior.setUpdate(component.getId() + "-validation-message");
			behavior.setGlobal(false);
			behavior.setOncomplete("validationCompleteSingle(xhr,status,args);");
			UIInput input = (UIInput) component;
			input.addClientBehavior("blur", behavior);
		}
	}

	/**
	 * By declaring the name of the data type of the property we can tag any
	 * result that are Integer with a css class and have it be aligned far
	 * right.
	 * 
	 * TODO: or just by looking at the value of the
	 * valueholder.getValue().lang.class.name
	 */
	private void decorateNumbers(UIComponent component, EditableValueHolder valueHolder) {
		if ("Integer".equals(component.getAttributes().get("datatype"))) {
			decorateNumbersAddClassAndValidator(component, valueHolder);
		} else {
			Object value = valueHolder.getValue();
			if (value != null) {
				// Only Integer and Long values are matched; a null value or other numeric types
				// are left undecorated.
				if (valueHolder.getValue() instanceof Integer || valueHolder.getValue() instanceof Long) {
					decorateNumbersAddClassAndValidator(component, valueHolder);
				}
			}
		}
	}

	/**
	 * In addition to applying these modification, we can also apply other
	 * validations. Make sure they don't go negative and are a whole number.
	 */
	private void decorateNumbersAddClassAndValidator(UIComponent component, EditableValueHolder valueHolder) {
		// Replaces any existing styleClass rather than appending to it.
		component.getAttributes().put("styleClass", "input-number");
		/*
		 * inject the LongRangeValidator if none have been defined
		 */
		if (valueHolder.getValidators().length == 0) {
			// The constructor takes the maximum first, so the range is 0 to 100000. It is only
			// added when the input has no validators at all.
			valueHolder.addValidator(new LongRangeValidator(100000l, 0l));
		}
	}
}
