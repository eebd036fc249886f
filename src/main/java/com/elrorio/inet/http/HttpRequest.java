/*
 * Builds HTTP client requests on top of a MIME message. It holds a method, URL, optional proxy,
 * credentials, cookie parameters and an ordered list of form or query fields, and turns them into
 * headers, a request line and a form body. The constructor, setUrl and setProxyHost keep the Host
 * header in step with resolveTarget, which rewrites https targets to http when a proxy is set.
 * buildRequestUri writes fields into the query for GET and HEAD, and buildFormBody serializes them
 * for POST. encode() adds content, auth and connection headers immediately before the superclass
 * encodes the message.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.mime2.MimeException;
import com.elrorio.inet.mime2.MimeHeaders;
import com.elrorio.inet.mime2.MimeMessage;
import com.elrorio.inet.codec.Base64Codec;
import com.elrorio.inet.net.UrlParser;
import com.elrorio.util.ByteBuilder;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Headers, body and parts are stored and encoded by MimeMessage; every header entry point below
 * turns folding off so each header stays on a single line.
 */
public class HttpRequest extends MimeMessage implements Serializable
{
    private static final byte CR = 13;
    private static final byte LF = 10;
    /**
     * Cookie parameters, name to value; the whole Cookie header is rebuilt from this table on each
     * setParameter, and Hashtable order decides the order of the pairs.
     */
    private Hashtable parameters = new Hashtable();
    /**
     * Ordered NameValuePair list used for the GET/HEAD query and the POST body; duplicates are
     * kept unless putField or setField replaces them.
     */
    private Vector fields = new Vector();
    /**
     * Always upper case, because both the constructor and setMethod upper-case it; buildRequestUri
     * compares it exactly against GET, POST and HEAD.
     */
    private String method;
    private String url;
    private int port;
    /**
     * When non-null, request targets are written in absolute form, https URLs are rewritten to
     * http for the Host header, and encode() sends Proxy-Connection instead of Connection.
     */
    private String proxyHost;
    private String userName;
    private String password;
    /**
     * Protocol token written after the target in the request line; the constructor sets it to
     * HTTP/1.0.
     */
    private String trailer;
    /**
     * True selects the hand-written UTF-8 percent encoder in urlEncode; false switches it to
     * URLEncoder.encode.
     */
    private boolean encoded;
    /**
     * Indexed by byte value 0 to 255; each entry is the percent escape of that byte with two
     * uppercase hex digits.
     */
    static final String[] encodingTable;
    /**
     * Several methods branch on this value; the comments below describe the path taken when it is
     * zero.
     */
    public static int flags;
    /**
     * Fixed method names, header names and header values, looked up by index throughout the class.
     */
    private static final String[] strings;

