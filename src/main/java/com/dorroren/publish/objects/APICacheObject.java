package com.dorroren.publish.objects;

/**
 * Data cached for each API session.  APICacheObject provides the interface
 * necessary for classes that are stored in the TimedCache.
 *
 */
public interface APICacheObject {
    public PublisherStatistics getStatistics();
    public void cleanup();
    /**
     * Implementations return false to reject a request whose address may not use this cached
     * session.
     */
    public boolean validateIpAddress(String curIpAddress);
    public String getLanguageCode();
}
