/*
 * Gets the bytes to send for one external id.
 */
package kr.co.telbelio.model.interfaces;

public interface IRtpExternalSendListener {
    void onSendExternalData(int externalId, byte[] data);
}
