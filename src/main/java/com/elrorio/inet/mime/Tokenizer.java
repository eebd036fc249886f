/*
 * Splits a header-style value into TokenElement items. A ',' or ';' counts as a separator only
 * after an '@' has appeared in the current token, and only outside an open quote or parenthesis.
 * Tokens are built in one pass and stored in a Vector that getElements enumerates; a null value
 * yields no elements.
 */
package com.elrorio.inet.mime;

import java.util.Enumeration;
import java.util.Vector;

public class Tokenizer 
{
    private static final char QUOTE = (char) 0x22;
    private static final char COMMA = (char) 0x2C;
    private static final char SEMICOLON = (char) 0x3B;
    private static final char AT = (char) 0x40;
    private static final char OPEN_PAREN = (char) 0x28;
    private static final char CLOSE_PAREN = (char) 0x29;
    /**
     * Filled once by the constructor and not changed afterwards.
     */
    private Vector elements;
            
    public Tokenizer(String value) 
    {
        elements = new Vector();        
        if (value == null)
        {
            return;
        }
        parse(value);
    }
    
    public Enumeration getElements()
    {
        return elements.elements();
    }
    
    // Splits on ',' or ';' once an '@' has been seen, unless inside an open quote or parenthesis
    private void parse(String value)
    {
    	char[] characters = value.toCharArray();
    	// Each flag becomes 1 once its character has been seen in the current token. The flags do
    	// not count nesting, so a single ')' ends a parenthesis however many '(' came before it.
    	int foundOpenParen = 0;
    	int foundCloseParen = 0;
    	int foundQuote = 0;
    	int foundClosingQuote = 0;
    	char lastSpecialChar = (char) 0;
    	StringBuffer buffer = new StringBuffer();
    	
        for (int i = 0; i < characters.length; ++i)
        {
            char current = characters[i];
            switch (current)
            {
                case QUOTE:
                {
                    // The first quote opens. Any later quote in the same token marks the quote
                    // closed, so a third quote does not reopen it.
                    if (foundQuote == 0)
                    {
                        foundQuote = 1;
                    }
                    else
                    {
                        foundClosingQuote = 1;
                    }
                    buffer.append(current);
                    break;
                }
                case COMMA:
                case SEMICOLON:
                {
                    boolean insideQuote = (foundQuote != 0) && (foundClosingQuote == 0);
                    boolean insideParen = (foundOpenParen != 0) && (foundCloseParen == 0);
                    // Example: in 'a@x "p, q", b@y' the first comma sits inside the open quote and
                    // is kept, while the second comma splits off 'a@x "p, q"'. A comma before any
                    // '@', as in 'Doe, J <j@x>', does not split.
                    if (lastSpecialChar == 0 || insideQuote || insideParen)
                    {
                        // still part of the current token
                        buffer.append(current);
                    }
                    else
                    {
                        // The token is never empty here, because an '@' must be in the buffer for
                        // this branch to run.
                        String token = buffer.toString().trim();
                        elements.addElement(new TokenElement(token));

                        // reset
                        foundOpenParen = 0;
                        foundCloseParen = 0;
                        foundQuote = 0;
                        foundClosingQuote = 0;
                        lastSpecialChar = 0;
                        buffer = new StringBuffer();
                    }
                    break;
                }
                case OPEN_PAREN:
                {
                    foundOpenParen = 1;
                    buffer.append(current);
                    break;
                }
                case AT:
                {
                    // Any non-zero value marks that an '@' was seen; the value is only compared
                    // against 0.
                    lastSpecialChar = (char) 1;
                    buffer.append(current);
                    break;
                }
                case CLOSE_PAREN:
                {                    	
                    foundCloseParen = 1; 
                    buffer.append(current);
                    break;
                }
                default:
                {
                    buffer.append(current);
                    break;
                }
            }
        }
        // The text after the last split is kept only if it is non-blank, so input ending in a
        // separator adds nothing. A trailing token with no '@' is still kept.
        String token = buffer.toString().trim();
        if (token.length()>0) {
        	elements.addElement(new TokenElement(token));
        }
    }
}
