/*
 * Checks and requests runtime permissions for one Activity: the two storage permissions, plus fine
 * location when CoreConstant.isRouteEnabled is set. checkPermissions returns true when everything
 * is granted and otherwise requests only the missing ones. To learn whether the required ones were
 * granted, the Activity must pass its own onRequestPermissionsResult arguments to this class's
 * method of that name. showMessage offers a dialog whose OK runs the check again and whose Cancel
 * goes to the home screen.
 */
package com.ee.jaldatix.core.utility;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtility {
    private Activity act;
    private String[] permissions;
    private Boolean permissionsRequired = false;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult returns false for any
     * other code.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;

    public PermissionsUtility(Activity act) {
        this.act = act;
        // Runtime permissions exist only from API 23; below it checkPermissions returns true
        // without asking.
        this.permissionsRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // The flag is read once here, so changing it later does not change this instance's list.
        if(CoreConstant.isRouteEnabled){
            // onRequestPermissionsResult skips the location result when routes are enabled.
            this.permissions = new String[]{WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION };

        }
        else {
            this.permissions = new String[]{WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE};
        }
    }
    public Boolean checkPermissions() {
        if (permissionsRequired) {
            // check counts granted entries, and all must be granted for true. Otherwise a request
            // starts and false is returned, with the answer arriving later through
            // onRequestPermissionsResult.
            int result, check = 0;
            for(String p :permissions){
                result = act.getApplicationContext().checkSelfPermission(p);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    check++;
                }
            }
            if (check == permissions.length) {
                return true;
            } else {
                requestPermission();
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * On API 23 and above, returns true as soon as either storage permission is granted and false
     * when neither is; below API 23 it returns true.
     */
    public Boolean checkPermissions_done() {
        String[] perm = new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE};
        int result;
        boolean res = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsRequired) {
                for (String p : perm) {
                    result = act.getApplicationContext().checkSelfPermission(p);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                       return res;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
        return true;
    }
    /**
     * Same pattern as checkPermissions_done, for fine location alone; it does not request
     * anything.
     */
    public Boolean checkPermissions_location() {

        String[] perm = new String[]{ACCESS_FINE_LOCATION};
        int result;
        boolean res = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsRequired) {
                for (String p : perm) {
                    result = act.getApplicationContext().checkSelfPermission(p);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        return res;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
        return true;
    }

    private void requestPermission() {
        int result;
        List<String> listPermission = new ArrayList();

        // Collects only the denied entries, so permissions already granted are not asked for
        // again.
        for (int i = 0; i < permissions.length; i++) {
            if (permissionsRequired) {
                result = act.getApplicationContext().checkSelfPermission(permissions[i]);
                if (result == PackageManager.PERMISSION_DENIED) {
                    listPermission.add(permissions[i]);
                }
            }
        }

        String[] mPermissionList = new String[listPermission.size()];
        for (int i = 0; i < mPermissionList.length; i++) {
            mPermissionList[i] = listPermission.get(i);

        }
        // The system dialog is asynchronous; the results arrive in the Activity's
        // onRequestPermissionsResult with code 200.
        act.requestPermissions(mPermissionList, PERMISSION_REQUEST_CODE);
    }

    public Boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Android delivers an empty grantResults when the request is interrupted, and that gives
        // false. Example with routes enabled: storage granted and location denied gives true,
        // because the location result is skipped.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {

            boolean permissions_granted = true;
            for (int i = 0; i < permissions.length; i++) {
                Log.e("permission", "here" + grantResults[i]);
                if(CoreConstant.isRouteEnabled) {
                    // the location permission is optional
                    if (!ACCESS_FINE_LOCATION.equals(permissions[i])) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            permissions_granted = false;
                        }
                    }
                }
                else{
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissions_granted = false;
                    }
                }

            }

            return permissions_granted;
        }

        return false;
    }
    public void showMessage(){
        showMessageOKCancel(act.getResources().getString(R.string.permissions_required),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the check again, which re-requests any permission still denied.
                        checkPermissions();
                    }
                });
    }
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton(act.getResources().getString(R.string.ok_text), okListener)
                .setNegativeButton(act.getResources().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends the user to the home screen rather than closing the
                        // Activity, so the app stays in the background.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        act.startActivity(startMain);
                    }
                })
                .create()
                .show();
    }
}
