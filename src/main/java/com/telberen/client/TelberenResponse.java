package com.telberen.client;

import com.cloud.saas.common.rest.client.TelberenResponse_inside;

/**
 * The reply to a com.telberen request (the same as the SaaS client's).
 */
public abstract class TelberenResponse extends TelberenResponse_inside {
}