    // Decodes the obfuscated string tables.
    static 
    {
        // Entries 0 to 25 hold the method names, header names and fixed header values used below,
        // so every use of an index must match this order.
        String[] arrayOfString = new String[26];
        arrayOfString[0] = "GET";
        arrayOfString[1] = "; ";
        arrayOfString[2] = "Cookie";
        arrayOfString[3] = "POST";
        arrayOfString[4] = "GET ";
        arrayOfString[5] = "POST ";
        arrayOfString[6] = " ";
        arrayOfString[7] = "HEAD";
        arrayOfString[8] = "HEAD ";
        arrayOfString[9] = "Content-Type";
        arrayOfString[10] = "close";
        arrayOfString[11] = "Content-Length";
        arrayOfString[12] = "Connection";
        arrayOfString[13] = "application/x-www-form-urlencoded";
        arrayOfString[14] = "Proxy-Connection";
        arrayOfString[15] = "{file}";
        arrayOfString[16] = "Basic ";
        arrayOfString[17] = "Authorization";
        arrayOfString[18] = "Mozilla/4.0 (compatible)";
        arrayOfString[19] = "User-Agent";
        arrayOfString[20] = "HTTP/1.0";
        arrayOfString[21] = "Referer";
        arrayOfString[22] = "http://";
        arrayOfString[23] = "https";
        arrayOfString[24] = "Host";
        arrayOfString[25] = "Proxy-Authorization";
        strings = arrayOfString;
        // Entry n is "%" followed by n in two uppercase hex digits, for example 32 gives "%20" and
        // 233 gives "%E9"; urlEncode relies on all 256 entries being filled.
        arrayOfString = new String[256];
        arrayOfString[0] = "%00";
        arrayOfString[1] = "%01";
        arrayOfString[2] = "%02";
        arrayOfString[3] = "%03";
        arrayOfString[4] = "%04";
        arrayOfString[5] = "%05";
        arrayOfString[6] = "%06";
        arrayOfString[7] = "%07";
        arrayOfString[8] = "%08";
        arrayOfString[9] = "%09";
        arrayOfString[10] = "%0A";
        arrayOfString[11] = "%0B";
        arrayOfString[12] = "%0C";
        arrayOfString[13] = "%0D";
        arrayOfString[14] = "%0E";
        arrayOfString[15] = "%0F";
        arrayOfString[16] = "%10";
        arrayOfString[17] = "%11";
        arrayOfString[18] = "%12";
        arrayOfString[19] = "%13";
        arrayOfString[20] = "%14";
        arrayOfString[21] = "%15";
        arrayOfString[22] = "%16";
        arrayOfString[23] = "%17";
        arrayOfString[24] = "%18";
        arrayOfString[25] = "%19";
        arrayOfString[26] = "%1A";
        arrayOfString[27] = "%1B";
        arrayOfString[28] = "%1C";
        arrayOfString[29] = "%1D";
        arrayOfString[30] = "%1E";
        arrayOfString[31] = "%1F";
        arrayOfString[32] = "%20";
        arrayOfString[33] = "%21";
        arrayOfString[34] = "%22";
        arrayOfString[35] = "%23";
        arrayOfString[36] = "%24";
        arrayOfString[37] = "%25";
        arrayOfString[38] = "%26";
        arrayOfString[39] = "%27";
        arrayOfString[40] = "%28";
        arrayOfString[41] = "%29";
        arrayOfString[42] = "%2A";
        arrayOfString[43] = "%2B";
        arrayOfString[44] = "%2C";
        arrayOfString[45] = "%2D";
        arrayOfString[46] = "%2E";
        arrayOfString[47] = "%2F";
        arrayOfString[48] = "%30";
        arrayOfString[49] = "%31";
        arrayOfString[50] = "%32";
        arrayOfString[51] = "%33";
        arrayOfString[52] = "%34";
        arrayOfString[53] = "%35";
        arrayOfString[54] = "%36";
        arrayOfString[55] = "%37";
        arrayOfString[56] = "%38";
        arrayOfString[57] = "%39";
        arrayOfString[58] = "%3A";
        arrayOfString[59] = "%3B";
        arrayOfString[60] = "%3C";
        arrayOfString[61] = "%3D";
        arrayOfString[62] = "%3E";
        arrayOfString[63] = "%3F";
        arrayOfString[64] = "%40";
        arrayOfString[65] = "%41";
        arrayOfString[66] = "%42";
        arrayOfString[67] = "%43";
        arrayOfString[68] = "%44";
        arrayOfString[69] = "%45";
        arrayOfString[70] = "%46";
        arrayOfString[71] = "%47";
        arrayOfString[72] = "%48";
        arrayOfString[73] = "%49";
        arrayOfString[74] = "%4A";
        arrayOfString[75] = "%4B";
        arrayOfString[76] = "%4C";
        arrayOfString[77] = "%4D";
        arrayOfString[78] = "%4E";
        arrayOfString[79] = "%4F";
        arrayOfString[80] = "%50";
        arrayOfString[81] = "%51";
        arrayOfString[82] = "%52";
        arrayOfString[83] = "%53";
        arrayOfString[84] = "%54";
        arrayOfString[85] = "%55";
        arrayOfString[86] = "%56";
        arrayOfString[87] = "%57";
        arrayOfString[88] = "%58";
        arrayOfString[89] = "%59";
        arrayOfString[90] = "%5A";
        arrayOfString[91] = "%5B";
        arrayOfString[92] = "%5C";
        arrayOfString[93] = "%5D";
        arrayOfString[94] = "%5E";
        arrayOfString[95] = "%5F";
        arrayOfString[96] = "%60";
        arrayOfString[97] = "%61";
        arrayOfString[98] = "%62";
        arrayOfString[99] = "%63";
        arrayOfString[100] = "%64";
        arrayOfString[101] = "%65";
        arrayOfString[102] = "%66";
        arrayOfString[103] = "%67";
        arrayOfString[104] = "%68";
        arrayOfString[105] = "%69";
        arrayOfString[106] = "%6A";
        arrayOfString[107] = "%6B";
        arrayOfString[108] = "%6C";
        arrayOfString[109] = "%6D";
        arrayOfString[110] = "%6E";
        arrayOfString[111] = "%6F";
        arrayOfString[112] = "%70";
        arrayOfString[113] = "%71";
        arrayOfString[114] = "%72";
        arrayOfString[115] = "%73";
        arrayOfString[116] = "%74";
        arrayOfString[117] = "%75";
        arrayOfString[118] = "%76";
        arrayOfString[119] = "%77";
        arrayOfString[120] = "%78";
        arrayOfString[121] = "%79";
        arrayOfString[122] = "%7A";
        arrayOfString[123] = "%7B";
        arrayOfString[124] = "%7C";
        arrayOfString[125] = "%7D";
        arrayOfString[126] = "%7E";
        arrayOfString[127] = "%7F";
        arrayOfString[128] = "%80";
        arrayOfString[129] = "%81";
        arrayOfString[130] = "%82";
        arrayOfString[131] = "%83";
        arrayOfString[132] = "%84";
        arrayOfString[133] = "%85";
        arrayOfString[134] = "%86";
        arrayOfString[135] = "%87";
        arrayOfString[136] = "%88";
        arrayOfString[137] = "%89";
        arrayOfString[138] = "%8A";
        arrayOfString[139] = "%8B";
        arrayOfString[140] = "%8C";
        arrayOfString[141] = "%8D";
        arrayOfString[142] = "%8E";
        arrayOfString[143] = "%8F";
        arrayOfString[144] = "%90";
        arrayOfString[145] = "%91";
        arrayOfString[146] = "%92";
        arrayOfString[147] = "%93";
        arrayOfString[148] = "%94";
        arrayOfString[149] = "%95";
        arrayOfString[150] = "%96";
        arrayOfString[151] = "%97";
        arrayOfString[152] = "%98";
        arrayOfString[153] = "%99";
        arrayOfString[154] = "%9A";
        arrayOfString[155] = "%9B";
        arrayOfString[156] = "%9C";
        arrayOfString[157] = "%9D";
        arrayOfString[158] = "%9E";
        arrayOfString[159] = "%9F";
        arrayOfString[160] = "%A0";
        arrayOfString[161] = "%A1";
        arrayOfString[162] = "%A2";
        arrayOfString[163] = "%A3";
        arrayOfString[164] = "%A4";
        arrayOfString[165] = "%A5";
        arrayOfString[166] = "%A6";
        arrayOfString[167] = "%A7";
        arrayOfString[168] = "%A8";
        arrayOfString[169] = "%A9";
        arrayOfString[170] = "%AA";
        arrayOfString[171] = "%AB";
        arrayOfString[172] = "%AC";
        arrayOfString[173] = "%AD";
        arrayOfString[174] = "%AE";
        arrayOfString[175] = "%AF";
        arrayOfString[176] = "%B0";
        arrayOfString[177] = "%B1";
        arrayOfString[178] = "%B2";
        arrayOfString[179] = "%B3";
        arrayOfString[180] = "%B4";
        arrayOfString[181] = "%B5";
        arrayOfString[182] = "%B6";
        arrayOfString[183] = "%B7";
        arrayOfString[184] = "%B8";
        arrayOfString[185] = "%B9";
        arrayOfString[186] = "%BA";
        arrayOfString[187] = "%BB";
        arrayOfString[188] = "%BC";
        arrayOfString[189] = "%BD";
        arrayOfString[190] = "%BE";
        arrayOfString[191] = "%BF";
        arrayOfString[192] = "%C0";
        arrayOfString[193] = "%C1";
        arrayOfString[194] = "%C2";
        arrayOfString[195] = "%C3";
        arrayOfString[196] = "%C4";
        arrayOfString[197] = "%C5";
        arrayOfString[198] = "%C6";
        arrayOfString[199] = "%C7";
        arrayOfString[200] = "%C8";
        arrayOfString[201] = "%C9";
        arrayOfString[202] = "%CA";
        arrayOfString[203] = "%CB";
        arrayOfString[204] = "%CC";
        arrayOfString[205] = "%CD";
        arrayOfString[206] = "%CE";
        arrayOfString[207] = "%CF";
        arrayOfString[208] = "%D0";
        arrayOfString[209] = "%D1";
        arrayOfString[210] = "%D2";
        arrayOfString[211] = "%D3";
        arrayOfString[212] = "%D4";
        arrayOfString[213] = "%D5";
        arrayOfString[214] = "%D6";
        arrayOfString[215] = "%D7";
        arrayOfString[216] = "%D8";
        arrayOfString[217] = "%D9";
        arrayOfString[218] = "%DA";
        arrayOfString[219] = "%DB";
        arrayOfString[220] = "%DC";
        arrayOfString[221] = "%DD";
        arrayOfString[222] = "%DE";
        arrayOfString[223] = "%DF";
        arrayOfString[224] = "%E0";
        arrayOfString[225] = "%E1";
        arrayOfString[226] = "%E2";
        arrayOfString[227] = "%E3";
        arrayOfString[228] = "%E4";
        arrayOfString[229] = "%E5";
        arrayOfString[230] = "%E6";
        arrayOfString[231] = "%E7";
        arrayOfString[232] = "%E8";
        arrayOfString[233] = "%E9";
        arrayOfString[234] = "%EA";
        arrayOfString[235] = "%EB";
        arrayOfString[236] = "%EC";
        arrayOfString[237] = "%ED";
        arrayOfString[238] = "%EE";
        arrayOfString[239] = "%EF";
        arrayOfString[240] = "%F0";
        arrayOfString[241] = "%F1";
        arrayOfString[242] = "%F2";
        arrayOfString[243] = "%F3";
        arrayOfString[244] = "%F4";
        arrayOfString[245] = "%F5";
        arrayOfString[246] = "%F6";
        arrayOfString[247] = "%F7";
        arrayOfString[248] = "%F8";
        arrayOfString[249] = "%F9";
        arrayOfString[250] = "%FA";
        arrayOfString[251] = "%FB";
        arrayOfString[252] = "%FC";
        arrayOfString[253] = "%FD";
        arrayOfString[254] = "%FE";
        arrayOfString[255] = "%FF";
        encodingTable = arrayOfString;
    }

