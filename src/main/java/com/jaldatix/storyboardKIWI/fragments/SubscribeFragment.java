package com.jaldatix.storyboardKIWI.fragments;

/**
 * The subscriber screen: the subscription and product list, with the logged-in user's
 * subscription looked up.
 */
public class SubscribeFragment extends SubscriptionFragment {

    public SubscribeFragment() {
        super(true);
    }
}
