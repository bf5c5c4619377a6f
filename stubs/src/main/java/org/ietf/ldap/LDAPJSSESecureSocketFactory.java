/*
 * Stand-in for org.ietf.ldap.LDAPJSSESecureSocketFactory of the JLDAP library, which the JLDAP
 * jar on Maven Central (com.novell.ldap:jldap:4.3) lacks. Its com.novell.ldap counterpart already
 * implements org.ietf.ldap.LDAPSocketFactory, so the subclass is all the caller
 * (com.dorroren.authenticate.ldap.LDAPUtil) needs: a public no-argument constructor.
 */
package org.ietf.ldap;

/**
 * SSL sockets (JSSE) for LDAP connections.
 */
public class LDAPJSSESecureSocketFactory extends com.novell.ldap.LDAPJSSESecureSocketFactory {
}
