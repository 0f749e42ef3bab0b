/*
 * Callback interface for receiving a list of LegalData.
 */
package com.quavorio.remotecontrol.legal;

import java.util.List;

public abstract interface LegalListener {
    public abstract void onLegalDataReceived(List<LegalData> list);
}
