/*
 * Base for a payment and login channel that the core loads by class name. Every hook has a no-op,
 * false or "" default, so a channel overrides only what it supports.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * A channel as the SDK core drives it; a channel overrides what it supports.
 */
public abstract class Brasaria_Base_Charging {
	public void Init() {
	}

	public boolean Pay() {
		return false;
	}

	public boolean Login() {
		return false;
	}

	public void Destroyed() {
	}

	public void SwitchAccount() {
	}

	public void Goto_UserCenter() {
	}

	public void CloseFloatFrame() {
	}

	public void ShowFloatFrame() {
	}

	public void logout() {
	}

	/**
	 * Receives the server's order answer; returning false makes the core report a payment failure
	 * instead of calling Pay.
	 */
	public boolean Analysis_ChargrInfo(JSONObject json) {
		return false;
	}

	public String GetEnableInterface() {
		return "";
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public boolean Exit() {
		return false;
	}

	/**
	 * The first value names the command; the core routes every command except
	 * CloseAccountWithUserInfo here.
	 */
	public String Channel_Spreads(String... value) {
		return "";
	}

	public void GoSnsShare(int sns_type, String subject, String Content, String path, String web_url) {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}
}
