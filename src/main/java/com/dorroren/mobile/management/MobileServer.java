package com.dorroren.mobile.management;

/**
 * An HTTP end point of the mobile service: host, port, security ("ssl" or "none") and base path.
 */
public class MobileServer
{
    private final String host;
    private final int port;
    private final String security;
    private final String base;

    public MobileServer(String host, int port, String security, String base)
    {
        this.host = host;
        this.port = port;
        this.security = security;
        this.base = base;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getSecurity()
    {
        return security;
    }

    public String getBase()
    {
        return base;
    }

    @Override
    public String toString()
    {
        return "MobileServer [host=" + host + ", port=" + port + ", security=" + security + ", base=" + base + "]";
    }
}
