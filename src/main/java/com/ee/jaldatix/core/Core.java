package com.ee.jaldatix.core;

import com.ee.jaldatix.core.manager.navigation.NavController;
import com.example.nmcore.R;

/**
 * Core holds the app-wide configuration (CoreSetup) and the navigation controller.
 * The application fills the CoreSetup before anything touches CoreConstant.
 */
public class Core {

    private static Core instance;

    private final CoreSetup coreSetup = new CoreSetup();
    private final NavController navController = new NavController();

    public static synchronized Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }
        return instance;
    }

    public CoreSetup getCoreSetup() {
        return coreSetup;
    }

    public NavController getNavController() {
        return navController;
    }

    public int getNotificationIcon() {
        return R.drawable.app_icon;
    }
}
