/*
 * Deletes documents from storage asynchronously through a small fixed thread pool, with one
 * coordinator thread collecting the results. submitDeletionDocument copies the document's storage
 * fields and queues a Callable on a completion service. The coordinator polls that service every
 * two seconds, counts pending work down and reports failures. flushPendingDeletions sets the
 * coordinator's stop flag, waits for it to drain the pending tasks, then shuts the pool down;
 * after that, submissions are silently dropped. Every access to the coordinator reference holds
 * sync_lock.
 */
package com.dorroren.deletion;

import com.dorroren.dao.social.Document;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.NamedThreadFactory;
import com.pelvidex.archive.StorageException;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages a {@link StoreDeletionThread}, and allows for submitting documents
 * to be deleted. Also provides a way to flush the deletion, in which case the
 * currently running thread is allowed to finish its work.
 * 
 */
public final class ThreadedStoreDeletion implements StoreDeletionTask {
    private final static MNLogger logger = MNLoggerImpl.getMNLogger(ThreadedStoreDeletion.class);
    
    /**
     * Shared with the coordinator thread, which also shuts it down when it exits.
     */
    private final ExecutorService exec;
    private final String storageType;
    
    /**
     * Set to null by finishDeletion, after which submissions do nothing.
     */
    private StoreDeletionThread thread;
    private final Object sync_lock = new Object();
    
    public void flushPendingDeletions() {
        synchronized(sync_lock) {
            finishDeletion();
        }
    }
    
    public int submitDeletionDocument(final Document document) {
        synchronized(sync_lock) {
            if (thread != null) {
                thread.submitItemsForDeletion(document);
            }
        }
        
        // Always -1, because the outcome is unknown at submission time; the coordinator's own 1 or
        // 0 is discarded.
        return -1;
    }
    
    public ThreadedStoreDeletion(final String storageType) {
        this.storageType = storageType;
        int threads = -1;
        // The pool size is the processor count plus one, capped at 3; for example, 1 processor
        // gives 2 threads and 4 processors give 3.
        threads = Math.min(Runtime.getRuntime().availableProcessors() + 1, 3);
        exec = Executors.newFixedThreadPool(threads, new NamedThreadFactory("StoreDeletingTask", false));
        // The coordinator starts at once, so the instance accepts work as soon as it is
        // constructed.
        synchronized(sync_lock) {
            this.thread = new StoreDeletionThread(this.storageType, exec);
            this.thread.start();
        }
    }
    
    private void finishDeletion() {
        synchronized(sync_lock) {
            if (this.thread != null) {
                if (this.thread.isAlive()) {
                    try {
                        // This calls the overridden interrupt, which only sets the stop flag; the
                        // coordinator keeps polling until pending reaches 0, and join waits for
                        // that.
                        this.thread.interrupt();
                        logger.info("Await deletion completion...");
                        this.thread.join();
                    } catch (InterruptedException e) {
                        // If the flushing thread is itself interrupted while waiting, its status
                        // is restored and it stops waiting; the pool is still shut down below, so
                        // queued deletions are not run.
                        Thread.currentThread().interrupt();
                        this.thread.interrupt();
                    }
                }
                // The coordinator also does this when it exits; a repeated shutdownNow has no
                // further effect.
                this.exec.shutdownNow();
                this.thread = null;
            }
        }
    }
    
    /**
     * Thread that runs as long as it isn't interrupted, and waits for the
     * results of the deletion work submitted to it to come back.
     * 
     */
    private static class StoreDeletionThread extends Thread {
        /**
         * Inside this class the name shadows the outer StoreDeletionTask interface; this type is a
         * Callable, not an implementation of that interface.
         */
        private static final class StoreDeletionTask implements Callable<Boolean> {
            private final Document myDocument;
            private final String myStorageType;

            private StoreDeletionTask(final Document myDocument, final String storageType) {
                this.myDocument = myDocument;
                this.myStorageType = storageType;
            }

            @Override
            public Boolean call() throws Exception {
                String docID = myDocument.getHash();
                if (logger.isTraceEnabled()) {
                    logger.trace("Deleting " + docID);
                }

                boolean result = false;
                try {
                    final StorageEngine engine = StorageEngineFactory.getEngine(this.myStorageType);
                    engine.setDocument(this.myDocument);
                    result = engine.deleteDocument(engine.newStorageConfig(), docID);
                } catch (StorageException e) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Deleting " + docID + " failed.");
                    }
                    throw e;
                }
                
