/*
 * A handler given a parsed request and its response; returning false makes
 * Utils.invokeEngineExpress send the response at once, and true leaves sending to the handler.
 */
package com.seltedor.sdk.common;

public interface IInvokeResponse {
    boolean run(EngineRequest request, EngineResponse response);
}
