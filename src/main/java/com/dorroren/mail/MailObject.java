package com.dorroren.mail;

/**
 * The Class MailObject.
 */
public class MailObject {
    
    /** The error time. */
    private final long errorTime;
    
    /** The process. */
    private final String process;
    
    /** The description. */
    private final String description;
        
    /**
     * Instantiates a new mail object.
     *
     * @param errorTime the error time
     * @param process the process
     * @param description the description
     */
    public MailObject(long errorTime, String process, String description) {
        // Immutable record of one error entry for the background mail queue; errorTime is passed
        // as-is to the mid-section template.
        this.errorTime = errorTime;
        this.process = process;
        this.description = description;
    }

    /**
     * Gets the error time.
     *
     * @return the error time
     */
    public long getErrorTime() {
        return errorTime;
    }

    /**
     * Gets the process.
     *
     * @return the process
     */
    public String getProcess() {
        return process;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }
}