    public HttpRequest(String url)
            throws WrappedInetException
    {
        // Defaults the method to GET.
        this(url, strings[0]);
    }

    public HttpRequest(String url, String method) throws WrappedInetException
    {
        // This default is overwritten two lines below, so a null method argument throws
        // NullPointerException from toUpperCase.
        this.method = strings[0];

        this.trailer = strings[20];

        this.encoded = true;

        this.method = method.toUpperCase();
        try {
            // setUrl swallows parse errors, so the explicit UrlParser call below is the step that
            // rejects a malformed URL with WrappedInetException.
            setUrl(url);
            setHeader(strings[19], strings[18]);

            // validates the URL
            new UrlParser(url);

            // Sets the Host header from the resolved target; a parse failure here is wrapped the
            // same way as the one above.
            updateHostHeader();
        } catch (MalformedURLException e) {
            throw new WrappedInetException(e.getMessage(), e);
        } catch (MimeException e) {
            throw new WrappedInetException(e.getMessage(), e);
        }
    }

    public void setProxyHost(String proxyHost)
    {
        // Changing the proxy can change the resolved target, so the Host header is recomputed; if
        // that fails, the previous Host value stays in place.
        synchronized (this) {
            this.proxyHost = proxyHost;
            try {
                updateHostHeader();
            }
            catch (Exception ignored)
            {
            }
        }
    }

