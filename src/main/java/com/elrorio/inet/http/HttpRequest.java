package com.elrorio.inet.http;

import com.elrorio.inet.mime2.MimeException;
import com.elrorio.inet.mime2.MimeHeaders;
import com.elrorio.inet.mime2.MimeMessage;
import com.elrorio.inet.util.ByteEncoder;
import com.elrorio.inet.util.UrlParser;
import com.elrorio.util.ByteBuilder;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpRequest extends MimeMessage implements Serializable
{
    private static final byte CR = 13;
    private static final byte LF = 10;
    private Hashtable parameters = new Hashtable();
    private Vector fields = new Vector();
    private String method;
    private String url;
    private int port;
    private String proxyHost;
    private String userName;
    private String password;
    private String trailer;
    private boolean encoded;
    static final String[] encodingTable;
    public static int flags;
    private static final String[] strings;

    // Decodes the obfuscated string tables.
    static 
    {
        String[] arrayOfString = new String[26];
        arrayOfString[0] = decodeChars(prepareChars(""));
        arrayOfString[1] = decodeChars(prepareChars(""));
        arrayOfString[2] = decodeChars(prepareChars(""));
        arrayOfString[3] = decodeChars(prepareChars(""));
        arrayOfString[4] = decodeChars(prepareChars(""));
        arrayOfString[5] = decodeChars(prepareChars(""));
        arrayOfString[6] = decodeChars(prepareChars(""));
        arrayOfString[7] = decodeChars(prepareChars(""));
        arrayOfString[8] = decodeChars(prepareChars(""));
        arrayOfString[9] = decodeChars(prepareChars(""));
        arrayOfString[10] = decodeChars(prepareChars(""));
        arrayOfString[11] = decodeChars(prepareChars(""));
        arrayOfString[12] = decodeChars(prepareChars(""));
        arrayOfString[13] = decodeChars(prepareChars(""));
        arrayOfString[14] = decodeChars(prepareChars(""));
        arrayOfString[15] = decodeChars(prepareChars(""));
        arrayOfString[16] = decodeChars(prepareChars(""));
        arrayOfString[17] = decodeChars(prepareChars(""));
        arrayOfString[18] = decodeChars(prepareChars(""));
        arrayOfString[19] = decodeChars(prepareChars(""));
        arrayOfString[20] = decodeChars(prepareChars(""));
        arrayOfString[21] = decodeChars(prepareChars(""));
        arrayOfString[22] = decodeChars(prepareChars(""));
        arrayOfString[23] = decodeChars(prepareChars(""));
        arrayOfString[24] = decodeChars(prepareChars(""));
        arrayOfString[25] = decodeChars(prepareChars(""));
        strings = arrayOfString;
        arrayOfString = new String[256];
        arrayOfString[0] = decodeChars(prepareChars(""));
        arrayOfString[1] = decodeChars(prepareChars(""));
        arrayOfString[2] = decodeChars(prepareChars(""));
        arrayOfString[3] = decodeChars(prepareChars(""));
        arrayOfString[4] = decodeChars(prepareChars(""));
        arrayOfString[5] = decodeChars(prepareChars(""));
        arrayOfString[6] = decodeChars(prepareChars(""));
        arrayOfString[7] = decodeChars(prepareChars(""));
        arrayOfString[8] = decodeChars(prepareChars(""));
        arrayOfString[9] = decodeChars(prepareChars(""));
        arrayOfString[10] = decodeChars(prepareChars(""));
        arrayOfString[11] = decodeChars(prepareChars(""));
        arrayOfString[12] = decodeChars(prepareChars(""));
        arrayOfString[13] = decodeChars(prepareChars(""));
        arrayOfString[14] = decodeChars(prepareChars(""));
        arrayOfString[15] = decodeChars(prepareChars(""));
        arrayOfString[16] = decodeChars(prepareChars(""));
        arrayOfString[17] = decodeChars(prepareChars(""));
        arrayOfString[18] = decodeChars(prepareChars(""));
        arrayOfString[19] = decodeChars(prepareChars(""));
        arrayOfString[20] = decodeChars(prepareChars(""));
        arrayOfString[21] = decodeChars(prepareChars(""));
        arrayOfString[22] = decodeChars(prepareChars(""));
        arrayOfString[23] = decodeChars(prepareChars(""));
        arrayOfString[24] = decodeChars(prepareChars(""));
        arrayOfString[25] = decodeChars(prepareChars(""));
        arrayOfString[26] = decodeChars(prepareChars(""));
        arrayOfString[27] = decodeChars(prepareChars(""));
        arrayOfString[28] = decodeChars(prepareChars(""));
        arrayOfString[29] = decodeChars(prepareChars(""));
        arrayOfString[30] = decodeChars(prepareChars(""));
        arrayOfString[31] = decodeChars(prepareChars(""));
        arrayOfString[32] = decodeChars(prepareChars(""));
        arrayOfString[33] = decodeChars(prepareChars(""));
        arrayOfString[34] = decodeChars(prepareChars(""));
        arrayOfString[35] = decodeChars(prepareChars(""));
        arrayOfString[36] = decodeChars(prepareChars(""));
        arrayOfString[37] = decodeChars(prepareChars(""));
        arrayOfString[38] = decodeChars(prepareChars(""));
        arrayOfString[39] = decodeChars(prepareChars(""));
        arrayOfString[40] = decodeChars(prepareChars(""));
        arrayOfString[41] = decodeChars(prepareChars(""));
        arrayOfString[42] = decodeChars(prepareChars(""));
        arrayOfString[43] = decodeChars(prepareChars(""));
        arrayOfString[44] = decodeChars(prepareChars(""));
        arrayOfString[45] = decodeChars(prepareChars(""));
        arrayOfString[46] = decodeChars(prepareChars(""));
        arrayOfString[47] = decodeChars(prepareChars(""));
        arrayOfString[48] = decodeChars(prepareChars(""));
        arrayOfString[49] = decodeChars(prepareChars(""));
        arrayOfString[50] = decodeChars(prepareChars(""));
        arrayOfString[51] = decodeChars(prepareChars(""));
        arrayOfString[52] = decodeChars(prepareChars(""));
        arrayOfString[53] = decodeChars(prepareChars(""));
        arrayOfString[54] = decodeChars(prepareChars(""));
        arrayOfString[55] = decodeChars(prepareChars(""));
        arrayOfString[56] = decodeChars(prepareChars(""));
        arrayOfString[57] = decodeChars(prepareChars(""));
        arrayOfString[58] = decodeChars(prepareChars(""));
        arrayOfString[59] = decodeChars(prepareChars(""));
        arrayOfString[60] = decodeChars(prepareChars(""));
        arrayOfString[61] = decodeChars(prepareChars(""));
        arrayOfString[62] = decodeChars(prepareChars(""));
        arrayOfString[63] = decodeChars(prepareChars(""));
        arrayOfString[64] = decodeChars(prepareChars(""));
        arrayOfString[65] = decodeChars(prepareChars(""));
        arrayOfString[66] = decodeChars(prepareChars(""));
        arrayOfString[67] = decodeChars(prepareChars(""));
        arrayOfString[68] = decodeChars(prepareChars(""));
        arrayOfString[69] = decodeChars(prepareChars(""));
        arrayOfString[70] = decodeChars(prepareChars(""));
        arrayOfString[71] = decodeChars(prepareChars(""));
        arrayOfString[72] = decodeChars(prepareChars(""));
        arrayOfString[73] = decodeChars(prepareChars(""));
        arrayOfString[74] = decodeChars(prepareChars(""));
        arrayOfString[75] = decodeChars(prepareChars(""));
        arrayOfString[76] = decodeChars(prepareChars(""));
        arrayOfString[77] = decodeChars(prepareChars(""));
        arrayOfString[78] = decodeChars(prepareChars(""));
        arrayOfString[79] = decodeChars(prepareChars(""));
        arrayOfString[80] = decodeChars(prepareChars(""));
        arrayOfString[81] = decodeChars(prepareChars(""));
        arrayOfString[82] = decodeChars(prepareChars(""));
        arrayOfString[83] = decodeChars(prepareChars(""));
        arrayOfString[84] = decodeChars(prepareChars(""));
        arrayOfString[85] = decodeChars(prepareChars(""));
        arrayOfString[86] = decodeChars(prepareChars(""));
        arrayOfString[87] = decodeChars(prepareChars(""));
        arrayOfString[88] = decodeChars(prepareChars(""));
        arrayOfString[89] = decodeChars(prepareChars(""));
        arrayOfString[90] = decodeChars(prepareChars(""));
        arrayOfString[91] = decodeChars(prepareChars(""));
        arrayOfString[92] = decodeChars(prepareChars(""));
        arrayOfString[93] = decodeChars(prepareChars(""));
        arrayOfString[94] = decodeChars(prepareChars(""));
        arrayOfString[95] = decodeChars(prepareChars(""));
        arrayOfString[96] = decodeChars(prepareChars(""));
        arrayOfString[97] = decodeChars(prepareChars(""));
        arrayOfString[98] = decodeChars(prepareChars(""));
        arrayOfString[99] = decodeChars(prepareChars(""));
        arrayOfString[100] = decodeChars(prepareChars(""));
        arrayOfString[101] = decodeChars(prepareChars(""));
        arrayOfString[102] = decodeChars(prepareChars(""));
        arrayOfString[103] = decodeChars(prepareChars(""));
        arrayOfString[104] = decodeChars(prepareChars(""));
        arrayOfString[105] = decodeChars(prepareChars(""));
        arrayOfString[106] = decodeChars(prepareChars(""));
        arrayOfString[107] = decodeChars(prepareChars(""));
        arrayOfString[108] = decodeChars(prepareChars(""));
        arrayOfString[109] = decodeChars(prepareChars(""));
        arrayOfString[110] = decodeChars(prepareChars(""));
        arrayOfString[111] = decodeChars(prepareChars(""));
        arrayOfString[112] = decodeChars(prepareChars(""));
        arrayOfString[113] = decodeChars(prepareChars(""));
        arrayOfString[114] = decodeChars(prepareChars(""));
        arrayOfString[115] = decodeChars(prepareChars(""));
        arrayOfString[116] = decodeChars(prepareChars(""));
        arrayOfString[117] = decodeChars(prepareChars(""));
        arrayOfString[118] = decodeChars(prepareChars(""));
        arrayOfString[119] = decodeChars(prepareChars(""));
        arrayOfString[120] = decodeChars(prepareChars(""));
        arrayOfString[121] = decodeChars(prepareChars(""));
        arrayOfString[122] = decodeChars(prepareChars(""));
        arrayOfString[123] = decodeChars(prepareChars(""));
        arrayOfString[124] = decodeChars(prepareChars(""));
        arrayOfString[125] = decodeChars(prepareChars(""));
        arrayOfString[126] = decodeChars(prepareChars(""));
        arrayOfString[127] = decodeChars(prepareChars(""));
        arrayOfString[128] = decodeChars(prepareChars(""));
        arrayOfString[129] = decodeChars(prepareChars(""));
        arrayOfString[130] = decodeChars(prepareChars(""));
        arrayOfString[131] = decodeChars(prepareChars(""));
        arrayOfString[132] = decodeChars(prepareChars(""));
        arrayOfString[133] = decodeChars(prepareChars(""));
        arrayOfString[134] = decodeChars(prepareChars(""));
        arrayOfString[135] = decodeChars(prepareChars(""));
        arrayOfString[136] = decodeChars(prepareChars(""));
        arrayOfString[137] = decodeChars(prepareChars(""));
        arrayOfString[138] = decodeChars(prepareChars(""));
        arrayOfString[139] = decodeChars(prepareChars(""));
        arrayOfString[140] = decodeChars(prepareChars(""));
        arrayOfString[141] = decodeChars(prepareChars(""));
        arrayOfString[142] = decodeChars(prepareChars(""));
        arrayOfString[143] = decodeChars(prepareChars(""));
        arrayOfString[144] = decodeChars(prepareChars(""));
        arrayOfString[145] = decodeChars(prepareChars(""));
        arrayOfString[146] = decodeChars(prepareChars(""));
        arrayOfString[147] = decodeChars(prepareChars(""));
        arrayOfString[148] = decodeChars(prepareChars(""));
        arrayOfString[149] = decodeChars(prepareChars(""));
        arrayOfString[150] = decodeChars(prepareChars(""));
        arrayOfString[151] = decodeChars(prepareChars(""));
        arrayOfString[152] = decodeChars(prepareChars(""));
        arrayOfString[153] = decodeChars(prepareChars(""));
        arrayOfString[154] = decodeChars(prepareChars(""));
        arrayOfString[155] = decodeChars(prepareChars(""));
        arrayOfString[156] = decodeChars(prepareChars(""));
        arrayOfString[157] = decodeChars(prepareChars(""));
        arrayOfString[158] = decodeChars(prepareChars(""));
        arrayOfString[159] = decodeChars(prepareChars(""));
        arrayOfString[160] = decodeChars(prepareChars(""));
        arrayOfString[161] = decodeChars(prepareChars(""));
        arrayOfString[162] = decodeChars(prepareChars(""));
        arrayOfString[163] = decodeChars(prepareChars(""));
        arrayOfString[164] = decodeChars(prepareChars(""));
        arrayOfString[165] = decodeChars(prepareChars(""));
        arrayOfString[166] = decodeChars(prepareChars(""));
        arrayOfString[167] = decodeChars(prepareChars(""));
        arrayOfString[168] = decodeChars(prepareChars(""));
        arrayOfString[169] = decodeChars(prepareChars(""));
        arrayOfString[170] = decodeChars(prepareChars(""));
        arrayOfString[171] = decodeChars(prepareChars(""));
        arrayOfString[172] = decodeChars(prepareChars(""));
        arrayOfString[173] = decodeChars(prepareChars(""));
        arrayOfString[174] = decodeChars(prepareChars(""));
        arrayOfString[175] = decodeChars(prepareChars(""));
        arrayOfString[176] = decodeChars(prepareChars(""));
        arrayOfString[177] = decodeChars(prepareChars(""));
        arrayOfString[178] = decodeChars(prepareChars(""));
        arrayOfString[179] = decodeChars(prepareChars(""));
        arrayOfString[180] = decodeChars(prepareChars(""));
        arrayOfString[181] = decodeChars(prepareChars(""));
        arrayOfString[182] = decodeChars(prepareChars(""));
        arrayOfString[183] = decodeChars(prepareChars(""));
        arrayOfString[184] = decodeChars(prepareChars(""));
        arrayOfString[185] = decodeChars(prepareChars(""));
        arrayOfString[186] = decodeChars(prepareChars(""));
        arrayOfString[187] = decodeChars(prepareChars(""));
        arrayOfString[188] = decodeChars(prepareChars(""));
        arrayOfString[189] = decodeChars(prepareChars(""));
        arrayOfString[190] = decodeChars(prepareChars(""));
        arrayOfString[191] = decodeChars(prepareChars(""));
        arrayOfString[192] = decodeChars(prepareChars(""));
        arrayOfString[193] = decodeChars(prepareChars(""));
        arrayOfString[194] = decodeChars(prepareChars(""));
        arrayOfString[195] = decodeChars(prepareChars(""));
        arrayOfString[196] = decodeChars(prepareChars(""));
        arrayOfString[197] = decodeChars(prepareChars(""));
        arrayOfString[198] = decodeChars(prepareChars(""));
        arrayOfString[199] = decodeChars(prepareChars(""));
        arrayOfString[200] = decodeChars(prepareChars(""));
        arrayOfString[201] = decodeChars(prepareChars(""));
        arrayOfString[202] = decodeChars(prepareChars(""));
        arrayOfString[203] = decodeChars(prepareChars(""));
        arrayOfString[204] = decodeChars(prepareChars(""));
        arrayOfString[205] = decodeChars(prepareChars(""));
        arrayOfString[206] = decodeChars(prepareChars(""));
        arrayOfString[207] = decodeChars(prepareChars(""));
        arrayOfString[208] = decodeChars(prepareChars(""));
        arrayOfString[209] = decodeChars(prepareChars(""));
        arrayOfString[210] = decodeChars(prepareChars(""));
        arrayOfString[211] = decodeChars(prepareChars(""));
        arrayOfString[212] = decodeChars(prepareChars(""));
        arrayOfString[213] = decodeChars(prepareChars(""));
        arrayOfString[214] = decodeChars(prepareChars(""));
        arrayOfString[215] = decodeChars(prepareChars(""));
        arrayOfString[216] = decodeChars(prepareChars(""));
        arrayOfString[217] = decodeChars(prepareChars(""));
        arrayOfString[218] = decodeChars(prepareChars(""));
        arrayOfString[219] = decodeChars(prepareChars(""));
        arrayOfString[220] = decodeChars(prepareChars(""));
        arrayOfString[221] = decodeChars(prepareChars(""));
        arrayOfString[222] = decodeChars(prepareChars(""));
        arrayOfString[223] = decodeChars(prepareChars(""));
        arrayOfString[224] = decodeChars(prepareChars(""));
        arrayOfString[225] = decodeChars(prepareChars(""));
        arrayOfString[226] = decodeChars(prepareChars(""));
        arrayOfString[227] = decodeChars(prepareChars(""));
        arrayOfString[228] = decodeChars(prepareChars(""));
        arrayOfString[229] = decodeChars(prepareChars(""));
        arrayOfString[230] = decodeChars(prepareChars(""));
        arrayOfString[231] = decodeChars(prepareChars(""));
        arrayOfString[232] = decodeChars(prepareChars(""));
        arrayOfString[233] = decodeChars(prepareChars(""));
        arrayOfString[234] = decodeChars(prepareChars(""));
        arrayOfString[235] = decodeChars(prepareChars(""));
        arrayOfString[236] = decodeChars(prepareChars(""));
        arrayOfString[237] = decodeChars(prepareChars(""));
        arrayOfString[238] = decodeChars(prepareChars(""));
        arrayOfString[239] = decodeChars(prepareChars(""));
        arrayOfString[240] = decodeChars(prepareChars(""));
        arrayOfString[241] = decodeChars(prepareChars(""));
        arrayOfString[242] = decodeChars(prepareChars(""));
        arrayOfString[243] = decodeChars(prepareChars(""));
        arrayOfString[244] = decodeChars(prepareChars(""));
        arrayOfString[245] = decodeChars(prepareChars(""));
        arrayOfString[246] = decodeChars(prepareChars(""));
        arrayOfString[247] = decodeChars(prepareChars(""));
        arrayOfString[248] = decodeChars(prepareChars(""));
        arrayOfString[249] = decodeChars(prepareChars(""));
        arrayOfString[250] = decodeChars(prepareChars(""));
        arrayOfString[251] = decodeChars(prepareChars(""));
        arrayOfString[252] = decodeChars(prepareChars(""));
        arrayOfString[253] = decodeChars(prepareChars(""));
        arrayOfString[254] = decodeChars(prepareChars(""));
        arrayOfString[255] = decodeChars(prepareChars(""));
        encodingTable = arrayOfString;
    }

    public HttpRequest(String url)
            throws WrappedInetException
    {
        this(url, strings[0]);
    }

    public HttpRequest(String url, String method) throws WrappedInetException
    {
        this.method = strings[0];

        this.trailer = strings[20];

        this.encoded = true;

        this.method = method.toUpperCase();
        try {
            setUrl(url);
            setHeader(strings[19], strings[18]);

            // validates the URL
            new UrlParser(url);

            updateHostHeader();
        } catch (MalformedURLException e) {
            throw new WrappedInetException(e.getMessage(), e);
        } catch (MimeException e) {
            throw new WrappedInetException(e.getMessage(), e);
        }
    }

    public void setProxyHost(String proxyHost)
    {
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

    public String getUserName()
    {
        return this.userName;
    }

    public void setCredentials(String userName, String password) {
        synchronized (this) {
            this.userName = userName;
            this.password = password;
        }
    }

    public void setParameter(String name, String value)
    {
        int i = flags;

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
            e.printStackTrace();
        }
    }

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

    public void putField(NameValuePair pair) {
        int i = flags;

        String name = pair.getName();
        boolean contains = false;
        int j = 0;
        while (j < this.fields.size()) {
            NameValuePair pair1 = (NameValuePair)this.fields.get(j);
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

    public Enumeration getFields()
    {
        return this.fields.elements();
    }

    public void setProxyCredentials(String userid, String password)
            throws WrappedInetException
    {
        synchronized (this) {
            try {
                String value = userid + ':' + password;
                ByteEncoder encoder = new ByteEncoder();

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
        if (flags == 0) if (header == null) return null;

        return header.getQuotedValue();
    }

    public void setMethod(String method)
    {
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
                new UrlParser(url).getQuery();
            }
            catch (Exception ignored)
            {
            }
            this.url = url;
            try {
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

    private void updateHostHeader()
            throws MalformedURLException, MimeException
    {
        int i = flags;

        String targetUrl = resolveTarget();
        UrlParser urlParser = new UrlParser(targetUrl);
        if (i == 0) if (urlParser.getPort() == 80)
            setHeader(strings[24], urlParser.getHost());
        else {
            setHeader(strings[24], urlParser.getHost() + "" + urlParser.getPort());
        }
        if (i != 0) setHeader(strings[24], urlParser.getHost());
    }

    protected String buildRequestUri()
            throws MalformedURLException
    {
        int i = flags;

        StringBuffer str = new StringBuffer();
        boolean matches = getMethod().equals(strings[0]);
        if (matches) {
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
            if (hasFields) {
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
        str.append(strings[6] + this.trailer);
        return str.toString();
    }

    protected String buildFormBody()
            throws WrappedInetException
    {
        int i = flags;

        StringBuffer str = new StringBuffer();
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
                throw new WrappedInetException(e.getMessage(), e);
            }
        }
        return str.toString();
    }

    private void updateAuthHeader()
            throws MimeException
    {
        String auth = this.userName;
        if (flags == 0) {
            if (auth == null) return;

            auth = this.userName + "" + this.password;
        }
        ByteEncoder encoder = new ByteEncoder();

        setHeader(strings[17], strings[16] + new String(encoder.encode(auth.getBytes())));
    }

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
                    if ((body != null) && (body.length() > 0))
                        setBodyString(body);

                    ByteBuilder builder = new ByteBuilder(super.encode());
                    byte[] delimiter = {};
                    long size = builder.sliceFrom(builder.indexOf(delimiter) + delimiter.length).toByteArray().length;

                    // only the first part that has a file is counted
                    for (int j = 0; j < this.parts.size(); ++j) {
                        MimeMessage message = (MimeMessage)this.parts.get(j);
                        if (message.getFile() != null) {
                            size = size + message.getFile().length() - strings[15].getBytes().length;
                            break;
                        }
                    }

                    MimeHeaders h = findHeader(strings[9]);
                    if (h == null)
                        replaceHeader(new MimeHeaders(strings[9], strings[13]));

                    h = findHeader(strings[11]);
                    if (h == null)
                        replaceHeader(new MimeHeaders(strings[11], Long.toString(size)));
                }
                catch (WrappedInetException e) {
                    throw new MimeException(e.getMessage(), e);
                }
            }
            value = this.proxyHost;
        }
        if (value != null) {
            updateAuthHeader();
            setHeader(strings[14], strings[10]);
            if (i != 0)
                setHeader(strings[12], strings[10]);
        }
        else {
            setHeader(strings[12], strings[10]);
        }

        return super.encode();
    }

    public String getTrailer() {
        return this.trailer;
    }

    public void setTrailer(String value) {
        this.trailer = value;
    }

    private String urlEncode(String str) {
        int i = flags;

        if (!this.encoded)
            return URLEncoder.encode(str);
        StringBuffer buf = new StringBuffer();
        int len = str.length();
        for (int k = 0; k < len; ++k) {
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
                buf.append(encodingTable[(0xC0 | c >> 6)]);
                buf.append(encodingTable[(0x80 | c & 0x3F)]);
            }
            else {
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

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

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
