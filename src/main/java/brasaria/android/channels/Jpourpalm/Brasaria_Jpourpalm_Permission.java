/*
 * Checks runtime permissions on Android 6.0 (API 23) and later and asks the user for whichever
 * ones are not yet granted. checkPermission is the entry point: it collects the ungranted names
 * and passes them to RequestPermissions, which fires the system request with
 * REQUEST_CODE_ASK_PERMISSIONS so the answer can be matched in onRequestPermissionsResult.
 */
package brasaria.android.channels.Jpourpalm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Jpourpalm_Permission {
	private static final String Log_tag = "Brasaria_Permission >> ";
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 1101101;
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Activity mActivity, String... permission) {
        boolean isAllGranted = true;
        // Before API 23 permissions are granted at install time, so this returns true without
        // checking. Example: with CAMERA granted and READ_CONTACTS not, only READ_CONTACTS is
        // requested and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionlist = new ArrayList<String>();
            for (String tempermission : permission) {
                int grantState = mActivity.checkCallingOrSelfPermission(tempermission);
                if (grantState != PackageManager.PERMISSION_GRANTED) {
                	permissionlist.add(tempermission);
                }
            }
            int size = 0;
            String[] permissions = new String[permissionlist.size()];
			for (String tempermission : permissionlist) {
                permissions[size] = tempermission;
                size++;
			}
            Logs.i("info",Log_tag+" size = "+size);
            if (size > 0) {
            	RequestPermissions(mActivity,permissions);
            	isAllGranted = false;
            }
        }
        return isAllGranted;
    }
    
    
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean RequestPermissions (Activity mActivity,String... permissions){
    	boolean isShowNoticeErr = true;
    	// Checks rationale for the whole batch before requesting; true if any single permission
    	// would show one.
    	boolean ShowRequest = shouldShowRequestPermissionRationale(mActivity,permissions);
    	mActivity.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
    	if (!ShowRequest){
        	isShowNoticeErr = false;
            Logs.i("info",Log_tag+" ShowRequest = ");
    	}
    	return isShowNoticeErr;
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRequestPermissionRationale(Activity mActivity,String... permission) {
    	boolean showmsg = false;
    	for (String string : permission) {
    		if (mActivity.shouldShowRequestPermissionRationale(string)){
    			showmsg = true;
			}
		}
    	return showmsg;
    }
    
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Results for other request codes are ignored.
		if (REQUEST_CODE_ASK_PERMISSIONS == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
            	 int i1 = grantResults[i];
            }
        }
	}
}
