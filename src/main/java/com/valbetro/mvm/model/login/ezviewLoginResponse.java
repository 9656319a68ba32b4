package com.valbetro.mvm.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * EZView로 부터 응답을 받아 처리하는 클래스
**/
public class ezviewLoginResponse {
	/** EZView에서 발생한 오류 메시지 */
	@SerializedName("errorMessage")
	public String errorMessage; // if success is false. message will be exist
	/** 다시 연결할 때 사용할 토큰 */
	@SerializedName("token")
	public String token;
	/** 결과 반환 */
	@SerializedName("success")
	public boolean success;
}
