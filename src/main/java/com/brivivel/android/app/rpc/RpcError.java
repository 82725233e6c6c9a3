package com.brivivel.android.app.rpc;

/** The error object of a JSON-RPC response: its code and message. */
public class RpcError {
    public int code;
    public String message;

    public RpcError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
