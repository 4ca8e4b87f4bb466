package com.jaldatix.storyboardKIWI.fragments;

import androidx.fragment.app.Fragment;

/**
 * An article's detail in the storyboard's article screens (the router only tests for it).
 */
public class ArticleDetailFragment extends Fragment {
}
