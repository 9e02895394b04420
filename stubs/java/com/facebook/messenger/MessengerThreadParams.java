package com.facebook.messenger;

import java.util.List;

/** Stand-in for the Facebook SDK's MessengerThreadParams: the Messenger thread a reply goes to. */
public class MessengerThreadParams {

    public final String metadata;
    public final List<String> participants;

    MessengerThreadParams(String metadata, List<String> participants) {
        this.metadata = metadata;
        this.participants = participants;
    }
}