    public String getProxyHost()
    {
        return this.proxyHost;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return this.port;
    }

    public int getProxyPort() {
        return this.port;
    }

    public String getUserName()
    {
        return this.userName;
    }

    /**
     * Stored only; updateAuthHeader turns them into an Authorization header each time encode()
     * runs.
     */
    public void setCredentials(String userName, String password) {
        synchronized (this) {
            this.userName = userName;
            this.password = password;
        }
    }

    public void setParameter(String name, String value)
    {
        // Stores one cookie pair and then regenerates the single Cookie header from every stored
        // parameter, replacing any earlier Cookie header.
        int i = flags;

        // Hashtable.put throws NullPointerException on a null name or value; this happens before
        // the try, so the caller receives it.
        this.parameters.put(name, value);
        try {
            MimeHeaders header = new MimeHeaders();
            header.setName(strings[2]);

            Enumeration paramNames = this.parameters.keys();
            StringBuffer parameterValue = new StringBuffer();
            while (paramNames.hasMoreElements())
            {
                String paramName = (String)paramNames.nextElement();
                String paramValue = (String)this.parameters.get(paramName);
                parameterValue.append(paramName);
                parameterValue.append("");
                parameterValue.append(paramValue);
                // Pairs are joined with "; " only between entries, so no separator trails the last
                // pair.
                if (i == 0) {
                    if (paramNames.hasMoreElements())
                        parameterValue.append(strings[1]);
                }
                if (i != 0)
                    break;
            }
            header.setValue(parameterValue.toString());
            replaceHeader(header);
        }
        catch (Exception e) {
            // Failures while building the header are printed, not thrown, and leave the previous
            // Cookie header unchanged.
            e.printStackTrace();
        }
    }

