package com.dalnotra.utils;

import java.util.UUID;

/**
 * Session ids for the data report: the power-on session and each VOD session.
 */
public class CreateSession {

    private CreateSession() {
    }

    /**
     * Returns a new unique session id on every call.
     */
    public static String CreateSession() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
