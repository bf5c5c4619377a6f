/*
 * Handles requests from mobile devices: it answers instance and user existence checks, registers a
 * device, and records status reports. registerDevice checks the parameters and the hash, then
 * takes a per-device URI lock while it completes registration, provisions the user and updates the
 * pending device. processSvStatus first runs specialStatCheck to write the worker's "registration"
 * and "lastcontact" options, then hands the report to LegacyStatController. specialStatCheck keeps
 * its timestamps in two static counters that every instance shares, so database writes are
 * throttled for the whole process, not per caller.
 */
package com.dorroren.mobile.management;

import com.dorroren.address.sync.AddressBookException;
import com.dorroren.caching.URILock;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.WorkerOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.WorkerOption;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Device;
import com.dorroren.management.ManagementUtil;
import com.dorroren.mobile.http.setup.ExtendedMobileSetupResponse;
import com.dorroren.mobile.http.setup.MobileRegistration;
import com.dorroren.mobile.http.setup.MobileSetupResponse;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.LegacyStatController;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ServerController;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class MobileController {

    private static final MNLogger log = MNLoggerImpl.getMNLogger(MobileController.class);

    /**
     * Delegates entirely to ServerController, which writes its answer for the hash to out.
     */
    public void processGetInstanceExists(String hash, ASConfig cfg, Writer out) throws IOException {
        ServerController.processGetInstanceExists(hash, cfg, out);
    }

    /**
     * Check if user is in the API_Mappings table. 
     * 
     * @param parameterMap
     * @param out
     * @param applicationUUID
     * @param type
     * @throws IOException
     */
    public void checkIfUserExists(Map<String, ?> parameterMap, Writer out, ApplicationUID applicationUUID, AddressBookSystemTypes type) throws IOException {

        // A null UID and a UID with an empty string are both rejected before any lookup, so
        // entryExists is never called with them.
        if ((applicationUUID == null) || (applicationUUID.getApplicationUID().length() == 0)) {
            out.write("ERROR: BAD UUID");
            return;
        }

        // A non-null result is the internal ID mapped to this application UID for the given
        // address book type, and it is echoed after the "OK" prefix.
        String internalUUID = ServerController.entryExists(applicationUUID, type);
        if (internalUUID != null) {
            out.write("OK: USER EXISTS ::: " + internalUUID);
            return;
        } else {
            // No mapping for this device - report it as a bad mailbox
            log.warn("This device has no mapping - " + applicationUUID.getApplicationUID());
            out.write("ERROR: BAD MAILBOX");
        }
    }

    /**
     * Returns a MobileSetupResponse in every case instead of throwing: missingparams, spoof,
     * internalerror or baddb on failure, otherwise the response from completeRegistration. The
     * name is excluded from the empty check but is still passed to matchesHash.
     */
    public MobileSetupResponse registerDevice(String name, String enrollmentCode, String deviceID, String emailAddress, String hash) {

        MobileSetupResponse response;
        if (StringUtils.isEmpty(enrollmentCode) || StringUtils.isEmpty(deviceID) || StringUtils.isEmpty(emailAddress) || StringUtils.isEmpty(hash)) {
            // Missing parameters
            response = new MobileSetupResponse(MobileSetupResponse.Code.missingparams, enrollmentCode + " " + deviceID + " " + emailAddress + " " + hash);
        } else if (!MobileRegistration.getInstance().matchesHash(name, enrollmentCode, deviceID, emailAddress, hash)) {
            response = new MobileSetupResponse(MobileSetupResponse.Code.spoof, "Attempted forged response");
        } else {
            // The lock key depends only on deviceID, so concurrent registrations for the same
            // device run one at a time, while different devices do not block each other.
            String lock = "device://provision/" + deviceID;
            boolean gotLock = false;
            try {
                // If the lock is not granted after retrying, gotLock stays false and an error is
                // returned without doing the work below. The release in the finally block depends
                // on gotLock.
                gotLock = URILock.reserveURIWithRetry(lock, 60000, true, 120000);
                if (!gotLock) {
                    response = new MobileSetupResponse(MobileSetupResponse.Code.internalerror, "Failure (" + deviceID + " / " + enrollmentCode);
                    return response;
                }
                // A null result means the enrollment code has no pending record, and the request
                // ends as baddb without calling completeRegistration.
                Device device = MobileRegistration.getInstance().pendingEnrollment(enrollmentCode);
                if (device == null) {
                    response = new MobileSetupResponse(MobileSetupResponse.Code.baddb, "Enrollment code " + enrollmentCode + " not in retaindb. ");
                } else {
                    response = MobileRegistration.getInstance().completeRegistration(deviceID, emailAddress, name);
                    // The cast to ExtendedMobileSetupResponse is reached only when the code is ok,
                    // because && short-circuits. Provisioning runs only when an internal UID is
                    // also present.
                    if (response.getCode().equals(MobileSetupResponse.Code.ok) && !StringUtils.isEmpty(((ExtendedMobileSetupResponse) response).getInternalUID())) {
                        // Time to provision the user. There must have been a consistent ID assigned. Otherwise this wouldn't be ok.
                        MobileRegistration.getInstance().provisionUser(emailAddress, ((ExtendedMobileSetupResponse) response).getInternalUID(), name, deviceID);
                        // Try to update the existing pending device in the db.
                        if (device.getId() > 0) {
                            MobileRegistration.getInstance().updatePendingDevice(enrollmentCode, ((ExtendedMobileSetupResponse) response).getInternalUID(), deviceID);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the lock wait cleared, so callers further up
                // the stack can still see the interruption.
                Thread.currentThread().interrupt();
                response = new MobileSetupResponse(MobileSetupResponse.Code.internalerror, "Failure (" + deviceID + " / " + enrollmentCode);
            } catch (AddressBookException e) {
                // Registration completed, but provisioning the user failed
                response = new MobileSetupResponse(MobileSetupResponse.Code.baddb, "Failure during provisionUser");
            } finally {
                // Releases only when the lock was granted, so a failed reservation never frees a
                // lock that another request holds.
                if (gotLock) {
                    URILock.releaseURI(lock);
                }
            }
        }
        
        return response;
    }

    public void processSvStatus(Map<String, ?> parameterMap, InternalUID internalUUID, AddressBookSystemTypes abSystem, MessagingSystemTypes emailSystem) throws IOException, InterruptedException {
        // Pull the archiverID out of the request and update the worker's
        // "registration"/"lastcontact" options accordingly
        String workerID = Parm.returnMapMemberString(parameterMap, "archiverID");
        // Maps the messaging system to a job type and then to a worker type. That type, together
        // with archiverID, selects the WorkerOption rows that specialStatCheck writes.
        int workerType = ManagementUtil.getAppropriateWorkerTypesForJobType(ManagementUtil.getAppropriateJobTypeForApplicationType(emailSystem));

        specialStatCheck(workerID, workerType);

        LegacyStatController.getInstance().processSvStatus(parameterMap, internalUUID, abSystem, emailSystem);
    }

    /**
     * Epoch seconds of the last registration write and the last lastcontact write. Both start at
     * -1, meaning not yet written, and both are static, so one value covers every worker ID and
     * every instance.
     */
    private static final AtomicLong lastRegistered = new AtomicLong(-1);
    private static final AtomicLong lastContacted = new AtomicLong(-1);

    // To try and limit hits to the db, we only write the registration once and only
    // update the last contacted if there was >= 90 seconds since it was updated.
    private void specialStatCheck(String workerID, int workerType) {
        // Both values are snapshotted once and used for the rest of the call, so a concurrent
        // update during this call is not seen here.
        long lastContact = lastContacted.longValue();
        long lastRegister = lastRegistered.longValue();
        
        WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();
        WorkerOption registrationWorker = null;
        long now = TimestampUtil.getCurrentUnixTimestamp();
        ITransactionHolder txMgr = new TransactionHolder();

        // don't try and lock the tables if current tick hasn't expired
        if ((lastRegister > 0) && ((now - lastContact) < 90)) {
            return;
        }

        try {
            txMgr.begin();

            // Runs only while the static value is still -1. After it is set at the next step,
            // later calls skip the registration lookup entirely.
            if (lastRegister <= 0) {
                registrationWorker = dao.getByWorkerIdAndPropertyName(workerID, workerType, "registration");
                // Check just went on, set the time
                lastRegister = now;

                if (registrationWorker == null) {
                    registrationWorker = new WorkerOption("registration", lastRegister + "", 0);
                    dao.save(registrationWorker);
                } else {
                    registrationWorker.setPropertyValue(lastRegister + "");
                }
                // The static is set before the commit, so a commit failure would not cause the
                // registration to be written again on later calls.
                lastRegistered.set(lastRegister);
                // release the lock as quickly as possible.
                txMgr.commit();
                // A second transaction is opened for the lastcontact write. It is closed by
                // commitOrRollback in finally, even when the early return below is taken.
                txMgr.begin();
            }
            
            // Repeats the 90-second test for the first-call path. With lastContact at -1, now -
            // (-1) is always at least 90, so the first call also writes lastcontact.
            if ((now - lastContact) < 90) {
                return;
            }

            WorkerOption lastContactWorker = null;
            lastContactWorker = dao.getByWorkerIdAndPropertyName(workerID, workerType, "lastcontact");
            
            if (lastContactWorker == null) {
                lastContactWorker = new WorkerOption("lastcontact", now + "", 0);
                dao.save(lastContactWorker);
            } else {
                lastContactWorker.setPropertyValue(now + "");
            }

            // Updated only after the lastcontact row has been saved or modified. If an exception
            // occurs first, the next call tries again.
            lastContacted.set(now);

        } catch (Exception e) {
            // Errors are reported and swallowed, so a status report still reaches
            // LegacyStatController even when these option writes fail.
            ErrorHandle.reportError("specialCheck", e);
        } finally {
            txMgr.commitOrRollback();
        }

    }
}
