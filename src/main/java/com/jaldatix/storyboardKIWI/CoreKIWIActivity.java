package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.PermissionsUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.EditiesFullScrollFragment;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;
import com.jaldatix.storyboardKIWI.fragments.FacebookInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.fragments.GoogleInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.MicrosoftInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.Mylogin_dialog;
import com.jaldatix.storyboardKIWI.fragments.PushFilterFragment;
import com.jaldatix.storyboardKIWI.fragments.Rate_Screen_dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_dialog_listner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Kiwi host screen: a content pane above a tab bar. Its own tabs (home, editions, account) are
 * opened here; any other tab's tag (articles: "article#_") goes to the app's LayoutUpdateListner.
 */
public class CoreKIWIActivity extends CoreChildKIWIActivity implements Mylogin_dialog, FacebookInterfaceListener,
        MicrosoftInterfaceListener, GoogleInterfaceListener, Subscribe_dialog_listner {

    public interface MagazineDetailFragmentKIWIOnLoginDoneCallBack {
        void loginSuccessFull();
    }

    public interface MagazineDetailFragmentKIWIOnLogoutDoneCallBack {
        void logoutSuccessFull();
    }

    public ImageView img_article;
    public TextView text_article;
    private ImageView img_home, img_edities, img_service;
    private ImageView[] tabImages;
    private TextView[] tabTexts;

    private MagazineDetailFragmentKIWIOnLoginDoneCallBack loginListener, loginListenerForHome, loginListenerForEdities;
    private boolean loggedInOnDetail;
    private MagazineDetailFragmentKIWIOnLogoutDoneCallBack logoutListener, logoutListenerForHome, logoutListenerForEdities;

    /**
     * Returns true, so the core registers for push on this first start (the app sets the router, push and
     * billing keys).
     */
    @Override
    public boolean onSetup(CoreSetup setup) {
        super.onSetup(setup);
        return true;
    }

    public static int getkiwicontent_layout() {
        return R.id.core_container_fl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        img_home = findViewById(R.id.img_home);
        img_edities = findViewById(R.id.img_edities);
        img_article = findViewById(R.id.img_article);
        img_service = findViewById(R.id.img_service);
        text_article = findViewById(R.id.text_article);
        tabImages = new ImageView[]{img_home, img_edities, img_article, img_service};
        tabTexts = new TextView[]{findViewById(R.id.text_home), findViewById(R.id.text_edities), text_article, findViewById(R.id.text_service)};

        showTab(R.id.tab_home, KIWIConstants.Homeshow);
        showTab(R.id.tab_edities, KIWIConstants.Editieshow);
        showTab(R.id.tab_article, KIWIConstants.Articleshow);
        showTab(R.id.tab_routes, KIWIConstants.Routeshow);
        showTab(R.id.tab_service, KIWIConstants.Serviceshow);
        showTab(R.id.tab_login, KIWIConstants.loginShow);
        showTab(R.id.tab_memberlogin, KIWIConstants.memberloginShow);
        showTab(R.id.tab_subscribe, KIWIConstants.SubscribeShow);

        // a login from a magazine detail reaches the home and editions screens once the detail has closed
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof MagazineDetailFragmentKIWI && loggedInOnDetail) {
                    loggedInOnDetail = false;
                    if (loginListenerForHome != null) loginListenerForHome.loginSuccessFull();
                    if (loginListenerForEdities != null) loginListenerForEdities.loginSuccessFull();
                }
            }
        }, false);

        // the first creation asks for the permissions the app lacks and opens the first tab (and the
        // rate dialog); screens built on the host (magazine detail) show their own
        if (savedInstanceState == null && getClass() == CoreKIWIActivity.class) {
            new PermissionsUtility(this).checkPermissions();
            onClickActionBarItem(findViewById(R.id.tab_home));
            if (KIWIConstants.RateShow) {
                new Rate_Screen_dialog().show(getSupportFragmentManager(), "rate_dialog");
            }
        }
    }

    /**
     * The phone category filters' answer (request 1, started by the router) goes to the screen on show.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            getSupportFragmentManager().findFragmentById(getkiwicontent_layout()).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showTab(int tabId, boolean show) {
        findViewById(tabId).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the tab's own screen; tabs this screen does not own go to the LayoutUpdateListner.
     */
    @Override
    public void onClickActionBarItem(View v) {
        int id = v.getId();
        if (id == R.id.tab_home && !KIWIConstants.navigationTypeIsArcticle) {
            setclick(img_home);
            showTabFragment(new HomeFragment(), "homeFragment");
        } else if (id == R.id.tab_edities) {
            setclick(img_edities);
            if (KIWIConstants.isFlowEnabled) {
                showTabFragment(EditiesFullScrollFragment.newInstance(null, null), null);
            } else {
                showTabFragment(new Editiesfragment(), "editiesFragment");
            }
        } else if (id == R.id.tab_service) {
            setclick(img_service);
            // on the back stack: its close and logout go back to the screen before it
            setFragmentLayout(new Login_FullScreenFragement(logoutListener, logoutListenerForHome, logoutListenerForEdities));
        } else {
            super.onClickActionBarItem(v);
        }
    }

    private void showTabFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(getkiwicontent_layout(), fragment, tag).commit();
    }

    /**
     * Marks the tab of the given image as the selected one.
     */
    public void setclick(ImageView tabImage) {
        int selected = ContextCompat.getColor(this, R.color.tab_selected);
        int unselected = ContextCompat.getColor(this, R.color.tab_unselected);
        for (int i = 0; i < tabImages.length; i++) {
            boolean isSelected = tabImages[i] == tabImage;
            tabImages[i].setColorFilter(isSelected ? selected : unselected);
            tabTexts[i].setTextColor(isSelected ? selected : unselected);
        }
    }

    /**
     * True when the tab of this text is the selected one.
     */
    public boolean getColor_match(TextView tabText) {
        return tabText.getCurrentTextColor() == ContextCompat.getColor(this, R.color.tab_selected);
    }

    public void setFragment_layout(Fragment fragment) {
        showTabFragment(fragment, null);
    }

    /**
     * The login dialog of a magazine detail (its only caller); a login tells the detail, which
     * stays on show, and the home and editions screens when it closes.
     */
    public void callLogin() {
        new Login_Dailog_fragment(loginListener, new MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
            @Override
            public void loginSuccessFull() {
                loggedInOnDetail = true;
            }
        }, null).show(getSupportFragmentManager(), "login_dialog");
    }

    /**
     * The push filter dialog, one filter per store; none before the stores are known.
     */
    public void callFilter() {
        ArrayList<MagazineFilterDto> filters = new ArrayList<>();
        List<StoreDto> stores = FileUtility.getStores(this);
        if (stores != null) {
            for (StoreDto store : stores) {
                MagazineFilterDto filter = new MagazineFilterDto();
                filter.Id = Integer.parseInt(store.storeId);
                filter.Name = store.storeTitle;
                filter.Enabled = true;
                filters.add(filter);
            }
        }
        if (filters.isEmpty()) {
            return;
        }
        new PushFilterFragment(filters).show(getSupportFragmentManager(), "push_filter");
    }

    /**
     * The screens refresh through the login and logout listeners; nothing more to do here.
     */
    @Override
    public void OnCloseDialog(boolean changed) {
    }

    /**
     * The subscribe dialog leaves the screen below it as it was; nothing to do here.
     */
    @Override
    public void OnSubscibeCloseDialog(boolean closed) {
    }

    /**
     * Facebook, Microsoft and Google sign-in are not part of this build (SocialLogin hides their
     * buttons), so these do nothing.
     */
    @Override
    public void loadfacebook() {
    }

    @Override
    public void loadMicrosoft() {
    }

    @Override
    public void MicroLogout() {
    }

    @Override
    public void loadGoogle() {
    }

    @Override
    public void GoogleLogout() {
    }

    public void setOnLoginSuccessListner(MagazineDetailFragmentKIWIOnLoginDoneCallBack listener) {
        loginListener = listener;
    }

    public void setOnLogoutSuccessListner(MagazineDetailFragmentKIWIOnLogoutDoneCallBack listener) {
        logoutListener = listener;
    }

    /**
     * The home and editions screens are told of a login from a detail once it has closed: the
     * editions screen would replace it and a rebuilt home screen would be drawn over it.
     */
    public void setOnLoginSuccessListnerForHome(MagazineDetailFragmentKIWIOnLoginDoneCallBack listener) {
        loginListenerForHome = listener;
    }

    public void setOnLogoutSuccessListnerForHome(MagazineDetailFragmentKIWIOnLogoutDoneCallBack listener) {
        logoutListenerForHome = listener;
    }

    public void setOnLoginSuccessListnerForEdities(MagazineDetailFragmentKIWIOnLoginDoneCallBack listener) {
        loginListenerForEdities = listener;
    }

    public void setOnLogoutSuccessListnerForEdities(MagazineDetailFragmentKIWIOnLogoutDoneCallBack listener) {
        logoutListenerForEdities = listener;
    }
}
