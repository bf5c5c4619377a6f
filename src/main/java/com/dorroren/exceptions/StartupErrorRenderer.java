/*
 * Writes the HTML table rows for one stage of a StartupError's resolution flow. The constructor
 * turns the stage index into an ErrorResolver once. render then switches on it to emit help text,
 * a login form or a self-refreshing progress notice. The hidden action field and the user and pass
 * inputs it writes carry the names that StartupError.promoteStage and its handlers read when the
 * form is posted back, and that is how the page moves to the next stage.
 */
package com.dorroren.exceptions;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.Parm;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.io.Writer;

/**
 * Manual substitution template-like logic for startup errors.
 */
public class StartupErrorRenderer {
	private final Writer out;
	/**
	 * Resolved once from the index given to the constructor, so later stage changes on the error
	 * are not seen by this renderer.
	 */
	private final StartupError.ErrorResolver stage;
	private final StartupError error;
	private final Localizer localizer;

	/**
	 * Constructor.
	 * @param out target writer
	 * @param error start-up error object to render
	 * @param currentStage current stage optionally in progress
	 * @param localizer JSP localizer
	 */
	public StartupErrorRenderer (Writer out, StartupError error, int currentStage, Localizer localizer) {
		this.out = out;
		this.error = error;
		// An index outside the error's stage list makes the list lookup throw here; for DB_SCHEMA,
		// index 0 is HELP_SCHEMA, 1 AUTHENTICATION_SCHEMA, 2 SCHEMA_IN_PROGRESS and 3 SCHEMA_DONE.
		this.stage = this.error.convert(currentStage);
		this.localizer = localizer;
	}

	private String getFriendlyString(StartupError.ErrorCode err) {
		switch (err) {
		case DB_SCHEMA:
			return "Database Schema";
		case MIGRATE_30:
			return"Database Migration";
		case MIGRATE_DERBY:
			return "Configuration Migration";
		default:
			return err.name();
		}
	}

