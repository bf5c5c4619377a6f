package com.dorroren.licensing;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One license file. The file is text with three PEM-style blocks:
 * <ul>
 * <li>CERTIFICATE: an X.509 certificate naming the license owner (subject) and the license period
 * (validity);</li>
 * <li>LICENSE: the license data as XML;</li>
 * <li>SIGNATURE: the signature of the license XML.</li>
 * </ul>
 * A license is valid only when the certificate is inside its validity period and both the
 * certificate and the XML signature verify against the vendor public key the server ships as the
 * class path resource {@link #PUBLIC_KEY_RESOURCE}. Without that key no license verifies.
 */
public class License
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(License.class);

	public static final String PUBLIC_KEY_RESOURCE = "config/license-public-key.pem";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final X509Certificate certificate;
	private final String licenseXml;
	private final byte[] signature;
	private Document document;

	/**
	 * Reads and parses the license file.
	 * 
	 * @throws FileNotFoundException when the file doesn't exist
	 * @throws CertificateException when the certificate or one of the other blocks is missing or
	 *            malformed
	 */
	public License(String path) throws CertificateException, FileNotFoundException, IOException
	{
		File f = new File(path);
		if (!f.isFile()) throw new FileNotFoundException(path);
		String content = FileUtils.readFileToString(f, UTF8);

		byte[] cert = block(content, "CERTIFICATE");
		byte[] xml = block(content, "LICENSE");
		byte[] sig = block(content, "SIGNATURE");
		if (cert == null) throw new CertificateException("No certificate in " + path);
		if (xml == null) throw new CertificateException("No license data in " + path);
		if (sig == null) throw new CertificateException("No signature in " + path);

		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		this.certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));
		this.licenseXml = new String(xml, UTF8);
		this.signature = sig;
	}

	/**
	 * Returns the Base64-decoded content between "-----BEGIN name-----" and "-----END name-----",
	 * or null when the block is absent.
	 */
	private static byte[] block(String content, String name)
	{
		String begin = "-----BEGIN " + name + "-----";
		String end = "-----END " + name + "-----";
		int b = content.indexOf(begin);
		if (b < 0) return null;
		int e = content.indexOf(end, b + begin.length());
		if (e < 0) return null;
		return Base64.decodeBase64(content.substring(b + begin.length(), e).trim());
	}

	/**
	 * The owner: the common name of the certificate subject, or the whole subject name when it
	 * has no common name.
	 */
	public String getSubject()
	{
		String name = certificate.getSubjectX500Principal().getName();
		try
		{
			for (Rdn rdn : new LdapName(name).getRdns())
			{
				if ("CN".equalsIgnoreCase(rdn.getType())) return String.valueOf(rdn.getValue());
			}
		}
		catch (InvalidNameException e)
		{
			log.debug("Can't split subject " + name);
		}
		return name;
	}

	public Date getStartDate()
	{
		return certificate.getNotBefore();
	}

	public Date getEndDate()
	{
		return certificate.getNotAfter();
	}

	public String getSerial()
	{
		return certificate.getSerialNumber().toString(16);
	}

	public String getLicenseXml()
	{
		return licenseXml;
	}

	/**
	 * Checks the license: the certificate must be inside its validity period, and the certificate
	 * and the signature of the license XML must verify against the vendor public key.
	 */
	public boolean isValid() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, CertificateException, NoSuchProviderException, IOException
	{
		try
		{
			certificate.checkValidity();
		}
		catch (CertificateExpiredException e)
		{
			log.info("License certificate expired on " + certificate.getNotAfter());
			return false;
		}
		catch (CertificateNotYetValidException e)
		{
			log.info("License certificate not valid before " + certificate.getNotBefore());
			return false;
		}

		PublicKey vendorKey = loadVendorKey();
		if (vendorKey == null)
		{
			log.warn("No license verification key (" + PUBLIC_KEY_RESOURCE + "), license can't be verified");
			return false;
		}

		try
		{
			certificate.verify(vendorKey);

			Signature s = Signature.getInstance(certificate.getSigAlgName());
			s.initVerify(vendorKey);
			s.update(licenseXml.getBytes(UTF8));
			if (!s.verify(signature))
			{
				log.info("License data signature doesn't verify");
				return false;
			}
		}
		catch (SignatureException e)
		{
			log.info("License signature doesn't verify: " + e.getMessage());
			return false;
		}
		return true;
	}

	private static PublicKey loadVendorKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException
	{
		InputStream is = License.class.getClassLoader().getResourceAsStream(PUBLIC_KEY_RESOURCE);
		if (is == null) return null;
		String pem;
		try
		{
			pem = IOUtils.toString(is, UTF8);
		}
		finally
		{
			is.close();
		}
		byte[] encoded = block(pem, "PUBLIC KEY");
		if (encoded == null) throw new InvalidKeySpecException("No public key in " + PUBLIC_KEY_RESOURCE);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}

	/**
	 * Returns the text of the license XML element at the given path, read from the root element
	 * ("/Retain/Version" is the element Version inside Retain inside the root; "numUsers" a child
	 * of the root), or null when there is no such element.
	 */
	public String get(String path) throws IOException, ParserConfigurationException, SAXException
	{
		Element current = getDocument().getDocumentElement();
		for (String name : path.split("/"))
		{
			if (name.length() == 0) continue;
			current = child(current, name);
			if (current == null) return null;
		}
		return current.getTextContent().trim();
	}

	private static Element child(Element parent, String name)
	{
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) return (Element) n;
		}
		return null;
	}

	private synchronized Document getDocument() throws IOException, ParserConfigurationException, SAXException
	{
		if (document == null)
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(licenseXml.getBytes(UTF8)));
		}
		return document;
	}
}
