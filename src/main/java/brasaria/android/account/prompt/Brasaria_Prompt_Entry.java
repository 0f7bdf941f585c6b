/*
 * Tracks whether the privacy-protocol prompt must be shown and opens the prompt dialog. It keeps
 * two preference values, an agreement flag and the protocol version last agreed to.
 * checkPrivacyProtocolFlag compares them with the URL and version in Brasaria_Entry_Model's
 * netInitData, and Brasaria_Prompt_Open writes them back on agreement through SavePromptlFlag and
 * SavePromptUpdateVer. Every preference call uses Brasaria_Entry_Model.mActivity, so it must be
 * set before these methods run.
 */
package brasaria.android.account.prompt;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Prompt_Entry {
	private static Brasaria_Prompt_Entry mBrasaria_Prompt_Entry;
	/**
	 * Each openPrivacyProtocol call replaces this, so closeBrasariaPromptDialog dismisses only the
	 * most recently opened dialog.
	 */
	private Brasaria_Prompt_Open mBrasaria_Prompt_Open;
	private static final String Our_Prompt_Flag="Our_Overseas_PromptFlag";
	private static final String Our_PromptUpdate_Ver="Our_Overseas_PromptUpdateVer";
	private Brasaria_Prompt_Entry() {
	}
	public static Brasaria_Prompt_Entry getInstance(){
		if(mBrasaria_Prompt_Entry==null){
			mBrasaria_Prompt_Entry=new Brasaria_Prompt_Entry();
		}
		return mBrasaria_Prompt_Entry;
	}

	/**
	 * If the URL passed here is empty, the dialog's onCreate substitutes the server protocol URL.
	 */
	public void openPrivacyProtocol(String mPrivacyProtocol_Url, Prompt_Open_callback mPrompt_Open_callback){
		mBrasaria_Prompt_Open=new Brasaria_Prompt_Open(Brasaria_Entry_Model.mActivity, mPrivacyProtocol_Url, mPrompt_Open_callback);
		mBrasaria_Prompt_Open.show();
	}
	
	public void closeBrasariaPromptDialog(){
		// Valid only after openPrivacyProtocol(String, ...) has run; before that
		// mBrasaria_Prompt_Open is null.
		mBrasaria_Prompt_Open.dismiss();
	}
	
	public void openPrivacyProtocol(){

	}

	/**
	 * Without init data or with an empty protocol URL there is nothing to show, so the result is
	 * false.
	 */
	public boolean checkPrivacyProtocolFlag(){
		Log.i("brasaria_msg", "PrivacyProtocol flag = "+ReadPromptlFlag()+", ver= "+ReadPromptUpdateVer());
		if(Brasaria_Entry_Model.getInstance().netInitData != null){
			if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl())){
				return false;
			}
		}else{
			return false;
		}

		Logs.i("info", "Brasaria_Prompt_Entry ProtocolUrl ="+Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl());

		String ProtocolVerString="";
		if(Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer() != null){
				ProtocolVerString=Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer();
		}

		// The flag reads as "0" until the user first agrees, so a user who has never agreed is
		// always prompted.
		if("0".equals(ReadPromptlFlag())){
			return true;
		}else{
			// After agreement, a changed server version prompts again: stored "1.0" against server
			// "2.0" returns true, while a matching version falls through to false.
			final String UpdateVer=ReadPromptUpdateVer();
			if(!UpdateVer.equals(ProtocolVerString)){
				return true;
			}
		}
		return false;
		
	}
	/**
	 * 读取Flag数值
	 */
	public  String ReadPromptlFlag() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String flag = preferences.getString(Our_Prompt_Flag, "0");
		if(Brasaria_Statics.IsNull(flag)){
			flag = "0";
		}
		return flag;
	}
	/**
	 * 保存Flag数值
	 */
	public  void SavePromptlFlag(String flag) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Our_Prompt_Flag, flag);
		editor.commit();
	}
	
	/**
	 * 读取协议版本号
	 */
	public  String ReadPromptUpdateVer() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String ver = preferences.getString(Our_PromptUpdate_Ver, "");
		// With no saved version this reports "1.0", so a server version of "1.0" matches even when
		// nothing was ever saved.
		if(Brasaria_Statics.IsNull(ver)){
			ver = "1.0";
		}
		return ver;
	}
	
	public  void SavePromptUpdateVer() {
		String ProtocolVerString="";
		// When init data exists but has no version, nothing is saved. The config value
		// "protocolVersionCode" is used only when init data is absent.
		if(Brasaria_Entry_Model.getInstance().netInitData != null) {
			if (Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer() != null) {
				ProtocolVerString = Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer();
			}
		}else{
			ProtocolVerString=Brasaria_Statics.get_cfg_value("protocolVersionCode");
		}
		if(!Brasaria_Statics.IsNull(ProtocolVerString)){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(Our_PromptUpdate_Ver, ProtocolVerString);
			editor.commit();
		}
	}

	/**
	 * Agreement arrives through OpenSuccess, and a refusal confirmed in Brasaria_Prompt_Confirm
	 * arrives through OpenFail.
	 */
	public interface Prompt_Open_callback{
		void OpenSuccess(int flag);
		void OpenFail(int flag);
	}
	

}
