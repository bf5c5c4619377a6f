/*
 * Wraps setup steps so a UI can run them with plain arguments instead of knowing parameter names.
 * Most steps pack their arguments into a map with the key names SetupWizard expects, call one
 * SetupWizard method and return its error object. The class also turns objects into field maps by
 * reflection, which is used here for the config and by the other drone classes for jobs, profiles
 * and schedules.
 */
package com.dorroren.management.auto;

import com.dorroren.management.ServerConfig;
import com.dorroren.management.SetupWizard;
import com.dorroren.management.SetupWizardError;
import com.dorroren.utils.SMTPParams;
import com.pelvidex.cfg.ASConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.quartz.SchedulerException;

/**
 * 
 * The purpose of the SetupDrone is to make it easy for the UI to drive the setup steps.
 * 
 * An interface should not have to know the parameter names of the methods.
 */
public class SetupDrone {

	public SetupWizardError paths(Map<String, ?> map) {
		SetupWizard sw = new SetupWizard("1", "1");
		return sw.createPaths(map);
	}

	public SetupWizardError admin(String user, String password, boolean overwriteAdmin) {
		SetupWizard sw = new SetupWizard("1", "1");
		// The user name is lowercased before the account is created.
		return sw.createAdminAccount(null, user.toLowerCase(), password, overwriteAdmin);
	}

	public SetupWizardError messageStore(String jdbcDriverClass, String databaseName, String dbServer, String dbUser,
			String dbPassword, String instance) {
		// messageStore and configStore use the same keys and differ only in which wizard method
		// receives them.
		Map<String,Object> map = new HashMap<>();
		map.put("driver", jdbcDriverClass);
		map.put("dbname", databaseName);
		map.put("dbserver", dbServer);
		map.put("name", dbUser);
		map.put("pass", dbPassword);
		map.put("instance", instance);

		SetupWizard sw = new SetupWizard("1", "1");
		return sw.createEnterpriseDB(map, null);
	}

	public SetupWizardError configStore(String jdbcDriverClass, String databaseName, String dbServer, String dbUser,
			String dbPassword, String instance) {
		SetupWizard sw = new SetupWizard("1", "1");
		
		Map<String,Object> map = new HashMap<>();
		map.put("driver", jdbcDriverClass);
		map.put("dbname", databaseName);
		map.put("dbserver", dbServer);
		map.put("name", dbUser);
		map.put("pass", dbPassword);
		map.put("instance", instance);

		return sw.createConfigDB(map, null);
	}

	public SetupWizardError index(String indexEngine, String indexHost, int indexPort) {
		SetupWizard sw = new SetupWizard("1", "1");
		Map<String,Object> map = new HashMap<>();
		map.put("indexEngine", indexEngine);
		map.put("indexHost", indexHost);
		// The port is passed as a string, and the protocol is always http.
		map.put("indexPort", indexPort + "");
		map.put("indexProtocol", "http");
		return sw.createIndexEngine(map, null);
	}

	public void smtp(SMTPParams params) {

		// Reloads the config first so the changes go onto a fresh copy before it is saved.
		ASConfig cfg = ASConfig.reloadCfg();

		cfg.setMailServer(params.getMailServer());
		cfg.setMailFrom(params.getFrom());
		cfg.setMailTo(params.getRecipients());
		cfg.setMailUser(params.getSmtpUser());
		cfg.setInitNotify(true);
		cfg.setMailPassword(params.getSmtpPassword());
		try{
			cfg.save(cfg.getClass().getName());
		}catch(Exception e){}
	}

	/**
	 * Success is a SetupWizardError with an empty message and a false flag; a SchedulerException
	 * becomes one with its message and a true flag.
	 */
	public SetupWizardError done() {
		try {
			new SetupWizard("", "").concludeSetup();
			return new SetupWizardError("",false);
 		} catch (SchedulerException e) {
 			return new SetupWizardError(e.getMessage(),true);
 		}
	}

	/**
	 * Reads only fields declared directly on clazz, not inherited ones, and skips final, static
	 * and transient fields and any whose value is null. For example, fields name="x", a static
	 * count and a transient cache yield only {"name"="x"}.
	 */
	public static Map<String, Object> convertBean(Class<?> clazz, Object instance) {
		Map<String, Object> map = new HashMap<>();

		Field[] allFields = clazz.getDeclaredFields();

		for (int i = 0; i < allFields.length; i++) {
			Field f = allFields[i];

			int modifiers = f.getModifiers();
			if (Modifier.isFinal(modifiers))
				continue;
			if (Modifier.isStatic(modifiers))
				continue;
			if (Modifier.isTransient(modifiers))
				continue;

			String name = f.getName();
			Object mappedValue = null;
			try {
				f.setAccessible(true);
				// On a reflection failure the stack trace is printed and the value stays null, so
				// the field is left out.
				mappedValue = f.get(instance);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			if (mappedValue != null)
				map.put(name, mappedValue);
		}

		return map;
	}
	
	public Map<String,Object> getConfiguration(){
		Class<?> clazz = ASConfig.class;
		
		ASConfig cfg = ASConfig.reloadCfg();
		return convertBean(clazz,cfg);
	}
	
	public void setLoggingLevel(String level){
		ASConfig.setLoggingEnabled(true);
		ASConfig.setLogLevel(level);
	}
	
	public Map<String,Object> getPathCommonMap(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("storageType","standard");
		map.put("basePath", "c:\\retain");
		map.put("basePathType", "Custom");
		map.put("childLock", "true");
		
		return map;
	}
	
	/**
	 * Returns null when the stored error count equals expectedErrors. Otherwise it returns a
	 * CRLF-separated report; for example, expected 0 with 2 stored starts "Expected
	 * Errors:0\r\nServer Errors: 2".
	 */
	public String getServerErrors(long expectedErrors){
		ServerConfig sc = new ServerConfig(ASConfig.getCfg());
		sc.loadFromDB();
		if (sc.getServerError()==expectedErrors) return null;
		
		StringBuilder sb = new StringBuilder(612);
		sb.append("Expected Errors:"+expectedErrors);		
		sb.append("\r\nServer Errors: "+sc.getServerError());
		sb.append("\r\nLast Error: "+sc.getServerErrorDescription());
		sb.append("\r\nError Process: "+sc.getServerErrorProcess());
		sb.append("\r\nError time: "+sc.getServerErrorTime());
		return sb.toString();
	}
}
