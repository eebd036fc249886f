/*
 * Encodes header text as base64 encoded words of the form "=?charset?B?data?=" and decodes such
 * words back to text. The encode path runs through encodeLimited, which calls encodeWord and, when
 * the result is too long, splits the text into several words that each stay under a length budget.
 * decodeWords finds the positions of each "=?" and "?=" with the two marker scanners, pairs them
 * into candidate words, and hands those matching the B or Q pattern to decodeWord. All methods are
 * static and share only the constants table filled by the static initializer.
 */
package com.elrorio.inet.mime2;

import com.elrorio.inet.codec.DecoderFactory;
import com.elrorio.inet.codec.Decoder;
import com.elrorio.inet.codec.Base64Codec;
import com.elrorio.inet.codec.UnderscoreDecoder;

import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.regex.Pattern;

public class EncodedWordCodec {

	public static String encodeLimited(String mimeword,
			String charset,
			int firstLineLen) throws UnsupportedEncodingException {
		// The budget is 75 - firstLineLen, so a first-line length of 75 or more would leave no
		// room at all.
		if (firstLineLen >= 75) {
			throw new UnsupportedEncodingException(constants[4]); 
		}
		String encoded = EncodedWordCodec.encodeWord(mimeword,charset);
		int maxLen = 75 - firstLineLen;
		boolean includeWhitespace = false;
		// for these charsets the pieces are appended without a separating space
		if (charset.equalsIgnoreCase(constants[5])) { 
			includeWhitespace = true;
		}
		else if (charset.equalsIgnoreCase(constants[3])) { 
			includeWhitespace = true;
		}
		// Fast path: a whole encoded word that fits the budget is returned without splitting, e.g.
		// with firstLineLen 20 the budget is 55.
		if (encoded.length() < maxLen) {
			return encoded;
		}

		//OK, let's try to break it up using a more complex algorithm.
		
		StringBuffer b=new StringBuffer();
		char[] cvals = mimeword.toCharArray();
		int start=0;
		split:
		while (start < cvals.length) {
			//grow the current piece one character at a time
			for (int len=1;len<=cvals.length-start;len++) {
				// Each candidate piece is re-encoded from scratch, because the encoded length
				// depends on the charset bytes and padding, not just the character count.
				String wordToEncode = new String(cvals,start,len);
				String encodedWord = EncodedWordCodec.encodeWord(wordToEncode,charset);
				int encLen = encodedWord.length();
				if (encLen >= maxLen) {
					//what's the last word that will fit?
					int lastlen = Math.max(len-1, 1);
					String lastWord = new String(cvals,start,lastlen);
					encodedWord = EncodedWordCodec.encodeWord(lastWord,charset);
					start = start + lastlen; //next word
					b.append(encodedWord);
					if (!includeWhitespace) {
						b.append(" ");
					}
					break; //start the next piece
				}
				//if we're at the last word, take the rest and stop
				if (start+len == cvals.length) {
					encodedWord = EncodedWordCodec.encodeWord(new String(cvals,start,len), charset);
					b.append(encodedWord);
					break split;
				}
			}
		}
		encoded = b.toString();
		
		return encoded;
	}
	
	/**
	 * Returns the word unchanged for a null charset, US-ASCII or ISO-8859-1; otherwise builds "=?"
	 * + charset + "?B?" + encoded bytes + "?=", a fixed 7 characters plus the charset name around
	 * the data.
	 */
	private static String encodeWord(String word, 
			String charset) throws UnsupportedEncodingException {
		StringBuffer b = new StringBuffer();	

		if (charset==null) {
			b.append(word);
			return b.toString();
		}
		boolean isPassThrough = charset.equalsIgnoreCase(constants[3]); 
		
		if ( isPassThrough || charset.equalsIgnoreCase(constants[5])) {
				b.append(word);
				return b.toString();
		}

		Base64Codec enc = new Base64Codec();

		b.append(constants[2]);
		b.append(charset);
		b.append(constants[6]);
		// getBytes throws UnsupportedEncodingException for an unknown charset name, which
		// propagates to the caller.
		char[] cvals = enc.encode(word.getBytes(charset));
		b.append(new String(cvals));
		b.append(constants[1]);
		return b.toString();
	}
	
