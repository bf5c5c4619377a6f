package com.dorroren.utils;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.io.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;

/**
 * Loads text templates from the "/messages/" classpath folder and fills in %%Name%% placeholders.
 * Read failures come back as message text, not as exceptions.
 */
public class ParseTemplate {
	public final static String TEMPLATE_SUMMARY = "summary.tpl";
	public final static String TEMPLATE_ERROR = "error.tpl";
	public final static String TEMPLATE_INDEX = "index.tpl";

	/**
	 * Fills index.tpl with indexer status values. If the template cannot be read, a fixed message
	 * is returned with the values substituted where its placeholders allow.
	 */
	public static String processIndexTemplate(
				IndexingEngineTypeEnum indexingType,
				long inMemoryQueue,
				long inEngineQueue,
				boolean indexerAlive,
				boolean engineContact) {
		StringBuilder sb = null;
		String resource = "/messages/"+TEMPLATE_INDEX;
		InputStream is = ParseTemplate.class.getResourceAsStream(resource);
		if (is!=null){
			try {
				sb = readTextFile(is);
			} catch (IOException e) {
				ErrorHandle.reportError("ReadTextFile", e);
				sb = new StringBuilder("Error while processing template - see logs");
			} finally {
				StreamUtils.close(is);
			}
		} else {
			sb = new StringBuilder("Error while processing template - couldn't locate "
					+ "template %%LastErrorDescription%% %%LastErrorProcess%% %%SEerverID%% %%ErrorTime%%");
		}
		String finalstring = sb.toString();
		// None of the values substituted here goes through Matcher.quoteReplacement. Date, number
		// and boolean text has no '$' or '\', so replaceAll does not treat any of it as a group
		// reference.
		finalstring = finalstring.replaceAll("%%ErrorTime%%", "" + new Date());
		// indexingType must not be null, because toString() is called on it directly.
		finalstring = finalstring.replaceAll("%%IndexerType%%", indexingType.toString());
		finalstring = finalstring.replaceAll("%%IndexerAlive%%", indexerAlive+"");
		finalstring = finalstring.replaceAll("%%MemoryQueue%%", inMemoryQueue+"");
		finalstring = finalstring.replaceAll("%%EngineQueue%%", inEngineQueue+"");
		finalstring = finalstring.replaceAll("%%EngineContact%%", engineContact+"");
		return finalstring;
	}
	
	/**
	 * Fills error.tpl with one error's details plus the total error count. %%ErrorTime%% is the
	 * time of this call, not the time of the error.
	 */
	public static String processErrorTemplate(String pn, String desc, long totalErrors, String serverID) {
		StringBuilder sb = null;
		String resource = "/messages/"+TEMPLATE_ERROR;
		InputStream is = ParseTemplate.class.getResourceAsStream(resource);
		if (is!=null){
			try {
				sb = readTextFile(is);
			} catch (IOException e) {
				ErrorHandle.reportError("ReadTextFile", e);
				sb = new StringBuilder("Error while processing template - see logs");
			} finally {
				StreamUtils.close(is);
			}
		} else {
			sb = new StringBuilder("Error while processing template - couldn't locate "
					+ "template %%LastErrorDescription%% %%LastErrorProcess%% %%SEerverID%% %%ErrorTime%%");
		}
		// Host and server names are free text, so they are quoted. A '$' or '\' in them would
		// otherwise be read by replaceAll as a group reference or an escape.
		String finalstring = sb.toString().replaceAll("%%ServerID%%", Matcher.quoteReplacement(JSPLogger.getLocalHostName()+" "+AppController.getInstance().getUnifiedServerName(serverID)));
		finalstring = finalstring.replaceAll("%%ErrorTime%%", "" + new Date());
		// desc and pn must not be null, because quoteReplacement dereferences its argument.
		finalstring = finalstring.replaceAll("%%LastErrorDescription%%",	Matcher.quoteReplacement(desc));
		finalstring = finalstring.replaceAll("%%LastErrorProcess%%",	Matcher.quoteReplacement(pn));
		finalstring = finalstring.replaceAll("%%TotalErrors%%",	totalErrors+"");
		return finalstring;
		}
		