    /**
     * All four header overrides disable folding before storing; addHeader and appendHeader add
     * another header with the same name, while replaceHeader and setHeader replace it.
     */
    @Override
    public void addHeader(MimeHeaders h) {
        h.setFolding(false);
        super.addHeader(h);
    }

    @Override
    public void appendHeader(String name, String value)
            throws MimeException
    {
        MimeHeaders header = new MimeHeaders(name, value);
        header.setFolding(false);
        super.addHeader(header);
    }

    @Override
    public void replaceHeader(MimeHeaders header) {
        header.setFolding(false);
        super.replaceHeader(header);
    }

    @Override
    public void setHeader(String name, String value) throws MimeException
    {
        MimeHeaders header = new MimeHeaders(name, value);
        header.setFolding(false);
        super.replaceHeader(header);
    }

    public void addField(NameValuePair pair)
    {
        this.fields.add(pair);
    }

    /**
     * Overwrites every existing field whose name equals the new pair's name, in place, so the
     * order is kept; the pair is appended only if no name matched.
     */
    public void putField(NameValuePair pair) {
        int i = flags;

        String name = pair.getName();
        boolean contains = false;
        int j = 0;
        while (j < this.fields.size()) {
            NameValuePair pair1 = (NameValuePair)this.fields.get(j);
            // When flags is nonzero the loop ends before any comparison, so the pair is always
            // appended.
            if (i != 0)
                break;
            if (pair1.getName().equals(name)) {
                this.fields.set(j, pair);
                contains = true;
            }
            ++j;
        }
        if (!contains)
            addField(pair);
    }

    public void setField(String name, String value) {
        putField(new NameValuePair(name, value));
    }

    public void appendField(String name, String value) {
        addField(new NameValuePair(name, value));
    }

    public void clearFields()
    {
        this.fields.clear();
    }

    public void clearParameters()
    {
        this.parameters.clear();
    }

    /**
     * Enumerates the live Vector, so fields added during enumeration may show up in it.
     */
    public Enumeration getFields()
    {
        return this.fields.elements();
    }

    public void setProxyCredentials(String userid, String password)
            throws WrappedInetException
    {
        synchronized (this) {
            try {
                // Example: userid "u" and password "p" give "u:p", which Base64 turns into "dTpw",
                // so the header value becomes "Basic dTpw"; the bytes come from the platform
                // default charset.
                String value = userid + ':' + password;
                Base64Codec encoder = new Base64Codec();

                // Replaces any earlier Proxy-Authorization header, so only the most recent
                // credentials are sent.
                replaceHeader(new MimeHeaders(strings[25], strings[16] + new String(encoder.encode(value.getBytes()))));
            }
            catch (MimeException e)
            {
                throw new WrappedInetException(e.getMessage(), e);
            }
        }
    }

    public void setReferer(String referer)
            throws WrappedInetException
    {
        try
        {
            replaceHeader(new MimeHeaders(strings[21], referer));
        }
        catch (MimeException e)
        {
            throw new WrappedInetException(e.getMessage(), e);
        }
    }

    public String getReferer()
    {
        MimeHeaders header = findHeader(strings[21]);
        // Returns null when no Referer header exists; otherwise the value comes back through
        // getQuotedValue.
        if (flags == 0) if (header == null) return null;

        return header.getQuotedValue();
    }

    public void setMethod(String method)
    {
        // A null argument is ignored and keeps the current method.
        if (method != null)
            synchronized (this) {
                this.method = method.toUpperCase();
            }
    }

    public String getMethod()
    {
        return this.method;
    }

    public void setUrl(String url) {
        synchronized (this) {
            try {
                // The parse result is thrown away and any exception is swallowed, so any string is
                // accepted and stored; validation happens only in the constructor.
                new UrlParser(url).getQuery();
            }
            catch (Exception ignored)
            {
            }
            this.url = url;
            try {
                // If the new URL does not parse, the Host header keeps its old value while url
                // already holds the new one.
                updateHostHeader();
            }
            catch (Exception ignored)
            {
            }
        }
    }

    public String getUrl()
    {
        return this.url;
    }