	public static String decodeWords(String headerVal) {
		
		// The result starts from the header with each "?=" followed by whitespace and "=?" joined
		// into "?==?", removing the whitespace between adjacent encoded words.
		String decoded = new String(headerVal.replaceAll(constants[8], constants[10]));
		/**
		 * Scan the header for:
		 * ALL of the START TOKENS
		 * ALL of the END TOKENS
		 */		
		
		Vector startidx = findStartMarkers(headerVal);
		Vector endidx = findEndMarkers(headerVal);
		int current_start=0;
		// Both patterns require the whole candidate to be "=?", a charset without '?', a B or Q
		// letter in either case, optional data, and "?=".
		Pattern primaryPattern = Pattern.compile(constants[7],Pattern.CASE_INSENSITIVE); 
		Pattern fallbackPattern = Pattern.compile(constants[9],Pattern.CASE_INSENSITIVE);
		for(int i=0;i<startidx.size();i++) {
			int start = ((Integer)(startidx.get(i))).intValue();
			for(int j=0;j<endidx.size();j++) {
				int end = ((Integer)(endidx.get(j))).intValue();

				/* the inner loop pairs the start token with each end token
				after it. A start token lying before the end of the last
				decoded word is not the start of an encoded word.
				*/

				if (end < start) continue; //invalid
				//get the word
				if ((end-start)<7) continue; //invalid < 7 characters cannot be a word (don't know encoding)
				// end points at the '?' of "?=", so end+2 includes the closing marker in the
				// candidate.
				String word = headerVal.substring(start,end+2);

				//is it within the end token range?
				if (start < current_start) continue; //invalid!

				//OK...what kind of Encoded Word is it?
				//either pattern leads to decoding the word
                boolean matchesPrimary = primaryPattern.matcher(word).matches();
                boolean matchesFallback = false;
                if (!matchesPrimary) {
                    matchesFallback = fallbackPattern.matcher(word).matches(); 
                    if (matchesFallback) {
                        current_start = end;
                        //decode the word
                        decoded = decoded.replace(word, decodeWord(word));
                    }
                } else {
                    current_start = end;    
                    //decode the word
                    decoded = decoded.replace(word, decodeWord(word));
                }
			}
		}
		return decoded;
	}
	
	/**
	 * Collects the index of each "?=" in order. Each search resumes two characters past the last
	 * hit, so the positions never overlap; an empty vector means no end markers.
	 */
	private static Vector findEndMarkers(String headerVal) {
		String pattern=constants[1];

		int idx=headerVal.indexOf(pattern);
		Vector v = new Vector();
		while (idx < headerVal.length() ) {

			if (idx==-1) break;

			v.add(new Integer(idx));
			idx = headerVal.indexOf(pattern, idx+pattern.length());
		} 
		return v;
	}
	
	/**
	 * Same scan as findEndMarkers, but for the "=?" start marker.
	 */
	private static Vector findStartMarkers(String headerVal) {
		String pattern=constants[2];

		int idx=headerVal.indexOf(pattern);
		Vector v = new Vector();
		while (idx < headerVal.length() ) {

			if (idx==-1) break;

			v.add(new Integer(idx));
			idx = headerVal.indexOf(pattern, idx+pattern.length());
		} 
		return v;
	}

	public static String decodeWord(String word) {
		String nextWord=null;
		String charset=null;
		int idx_charset_start = -1;
		int idx_charset_end = -1;
		int idx_encoding_type = -1;
		int idx_encoded_start=-1;
		int idx_encoded_end=-1;

		// Parses "=?charset?X?data?=" by position. For "=?UTF-8?Q?a_b?=", the charset spans 2..7
		// ("UTF-8"), the type letter is at 8, the data starts at 10 and ends at the "?=" found at
		// 13, giving "a_b".
		idx_charset_start = word.indexOf("?")+1;
		idx_charset_end = word.indexOf("?",idx_charset_start);
		idx_encoding_type = idx_charset_end+1;
		idx_encoded_start=idx_encoding_type+2;
		idx_encoded_end=word.indexOf(constants[1],idx_encoded_start);
		charset=word.substring(idx_charset_start,idx_charset_end);
		String encoding_type=word.substring(idx_encoding_type,idx_encoding_type+1);
		nextWord = word.substring(idx_encoded_start,idx_encoded_end);
		Decoder decoder =DecoderFactory.getDecoder(encoding_type);

		// Underscores become spaces only when the factory returns an UnderscoreDecoder for the
		// type letter.
		if (decoder instanceof UnderscoreDecoder){
			boolean replaceUnderscores=true;
			if (nextWord.indexOf("_")==-1) replaceUnderscores=false; 
			if (replaceUnderscores) {
				char[] cvals = nextWord.toCharArray();
				StringBuffer buf = new StringBuffer();
				for(int i=0;i<cvals.length;i++){
					char c = cvals[i];
					if (c=='_') {
						buf.append(constants[0]); 
						continue;
					}
					else buf.append(c);
				}
				nextWord = buf.toString();
			}
		}

		byte[] bytes = null;
		try {
			bytes = decoder.decode(nextWord.toCharArray());
			return new String(bytes,charset);
				
		}
		catch (Exception ex) {
			return word;
		}

	}
	
