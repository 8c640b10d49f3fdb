/*
 * Role data that a game reports, turned by toJson into a flat JSON object keyed by the field
 * names.
 */
package com.sy.nsdk.bean;

import com.sy.nsdk.log.NsdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色信息
 */
public class NSRoleInfo {
	/** "1" 进入游戏, "2" 创建角色, "3" 角色升级 */
	public String dataType;
	public String uid;
	public String roleId;
	public String roleName;
	public int roleLevel;
	public int serverId;
	public String serverName;

	/**
	 * int fields are written as numbers and strings as given. A null string field is left out,
	 * because JSONObject.put with a null value removes the key. On JSONException it logs and
	 * returns "{}" instead of throwing.
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("dataType", dataType);
			jsonObject.put("uid", uid);
			jsonObject.put("roleId", roleId);
			jsonObject.put("roleName", roleName);
			jsonObject.put("roleLevel", roleLevel);
			jsonObject.put("serverId", serverId);
			jsonObject.put("serverName", serverName);
		} catch (JSONException e) {
			NsdkLogger.getInstance().warnWithThrowable("转换角色Json异常：", e);
			return "{}";
		}
		return jsonObject.toString();
	}
}
