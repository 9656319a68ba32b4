/*
 * Holds the protocol versions reported by the server in one shared, lazily created instance. The
 * connection response sets the library and cps versions and seeds the room version from the cps
 * values. A later join response overwrites only the room version. overRoomVer then tests the
 * stored room version against a required minimum.
 */
package com.valbetro.mvm.manager;

import android.content.Context;

import com.valbetro.mvm.response.ConfJoinResponse;
import com.valbetro.mvm.response.OpenConnectionResponse;

public class MvProtocolVersionManager {

	private Context mContext;
	
	public int libSpecVersion;
	public int libRevisionVersion;

	public int cpsSpecVersion;
	public int cpsRevisionVersion;

	public int roomSpecVersion;
	public int roomRevisionVersion;

	
	private static MvProtocolVersionManager instance = null;
	private MvProtocolVersionManager() {
		
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static MvProtocolVersionManager getInstance() {
		if(instance == null){
			instance = new MvProtocolVersionManager();
		}
		return instance;
	}
	
	public void SetVersion(OpenConnectionResponse res){
		 libSpecVersion = res.libSpecVersion;
		 libRevisionVersion = res.libRevisionVersion;

		 cpsSpecVersion = res.cpsSpecVersion;
		 cpsRevisionVersion = res.cpsRevisionVersion;

		 // Room versions copy the cps fields until a join response supplies real room values.
		 roomSpecVersion = res.cpsSpecVersion;
		 roomRevisionVersion = res.cpsRevisionVersion;
	}
	
	public void SetVersion(ConfJoinResponse res){
		 roomSpecVersion = res.roomSpecVersion;
		 roomRevisionVersion = res.roomRevisionVersion;
	}
	
	public int getCpsVersion() {
		return cpsSpecVersion;
	}
	
	/**
	 * Compares spec first, then revision, returning true when the stored version is at or above
	 * the given one. For example, stored 2.0 against 1.9 gives true through the spec test, 2.3
	 * against 2.3 gives true, and 2.3 against 2.4 gives false.
	 */
	public boolean overRoomVer(int roomSpecVersion_Par, int roomRevisionVersion_Par)
	{
		if ( this.roomSpecVersion > roomSpecVersion_Par )
			return true;
		
		if (	this.roomSpecVersion == roomSpecVersion_Par		&& 
				this.roomRevisionVersion >= roomRevisionVersion_Par	 )
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		// Prints each version as spec.revision, for example "libVersion : 3.1".
		return "\n=== MvProtocolVersionManager ===\n===== libVersion : " + libSpecVersion + "." + libRevisionVersion + 
				"\n===== cpsVersion : " + cpsSpecVersion + "." + cpsRevisionVersion +
				"\n===== roomVersion : " + roomSpecVersion + "." + roomRevisionVersion + "\n";
	}
	
	
}
