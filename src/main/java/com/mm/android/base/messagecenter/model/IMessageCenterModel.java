/*
 * Contract for storing and reading the message center's filter mode integer.
 */
package com.mm.android.base.messagecenter.model;

public interface IMessageCenterModel {

    void setMessageTypeFilterMode(int filterMessage);

    int getMessageTpeFilterMode();
}
