/*
 * Shows a non-cancelable explanation dialog before asking for runtime permissions, then reacts to
 * the permission result. The static requestPermissions stores the requested list in a shared
 * static field and shows a type 0 dialog; that dialog's confirm button passes the stored list to
 * ActivityCompat.requestPermissions. onRequestPermissionsResult opens an activity class loaded by
 * name once external storage write access is granted. Otherwise it either shows the explanation
 * again or offers to quit or open the app settings. requestPermissions must run before the confirm
 * button is tapped, so the list is set.
 */
package com.sdk.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.Arrays;

public class PermissionsDialog {
    private static final String SDnotMsg="THE KING OF FIGHTERS '98ULTIMATE MATCH Onlineをスタートし、ゲームサービスを利用するにはSDカード書き込み権限が必要です。" +
            "設定でSDカード書き込み権限を許可してください。";	
    private static final String SDTitle="権限の許可確認";
    private static final String SDMsg ="・スマートフォンをよりスムーズに動作させるためには、スマートフォンのストレージに一定の空き容量が必要になります。アプリでのダウンロードやアップデート時に一部のデータをSDカードに保存するため、SDカードへの書き込み権限が必要です。SDカード関連の権限を許可しない場合はゲームサービスが利用できなくなる場合がございますので、ご了承ください。\r\n" +
            "・アカウントの識別に端末IDを記録する必要があり、そのためには連絡帳のアクセスを許可する必要があります。（個人情報は取得いたしません）\r\n" +
            "・プッシュ通知をお届けするために、アプリの通知権限を取得しています。";
    /**
     * Request code sent with the permission request; the system hands it back as requestCode in
     * the result callback.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 0x64;
    /**
     * Static, so it is shared by every instance; it stays null until requestPermissions has run.
     */
    private static String[] permissList;
    public String keyType;
    public static void requestPermissions(Activity activity, String[] requestList) {
        permissList = requestList;
        showDialog(activity, SDTitle, SDMsg, 0);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SDKLog.d("onRequestPermissionsResult"+requestCode+"permissions"+ Arrays.toString(permissions)+"grantResults"+Arrays.toString(grantResults));
        // Stays true unless a granted write-storage entry is found in the result arrays.
        boolean noStorageGrant = true;
            for (int i = 0; i < grantResults.length; i++) {
                // permissions and grantResults are paired by index, so entry i of one belongs to
                // entry i of the other.
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    SDKLog.d("if______"+permissions[i]+grantResults[i]);
                    Class<?> activityClass = null;
                    try{
                        // The next activity is looked up by class name at runtime.
                        activityClass = Class.forName("org.cocos2dx.lua.AppActivity");
                    }catch (Exception e){
                      System.out.println("class not found");
                    }
                    activity.startActivity(new Intent(activity,activityClass));
                    activity.finish();
                    noStorageGrant = false;
                }
            }
            if(!noStorageGrant){
                return;
            }
            // The library returns false here once the user has refused with no further prompts
            // allowed, so a plain re-request would not show a prompt; the type 2 dialog points to
            // the settings screen instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != true) {
                showDialog(activity, "ご注意", SDnotMsg, 2);
                return;
            }
            // Confirming this dialog requests the same stored list again, so the cycle repeats
            // until the user grants the permission or refuses for good.
            showDialog(activity, SDTitle,SDMsg, 0);


    }

    // type 0 asks for the permissions on confirm, type 2 offers quitting or opening the app settings
    private static void showDialog(final Activity activity,String title,String message,final int type) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        // Not cancelable, so the back key cannot dismiss the dialog; the user must tap a button.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(message);
        if (type == 2) {
            alertDialogBuilder.setPositiveButton("ゲーム終了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitPermissionActivity(activity);
                        }
                    });

            alertDialogBuilder.setNegativeButton("アプリの設定へ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent localIntent = new Intent();
                    // On API 9 and above, this opens the system app-details screen for this
                    // package. On older devices, it opens the legacy settings component, passing
                    // the package name as an extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
                    }
                    activity.startActivity(localIntent);
                    // The current activity is closed after the settings screen is launched.
                    activity.finish();
                }
            });
        }else{
            alertDialogBuilder.setPositiveButton("了解",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The single-button dialog requests permissions for type 0 and exits
                            // the app for any other type except 2.
                            if (type == 0) {
                                SDKLog.d("permissList_PermissionsDialog"+Arrays.toString(permissList));
                                ActivityCompat.requestPermissions(activity, permissList, REQUEST_PERMISSION_STORAGE);
                            } else {
                                exitPermissionActivity(activity);
                            }
                        }
                    });
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Finishes the activity, then kills the app's own process by its pid, so the whole app ends
     * rather than only this screen.
     */
    public static void exitPermissionActivity(Activity activity){
        activity.finish();
        Process.killProcess(Process.myPid());
    }

}
