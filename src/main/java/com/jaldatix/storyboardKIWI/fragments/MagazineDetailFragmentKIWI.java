/*
 * Shows one magazine's cover, title, description and table of contents, with a single action
 * button whose label decides what a tap does, plus a horizontal strip of the other magazines in
 * the same list. onCreateView binds the views, then either renders a search result directly or
 * reads the downloaded list on a worker thread and calls set_detail. set_detail picks the list by
 * type, fills the screen, and starts content and price fetches whose results return to the main
 * looper and end in setValidText or setValidText_new. Download progress and completion arrive
 * through the Core listener registered here and are forwarded to HomeFragment and Editiesfragment.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailsDetailViewer;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Magazine detail fragment: shows the cover image, title, description, content list,
 * the download/buy button and a horizontal list of other magazines.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener {

    /**
     * Counters used as view ids for each horizontal cell. Count ids the price label and imageCount
     * ids the background image. Both are bumped once per cell, so setValidText_new can find a cell
     * later through rootView.findViewById. The 10000 gap keeps the two ranges apart until 10000 cells
     * exist. Both are reset in onCreateView, so ids restart whenever the view is rebuilt.
     */
    private int Count = 10000;
    private int imageCount = 20000;
    /**
     * The strip header's "more" label, kept in a field so the click handlers of the more tiles can
     * clear it once no further page remains.
     */
    private TextView txtmore;
    /**
     * Page size of the horizontal strip. The first page shows at most more - 1 magazine cells,
     * leaving one slot for the more tile; with 20 that is 19 cells plus the tile.
     */
    private int more = 20;
    /**
     * When true, views get typefaces from fontsList assets instead of the layout defaults.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Asset paths of the fonts: index 0 is used for regular text and index 1 for bold. Callers use
     * index 1 only when the array holds more than one entry.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Refreshed from SharedPreferenceManager in setValidText and onClick before it is read, so its
     * starting value is not relied on.
     */
    private boolean loggedIn = false;
    /**
     * When false, onCreateView hides the subscribe button.
     */
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;
    private boolean download = false;
    private boolean edities_fragment = false;
    /**
     * The magazine list chosen by set_detail. It supplies magazineDetailObj by position and feeds
     * the horizontal strip, and onClick resolves strip taps through it.
     */
    private List<MagazineDetailDto> list;
    /**
     * Store list read in set_detail. It is used only when no cached magazine list exists, to find
     * the storeKey for index.
     */
    private List<StoreDto> stores;
    /**
     * Index passed to FileUtility.getmagazine and written into each strip cell's tag, so a tapped
     * cell can re-render with the same source.
     */
    private int index;
    /**
     * Position of the shown magazine inside list.
     */
    private int pos;
    private LinearLayout listview_ll;
    private Button btn_download;
    private Button btn_look;
    private Button btn_subscribe;
    private TextView title_tv;
    /**
     * Receives contentWritten after fetched table-of-contents data has been written to disk.
     */
    private ContentWriteListener contentWriteListener;
    /**
     * Set only on API 26 and above. onDestroyView unregisters it only when it is non-null.
     */
    public NetworkChangeReceiver networkChangeReceiver;
    private ProgressBar progress_detail;
    private ImageView magazine_detail_iv;
    private TextView magazine_detail_text;
    private CircleProgressBar circleProgressBar;
    private TextView magazine_content_text;
    private TextView voucherTextView;
    private LinearLayout content_list_ll;
    private LinearLayout previous_button_detail;
    private TextView detail_text;
    private TextView description_text;
    private NestedScrollView nested_content;
    private NestedScrollView nested_detail;
    private View view;
    private TextView textView13;
    private TextView textView14;
    private TextView textView15;
    /**
     * The magazine currently shown. Every button action, price result and download callback reads
     * it, and set_detail replaces it when another strip cell is chosen.
     */
    private MagazineDetailDto magazineDetailObj;
    /**
     * When false, set_detail never builds the horizontal strip.
     */
    private boolean listing = true;
    private View rootView;
    /**
     * Set while the subscribe dialog fragment is added. The next back key only clears it, instead
     * of removing this fragment.
     */
    private boolean subscribe = false;
    /**
     * Id of the shown magazine as a string. add_data_magazine uses it to leave the shown magazine
     * out of the strip's first page.
     */
    private String MagazineID = "";
    /**
     * Shown while a missing magazine list is fetched, and dismissed by OnmagazineloadedLoop and
     * the download callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Loading dialog used only around the main button's price request in getUpdatedPrice.
     */
    private ProgressDialog progressSimpleLoading;
    private LinearLayout loader;
    /**
     * Map of magazine keys in the form "magazine_<id>" read from FileUtility. Strip cells whose
     * key appears in it keep their layout label and are not priced.
     */
    private HashMap<String, Integer> currentDownloadList;
    /**
     * Cached list of downloaded magazines. A magazine counts as local only when its id appears
     * here and its files exist.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private boolean lastAddedData = false;
    private List<MagazineDetailDto> lastAddedContent;
    private boolean personel = false;
    /**
     * When true, set_detail always loads FileUtility.getmagazine for index and ignores type.
     */
    private boolean fromEdition = false;
    /**
     * Promotion link of the shown magazine. The subscribe button opens it when it is non-empty,
     * and the default subscribe URL otherwise.
     */
    private String promoUrl = "";
    /**
     * Selects the list source in set_detail. It stays "" unless the six-argument constructor sets
     * it, so the default branch applies.
     */
    private String type = "";
    /**
     * When true, the screen is rendered from the magazine passed to the constructor, without list
     * lookup or strip.
     */
    private boolean isFromSearch = false;
    /**
     * Copies of the last set_detail arguments, so OnmagazineloadedLoop can repeat the same call
     * once a missing list has been fetched and written.
     */
    private int tempIndex = 0, tempPos = 0;
    /**
     * Whether the last set_detail call was a first render; only first renders build the strip.
     */
    private boolean tempFirst = true;
    int count = 0;

    /**
     * Used for search results. The magazine is supplied directly, so onCreateView renders it
     * through set_detailFromSearch and never reads a list.
     */
    public MagazineDetailFragmentKIWI(MagazineDetailDto magazineDetailObj, boolean isFromSearch) {
        this.magazineDetailObj = magazineDetailObj;
        this.isFromSearch = isFromSearch;
    }

    /**
     * Constructor MagazineDetailFragmentKIWI 1(pos , index,listing)
     */
    public MagazineDetailFragmentKIWI(Integer pos, Integer index, Boolean listing) {
        // The Integer and Boolean arguments unbox here, so a null argument throws
        // NullPointerException. type stays "", so set_detail uses the default getmagazine branch.
        this.pos = pos;
        this.index = index;
        this.listing = listing;
        Log.e("magdetail", +pos + " " + index + " " + listing);
    }

    /**
     * Constructor MagazineDetailFragmentKIWI 2(pos, index, listing,lastAddedData,personel,type)
     */
    public MagazineDetailFragmentKIWI(Integer pos, Integer index, Boolean listing, Boolean lastAddedData, Boolean personel, String type) {
        // type chooses the list in set_detail: "all", "lastadded", "downloaded" or "personel",
        // with any other value falling back to getmagazine by index.
        this.pos = pos;
        this.index = index;
        this.listing = listing;
        this.lastAddedData = lastAddedData;
        this.personel = personel;
        this.type = type;
        Log.e("magdetail", +pos + " " + index + " " + listing);
    }


    /**
     * Constructor MagazineDetailFragmentKIWI 3(edities_fragment,pos, index)
     */
    public MagazineDetailFragmentKIWI(boolean edities_fragment, Integer pos, Integer index) {
        // fromEdition makes set_detail read getmagazine(index) whatever type holds. listing keeps
        // its default true, so the strip is built.
        this.pos = pos;
        this.index = index;
        this.edities_fragment = edities_fragment;
        fromEdition = true;
    }

    /**
     * Setting listener method
     */
    public void setTheListener(ContentWriteListener contentWriteListener) {
        // onCreateView passes this fragment itself before set_detail can start the content fetch,
        // so Onmagazinecontentloaded ends in contentWritten below.
        this.contentWriteListener = contentWriteListener;
    }

    /**
     * Setting logout and login listeners
     * which reload the magazine price afterwards
     */
    void setOnLogoutListner() {
        // Registration happens only when the host is a CoreKIWIActivity. Both callbacks post to
        // the main looper because getUpdatedPrice shows a dialog and sets the button text. Any
        // exception, such as one from getResources after the fragment has left its activity, is
        // dropped.
        if (getActivity() instanceof CoreKIWIActivity) {
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            if (magazineDetailObj != null) {
                                try {
                                    getUpdatedPrice(magazineDetailObj);
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    });

                }
            });

            ((CoreKIWIActivity) getActivity()).setOnLoginSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            if (magazineDetailObj != null) {
                                try {
                                    getUpdatedPrice(magazineDetailObj);
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * reloading Magazine detail fragment
     */
    void reloadFragment() {
        // Detaching and attaching in one transaction destroys and recreates this fragment's view.
        // onCreateView runs again, which resets the id counters, re-registers the listeners and
        // receiver, and renders the magazine afresh, for example after a voucher claim.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.detach(this);
        ft.attach(this);
        ft.commit();
    }

    /**
     * launchDownload manager.
     */
    void launchDownloadManager() {
        // Opened when the download progress panel is tapped, so the user can see the queued
        // downloads.
        DownloadManagerFragment downloadDailog = new DownloadManagerFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        downloadDailog.show(ft, "downloadManager");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the strings in the inflated layout and those read later use the
        // stored language.
        setLocale();

        // After this call, download progress and completion for any magazine reach this fragment,
        // which forwards them to the home and editions fragments before handling its own.
        Core.getInstance().

                getCoreSetup().

                setOnMagazineContentDownloadListener(this);

        Log.e("deiails....", "" + subscribe);
        Log.e("MDFW....", "itemindex: " + index);
        Log.e("MDFW....", "itemPosition: " + pos);

        View view = inflater.inflate(R.layout.magazine_detail_fragment, container, false);
        // Both dialogs are created before set_detail can run, because set_detail, getUpdatedPrice
        // and the download callbacks show or dismiss them.
        progressSimpleLoading = new ProgressDialog(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        setOnLogoutListner();


        try {
            // The root view must be focusable and hold focus, or the key listener below never
            // receives the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();

            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Key code 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the key so the
                    // activity does not also handle it. While the subscribe dialog is open, back
                    // clears the flag and keeps this screen; otherwise it removes this fragment.
                    if (i == 4) {
                        Log.e("subscribe....", "" + subscribe);

                        if (!subscribe) {
                            remove_fragment_back();
                        } else {
                            subscribe = false;
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception ign) {
            ign.printStackTrace();
        }

        // Kept so setValidText_new can find strip labels and backgrounds by their numeric ids
        // after price results arrive.
        rootView = view;
        // Restarting the counters on each rebuild keeps the ids in the 10000 and 20000 ranges,
        // since the previous view's cells are gone.
        Count = 10000;
        imageCount = 20000;
        // Progress panel with the circular bar; onMagazineContentDownloadingProgress shows or
        // hides it.
        loader = (LinearLayout) view.findViewById(R.id.loader);
        loader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchDownloadManager();
            }
        });
        textView14 = (TextView) rootView.findViewById(R.id.textView14);
        // The network receiver is registered only from API 26, and unregistered in onDestroyView.
        // On older versions price refresh on reconnect does not happen here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

            getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        }
        voucherTextView = (TextView) rootView.findViewById(R.id.textView16);
        textView15 = (TextView) rootView.findViewById(R.id.textView15);
        circleProgressBar = (CircleProgressBar) rootView.findViewById(R.id.circularbar);
        magazine_detail_iv = (ImageView) rootView.findViewById(R.id.magazine_detail_iv);
        progress_detail = (ProgressBar) rootView.findViewById(R.id.progress_detail);
        magazine_detail_text = (TextView) rootView.findViewById(R.id.magazine_detail_text);
        magazine_content_text = (TextView) rootView.findViewById(R.id.magazine_content_text);
        content_list_ll = (LinearLayout) rootView.findViewById(R.id.content_list_ll);

        previous_button_detail = (LinearLayout) rootView.findViewById(R.id.previous_button_detail);

        this.view = rootView.findViewById(R.id.view);
        textView13 = (TextView) rootView.findViewById(R.id.textView13);
        detail_text = (TextView) rootView.findViewById(R.id.detail_text);
        description_text = (TextView) rootView.findViewById(R.id.description_text);

        nested_content = (NestedScrollView) rootView.findViewById(R.id.nested_content);
        nested_detail = (NestedScrollView) rootView.findViewById(R.id.nested_detail);
        // Both sections, their tab labels and the divider start hidden. The render methods reveal
        // only the parts that have data.
        nested_content.setVisibility(View.GONE);
        nested_detail.setVisibility(View.GONE);
        this.view.setVisibility(View.GONE);
        detail_text.setVisibility(View.GONE);
        description_text.setVisibility(View.GONE);
        btn_look = (Button) rootView.findViewById(R.id.btn_look);
        btn_subscribe = (Button) rootView.findViewById(R.id.btn_subscribe);
        btn_download = (Button) rootView.findViewById(R.id.btn_download);
        title_tv = (TextView) rootView.findViewById(R.id.title_tv);
        listview_ll = (LinearLayout) rootView.findViewById(R.id.listview_ll_detail);

        // All four views share this fragment's onClick, which branches on view id.
        btn_look.setOnClickListener(this);
        btn_subscribe.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        previous_button_detail.setOnClickListener(this);

        setTheListener(this);

        if (KIWIConstants.hideMagazineDetailDetailedDescription) {
            textView13.setVisibility(View.GONE);

        }


        // The two labels act as tabs. This one shows the table of contents and hides the read-more
        // link.
        description_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nested_detail.setVisibility(View.GONE);
                nested_content.setVisibility(View.VISIBLE);
                textView13.setVisibility(View.GONE);
            }
        });
        // Shows the description section. The read-more link returns unless the constant hides it.
        detail_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nested_detail.setVisibility(View.VISIBLE);
                nested_content.setVisibility(View.GONE);
                textView13.setVisibility(View.VISIBLE);
                if (KIWIConstants.hideMagazineDetailDetailedDescription) {
                    textView13.setVisibility(View.GONE);
                }
            }
        });
        // Passes the description converted from HTML to plain text, so the viewer gets it without
        // markup.
        textView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MagazineDetailsDetailViewer.class);
                intent.putExtra("magazine_detail", Html.fromHtml(magazineDetailObj.description).toString());
                startActivity(intent);
            }
        });

        /*VOUCHER*/

        voucherTextView.setVisibility(View.GONE);
        // Opens the voucher dialog. A positive claim rebuilds this screen and then shows the
        // confirmation dialog.
        voucherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Voucher_Dailog_fragment voucherDialog = new Voucher_Dailog_fragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                voucherDialog.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                    @Override
                    public void OnPositiveButtonClicked(Voucher voucher) {
                        reloadFragment();
                        startPositiveButtonClickedListner(voucher);
                    }
                });
                voucherDialog.show(ft, "login_dialog");

            }
        });

        if (!KIWIConstants.showMagazineDetailPreviewButton) {
            btn_look.setVisibility(View.GONE);
        }

        // A search result is rendered at once from the given object. Otherwise a worker thread
        // reads the downloaded list from disk, and the main thread then runs set_detail with
        // first=true, so the strip is built once the list is known.
        if (isFromSearch) {
            set_detailFromSearch();

        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    updatePreviouslyDownloadedMagazines();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // dismiss has no effect when the dialog is not showing, so this step
                            // is harmless on the normal path.
                            progressDialog.dismiss();
                            set_detail(index, pos, true);

                        }
                    });
                }
            });
            t1.start();
        }
        if (!btn_subscriber) {
            btn_subscribe.setVisibility(View.GONE);
        }

        TextView txt_close = (TextView) rootView.findViewById(R.id.close);



        /* Change Fonts */


        if (fontChangeManual) {
            // With a single font everything uses it, and title_tv keeps its layout typeface. With
            // two or more, the title uses the bold font at index 1.
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {

                    textRegular(txt_close);
                    textRegular(detail_text);
                    textRegular(description_text);
                    textRegular(magazine_detail_text);
                    textRegular(magazine_content_text);
                    textRegular(textView13);
                    textRegular(voucherTextView);
                    textRegular(btn_look);
                    textRegular(btn_subscribe);
                    textRegular(btn_download);


                } else {

                    textBold(title_tv);
                    textRegular(txt_close);
                    textRegular(detail_text);
                    textRegular(description_text);
                    textRegular(magazine_detail_text);
                    textRegular(magazine_content_text);
                    textRegular(textView13);
                    textRegular(voucherTextView);
                    textRegular(btn_look);
                    textRegular(btn_subscribe);
                    textRegular(btn_download);

                }
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The receiver exists only on API 26 and above, so the null check covers older versions
        // where nothing was registered.
        super.onDestroyView();
        if (networkChangeReceiver != null) {
            getActivity().unregisterReceiver(networkChangeReceiver);
        }
    }


    /* Language Change Method*/

    private void setLocale() {
        // The same Locale is applied to the fragment's and the activity's resources, so strings
        // read through either use the stored language. A stored code such as "nl" becomes new
        // Locale("nl").
        String language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale l = new Locale(language);
        // Configuration.setLocale exists from API 17. Below that the configuration is passed on
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(l);
        }
        res.updateConfiguration(conf, dm);

        Resources res1 = getActivity().getResources();
        DisplayMetrics dm1 = res1.getDisplayMetrics();
        Configuration conf1 = res1.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf1.setLocale(l);
        }
        res1.updateConfiguration(conf1, dm1);
    }

    /* REGULAR Font Method */
    private void textRegular(TextView tv) {
        // Loads the typeface from fontsList[0] in assets on every call.
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /* NO BOLD Font Method*/

    private void textBoldForZero(TextView tv) {
        // Uses the same index-0 font as textRegular.
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /* BOLD Font Font Method*/

    private void textBold(TextView tv) {
        // Reads fontsList[1], which throws ArrayIndexOutOfBoundsException when only one font is
        // configured. Every caller here checks that length is above one first.
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * Shows the confirmation dialog for the voucher just claimed, reusing the "login_dialog" tag
     * of the voucher dialog.
     */
    void startPositiveButtonClickedListner(Voucher voucher) {
        Voucher_Positive_Dailog_fragment voucherPositiveDialog = new Voucher_Positive_Dailog_fragment(voucher);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        voucherPositiveDialog.show(ft, "login_dialog");

    }

    /**
     * Calling Core ApI for Voucher
     */
    void checkVoucherStatus() {
        // The request URL is built from the store key, the context and the magazine id. The
        // voucher label is visible only for a non-null voucher whose isVaucherIsPositive is true;
        // a null voucher or a non-positive one hides it.
        Magazine.startLoadingVouchers(CoreApiConstants.getCheckVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getContext(), magazineDetailObj.id + ""), new Magazine.OnVoucherLoadListner() {
            @Override
            public void onVoucherLoaded(Voucher vaucher) {
                if (vaucher == null) {

                    voucherTextView.setVisibility(View.GONE);
                } else if (vaucher.isVaucherIsPositive()) {
                    voucherTextView.setVisibility(View.VISIBLE);
                } else {
                    voucherTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    /* Close Current Fragment Method*/

    private void remove_fragment_back() {
        // Removes this fragment only, without popping the back stack.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Renders the magazine given to the search constructor. It uses only the locally stored table
     * of contents, starts no content fetch, and builds no strip, so the screen depends on data
     * already on disk.
     */
    private void set_detailFromSearch() {
        if (magazineDetailObj != null) {
            // Sets the main button label, and fetches a fresh price when newPrice is missing or
            // "-1".
            checkDownloadingStatus(magazineDetailObj);
            checkVoucherStatus();
            Log.e("here", "====recall ");
            content_list_ll.removeAllViews();


            // A null PromoUrl leaves any earlier promoUrl in place.
            if (magazineDetailObj.PromoUrl != null) {
                promoUrl = magazineDetailObj.PromoUrl;

            }

            Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);

            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));

            Log.e("MDFW", "Detail text: " + magazineDetailObj.description);
            MagazineID = String.valueOf(magazineDetailObj.id);

            // The description tab appears only when the HTML yields visible text. performClick
            // selects it, so the description shows first.
            if (magazine_detail_text.getText().length() != 0) {
                detail_text.setVisibility(View.VISIBLE);
                nested_detail.setVisibility(View.VISIBLE);
                detail_text.performClick();

            }
            List<MagazineDetailcontentDto> magazine_content = FileUtility.getmagazinecontent(getActivity(), magazineDetailObj.id);

            // Each row reads "p. N" with N one more than the stored zero-based pagenumber;
            // pagenumber 0 shows "p. 1". The tag keeps the zero-based number for opening the
            // reader at that page.
            if (magazine_content != null && magazine_content.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();
                for (int i = 0; i < magazine_content.size(); i++) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_list_item, null);

                    TextView text = view.findViewById(R.id.text);
                    text.setText("p. " + (magazine_content.get(i).pagenumber + 1) + "        " + magazine_content.get(i).title);

                    text.setTag(magazine_content.get(i).pagenumber);

                    /* Change Fonts */

                    if (fontChangeManual) {
                        if (fontsList.length > 0) {
                            textRegular(text);
                        }
                    }

                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds the zero-based page set above. It is passed as a
                            // string so the reader opens at that page.
                            int i = (int) v.getTag();
                            Log.e("content_list", "onClick: " + String.valueOf(i));
                            CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(i));
                        }
                    });
                    content_list_ll.addView(view);
                }
            }

            // Both tab labels stay only when both sections have data. With just one section, both
            // labels hide and that section shows alone.
            if (description_text.getVisibility() != View.VISIBLE || detail_text.getVisibility() != View.VISIBLE) {
                description_text.setVisibility(View.GONE);
                detail_text.setVisibility(View.GONE);
            }

            // The divider appears only when both a table of contents and description text exist.
            if (magazine_content != null && magazine_content.size() > 0 && magazine_detail_text.getText().length() != 0) {
                view.setVisibility(View.VISIBLE);
            }
            title_tv.setText(magazineDetailObj.title);
            String imgUrl = magazineDetailObj.thumbnail;
            // Cover request with the magazine id, the configured width and stamp=info. For id 42
            // it becomes imageUrl?ID=42&W=<width>&stamp=info.
            String coverUrl = CoreConstant.imageUrl + "?ID=" + magazineDetailObj.id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";

            // When online, a cached cover is shown at once, then the cache is refreshed and the
            // image reloaded once it is saved, falling back to the default drawable if loading
            // throws. When offline, only the cached file is loaded.
            if (InternetUtility.isInternetAvailable(getActivity())) {
                if (PicassoCache.ifFileExtists(magazineDetailObj.id + "")) {
                    Picasso.with(getActivity())
                            .load(PicassoCache.getFromFileCahce(magazineDetailObj.id + ""))
                            .into(magazine_detail_iv);
                }
                PicassoCache.SaveToCache(coverUrl, magazineDetailObj.id + "", new PicassoCache.SavedToCache() {
                    @Override
                    public void onSavedToCahe() {
                        try {
                            Picasso.with(getActivity())
                                    .load(PicassoCache.getFromFileCahce(magazineDetailObj.id + ""))
                                    .into(magazine_detail_iv);
                        } catch (Exception e) {
                            Picasso.with(getActivity())
                                    .load(R.drawable.no_image_default)
                                    .into(magazine_detail_iv);
                        }
                    }
                });
            } else {
                Picasso.with(getActivity())
                        .load(PicassoCache.getFromFileCahce(magazineDetailObj.id + ""))
                        .into(magazine_detail_iv);
            }
        }
    }


    /**
     * Set Data in Magazine details Fragment
     */
    private void set_detail(int index, int pos, boolean t) {

        // The temp copies let OnmagazineloadedLoop repeat exactly this call after a missing list
        // has been fetched.
        this.index = index;
        this.pos = pos;
        this.tempFirst = t;
        this.tempPos = pos;
        this.tempIndex = index;


        // Edition screens always read the list for index; other screens choose by type.
        if (fromEdition) {
            list = FileUtility.getmagazine(getActivity(), index);
        } else {

            // Switching on a String calls hashCode on it, so type must be non-null. Its default ""
            // lands in the default branch.
            switch (type) {
                case "all":
                    list = FileUtility.getmagazine(getActivity(), index);
                    break;
                case "lastadded":
                    list = FileUtility.getmagazine_lastadded(getActivity());
                    break;
                case "downloaded":
                    list = FileUtility.getDownloadedMagazineList(getActivity());
                    break;
                case "personel":
                    list = FileUtility.getpersonal_listing(getActivity());
                    break;
                default:
                    list = FileUtility.getmagazine(getActivity(), index);
            }

            Log.e("MDFW", "type:=====> " + type);
        }

        // Read each time, but used only in the else branch below to find the storeKey for the
        // fetch.
        stores = FileUtility.getStores(getActivity());

        // A null list means nothing is cached for this source yet, so the else branch fetches it.
        if (list != null) {

            // When pos is past the end, magazineDetailObj keeps its earlier value.
            if (pos < list.size()) {

                magazineDetailObj = list.get(pos);
            }
            Log.e("here", "magazineDetailObj " + magazineDetailObj.id);
            checkVoucherStatus();
            checkDownloadingStatus(magazineDetailObj);


            // Renders the cached table of contents at once. The fetch started next refreshes it
            // through Onmagazinecontentloaded and contentWritten.
            setContentData();

            long id = magazineDetailObj.id;
            // Fetches the table of contents for this id on a thread. The result is written to disk
            // and rendered by contentWritten.
            Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(id), this, id);

            content_list_ll.removeAllViews();


            if (magazineDetailObj.PromoUrl != null) {
                promoUrl = magazineDetailObj.PromoUrl;

            }

            Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));

            // getLineCount is valid only after layout, so the check is posted. A description of at
            // most 9 lines fits, so the read-more link hides.
            magazine_detail_text.post(new Runnable() {
                @Override
                public void run() {
                    if (magazine_detail_text.getLineCount() <= 9) {
                        textView13.setVisibility(View.GONE);
                    }
                }
            });

            Log.e("MDFW", "set Detail text: " + magazineDetailObj.description);
            MagazineID = String.valueOf(magazineDetailObj.id);


            // Selecting the description tab here makes it the tab shown first when there is a
            // description.
            if (magazine_detail_text.getText().length() != 0) {
                detail_text.setVisibility(View.VISIBLE);
                nested_detail.setVisibility(View.VISIBLE);
                detail_text.performClick();
            }
            Log.e("MDFW", "magazine_detail_text: " + magazine_detail_text.getText().length());

            // Runs again now that the description text is set, because the divider only shows when
            // both contents and description are non-empty.
            setContentData();

            title_tv.setText(magazineDetailObj.title);
            String imgUrl = magazineDetailObj.thumbnail;
            String coverUrl = CoreConstant.imageUrl + "?ID=" + magazineDetailObj.id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";

            if (InternetUtility.isInternetAvailable(getActivity())) {

                    /*     check Image  */
                if (PicassoCache.ifFileExtists(magazineDetailObj.id + "")) {
                    Picasso.with(getActivity())
                            .load(PicassoCache.getFromFileCahce(magazineDetailObj.id + ""))
                            .into(magazine_detail_iv);
                }
                PicassoCache.SaveToCache(coverUrl, magazineDetailObj.id + "", new PicassoCache.SavedToCache() {
                    @Override
                    public void onSavedToCahe() {
                        try {
                            Picasso.with(getActivity())
                                    .load(PicassoCache.getFromFileCahce(magazineDetailObj.id + ""))
                                    .into(magazine_detail_iv);
                        } catch (Exception e) {
                            Picasso.with(getActivity())
                                    .load(R.drawable.no_image_default)
                                    .into(magazine_detail_iv);
                        }
                    }
                });

            } else {
                Picasso.with(getActivity())
                        .load(PicassoCache.getFromFileCahce(magazineDetailObj.id + ""))
                        .into(magazine_detail_iv);
            }


            // The strip is built only on a first render of a listing screen. Taps on strip cells
            // pass false, so the strip stays as it is while the details above change.
            if (tempFirst && listing) {
                add_data();
            }
        } else {
            // With no cached list, the dialog shows and the store's magazines are fetched for
            // index. Onmagazineloaded writes them and reruns set_detail with the saved arguments.
            // Any exception while building the request, for example from an index outside stores,
            // is dropped.
            progressDialog.show();
            try {
                Article.startLoadingArticles_returnThread(CoreApiConstants.getMagazines(stores.get(index).storeKey), index, this);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Clears and refills the table of contents from the content stored for magazineDetailObj. When
     * entries exist it reveals and selects the contents tab; otherwise the list stays empty and
     * the tab keeps its state.
     */
    private void setContentData() {
        content_list_ll.removeAllViews();
        List<MagazineDetailcontentDto> magazine_content = FileUtility.getmagazinecontent(getActivity(), magazineDetailObj.id);
        if (magazine_content != null && magazine_content.size() > 0) {
            nested_content.setVisibility(View.VISIBLE);
            description_text.setVisibility(View.VISIBLE);
            description_text.performClick();
            for (int i = 0; i < magazine_content.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_list_item, null);

                TextView text = view.findViewById(R.id.text);
                text.setText("p. " + (magazine_content.get(i).pagenumber + 1) + "        " + magazine_content.get(i).title);

                text.setTag(magazine_content.get(i).pagenumber);

                /* Change Fonts */

                if (fontChangeManual) {
                    if (fontsList.length > 0) {
                        textRegular(text);
                    }
                }

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i = (int) v.getTag();
                        Log.e("content_list", "onClick: " + String.valueOf(i));
                        CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(i));
                    }
                });
                content_list_ll.addView(view);
            }
        }

        // Shows the divider only when both sections have something to show.
        if (magazine_content != null && magazine_content.size() > 0 && magazine_detail_text.getText().length() != 0) {
            view.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Add data in listing
     */
    private void add_data() {
        // Builds the strip header and its first page. A list of one holds only the shown magazine,
        // so nothing is added in that case.
        Log.e("MagazineDetailFragment", "AddData:" + listview_ll.getChildCount());
        // Clearing first keeps a second call from stacking another header.
        if (listview_ll.getChildCount() > 0) {
            listview_ll.removeAllViews();
        }
        Log.e("MagazineDetailFragment", "List Size" + list.size());

        if (list.size() != 1) {
            View header;
            header = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);

            TextView title = (TextView) header.findViewById(R.id.listview_item_title);
            txtmore = (TextView) header.findViewById(R.id.listview_item_more);

            /* Change Fonts */

            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(title);
                        textRegular(txtmore);
                    } else {
                        textRegular(txtmore);
                        textBold(title);
                    }
                }
            }

            title.setText(getResources().getString(R.string.all_expenses));

            // The more label appears only when the list exceeds one page; 25 items with more = 20
            // shows it.
            if (list.size() > more) {
                txtmore.setText(
                        getResources().getString(R.string.content_meer)
                );
            }

            // Both views carry index, because the hlv_ll click handler reads it back to find the
            // row and load the next page.
            txtmore.setTag(index);
            final LinearLayout hlv_ll = (LinearLayout) header.findViewById(R.id.hlv_ll);
            hlv_ll.setTag(index);

            // Removes the last child, which is the more tile, then triggers the row's click to
            // append the next page. The label clears when fewer than more items remain beyond the
            // current children: with 25 items and 20 children, 25 - 20 = 5 < 20.
            this.txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    List<MagazineDetailDto> list = MagazineDetailFragmentKIWI.this.list;

                    if (list.size() - hlv_ll.getChildCount() < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                }
            });
            // findViewWithTag checks the view itself first and v carries that tag, so the lookup
            // returns the same row. add_data_magazine_more then appends the next page to it.
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    LinearLayout hlv_ll = (LinearLayout) v.findViewWithTag(index);

                    add_data_magazine_more(list, hlv_ll, index);

                }
            });
            listview_ll.addView(header);
            // Fills the first page, skipping the magazine currently shown.
            add_data_magazine(list, hlv_ll, txtmore, MagazineID);

        }
    }


    /**
     * Add magazine data
     */
    private void add_data_magazine(final List<MagazineDetailDto> list, final LinearLayout hlv_ll, final TextView txtmore, String MagazineID) {

        // loop is the whole list, or more - 1 when the list is longer than a page; with 30 items
        // and more = 20, j runs 0 to 18. The shown magazine is skipped, so the page can hold one
        // cell fewer.
        String magazine_id = MagazineID;
        int loop = list.size();
        if (list.size() > more) {
            loop = more - 1;
        }

        for (int j = 0; j < loop; j++) {
            // Ids are compared as strings, matching MagazineID, which set_detail fills with
            // String.valueOf(id).
            if (!magazine_id.equals(String.valueOf(list.get(j).id))) {
                View view;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);

                }
                // Both counters rise before the ids are assigned, so each cell's label and
                // background get a fresh, unique pair.
                Count++;
                imageCount++;
                hlv_ll.addView(view);

                RelativeLayout rl_parent = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
                ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

                // Drops the cell background and the image margins, so the cover fills the cell.
                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_parent.setBackgroundResource(0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    list_item_hlv.setLayoutParams(params);
                }
                TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
                // Gives this cell's label a unique id so a later price result can find it through
                // rootView.
                hlv_item_text_type.setId(Count);
                TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

                /* Change Fonts */

                if (fontChangeManual) {
                    if (fontsList.length > 0) {
                        if (fontsList.length == 1) {
                            textRegular(hlv_item_text_bg);
                            textRegular(hlv_item_text_type);
                        } else {
                            textRegular(hlv_item_text_type);
                            textBold(hlv_item_text_bg);
                        }
                    }
                }


                ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
                // The background id lets setValidText_new tint this exact cell after an
                // asynchronous price or download result.
                imageview_bg.setId(imageCount);

                RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
                LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

                String imgUrl = list.get(j).thumbnail;

                final MagazineDetailDto MyObject = list.get(j);

                // Sets the cell label now and, when the stored price is missing and the device is
                // online, requests a fresh one. The ids are passed so the reply can find this cell
                // again.
                checkDownloadingStatus_new(MyObject, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);

                // The tag is "position,index", for example "3,1" for list item 3 from source index
                // 1. magazine_detail_screen and onClick split it on the comma.
                list_item_hlv.setTag(j + "," + index);
                list_item_hlv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        magazine_detail_screen(v);

                    }
                });
                // This view goes to the fragment's onClick. Its id matches none of the buttons, so
                // only the tag branch at the end handles it, using the content description that
                // setValidText_new sets.
                ll_download_or_not.setTag(j + "," + index);
                ll_download_or_not.setOnClickListener(this);

                // The same cover request as the main image, built per item id.
                final String smallImage = CoreConstant.imageUrl + "?ID=" + list.get(j).id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";

                if (InternetUtility.isInternetAvailable(getActivity())) {
                     /*     check Image  */
                    if (PicassoCache.ifFileExtists(list.get(j).id + "")) {
                        Picasso.with(getActivity())
                                .load(PicassoCache.getFromFileCahce(list.get(j).id + ""))
                                .into(list_item_hlv);
                    }
                    // A final copy of j, because the cache callback runs later and needs this
                    // item's id.
                    final int finalJ = j;
                    PicassoCache.SaveToCache(smallImage, list.get(j).id + "", new PicassoCache.SavedToCache() {
                        @Override
                        public void onSavedToCahe() {
                            try {
                                Picasso.with(getActivity())
                                        .load(PicassoCache.getFromFileCahce(list.get(finalJ).id + ""))
                                        .into(list_item_hlv);
                            } catch (Exception e) {
                                Picasso.with(getActivity())
                                        .load(R.drawable.no_image_default)
                                        .into(list_item_hlv);
                            }
                        }
                    });
                } else {
                    Picasso.with(getActivity())
                            .load(PicassoCache.getFromFileCahce(list.get(j).id + ""))
                            .into(list_item_hlv);
                }
            }

        }


        // The more tile is appended only when the list exceeds a page. Tapping it removes itself
        // as the last child and clicks the row to load the next page.
        if (list.size() > more) {
            View view;

            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image_bottom, null);

            }
            RelativeLayout relativeLayout_more = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            relativeLayout_more.setTag(index);
            relativeLayout_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();

                    if (list.size() - hlv_ll.getChildCount() < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                }
            });
            hlv_ll.addView(view);
        }


    }

    /**
     * Splits the cell tag "position,index" and re-renders with first=false, so the strip stays.
     * Tag "3,1" leads to set_detail(1, 3, false).
     */
    private void magazine_detail_screen(View v) {

        String[] str = v.getTag().toString().split(",");
        int position = Integer.valueOf(str[0]);

        set_detail(Integer.valueOf(str[1]), position, false);
    }

    /**
     * Add more magazine listing
     */


    private void add_data_magazine_more(final List<MagazineDetailDto> list, final LinearLayout hlv_ll, int index) {

        // start is the current child count after the more tile was removed, and it is used as the
        // next list position.
        int start = hlv_ll.getChildCount();

        int limit = list.size();

        // When more than a page remains, the page ends at more + start - 1 to leave room for a new
        // tile. With 50 items and start 19, 31 > 20, so limit is 38 and cells 19 to 37 are added.
        if ((list.size() - start) > more) {
            limit = more + start - 1;
        }

        for (int j = start; j < limit; j++) {

            View view;

            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image_bottom, null);

            }
            Count++;
            imageCount++;
            hlv_ll.addView(view);


            ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);
            hlv_item_text_type.setId(Count);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    } else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }
            ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

            String imgUrl = list.get(j).thumbnail;

            final MagazineDetailDto myObject = list.get(j);

            // Each appended cell gets its label and, if needed, a fresh price, in the same way as
            // the first page.
            checkDownloadingStatus_new(myObject, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);

            list_item_hlv.setTag(j + "," + index);
            list_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);

                }
            });
            ll_download_or_not.setTag(j + "," + this.index);
            ll_download_or_not.setOnClickListener(this);

            final String smallImage = CoreConstant.imageUrl + "?ID=" + list.get(j).id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";

            if (InternetUtility.isInternetAvailable(getActivity())) {
                     /*     check Image  */
                if (PicassoCache.ifFileExtists(list.get(j).id + "")) {
                    Picasso.with(getActivity())
                            .load(PicassoCache.getFromFileCahce(list.get(j).id + ""))
                            .into(list_item_hlv);
                }
                final int finalJ = j;
                PicassoCache.SaveToCache(smallImage, list.get(j).id + "", new PicassoCache.SavedToCache() {
                    @Override
                    public void onSavedToCahe() {
                        try {
                            Picasso.with(getActivity())
                                    .load(PicassoCache.getFromFileCahce(list.get(finalJ).id + ""))
                                    .into(list_item_hlv);
                        } catch (Exception e) {
                            Picasso.with(getActivity())
                                    .load(R.drawable.no_image_default)
                                    .into(list_item_hlv);
                        }
                    }
                });
            } else {
                Picasso.with(getActivity())
                        .load(PicassoCache.getFromFileCahce(list.get(j).id + ""))
                        .into(list_item_hlv);
            }


        }


        // A new tile is added only when more than a page remained before this one was added.
        if ((list.size() - start) > more) {
            View view;
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);

            }

            RelativeLayout relativeLayout_more = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);

            relativeLayout_more.setTag(list.size());

            relativeLayout_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    int total = hlv_ll.getChildCount();
                    if (list.size() - total < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                }
            });
            hlv_ll.addView(view);
        }
    }


    /**
     * Strip cells whose magazine is in the download map keep the label from the layout. Otherwise
     * the label is set from the stored price right away, and a fresh price is requested only when
     * newPrice is missing or "-1" and the device is online.
     */
    private void checkDownloadingStatus_new(MagazineDetailDto objVal, TextView newPriceTag,
                                            TextView hlv_item_text_bg, ImageView imageview_bg, LinearLayout ll_download_or_not, int id, int imgid) {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

        if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + objVal.id)) {

            if (objVal.newPrice == null || objVal.newPrice.equals("-1")) {

                setValidText_new(objVal, false, newPriceTag, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);

                if (InternetUtility.isInternetAvailable(getActivity())) {
                    Log.e("update", "asking price for == " + objVal.id + " " + id);
                    getUpdatedPrice_new(objVal, newPriceTag, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                }
            } else {

                setValidText_new(objVal, true, newPriceTag, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
            }
        }
    }


    /**
     * Asks GetPriceService for the price, with a Messenger bound to a Handler on the calling
     * thread's looper. The reply bundle holds the updated object plus the id and imgid sent here,
     * and these are handed to setValidText_new so it can locate the cell's views.
     */
    private void getUpdatedPrice_new_t(final MagazineDetailDto magazineObj, final TextView newPriceTag, final TextView hlv_item_text_bg,
                                       final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto object = (MagazineDetailDto) bundle.get("download_object");
                int replyId = bundle.getInt("id", -1);
                int replyImgid = bundle.getInt("imgid", -1);

                // The new price is copied onto the caller's object only when its id equals the
                // replied id.
                if (magazineObj.id == replyId) {
                    magazineObj.newPrice = object.newPrice;

                }
                Log.e("update", "getUpdatedPrice_newt== " + replyId + "price== " + magazineObj.id + " " + magazineObj.newPrice);

                setValidText_new(object, true, newPriceTag, hlv_item_text_bg, imageview_bg, ll_download_or_not, replyId, replyImgid);


            }
        };
        final Intent intent = new Intent(getActivity(), GetPriceService.class);

        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        Log.e("id", "id: " + id);
        intent.putExtra("id", id);
        intent.putExtra("imgid", imgid);
        getActivity().startService(intent);
    }


    /**
     * The price arrives on a worker thread and is posted to the main looper before any view
     * changes. Storing it on magazineObj, which is the list item, means later renders of this cell
     * use it without asking again unless it is "-1".
     */
    private void getUpdatedPrice_new(final MagazineDetailDto magazineObj, final TextView newPriceTag, final TextView hlv_item_text_bg,
                                     final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {

        Handler handlerP = new Handler(Looper.getMainLooper());

        Magazine.getMagazinePriceUsingThread(getContext(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(final String price, final MagazineDetailDto mymagazine) {

                handlerP.post(new Runnable() {
                    @Override
                    public void run() {
                        magazineObj.newPrice = price;
                        Log.e("update", "getUpdatedPrice_newt== " + id + "price== " + magazineObj.id + " " + magazineObj.newPrice);

                        setValidText_new(mymagazine, true, newPriceTag, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);

                    }
                });
            }
        });
    }

    /**
     * Chooses a strip cell's label. A magazine counts as local when its folder holds index.xml and
     * <id>.pdf and its id is in the downloaded list. Local copies show Read and get the download
     * tint when version.txt matches magazine.version, or show Update with the update tint when it
     * differs. Other magazines show a login prompt, Buy with the price, or Download.
     */
    private void setValidText_new(MagazineDetailDto magazine, boolean newPriceBool, TextView newPriceTag, TextView hlv_item_text_bg, ImageView imageview_bg, LinearLayout ll_download_or_not, int id, int imgid) {
        // Price replies can arrive after the fragment has left its activity, when getString would
        // throw, so those are dropped here.
        if (getActivity() == null || magazine == null) return;

        String folder = CoreConstant.getMagazineFolder(magazine.id);
        File index_location = new File(folder + "/index.xml");
        File pdf_file = new File(folder + "/" + magazine.id + ".pdf");
        File version_file = new File(folder + "/version.txt");

        boolean exist = false;
        // The downloaded list is reread from disk only when the files exist, so a download
        // finished since the last read is found.
        if (index_location.exists() && pdf_file.exists()) {
            updatePreviouslyDownloadedMagazines();
        }

        if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto item : previouslyDownloadedMagazines) {
                if (magazine.id == item.id) {
                    exist = true;
                    break;
                }
            }

        }

        // 1) check available online version
        // 2) check available local version

        if (index_location.exists() && pdf_file.exists() && exist) {
            String local_version = null;

            if (version_file.exists()) {
                local_version = FileUtility.readFromFile(version_file);
            }

//               3)  allow selection if version saved vs online is same
            if (local_version != null) {
                // The version file is trimmed and parsed, so "3\n" gives 3. Content that is not a
                // number throws NumberFormatException. Without a version file the label stays
                // unchanged.
                if (magazine.version == (Integer.parseInt(local_version.trim()))) {
                    // The lookup by id through rootView is preferred, and the passed reference is
                    // used only when no view holds that id.
                    TextView priceTag = (TextView) rootView.findViewById(id);
                    if (priceTag != null)
                        priceTag.setText(getString(R.string.read));
                    else {
                        newPriceTag.setText(getString((R.string.read)));
                    }

                    ImageView background = (ImageView) rootView.findViewById(imgid);
                    if (background != null) {
                        background.setColorFilter(getResources().getColor(R.color.download_color));
                    }

                } else {
                    newPriceTag.setText(getString(R.string.update));
                    imageview_bg.setColorFilter(getResources().getColor(R.color.update_color));
                }
            }

        } else {


            String price;

            // newPrice is used only for a fresh result and only when validateAPIPrices is set;
            // otherwise the list price is used.
            if (newPriceBool) {
                if (!CoreConstant.validateAPIPrices) {
                    price = magazine.price;
                } else {
                    price = magazine.newPrice;
                }
            } else
                price = magazine.price;

            Log.e("MDFK", " new Price check" + magazine.checkNegative(price));

            TextView priceTag = (TextView) rootView.findViewById(id);

            if (magazine.checkNegative(price)) {
                if (priceTag != null) {
                    priceTag.setText(getString(R.string.download_login));
                } else {
                    newPriceTag.setText(getString(R.string.download_login));
                }
            } else if (!magazine.checkFree(price)) {
                // The buy label is written to the passed view only, not through the id lookup.
                newPriceTag.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
            } else {
                if (KIWIConstants.CoverMagazineName) {
                    if (magazine.title.isEmpty()) {
                        if (priceTag != null) {
                            priceTag.setText(getString(R.string.download));
                        } else {
                            newPriceTag.setText(getString(R.string.download));
                        }
                    } else {
                        // Shows the last space-separated word of the title; "Weekly Edition 12"
                        // shows "12".
                        String[] title = magazine.title.split(" ");
                        if (priceTag != null) {
                            priceTag.setText(title[title.length - 1]);
                        } else {
                            newPriceTag.setText(title[title.length - 1]);
                        }
                    }
                } else {
                    if (priceTag != null) {
                        priceTag.setText(getString(R.string.download));
                    } else {
                        newPriceTag.setText(getString(R.string.download));
                    }
                }
            }
        }


        // The content description mirrors the label. onClick compares it with the Read string to
        // choose between opening the magazine and showing its details.
        ll_download_or_not.setContentDescription(newPriceTag.getText().toString());

    }


    /**
     * Updates the download button unless the magazine is queued for download
     */

    private void checkDownloadingStatus(MagazineDetailDto mDetailDto) {
        // Drives the main button. A magazine already in the download queue keeps its current
        // label, so an in-progress download is not relabelled. Otherwise the stored price sets the
        // label, and a fresh price is fetched when it is missing or "-1" and the device is online.
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (QueueHandler.shared.checkIfMagazineIDFoundInQueue(mDetailDto.id)) {
            boolean status = CoreConstant.downladinProgress;
        } else if (mDetailDto.newPrice == null || mDetailDto.newPrice.equals("-1")) {

            setValidText(mDetailDto, false, btn_download.getId());
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPrice(mDetailDto);
            }
        } else {

            setValidText(mDetailDto, true, btn_download.getId());
        }
    }

    /**
     * Service-based price request for the main button. The reply's newPrice is copied onto
     * magazineObj, then the button is relabelled.
     */
    private void getUpdatedPrice_t(final MagazineDetailDto magazineObj) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto object = (MagazineDetailDto) bundle.get("download_object");
                magazineObj.newPrice = object.newPrice;
                int id = bundle.getInt("id", -1);
                Log.e("update", "update=" + object.toString());

                setValidText(magazineObj, true, id);
            }
        };
        Intent intent = new Intent(getActivity(), GetPriceService.class);

        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        intent.putExtra("id", btn_download.getId());
        getActivity().startService(intent);
    }

    /**
     * Shows the loading dialog once, even when requests overlap, then fetches the price on a
     * thread. The posted result dismisses the dialog, stores the price on magazineObj and relabels
     * the button.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        Handler handlerP = new Handler(Looper.getMainLooper());

        progressSimpleLoading.setMessage(getResources().getString(R.string.loading));
        progressSimpleLoading.setCanceledOnTouchOutside(false);
        if (!progressSimpleLoading.isShowing()) {
            progressSimpleLoading.show();
        }

        Magazine.getMagazinePriceUsingThread(getContext(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(final String price, MagazineDetailDto mymagazine) {

                handlerP.post(new Runnable() {
                    @Override
                    public void run() {
                        progressSimpleLoading.dismiss();


                        magazineObj.newPrice = price;
                        Log.e("update", "getUpdatedPrice_newt== " + btn_download.getId() + "price== " + magazineObj.id + " " + magazineObj.newPrice);
                        setValidText(magazineObj, true, btn_download.getId());

                    }
                });
            }
        });
    }

    /**
     * Sets the download button text from the local copy and the price
     */
    private void setValidText(MagazineDetailDto mDetailDto, boolean newPriceBool, int id) {
        // Sets the main button's text by the same local-copy and price rules as setValidText_new.
        // A negative price also depends on login state: logged out shows the download-login text,
        // logged in shows the no-subscription text. Without a version file the text is left as it
        // was.
        Log.e("setvalidtext", "== ");
        if (getActivity() == null || mDetailDto == null) return;
        File index_location = new File(CoreConstant.getMagazineFolder(mDetailDto.id) + "/index.xml");
        File pdf_file = new File(CoreConstant.getMagazineFolder(mDetailDto.id) + "/" + mDetailDto.id + ".pdf");
        File version_file = new File(CoreConstant.getMagazineFolder(mDetailDto.id) + "/version.txt");
        boolean exist = false;

        if (index_location.exists() && pdf_file.exists()) {
            updatePreviouslyDownloadedMagazines();
        }

        if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto item : previouslyDownloadedMagazines) {
                if (mDetailDto.id == item.id) {
                    exist = true;
                    break;
                }
            }

        }

        // 1) check available online version
        // 2) check available local version
        if (index_location.exists() && pdf_file.exists() && exist) {
            String local_version = null;

            if (version_file.exists()) {
                local_version = FileUtility.readFromFile(version_file);
            }


//               3)  allow selection if version saved vs online is same
            if (local_version != null) {
                if (mDetailDto.version == (Integer.parseInt(local_version.trim()))) {
                    btn_download.setText(getString(R.string.read));
                } else {
                    btn_download.setText(getString(R.string.update));
                }
            }

        } else {
            String price;

            if (newPriceBool) {
                if (!CoreConstant.validateAPIPrices) {
                    price = mDetailDto.price;
                } else {
                    price = mDetailDto.newPrice;
                }
            } else
                price = mDetailDto.price;
            Log.e("price", "detail== " + price);


            Log.e("MDFK", " old Price check" + mDetailDto.checkNegative(price));

            // Login state is read fresh here, because it can change while the screen is open.
            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
            if (mDetailDto.checkNegative(price)) {
                if (!loggedIn) {
                    btn_download.setText(getString(R.string.download_login));
                } else {
                    btn_download.setText(getString(R.string.no_subsciption_after_login));
                }
            } else if (!mDetailDto.checkFree(price)) {
                btn_download.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
            } else {
                btn_download.setText(getString(R.string.download));
            }
        }
    }


    /**
     * An empty list replaces a null result, so the loops that read the list need no null check.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> tempList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = (tempList == null) ? new ArrayList<MagazineDetailDto>() : tempList;
    }

    /**
     * For btn_download the action comes from the label's current text, so the setValidText methods
     * alone decide what a tap does. After the id branches, any view carrying a
     * "position,storeIndex" string tag, such as a strip cell's button area, is handled as well.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_look) {
            Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
            startDownloadDemo();

        } else if (viewId == R.id.btn_download) {
            // Disk space is checked before anything else; a shortfall shows the free space and
            // stops.
            if (!CoreConstant.hasEnoughSpace(Core.getInstance().getCoreSetup().getAppContext())) {
                long free = CoreConstant.getFreeDiskSpace(Core.getInstance().getCoreSetup().getAppContext());
                CommonUtility.showAlert(getActivity(), getString(R.string.error_diskspace_title),
                        getString(R.string.error_diskspace_text,
                                CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), free)));
                return;
            }

            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

            // The three contains checks run in this order, so the no-subscription text wins over
            // the download-login and buy texts. The buy label also carries a price, which is why
            // contains is used and not an exact match.
            if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.no_subsciption_after_login))) {
                Log.e("EELCODBG", "koop random");
                boolean preflow = true;

                // Logged-out users get the login screen, and preflow stops the purchase flow from
                // starting as well.
                if (!loggedIn) {
                    if (getActivity() instanceof CoreKIWIActivity) {
                        ((CoreKIWIActivity) getActivity()).callLogin();
                    }
                    preflow = false;
                }

                if (InternetUtility.isInternetAvailable(getActivity())) {
                    if (preflow) {
                        Log.e("EELCOBUTTON", "preflow");
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                        ((CoreKIWIActivity) getActivity()).launchPurchaseFlow(magazineDetailObj, this);
                    }
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }
            } else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.download_login))) {
                Log.e("EELCODBG", "koop random");
                boolean preflow = true;

                if (!loggedIn) {
                    if (getActivity() instanceof CoreKIWIActivity) {
                        ((CoreKIWIActivity) getActivity()).callLogin();
                    }
                    preflow = false;
                }

                if (InternetUtility.isInternetAvailable(getActivity())) {
                    if (preflow) {
                        Log.e("EELCOBUTTON", "preflow");
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                        ((CoreKIWIActivity) getActivity()).launchPurchaseFlow(magazineDetailObj, this);
                    }
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }
            } else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                Log.e("EELCODBG", "koop random");
                boolean preflow = true;

                // Paid magazines require login only when the core constant asks for it.
                if (CoreConstant.loginRequiredForPaidMagazines) {
                    if (!loggedIn) {
                        if (getActivity() instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) getActivity()).callLogin();
                        }
                        preflow = false;
                    }
                }

                if (InternetUtility.isInternetAvailable(getActivity())) {
                    if (preflow) {
                        Log.e("EELCOBUTTON", "preflow");
                        // The button stays unclickable until onPurchaseFinished runs, which stops
                        // a second purchase flow from being started.
                        btn_download.setClickable(false);
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                        ((CoreKIWIActivity) getActivity()).launchPurchaseFlow(magazineDetailObj, this);
                    }
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }

            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);

                Log.e("MDFK", "Login Status: " + loggedIn);
                boolean preflow = true;
                // Free downloads require login only when loginRequiredForFreeMagazines is set.
                if (CoreConstant.loginRequiredForFreeMagazines) {
                    if (!loggedIn) {
                        if (getActivity() instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) getActivity()).callLogin();
                        }
                        preflow = false;
                    }
                }


                if (preflow)
                    startDownload(false);

                Log.e("MDFK", "btn_download: " + btn_download.getText().toString());
            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                if (isFromSearch)
                    CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                else
                    CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {

                // An update removes the local folder inside startDownload and downloads again.
                startDownload(true);

            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                startDownload(true);
            }

        } else if (viewId == R.id.btn_subscribe) {
            // With the URL option set, the promotion link opens, or the default subscribe URL when
            // promoUrl is empty. Otherwise the subscribe dialog is added over the activity
            // content, and subscribe is set so the next back key only clears it.
            if (KIWIConstants.MagazineDetailOpenSubscribeURL) {

                if (!promoUrl.isEmpty()) {
                    Log.e("url", "onClick: url " + promoUrl);
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("loadWebUrl", "subscribe");
                    intent.putExtra("url", promoUrl);
                    intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                    intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("loadWebUrl", "subscribe");
                    intent.putExtra("url", CoreConstant.Subscribe_url);
                    intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                    intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                    startActivity(intent);
                }
            } else {
                subscribe = true;
                final Subscribe_Dailog subscribe_dailog = new Subscribe_Dailog();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(CoreKIWIActivity.getkiwicontent_layout(), subscribe_dailog, "subscribe_dialog");
                ft.commit();
            }

        } else if (viewId == R.id.previous_button_detail) {
            remove_fragment_back();
        }
        // The tag is split into a list position and a store index; "5,0" means item 5 from source
        // 0. A Read content description opens that magazine at page 0, and anything else shows its
        // details here without rebuilding the strip.
        if (v.getTag() != null && !v.getTag().equals("")) {

            String[] str = ((String) v.getTag()).split(",");
            String position = str[0];
            String storeIndex = str[1];
            if (String.valueOf((v.getContentDescription())).equals(getString(R.string.read))) {
                CommonUtility.openMagazine(getActivity(), list.get(Integer.parseInt(position)).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                set_detail(Integer.valueOf(storeIndex), Integer.valueOf(position), false);
            }
        }
    }


    /**
     * Downloads the preview PDF off the main thread, then opens it or reports that no preview
     * exists.
     */
    private void startDownloadDemo() {

        new ShowPreviewPDFTask().execute("");
    }

    /**
     * Offers login through the host activity when it is a CoreKIWIActivity; cancel only closes the
     * dialog.
     */
    private void showLoginRequiredDialog() {
        Context c = Core.getInstance().getCoreSetup().getAppContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(c.getString(R.string.login_required_title));
        builder.setMessage(c.getString(R.string.login_required_message));
        builder.setPositiveButton(c.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (getActivity() instanceof CoreKIWIActivity) {
                    ((CoreKIWIActivity) getActivity()).callLogin();
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton(c.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Start Downloading Magazines
     */
    private void startDownload(boolean isupdate) {

        // Works only online. The magazine's key goes into the download map, and its folder is
        // deleted so no stale files mix with the new download. The magazine is then queued, and a
        // toast tells the user when the queue is full or already holds it.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<>();
            }

            Long id = magazineDetailObj.id;
            // The key is "magazine_" plus the id and the value is the id as an int; id 1234 gives
            // "magazine_1234" mapped to 1234.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, id.intValue());

            if (isupdate) {
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            } else {

                try {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
                } catch (Exception ign) {

                }
            }
            Log.e("MDFK", "startDownload: " + isupdate);
            QueueHandler.AddQueueStatus status = Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
            if (status == QueueHandler.AddQueueStatus.queueOverFlow) {
                Toast.makeText(getContext(), "Please Wait until remaining items downloaded", Toast.LENGTH_LONG).show();
            } else if (status == QueueHandler.AddQueueStatus.alreadyInQueue) {
                Toast.makeText(getContext(), "Magazine is already Downloading", Toast.LENGTH_LONG).show();
            }

        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }
    }


    /* Downloads the preview PDF and opens it */

    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {
        private File PreviewPDF;

        @Override
        protected Void doInBackground(String... params) {

            // downloadToFile returns null when the preview cannot be fetched, and onPostExecute
            // checks for that.
            PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id),
                    CoreConstant.getMagazineFolder(), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (PreviewPDF == null) {
                Context c = Core.getInstance().getCoreSetup().getAppContext();
                CommonUtility.showAlert(getActivity(), c.getString(R.string.not_available_title), c.getString(R.string.not_available_message));

            } else {
                Log.e("reading............", "== ");
                CommonUtility.openDemoMagazine(getActivity(), magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail);
            }

        }
    }


    /**
     * Magazine Content Downloaded
     */
    @Override
    public void onMagazineContentDownloaded(boolean success, final MagazineDetailDto downloadedMag) {

        // Forwarding happens first, even when this screen is hidden, so the home and editions
        // lists update their own cells. An exception in either of them is dropped so it cannot
        // stop this handler.
        try {
            if (Editiesfragment.editiesfragment != null)
                Editiesfragment.editiesfragment.onMagazineContentDownloaded(success, downloadedMag);

        } catch (Exception e) {

        }

        try {
            if (HomeFragment.homeFragment != null)
                HomeFragment.homeFragment.onMagazineContentDownloaded(success, downloadedMag);
        } catch (Exception e) {

        }



        // Only a visible screen reacts to the download itself.
        if (!isVisible()) {
            return;
        }


        // Events for a magazine other than the one shown stop here.
        if (magazineDetailObj == null) {
            Log.d("downloading", String.valueOf("Null"));
        } else if (magazineDetailObj.id != downloadedMag.id) {
            return;
        }

        // Success re-renders through the same path that built the screen, so the button now reads
        // Read.
        if (success) {
            Log.e("MDFK", "onMagazineContentDownloaded: Success");
            // The button was unclickable only while a purchase was in progress. In that case, with
            // openDownloadedMagazine set, the newly labelled button is clicked, which opens the
            // magazine.
            boolean enabled = btn_download.isClickable();
            btn_download.setClickable(true);

            if (isFromSearch)
                set_detailFromSearch();
            else
                set_detail(index, pos, true);

            if (!enabled) {
                if (KIWIConstants.openDownloadedMagazine) {
                    btn_download.performClick();

                }
            }
            progressDialog.dismiss();


        } else {
            // On failure the magazine's key is removed from the download map, and the button
            // returns to Download with a toast.
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<>();
            }
            Long id = magazineDetailObj.id;
            currentDownloadList.remove("magazine_" + magazineDetailObj.id);
            progressDialog.dismiss();
            btn_download.setText(getResources().getString(R.string.download));
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));

        }
    }


    /**
     * Magazine Content Downloading Progress
     *
     * @param percentage
     */
    @Override
    public void onMagazineContentDownloadingProgress(final int percentage) {

        // Progress can come from a download thread, so all view work is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                Log.d("downloading", "downloading no worries");

                try {
                    if (Editiesfragment.editiesfragment != null)
                        Editiesfragment.editiesfragment.onMagazineContentDownloadingProgress(percentage);

                } catch (Exception e) {

                }
                try {
                    if (HomeFragment.homeFragment != null)
                        HomeFragment.homeFragment.onMagazineContentDownloadingProgress(percentage);
                } catch (Exception e) {

                }


                if (!isVisible()) {
                    return;
                }

                // Panel states for the shown magazine: in the failed list shows "Failed" at 0%;
                // not in the queue hides the panel; the item getFromQueue returns being this
                // magazine shows the percentage; any other queued position shows "Waiting" at 0%.
                try {
                    if (magazineDetailObj == null) {
                        Log.d("downloading", String.valueOf("Null"));
                    } else if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                        loader.setVisibility(View.VISIBLE);
                        textView15.setText("0%");
                        circleProgressBar.setProgress(0);
                        textView14.setVisibility(View.VISIBLE);
                        textView14.setText("Failed");
                    } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {

                        Log.d("downloading", String.valueOf("invisble"));
                        loader.setVisibility(View.GONE);
                    } else {
                        if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(percentage + "%");
                            circleProgressBar.setProgress(percentage);
                            textView14.setVisibility(View.GONE);
                        } else {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText("0%");
                            circleProgressBar.setProgress(0);
                            textView14.setVisibility(View.VISIBLE);
                            textView14.setText("Waiting");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Magazine Purchase Finish
     */
    @Override

    public void onPurchaseFinished(Object purchase, SubscriptionDto subscriptionDto, int result, String errorMessage, String additionalMessage) {

        // Re-enables the button that onClick disabled when the purchase flow started.
        btn_download.setClickable(true);

        Log.e("MDFKIWI", "onPurchaseFinished: "+result );

        switch (result) {

            // purchase completed
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), purchase, this);

                // After a purchase, the download URL is called with "&Purchased=1" and its
                // response is only logged. The label becomes Download, so the next tap starts a
                // normal download.
                String urlGet1 = CoreApiConstants.getMagazineDownloadUrl(getActivity(), magazineDetailObj.id);
                urlGet1 = urlGet1 + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + urlGet1);
                try {
                    new CommonAsyncTask(urlGet1, new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String result) {
                            Log.e("Data", "result : " + result);
                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                btn_download.setText(getResources().getString(R.string.download));
                break;
            // item already owned
            case 7:
                // An item already owned is handled like a fresh purchase: the same download URL
                // call and the same Download label.
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), purchase, this);
                String urlGet = CoreApiConstants.getMagazineDownloadUrl(getActivity(), magazineDetailObj.id);
                urlGet = urlGet + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + urlGet);
                try {
                    new CommonAsyncTask(urlGet, new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String result) {
                            Log.e("Data", "result : " + result);
                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                btn_download.setText(getResources().getString(R.string.download));
                break;
            // purchase cancelled
            case 1:
                Log.e("MDFKIWI", "onPurchaseFinished: ERROR_CANCELLED");

                // Cancelling shows a retry alert and leaves the button label unchanged.
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            default:

                break;
        }
    }

    /**
     * Getting extended Magazine PackList
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazine, final int index) {
        // Receives the store's magazine list fetched by set_detail when nothing was cached.
        Log.e("index-finder", index + "");
        OnmagazineloadedLoop(magazine, index);


    }


    /**
     * Stores the loaded magazines and shows the details again
     */
    void OnmagazineloadedLoop(List<MagazineDetailDto> magazine, int index) {

        // Writes the fetched list for index, then reruns set_detail with the saved arguments, so
        // the list now comes from disk.
        FileUtility.writemagazine(getActivity(), magazine, index);

        progressDialog.dismiss();
        set_detail(tempIndex, tempPos, tempFirst);

    }

    /**
     * Processing extended Magazine ContentList, (onMagazineContent Loaded)
     */
    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> magazine_content, long id) {
        if (magazine_content != null && getActivity() != null) {
            Log.e("ContentLoaded", "Onmagazinecontentloaded: " + magazine_content.size());
            // The content is stored under the magazine id, which is where setContentData reads it
            // back.
            FileUtility.writemagazinecontent(getActivity(), magazine_content, id);
            // contentWriteListener is this fragment, set in onCreateView, so this reruns
            // setContentData with the content just written. A null content list, or one that
            // arrives after this screen has left, is ignored.
            contentWriteListener.contentWritten();


        }
    }

    /**
     * Interface definition for a callback to be invoked when a content is written.
     */
    @Override
    public void contentWritten() {
        Log.e("contentWritten", "setting Content Data: ");
        // Rebuilds the table of contents from the content just written.
        setContentData();
    }

    @Override
    public void onAlertClicked(String message, Object data, boolean fromMagNotation) {

    }


    /**
     * Rechecks the main button on connectivity or Wi-Fi state changes, but only while online and
     * with a magazine shown. When no valid price is stored, this fetches a fresh one once the
     * connection returns.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (InternetUtility.isInternetAvailable(getActivity()) && magazineDetailObj != null) {

                CommonUtility.showLog("Mag. Detail BROADCAST");
                checkDownloadingStatus(magazineDetailObj);
            }

        }
    }
}
