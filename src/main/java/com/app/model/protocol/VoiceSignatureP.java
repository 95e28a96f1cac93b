/*
 * Adds one VoiceSignatureB to BaseProtocol; the setter stores and the getter returns the same
 * reference, null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.VoiceSignatureB;

public class VoiceSignatureP extends BaseProtocol {
    private VoiceSignatureB voice_signature;

    public VoiceSignatureB getVoice_signature() {
        return voice_signature;
    }

    public void setVoice_signature(VoiceSignatureB voice_signature) {
        this.voice_signature = voice_signature;
    }
}
