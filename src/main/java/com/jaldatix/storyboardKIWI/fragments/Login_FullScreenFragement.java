/*
 * Shows a full-screen account dialog. It displays the signed-in user's email, subscription title,
 * app version code and device model, along with links that open web pages. It also draws a paged
 * horizontal row of personal-offer magazines, each labelled read, update, buy, download or
 * downloading. onCreateView applies the stored language, inflates and binds the views, starts
 * billing setup, and launches background loads whose callbacks fill those views. The view-id
 * counters and the cached personal list are shared state: cell creation writes them, and the click
 * handlers and price replies read them back. A subscription purchase runs from
 * launchSubscriptionFlow through purchaseFinishedListener, onPurchaseFinished, an alert and
 * onSubscribeAlertClicked, and ends in onMagazineSubscribed. Logout clears local session state,
 * notifies the other screens and then signs out of the provider that was used.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.payment.utils.IabHelper;
import com.ee.jaldatix.core.dto.payment.utils.IabResult;
import com.ee.jaldatix.core.dto.payment.utils.Purchase;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Receives the results of the store and subscription loaders and of the purchase and alert steps
 * through these listener interfaces, so each background step reports back into this same instance
 * and its fields.
 */
public class Login_FullScreenFragement extends DialogFragment implements
		View.OnClickListener, Store.OnPersonalListListener, Store.OnlastAddedListener,
		Subscription.OnSubscriptionLoadedListener, OnPurchaseFinishListener,
		OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {
	private View view;
	/**
	 * Font overrides apply only when this flag is true. The first asset path in fontsList is the
	 * regular face and, when a second entry exists, it serves as the bold face.
	 */
	private boolean fontChangeManual = KIWIConstants.FontChangeCore;
	private String[] fontsList = KIWIConstants.FontsListCore;
	private TextView last_logged;
	private TextView version;
	private List<SubscriptionDto> subscriptions_list;
	private TextView tv_privacy;
	private TextView tv_term_of_use;
	private Mylogin_dialog mListener;
	/**
	 * Page size of the personal-offer row: the first page shows more - 1 items plus a "more" cell,
	 * and each later page adds up to more - 1 further items.
	 */
	private int more = 8;
	private LinearLayout ll_my_personal_offer;
	private ProgressDialog progressDialog;
	private TextView device_info;
	private Context context;
	/**
	 * Set by logoutSection and read in onDestroyView to tell the activity whether the dialog
	 * closed because of a logout.
	 */
	private boolean logout_success = false;
	/**
	 * Running counters used as view ids for each magazine cell's label and background image. Every
	 * new cell increments both, so the first cell gets 100001 and 110001, and setValidText later
	 * finds the views again by these ids.
	 */
	private int Count = 100000;
	private int imgCount = 110000;
	private TextView subscription_text;
	private LinearLayout ll_login_subscription;
	private String subscrription_text_string = "";
	private TextView x_close, additional_subscription, login_username, support,
			push_filter, logout, login_change_pass, refresh_subs,
			subscription_title, suscribir;
	private LinearLayout sub_big_linearLayout;
	/**
	 * Notified in logoutSection. They stay null when the no-argument constructor is used, and each
	 * call there sits in its own try block so a null or failing callback does not stop the others.
	 */
	CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack, homeFragmentKIWIOnLogoutDoneCallBack, editiesFragmentKIWIOnLogoutDoneCallBack;
	private MicrosoftInterfaceListener microListner;
	private GoogleInterfaceListener gListner;

	/**
	 * In-App Billing
	 */
	private OnPurchaseFinishListener purchaseListener;
	/**
	 * Stays null when no in-app key is configured, because initInAppBilling creates it only when a
	 * key exists.
	 */
	private IabHelper inAppBillingHelper;
	/**
	 * Both are remembered by launchSubscriptionFlow and handed back to purchaseListener when the
	 * billing result arrives. purchaseMagazineDTO is cleared there, so subscription purchases
	 * report a null magazine.
	 */
	private SubscriptionDto magazineSubscription;
	private MagazineDetailDto purchaseMagazineDTO;
	/**
	 * Purchase states passed from purchaseFinishedListener to onPurchaseFinished.
	 * ERROR_ALREADY_OWNED is also compared directly against the billing response code.
	 */
	public static final int MAGAZINE_PURCHASED = 0;
	public static final int ERROR_CANCELLED = 1;
	public static final int ERROR_ALREADY_OWNED = 7;

	/**
	 * Snapshot of the magazines stored on disk, never null once
	 * updatePreviouslyDownloadedMagazines has run. setValidText checks an id against it before
	 * labelling an item read or update.
	 */
	private List<MagazineDetailDto> previouslyDownloadedMagazines;
	/**
	 * Request code passed to launchPurchaseFlow for subscription purchases.
	 */
	private final int RC_REQUEST = 10001;

	/**
	 * Kept as a field because the "more" cell listeners created later clear its text once less
	 * than a page of items remains.
	 */
	private TextView txtmore;



	/**
	 * Android needs a public no-argument constructor to recreate a fragment; with it, the three
	 * logout callbacks remain null.
	 */
	public Login_FullScreenFragement() {

	}


	/**
	 * Takes the three screens to notify after a logout; all three share the same callback type.
	 */
	public Login_FullScreenFragement(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack, CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack homeFragmentKIWIOnLogoutDoneCallBack, CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack editiesFragmentKIWIOnLogoutDoneCallBack) {
		this.magazineDetailFragmentKIWIOnLogoutDoneCallBack = magazineDetailFragmentKIWIOnLogoutDoneCallBack;
		this.homeFragmentKIWIOnLogoutDoneCallBack = homeFragmentKIWIOnLogoutDoneCallBack;
		this.editiesFragmentKIWIOnLogoutDoneCallBack = editiesFragmentKIWIOnLogoutDoneCallBack;
	}

	/**
	 * Applies the stored language to the fragment's resources so strings read afterwards come from
	 * that language. setLocale on the configuration runs only from API 17 on; below that,
	 * updateConfiguration runs with the configuration unchanged.
	 */
	private void setLocale() {
		String set_language = SharedPreferenceManager.get_language(getActivity());
		Log.e("MDFK", "set_language: " + set_language);
		Resources res = getResources();

		Configuration conf = res.getConfiguration();

		Locale newLocale = new Locale(set_language);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			conf.setLocale(newLocale);
		}


		res.updateConfiguration(conf, res.getDisplayMetrics());

		Resources resources = getResources();

		Configuration configuration = resources.getConfiguration();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			configuration.setLocale(newLocale);
		}

		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			if (data.getStringExtra("result").equals("1")) {

			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Must run before inflate so the layout's text resources resolve in the chosen language.
		setLocale();
		view = inflater.inflate(R.layout.fragment_fullscreenlogin, container,
				false);
		Log.e("MyAccount ", "active");
		progressDialog = CommonUtility.getProgressDialog(getActivity(), "",
				getString(R.string.loading), false);
		context = getActivity();
		// initview assigns the view fields used by every line below, so it has to come before the
		// visibility switches and the listener setup.
		initview();

		if (!KIWIConstants.forgotPasswordShow){
			login_change_pass.setVisibility(View.GONE);
		}else {
			login_change_pass.setVisibility(View.VISIBLE);
		}

		if (KIWIConstants.SubscribeShowLogin){
			additional_subscription.setVisibility(View.VISIBLE);
		}
		else {
			additional_subscription.setVisibility(View.GONE);
		}
		if(KIWIConstants.service_push_filter) {

			push_filter.setVisibility(View.VISIBLE);
		}else {
			push_filter.setVisibility(View.GONE);
		}

		if (KIWIConstants.RefreshSubsShowLogin){
			refresh_subs.setVisibility(View.VISIBLE);
		}
		else {
			refresh_subs.setVisibility(View.GONE);
		}

		// Billing setup runs asynchronously and its result is only logged.
		initInAppBilling();
		// Throws ClassCastException unless the hosting activity implements Mylogin_dialog;
		// initview has the same requirement for the Microsoft and Google listeners.
		mListener = (Mylogin_dialog) getActivity();

		try {
			// Shows the numeric versionCode, not the version name. A missing package only prints
			// the stack trace and leaves the field as laid out.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = pInfo.versionCode;

			version.setText(String.valueOf(versionCode));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		device_info.setText(manufacturer + " " + model);


		// Three independent network loads start from here: user details, the personal list and the
		// subscriptions. None waits for another, and each fills its own views when its callback
		// fires.
		getUserDetail();
		updatePreviouslyDownloadedMagazines();
		tv_privacy.setOnClickListener(this);
		tv_term_of_use.setOnClickListener(this);
		x_close.setOnClickListener(this);
		logout.setOnClickListener(this);
		login_change_pass.setOnClickListener(this);
		additional_subscription.setOnClickListener(this);
		refresh_subs.setOnClickListener(this);

		support.setOnClickListener(this);
		push_filter.setOnClickListener(this);
		set_personal_offer();
		TextView home_title = (TextView) view.findViewById(R.id.home_title);
		TextView lastlog = (TextView) view.findViewById(R.id.lastlog);
		TextView vers = (TextView) view.findViewById(R.id.vers);
		TextView d_info = (TextView) view.findViewById(R.id.d_info);


		// With one font every label uses it. With two or more, subscription_title alone gets the
		// bold face from fontsList[1] and every other label gets the regular one.
		if (fontChangeManual) {
			if (fontsList.length > 0) {
				if (fontsList.length == 1) {
					textRegular(x_close);
					textRegular(login_username);
					textRegular(additional_subscription);
					textRegular(login_change_pass);
					textRegular(support);
					textRegular(push_filter);
					textRegular(logout);

					textRegular(home_title);
					textRegular(lastlog);
					textRegular(vers);
					textRegular(d_info);
					textRegular(subscription_title);
					textRegular(suscribir);
					textRegular(subscription_text);
					textRegular(tv_privacy);
					textRegular(tv_term_of_use);
					textRegular(last_logged);
					textRegular(version);
					textRegular(device_info);
				} else {
					textRegular(x_close);
					textRegular(login_username);
					textRegular(additional_subscription);
					textRegular(login_change_pass);
					textRegular(support);
					textRegular(push_filter);
					textRegular(logout);

					textRegular(home_title);
					textRegular(lastlog);
					textRegular(vers);
					textRegular(d_info);

					textRegular(suscribir);
					textRegular(subscription_text);
					textRegular(tv_privacy);
					textRegular(tv_term_of_use);
					textBold(subscription_title);
					textRegular(last_logged);
					textRegular(version);
					textRegular(device_info);
				}
			}
		}

		return view;
	}

	/**
	 * Creates a new Typeface from the asset at fontsList[0] on every call. Null views are skipped,
	 * so lookups that found nothing can be passed in directly.
	 */
	private void textRegular(TextView textView) {
		if (textView == null) return;
		Typeface typefaceRegular = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
		textView.setTypeface(typefaceRegular);
	}

	/**
	 * Uses the second font entry. Every caller invokes it only inside a branch where fontsList has
	 * at least two entries.
	 */
	private void textBold(TextView textView) {
		Typeface typefaceRegular = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
		textView.setTypeface(typefaceRegular);
	}


	/**
	 * Creates the billing helper only when the core setup provides a non-null, non-empty key.
	 * Otherwise inAppBillingHelper stays null, and launchSubscriptionFlow requires this helper to
	 * exist.
	 */
	public void initInAppBilling() {
		String inAppKey = Core.getInstance().getCoreSetup().getInAppPurchaseKey();
		if (inAppKey != null && !inAppKey.isEmpty()) {
			inAppBillingHelper = new IabHelper(getActivity(), inAppKey);
			inAppBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {

					if (result.isSuccess()) {
						CommonUtility.showLog("In app setup successful...");
					} else {
						CommonUtility.showLog("Error while in app setup...");
					}
				}
			});
		}
	}


	/**
	 * Re-reads the downloaded list from storage and replaces a null result with an empty list, so
	 * callers can iterate it without a null check.
	 */
	private void updatePreviouslyDownloadedMagazines() {
		List<MagazineDetailDto> magazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
		previouslyDownloadedMagazines = magazines == null ? new ArrayList<MagazineDetailDto>() : magazines;
	}

	/**
	 * Starts two background loads that report to onPersonaLsitloaded and onSubscriptionLoaded on
	 * this fragment. Both URLs use the variable store key, and the subscription URL also carries
	 * the device id.
	 */
	private void set_personal_offer() {
		if (InternetUtility.isInternetAvailable(getActivity())) {
			String url = CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
					"personal");
			Store.startLoadingPersonalThread(url, this);
			// Dismissed in onSubscriptionLoaded; offline nothing is requested, so it is not shown.
			progressDialog.show();
			Subscription.startLoadingSubscriptionsThread(
					CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
							CoreApiConstants.getDeviceId(getActivity())),
					this);
		}

	}

	/**
	 * Decides the label of one personal-offer cell. An entry under "magazine_<id>" in the download
	 * map means the magazine is in progress, e.g. id 42 appearing as magazine_42 shows
	 * "downloading". Otherwise the price state picks the path.
	 */
	private void checkDownloadingStatus(final MagazineDetailDto magazine, TextView textView, TextView tv_BG, ImageView iv_textBG, final LinearLayout hlv_ll, RelativeLayout relativeLayout_item, int id, int imgid) {
		String key = "magazine_" + magazine.id;
		HashMap downloadingMagazines = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
		if (downloadingMagazines != null && downloadingMagazines.containsKey(key)) {
			textView.setText(R.string.downloading);
		} else {
			String updatedPrice;
			updatedPrice = magazine.newPrice;
			// A null or "-1" newPrice means no refreshed price has arrived yet. The cell is drawn
			// with the base price first and, when online, redrawn once GetPriceService replies.
			if (updatedPrice == null || updatedPrice.equals("-1")) {
				setValidText(magazine, false, textView, tv_BG, iv_textBG, hlv_ll, relativeLayout_item, id, imgid);
				if (InternetUtility.isInternetAvailable(getActivity())) {
					getUpdatedPrice(magazine, textView, tv_BG, iv_textBG, hlv_ll, relativeLayout_item, id, imgid);
				}
			} else {
				setValidText(magazine, true, textView, tv_BG, iv_textBG, hlv_ll, relativeLayout_item, id, imgid);
			}
		}
	}

	private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView textView, final TextView tv_BG, final ImageView iv_textBG, final LinearLayout hlv_ll, RelativeLayout relativeLayout_item, final int id, final int imgid) {
		// Sends the magazine to GetPriceService with a Messenger that wraps this Handler. The
		// reply bundle carries the refreshed object and the two view ids under the same keys the
		// intent used. The no-argument Handler binds to the calling thread's looper, so the reply
		// is handled on that thread.
		Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				MagazineDetailDto magazineDTO = (MagazineDetailDto) bundle
						.get("download_object");
				int id = bundle.getInt("id", -1);
				int imgid = bundle.getInt("imgid", -1);

				// Copies the new price onto the caller's object, so a later check on that same
				// object takes the priceUpdated path without asking the service again.
				magazineObj.newPrice = magazineDTO.newPrice;
				setValidText(magazineDTO, true, textView, tv_BG, iv_textBG, hlv_ll, relativeLayout_item, id, imgid);
			}

		};
		Intent pollIntent = new Intent(getActivity(), GetPriceService.class);
		pollIntent.putExtra("messenger", new Messenger(messageHandler));
		pollIntent.putExtra("magazine_position", -1);
		pollIntent.putExtra("download_object", magazineObj);
		pollIntent.putExtra("id", id);
		pollIntent.putExtra("imgid", imgid);
		getActivity().startService(pollIntent);
	}

	/**
	 * Labels a cell as read, update, buy or download, and does nothing when the fragment is
	 * detached or dto is null.
	 */
	private void setValidText(MagazineDetailDto dto, boolean priceUpdated, TextView textView, final TextView tv_BG, ImageView iv_textBG, final LinearLayout hlv_ll, RelativeLayout relativeLayout_item, int id, int imgid) {
		if (getActivity() != null && dto != null) {
			String magazinePath = CoreConstant.getMagazineFolder(dto.id);
			File indexFile = new File(magazinePath + "/index.xml");
			File pdfFile = new File(magazinePath + "/" + dto.id + ".pdf");
			File versionFile = new File(magazinePath + "/version.txt");
			boolean alreadyAdded = false;

			// Re-reads the downloaded list only when both files exist, so a magazine that finished
			// after the screen opened is found by the membership check below.
			if (indexFile.exists() && pdfFile.exists()) {
				updatePreviouslyDownloadedMagazines();
			}

			if (previouslyDownloadedMagazines.size() > 0) {
				for (MagazineDetailDto magazine : previouslyDownloadedMagazines) {
					if (dto.id == magazine.id) {
						alreadyAdded = true;
						break;
					}
				}
			}

			// A magazine counts as downloaded only when index.xml, the <id>.pdf and a matching
			// entry in the stored list all exist. If version.txt is missing here, the label is
			// left untouched.
			if (indexFile.exists() && pdfFile.exists() && alreadyAdded) {
				String version = null;

				if (versionFile.exists()) {
					version = FileUtility.readFromFile(versionFile);
				}

				if (version != null) {
					// Throws NumberFormatException if version.txt holds anything other than an
					// integer after trimming.
					int storedVersion = Integer.parseInt(version.trim());

					// Equal stored and catalogue versions mean "read"; any difference, e.g. stored
					// 3 and catalogue 4, means "update".
					if (dto.version == storedVersion) {
						// The views are looked up again through the activity by the ids assigned
						// at cell creation. When the activity's hierarchy does not contain them,
						// the views passed in are used instead.
						ImageView iv_textBG1 = (ImageView) (getActivity().findViewById(imgid));
						TextView tv_BG1 = (TextView) (getActivity().findViewById(id));

						if (fontChangeManual) {
							if (fontsList.length > 0) {
								if (fontsList.length == 1) {
									textRegular(tv_BG1);
								} else {
									textRegular(tv_BG1);
								}
							}
						}

						if (tv_BG1 != null) {
							tv_BG1.setText(getString(R.string.read));
						} else {
							textView.setText(getString(R.string.read));
						}
						if (iv_textBG1 != null) {
							iv_textBG1.setColorFilter(getResources().getColor(R.color.download_color));
						} else {
							iv_textBG.setColorFilter(getResources().getColor(R.color.download_color));
						}
					} else {
						ImageView iv_textBG1 = (ImageView) (getActivity().findViewById(imgid));
						TextView tv_BG1 = (TextView) (getActivity().findViewById(id));

						if (fontChangeManual) {
							if (fontsList.length > 0) {
								if (fontsList.length == 1) {
									textRegular(tv_BG1);
								} else {
									textRegular(tv_BG1);
								}
							}
						}

						if (tv_BG1 != null) {
							tv_BG1.setText(getString(R.string.update));
						} else {
							textView.setText(getString(R.string.update));
						}
						if (iv_textBG1 != null) {
							iv_textBG1.setColorFilter(getResources().getColor(R.color.update_color));
						} else {
							iv_textBG.setColorFilter(getResources().getColor(R.color.update_color));
						}
					}
				}
			} else {
				String price;

				// The refreshed API price is used only when a refresh has arrived and
				// validateAPIPrices is on; otherwise the catalogue price is shown. For example,
				// priceUpdated true with validateAPIPrices false still shows dto.price.
				if (priceUpdated) {
					if (!CoreConstant.validateAPIPrices) {
						price = dto.price;
					} else {
						price = dto.newPrice;
					}
				} else {
					price = dto.price;
				}

				// checkFree decides on the chosen price string. Items that are not free show the
				// buy text followed by the price formatted with its currency.
				if (!dto.checkFree(price)) {
					TextView tv_BG1 = (TextView) (getActivity().findViewById(id));

					if (fontChangeManual) {
						if (fontsList.length > 0) {
							if (fontsList.length == 1) {
								textRegular(tv_BG1);
							} else {
								textRegular(tv_BG1);
							}
						}
					}

					if (tv_BG1 != null) {
						tv_BG1.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
					} else {
						textView.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
					}
				} else {
					TextView tv_BG1 = (TextView) (getActivity().findViewById(id));

					if (fontChangeManual) {
						if (fontsList.length > 0) {
							if (fontsList.length == 1) {
								textRegular(tv_BG1);
							} else {
								textRegular(tv_BG1);
							}
						}
					}

					if (tv_BG1 != null) {
						tv_BG1.setText(getString(R.string.download));
					} else {
						textView.setText(getString(R.string.download));
					}
				}
			}

			// The label is copied to the item's content description. onClick compares that
			// description with the "read" string to choose between opening the magazine and
			// showing its details.
			relativeLayout_item.setContentDescription(textView.getText().toString());
		}
	}


	/**
	 * Fetches the logged-in user's details only when online; a null result leaves the views as
	 * they are.
	 */
	private void getUserDetail() {
		if (InternetUtility.isInternetAvailable(getActivity())) {
			String loggedinUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup()
					.getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
			Log.e("logged", "getuser= " + loggedinUrl);
			Subscription.startLoadingUserDetailThread(loggedinUrl, new Subscription.OnUserDetailListener() {

				@Override
				public void onUserLoaded(UserDetailDto userDTO) {
					// User details are cached in a map keyed by the request URL. The stored map is
					// read, the entry replaced and the whole map written back, so a second call
					// with the same device id overwrites the earlier entry.
					HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(getActivity());
					if (userDetailHashmap == null) {
						userDetailHashmap = new HashMap<String, UserDetailDto>();
					}
					if (userDTO != null) {
						SharedPreferenceManager.storeUserID(getActivity(), userDTO.userId);
						userDetailHashmap.put(loggedinUrl, userDTO);
						FileUtility.addUserDetail(getActivity(), userDetailHashmap);
						// Fills the header with the user's email through a formatted string, and
						// the last login time from preferences.
						login_username.setText(getResources().getString(R.string.logged_user, userDTO.email));
						last_logged.setText(SharedPreferenceManager.getlast_logged(getActivity()));
						if (userDTO.subscription != null) {
							String title = userDTO.subscription.subscriptionTitle;
							// Multi-part titles use ";" as a separator and are shown one per
							// paragraph, so "A;B" becomes "A", a blank line, then "B".
							if (title.contains(";")) {
								title = title.replace(";", "\n\n");
							}
							subscription_title.setText(title);
						} else {
							subscription_title.setText(getResources().getString(R.string.no_subscription_found));
						}
					}
				}

			});
		}
	}


	private void initview() {
		// Throws ClassCastException unless the activity implements both sign-in listener
		// interfaces, which logoutSection calls for Microsoft and Google sessions.
		microListner = (MicrosoftInterfaceListener) getActivity();
		gListner = (GoogleInterfaceListener) getActivity();
		last_logged = (TextView) view.findViewById(R.id.last_logged);
		version = (TextView) view.findViewById(R.id.version);
		device_info = (TextView) view.findViewById(R.id.device_info);
		tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
		tv_term_of_use = (TextView) view.findViewById(R.id.tv_term_of_use);
		x_close = (TextView) view.findViewById(R.id.x_close);
		login_username = (TextView) view.findViewById(R.id.login_username);
		logout = (TextView) view.findViewById(R.id.logout);
		login_change_pass = (TextView) view.findViewById(R.id.login_change_pass);
		refresh_subs = (TextView) view.findViewById(R.id.refresh_subs);
		subscription_title = (TextView) view.findViewById(R.id.subscription_title);
		ll_my_personal_offer = (LinearLayout) view.findViewById(R.id.main_personaloffer);
		additional_subscription = (TextView) view.findViewById(R.id.additional_subscription);
		support = (TextView) view.findViewById(R.id.support);
		push_filter = (TextView) view.findViewById(R.id.push_filter);
		subscription_text = (TextView) view.findViewById(R.id.subscription_text);
		ll_login_subscription = (LinearLayout) view.findViewById(R.id.ll_login_subscription);
		suscribir = (TextView) view.findViewById(R.id.suscribir);
		sub_big_linearLayout = (LinearLayout) view.findViewById(R.id.sub_big_linearLayout);
		subscription_text.setMovementMethod(new ScrollingMovementMethod());
		// sub_big_linearLayout is hidden in both branches. hideSuscriberInfo only decides whether
		// the subscription heading stays visible; when SubscribeShowText is false, the heading's
		// text is cleared and ll_login_subscription is hidden too.
		if (KIWIConstants.hideSuscriberInfo) {
			suscribir.setText(getResources().getString(R.string.subscription));
			if (!KIWIConstants.SubscribeShowText) {
				suscribir.setText("");
				ll_login_subscription.setVisibility(View.GONE);
			}
			sub_big_linearLayout.setVisibility(View.GONE);
			Log.e("MyAccount", "Hidden");
		} else {
			suscribir.setVisibility(View.GONE);
			sub_big_linearLayout.setVisibility(View.GONE);
			ll_login_subscription.setVisibility(View.GONE);
			Log.e("MyAccount", "Active");
		}
	}

	@Override
	public void onClick(View v) {
		// Fixed buttons are matched by id. Any other view with a non-empty tag is a magazine cell
		// whose tag has the form "<position>,<kind>".
		switch (v.getId()) {
			case R.id.tv_privacy:
				webview_call("webview", CoreConstant.Privacy_url);

				break;
			case R.id.tv_term_of_use:
				webview_call("webview", CoreConstant.Term_and_condition_url);

				break;
			case R.id.additional_subscription:
			// With no user-id parameter configured, the bare URL opens. Otherwise the parameter
			// text and the stored user id are appended, giving base + parameter + id.
			if(CoreConstant.Additional_subscription_userid.equals("")){
				webview_call("webview", CoreConstant.Additional_subscription + "");
				}else{
					webview_call("webview", CoreConstant.Additional_subscription+CoreConstant.Additional_subscription_userid
							+ SharedPreferenceManager.getUserID(getActivity().getApplicationContext()));
				}

				break;
			case R.id.support:
				webview_call("webview", CoreConstant.Support);

				break;
			case R.id.push_filter:
				((CoreKIWIActivity) getActivity()).callFilter();
				break;
			case R.id.x_close:
				getActivity().onBackPressed();

				break;
			case R.id.logout:
				logoutSection();
				break;
				case R.id.login_change_pass:
				Intent intent = new Intent(context, RegisterActivity.class);
				intent.putExtra("loadWebUrl", "change_pass");
				intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
				startActivity(intent);
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup()
						.getAppContext(), "changepassButton", "Change password");

				break;
			case R.id.refresh_subs:
				// Refreshing subscriptions runs the same logoutSection as the logout button, but
				// only after the user confirms with OK; cancelling the dialog changes nothing.
				new AlertDialog.Builder(context).setCancelable(true).setMessage(getResources().getString(R.string.refresh_subs_message)).setPositiveButton(getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						logoutSection();
					}
				}).create().show();
				break;
			default:

				// Tags containing neither "all" nor "personal" are treated as positions in the
				// downloaded list, and they act only when the cell is labelled read.
				if (v.getTag() != null && !v.getTag().equals("")) {
					if (((String) v.getTag()).contains("all")) {
						// For example, the tag "3,all" opens the detail screen for listing item 3.
						int listingitemposition = Integer.valueOf(((String) v.getTag()).split(",")[0]);
						call_magazinedetail(listingitemposition, 0, true, false, false, "all");
					} else if (((String) v.getTag()).contains("personal")) {
						String[] split = ((String) v.getTag()).split(",");

						String listingitemposition = split[0];
						String catorhomeid = split[1];
						// A cell labelled read opens the stored copy; any other label opens the
						// detail screen for that personal-offer position.
						if (String.valueOf(v.getContentDescription()).equals(getString(R.string.read))) {

							List<MagazineDetailDto> personallist = FileUtility.getpersonal_listing(getActivity());
							CommonUtility.openMagazine(getActivity(),
									personallist.get(Integer.parseInt(listingitemposition)).id,
									CoreConstant.getMagazineFolder(), "0");
						} else {

							List<StoreDto> list = FileUtility.getStores(getActivity());
							call_magazinedetail(Integer.valueOf(listingitemposition), 0, true, false, true, "personel");
						}
					} else {

						// Here the position indexes the downloaded list read from storage, not the
						// personal list.
						int position = Integer.parseInt(((String) v.getTag()).split(",")[0]);
						if (String.valueOf(v.getContentDescription()).equals(getString(R.string.read))) {
							List<MagazineDetailDto> downloadedmagazineList = FileUtility.getDownloadedMagazineList(getActivity());
							if (downloadedmagazineList != null) {
								CommonUtility.openMagazine(getActivity(),
										downloadedmagazineList.get(position).id,
										CoreConstant.getMagazineFolder(), "0");
							}
						}
					}

				}
		}
	}

	/**
	 * Steps run in this order: the server logout (if enabled) is sent without waiting, local
	 * session state is cleared, the dialog closes, the screens are notified, and last the social
	 * provider is signed out.
	 */
	private void logoutSection() {
		if (CoreConstant.LogoutSetup) {
			String logout = CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup()
					.getVariableStoreMainKey(), getActivity());

			Subscription.logoutcalling(logout, new Subscription.OnlogoutListener() {

				@Override
				public void onlogout() {

					Log.e("Login_FullScreen", "Logout: " + logout);
				}
			});
		}
		// Installing a fresh CookieManager as the default handler means later java.net requests no
		// longer see cookies held by the previous handler.
		logout_success = true;
		CookieHandler.setDefault(new CookieManager());
		SharedPreferenceManager.clearCredentails(context);
		getActivity().onBackPressed();

		try {
			magazineDetailFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
		} catch (Exception e) {
		}

		try {
			homeFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
		} catch (Exception e) {
		}

		try {
			editiesFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
		} catch (Exception e) {
		}


		// A null login type would make the string switch throw NullPointerException. The type is
		// reset to "normal" afterwards, which matches no case and only logs on a later logout.
		String logintype = SharedPreferenceManager.getLoginType(context);
		Log.e("Logout  ", "getLoginType " + logintype);
		switch (logintype) {
			case "epub":
				Log.e("CoreKiwiActivity", "normal");
				break;
			case "fb":
				disconnectFromFacebook();
				break;
			case "micro":
				microListner.MicroLogout();
				break;
			case "google":
				gListner.GoogleLogout();
				break;

			default:
				Log.e("CoreKiwiActivity", "");
				break;
		}
		SharedPreferenceManager.setLoginType(context, "normal");

	}


	/**
	 * Adds, rather than replaces, a MagazineDetailFragmentKIWI in the activity's content
	 * container, so the new screen sits on top of whatever is already there.
	 */
	private void call_magazinedetail(Integer index, int gridposition,
									 boolean islisting, boolean ishomeitem,
									 boolean ispeesonal, String callfor) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		MagazineDetailFragmentKIWI fragment = new MagazineDetailFragmentKIWI(
				index, gridposition, islisting, ishomeitem,
				ispeesonal, callfor);

		fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment);
		fragmentTransaction.commit();
	}


	/**
	 * Opens WebActivity with the page key, the URL and the webview colour resources as extras.
	 */
	private void webview_call(String webpage, String Url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("loadWebUrl", webpage);
		intent.putExtra("url", Url);
		intent.putExtra("color", context.getResources().getColor(R.color.webview_bg_color));
		intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
		startActivity(intent);

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reports the close to the activity: true only when logoutSection ran during this dialog's
		// lifetime.
		if (mListener != null) {

			if (logout_success) {
				mListener.OnCloseDialog(true);
			} else {
				mListener.OnCloseDialog(false);
			}
		}
	}

	@Override
	public void onLastDataLoaded(List<MagazineDetailDto> magazines, String url) {

	}

	@Override
	public void onPersonaLsitloaded(List<MagazineDetailDto> magazines) {
		// Ignored when the list is null or the fragment is detached. The list is cached first so
		// the paging handlers and onClick can re-read it by position; an empty list is still
		// cached but draws no row.
		if (magazines == null || getActivity() == null) return;
		List<StoreDto> store_list = FileUtility.getStores(getActivity());
		FileUtility.write_personal_list(getActivity(), magazines);
		if (store_list != null) {
			// The list is also written through writemagazine with the store count plus two, e.g. 3
			// stores give 5. Without stored stores, this write is skipped.
			FileUtility.writemagazine(getActivity(), magazines, store_list.size() + 2);
		}
		if (magazines.size() > 0) {
			set_personal_data(magazines);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 2000);

	}

	/**
	 * Builds one titled horizontal row. When the list exceeds a page, it wires both the header
	 * "more" text and the row itself for paging.
	 */
	private void set_personal_data(final List<MagazineDetailDto> magazines) {
		View inflatedLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_listview_item, null);
		TextView hlv_title = (TextView) inflatedLayout
				.findViewById(R.id.listview_item_title);
		txtmore = (TextView) inflatedLayout
				.findViewById(R.id.listview_item_more);

		if (fontChangeManual) {
			if (fontsList.length > 0) {
				if (fontsList.length == 1) {
					textRegular(hlv_title);
					textRegular(txtmore);
				}
			}
		}

		final HorizontalScrollView scrollview_main = (HorizontalScrollView) inflatedLayout
				.findViewById(R.id.scrollview_main);
		final LinearLayout hlv_ll = (LinearLayout) inflatedLayout
				.findViewById(R.id.hlv_ll);

		hlv_title.setText(getResources().getString(R.string.my_personal_offer));
		if (magazines.size() > more) {
			txtmore.setText(getResources().getString(R.string.content_meer));
			// Tag 1 lets the row's click listener find the row through findViewWithTag, which also
			// matches the view it is called on.
			hlv_ll.setTag(1);
			txtmore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<MagazineDetailDto> personal_listing = FileUtility
							.getpersonal_listing(getActivity());
					// Checks before removing the cell and counts the "more" cell: with 20 items
					// and 8 children, 12 remain, so the header text stays.
					int totalitem = hlv_ll.getChildCount();
					if ((personal_listing.size() - totalitem) < more) {
						txtmore.setText("");
					}
					// Removes the trailing "more" cell; performClick then runs the row listener,
					// which appends the next page.
					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Delayed so the new cells are laid out before the row scrolls to its
							// end.
							scrollview_main.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
						}
					}, 1000);
				}
			});

			hlv_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout hlv_ll = (LinearLayout) v.findViewWithTag(((int) v
							.getTag()));
					List<MagazineDetailDto> personal_listing = FileUtility
							.getpersonal_listing(getActivity());
					add_data_magazine_more_personal(personal_listing, hlv_ll);
				}
			});
		}
		ll_my_personal_offer.addView(inflatedLayout);

		add_data_magazine_personal(magazines, hlv_ll, txtmore);
	}

	private void add_data_magazine_more_personal(List<MagazineDetailDto> magazines,
												 final LinearLayout hlv_ll) {

		// Appends the next page after the existing cells. With 20 items and 7 cells, 20 - 7 = 13 >
		// 8, so anslist = 7 + 8 - 1 = 14, items 7 to 13 are added and a new "more" cell follows.
		// With 14 cells the next time, 20 - 14 = 6, so items 14 to 19 are added and no "more"
		// cell.
		int totalitem = hlv_ll.getChildCount();
		int anslist;
		if ((magazines.size() - totalitem) > more) {
			anslist = (totalitem + more) - 1;
		} else {
			anslist = magazines.size();
		}
		for (int i = totalitem; i < anslist; i++) {
			final View content_view;

			if (KIWIConstants.homeFragmentOnlyImageCell){
				content_view = LayoutInflater.from(getActivity()).inflate(
						R.layout.horizontal_listview_item_only_image, null);
			}else {
				content_view = LayoutInflater.from(getActivity()).inflate(
						R.layout.horizontal_listview_item, null);
			}

			// Both counters advance before the views get their ids, which keeps the ids distinct
			// across pages.
			Count = Count + 1;
			imgCount = imgCount + 1;
			hlv_ll.addView(content_view);

			RelativeLayout rl_kiwi_magazine = (RelativeLayout) content_view.findViewById(R.id.rl_kiwi_magazine);
			ImageView iv_MagazineCover = (ImageView) content_view.findViewById(R.id.list_item_hlv);

			if (KIWIConstants.RemoveBackgroundMagazines) {
				rl_kiwi_magazine.setBackgroundResource(0);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
						iv_MagazineCover.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				iv_MagazineCover.setLayoutParams(layoutParams);
			}

			TextView mTextView = (TextView) content_view.findViewById(R.id.hlv_item_text_type);
			mTextView.setId(Count);
			TextView tv_halfTransparent = (TextView) content_view.findViewById(R.id.hlv_item_text_bg);

			if (fontChangeManual) {
				if (fontsList.length > 0) {
					if (fontsList.length == 1) {
						textRegular(tv_halfTransparent);
						textRegular(mTextView);
					} else {
						textRegular(mTextView);
						textBold(tv_halfTransparent);
					}
				}
			}

			ImageView iv_textBG = (ImageView) content_view.findViewById(R.id.imageview_bg);
			iv_textBG.setId(imgCount);
			RelativeLayout relativeLayout_item = (RelativeLayout) content_view.findViewById(R.id.relativeLayout_item);
			String image_url = magazines.get(i).thumbnail;

			// The label's own id is passed in so setValidText can find the same view again after
			// an asynchronous price reply.
			checkDownloadingStatus(magazines.get(i), mTextView, tv_halfTransparent, iv_textBG, hlv_ll, relativeLayout_item, mTextView.getId(), imgCount);
			// The tag holds the item's index in the full personal list, which matches how onClick
			// reads it back from the cached list.
			relativeLayout_item.setTag(i + "," + "personal");
			relativeLayout_item.setOnClickListener(Login_FullScreenFragement.this);

			// An empty thumbnail URL loads the placeholder drawable directly instead of a remote
			// image.
			if (!image_url.isEmpty()) {
				Picasso.with(getActivity()).load(image_url).placeholder(R.drawable.no_image_default).into(iv_MagazineCover);
			} else {
				Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_MagazineCover);
			}
		}
		if ((magazines.size() - totalitem) > more) {
			final View content_view = LayoutInflater.from(getActivity())
					.inflate(R.layout.more_layout, null);
			content_view.findViewById(R.id.relativeLayout_item)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<MagazineDetailDto> personal_listing = FileUtility
									.getpersonal_listing(getActivity());
							int totalitem = hlv_ll.getChildCount();
							if ((personal_listing.size() - totalitem) < more) {
								txtmore.setText("");
							}
							hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
							hlv_ll.performClick();
						}
					});
			hlv_ll.addView(content_view);
		}
	}

	private void add_data_magazine_personal(final List<MagazineDetailDto> magazines, final LinearLayout hlv_ll, final TextView txtmore) {
		int j;
		// Draws the first page: more - 1 items when the list is longer than a page (7 of 20, for
		// example), otherwise all of them; the "more" cell fills the eighth slot.
		if (magazines.size() > more) {
			j = more - 1;
		} else {
			j = magazines.size();
		}
		for (int i = 0; i < j; i++) {
			final View content_view;

			if (KIWIConstants.homeFragmentOnlyImageCell) {
				content_view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			} else {
				content_view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}
			Count = Count + 1;
			imgCount = imgCount + 1;
			hlv_ll.addView(content_view);

			RelativeLayout rl_kiwi_magazine = (RelativeLayout) content_view.findViewById(R.id.rl_kiwi_magazine);
			ImageView iv_MagazineCover = (ImageView) content_view.findViewById(R.id.list_item_hlv);

			if (KIWIConstants.RemoveBackgroundMagazines) {
				rl_kiwi_magazine.setBackgroundResource(0);
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) iv_MagazineCover.getLayoutParams();
				relativeLayoutParams.setMargins(0, 0, 0, 0);
				iv_MagazineCover.setLayoutParams(relativeLayoutParams);
			}

			TextView mTextView = (TextView) content_view.findViewById(R.id.hlv_item_text_type);
			mTextView.setId(Count);
			TextView tv_halfTransparent = (TextView) content_view.findViewById(R.id.hlv_item_text_bg);

			if (fontChangeManual) {
				if (fontsList.length > 0) {
					if (fontsList.length == 1) {
						textRegular(tv_halfTransparent);
						textRegular(mTextView);
					} else {
						textRegular(mTextView);
						textBold(tv_halfTransparent);
					}
				}
			}
			ImageView iv_textBG = (ImageView) content_view.findViewById(R.id.imageview_bg);
			iv_textBG.setId(imgCount);
			RelativeLayout relativeLayout_item = (RelativeLayout) content_view.findViewById(R.id.relativeLayout_item);
			String image_url = magazines.get(i).thumbnail;
			checkDownloadingStatus(magazines.get(i), mTextView, tv_halfTransparent, iv_textBG, hlv_ll, relativeLayout_item, mTextView.getId(), imgCount);
			relativeLayout_item.setTag(i + "," + "personal");
			relativeLayout_item.setOnClickListener(Login_FullScreenFragement.this);

			if (!image_url.isEmpty()) {
				Picasso.with(getActivity()).load(image_url).placeholder(R.drawable.no_image_default).into(iv_MagazineCover);
			} else {
				Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_MagazineCover);
			}
		}
		// Uses the same paging handler as the header text: the cell removes itself and clicks the
		// row to load the next page.
		if (magazines.size() > more) {
			final View content_view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
			content_view.findViewById(R.id.relativeLayout_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<MagazineDetailDto> personal_listing = FileUtility.getpersonal_listing(getActivity());
					int totalitem = hlv_ll.getChildCount();
					if ((personal_listing.size() - totalitem) < more) {
						txtmore.setText("");
					}
					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();
				}
			});
			hlv_ll.addView(content_view);
		}

	}


	public void disconnectFromFacebook() {
		Log.e("FB ", "disconnectFromFacebook: ");
		// Does nothing without a current Facebook token. Otherwise it revokes the app's
		// permissions with a Graph API DELETE and logs out of the Facebook SDK when that request
		// completes.
		if (AccessToken.getCurrentAccessToken() == null) {
			return;
		}
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/permissions/",
				null,
				HttpMethod.DELETE,
				new GraphRequest
						.Callback() {
					@Override
					public void onCompleted(GraphResponse graphResponse) {
						LoginManager.getInstance().logOut();

					}
				}).executeAsync();
	}

	/**
	 * Dismisses the dialog shown in onCreateView. A null list leaves the cached list unchanged; a
	 * non-null list is cached for reloadSubsription.
	 */
	@Override
	public void onSubscriptionLoaded(List<SubscriptionDto> subs) {
		progressDialog.dismiss();
		if (subs != null) {
			subscriptions_list = subs;

			try {
				// Clears the subscription container each time a list arrives; any exception from
				// doing so is swallowed.
				ll_login_subscription.removeAllViews();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Re-runs onSubscriptionLoaded with the cached list, which dismisses the progress dialog
	 * again; with nothing cached, it only dismisses.
	 */
	void reloadSubsription() {
		onSubscriptionLoaded(subscriptions_list);
	}


	/**
	 * In-App Billing
	 */
	public void launchSubscriptionFlow(SubscriptionDto subscription,
									   OnPurchaseFinishListener listener, boolean isConsumable) {
		// The product id is lowercased, and "subs" marks the purchase as a subscription. The
		// outcome arrives in purchaseFinishedListener, which forwards it to the listener stored
		// here.
		purchaseMagazineDTO = null;
		magazineSubscription = subscription;
		purchaseListener = listener;
		// isConsumable is set on the shared helper before the flow starts, so it applies to this
		// purchase.
		inAppBillingHelper.isConsumable = isConsumable;
		inAppBillingHelper.launchPurchaseFlow(getActivity(), subscription.inAppKey
						.toLowerCase(), "subs", RC_REQUEST,
				purchaseFinishedListener, "");
	}

	/**
	 * Only logs consumption results, and returns early once the helper has been cleared.
	 */
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			CommonUtility.showLog("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			// if we were disposed of in the meantime, quit.
			if (inAppBillingHelper == null)
				return;

			if (result.isSuccess()) {
				CommonUtility.showLog("Consumption successful. Provisioning.");
			} else {
				CommonUtility.showLog("Error while consuming: " + result);
			}
			CommonUtility.showLog("End consumption flow.");
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Maps a billing result to one of three states. A success with response 0 is a
			// purchase; a success with any other response, and any failure other than
			// ERROR_ALREADY_OWNED, count as cancelled. Reading the order id and token on the
			// non-purchase paths is wrapped in try, so a missing purchase leaves both null.
			int purchaseState = -1;
			String orderID = null;
			String signature = null;
			if (result.isSuccess()) {
				if (result.getResponse() == 0) {
					purchaseState = MAGAZINE_PURCHASED;
					orderID = purchase.getOrderId();
					signature = purchase.getToken();
				} else {
					purchaseState = ERROR_CANCELLED;
					try {
						orderID = purchase.getOrderId();
						signature = purchase.getToken();
					} catch (Exception ex) {
					}
					Log.e("fail", "if");
				}
			} else if (result.isFailure()) {
				// handle error
				if (result.getResponse() == ERROR_ALREADY_OWNED) {
					purchaseState = ERROR_ALREADY_OWNED;

					try {
						orderID = purchase.getOrderId();
						signature = purchase.getToken();
					} catch (Exception ex) {
					}
				} else {
					purchaseState = ERROR_CANCELLED;
					try {
						orderID = purchase.getOrderId();
						signature = purchase.getToken();
					} catch (Exception ex) {
					}
					Log.e("fail", "else if");
				}
			}

			// purchaseListener is the one stored by launchSubscriptionFlow, and it receives the
			// magazine, subscription, state, order id and token together.
			purchaseListener.onPurchaseFinished(purchaseMagazineDTO,
					magazineSubscription, purchaseState, orderID, signature);

		}
	};

	@Override
	public void onPurchaseFinished(Object purchasedObj,
								   final SubscriptionDto sub, int purchaseState, String orderID,
								   String signature) {
		// Shows an alert for each known state, with this fragment as the alert's click listener,
		// and passes the subscription, order id and token on to onSubscribeAlertClicked. Any other
		// state, such as the initial -1, shows nothing.
		switch (purchaseState) {
			case MAGAZINE_PURCHASED:
				CommonUtility.showAlert(getActivity(), getActivity().getString(
						R.string.purchase_success_title), getActivity().getString(
						R.string.purchase_success_message), this, sub, orderID,
						signature);
				break;

			case ERROR_CANCELLED:
				CommonUtility.showAlert(getActivity(), getActivity().getString(
						R.string.purchase_error_title), getActivity().getString(
						R.string.try_again_message), this, sub, orderID, signature);
				break;

			case ERROR_ALREADY_OWNED:
				CommonUtility.showAlert(getActivity(), getActivity().getString(
						R.string.purchase_error_title), getActivity().getString(
						R.string.already_owned), this, sub, orderID, signature);
				break;
		}
	}

	@Override
	public void onSubscribeAlertClicked(SubscriptionDto sub, String orderID,
										String signature) {

		// Nothing is sent without both an order id and a token, so a cancel that produced no
		// purchase ends at the alert.
		if (orderID != null && signature != null) {
			if (InternetUtility.isInternetAvailable(getActivity())) {
				Long optionId = Long.valueOf(0);
				// The first option's id is sent when the subscription has options; otherwise the
				// subscription id fills both id parameters.
				if (sub.options != null && sub.options.size() > 0) {
					optionId = Long.valueOf(sub.options.get(0).id);
				} else {
					optionId = Long.valueOf(sub.subscriptionId);
				}
				String url = CoreApiConstants.getMagazineSubscribeUrl(getActivity(),
						Core.getInstance().getCoreSetup().getVariableStoreMainKey(), sub.subscriptionId,
						optionId, orderID, signature);
				// The server's answer arrives in onMagazineSubscribed.
				Subscription.subscribeMagazine(url, this);
			} else {
				CommonUtility.showAlert(getActivity(), getActivity().getString(
						R.string.no_internet_title), getActivity().getString(
						R.string.no_internet_message));
			}
		}

	}

	@Override
	public void onMagazineSubscribed(LoginDto loginDTO) {

		// Redraws from the cached subscription list whatever the outcome; the toast appears only
		// for a non-null result whose status is true.
		reloadSubsription();

		if (loginDTO != null && loginDTO.status) {
			CommonUtility.showToast(getActivity(), "Magazine is subscribed");
		}
	}
}
