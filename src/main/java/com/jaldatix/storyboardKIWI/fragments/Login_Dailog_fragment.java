/*
 * Shows a login dialog that the back button cannot close. From it the user either sends a typed
 * user name and password to the login service or hands off to a Google, Facebook or Microsoft
 * sign-in that the host activity carries out. onCreateView applies the stored language, binds the
 * views, hides controls according to KIWIConstants flags and wires the clicks. The login button
 * leads to call_login, which on a successful reply saves the credentials, notifies up to three
 * screen callbacks, dismisses the dialog and then fetches and caches the user's details. Dismissal
 * ends in onDestroyView, which reports the login_success flag to the host activity through
 * Mylogin_dialog.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class Login_Dailog_fragment extends DialogFragment implements View.OnClickListener {
    private EditText loginNameEditText,passwordEditText;
    private ImageView login_close;
    private Button login;
    private TextView forgot_password,registerKIWI;
    private Dialog dialog;

    /**
     * Hold the trimmed, URL-encoded input from the last login attempt, and these encoded forms are
     * what get written to shared preferences.
     */
    private String userNameStr,passwordStr;

    /**
     * When true and fontsList is non-empty, onCreateView gives its text views the asset font named
     * by fontsList[0].
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    /**
     * Set only when the server answers "1", and it must be true before dialog.dismiss() so that
     * onDestroyView reports success.
     */
    private boolean login_success = false;

    /**
     * Kept in a field so the user-detail callback can use the same URL as its cache key.
     */
    private String getLoggedInUrl;

    private ProgressDialog progressDialog;

    private Mylogin_dialog mListener;
    /**
     * Remember-me choice passed to storeCredentialsNew; it starts true and changes only when the
     * switch fires a check change.
     */
    private boolean rememberBool = true;
    private Switch passwordSwitch;

    /**
     * The framework uses this constructor when it recreates the fragment, and then all three login
     * callbacks stay null, so call_login skips them.
     */
    public Login_Dailog_fragment() {
    }




    /**** Social Model *****/
    GoogleInterfaceListener glistener;
    FacebookInterfaceListener fblistener;
    MicrosoftInterfaceListener mlistener;


    /**
     * Optional screens told about a successful login; any of them may be null.
     */
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack;

    public Login_Dailog_fragment(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack,
                                 CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack,
                                 CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack) {
        this.magazineDetailFragmentKIWIOnLoginDoneCallBack = magazineDetailFragmentKIWIOnLoginDoneCallBack;
        this.homeFragmentKIWIOnLoginDoneCallBack = homeFragmentKIWIOnLoginDoneCallBack;
        this.editiesFragmentKIWIOnLoginDoneCallBack = editiesFragmentKIWIOnLoginDoneCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back button cannot close the dialog, so closing is left to the close icon, a social
        // button or a successful login.
        getDialog().setCancelable(false);
        // Runs before inflating so that the layout's strings resolve in the stored language.
        setLocale();
        View view = inflater.inflate(R.layout.login_dialog_fragment, container, false);
        passwordEditText = (EditText)view.findViewById(R.id.loginNAME);
        loginNameEditText = (EditText)view.findViewById(R.id.loginINPUT);
        login_close = (ImageView)view.findViewById(R.id.login_close_btn);
        login = (Button)view.findViewById(R.id.login_button);

        forgot_password = (TextView)view.findViewById(R.id.forgot_password);
        registerKIWI = (TextView)view.findViewById(R.id.registerKIWI);

        passwordSwitch = (Switch)view.findViewById(R.id.remSwitch);
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rememberBool = true;
                }else {
                    rememberBool = false;
                }
            }
        });

        TextView title = (TextView)view.findViewById(R.id.login_title);
        TextView registerSugg = (TextView)view.findViewById(R.id.reg_sugg);
        // The length check keeps fontsList[0] in range inside textRegular.
        if (fontChangeManual){
            if (fontsList.length > 0){
                textRegular(title);
                textRegular(registerSugg);
                textRegular(login);
                textRegular(forgot_password);
                textRegular(registerKIWI);
                textRegular(passwordEditText);
                textRegular(loginNameEditText);
            }
        }

        /** Fb and Gmail Login **/
        fblistener=(FacebookInterfaceListener)getActivity();
        mlistener = (MicrosoftInterfaceListener) getActivity();
        glistener = (GoogleInterfaceListener)getActivity();

        login_close.setOnClickListener(this);
        login.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        registerKIWI.setOnClickListener(this);

        mListener  = (Mylogin_dialog)getActivity();

        // Each KIWIConstants flag decides whether its control is shown at all.
        if (!KIWIConstants.ChangePasswordShow){
            forgot_password.setVisibility(View.GONE);
        }

        if (!KIWIConstants.createAccountShow){
            registerKIWI.setVisibility(View.GONE);
        }

        // Hidden here, and onClick checks the same flag again.
        if (KIWIConstants.disableLoginClose){
            login_close.setVisibility(View.GONE);
        }

        testFacebookLogin(view);
        return view;
    }


    /**
     * Shows or hides the social row by KIWIConstants.SocialLogin. Each button calls its listener
     * on the activity and then dismisses the dialog, so onDestroyView reports false because
     * login_success is still unset, and the outcome of the social sign-in is left to the activity.
     */
    private void testFacebookLogin(View view){
        LinearLayout social_layout=(LinearLayout)view.findViewById(R.id.social_layout);
        Button gmailsignin=(Button)view.findViewById(R.id.sign_in_button);
        Button microsoftsignin=(Button)view.findViewById(R.id.microsoft_login_button);
        Button fbbutton=(Button)view.findViewById(R.id.fb_login_button);
        if (KIWIConstants.SocialLogin){
            social_layout.setVisibility(View.VISIBLE);
        } else {
            social_layout.setVisibility(View.GONE);
        }


        fbbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fblistener.loadfacebook();
                dialog.dismiss();
            }
        });

        microsoftsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.loadMicrosoft();
                dialog.dismiss();
            }
        });

        gmailsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                glistener.loadGoogle();
                dialog.dismiss();
            }
        });


    }
    @Override
    public void onStart() {
        super.onStart();
        Log.e("Login Dialog", "onStart: " );
    }
    /**
     * Only called after onCreateView has checked that fontsList has at least one entry.
     */
    private void textRegular(TextView textView){
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }
    private void textBold(TextView textView){
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so the social buttons and the login reply can dismiss it.
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content, which is why it is done
        // here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Reads both fields, trims them and URL-encodes them; for example "a b&c" becomes "a+b%26c".
     * Input made only of whitespace trims to empty and gets the failure alert. Otherwise the
     * method shows a progress dialog and starts the login request, and the listener below handles
     * the reply.
     */
    private void call_login(){
        userNameStr = loginNameEditText.getText().toString().trim();
        passwordStr = passwordEditText.getText().toString().trim();
        try {
            userNameStr = URLEncoder.encode(userNameStr,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            passwordStr = URLEncoder.encode(passwordStr,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Checked after encoding, and encoding never turns a non-empty string into an empty one,
        // so this test matches the trimmed input.
        if ((userNameStr.length() == 0) || passwordStr.length() == 0){
            CommonUtility.showAlert(getActivity(),getString(R.string.login_fail_title),getString(R.string.login_fail_description));
        } else {
            // All Good, Try login and dismiss it it is All right

            progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
            progressDialog.show();

            String url = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup()
                    .getVariableStoreMainKey(),CoreApiConstants.getDeviceId(getActivity()),userNameStr,passwordStr);
            // A null reply only closes the progress dialog, shows no alert and leaves the login
            // dialog open.
            Subscription.loginThread(url, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto output) {
                    progressDialog.dismiss();
                    if (output != null){
                        // Only the string "1" counts as success; any other value shows the
                        // invalid-data alert and keeps the dialog open for another try.
                        if (output.output.equals("1")){
                            login_success = true;
                            // Both the older and the newer credential stores receive the encoded
                            // values, and the newer one also gets the login time and the
                            // remember-me choice.
                            SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                            // The pattern gives day-month-year and 24-hour time, so nine past nine
                            // in the evening shows as 21:09.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            String currentDate = sdf.format(Calendar.getInstance().getTime());
                            Log.e("LoginDialog", "Current Dat: "+ currentDate.toString());
                            SharedPreferenceManager.storeCredentialsNew(getActivity(),userNameStr,passwordStr,currentDate,rememberBool);
                            SharedPreferenceManager.setLoginType(getActivity(),"epub");
                            SharedPreferenceManager.setlastlogin(getActivity(),currentDate);
                            // Each callback runs in its own try block, so a failure in one still
                            // lets the others run and the dialog close.
                            if (magazineDetailFragmentKIWIOnLoginDoneCallBack != null){
                                try {
                                    magazineDetailFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                } catch (Exception e){

                                }
                            }
                            if (homeFragmentKIWIOnLoginDoneCallBack != null){
                                try {
                                    homeFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                } catch (Exception e){

                                }
                            }
                            if (editiesFragmentKIWIOnLoginDoneCallBack != null){
                                try {
                                    editiesFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                } catch (Exception e){

                                }
                            }
                            // Dismissal leads to onDestroyView, which now reports success;
                            // getUserDetail runs afterwards and does not use the dialog's views.
                            dialog.dismiss();
                            getUserDetail();
                        } else {
                            CommonUtility.showAlert(getActivity(),
                                    getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when offline. Otherwise it requests the logged-in user's details and merges
     * them into the file-backed map keyed by the request URL, creating the map when the file
     * yields none. A null result leaves the stored map unchanged and sends no tag event.
     */
    private void getUserDetail(){
        if (InternetUtility.isInternetAvailable(getActivity())){
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.e("logged","url"+ getLoggedInUrl);
            Subscription.startLoadingUserDetailThread(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetail) {
                    HashMap<String, UserDetailDto> hashmap = FileUtility.getUserDetailHashmap(Core.getInstance().
                            getCoreSetup().getAppContext());
                    if (hashmap == null){
                        hashmap = new HashMap<String, UserDetailDto>();
                    }
                    if (userDetail != null ){
                        // Putting a value under a URL already in the map replaces that entry
                        // instead of adding another.
                        hashmap.put(getLoggedInUrl, userDetail);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), hashmap);
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER"+userDetail.userId);
                    }
                }
            });
        }
    }


    /**
     * Sizes the window once it exists: 400 dp wide on tablets, full width on phones, with the
     * height wrapping the content.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        window.getAttributes();
        if(CommonUtility.isTablet(getActivity())){
            window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), FrameLayout.LayoutParams.WRAP_CONTENT);

        }else {
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The flag check repeats the hiding done in onCreateView, so the close action stays off
        // even if the icon were shown.
        if (id == R.id.login_close_btn) {
            if (!KIWIConstants.disableLoginClose){
                getDialog().dismiss();
            }
        } else if (id == R.id.login_button) {
            call_login();
        } else if (id == R.id.forgot_password) {
            Log.d("CLICK", "dialog_forgot");
            // Both web links open WebActivity with a tag, a URL constant and the webview colours
            // passed as extras.
            Intent forgotIntent = new Intent(getActivity(), WebActivity.class);
            forgotIntent.putExtra("loadWebUrl","dialog_forgot");
            forgotIntent.putExtra("url",CoreConstant.ArticlesAPI_ForgotPassURL);
            forgotIntent.putExtra("color",getResources().getColor(R.color.webview_bg_color));
            forgotIntent.putExtra("textcolor",getResources().getColor(R.color.webview_text_color));
            startActivity(forgotIntent);
        } else if (id == R.id.registerKIWI) {
            Log.d("CLICK", "register");
            Intent registerIntent = new Intent(getActivity(), WebActivity.class);
            registerIntent.putExtra("loadWebUrl","dialog_register");
            registerIntent.putExtra("url",CoreConstant.ArticlesAPI_RegisterURL);
            registerIntent.putExtra("color",getResources().getColor(R.color.webview_bg_color));
            registerIntent.putExtra("textcolor",getResources().getColor(R.color.webview_text_color));
            startActivity(registerIntent);
        }
    }
    /**
     * Builds a Locale from the stored language code and applies it to both the fragment's and the
     * activity's resources. Below API 17 setLocale is skipped, so updateConfiguration then
     * reapplies the configuration unchanged.
     */
    private void setLocale() {

        String language_code = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: "+language_code );
        Resources res = getResources();
        // Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(language_code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            conf.setLocale(locale);
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());


        // Apply the same locale to the activity's resources.
        Resources activityres = getActivity().getResources();
        Configuration config = activityres.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            config.setLocale(locale);
        }
        activityres.updateConfiguration(config, activityres.getDisplayMetrics());
    }

    /**
     * Runs on every path that dismisses the dialog, whether login, close icon or social button,
     * and tells the activity whether a login here succeeded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mListener != null) {
            if (login_success){
                mListener.OnCloseDialog(true);
            } else {
                mListener.OnCloseDialog(false);
            }
        }
    }
}
