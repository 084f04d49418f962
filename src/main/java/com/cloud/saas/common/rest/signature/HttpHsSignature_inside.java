package com.cloud.saas.common.rest.signature;

import com.telberen.signature.HttpHsSignature;

/**
 * The SaaS client's request signature: the same as com.telberen's.
 */
public class HttpHsSignature_inside extends HttpHsSignature {
}
