package com.mm.android.mobilecommon.entity.user;

/**
 * An account cancellation, as the cloud services hand it over.
 */
public class AccountCancellationInfo {
}