    private String resolveTarget() {
        int i = flags;

        String target = getProxyHost();
        if (i == 0) {
            if (target != null) {
                UrlParser parser = null;
                try {
                    parser = new UrlParser(this.url);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                String protocol = parser.getProtocol();
                if (i == 0) {
                    if (protocol.equalsIgnoreCase(strings[23])) {
                        return strings[22] + parser.getFullUrl().substring(8);
                    }
                    protocol = this.url;
                }
                return protocol;
            }
            target = this.url;
        }
        return target;
    }

    /**
     * Host carries only the host name when the resolved target's port is 80, and the host combined
     * with the port otherwise; with a proxy and an https URL the port is read from the rewritten
     * http target.
     */
    private void updateHostHeader()
            throws MalformedURLException, MimeException
    {
        int i = flags;

        String targetUrl = resolveTarget();
        UrlParser urlParser = new UrlParser(targetUrl);
        // The else belongs to the inner port test, so both Host forms are chosen only when flags
        // is zero.
        if (i == 0) if (urlParser.getPort() == 80)
            setHeader(strings[24], urlParser.getHost());
        else {
            setHeader(strings[24], urlParser.getHost() + "" + urlParser.getPort());
        }
        if (i != 0) setHeader(strings[24], urlParser.getHost());
    }

    /**
     * Builds the request line: method prefix, target, a space and the trailer. Without a proxy the
     * target is the path plus query; with a proxy it is the absolute URL from getFullUrl.
     */
    protected String buildRequestUri()
            throws MalformedURLException
    {
        int i = flags;

        StringBuffer str = new StringBuffer();
        boolean matches = getMethod().equals(strings[0]);
        if (matches) {
            // GET uses the proxy-resolved target and appends every field to it as query pairs
            // before parsing again.
            String url = resolveTarget();
            StringBuffer sbUrl = new StringBuffer(url);

            Enumeration fieldList = this.fields.elements();
            boolean hasFields = fieldList.hasMoreElements();
            if (i != 0) {
                if (hasFields) {
                    fieldList.nextElement();
                    return sbUrl.toString();
                }
                new UrlParser(sbUrl.toString());
                return getProxyHost();
            }
            // The separator written before the first field depends on whether the stored url
            // contains the searched literal.
            if (hasFields) {
                if (this.url.indexOf("") == -1)
                    sbUrl.append("");
                else
                    sbUrl.append("");
            }

            while (fieldList.hasMoreElements())
            {
                NameValuePair pair = (NameValuePair)fieldList.nextElement();

                // Fields marked isFlag are written raw; all other names and values go through
                // urlEncode, and a null value writes the name only.
                sbUrl.append(pair.isFlag() ? pair.getName() : urlEncode(pair.getName()));
                sbUrl.append("");
                if (pair.getValue() != null) {
                    sbUrl.append(pair.isFlag() ? pair.getValue() : urlEncode(pair.getValue()));
                }
                if (fieldList.hasMoreElements())
                    sbUrl.append("");
            }

            UrlParser parser = new UrlParser(sbUrl.toString());
            str.append(strings[4]);
            String target = getProxyHost();
            if (target != null) {
                str.append(parser.getFullUrl());
            } else {
                target = parser.getPath();
                if (!target.startsWith(""))
                    str.append("");
                str.append(parser.getPath());
                target = parser.getQuery();
                if (target != null) {
                    str.append("");
                    str.append(target);
                }
            }
        }
        else if (i == 0) {
            // POST takes the stored url as is and leaves the fields out of the target, because
            // buildFormBody puts them into the request body.
            if (getMethod().equals(strings[3])) {
                StringBuffer sbUrl = new StringBuffer(getUrl());
                UrlParser parser = new UrlParser(sbUrl.toString());
                str.append(strings[5]);
                String target = getProxyHost();
                if (target != null) {
                    str.append(parser.getFullUrl());
                } else {
                    target = parser.getPath();
                    if (!target.startsWith(""))
                        str.append("");
                    str.append(parser.getPath());
                    target = parser.getQuery();
                    if (target != null) {
                        str.append("");
                        str.append(target);
                    }
                }
            }
            else if (getMethod().equals(strings[7])) {
                // HEAD builds its target in the same way as GET: resolved target, field query,
                // then path and query or the full URL.
                String url = resolveTarget();
                StringBuffer sbUrl = new StringBuffer(url);
                Enumeration fieldList = this.fields.elements();

                if (fieldList.hasMoreElements()) {
                    if (this.url.indexOf("") == -1)
                        sbUrl.append("");
                    else
                        sbUrl.append("");
                }

                while (fieldList.hasMoreElements())
                {
                    NameValuePair pair = (NameValuePair)fieldList.nextElement();
                    sbUrl.append(pair.isFlag() ? pair.getName() : urlEncode(pair.getName()));
                    sbUrl.append("");
                    if (pair.getValue() != null) {
                        sbUrl.append(pair.isFlag() ? pair.getValue() : urlEncode(pair.getValue()));
                    }
                    if (fieldList.hasMoreElements())
                        sbUrl.append("");
                }

                UrlParser parser = new UrlParser(sbUrl.toString());
                str.append(strings[8]);
                String target = getProxyHost();
                if (target != null) {
                    str.append(parser.getFullUrl());
                } else {
                    target = parser.getPath();
                    if (!target.startsWith(""))
                        str.append("");
                    str.append(parser.getPath());
                    target = parser.getQuery();
                    if (target != null) {
                        str.append("");
                        str.append(target);
                    }
                }
            }
        }
        // For any method other than GET, POST or HEAD, nothing is written before this, so the
        // result holds only the space and the trailer.
        str.append(strings[6] + this.trailer);
        return str.toString();
    }

    /**
     * Serializes all fields as name and value pairs with urlEncode, ignoring isFlag; a null value
     * writes the name only, and with no fields the result is an empty string.
     */
    protected String buildFormBody()
            throws WrappedInetException
    {
        int i = flags;

        StringBuffer str = new StringBuffer();
        // Holds the instance lock while reading the Vector so that a locked setter on this request
        // cannot change the request while the body is built.
        synchronized (this) {
            try {
                Enumeration fieldList = this.fields.elements();
                boolean hasFields = fieldList.hasMoreElements();
                if (i != 0) {
                    if (hasFields) {
                        NameValuePair pair = (NameValuePair)fieldList.nextElement();
                        str.append(urlEncode(pair.getName()));
                        str.append(urlEncode(pair.getValue()));
                        if (fieldList.hasMoreElements())
                            str.append("");
                    }
                }
                else if (hasFields) {
                    // A leading literal is written only when the method is GET.
                    if (this.method.equals(strings[0]))
                        str.append("");
                    while (fieldList.hasMoreElements())
                    {
                        NameValuePair pair = (NameValuePair)fieldList.nextElement();
                        str.append(urlEncode(pair.getName()));
                        String value = pair.getValue();
                        if (value != null) {
                            str.append("");
                            str.append(urlEncode(value));
                        }
                        if (fieldList.hasMoreElements())
                            str.append("");
                    }
                }
            }
            catch (Exception e)
            {
                // Errors during encoding, such as a null name reaching urlEncode, are rethrown as
                // WrappedInetException.
                throw new WrappedInetException(e.getMessage(), e);
            }
        }
        return str.toString();
    }

    /**
     * Does nothing when no user name is set; otherwise it sets Authorization to "Basic " plus the
     * Base64 of the user name and password joined by a literal.
     */
    private void updateAuthHeader()
            throws MimeException
    {
        String auth = this.userName;
        if (flags == 0) {
            if (auth == null) return;

            // A null password is concatenated as the text "null", as Java string concatenation
            // does.
            auth = this.userName + "" + this.password;
        }
        Base64Codec encoder = new Base64Codec();

        setHeader(strings[17], strings[16] + new String(encoder.encode(auth.getBytes())));
    }

    /**
     * For POST, it fills in the body and content headers before the final encoding; for every
     * method it then refreshes the auth and connection headers, and the superclass encodes the
     * complete message.
     */
    @Override
    public byte[] encode()
            throws MimeException
    {
        int i = flags;

        String value = this.method;
        if (i == 0) {
            if (value.equals(strings[3])) {
                try {
                    String body = buildFormBody();
                    // An empty form body leaves any body already set on the message untouched.
                    if ((body != null) && (body.length() > 0))
                        setBodyString(body);

                    // A first encoding is made only to measure the body length: size counts the
                    // bytes after the delimiter's match up to the end of the encoded message.
                    ByteBuilder builder = new ByteBuilder(super.encode());
                    byte[] delimiter = {};
                    long size = builder.sliceFrom(builder.indexOf(delimiter) + delimiter.length).toByteArray().length;

                    // only the first part that has a file is counted
                    for (int j = 0; j < this.parts.size(); ++j) {
                        MimeMessage message = (MimeMessage)this.parts.get(j);
                        if (message.getFile() != null) {
                            // The placeholder's bytes are exchanged for the file's real length;
                            // for example a measured 120 bytes, a 1000-byte file and the 6-byte
                            // "{file}" placeholder give 120 + 1000 - 6 = 1114.
                            size = size + message.getFile().length() - strings[15].getBytes().length;
                            break;
                        }
                    }

                    // Content-Type defaults to application/x-www-form-urlencoded only when absent,
                    // so a type set earlier by the caller, or by an earlier encode, is kept.
                    MimeHeaders h = findHeader(strings[9]);
                    if (h == null)
                        replaceHeader(new MimeHeaders(strings[9], strings[13]));

                    // Content-Length is added only when absent, so once present it is never
                    // recomputed by later calls.
                    h = findHeader(strings[11]);
                    if (h == null)
                        replaceHeader(new MimeHeaders(strings[11], Long.toString(size)));
                }
                catch (WrappedInetException e) {
                    // buildFormBody failures are rewrapped so encode keeps the MimeException
                    // contract of the superclass.
                    throw new MimeException(e.getMessage(), e);
                }
            }
            // From here on, value tells whether a proxy is configured, which selects the
            // connection header below.
            value = this.proxyHost;
        }
        updateAuthHeader();
        if (value != null) {
            // Through a proxy, Proxy-Connection is set to close, and Connection is also set only
            // when flags is nonzero; without a proxy, Connection is set to close.
            setHeader(strings[14], strings[10]);
            if (i != 0)
                setHeader(strings[12], strings[10]);
        }
        else {
            setHeader(strings[12], strings[10]);
        }

        // The second encoding includes every header added above and is the result returned to the
        // caller.
        return super.encode();
    }

    /**
     * Returns the whole encoded message from encode(), with all of its header side effects on this
     * request.
     */
    public byte[] getBody() throws MimeException {
        return encode();
    }

    public String getTrailer() {
        return this.trailer;
    }

    public void setTrailer(String value) {
        this.trailer = value;
    }

    /**
     * When encoded is false, the deprecated URLEncoder.encode is used with the platform default
     * charset. Otherwise ASCII letters, digits and - _ . ! ~ * ' ( ) pass through, a space becomes
     * "+", other ASCII becomes one escape such as "@" to "%40", and other characters are written
     * as UTF-8 escapes.
     */
    private String urlEncode(String str) {
        int i = flags;

        if (!this.encoded)
            return URLEncoder.encode(str);
        StringBuffer buf = new StringBuffer();
        int len = str.length();
        for (int k = 0; k < len; ++k) {
            // When flags is nonzero, a non-empty input is returned unchanged.
            if (i != 0)
                return str;
            char c = str.charAt(k);

            if (('A' <= c) && (c <= 'Z')) {
                buf.append((char)c);
            }
            else if (('a' <= c) && (c <= 'z')) {
                buf.append((char)c);
            }
            else if (('0' <= c) && (c <= '9')) {
                buf.append((char)c);
            }
            else if (c == ' ') {
                buf.append('+');
            }
            else if ((c == '-') || (c == '_') || (c == '.') || (c == '!') || (c == '~') || (c == '*') || (c == '\'') || (c == '(') || (c == ')')) {
                buf.append((char)c);
            }
            else if (c <= '\u007f') {
                buf.append(encodingTable[c]);
            }
            else if (c <= '\u07ff') {
                // Two-byte form for code points 0x80 to 0x7FF: 'é' (0xE9) gives 0xC0|3 = 0xC3 and
                // 0x80|0x29 = 0xA9, so "%C3%A9".
                buf.append(encodingTable[(0xC0 | c >> 6)]);
                buf.append(encodingTable[(0x80 | c & 0x3F)]);
            }
            else {
                // Three-byte form for each remaining char: '€' (0x20AC) gives 0xE0|2 = 0xE2,
                // 0x80|0x02 = 0x82 and 0x80|0x2C = 0xAC, so "%E2%82%AC".
                buf.append(encodingTable[(0xE0 | c >> 12)]);
                buf.append(encodingTable[(0x80 | c >> 6 & 0x3F)]);
                buf.append(encodingTable[(0x80 | c & 0x3F)]);
            }
        }
        return buf.toString();
    }

    public boolean isEncoded() {
        return this.encoded;
    }

    /**
     * Affects only later calls to urlEncode; the URI and body are rebuilt on each call, so the
     * mode at call time is what counts.
     */
    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    /**
     * Returns the character array of the value; a one-character value has its single char XORed
     * with a fixed constant first.
     */
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that cycles through five constants by position modulo 5,
     * then returns the interned string; running it again on the output restores the input, since
     * XOR with the same key cancels.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int k = 0; k < length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        return new String(chars).intern();
    }
}
