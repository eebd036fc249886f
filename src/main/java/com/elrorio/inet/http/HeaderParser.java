/*
 * Parses a semicolon-separated header value into a code, a message and a few named attributes.
 * parse unfolds the raw text and passes it to the superclass. It then splits getQuotedValue() at
 * semicolons and hands each piece to parseLine, flagging only the first. parseLine splits a piece
 * at '=' and either fills code and message or forwards the pair to assignField, which matches
 * names case-insensitively; an expires value goes on to parseDate.
 */
package com.elrorio.inet.http;

import com.elrorio.util.ByteBuilder;
import com.elrorio.inet.mime2.MimeException;
import com.elrorio.inet.mime2.MimeHeaders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Parses HTTP header lines; the first line is split into a code and a message.
 */
public class HeaderParser
		extends MimeHeaders {

	private String code;

	private String message;

	private String host;

	private boolean secure;

	private String location;

	private Date modified;

	private String contentType;

	/**
	 * Indexes matter: 0 is the lone word that sets secure, 1 is the date time zone, 2 is passed to
	 * the superclass constructor, and 3 to 6 are the names matched in assignField.
	 */
	private static final String[] keys = {
			"secure",
			"GMT",
			"ISO-8859-1",
			"expires",
			"path",
			"domain",
			"comment"
	};

	/**
	 * Tried in this order; the first pattern expects dashes between day, month and year, the
	 * second expects spaces.
	 */
	private static final String[] dateFormats = {
			"EEE, dd-MMM-yyyy HH:mm:ss z",
			"EEE, dd MMM yyyy HH:mm:ss z"
	};

	public HeaderParser()
			throws MimeException {
		super("", "", keys[2]);
		// Folding stays off here because parse calls unfold on the raw text itself before handing
		// it to the superclass.
		setFolding(false);
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getHost() {
		return host;
	}

	public String getContentType() {
		return contentType;
	}

	public Date getModified() {
		return modified;
	}

	public String getLocation() {
		return location;
	}

	public boolean isSecure() {
		return secure;
	}

	@Override
	protected void parseBytes(byte bytes[])
			throws MimeException {
		parse(new ByteBuilder(bytes));
	}

	@Override
	protected void parse(ByteBuilder hdrs)
			throws MimeException {
		int flags = HttpRequest.flags;
		super.parse(new ByteBuilder(unfold(hdrs.toString()).getBytes()));
		StringTokenizer hlines = new StringTokenizer(getQuotedValue(), ";");
		boolean firstLine = true;
		while (hlines.hasMoreTokens()) {
			parseLine(hlines.nextToken(), firstLine);
			firstLine = false;
			// When HttpRequest.flags is nonzero, only the first piece is parsed.
			if (flags != 0) {
				break;
			}
		}
	}

	private void parseLine(String line, boolean firstLine) {
		int flags = HttpRequest.flags;
		// StringTokenizer drops empty tokens, so "a==b" counts as two tokens and "=x" as one.
		StringTokenizer tokens = new StringTokenizer(line, "=");
		int count = tokens.countTokens();
		int expected = 2;
		StringTokenizer remaining;
		lines:
		{
			if (flags == 0) {
				if (count == expected) {
					String name = tokens.nextToken().trim();
					String value = tokens.nextToken().trim();
					pair:
					{
						if (flags == 0) {
							if (!firstLine) {
								assignField(name, value);
								break pair;
							}
							code = name;
							message = value;
						}
						if (flags != 0) {
							assignField(name, value);
						}
					}
					if (flags == 0) {
						return;
					}
				}
				remaining = tokens;
				if (flags != 0) {
					break lines;
				}
				// No token has been consumed yet, so this recount equals count; expected drops to
				// 1 to catch a bare word.
				count = remaining.countTokens();
				expected = 1;
			}
			if (count == expected) {
				String name = tokens.nextToken().trim();
				boolean test = firstLine;
				single:
				{
					if (flags == 0) {
						if (test) {
							code = name;
							message = "";
							if (flags == 0) {
								break single;
							}
						}
						// After the first line, a lone word matters only if it is "secure" in any
						// letter case; other words are ignored.
						test = name.equalsIgnoreCase(keys[0]);
					}
					if (test) {
						secure = true;
					}
				}
				if (flags == 0) {
					return;
				}
			}
			remaining = tokens;
		}
		String name = remaining.nextToken();
		try {
			// Reached with three or more tokens: value is everything after the first '=', so
			// "a=b=c" gives name "a" and value "b=c"; name is not trimmed here.
			String value = line.substring(line.indexOf("=") + 1);
			rest:
			{
				if (flags == 0) {
					if (!firstLine) {
						break rest;
					}
					code = name;
					message = value;
				}
				if (flags == 0) {
					return;
				}
			}
			assignField(name, value);
		} catch (IndexOutOfBoundsException e) {
			// malformed line, ignored
		}
	}

	private void assignField(String name, String value) {
		int flags = HttpRequest.flags;
		// "domain" sets host, "path" sets location, "comment" sets contentType and "expires" is
		// parsed into modified; any other name is dropped.
		boolean test = name.equalsIgnoreCase(keys[5]);
		if (flags == 0) {
			if (test) {
				host = value;
				if (flags == 0) {
					return;
				}
			}
			test = name.equalsIgnoreCase(keys[4]);
		}

		if (flags == 0) {
			if (test) {
				location = value;
				if (flags == 0) {
					return;
				}
			}
			test = name.equalsIgnoreCase(keys[6]);
		}

		if (flags == 0) {
			if (test) {
				contentType = value;
				if (flags == 0) {
					return;
				}
			}
			test = name.equalsIgnoreCase(keys[3]);
		}

		if (test) {
			parseDate(value);
		}

	}

	private void parseDate(String value) {
		int index = 0;
		while (index < dateFormats.length) {
			String dateFormat = dateFormats[index];
			// Each attempt uses the US locale and GMT; a value neither pattern parses leaves
			// modified unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone(keys[1]));
			try {
				modified = sdf.parse(value);
				return;
			} catch (ParseException e) {
				index++;
				if (HttpRequest.flags != 0) {
					return;
				}
			}
		}

	}

	private static char[] scramble(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	private static String unscramble(char chars[]) {
		int len = chars.length;
		for (int index = 0; len > index; index++) {
			char ch = chars[index];
			int key;
			switch (index % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 34;
					break;
			}

			chars[index] = (char) (ch ^ key);
		}

		String out = new String(chars);
		return out.intern();
	}
}
