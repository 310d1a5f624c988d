package com.dorrotro.android.data.connection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * How an account reaches its server. Without a custom host the server name itself is the host,
 * resolved like any host name (no DNS SRV look-up).
 */
public class ConnectionSettings {

    private final Localpart userName;
    private final DomainBareJid serverName;
    private final Resourcepart resource;
    private boolean customHostAndPort = false;
    private String host;
    /**
     * 5222 is the standard XMPP client port.
     */
    private int port = 5222;
    private String password;
    private boolean saslEnabled = true;
    /**
     * TLS stays disabled unless update() sets another mode.
     */
    private ConnectionConfiguration.SecurityMode tlsMode = ConnectionConfiguration.SecurityMode.disabled;
    private boolean compression = false;
    private ProxyInfo.ProxyType proxyType = null;
    private String proxyHost = "";
    private int proxyPort = 0;
    private String proxyUser = "";
    private String proxyPassword = "";

    public ConnectionSettings(Localpart userName, DomainBareJid serverName, Resourcepart resource, String password) {
        this.userName = userName;
        this.serverName = serverName;
        this.resource = resource;
        // The host starts as the server name. ConnectionItem passes the host to the connection
        // whatever customHostAndPort says.
        this.host = serverName.toString();
        this.password = password;
    }

    /**
     * Replaces every settable field at once. Passing null for host or tlsMode stores null, which
     * the next connect() uses.
     */
    public void update(boolean customHostAndPort, String host, int port, String password, boolean saslEnabled,
                ConnectionConfiguration.SecurityMode tlsMode, boolean compression, ProxyInfo.ProxyType proxyType,
                String proxyHost, int proxyPort, String proxyUser, String proxyPassword) {
        this.customHostAndPort = customHostAndPort;
        this.host = host;
        this.port = port;
        this.password = password;
        this.saslEnabled = saslEnabled;
        this.tlsMode = tlsMode;
        this.compression = compression;
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public Localpart getUserName() {
        return userName;
    }

    public DomainBareJid getServerName() {
        return serverName;
    }

    public Resourcepart getResource() {
        return resource;
    }

    public boolean isCustomHostAndPort() {
        return customHostAndPort;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSaslEnabled() {
        return saslEnabled;
    }

    public ConnectionConfiguration.SecurityMode getTlsMode() {
        return tlsMode;
    }

    public boolean useCompression() {
        return compression;
    }

    public ProxyInfo.ProxyType getProxyType() {
        return proxyType;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }
}
