/*
 * Registers an empty JSF managed bean with no fields or methods.
 */
package com.dorroren.jsfui.handlers;

import javax.faces.bean.ManagedBean;

@ManagedBean
public class StubbingHandler {
}
