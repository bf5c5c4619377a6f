package com.pelvidex.archive;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Constants of the archive model. Item subtypes, folder subtypes, box types and address target
 * types are stored as numbers; each lookup list holds the name of a code at the index of that code.
 */
public class MetaNames {

	// item subtypes (index into itemTypeConstants)
	public static final int SUBTYPE_MAIL = 1;
	public static final int SUBTYPE_APPT = 2;
	public static final int SUBTYPE_NOTE = 3;
	public static final int SUBTYPE_TASK = 4;
	public static final int SUBTYPE_PHONE = 5;
	public static final int SUBTYPE_SMS = 6;
	public static final int GMAIL_ITEM = 7;
	public static final int FBWALL_ITEM = 8;
	public static final int TWEET_ITEM = 9;
	public static final int GROUP_ITEM = 10;
	public static final int DUMMY_ITEM = 11;
	public static final int SOCIAL_ITEM_PLACEHOLDER = 22;

	public static final List<String> itemTypeConstants = Collections.unmodifiableList(Arrays.asList(
			"Unknown",		// 0
			"Mail",			// 1 SUBTYPE_MAIL
			"Appointment",	// 2 SUBTYPE_APPT
			"Note",			// 3 SUBTYPE_NOTE
			"Task",			// 4 SUBTYPE_TASK
			"PhoneMessage",	// 5 SUBTYPE_PHONE
			"SMS",			// 6 SUBTYPE_SMS
			"GMail",		// 7 GMAIL_ITEM
			"FBWall",		// 8 FBWALL_ITEM
			"Tweet",		// 9 TWEET_ITEM
			"Group",		// 10 GROUP_ITEM
			"Dummy",		// 11 DUMMY_ITEM
			"FBFriend",		// 12
			"FBChat",		// 13
			"FBLike",		// 14
			"FBEvent",		// 15
			"FBStatus",		// 16
			"TweetDM",		// 17
			"GTask",		// 18
			"GCalendar",	// 19
			"MMS",			// 20
			"PhoneCall",	// 21
			"SocialPlaceholder"	// 22 SOCIAL_ITEM_PLACEHOLDER
	));

	// folder subtypes (index into folderTypeConstants)
	public static final int SUBTYPE_FOLDER_UNKNOWN = 0;
	public static final int SUBTYPE_FOLDER_ROOT = 1;
	public static final int SUBTYPE_FOLDER_MAILBOX = 2;
	public static final int SUBTYPE_FOLDER_NORMAL = 3;
	public static final int SUBTYPE_FOLDER_NORMAL2 = 4;
	public static final int SUBTYPE_FOLDER_MOBILEROOT = 13;
	public static final int SUBTYPE_FOLDER_BLACKBERRYROOT = 14;
	public static final int SUBTYPE_FOLDER_FACEBOOKROOT = 15;
	public static final int SUBTYPE_FOLDER_TWITTERROOT = 16;
	public static final int SUBTYPE_FOLDER_GMAIL = 17;

	public static final List<String> folderTypeConstants = Collections.unmodifiableList(Arrays.asList(
			"Unknown",			// 0 SUBTYPE_FOLDER_UNKNOWN
			"Root",				// 1 SUBTYPE_FOLDER_ROOT
			"Mailbox",			// 2 SUBTYPE_FOLDER_MAILBOX
			"Normal",			// 3 SUBTYPE_FOLDER_NORMAL
			"Normal",			// 4 SUBTYPE_FOLDER_NORMAL2
			"Inbox",			// 5
			"SentItems",		// 6
			"Drafts",			// 7
			"Calendar",			// 8
			"Contacts",			// 9
			"Tasks",			// 10
			"Trash",			// 11
			"Journal",			// 12
			"Mobile",			// 13 SUBTYPE_FOLDER_MOBILEROOT
			"BlackBerry",		// 14 SUBTYPE_FOLDER_BLACKBERRYROOT
			"Facebook",			// 15 SUBTYPE_FOLDER_FACEBOOKROOT
			"Twitter",			// 16 SUBTYPE_FOLDER_TWITTERROOT
			"GMail"				// 17 SUBTYPE_FOLDER_GMAIL
	));

	// message box types (index into messageBoxTypeConstants); personal items have no recipients
	public static final short BOXTYPE_PERSONAL = 3;

	public static final List<String> messageBoxTypeConstants = Collections.unmodifiableList(Arrays.asList(
			"Incoming", "Outgoing", "Draft", "Personal"));

	// recipient types of an address (index into addressTargetTypeConstants)
	public static final List<String> addressTargetTypeConstants = Collections.unmodifiableList(Arrays.asList(
			"TO", "CC", "BC", "replyTo"));

	public static final Pattern COMMA_SEP = Pattern.compile(",");

	public static final Pattern COLON_SEP = Pattern.compile(":");

	public static final Pattern AT_SEP = Pattern.compile("@");
}
