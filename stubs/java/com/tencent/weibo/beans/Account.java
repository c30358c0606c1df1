/*
 * Stand-in for the QQ Weibo SDK's account (com.tencent.weibo.beans.Account); nothing here reads it.
 */
package com.tencent.weibo.beans;

public class Account {
}
