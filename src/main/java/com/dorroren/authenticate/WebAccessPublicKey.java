package com.dorroren.authenticate;

import com.dorroren.cache.TimedCache;
import com.dorroren.caching.ABCache;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.HashUtils;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.servlet.http.HttpSession;

/** An application (e.g., WebAccess) encodes its credentials using this public key,
    which can only be decoded by the private key held here. */
public class WebAccessPublicKey {
	private static final MNLogger log=MNLoggerImpl.getMNLogger(WebAccessPublicKey.class);
	private static final String ALGORITHM = "RSA";

	/**
	 * Public half of the generated key pair, handed out Base64 encoded.
	 */
	private final static PublicKey	public1;
	
	/**
	 * This is used to decrypt the message sent from WebAccess encoded via the public key
	 */
	private final static Cipher	rsaDecrypt;
	
	/**
	 * Holds both issued random strings (value: issue time in ms) and, after isSameUser, weak
	 * references to HTTP sessions under the same keys.
	 */
	public final static TimedCache webaccSessionCache = new TimedCache(64, 28800000L, 3600000L, false, null);
	
	static {
		// The key pair is generated anew on every class load, so clients must fetch the public key
		// again after a restart, and credentials encrypted earlier no longer decrypt.
		try {
			rsaDecrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ALGORITHM);
			// A 1024-bit RSA key gives 128-byte cipher blocks, which matches the 128-byte read in
			// decryptCredentials. PKCS#1 padding limits plaintext to 117 bytes.
			keyGen.initialize(1024);
			
			KeyPair key = keyGen.generateKeyPair();
			PrivateKey privateKey = key.getPrivate();
			public1 = key.getPublic();
			rsaDecrypt.init(Cipher.DECRYPT_MODE, privateKey);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getPublicKey() {
		return Base64.encodeBytes(public1.getEncoded());
	}

	/**
	 * @return A randomstring for the person making this request (they will need to present the correct hash for this string to be acknowledged)
	 */
	public static String getRandomString() {
		// Issue time is recorded so the string can be checked against the two-minute limit and
		// removed on first use.
		String randomString = StringUtils.getRandomString(8, 8);
		webaccSessionCache.put(randomString, System.currentTimeMillis());
		return randomString;
	}
	
	/** This function takes in the Base64 encrypted credentials from a web based request and returns
	 *  the decrypted credentials.
	 * @param encryptedCredentialsB64 Base64 encrypted credentials.
	 * @return The decrypted credentials, colon delimited. Will never be NULL.
	 * The first token is a random string that was handed out before this call; it is accepted
	 * only once and only within two minutes of being issued.
	 * @throws IOException
	 */
	static synchronized String decryptCredentials(String encryptedCredentialsB64) throws IOException {
		assert Service.hasLength(encryptedCredentialsB64);
		// Base64 text is pure ASCII, so ISO-8859-1 maps each character to one byte.
		ByteArrayInputStream encryptedCredentials = new ByteArrayInputStream(encryptedCredentialsB64.getBytes("ISO-8859-1"));
		CipherInputStream input = new CipherInputStream(new Base64.InputStream(encryptedCredentials), rsaDecrypt);
		byte[] buf = readToEof(input, 128);
		String decryptedCred = new String(buf, 0, buf.length, "UTF-8");
		String[] split = decryptedCred.split(":", 2);
		if (split.length == 2) {
			// Removed before the age check, so a random string is accepted once at most. The
			// caller still splits off user and password.
			Object value = WebAccessPublicKey.webaccSessionCache.remove(split[0]);
			if (value instanceof Long) {
				if (System.currentTimeMillis() - 120_000L <= (Long)value) {
					return decryptedCred;
				}
			}
			throw new IllegalStateException("Invalid random string: " + split[0]);
		}
		throw new IllegalStateException("Invalid credentials: " + decryptedCred);
	}

	/**
	 * Checks the SHA-256 hash of login, opaque UUID, random string and shared secret,
	 * then that the user found for the internal UUID has the given login.
	 */
	static boolean validateHash(String hash, AddressBookSystemTypes type, String login, String rndString, String internalUUID, String opaqueUUID, String secret) {
		assert Service.hasLength(hash);
		String expectedHash = HashUtils.getHash("SHA-256", login + ':' + opaqueUUID + ':' + rndString + ':' + secret);
		if (expectedHash.equals(hash)) {
			// The random string is consumed only after the hash matches, so a wrong hash leaves it
			// usable.
			Object value = WebAccessPublicKey.webaccSessionCache.remove(rndString);
			if (value instanceof Long) {
				if (System.currentTimeMillis() - 120_000L <= (Long)value) {
					GWUser g = ABCache.getGWUserFromUID(internalUUID, type);
					if (g != null) {
						// The hash alone does not bind the login to the internal UUID; this lookup
						// does, ignoring case.
						return g.getUserID().equalsIgnoreCase(login);
					}
					return false;
				}
			}
			log.trace("Invalid random string: " + rndString);
			return false;
		}
		log.trace("Invalid credentials");
		return false;
	}

	public static final Map<String, String> id_to_session = new ConcurrentHashMap<String, String>();
	
	/**
	 * Only an entry placed by isSameUser holds a session. Any other entry under the key, such as a
	 * timestamp, is still removed.
	 */
	public static void invalidateSession(String rndString) {
		HttpSession session = null;
		Object weakRef = WebAccessPublicKey.webaccSessionCache.remove(rndString);
		if (weakRef instanceof WeakReference) {
			Object value = ((WeakReference)weakRef).get();
			if (value instanceof HttpSession ) {
				session = (HttpSession) value; 
			}
		}
		if (session != null) {
			try {
				session.invalidate();
			} catch (IllegalStateException e) {
				// session was already invalidated
			}
		}
	}

	/**
	 * With upn null, waCredentials is the encrypted credential block; otherwise it is the raw
	 * random string and upn the user. Empty credentials or a null session throw
	 * IllegalArgumentException.
	 */
	public static boolean isSameUser(String waCredentials, String upn, HttpSession session) {
		if (Service.hasLength(waCredentials) && session != null) {
			boolean retVal = false;
			try {
				String sessionUser = SessionToken.getUserID(session);
				String rndStr;
				String userId = null;
				if (upn == null) {
					String credentials = decryptCredentials(waCredentials);
					String[] split = credentials.split(":", 3);
					rndStr = split[0];
					if (split.length == 3) {
						userId = split[1];
					}
				} else {
					rndStr = waCredentials;
					userId = upn;
				}
		        if (userId != null && userId.equalsIgnoreCase(sessionUser)) {
		        	// On a match the random string now keys the session instead of a timestamp, so
		        	// it can no longer pass a login check.
		        	WebAccessPublicKey.webaccSessionCache.put(rndStr, new WeakReference(session));
		        	WebAccessPublicKey.id_to_session.put(session.getId(), rndStr);
		        	retVal = true;
		        } else if (upn == null) {
		        	// On a mismatch the string just consumed by decryptCredentials is put back, so the
		        	// login page the caller redirects to can still sign this user in. A raw string given
		        	// with upn was never issued here and is not stored.
		        	WebAccessPublicKey.webaccSessionCache.put(rndStr, System.currentTimeMillis());
		        }
			} catch (IllegalStateException e) {
				ErrorHandle.reportError("doFilter", e);
			} catch (IOException e) {
				ErrorHandle.reportError("doFilter", e);
			}
			return retVal;
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	/*********************************************************************
	 * 
	 * Utility method for reading a byte array
	 * 
	 *********************************************************************/
	private static byte[] readToEof(InputStream input, int maxArrayLen) throws IOException {
		// Reads at most maxArrayLen bytes and returns an array trimmed to the number read. If
		// nothing is read, the full zero-filled buffer is returned.
		byte[] buf = new byte[maxArrayLen];
		byte[] retBuf = buf;
		if (maxArrayLen > 0){
			for (int bytesRead = 0; bytesRead < buf.length;) {
				int tmpBytesRead;
				try {
					tmpBytesRead = input.read(buf, bytesRead, buf.length - bytesRead);
					if (tmpBytesRead < 0) break;
				} finally {
					input.close();
				}
				bytesRead += tmpBytesRead;
				
				if (bytesRead < maxArrayLen) {
					retBuf = new byte[bytesRead];
					System.arraycopy(buf, 0, retBuf, 0, bytesRead);
				}
			}
		}
		return retBuf;
	}
}
