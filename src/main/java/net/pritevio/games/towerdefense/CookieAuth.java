/*
 * Exchanges an auth token for a session cookie by requesting the server's login path with
 * redirects turned off. It then parses the response's Set-Cookie headers into a map of name, value
 * and attributes. isCookieExpired reads the lowercased expires attribute from that same map.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public final class CookieAuth {
    public static final Random random = new Random();

    public static HashMap fetchAuthCookies(String token, String server) throws IOException
    {
        // The server string is joined with no separator, so it must end with a slash; the token is
        // URL-encoded as UTF-8.
        String url = server + "_ah/login?continue=http://localhost/&auth=" + URLEncoder.encode(token, "UTF-8");

        HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();
        try {
            // Redirects stay off so the headers read are those of the login response itself, which
            // carries the cookie.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            try
            {
                // A failed status read is only printed; header parsing still runs and may return
                // an empty map.
                connection.getResponseCode();
            }
            catch(Exception e) {
                System.err.println((new StringBuilder("Exception in request: ")).append(e.getMessage()).toString());
            }
            HashMap cookiesMap = new HashMap();
            connection.getHeaderFields();
            // Header keys are read by index until the first null key; index 0 is skipped because
            // the status line there usually has no key and would end the loop at once.
            int i = 1;
            do
            {
                String s = connection.getHeaderFieldKey(i);
                if(s == null)
                    break;
                if(s.equalsIgnoreCase("Set-Cookie"))
                {
                    // Only the first token, name=value, decides which cookie this is; the later
                    // tokens are its attributes.
                    StringTokenizer st = new StringTokenizer(connection.getHeaderField(i), ";");
                    if(st.hasMoreTokens())
                    {
                        String nameValue = st.nextToken();
                        String name = nameValue.substring(0, nameValue.indexOf('='));
                        // Only these two cookie names are kept. Example: "ACSID=abc; path=/;
                        // HttpOnly" gives CookieName=ACSID, ACSID=abc and path=/, while HttpOnly
                        // has no '=' and is dropped.
                        if(name.equals("ACSID") || name.equals("SACSID"))
                        {
                            String value = nameValue.substring(nameValue.indexOf('=') + 1, nameValue.length());
                            cookiesMap.put("CookieName", name);
                            cookiesMap.put(name, value);
                            while(st.hasMoreTokens()) 
                            {
                                String token1 = st.nextToken();
                                if(token1.startsWith(" "))
                                    token1 = token1.substring(1);
                                // Attribute names are lowercased so that isCookieExpired finds
                                // "expires" whatever its case in the header.
                                if(token1.indexOf('=') != -1)
                                    cookiesMap.put(token1.substring(0, token1.indexOf('=')).toLowerCase(Locale.ENGLISH), token1.substring(token1.indexOf('=') + 1, token1.length()));
                            }
                            // Parsing stops at the first matching cookie, so any later Set-Cookie
                            // headers are ignored.
                            break;
                        }
                    }
                }
                i++;
            } while(true);
            return cookiesMap;
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isCookieExpired(HashMap cookie)
    {
        // A missing expires attribute or an unparsable date counts as expired.
        String expires = (String)cookie.get("expires");
        boolean expired;
        if(expires == null) {
            expired = true;
        }
		else {
        	Date today = new Date();
        	SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss z", Locale.ENGLISH);
	      	try {
				Date expiryDate = format.parse(expires);
				// An expiry exactly equal to now still counts as valid, since only a strictly
				// later current time marks the cookie expired.
				expired = today.compareTo(expiryDate) > 0;
			} 
			catch (ParseException e) {
				e.printStackTrace();
                expired = true;
			}
		} 
        return expired;
    }

}
