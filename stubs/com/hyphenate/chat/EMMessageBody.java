// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMMessageBody: the base of the message
// bodies; each writes itself as the relay's body object.
package com.hyphenate.chat;

import com.google.gson.JsonObject;

public abstract class EMMessageBody {

    abstract JsonObject toRelay();
}
