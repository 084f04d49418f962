package com.telberen.client;

import com.cloud.saas.common.rest.client.SaasApiRequest_inside;

/**
 * A SaaS API request ({"data":{..}} posted to the API's method name, signed): the same as the
 * SaaS client's.
 */
public abstract class SaasApiRequest extends SaasApiRequest_inside {
}
