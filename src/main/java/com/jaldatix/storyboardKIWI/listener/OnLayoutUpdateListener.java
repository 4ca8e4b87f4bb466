/*
 * Turns a navigation tag string into a fragment transaction, a dialog or an activity start, and
 * also drives a magazine search popup and the purchase-result alerts. onLayoutUpdateListner saves
 * the calling activity in the shared activity field and then tests the tag against a fixed
 * sequence of patterns, where the first match decides the action. A magazine search tag starts
 * LongOperation, which fetches results through connection and lists them in popupwindow via
 * NewAdapter. Tapping a row's details starts LongOperation1, which fetches one edition and shows
 * it as a dialog on tablets or as an activity on phones. onPurchaseFinished and the search task
 * read the activity field, so onLayoutUpdateListner must run first for the current activity.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.SettingActivity;
import com.jaldatix.storyboardKIWI.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.ArticleContainerFragment;
import com.jaldatix.storyboardKIWI.fragments.ArticleDetailFragment;
import com.jaldatix.storyboardKIWI.fragments.ArticleGridFragment;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.MyMagazinesFragment;
import com.jaldatix.storyboardKIWI.fragments.RoutesFragment;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.SubscribeFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LayoutUpdateListner implementation for Storyboard application
 */
public class OnLayoutUpdateListener implements LayoutUpdateListner, OnPurchaseFinishListener, OnAlertClickListener {

