/*
 * Collects error notices into a temporary UTF-8 file and mails that file on a timer from its own
 * thread. The first queued item creates the file with a prologue template, and each item appends a
 * middle section and increments a counter. Each timer pass appends an epilogue carrying the count,
 * sends the file, then deletes it and clears the path. Queueing and sending both run under one
 * lock object, so no item lands in a file that is being closed out. The path can be read and
 * replaced from outside, so a pending batch can be saved and restored across restarts.
 */
package com.dorroren.mail;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.ParseTemplate;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SMTPParams;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.output.FileWriterWithEncoding;

/**
 * The Class BackgroundMailQueue.
 */
public class BackgroundMailQueue extends Thread {

    /** The Constant log. */
    private static final MNLogger log = MNLoggerImpl.getMNLogger(BackgroundMailQueue.class);
    
    /** The delay. */
    private long delay;
    
    /** The sync. */
    private Object sync = new Object(); 
    
    /** The our file. */
    private volatile String ourFile = null;
    
    /** The size. */
    private volatile AtomicLong size = new AtomicLong();
    
    
    
    /**
     * Gets the file.
     *
     * @return the file
     */
    public String getFile() {
        return ourFile;
    }

    /**
     * Instantiates a new background mail queue.
     *
     * @param delay the delay
     */
    public BackgroundMailQueue (final long delay) {
        super();
        // The delay is given in minutes: 5 becomes 300000 ms, while 0 or any negative value falls
        // back to 600000 ms (ten minutes).
        this.delay = (delay > 0 ) ? (delay * 60000) : 600000;
        log.trace("Initializing background mail queue ");

    }
    
    /**
     * Adds the event to queue.
     *
     * @param m the m
     */
    public void addEventToQueue(MailObject m) {
        // Taking the same lock as the send pass makes file creation, appending and the counter
        // update atomic with respect to a batch being sent.
        synchronized (sync) {
        	queueMailItems(m);
        }
    }
    

  
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    public void run() {
        try {
            doThreadWork();
        } catch (InterruptedException e) {
            // An interrupt ends the sleep with InterruptedException, which is the normal way the
            // endless loop stops.
            log.info("[MAILQ] Thread was interrupted and is going away.");
        } catch (Exception e) {
            log.error("MailQueue", e);
            log.fatal("Serious error! This catch should never be reached!");
        }
        log.info("[MAILQ] Thread ended.");
    }

    
    /**
     * Do thread work.
     *
     * @throws InterruptedException the interrupted exception
     */
    private void doThreadWork() throws InterruptedException {
        while (true) {

            // The sleep happens outside the lock, so callers can queue items while the thread
            // waits.
            Thread.sleep(delay);
            synchronized (sync) { 
                if (ourFile != null) {
                        File f = new File(ourFile);
                        // If the recorded file has vanished, the path is kept and this pass is
                        // skipped.
                        if (!f.exists()) {
                            continue;
                        }
                            sendBatchedMail(f);
                } 
            }

        }
    }          
    
    
    /**
     * Send batched mail.
     *
     * @param f the f
     */
    private void sendBatchedMail(File f) {
        log.trace("Sending Error Mail");

        Writer w = null;
        try {
          w = new FileWriterWithEncoding(f, "UTF-8", true);
          String template = ParseTemplate.new_process_load_template("error_epl.tpl");
          // The epilogue receives the number of items written since the last send.
          w.write(ParseTemplate.new_process_end(template, size.get()));
          StreamUtils.close(w);
                  
          ASConfig cfg = ASConfig.getCfg();

          MailUtils.sendMail( 
                new SMTPParams( 
                        cfg.getMailServer(),
                        cfg.getMailTo(), 
                        cfg.getMailFrom(), 
                        cfg.getMailUser(), 
                        cfg.getMailPassword() 
                    ),
                    BrandingFactory.getInstance().getProductName() + " Server Error", 
                    f,
                    null,
                    true,
                    ProgramGlobals.DEBUG_SMTP
                );
        } catch (RuntimeException e) {
            log.error("", e);
            return;
        } catch (IOException e) {
            log.error("", e);
            return;
        } finally {
            // The finally block runs even after a catch returns, so on success or failure the
            // count resets, the file is deleted and the path is cleared; a failed send loses that
            // batch.
            size.set(0);
            if (!f.delete()) {
                log.error("Can't delete file");
            }
            ourFile = null;
        }
    }
    
    /**
     * Queue mail items.
     *
     * @param m the m
     */
    private void queueMailItems(MailObject m) {
        // This is null only when the temporary file could not be created, and in that case the
        // item is dropped.
        File f = getAppropriateFile();
        if (f == null) {
            return;
        }
        Writer w = null;
        try {
                w =  new FileWriterWithEncoding(f,"UTF-8",true);
                String template = ParseTemplate.new_process_load_template("error_mid.tpl");
                w.write(ParseTemplate.new_process_mid(template, m.getErrorTime(), m.getProcess(), m.getDescription()));
                // The item is counted only after its section is written, so the count matches the
                // items in the file.
                size.incrementAndGet();
        } catch (IOException e) {
            log.error(e);
            return;
        } finally {
            StreamUtils.close(w);
        } 
    }
    
    /**
     * Gets the appropriate file.
     *
     * @return the appropriate file
     */
    private File getAppropriateFile() {
        if (ourFile != null) {
            return new File(ourFile);
        }
        Writer w = null;
        File f = null;
        try {
            f = File.createTempFile("mail","que");
            // A new file is made only when no path is recorded, so every item up to the next send
            // shares one file.
            ourFile = f.getAbsolutePath();
             w =  new FileWriterWithEncoding(f, "UTF-8");
             String template = ParseTemplate.new_process_load_template("error_pro.tpl");
             w.write(ParseTemplate.new_process_prologue(template));
        } catch (IOException e) {
            log.error(e);
            return f;
        } finally {
            StreamUtils.close(w);
        }
        return f;
    }

    /**
     * Sets the file.
     *
     * @param v the new file
     */
    public void setFile(String v) {
        // Replaces the recorded path without taking the lock; the manager uses it to restore a
        // batch file saved before a stop.
        ourFile = v;
    }
}
