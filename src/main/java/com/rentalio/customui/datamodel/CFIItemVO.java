/*
 * Bean for one spine item: href and idref strings plus a JSONArray of CFI entries.
 */
package com.rentalio.customui.datamodel;

import org.json.JSONArray;

/** One spine item of a reflowable book with its CFI entries. */
public class CFIItemVO {
    private String href;
    private String idref;
    /**
     * Starts as an empty array, but setContent stores whatever it is given, null included.
     */
    private JSONArray content = new JSONArray();

    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getIdref() { return idref; }
    public void setIdref(String idref) { this.idref = idref; }
    public JSONArray getContent() { return content; }
    public void setContent(JSONArray content) { this.content = content; }

}
