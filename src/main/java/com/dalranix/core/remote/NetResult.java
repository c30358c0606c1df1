/*
 * Carries a server call's payload together with a response code. Zero means success, and either of
 * two RemoteAccess codes marks a network failure.
 */
package com.dalranix.core.remote;

import android.content.Context;

/**
 * 调用服务端接口后，包含返回的具体内容
 * 
 * 
 */
public class NetResult<M> {

	private static final int NO_ERROR = 0;
	private M obj;
	private int code;// 服务端响应的code

	public NetResult() {
		this.obj = null;
		this.code = NO_ERROR;
	}

	public NetResult(int code) {
		this.code = code;
	}

	/**
	 * The code keeps its default of zero, so a result built from an object counts as successful.
	 */
	public NetResult(M obj) {
		this.obj = obj;
	}

	public void setResult(M returnobj) {
		obj = returnobj;
	}

	public boolean isSuccess() {
		return code == NO_ERROR;
	}

	public M getResult() {
		return obj;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 错误信息，目前总是返回空字符串
	 * 
	 * @param ctx
	 * @param code
	 * @return
	 */
	public static String getErrString(Context ctx, int code) {
		String str = "";
		return str;
	}

	public boolean isNetworkError() {
		return code == RemoteAccess.CODE_BAD_RESPONSE
				|| code == RemoteAccess.CODE_CONNECT_FAILURE;
	}
}