	/**
	 * Blocking HTTP GET that returns the response body, so it may only be called off the UI
	 * thread. A failed request or a non-success HTTP status gives "exception".
	 */
	public String connection(final String url) {
		Log.d("EELCO-URL",url);
		String result;
		Webb webb=Webb.create();
		try {
			// ensureSuccess turns a non-success HTTP status into a WebbException, so transport
			// errors and error statuses both reach the single catch below.
			result=webb.get(url).ensureSuccess().asString().getBody();
		} catch (WebbException e) {
			result="exception";
		}
		return result;
	}
	/**
	 * The "home" tag is handled on its own, and every other tag goes through the else chain below,
	 * whose first matching test wins. Most branches compare f, the fragment currently in
	 * container_id, with the target type so that a screen already showing is not stacked again.
	 */
	@Override
	public void onLayoutUpdateListner(FragmentActivity act, int container_id, String viewtag) {
		// Saved on every call and later read by the search task, the store lookup and
		// onPurchaseFinished, which all act on the activity from the most recent call.
		activity = act;
		FragmentManager fm = act.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		Log.d("oMEGA","onLayoutUpdateListner "+viewtag);

		Fragment f = fm.findFragmentById(container_id);

		if(act instanceof CoreKIWIActivity) {
			Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag: yes" + viewtag);
		}

		Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag:" + viewtag);

		// This check stands apart from the if/else chain below, so it returns once committed.
		if (viewtag.contains("base_secondry_magazine")) {
			ft.replace(container_id, new MagazineFragment());
			ft.addToBackStack(null);
			ft.commit();
			return;
		}
		// Acts only when article navigation is on, the KIWI content layout does not already hold
		// ArticleContainerFragmentNew and getColor_match holds for the article text. It casts act
		// to CoreKIWIActivity without a check, so this path requires that activity class.
		if(viewtag.trim().equals("home")){
			if(KIWIConstants.navigationTypeIsArcticle) {
				Fragment cf= fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
				if(!(cf instanceof ArticleContainerFragmentNew)){
					CoreKIWIActivity ct = (CoreKIWIActivity) act;
					if(ct.getColor_match(ct.text_article)) {
						ct.setclick(ct.img_article);
						Fragment rightFragment = new ArticleContainerFragmentNew(CoreKIWIActivity.getkiwicontent_layout(),true);
						ct.setFragment_layout(rightFragment);
					}

				}
			}
		} else {
		// The '#' test comes before the "article" test, so a tag such as "article#42_3" is handled
		// here and never reaches the plain article branch.
		if (viewtag.contains("#")) {
			boolean bundled = false;
			// The "_Bundle" marker is stripped once before any parsing, so the id and prefix
			// extraction below never see it. Only the bundled flag remembers it, and that flag
			// later chooses the add-to-container path over the dialog.
			if(viewtag.contains("_Bundle")) {
				bundled = true;
				viewtag = viewtag.replaceFirst("_Bundle","");
			}
			// For "article#42_3", id is "3" (the text after the first '_') and checkprime is "4"
			// (the one character after '#'). For "article#_5", checkprime is "_". A tag that ends
			// in '#' has no character after it, and the substring throws.
			String id = viewtag.substring(viewtag.indexOf("_") + 1);
			String checkprime = viewtag.substring(viewtag.indexOf("#") + 1, viewtag
					.indexOf("#")
					+ 2);
			// Any open shared detail is closed through backClick first, and a failure there, such
			// as no shared instance, is ignored. Then a new detail fragment for the text after the
			// first '_' is added on the back stack.
			if (viewtag.contains("searchfeed")) {
				String searchID = viewtag.substring(viewtag.indexOf("_") + 1);
				try{
					ArticleContainerDetailFragment.shared.backClick();
				}catch (Exception e){

				}
				ArticleContainerDetailFragment a = new ArticleContainerDetailFragment(searchID, true);
				a.isKiwi = true;
				ft.add(container_id,a);
				ft.addToBackStack(null);
				ft.commit();
			} else if (checkprime.equals("_")) {
				Log.e("SB3","fragment");
                if(!(f instanceof ArticleContainerFragmentNew )) {
					Log.e("current","fragment");
					if (act instanceof CoreKIWIActivity) {
						CoreKIWIActivity ct = (CoreKIWIActivity) act;
						ct.setclick(ct.img_article);
						Fragment rightFragment = new ArticleContainerFragmentNew(CoreKIWIActivity.getkiwicontent_layout(),true);
						ct.setFragment_layout(rightFragment);
					} else {
						ft.replace(container_id, new ArticleContainerFragmentNew());
						ft.addToBackStack(null);
						ft.commit();
					}
                }
			} else {
				Log.e("OnLayout: ","checkprime");
				if (act instanceof CoreKIWIActivity) {
                    // articleId keeps everything after "article#", so "article#42_3" gives "42_3".
                    // It is used only on the non-bundled article-navigation path below.
                    String articleId = viewtag.replace("article#","");
					Log.e("OnLayout: ","checkprime if");
					if (!KIWIConstants.navigationTypeIsArcticle) {
						Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag: yes" + viewtag);
						// The page number is the tag's trailing digits, so a tag ending in "12"
						// opens page 12. A tag not ending in a digit throws NumberFormatException.
						int pagenumber = Integer.parseInt(viewtag.replaceAll(".*\\D", ""));

						// This transaction is separate from ft, and neither path adds it to the
						// back stack. If a MagazineDetailFragmentKIWI is already showing, it is
						// removed and a new one is added at the requested page, so the page change
						// works by rebuilding the fragment.
						FragmentTransaction ft1 = act.getSupportFragmentManager().beginTransaction();
						Fragment current = fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                    if(current instanceof MagazineDetailFragmentKIWI){
                        ft1.remove(current);
                        ft1.add(CoreKIWIActivity.getkiwicontent_layout(),new MagazineDetailFragmentKIWI(0, pagenumber,true));
						ft1.commit();
                    }else {
						ft1.disallowAddToBackStack();
						ft1.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(0, pagenumber,true));
						ft1.commit();
                    }
					}else{
                        // The bundled path adds the detail fragment built from id (text after the
                        // first '_') into container_id on the back stack, where the non-bundled
                        // path shows it as a dialog.
                        if (bundled)
                        {
							Log.e("OnLayout: ","checkprime else bundle");
                            ArticleContainerDetailFragment articalFragment=new ArticleContainerDetailFragment(id, true, "");
                            articalFragment.isKiwi = true;
                            ft.add(container_id,articalFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                        else
                        {
							Log.e("OnLayout: ","checkprime bundle");

							try{
								ArticleContainerDetailFragment.shared.backClick();
							}catch (Exception e){
								e.printStackTrace();
							}

							// split[0] is the text before the first '_', so "42_3" opens article
							// "42". It is shown as a dialog tagged "article_contaner_detail" after
							// any shared detail has been closed.
							String[] split = articleId.split("_");
							ArticleContainerDetailFragment a =
									new ArticleContainerDetailFragment(split[0], "true");
							a.isKiwi = true;
							a.show(fm.beginTransaction(),"article_contaner_detail");


                        }
					}
				} else {
					// Activities outside CoreKIWIActivity show the detail for id directly as a
					// dialog, with no KIWI flag and no bundle handling.
					Log.e("OnLayout: ","checkprime else");
					ArticleContainerDetailFragment a = new ArticleContainerDetailFragment(id, true);
					a.show(fm.beginTransaction(),"article_contaner_detail");
				}
			}
		} else if (viewtag.contains("article")) {
			/********Analytics***********/
			StoryboardKIWIApplication application = (StoryboardKIWIApplication) act.getApplication();
			// The same analytics block appears in three branches: it sets the screen name, sends a
			// screen-view hit, then sends a timing hit with the fixed value 10000 rather than a
			// measured interval.
			Tracker t = application.getTracker();

			// Set screen name.
			t.setScreenName("Article");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

			// Timing
			t.send(new HitBuilders.TimingBuilder()
					// Time interval in milliseconds
					.setValue(10000).build());
			/********Analytics Ends**********/
			if (act instanceof ArticleCoreActivity || act instanceof StoryboardKIWIActivity) {
				// validateTag "0" is the fallback page index. With nothing in the container,
				// "article_3" opens page 3 and "article" opens page 0, while a non-numeric suffix
				// such as "article_x" throws NumberFormatException.
				String validateTag = "0";
				if (f == null) {
					if (viewtag.contains("_")) {
						viewtag = viewtag.substring(viewtag.indexOf("_") + 1, viewtag.length());
					} else
						viewtag = validateTag;
					ft.replace(container_id, new ArticleContainerFragment(Integer.parseInt(viewtag)));
					ft.addToBackStack(null);
					ft.commit();
				} else if (f instanceof ArticleContainerFragment) {
					// The search text is everything after the first '=', so a tag ending in
					// "Search=cats" searches for "cats" inside the existing container instead of
					// replacing it.
					if(viewtag.contains("Search")){
						String searchTxt = viewtag.substring(viewtag.indexOf("=") + 1, viewtag.length());
						((ArticleContainerFragment) f).onSearchQueryInitiated(searchTxt);
					} else {
						// Without a '_', indexOf returns -1, so the whole tag is passed to
						// parseInt.
						viewtag = viewtag.substring(viewtag.indexOf("_") + 1, viewtag.length());
						((ArticleContainerFragment) f).setPagerPostionTo(Integer.parseInt(viewtag));
					}
				} else if (!(f instanceof ArticleContainerFragment)) {

					// With another fragment showing, a search is acted on only when that fragment
					// is an ArticleGridFragment, which opens a new grid as a dialog tagged
					// "article_search". For any other fragment the search tag does nothing.
					if(viewtag.contains("Search")){
						if(f instanceof ArticleGridFragment){
							String searchTxt = viewtag.substring(viewtag.indexOf("=") + 1, viewtag.length());
							new ArticleGridFragment(searchTxt, true).show(fm, "article_search");
						}
					}else {
						if (viewtag.contains("_")) {
							viewtag = viewtag.substring(viewtag.indexOf("_") + 1, viewtag.length());
							ft.replace(container_id, new ArticleContainerFragment(Integer.parseInt(viewtag)));
							ft.addToBackStack(null);
							ft.commit();
						} else {
							ft.replace(container_id, new ArticleContainerFragment(Integer.parseInt(validateTag)));
							ft.addToBackStack(null);
							ft.commit();
						}
					}
				} else if (!(f instanceof ArticleDetailFragment) && !(f instanceof ArticleGridFragment)) {
					ft.replace(container_id, new ArticleContainerFragment(0));
					ft.addToBackStack(null);
					ft.commit();
				}

			} else {
				// Other activities hand the unchanged tag to ArticleCoreActivity as the
				// "CONTENT_TAG" extra.
				CommonUtility.startActivityNoTransition(act, new Intent(act, ArticleCoreActivity.class).putExtra("CONTENT_TAG", viewtag), true);
			}
		} else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE_FRAGMENT) || viewtag.contains("new_url")) {

			/********Analytics***********/
			StoryboardKIWIApplication application = (StoryboardKIWIApplication) act.getApplication();
			Tracker t = application.getTracker();

			// Set screen name.
			t.setScreenName("Magazine");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

			// Timing
			t.send(new HitBuilders.TimingBuilder()
					// Time interval in milliseconds
					.setValue(10000).build());
			/********Analytics Ends**********/

			if (act instanceof MagazineCoreActivity) {
				// An empty container always gets MagazineFragment, even when the tag carries a
				// search.
				if (f == null) {
					ft.replace(container_id, new MagazineFragment());
					ft.addToBackStack(null);
					ft.commit();
				} else if (viewtag.contains("Search")) {
					// The text after '=' is passed unchanged as the URL that LongOperation
					// fetches; the task itself shows the progress dialog and the popup.
					String searchTxt = viewtag.substring(viewtag.indexOf("=") + 1, viewtag.length());

					if (searchTxt != null) {
						new LongOperation(activity, searchTxt).execute();

					}

				} else if (!(f instanceof MagazineFragment)) {
					ft.replace(container_id, new MagazineFragment());
					ft.addToBackStack(null);
					ft.commit();
				}

			} else {
				// Outside MagazineCoreActivity, the tag is forwarded as "CONTENT_TAG" to a new
				// MagazineCoreActivity.
				CommonUtility.startActivityNoTransition(act, new Intent(act, MagazineCoreActivity.class).putExtra("CONTENT_TAG", viewtag), true);

			}
		} else if (viewtag.contains(CoreConstant.TAG_MAGAZINE) && !(act instanceof CoreKIWIActivity)) {

			/********Analytics***********/
			StoryboardKIWIApplication application = (StoryboardKIWIApplication) act.getApplication();
			Tracker t = application.getTracker();

			// Set screen name.
			t.setScreenName("Magazine");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

			// Timing
			t.send(new HitBuilders.TimingBuilder()
					// Time interval in milliseconds
					.setValue(10000).build());
			/********Analytics Ends**********/

			List<StoreDto> dataList = FileUtility.getStores(activity);
			// When no stores can be read, the tag is dropped with no screen change.
			if (dataList == null) {
				return;
			}
			// With exactly one store, the general MagazineFragment is shown, unless it is already
			// in the container.
			if (dataList.size() == 1) {
				if (f == null) {
					ft.replace(container_id, new MagazineFragment());
					ft.addToBackStack(null);
					ft.commit();
				} else if (!(f instanceof MagazineFragment)) {
					ft.replace(container_id, new MagazineFragment());
					ft.addToBackStack(null);
					ft.commit();
				}
			} else {
				int pos = 0;
				// With several stores, the tag is compared case-insensitively with TAG_MAGAZINE
				// followed by each storeId. The loop does not stop at a match, so every matching
				// store starts its own StoreMagazineActivity, and a tag with no match does
				// nothing.
				for (int i = 0; i < dataList.size(); i++) {
					if (viewtag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE + dataList.get(i).storeId)) {
						pos = i;
						// The adapter's static cover-flow position is reset to -1 before the store
						// screen opens.
						MagazineAdapter.currentCoverFlowPos = -1;

						Intent myIntent = new Intent(activity, StoreMagazineActivity.class);

						myIntent.putExtra("store_title", dataList.get(pos).storeTitle);
						myIntent.putExtra("store_key", dataList.get(pos).storeKey);
						act.startActivity(myIntent);
						CommonUtility.pushUpActivity(act);
					}
				}
			}
		} else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_SETTINGS)) {

			// A new settings dialog is built on each call, and any dialog already tagged
			// "settings_dialog" is looked up so it can be removed. On tablets it shows as a
			// dialog; on phones SettingActivity starts instead.
			SettingSegmentFragment alertDialog = new SettingSegmentFragment();
			SettingSegmentFragment shownDialog = (SettingSegmentFragment) fm.findFragmentByTag("settings_dialog");
			if (f == null) {
				if (CommonUtility.isTablet(activity)) {
					alertDialog.show(ft, "settings_dialog");
				} else {
					CommonUtility.pushUpActivity(act);
					act.startActivity(new Intent(act, SettingActivity.class));
				}
			} else {
				if (CommonUtility.isTablet(activity)) {
					// Removal happens in the same transaction that shows the new dialog, so only
					// one settings dialog remains. When f is null this removal is skipped.
					if (shownDialog != null) {
						ft.remove(shownDialog);
					}
					alertDialog.show(ft, "settings_dialog");
				} else {
					CommonUtility.pushUpActivity(act);
					act.startActivity(new Intent(act, SettingActivity.class));
				}
			}
		} else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_MYFAVOURITES)) {

			// From another activity, MyMagazineCoreActivity is started. Inside it, the fragment is
			// replaced on the back stack.
			if (!(act instanceof MyMagazineCoreActivity)) {

				CommonUtility.startActivityNoTransition(act, new Intent(act, MyMagazineCoreActivity.class), true);
			} else {
				ft.replace(container_id, new MyMagazinesFragment());
				ft.addToBackStack(null);
				ft.commit();
			}
		} else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_SUBSCRIBER)) {
			ft.replace(container_id, new SubscribeFragment());
			ft.addToBackStack(null);
			ft.commit();

		} else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_MYACCOUNT)) {
			ft.replace(container_id, new Login_FullScreenFragement());
			ft.addToBackStack(null);
			ft.commit();

		} else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_LOGIN)) {

			Login_Dailog_fragment alertDialog = new Login_Dailog_fragment();
			alertDialog.show(ft, "login_dialog");

		} else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_MEMBERLOGIN)) {

			MemberCode_Dailog_fragment alertDialog = new MemberCode_Dailog_fragment();
			alertDialog.show(ft, "login_member_dialog");

		} else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_TV)) {
			// Any playing audio stops before the TV page opens in WebActivity in "news" mode. The
			// pushUpActivity call is made only on phones.
			MusicUtility.getInstance().StopMusic();

			if (!CommonUtility.isTablet(activity)) {
				CommonUtility.pushUpActivity(act);
			}
			Intent intent = new Intent(act, WebActivity.class);
			intent.putExtra("loadWebUrl", "news");
			intent.putExtra("newsUrl", CoreConstant.TVUrl);
			act.startActivity(intent);

		} else if (viewtag.contains(CoreConstant.TAG_MEDIA_RADIO)) {
			// Radio tags only start music; no screen changes.
			MusicUtility.getInstance().startMusic();
			Log.e("Omega", "Radio Started");
		} else if (viewtag.contains(CoreConstant.TAG_EXTERNAL_LINK)) {

			// The rest of the tag, after every TAG_EXTERNAL_LINK occurrence is removed, is the URL
			// handed to WebActivity.
			viewtag = viewtag.replace(CoreConstant.TAG_EXTERNAL_LINK, "");
			MusicUtility.getInstance().StopMusic();
			if (!CommonUtility.isTablet(activity)) {
				CommonUtility.pushUpActivity(act);
			}
			Intent intent = new Intent(act, WebActivity.class);
			intent.putExtra("loadWebUrl", "news");
			intent.putExtra("newsUrl", viewtag);
			act.startActivity(intent);
		}

		// Category Filters

		else if (viewtag.equalsIgnoreCase(CoreConstant.TAG_CATEGORYFILTERS)) {
			CategoryfilterSegmentFragment alertDialog = new CategoryfilterSegmentFragment();
			CategoryfilterSegmentFragment shownDialog = (CategoryfilterSegmentFragment) fm
					.findFragmentByTag("categoryfilter_dialog");
			// The dialog keeps a reference to the fragment that was showing when it opened, which
			// may be null.
			alertDialog.currentFragment = f;
			if (f == null) {
				if (CommonUtility.isTablet(activity)) {
					alertDialog.show(ft, "categoryfilter_dialog");
				} else {
					CommonUtility.pushUpActivity(act);
					act.startActivity(new Intent(act, CategoryFilterActivity.class));
				}
			} else {
				if (CommonUtility.isTablet(activity)) {
					if (shownDialog != null) {
						ft.remove(shownDialog);
					}
					alertDialog.show(ft, "categoryfilter_dialog");
				} else {
					CommonUtility.pushUpActivity(act);
					Intent intent = new Intent(act, CategoryFilterActivity.class);
					intent.putExtra("containerID", container_id);
					// On phones with content showing, the filter screen starts for a result with
					// request code 1 and the container id, so its result comes back through act's
					// onActivityResult.
					act.startActivityForResult(intent, 1);
				}
			}
		}

		else if (viewtag.contains(CoreConstant.ROUTES)) {
			Log.e("here", "here........." + viewtag);
			if (!(f instanceof RoutesFragment)) {
				// The route id is the integer after the first '_' (0 for the plain tag). The route
				// fragment is placed in the KIWI content layout, not container_id.
				String routeId = viewtag.contains("_") ? viewtag.substring(viewtag.indexOf("_") + 1) : "0";
				// routeId example: "routes_4" gives 4, and a tag without '_' gives 0.
				ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new RoutesFragment(Integer.parseInt(routeId)));
				ft.addToBackStack(null);
				ft.commit();
				Log.e("RouteCoreActivity", "Found " + viewtag);
			} else {
				// When a RoutesFragment is already showing, the tag is forwarded to a new
				// RouteCoreActivity instead.
				Log.e("RouteCoreActivity", "not found " + viewtag);
				CommonUtility.startActivityNoTransition(act, new Intent(act, RouteCoreActivity.class).putExtra(
						"CONTENT_TAG", viewtag), true);
			}
		}
	}

	}
	/**
	 * Set only by onLayoutUpdateListner. Until that runs it is null, so onPurchaseFinished
	 * dereferences null if it is called first.
	 */
	FragmentActivity activity;
	
	/**
	 * Holds the popup from the latest popupwindow call. A later call overwrites it.
	 */
	PopupWindow pWindow;
	/**
	 * Shows search results in a bottom popup that fills the screen width, with rows drawn by
	 * NewAdapter. Any exception while building it is printed and swallowed, so a failure leaves at
	 * most a partly built popup.
	 */
	public void popupwindow(Activity ct, ArrayList<SearchResponse> list) {
		try {
			LayoutInflater inflator = (LayoutInflater) ct
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflator.inflate(R.layout.popup, null);

			pWindow = new PopupWindow();
			pWindow.setContentView(layout);
			// A background drawable is set together with setOutsideTouchable, so a touch outside
			// the popup dismisses it.
			pWindow.setBackgroundDrawable(new ColorDrawable());
			pWindow.setOutsideTouchable(true);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			ct.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			pWindow.setWidth(width);
			// The popup height is the screen height minus 80 pixels, and it is anchored at the
			// bottom, which leaves an 80-pixel strip uncovered at the top.
			pWindow.setHeight(height - 80);
			pWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

			ListView listView = (ListView) layout.findViewById(R.id.list_info);

			NewAdapter adapt = new NewAdapter(ct, list);
			listView.setAdapter(adapt);

			ImageView btnClose = (ImageView) layout.findViewById(R.id.btn_close);
			// The listener reads the pWindow field when clicked, so it dismisses whichever popup
			// the latest call created.
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pWindow.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows one search item full screen, centered, in the list_item layout, with its thumbnail,
	 * title and status. This popup is local, so its close buttons dismiss only this window.
	 */
	public void popupwindow1(final Activity ct, SearchResponse item) {
		try {
			LayoutInflater inflator = (LayoutInflater) ct
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflator.inflate(R.layout.list_item, null);

			final PopupWindow pWindow = new PopupWindow();
			pWindow.setContentView(layout);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			ct.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			pWindow.setWidth(width);
			pWindow.setHeight(height);
			pWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

			TextView member_name = (TextView) layout
					.findViewById(R.id.member_name);
			ImageView profile_pic = (ImageView) layout
					.findViewById(R.id.profile_pic);
			TextView status = (TextView) layout.findViewById(R.id.status);
			ImageView close_button = (ImageView) layout
					.findViewById(R.id.close_button);
			TextView contactType = (TextView) layout
					.findViewById(R.id.contact_type);

			// Picasso loads the thumbnail asynchronously, so the image can appear after the popup
			// is already visible.
			Picasso.with(ct).load(item.getThumbnail()).into(profile_pic);
			member_name.setText(item.getTitle());
			status.setText(item.getStatus());
			contactType.setText(R.string.buy);

			close_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pWindow.dismiss();
				}
			});

			// The label is set to the "buy" string, but tapping it only shows a "Not Able To
			// Download" toast.
			contactType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(ct, "Not Able To Download",
							Toast.LENGTH_SHORT).show();

				}
			});

			Button btnClose = (Button) layout.findViewById(R.id.btn_close);
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pWindow.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plain list adapter over SearchResponse rows using the list_item layout, with the same fields
	 * and buy-label toast as popupwindow1.
	 */
	public class CustomAdapter extends BaseAdapter {
		Context context;
		ArrayList<SearchResponse> rowItems;

		CustomAdapter(Context context, ArrayList<SearchResponse> rowItems) {
			this.context = context;
			this.rowItems = rowItems;
		}

		/* private view holder class */
		private class ViewHolder {
			ImageView profile_pic;
			TextView member_name;
			TextView status;
			TextView contactType;
		}

		@Override
		public int getCount() {
			return rowItems.size();
		}

		@Override
		public Object getItem(int position) {
			return rowItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is indexOf of the item itself, so items that compare equal all get the lowest
			// matching position.
			return rowItems.indexOf(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Row views are inflated once and then recycled; the ViewHolder stored in the view's
			// tag avoids repeating the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();

				holder.member_name = (TextView) convertView
						.findViewById(R.id.member_name);

				holder.profile_pic = (ImageView) convertView
						.findViewById(R.id.profile_pic);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.contactType = (TextView) convertView
						.findViewById(R.id.contact_type);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			SearchResponse rowItem = rowItems.get(position);

			Picasso.with(context).load(rowItem.getThumbnail()).into(holder.profile_pic);
			holder.member_name.setText(rowItem.getTitle());
			holder.status.setText(rowItem.getStatus());
			holder.contactType.setText(R.string.buy);

			holder.contactType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast.makeText(context, "Not Able To Download",
							Toast.LENGTH_SHORT).show();

				}
			});

			return convertView;
		}

	}

	/**
	 * Adapter for the search popup rows. Each row shows title, store name and page count, and
	 * offers a details action and a download action.
	 */
	public class NewAdapter extends BaseAdapter {
		Activity context;
		ArrayList<SearchResponse> rowItems;
		/**
		 * Reloaded from storage on every download tap, and replaced by an empty map when storage
		 * returns null.
		 */
		public HashMap<String, Integer> currentDownloadList;
		/**
		 * Refreshed from shared preferences on every download tap rather than once, so it reflects
		 * a login made after the list was shown.
		 */
		private boolean loggedIn = false;


		NewAdapter(Activity context, ArrayList<SearchResponse> rowItems) {
			this.context = context;
			this.rowItems = rowItems;
		}

		/* private view holder class */
		private class ViewHolder {

			TextView tv_titlename;
			TextView tv_magazinename;
			TextView tv_magazinepagenumber;
			TextView tv_download;
			TextView tv_details;
		}

		@Override
		public int getCount() {
			return rowItems.size();
		}

		@Override
		public Object getItem(int position) {
			return rowItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return rowItems.indexOf(getItem(position));
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.magazine_list_item,
						null);
				holder = new ViewHolder();

				holder.tv_titlename = (TextView) convertView
						.findViewById(R.id.tv_titlename);

				holder.tv_magazinename = (TextView) convertView
						.findViewById(R.id.tv_magazinename);
				holder.tv_magazinepagenumber = (TextView) convertView
						.findViewById(R.id.tv_magazinepagenumber);
				holder.tv_download = (TextView) convertView
						.findViewById(R.id.tv_download);
				holder.tv_details = (TextView) convertView
						.findViewById(R.id.tv_details);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.tv_titlename.setText(rowItems.get(position).getTitle());
			holder.tv_magazinename.setText((rowItems.get(position)
					.getPublisher()));

			// A page count of "12" shows the search_pagenumber string formatted with 12. A count
			// of 0 or less leaves the label blank, and non-numeric text throws
			// NumberFormatException.
			int number_page = Integer.parseInt(rowItems.get(position)
					.getNumberOfPages());
			String page_str = "";
			if (number_page > 0) {
				page_str = context.getResources().getString(
						R.string.search_pagenumber, number_page);

			} else {
				page_str = "";
			}

			holder.tv_magazinepagenumber.setText(page_str);

			holder.tv_details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The details tap starts LongOperation1 for this row's edition ID; that task
					// shows its own progress dialog and the result.
					new LongOperation1(context, rowItems.get(position)
							.getID(), position).execute();

				}
			});

            holder.tv_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    // A download is allowed when free magazines need no login or the user is
                    // logged in; otherwise the login-required dialog opens.
                    boolean userIsLoggedInOrFreeMagazinesDontRequireLogin = !CoreConstant.loginRequiredForFreeMagazines || loggedIn;
                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if(currentDownloadList == null) {
                        currentDownloadList = new HashMap<String, Integer>();
                    }
                    if(userIsLoggedInOrFreeMagazinesDontRequireLogin){ //If the user is logged in or feature configuration does not require login for free magazines
                        if(InternetUtility.isInternetAvailable(context)){
                            // With a connection, the row's ID is recorded under "magazine_" plus
                            // the ID, so ID "57" becomes key "magazine_57" with value 57, and then
                            // an "Unable to download" toast is shown. A non-numeric ID throws
                            // NumberFormatException.
                            currentDownloadList.put("magazine_" + rowItems.get(position).getID().toString(), Integer.parseInt(rowItems.get(position).getID()));
                            Toast.makeText(context, "Unable to download", Toast.LENGTH_SHORT).show();
                        } else {
                            CommonUtility.showToast(context, context.getString(R.string.no_internet_title));
                        }
                    } else {
                        showLoginRequiredDialog();
                    }
                }
            });

			return convertView;
		}
        /**
         * Both buttons of this Holo-light dialog only cancel it.
         */
        private void showLoginRequiredDialog(){
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(context.getString(R.string.login_required_title));
            builder.setMessage(context.getString(R.string.login_required_message_alternate));
            builder.setPositiveButton(context.getString(R.string.login_button),  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.cancel();
                }

            });
            builder.setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog confirmDialog = builder.create();
            confirmDialog.show();
        }
		/**
		 * Looks for index.xml and a PDF named after the magazine in its folder. Only when both
		 * exist and version.txt is absent is tv set to the download label. With a version file the
		 * version is parsed, which throws on non-numeric content, and tv keeps its text. When
		 * either main file is missing, tv is left untouched.
		 */
		public void setTextname(TextView tv, String filename) {

			File indexFile = new File(CoreConstant.getMagazineFolder(filename)
					+ "/index.xml");
			File pdfFile = new File(CoreConstant.getMagazineFolder(filename) + "/"
					+ filename + ".pdf");
			File versionFile = new File(CoreConstant.getMagazineFolder(filename)
					+ "/version.txt");

			if (indexFile.exists() && pdfFile.exists()) {

				String version = null;
				if (versionFile.exists()) {
					version = FileUtility.readFromFile(versionFile);

				}

				if (version != null) {

					Integer.parseInt(version.trim());

				} else {

					tv.setText(R.string.download);

				}

			}

		}

	}

	/**
	 * Title-less dialog built on the "main" layout with a transparent window background. Its own
	 * title and message views mirror the text set through the overridden setters, and its OK view
	 * dismisses it.
	 */
	public class CustomizeDialog extends Dialog {

		Context mContext;
		TextView mTitle = null;
		TextView mMessage = null;
		TextView okButton;

		View decorView = null;

		public CustomizeDialog(Context context) {
			super(context);
			mContext = context;

			// The title feature must be requested before setContentView, because the window
			// rejects feature requests once content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.main);
			decorView = getWindow().getDecorView();
			decorView.setBackgroundResource(android.R.color.transparent);

			mTitle = (TextView) findViewById(R.id.dialogTitle);
			mMessage = (TextView) findViewById(R.id.dialogMessage);

			okButton = (TextView) findViewById(R.id.OkButton);

			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}

		/**
		 * Passes the title to the base dialog and also writes it into the layout's own title view,
		 * which is the one actually visible because the window has no title bar.
		 */
		@Override
		public void setTitle(CharSequence title) {
			super.setTitle(title);
			mTitle.setText(title);
		}

		@Override
		public void setTitle(int titleId) {
			super.setTitle(titleId);
			mTitle.setText(mContext.getResources().getString(titleId));

		}

		/**
		 * Scrolling movement lets a long message scroll inside its fixed-size view.
		 */
		public void setMessage(CharSequence message) {
			mMessage.setText(message);
			mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

		}

		public void setMessage(int messageId) {
			mMessage.setText(mContext.getResources().getString(messageId));
			mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

		}

	}

	/**
	 * Background search over the URL given to the constructor. onPreExecute shows a non-cancelable
	 * progress dialog, doInBackground fills list from the response, and onPostExecute opens the
	 * popup only if at least one result was parsed.
	 */
	private class LongOperation extends
			AsyncTask<String, Void, String> {

		Activity context;
		ProgressDialog mProgressDialog;
		String itemid = "a";
		SearchResponse sr;
		/**
		 * Results from one run accumulate here and are passed to popupwindow. A task instance is
		 * executed only once, so the list starts empty each time.
		 */
		ArrayList<SearchResponse> list = new ArrayList<SearchResponse>();

		/**
		 * Set true once any result is parsed. It gates the popup in onPostExecute, and the paths
		 * that find nothing leave it false.
		 */
		boolean flag = false;
		String url;

		LongOperation(Activity context, String url) {

			this.context = context;
			this.url = url;
			mProgressDialog = new ProgressDialog(this.context);

			mProgressDialog.setMessage(context
					.getString(R.string.search_loading));
			mProgressDialog.setCancelable(false);

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				URLEncoder.encode(url, "UTF-8");
				Log.d("EELCO_SRX",url);
				// A failed request or a non-success HTTP status comes back as "exception", and
				// is shown as nothing found.
				String response = connection(url);

				if (!response.equals("exception")) {

					// The body must be a JSON array of objects, each with EditionID, PageNumber,
					// StoreName and Title. Those four become ID, page count, publisher and title
					// on each SearchResponse. A missing key or a non-array body throws
					// JSONException.
					JSONArray json = new JSONArray(response);

					if (json.length() != 0) {
						for (int i = 0; i < json.length(); i++) {

							sr = new SearchResponse();
							sr.setID(json.getJSONObject(i).getString("EditionID"));
							sr.setNumberOfPages(json.getJSONObject(i).getString(
									"PageNumber"));
							sr.setPublisher(json.getJSONObject(i).getString(
									"StoreName"));
							sr.setTitle(json.getJSONObject(i).getString("Title"));
							list.add(sr);

							flag = true;
						}

					} else {

						// An empty array, like a failed request below, closes the progress dialog
						// on the UI thread and shows a "not found" alert.
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								flag = false;
								mProgressDialog.dismiss();

								CommonUtility.showAlert(
										context,
										context.getString(R.string.searching),
										context.getString(R.string.search_not_found));
							}
						});

					}

				} else {

					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							flag = false;
							mProgressDialog.dismiss();

							CommonUtility.showAlert(
									context,
									context.getString(R.string.searching),
									context.getString(R.string.search_not_found));
						}
					});

				}
			}catch (JSONException e) {
				// A parse failure only closes the progress dialog and prints the trace; no alert
				// is shown, and flag stays false unless earlier rows were already parsed.
				mProgressDialog.dismiss();
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				mProgressDialog.dismiss();
				e.printStackTrace();
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {

			// When flag is false, nothing happens here, because the doInBackground paths have
			// already closed the dialog.
			if (flag) {
				popupwindow(context, list);
				mProgressDialog.dismiss();
			}

		}

		@Override
		protected void onPreExecute() {

			mProgressDialog.show();
		}

	}

	/**
	 * Fetches the detail of one edition by ID and shows it. The response is parsed twice: Gson
	 * builds the MagazineDetailDto that is displayed, and org.json builds a SearchResponse whose
	 * success sets the flag that gates the display.
	 */
	private class LongOperation1 extends
			AsyncTask<String, Void, String> implements MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {

		Activity context;
		ProgressDialog mProgressDialog;
		MagazineDetailDialogFragment dialog;

		SearchResponse sr;
		boolean flag = false;
        String itemid;
        int position;
        String detailUrl;

		LongOperation1(Activity context, String itemid, int position) {

			this.context = context;
            this.itemid = itemid;
            this.position = position;
			mProgressDialog = new ProgressDialog(this.context);
			mProgressDialog.setMessage(context
					.getString(R.string.search_loading));
			mProgressDialog.setCancelable(false);
			// The detail URL is built once, at construction, from the store main key, the device
			// id and the edition ID.
			detailUrl = CoreApiConstants.getMagazineSearchUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(this.context), itemid);

		}

        MagazineDetailDto magazineDetailDto;
		@Override
		protected String doInBackground(String... params) {

			String response = connection(detailUrl);

            try {
                // A body that Gson cannot parse, including the "exception" failure text, leaves
                // magazineDetailDto null and the JSON check below decides whether anything is
                // shown.
                magazineDetailDto = parseMagazineSearchByIdData(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

			try {

				// An empty JSON object counts as not found: the flag stays false and a "not found"
				// alert is shown on the UI thread.
				JSONObject sjson  = new JSONObject(response);


				// All ten keys must be present. A missing key (or a failed request, which answers
				// "exception") throws, leaves flag false, closes the progress dialog and shows
				// nothing.
				if (sjson.length() != 0) {

					sr = new SearchResponse();
						sr.setID(sjson.getString("ID"));
						sr.setStatus(sjson.getString("Status"));
						sr.setPublisher(sjson.getString("Publisher"));
						sr.setStoreKitIdentifier(sjson.getString("StoreKitIdentifier"));
						sr.setNumberOfPages(sjson.getString("NumberOfPages"));
						sr.setTitle(sjson.getString("Title"));
						sr.setDescription(sjson.getString("Description"));
						sr.setVersion(sjson.getString("Version"));
						sr.setPrice(sjson.getString("Price"));
                sr.setThumbnail(sjson.getString("Thumbnail"));

						flag = true;

				} else {

					flag = false;
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {


							mProgressDialog.dismiss();

							CommonUtility.showAlert(
									context,
									context.getString(R.string.searching),
									context.getString(R.string.search_not_found));
						}
					});

				}
			} catch (JSONException e) {
				mProgressDialog.dismiss();
				e.printStackTrace();
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {

			if (flag) {
				mProgressDialog.dismiss();
                // Tablets get a dialog fragment tagged "detail_dialog", after any existing one is
                // removed in the same transaction. This cast requires the context to be a
                // FragmentActivity.
                if (CommonUtility.isTablet(context)) {
                    dialog = new MagazineDetailDialogFragment(magazineDetailDto, this);
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    // Check if already exists, in that case remove the same
                    MagazineDetailDialogFragment shownDialog = (MagazineDetailDialogFragment) fm
                            .findFragmentByTag("detail_dialog");
                    if (shownDialog != null) {
                        ft.remove(shownDialog);
                    }
                    dialog.show(ft, "detail_dialog");
                }
                else {
                    // Phones open MagazineDetailActivity with the parsed detail as the
                    // "magazine_content" extra.
                    context.startActivity(new Intent(context,
							MagazineDetailActivity.class)
                            .putExtra("magazine_content", magazineDetailDto));
                }

			}

		}

		@Override
		protected void onPreExecute() {

			mProgressDialog.show();
		}

        /**
         * The TypeToken gives Gson the target type MagazineDetailDto. A JsonSyntaxException is
         * caught and printed, so malformed input returns null instead of throwing.
         */
        public MagazineDetailDto parseMagazineSearchByIdData(String response) throws JSONException {
            Gson gson = new Gson();
            MagazineDetailDto magazineSearchResponse = null;
            try {
                Type collectionType = new TypeToken<MagazineDetailDto>() {
                }.getType();
                magazineSearchResponse = gson.fromJson(response, collectionType);
            }catch(JsonSyntaxException e){
                e.printStackTrace();
            }
            return magazineSearchResponse;
        }

		/**
		 * Dismissal of the detail dialog triggers no follow-up here.
		 */
		@Override
		public void onMagazineDetailDialogDismiss(boolean if_updated) {
		}
	}

	/**
	 * Maps the purchase result code to an alert on the saved activity. Code 0 and code 7 show the
	 * download alert with this object as its click listener, with the success message and the
	 * already-owned message respectively. Code 1 shows the try-again error. Any other code shows
	 * nothing.
	 */
	@Override
	public void onPurchaseFinished(Object item, SubscriptionDto result,
								   int activityID, String broadcastActionString, String itemName) {
		String alertMsg = "";
		switch (activityID) {
			case 0:
				alertMsg = activity.getString(R.string.purchase_success_message);
				CommonUtility.showDownloadAlert(activity,
						activity.getString(R.string.purchase_success_title),
						alertMsg, item, this);
				break;
			case 1:
				Log.e("onLayoutUpdateListner", "onPurchaseFinished: ");
				alertMsg = activity.getString(R.string.try_again_message);
				CommonUtility.showAlert(activity, activity
						.getString(R.string.purchase_error_title), alertMsg);
				break;
			case 7:
				alertMsg = activity.getString(R.string.already_owned);
				CommonUtility.showDownloadAlert(activity,
						activity.getString(R.string.purchase_success_title),
						alertMsg, item, this);
				break;
			default:
				break;
		}
	}
	/**
	 * Clicks on the download alerts opened by onPurchaseFinished arrive here and trigger no
	 * action.
	 */
	@Override
	public void onAlertClicked(String type, Object item, boolean success) {

	}
}
