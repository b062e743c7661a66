package com.telmelix.commercialcommon.network.response;

/**
 * A server answer: code 0 is success, data holds the payload.
 */
public class BaseResponse<T> {
    /**
     * Compared against TCNewsService.Status codes, where 1001 is an expired token.
     */
    public int code;
    public String message;
    public String requestId;
    public T data;
}
