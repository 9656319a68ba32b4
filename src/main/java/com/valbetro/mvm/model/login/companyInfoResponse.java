package com.valbetro.mvm.model.login;

/**
 * Company lookup result; errorMessage is filled when success is false.
 */
public class companyInfoResponse {
	public boolean success;
	public String errorMessage; // if success is false. message will be exist
	public String connectUrl;
	public String companyId;
}