	public static String decodeFirstWord(String word) throws UnsupportedEncodingException {
		String nextWord=null;
		String charset=null;
		int idx_charset_start = -1;
		int idx_charset_end = -1;
		int idx_encoding_type = -1;
		int idx_encoded_start=-1;
		int idx_encoded_end=-1;

		// Starts at the first "=?" and, while the character after a closing "?=" is not
		// whitespace, extends end to the next "?=". This lets adjacent words written with no
		// whitespace between them be taken together.
		int start=word.indexOf(constants[2]);
		int end=word.indexOf(constants[1],start)+2;
		try {
			while (!Character.isWhitespace(word.charAt(end))) {
				int previousEnd=end;
				end=word.indexOf(constants[1],end);
				if (end==-1) {
					end=previousEnd;
					break;
				}
				end=end+2;
			}
		}
		catch (IndexOutOfBoundsException ex) {
			//ok, we're done.  End of String.
		}
		word=word.substring(start,end);
		
		// Only the charset, type and data of the first word in the extracted span are parsed,
		// since the data stops at the first "?=" after it.
		idx_charset_start = word.indexOf("?")+1;
		idx_charset_end = word.indexOf("?",idx_charset_start);
		idx_encoding_type = idx_charset_end+1;
		idx_encoded_start=idx_encoding_type+2;
		idx_encoded_end=word.indexOf(constants[1],idx_encoded_start);
		charset=word.substring(idx_charset_start,idx_charset_end);
		String encoding_type=word.substring(idx_encoding_type,idx_encoding_type+1);
		nextWord = word.substring(idx_encoded_start,idx_encoded_end);
		Decoder decoder = DecoderFactory.getDecoder(encoding_type);

		if (decoder instanceof UnderscoreDecoder){
			boolean replaceUnderscores=true;
			if (nextWord.indexOf("_")==-1) replaceUnderscores=false;
			if (replaceUnderscores) {
				char[] cvals = nextWord.toCharArray();
				StringBuffer buf = new StringBuffer();
				for(int i=0;i<cvals.length;i++){
					char c = cvals[i];
					if (c=='_') {
						buf.append(constants[0]); 
						continue;
					}
					else buf.append(c);
				}
				nextWord = buf.toString();
			}
		}
		byte[] bytes = null;
		try {
			bytes = decoder.decode(nextWord.toCharArray());
		}
		catch (Exception ex) {
			//bytes stays null
		}
		return new String(bytes,charset);
	}

	/**
	 * Shared literals: 0 a space, 1 and 2 the end and start markers, 3 and 5 the charsets encoded
	 * as plain text, 4 an error message, 6 the B type separator, 7 and 9 the B and Q word
	 * patterns, 8 the whitespace-between-words pattern, and 10 its replacement.
	 */
	private static final String[] constants = new String[11];
	static {
		char chars0[] = "".toCharArray();
		for (int i = 0, len = chars0.length; len > i; i++) {
			chars0[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[0] = " ";
		char chars1[] = "".toCharArray();
		for (int i = 0, len = chars1.length; len > i; i++) {
			chars1[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[1] = "?=";
		char chars2[] = "".toCharArray();
		for (int i = 0, len = chars2.length; len > i; i++) {
			chars2[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[2] = "=?";
		char chars3[] = "".toCharArray();
		for (int i = 0, len = chars3.length; len > i; i++) {
			chars3[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[3] = "US-ASCII";
		char chars4[] = "".toCharArray();
		for (int i = 0, len = chars4.length; len > i; i++) {
			chars4[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[4] = "first line too long for an encoded word";
		char chars5[] = "".toCharArray();
		for (int i = 0, len = chars5.length; len > i; i++) {
			chars5[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[5] = "ISO-8859-1";
		char chars6[] = "".toCharArray();
		for (int i = 0, len = chars6.length; len > i; i++) {
			chars6[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[6] = "?B?";
		char chars7[] = "".toCharArray();
		for (int i = 0, len = chars7.length; len > i; i++) {
			chars7[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[7] = "=\\?[^?]+\\?[Bb]\\?[^?]*\\?=";
		char chars8[] = "".toCharArray();
		for (int i = 0, len = chars8.length; len > i; i++) {
			chars8[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[8] = "\\?=\\s+=\\?";
		char chars9[] = "".toCharArray();
		for (int i = 0, len = chars9.length; len > i; i++) {
			chars9[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[9] = "=\\?[^?]+\\?[Qq]\\?[^?]*\\?=";
		char chars10[] = "".toCharArray();
		for (int i = 0, len = chars10.length; len > i; i++) {
			chars10[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 46
					: i % 5 == 2 ? 122 : i % 5 == 3 ? 43 : 64;
		}
		constants[10] = "?==?";
	}
}
