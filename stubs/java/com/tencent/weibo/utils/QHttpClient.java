/*
 * Stand-in for the QQ Weibo SDK's HTTP client (com.tencent.weibo.utils.QHttpClient); nothing here
 * calls it.
 */
package com.tencent.weibo.utils;

public class QHttpClient {
}
