package com.brivivel.android.app.rpc;

/** A JSON-RPC call that the server answered with an error. */
public class JsonRpcException extends RuntimeException {
    public final RpcError mRpcError;

    public JsonRpcException(RpcError rpcError) {
        super(rpcError.code + ": " + rpcError.message);
        this.mRpcError = rpcError;
    }
}
