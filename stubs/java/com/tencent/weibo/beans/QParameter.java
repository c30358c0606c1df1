/*
 * Stand-in for the QQ Weibo SDK's request parameter (com.tencent.weibo.beans.QParameter).
 */
package com.tencent.weibo.beans;

public class QParameter {

	private final String name;
	private final String value;

	public QParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
