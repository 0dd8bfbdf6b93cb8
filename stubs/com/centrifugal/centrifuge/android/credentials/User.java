/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.credentials;

/** Who connects: the user id, and a client id (may be null). */
public class User {

    private final String user;
    private final String client;

    public User(String user, String client) {
        this.user = user;
        this.client = client;
    }

    public String getUser() {
        return user;
    }

    public String getClient() {
        return client;
    }
}
