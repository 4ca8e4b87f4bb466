/*
 * Shows a grid of magazines gathered from the stores, filtered by category and ordered by orderBy.
 * The store list comes from a saved file, or from the network when there is no saved file and the
 * device is online. For each store an article request starts with the store's index, and each
 * answer is kept in dictionary under that index. Once dictionary holds one entry per store,
 * getData fetches the category filters and loopAroundTheData flattens, filters, deduplicates and
 * sorts the magazines into all_magazine for the adapter. The filter dialog shares filtersG and
 * filtersGInt with this fragment and runs the same rebuild when it is dismissed.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollAdapter;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollFilterAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class EditiesFullScrollFragment extends Fragment implements Article.OnmagazineloadedExtended, Store.OnStoreLoadedListener, Article.Onmagazineloaded {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Stores read from the saved file in onCreateView or received in onStoreLoaded; null until one
     * of them supplies a list.
     */
    private List<StoreDto> mStoresList;


    /**
     * One flag per entry of filtersG at the same index, where 1 marks that filter as selected;
     * getData sets every flag to 1 and loopAroundTheData reads them.
     */
    public ArrayList<Integer> filtersGInt = new ArrayList<>();

    /**
     * Store list whose size Onmagazineloaded compares against to know when all stores have
     * answered; it is set before the magazine requests start.
     */
    private List<StoreDto> mStoresList_magazine;
    /**
     * Static, so it is shared by every instance of this fragment; loopAroundTheData clears it,
     * then replaces it with the sorted list it hands to the adapter.
     */
    static ArrayList<MagazineDetailDto> all_magazine = new ArrayList<>();

    EditiesFullScrollAdapter adapter ;
    EditiesFullScrollFilterAdapter adapterFilter;


    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    public EditiesFullScrollFragment() {

    }

    /**
     * Uses the second font path in fontsList, so the array needs at least two entries.
     */
    private void textBold(TextView textView){
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),  fontsList[1]));
    }
    /**
     * Uses the first font path; onCreateView calls it only when the font array is non-empty.
     */
    private void textRegular(TextView textView){
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),  fontsList[0]));
    }

    /**
     * The arguments go into the bundle so they survive re-creation of the fragment, and onCreate
     * reads them back.
     */
    public static EditiesFullScrollFragment newInstance(String param1, String param2) {
        EditiesFullScrollFragment fragment = new EditiesFullScrollFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The dialog gets the same filter and flag list objects, not copies, so flag changes made
     * there are what loopAroundTheData reads when the dismiss callback fires.
     */
    public void showCustomAlertDialog(Context context){


                EditiesFullScreenFilterFragment filterDialog = new EditiesFullScreenFilterFragment();
                filterDialog.filtersG=filtersG;
                filterDialog.filtersGInt=filtersGInt;
                filterDialog.editiesFullScreenFilterFragmentDismissListner= new EditiesFullScreenFilterFragment.EditiesFullScreenFilterFragmentDismissListner() {
                    @Override
                    public void onDismissCliked() {
                        loopAroundTheData();
                    }
                };
                filterDialog.show(getFragmentManager(), "tg");

    }
    /**
     * Applies the language saved in shared preferences to this fragment's resources; setLocale on
     * the configuration is only called from API 17 up.
     */
    private void setLocale()
    {
        Context context=getActivity();
        String language = SharedPreferenceManager.get_language(context);
        Log.e("MDFK", "set_language: " + language);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        }

        res.updateConfiguration(conf, res.getDisplayMetrics());


        Resources res2 = getResources();
        Configuration conf2 = res2.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf2.setLocale(locale);
        }
        res2.updateConfiguration(conf2, res2.getDisplayMetrics());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the inflated views use the chosen locale.
        setLocale();
        View view = inflater.inflate(R.layout.fragment_edities_full_scroll, container, false);
        LinearLayout filterLayout= view.findViewById(R.id.topup);

        TextView textView= view.findViewById(R.id.filterTextt);

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomAlertDialog(getContext());
            }
        });
       /* initialise views*/
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        boolean isTablet = CommonUtility.isTablet(getContext());
        // Tablets get four columns and other devices two.
        int span_size = isTablet ? 4 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span_size));

        // The adapter starts with the static list, which may still hold magazines from an earlier
        // instance.
        adapter = new EditiesFullScrollAdapter(getContext(), all_magazine);
        recyclerView.setAdapter(adapter);


        /* load the saved stores, then fetch online data if internet is available*/
        this.mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        if (fontChangeManual) {
            if(KIWIConstants.FontsListCore.length>0)
            {
                textRegular(textView);
                textRegular(textView);
            }
        }



        // Without internet no store or magazine request starts here, so the grid keeps whatever
        // all_magazine already holds.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            // With no saved stores, the stores are fetched first and onStoreLoaded starts the
            // magazine requests; otherwise each saved store's index i becomes its dictionary key.
            if (mStoresList == null) {
                Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
            } else {
                mStoresList.size();
                for (int i = 0; i < mStoresList.size(); i++) {
                    mStoresList_magazine = mStoresList;
                    StoreDto dto = mStoresList_magazine.get(i);
                    magazineUrl = CoreApiConstants.getMagazines(dto.storeKey);
                    // The index i comes back to Onmagazineloaded as position, which ties each
                    // answer to its store.
                    Article.startLoadingArticles_returnThread(magazineUrl,i,EditiesFullScrollFragment.this);
                }
            }
        }


        // The listener ignores the result.
        Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"), new Store.OnlastAddedListener() {
            @Override
            public void onLastDataLoaded(List<MagazineDetailDto> lastadded, String message) {
            }
        });



        return view;
    }


    /**
     * URL of the most recent magazine request; each loop pass overwrites it.
     */
    private String magazineUrl = null;
    /**
     * Saves the fetched stores to file so later launches take the saved-store path in
     * onCreateView, then starts one magazine request per store with a 100 ms pause between starts.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> storesList) {
        this.mStoresList = storesList;


        mStoresList_magazine=storesList;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storesList);
        if (storesList != null) {
            for (int i = 0; i < storesList.size(); i++) {
                StoreDto dto = mStoresList_magazine.get(i);
                magazineUrl = CoreApiConstants.getMagazines(dto.storeKey);
                Article.startLoadingArticles_returnThread(magazineUrl, i, EditiesFullScrollFragment.this);
                SystemClock.sleep(100);
            }
        }
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * This single-argument callback keeps no data; results are collected only through the
     * positional overload below.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazinelist) {
        if (magazinelist != null) {
            magazinelist.size();
        }
    }
    /**
     * Keyed by the store index as a decimal string ("0", "1", ...), holding that store's
     * magazines, or null when it returned none.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<>();
    /**
     * Records one store's answer and starts getData once the map holds as many entries as the
     * store list. A repeated position overwrites its entry and does not grow the map. Example:
     * with 3 stores, answers for positions 2, 0 and 1 in any order trigger getData on the third.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineList, int position) {


        List<StoreDto> mStoresList=mStoresList_magazine;


        // Null and empty results both become a null entry, so they still count toward completion.
        if(magazineList!=null && magazineList.size()>0)
        {

            dictionary.put(position+"",magazineList);
        } else{

            dictionary.put(position+"",null);
        }

        // all stores have reported back
        if(dictionary.size()==mStoresList.size())
        {

            for(int x=0;x<dictionary.size();x++)
            {
            }
            getData();
        }



    }

    /**
     * Category filters from the last getData result, in the order received; filtersGInt holds
     * their selection flags at matching indexes.
     */
    ArrayList<MagazineFilterDto> filtersG=new ArrayList<>();
    /**
     * Appends dto unless a magazine with the same id, compared with ==, is already in
     * all_magazine; the linear scan makes each call cost the list size.
     */
    void addMagazine(MagazineDetailDto dto)
    {
        boolean tobeAdded=true;
        for (int i=0;i<all_magazine.size();i++)
        {
            if(dto.id==all_magazine.get(i).id)
            {
                tobeAdded=false;
                break;
            }
        }

        if(tobeAdded==true)
        {
            all_magazine.add(dto);
        }
    }

    /**
     * Orders by orderBy from largest to smallest by insertion: each item goes before the first
     * placed item whose orderBy is not greater, so equal values end in reverse input order. It
     * removes the first element from the passed list. Example: orderBy 2, 5, 3 gives [2], then
     * [5,2], then [5,3,2].
     */
    ArrayList<MagazineDetailDto> sortUsingId(ArrayList<MagazineDetailDto> dataSet_0){



        ArrayList<MagazineDetailDto> finalDataSet=new ArrayList<>();


        if(dataSet_0.size()>=1)
        {
            MagazineDetailDto firstElement= dataSet_0.remove(0);
            finalDataSet.add(firstElement);
        }

        // insert before the first element whose orderBy is not greater
        for(int k=0;k<dataSet_0.size();k++)
        {
            boolean tobeAdded=false;
            for(int l=0;l<finalDataSet.size();l++)
            {
                if(finalDataSet.get(l).orderBy<= dataSet_0.get(k).orderBy)
                {
                    finalDataSet.add(l,dataSet_0.get(k));
                    tobeAdded=true;
                    break;
                }
            }

            // No placed item had an orderBy at most this one, so it is the smallest so far and
            // goes to the end.
            if(tobeAdded==false)
            {
                finalDataSet.add(dataSet_0.get(k));
            }
        }


        return finalDataSet;
    }

    /**
     * Rebuilds the shown list from dictionary using the current filter flags: flatten, keep by
     * category, dedupe by id, sort, then hand the list to the adapter.
     */
    void loopAroundTheData(){
        ArrayList<MagazineDetailDto> all_magazine_priorFilter=new ArrayList<>();
        all_magazine.clear();
        // Keys are looked up as "0" up to size minus one, matching the store indexes used as
        // positions.
        for (int p=0;p<dictionary.size();p++) {

            List<MagazineDetailDto> allData= dictionary.get(""+p);
            if(allData!=null)
            {
                for (int u=0;u<allData.size();u++)
                {
                    MagazineDetailDto dataDetailed= allData.get(u);
                    // Tags each magazine with its index inside its store and the store index; for
                    // example, the third magazine of store 1 gets "2,1".
                    dataDetailed.detdata=u+","+p;
                    all_magazine_priorFilter.add(allData.get(u));
                }
            }

        }



        // Collects the filters whose flag is 1; filtersG and filtersGInt are read by the same
        // index, so they must have equal length.
        ArrayList<MagazineFilterDto> filtersLoc=new ArrayList<>();
        boolean allUnselected=true;
        for(int m=0;m<filtersGInt.size();m++)
        {
            if(filtersGInt.get(m)==1)
            {
                filtersLoc.add(filtersG.get(m));
                allUnselected=false;
            }

            Log.e("EditiesFullScrollFrag","filtersGInt: "+filtersGInt.get(m));
        }

        // no filter selected: use all filters and mark them all selected
        if(allUnselected==true)
        {
            // filtersLoc then refers to filtersG itself, and all flags are set back to 1 so the
            // dialog shows every filter as selected.
            filtersLoc=filtersG;
            for(int m=0;m<filtersGInt.size();m++)
            {
                filtersGInt.set(m,1);
            }
        }

        // A magazine is kept when any of its category ids equals the Id of a chosen filter; break
        // only leaves the category loop, so a magazine matching several filters reaches
        // addMagazine again and is dropped there as a duplicate.
        for(int th_0=0;th_0<all_magazine_priorFilter.size();th_0++)
        {
            for(int th_1=0;th_1<filtersLoc.size();th_1++)
            {
                for(int th_2=0;th_2<all_magazine_priorFilter.get(th_0).categories.length;th_2++)
                {

                    if(all_magazine_priorFilter.get(th_0).categories[th_2] == filtersLoc.get(th_1).Id)
                    {
                        addMagazine(all_magazine_priorFilter.get(th_0));
                        break;

                    }
                }

            }

        }

        // all_magazine now points to a new list, so the adapter must be given it explicitly below.
        all_magazine=sortUsingId(all_magazine);



        adapter.setNewArrayList(all_magazine);
        adapter.notifyDataSetChanged();

    }
    /**
     * Called once all stores have answered: fetches the category list for the kiosk store with
     * Type=1, replaces the filters with it, selects them all and rebuilds the grid. Without
     * internet it does nothing.
     */
    public void getData() {

        if (InternetUtility.isInternetAvailable(getContext())) {
            String url = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=" + 1;
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String jsonResult) {
                    if (jsonResult != null) {
                        try {
                            List<MagazineFilterDto> categories = parseFilterData(jsonResult);
                            if (categories != null) {

                                // Keeps the shared array of category names in step with filtersG,
                                // one name per index.
                                CoreConstant.categories = new String[categories.size()];
                                filtersG.clear();
                                filtersGInt.clear();

                                for (int i = 0; i < categories.size(); i++) {
                                    filtersG.add(categories.get(i));
                                    filtersGInt.add(1);
                                    CoreConstant.categories[i] = categories.get(i).Name;
                                }
                            }
                            // Runs even when parsing gave null; in that case the previous filters
                            // and flags stay in use.
                            loopAroundTheData();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            commonAsyncTask.execute();
        }


    }

    /**
     * Parses a JSON array into filter DTOs with Gson; malformed JSON is logged and yields null
     * instead of throwing.
     */
    private static List<MagazineFilterDto> parseFilterData(String jsonString) throws JSONException {
        List<MagazineFilterDto> mList = null;
        try {

            Gson gson = new Gson();
            Type listType = new TypeToken<List<MagazineFilterDto>>() { }.getType();
            mList = gson.fromJson(jsonString, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return mList;
    }

}
