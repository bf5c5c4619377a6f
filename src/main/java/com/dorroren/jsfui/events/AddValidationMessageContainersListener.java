/*
 * Registers as a system event listener only for editable value holders, and its event handler does
 * nothing, so every such component is left as it was.
 */
package com.dorroren.jsfui.events;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.component.EditableValueHolder;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.SystemEvent;
import javax.faces.event.SystemEventListener;

@ManagedBean
@RequestScoped
public class AddValidationMessageContainersListener implements SystemEventListener {

	@Override
	public boolean isListenerForSource(Object source) {
		return ((null != source) && (source instanceof EditableValueHolder));
	}

	@Override
	public void processEvent(SystemEvent event) throws AbortProcessingException {
	}

}
