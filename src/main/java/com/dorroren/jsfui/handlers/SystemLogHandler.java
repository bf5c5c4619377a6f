/*
 * Backing bean for the system log view, kept for the life of the view. Construction checks the
 * admin.manageserver permission. clearLog empties the in-memory list held by the root logger's
 * appender named "M". writeOutCurrentLog streams the current memory log into this request's JSF
 * response writer. getFileName reports the current log file for the branded server name.
 */
package com.dorroren.jsfui.handlers;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.jsfui.User;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.ProgramGlobals;

import java.io.IOException;
import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.MemoryAppender;

/**
 * 
 * This backing Bean provides support for system log functions
 */
@ManagedBean
@ViewScoped
public class SystemLogHandler implements Serializable {

    private static final long serialVersionUID = 12224214128781234L;
    private String filename;//variable to store file name while changing log file
    /**
     * 
     * Constructor a system log view
     */
    public SystemLogHandler() {
        User.checkACL("admin.manageserver");
    }

     
    public void clearLog() {
        MemoryAppender mlh = (MemoryAppender) Logger.getRootLogger().getAppender("M");
        mlh.getLogList().clear();
    }
    public void writeOutCurrentLog() {
        final FacesContext fc = FacesContext.getCurrentInstance();
        final ResponseWriter writer = fc.getResponseWriter();
        try {
            // An IOException while writing is only printed, so the request carries on without an
            // error.
            ProgramGlobals.getCurrentMemoryLog("", writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public String getFileName(){
    	if("".equals(filename))
    		filename="";
    	// The lookup uses the server name plus a trailing dot as prefix and ".log" as suffix.
    	return JSPLogger.getCurrentLogFile(BrandingFactory.getInstance().getRetainServerName()+".",".log");
    	}
    public void setFilename(String value)//Setting file name
    {
    	filename=value;
    }
}
