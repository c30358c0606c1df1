/*
 * Stand-in for the QQ Weibo SDK's account (com.tencent.weibo.beans.Account): the signed-in user's
 * name.
 */
package com.tencent.weibo.beans;

public class Account {

	private final String name;

	public Account(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
