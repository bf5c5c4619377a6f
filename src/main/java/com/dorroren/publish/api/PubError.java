package com.dorroren.publish.api;

import com.dorroren.utils.LocalizeBundle;

/**
 * Status codes of the publishing API. The text of a code is the entry
 * "error.publish.api.&lt;name in lower case, '_' as '.'&gt;" of the publishing bundle, e.g.
 * UNEXPECTED_EXCEPTION reads "error.publish.api.unexpected.exception".
 */
public enum PubError {
	NO_ERROR(0x0),
	UNEXPECTED_EXCEPTION(0xF001),
	API_METHOD_INVALID(0xF002),
	API_VERSION_TOO_OLD(0xF003),
	REQUIRED_API_VERSION_INVALID(0xF004),
	PUBLISHING_NOT_SUPPORTED(0xF005),
	EXPIRED_LICENSE(0xF006),
	SESSION_ID_INVALID(0xF007),
	AUTHENTICATION_FAILED(0xF101),
	AUTHENTICATION_USER_INVALID(0xF102),
	AUTHENTICATION_INVALID_RIGHTS(0xF103),
	AUTHENTICATION_SALT_RESPONSE_INVALID(0xF104),
	AUTHENTICATION_ILLEGAL_STATE(0xF105),
	AUTHENTICATION_SQL_ERROR(0xF106),
	AUTHENTICATION_ERROR_UNKNOWN(0xF107),
	AUTHORIZATION_INVALID(0xF108);

	private final int errorCode;

	private PubError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param languageCode language of the text
	 * @return the text of the code in that language
	 */
	public String getErrorStr(String languageCode) {
		return LocalizeBundle.alizeString(languageCode, PubRetain.PUBLISHING_BUNDLE_NAME, "error.publish.api." + name().toLowerCase().replace('_', '.'));
	}
}