	/**
	 * Returns the raw template text with no substitution, so the new_process_* methods can fill it
	 * in separate steps.
	 */
	public static String new_process_load_template(String templateName) {
		StringBuilder sb = null;
		String resource = "/messages/"+templateName;
		InputStream is = ParseTemplate.class.getResourceAsStream(resource);
		if (is!=null){
			try {
				sb = readTextFile(is);
			} catch (IOException e) {
				ErrorHandle.reportError("ReadTextFile", e);
				sb = new StringBuilder("Error while processing template - see logs");
			} finally {
				StreamUtils.close(is);
			}
		} else {
			sb = new StringBuilder("Error while processing template - couldn't locate "
					+ "template");
		}
		
		return sb.toString();
	}

	public static String new_process_prologue(String template) {
		// Next find, and replace if its there, any holding variables in the template
		return template.replaceAll("%%ServerID%%", Matcher.quoteReplacement(SessionPropertyManager.getLocalHostName()+" "+AppController.getInstance().getUnifiedServerName()));
		}
	
	/**
	 * errorTime is milliseconds since the epoch. For example, 0 gives the Date for 1 January 1970
	 * UTC, printed in the local time zone.
	 */
	public static String new_process_mid(String template, long errorTime, String process, String description) {

		// Next find, and replace if its there, any holding variables in the template
		Date d = new Date();
		d.setTime(errorTime);
		String finalstring = template.replaceAll("%%ErrorTime%%", "" + d);
		finalstring = finalstring.replaceAll("%%LastErrorDescription%%", Matcher.quoteReplacement(description));
		finalstring = finalstring.replaceAll("%%LastErrorProcess%%", Matcher.quoteReplacement(process));
	
		return finalstring;
		}

	public static String new_process_end(String template, long totalErrors) {
		// Next find, and replace if its there, any holding variables in the template
		return template.replaceAll("%%TotalErrors%%",	totalErrors+"");
		}

	/*
	 * Workaround for the Java quirk where String.replaceAll()
	 * cannot handle special chars in replacement
	 */
	public static String safeReplaceAll(String origString, String regexString, String replaceString) {
		// regexString is still a regular expression; only the replacement is taken literally.
		return origString.replaceAll(regexString, Matcher.quoteReplacement(replaceString));
	}
	
	/**
	 * Reads a file and returns its contents, or a message describing why it could not be read.
	 * @param aFile the file to read
	 */
	public static StringBuilder readTextFile(File aFile) {
		if (aFile.exists() && aFile.isFile()) {
			if (aFile.canRead()) {
				InputStream is = null;
				try {
					is = new FileInputStream(aFile);
					return readTextFile(is);
				} catch (IOException e) {
					ErrorHandle.reportError("ReadTextFile", e);
				} finally {
					StreamUtils.close(is);
				}
				return new StringBuilder("Error while processing template - see logs");
			} else {
				return new StringBuilder("Template "+aFile.toString() + " cannot be read");
			}
		} else {
			return new StringBuilder("Template "+aFile.toString() + " doesn't exist");
		}
	}
	/**
	 * Reads a UTF-8 stream line by line and returns its contents; the stream is closed afterwards.
	 * @param is the stream to read
	 */
	@SuppressWarnings("boxing")
	public static StringBuilder readTextFile(InputStream is) throws IOException{

		StringBuilder contents = new StringBuilder();
		/*
		 * use buffering, reading one line at a time
		 * FileReader always assumes default encoding is OK!
		 */
		BufferedReader input = null;
		try {
			// The charset is fixed to UTF-8 so templates read the same whatever the platform
			// default is.
			input = new BufferedReader( new InputStreamReader(is,"UTF-8") );
			String line = null; // not declared within while loop
			/*
			 * readLine is a bit quirky :
			 * it returns the content of a line MINUS the newline.
			 * it returns null only for the END of the stream.
			 * it returns an empty String if two newlines appear in a row.
			 */
			while (( line = input.readLine()) != null) {
				contents.append(line);
				contents.append(System.getProperty("line.separator"));
			}
		} finally {
			// Both the raw stream and the reader are closed here, even when reading fails.
			StreamUtils.close(is);
			StreamUtils.close(input);
		}
		return contents;
	}
	public static void main(String[] args) {
		
		System.out.println(processIndexTemplate(IndexingEngineTypeEnum.exalead, 50, 100, true, false));
	}
}
