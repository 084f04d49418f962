package com.cloud.saas.common.rest.utils;

import com.telberen.utils.Base64;

/**
 * Base64 of the SaaS client: the same as com.telberen's.
 */
public class Base64_inside extends Base64 {
}