	/**
	 * Emit startup error lines.
	 * Note this is an html fragment to insert into the table, not a full page
	 * @throws IOException on write failures
	 */
	public void render () throws IOException {
		// The title is written before the switch, outside any table row.
		out.write(getFriendlyString(error.getErrorCode()));
		switch (stage) {
		case HELP_MIGRATE_DERBY:
			out.write("<tr>");
			out.write("<td align=\"center\" colspan=\"2\" style=\"color:red\">");
			out.write("You need to shutdown Tomcat and run the migrate utility discussed in the manual to migrate the old configuration database");
			out.write("</td>");
			out.write("</tr>");


			break;
		case HELP_SCHEMA:
			// Posting this form with action=promote moves the error from stage 0 to the login
			// stage, since StartupError advances HELP_SCHEMA without any check.
			writePromote();
			out.write("<tr>");
			out.write("<td align=\"center\" colspan=\"2\" style=\"color:red\">");
			out.write(Parm.quote(error.getFriendlyErrorMessage()));
			out.write("&nbsp;</td>");
			out.write("</tr>");

			out.write("<tr>");
			out.write("<td align=\"center\" colspan=\"2\" style=\"color:red\">");
			out.write("<input type=\"submit\" value=\"");
			out.write(localizer.localize("schema.update.login"));
			out.write("\" /></td>");
			out.write("</tr>");
			break;

		case AUTHENTICATION_SCHEMA:
			writePromote();
			// A login with admin.manageserver rights moves the error to SCHEMA_IN_PROGRESS and
			// starts the schema update thread; failed credentials leave the stage unchanged, so
			// this form is shown again.
			writeLogin();
			break;

		case SCHEMA_IN_PROGRESS:
			// Reloads every 15 seconds and writes no promote field, so the page only polls until
			// the update thread moves the error to SCHEMA_DONE.
			out.write("<META http-equiv=\"refresh\" content=\"15;URL=");
			out.write(ASConfig.getCfg().webPath()+"/maintaininprogress.jsp");
			out.write("\">");
			out.write("<tr><td align=\"center\" colspan=\"2\" style=\"color:red\">");
			out.write("The database schema update is in progress and should not be interrupted. This message will be updated upon completion." );
			out.write("</td></tr>");
			break;

		case SCHEMA_DONE:
			out.write("<tr><td align=\"center\" colspan=\"2\" style=\"color:green\">");
			out.write("Database schema update complete. Please check your logs for error messages. If none are present, please restart Tomcat" );
			out.write("</td></tr>");
			break;
		case HELP_MIGRATE_DB:
			// The three migration stages share this 3-second refresh and the same upgrade-tool
			// text, and none of them writes the promote field.
			out.write("<META http-equiv=\"refresh\" content=\"3;URL=");
			out.write(ASConfig.getCfg().webPath()+"/maintaininprogress.jsp");
			out.write("\">");
			out.write("<tr><td align=\"center\" colspan=\"2\" style=\"color:red\">");
			out.write("The existing database from this version of " + BrandingFactory.getInstance().getProductName() + " must be migrated to use the new advanced database schema." );
			out.write("Please run the upgrade tool which is supplied as a separate console application." );
			out.write("</td></tr>");
			break;
		case AUTHENTICATION_MIGRATE:
			out.write("<META http-equiv=\"refresh\" content=\"3;URL=");
			out.write(ASConfig.getCfg().webPath()+"/maintaininprogress.jsp");
			out.write("\">");
			out.write("<tr><td align=\"center\" colspan=\"2\" style=\"color:red\">");
			out.write("The existing database from this version of " + BrandingFactory.getInstance().getProductName() + " must be migrated to use the new advanced database schema." );
			out.write("Please run the upgrade tool which is supplied as a separate console application." );
			out.write("</td></tr>");
			break;
		case MIGRATE_IN_PROGRESS:
			out.write("<META http-equiv=\"refresh\" content=\"3;URL=");
			out.write(ASConfig.getCfg().webPath()+"/maintaininprogress.jsp");
			out.write("\">");
			out.write("<tr><td align=\"center\" colspan=\"2\" style=\"color:red\">");
			out.write("The existing database from this version of " + BrandingFactory.getInstance().getProductName() + " must be migrated to use the new advanced database schema." );
			out.write("Please run the upgrade tool which is supplied as a separate console application." );
			out.write("</td></tr>");
			break;

		case MIGRATE_DONE:
			out.write("<tr><td align=\"center\" colspan=\"2\" style=\"color:red\">");
			out.write("Migration complete. Please restart Tomcat.");
			out.write("</td></tr>");
			break;
		default:
			// Every ErrorResolver constant has a case above, so this branch is reached only by a
			// stage added without a matching case.
			throw new IOException("Weird errorcode type: "+this.stage);
		}
	}

	private void writePromote() throws IOException {
		// promoteStage returns at once unless the posted action equals promote.
		out.write("<input type=\"hidden\" name=\"action\" value=\"promote\">");
	}
	private void writeLogin() throws IOException {
		out.write("<tr>");
		out.write("<td width=\"64\" align=\"right\">");
		out.write(localizer.localize("Maintain.Login"));
		out.write("</td>");
		out.write("<td width=\"209\">");
		// Pressing Enter in the user field moves focus to the password field instead of submitting
		// the form.
		out.write("<input type=\"text\" value=\"\"  name=\"user\" onKeypress=\"if(event.keyCode==13) {document.forms[0].pass.focus();return false};\">");
		out.write("</td></tr>");
		out.write("<tr><td align=\"right\">");
		out.write(localizer.localize("Login.Password"));
		// The field names user and pass match the keys that the authentication stages read from
		// the posted map.
		out.write("</td><td width=\"209\"><input autocomplete=\"off\" type=\"password\" name=\"pass\" id=\"pass\"></td></tr>");
		out.write("<tr><td align=\"center\" colspan=\"2\"><input type=\"submit\" value=\"Login\"></td></tr>");
	}
}
