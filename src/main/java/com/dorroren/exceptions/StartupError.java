package com.dorroren.exceptions;

import com.dorroren.Filters.QrtzInitializerServlet2;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.DBInfo;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.hibernate.SpecialDB;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.AuthenticationController;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpSession;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Data object for transferring information about a core startup error.
 */
public final class StartupError {
	/** Storage location for logger. */
	  private static final MNLogger log = MNLoggerImpl.getMNLogger(QrtzInitializerServlet2.class);

	/**
	 * Each code selects a fixed sequence of ErrorResolver stages, built in getStages.
	 */
	public static enum ErrorCode {
		MIGRATE_DERBY,
		DB_SCHEMA,
		MIGRATE_30,

	}

	public static enum ErrorResolver {
		HELP_SCHEMA,
		AUTHENTICATION_SCHEMA,
		SCHEMA_IN_PROGRESS,
		SCHEMA_DONE,

		HELP_MIGRATE_DERBY,

		HELP_MIGRATE_DB,
		AUTHENTICATION_MIGRATE,
		MIGRATE_IN_PROGRESS,
		MIGRATE_DONE,


	}

	/**
	 * Factory method for startup error to migrate off derby embedded database
	 * @return StartupError
	 */
	public static StartupError getDerbyStartupError () {
		return new StartupError(ErrorCode.MIGRATE_DERBY,
				System.currentTimeMillis(),
				"The configuration database is no longer stored in an embedded Derby database. It must be migrated to it's own SQL server database. Please shutdown Tomcat and run the migration tool");
	}

	/**
	 * 
	 * @return StartupError representing a message schema update error
	 */
	public static StartupError getMessageSchemaUpdateError () {
		return new StartupError(ErrorCode.DB_SCHEMA,
				System.currentTimeMillis(),
				"The database schema has been enhanced in this version of " +
				BrandingFactory.getInstance().getProductName() +
				". The database will be updated. During this process, which will take some time, the application" +
				" will be unavailable for use. To continue, please login as the administrator.");
	}

	/**
	 * 
	 * @return StartupError representing a message schema migration error
	 */
	public static StartupError getMessageMigrationError () {
		return new StartupError(ErrorCode.MIGRATE_30,
				System.currentTimeMillis(),
				"It is necessary to upgrade the data to work with the new database schema. The time required depends on the speed" +
				" of your database server and the size of your database. To continue, please log in as the administrator.");
	}

	private final ErrorCode errorCode;
	private final long errorTime;
	private final String friendlyErrorMessage;

	private CopyOnWriteArrayList<ErrorResolver> stages = new CopyOnWriteArrayList<ErrorResolver>();
	private int currentStage;
	private boolean inProgress;
	private String payload = "";

	/**
	 * Private constructor
	 * @param errorCode error code
	 * @param errorTime error time
	 * @param friendlyErrorMessage error message
	 */
	private StartupError (
			ErrorCode errorCode,
			long errorTime, String friendlyErrorMessage) {
		this.errorCode = errorCode;
		this.errorTime = errorTime;
		this.friendlyErrorMessage = friendlyErrorMessage;
		this.currentStage = 0;
		this.inProgress = false;
		// Stages must be built in the constructor, because the stage index and convert both depend
		// on them.
		getStages();
	}