                return result;
            }


        }
        
        /**
         * A stop flag kept apart from the Thread's own interrupt status; it is volatile because
         * finishDeletion sets it from another thread.
         */
        private volatile boolean interrupted = false;
        private final ExecutorService exec;
        private final String storageType;

        private final CompletionService<Boolean> completion;
        /**
         * Counts submitted tasks whose futures the coordinator has not yet taken; it is
         * incremented before submission, so a fast task cannot drive it below zero.
         */
        private final AtomicInteger pending = new AtomicInteger();

        public StoreDeletionThread(final String storageType, final ExecutorService exec) {
            this.storageType = storageType;
            this.exec = exec;
            completion = new ExecutorCompletionService<Boolean>(this.exec);
        }
        
        @Override
        public void run() {
            try {
                waitForFuturesToComplete();
            } catch (Exception e) {
                // On an unexpected error the count is cleared and the stop flag set, so the
                // coordinator ends and the pool shuts down with outstanding work abandoned.
                pending.set(0);
                setInterrupted(true);
                logger.error("Unexpected error during deletiontask", e);
            } finally {
                exec.shutdownNow();
                logger.info("DeletionThreadCoordinator done...");
            }
        }
        
        private boolean getInterruptStatus() {
            return interrupted;
        }
        
        private void setInterrupted(final boolean interrupt) {
            interrupted = interrupt;
        }
        
        /**
         * Does not call Thread.interrupt, so a blocked poll is not woken; the coordinator notices
         * the flag within its 2-second poll.
         */
        @Override
        public void interrupt() {
            setInterrupted(true);
        }

        private void waitForFuturesToComplete() throws InterruptedException {
            while (true) {
                Future<Boolean> future = null;
                try {
                    // polling allows to check for interrupts regularly, instead of take ...
                    future = completion.poll(2000L, TimeUnit.MILLISECONDS);
                    if (future == null) {
                        // The loop exits only when told to stop and nothing is outstanding; with
                        // the flag set and 2 pending, it keeps polling until both futures have
                        // come back.
                        if (getInterruptStatus()
                                && (pending.get() == 0)) {
                            return;
                        } else {
                            // keep on looping...
                            continue;
                        }
                    } else {
                        pending.decrementAndGet();
                        if (future.isCancelled()) {
                            // It's been cancelled - that's all we know.
                        } else {
                            // get rethrows a task failure as an ExecutionException, which is
                            // reported below; the boolean result itself is not used.
                            future.get();
                        }
                    }
                } catch (CancellationException e) {
                    // already cancelled, nothing to report
                } catch (ExecutionException e) {
                    ErrorHandle.reportError("ErrorInDeletionFuture", ErrorHandle.exceptionToString(e));
                } finally {
                    if (future != null) {
                        future.cancel(true);
                    }
                }
            }
        }

        
        /**
         * Returns 1 when the task is queued, and 0 when this thread's own interrupt status is set
         * or the pool is shut down or rejects the task.
         */
        public int submitItemsForDeletion(final Document document) {
            if (isInterrupted()) return 0;
            if (exec.isShutdown()) return 0;
            
            // Copies only the fields the storage deletion uses, so the task works on its own
            // object, unaffected by later changes to the caller's Document.
            Document myDocument = new Document();
            myDocument.setCompressionMethod(document.getCompressionMethod());
            myDocument.setDate(document.getDate());
            myDocument.setEncryptionMethod(document.getEncryptionMethod());
            myDocument.setHash(document.getHash());
            myDocument.setHashMethod(document.getHashMethod());
            myDocument.setServerID(document.getServerID());
            myDocument.setTagID(document.getTagID());
            myDocument.setType(document.getType());
            
            try {
                pending.incrementAndGet();
                this.completion.submit(new StoreDeletionTask(myDocument, this.storageType));
                return 1;
            } catch (RejectedExecutionException e) {
                // Undoing the increment keeps a rejected task from holding the coordinator back
                // from stopping.
                pending.decrementAndGet();
                return 0;
            }

        }
    }
    
}
