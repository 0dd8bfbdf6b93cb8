/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.credentials;

/** The connection token the app server issued, with the timestamp it was issued for. */
public class Token {

    private final String token;
    private final String tokenTimestamp;

    public Token(String token, String tokenTimestamp) {
        this.token = token;
        this.tokenTimestamp = tokenTimestamp;
    }

    public String getToken() {
        return token;
    }

    public String getTokenTimestamp() {
        return tokenTimestamp;
    }
}
