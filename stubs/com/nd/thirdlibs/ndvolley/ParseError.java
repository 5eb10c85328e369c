// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.ParseError): a response
// that could not be parsed.
package com.nd.thirdlibs.ndvolley;

public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
