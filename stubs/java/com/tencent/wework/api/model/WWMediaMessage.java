/*
 * Stand-in for the WeCom (WeWork) open SDK (com.tencent.wework.api), which Maven Central does not
 * serve; its sharing hands messages to the WeCom app, a remote sign-in/sharing service. Only the
 * members mh.awesome.melody.ext calls are here.
 */
package com.tencent.wework.api.model;

public abstract class WWMediaMessage extends WWBaseMessage {
    public String title;
    public String description;
}