	/**
	 * get process stages
	 */
	private void getStages() {
		CopyOnWriteArrayList<ErrorResolver> r = new CopyOnWriteArrayList<ErrorResolver>();
		switch (this.errorCode) {
		case MIGRATE_DERBY:
			r.add(ErrorResolver.HELP_MIGRATE_DERBY);
			break;
		case DB_SCHEMA:
			r.add(ErrorResolver.HELP_SCHEMA);
			r.add(ErrorResolver.AUTHENTICATION_SCHEMA);
			r.add(ErrorResolver.SCHEMA_IN_PROGRESS);
			r.add(ErrorResolver.SCHEMA_DONE);
			break;
		case MIGRATE_30:
			r.add(ErrorResolver.HELP_MIGRATE_DB);
			r.add(ErrorResolver.AUTHENTICATION_MIGRATE);
			r.add(ErrorResolver.MIGRATE_IN_PROGRESS);
			r.add(ErrorResolver.MIGRATE_DONE);
			break;
		default:
			// Adding an ErrorCode without a case here makes construction throw.
			throw new IllegalStateException("Unprogrammed option");
		}
		// The new list is assigned only after it is fully filled, so readers never see a partial
		// list.
		this.stages = r;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * Get time of error
	 * @return time of error
	 */
	public long getErrorTime() {
		return errorTime;
	}

	/**
	 * Get error message
	 * @return friendly error message
	 */
	public String getFriendlyErrorMessage() {
		return friendlyErrorMessage;
	}

	/**
	 * 
	 * @return current stage
	 */
	public synchronized  int getCurrentStage() {
		return currentStage;
	}

	/**
	 * 
	 * @param currentStage stage to set 
	 */
	public synchronized void setCurrentStage(int currentStage) {
		this.currentStage = currentStage;
	}

	/**
	 * 
	 * @return in progess state
	 */
	public synchronized boolean getInProgress() {
		return inProgress;
	}

	/**
	 * set progress state
	 * @param inProgress progress state
	 */
	public synchronized void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	/**
	 * Promote stage
	 * @param map 
	 * @param myStage
	 * @param session
	 */
	public synchronized void promoteStage(Map<String, ?> map, int myStage, HttpSession session) {

		// no need to advance if it is not my stage to advance - this is being processed by
		// another thread
		String action = Parm.returnMapMemberString(map, "action");
		// Throws if the map has no action value, assuming Parm returns null for a missing key.
		if (!action.equals("promote")) {
			return;
		}
		// A submit made for a stage already left behind is ignored, so a double post cannot
		// advance two steps.
		if (this.currentStage != myStage) {
			return;
		}

		// The last stage is terminal and never promotes further.
		if (this.currentStage == (this.stages.size() - 1)) {
			return;
		}

		// While background work is running, promotion is blocked until that work clears
		// inProgress.
		if (this.inProgress) {
			return;
		}

		// MIGRATE_DERBY has a single stage, so it never reaches this switch.
		switch (this.errorCode) {
		case DB_SCHEMA:
			handleDBSchema(map, this.stages.get(this.currentStage), this.currentStage);
			break;
		case MIGRATE_30:
			handleMigrate(map, this.stages.get(this.currentStage), this.currentStage,session);
			break;
		default:
			break;
		}

	}

	/**
	 * handle migrate
	 * @param map source map
	 * @param errorResolver error resolver
	 * @param stage stage to handle
	 * @param session 
	 */
	private synchronized void handleMigrate(Map<String, ?> map, ErrorResolver errorResolver, int stage, HttpSession session) {
		switch (errorResolver) {
		case HELP_MIGRATE_DB:
			// The help page needs no input; it moves straight on to authentication.
			advanceStage("", stage);
			break;

		case AUTHENTICATION_MIGRATE:
			String user = Parm.returnMapMemberString(map, "user");
			String pass = Parm.returnMapMemberString(map, "pass");
			boolean authenticated = AuthenticationController.getInstance().
			processAuthAdmin(
					ASConfig.getCfg(),
					user.toLowerCase(),
					pass,
					"admin.manageserver").equals(AuthenticationController.AuthenticationResultEnum.AUTH_HAS_RIGHTS);
			// A failed login leaves the stage unchanged, so the login form is shown again.
			if (authenticated) {
				session.setAttribute("dbmigration.user", user);
				advanceStage("good", stage);
				// we take this to mean that the migration is going to start
				setInProgress(true);
				// Here migration only sets flags; the work itself runs outside this class.
				AppController.getInstance().setDbMigrationRequired(true);
			}
			break;
		case MIGRATE_IN_PROGRESS:
			break;

		case MIGRATE_DONE:
			break;

		default:
			throw new IllegalStateException("I'm in illegal stage"+this);
		}
	}
	/**
	 * Handle DB Schema by error resolver
	 * @param map input map
	 * @param errorResolver error resolver
	 * @param stage stage to handle
	 */
	private synchronized void handleDBSchema(Map<String, ?> map, ErrorResolver errorResolver, final int stage) {
		switch (errorResolver) {
		case HELP_SCHEMA:
			// always succeed immediately
			advanceStage("", stage);
			break;
		case AUTHENTICATION_SCHEMA:
			String user = Parm.returnMapMemberString(map, "user");
			String pass = Parm.returnMapMemberString(map, "pass");
			boolean authenticated = AuthenticationController.getInstance().
			processAuthAdmin(
					ASConfig.getCfg(),
					user.toLowerCase(),
					pass,
					"admin.manageserver").equals(AuthenticationController.AuthenticationResultEnum.AUTH_HAS_RIGHTS);
			if (authenticated) {
				advanceStage("good", stage);
				// we take this to mean that the schema adjustment is going to start
				setInProgress(true);
				// The schema update runs off the request thread; this method returns while the
				// state is SCHEMA_IN_PROGRESS.
				Thread t = new Thread() {
					public void run() {
						try {
							String p = fixSchema();
							// inProgress is cleared before the final advance, and again in finally
							// so that a throw from fixSchema never leaves it stuck.
							StartupError.this.setInProgress(false);
							// stage is the authentication index, so stage + 1 is the in-progress
							// stage and this moves to SCHEMA_DONE; the payload carries "good" or
							// "bad".
							advanceStage(p, stage + 1);
						} finally {
							setInProgress(false);
						}
					}
				};
				t.setName("UpdatingSchemaThread");
				t.start();
			}
			break;
			// basically these are both terminal states
		case SCHEMA_IN_PROGRESS:
			break;

		case SCHEMA_DONE:
			break;

		default:
			throw new IllegalStateException("I'm in illegal stage"+this);
		}

	}

	/**
	 * Advance stage to new stage
	 * @param newPayload 
	 * @param stage 
	 */
	public synchronized void advanceStage(String newPayload, int stage) {
		// Sets the stage to one past the given one, not to the given one.
		this.currentStage = stage + 1;
		this.setPayload(newPayload);
	}
	/**
	 * Return error resolver enum for a given stage - this can be used
	 * to drive JSPs
	 * @param index
	 * @return enum representing error resolver based on index
	 */
	public ErrorResolver convert(int index) {
		// Throws IndexOutOfBoundsException for an index outside the error's stage list.
		return this.stages.get(index);
	}
	public synchronized String getPayload() {
		return this.payload;
	}
	public synchronized void setPayload(String payload) {
		this.payload = payload;
	}

	private static String fixSchema() {
		SessionFactory sf = null;
		HappyHibernate h = null;
		boolean fromException=false;
		try{
			Configuration hibcfg = HibernateUtil.generateConfigration(ASConfig.getCfg());
			HibernateUtil.checkAndUpdateSchema(hibcfg);
			sf = HibernateUtil.getSessionFactory(ASConfig.getCfg());
			Session hsession = sf.getCurrentSession();
			h = new HappyHibernate(hsession);

			hsession.beginTransaction();

			DBInfo dbInfo = MessageStore.getInstance().dbInfo(hsession).getPropertyValue("DBSchemaVer");
			DBInfo migrateInfo = MessageStore.getInstance().dbInfo(hsession).getPropertyValue("DBMigrateVer");

			// Migration counts as done only when DBMigrateVer is exactly "3".
			boolean needsMigration = (migrateInfo == null) || (!migrateInfo.getValue().equals("3"));

			if (dbInfo == null) {
				// With no stored version, the version is written as "5" without running any
				// per-version update.
				hsession.save(new DBInfo("DBSchemaVer", "5"));
			}
			else {
				// A version that cannot be parsed becomes -1, which updateMessageStoreFrom logs as
				// nonsensical.
				updateMessageStoreFrom(StringUtils.stringToInt(dbInfo.getValue(), -1), needsMigration, sf, ASConfig.getCfg().getDBDriver());
				dbInfo.setValue("5");
				hsession.save(dbInfo);
			}
		} catch (RetainMessageDataAccessException e) {
			fromException = true;
			ErrorHandle.reportError("fixSchema", e);
		} catch (RuntimeException e) {
			fromException = true;
			ErrorHandle.reportError("fixSchema", e);
		} finally {
			if (h != null) {
				// The exception flag tells closeHibernate how to end the transaction; the session
				// is never closed if setup failed before h was assigned.
				h.closeHibernate(fromException);
			}
		}
		return (!fromException) ? "good" : "bad";
	}

	private static void updateMessageStoreFrom(int oldDBSchemaVersion, boolean needsMigration, SessionFactory sf, String dbDriver) {
		log.info("oldDB="  + oldDBSchemaVersion + ",migrate=" + needsMigration);
		// The method goes on after the warning; versions of 0 or below still take the below-5
		// path.
		if (oldDBSchemaVersion <= 0) {
			log.warn("Old schema version is " + oldDBSchemaVersion + " which is nonsensical. Bad things may occur");
		}
		if (!needsMigration) {
			if (oldDBSchemaVersion < 5) {
				// Optimization runs only for pre-5 schemas that are not waiting on migration.
				new SpecialDB(sf, dbDriver).optimize(false, 5);
			}
		} else {
			log.warn("Let migration code handle...");
		}
	}

	/**
	 * Writes the migration version mark to the database.
	 * @return good if successful, bad otherwise
	 */
	public static String writeMigratedMark() {
		SessionFactory sf = null;
		HappyHibernate h = null;
		boolean fromException=false;
		try{
			sf = HibernateUtil.getSessionFactory(ASConfig.getCfg());
			// Opens a fresh session here, unlike fixSchema, which uses the current-session
			// binding.
			Session hsession = sf.openSession();
			h = new HappyHibernate(hsession);

			hsession.beginTransaction();

			DBInfo dbInfo = MessageStore.getInstance().dbInfo(hsession).getPropertyValue("DBMigrateVer");

			if (dbInfo == null) {
				hsession.save(new DBInfo("DBMigrateVer", "3"));
			}
			else {
				dbInfo.setValue("3");
				hsession.save(dbInfo);
			}
		}catch (RetainMessageDataAccessException e) {
			fromException = true;
			ErrorHandle.reportError("fixSchema", e);
		} catch (RuntimeException e) {
			fromException = true;
			ErrorHandle.reportError("fixSchema", e);
		} finally {
			if (h != null) {
				h.closeHibernate(fromException);
			}
		}
		return (!fromException) ? "good" : "bad";
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("StartupError [currentStage=");
		builder.append(currentStage);
		builder.append(", errorCode=");
		builder.append(errorCode);
		builder.append(", errorTime=");
		builder.append(errorTime);
		builder.append(", friendlyErrorMessage=");
		builder.append(friendlyErrorMessage);
		builder.append(", inProgress=");
		builder.append(inProgress);
		builder.append(", payload=");
		builder.append(payload);
		builder.append(", stages=");
		builder.append(stages);
		builder.append("]");
		return builder.toString();
	}

}
