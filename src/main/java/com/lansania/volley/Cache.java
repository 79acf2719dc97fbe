/*
 * Defines a keyed store of cached responses, each Entry holding the body, validation headers and
 * two expiry times.
 */
package com.lansania.volley;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract interface Cache
{
  public abstract Entry get(String paramString);

  public abstract void put(String paramString, Entry paramEntry);

  public abstract void initialize();

  public abstract void clear();

  public static class Entry
  {
    public byte[] data;
    public String etag;
    public long serverDate;
    public long lastModified;
    public long ttl;
    public long softTtl;
    public Map<String, String> responseHeaders = Collections.emptyMap();
    public List<Header> allResponseHeaders;

    /**
     * ttl and softTtl are compared with current epoch milliseconds, so they are absolute times:
     * past softTtl an entry needs refreshing, past ttl it is expired.
     */
    public boolean isExpired()
    {
      return this.ttl < System.currentTimeMillis();
    }

    public boolean refreshNeeded()
    {
      return this.softTtl < System.currentTimeMillis();
    }
  }
}
