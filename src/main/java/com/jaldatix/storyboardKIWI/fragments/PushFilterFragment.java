/*
 * Shows a full-screen dialog that lists push notification filters, one per store. The user can
 * toggle them, and changed states are posted to the server. The caller's filters are copied in at
 * construction. onCreateView builds the adapter over them and calls getData, which fetches the
 * saved states and merges them into that same list. The adapter gets this fragment as its
 * PushFilterCallback, and onChecked rebuilds updatedArray from the list it passes. The save button
 * posts that array through apiCall only when it is non-empty. The master switch and
 * pushFilterArray are shared by the switch listener, the adapter and the getData callback.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.PostCommonAsyncTask;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.adapters.PushFilterAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.MyDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PushFilterFragment extends DialogFragment implements PushFilterCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    PushFilterAdapter adapterFilter;
    SwitchCompat switchC;
    /**
     * Filters shown in the list. The adapter is built over this same list object, so in-place
     * changes here appear after notifyDataSetChanged.
     */
    public ArrayList<MagazineFilterDto> pushFilterArray=new ArrayList<>();

    /**
     * Last server state parsed by getData, matched to local filters by store id.
     */
    public ArrayList<PushFilterDto> apiArray=new ArrayList<>();
    /**
     * Body for the save POST. Each onChecked call rebuilds it wholesale, and save only posts when
     * it holds entries.
     */
    public List<PushFilterDtoPost> updatedArray=new ArrayList<>();

    private String mParam1;
    private String mParam2;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * fontsList[0] is used as the regular face and fontsList[1] as the bold face.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;


    /**
     * Copies the element references, so the caller's MagazineFilterDto objects are the ones the
     * switch edits until getData replaces them.
     */
    public PushFilterFragment(ArrayList<MagazineFilterDto> filterArray) {
        this.pushFilterArray.addAll(filterArray);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Title suppression must be requested before the dialog's content is set, which is why it
        // happens here and not after onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Applied in onStart, once the dialog window exists, to make the dialog fill the
            // screen. The transparent background leaves the look to the inflated layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
    private void textBold(TextView txt) {
        // Needs fontsList to hold at least two entries.
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),  fontsList[1]);
        txt.setTypeface(custom_font);

    }

    private void textRegular(TextView txt) {
        // Loads a new Typeface from the assets on each call.
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),  fontsList[0]);
        txt.setTypeface(custom_font);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_edities_full_screen_filter, container, false);
        TextView save=(TextView)v.findViewById(R.id.save);
        switchC=(SwitchCompat)v.findViewById(R.id.sw);
      save.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

                  // Both branches dismiss the dialog. The POST starts only if onChecked has filled
                  // updatedArray.
                  if (updatedArray.size()>0){
                      if (getDialog().isShowing()){
                          getDialog().dismiss();
                      }
                      apiCall();
                  }else {

                      if (getDialog().isShowing()){
                          getDialog().dismiss();
                      }

                  }
          }
      });

// Set before the listener is attached, so this initial check does not rewrite every filter.
switchC.setChecked(true);
        switchC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the switch state into every filter. The setChecked(false) calls in
                // getData land here too.
                for (int i = 0; i < pushFilterArray.size(); i++) {
                    pushFilterArray.get(i).Enabled=isChecked;
                }
                try{
                adapterFilter.notifyDataSetChanged();}
                catch (Exception e){

                }
            }
        });

RecyclerView recyclerView=(RecyclerView)v.findViewById(R.id.recyclerview);

        TextView headerLabel=v.findViewById(R.id.headerLabel);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new MyDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, 36));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapterFilter =new PushFilterAdapter(getContext(), pushFilterArray, this);
        recyclerView.setAdapter(adapterFilter);
        // Custom fonts apply only when the constant flag is on and the font list is non-empty.
        if (fontChangeManual)
        {
            if (fontsList.length>0)
            {
                textRegular(headerLabel);

                textRegular(save);

            }
        }
       // Runs after adapterFilter exists, because the fetch callback notifies the adapter.
       getData();
        return v;
    }

    private void apiCall() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            // Uses the same endpoint as getData, keyed by device id and push app id. The body is
            // the JSON array Gson makes from updatedArray.
            String filterApiUrl = CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), CoreConstant.pushAppID);

            Log.e("PushFilter", "filterApiUrl : " + filterApiUrl);

            Gson gson = new Gson();
            String finalData =gson.toJson(updatedArray);


            // The reply is only logged. Nothing in the dialog changes because of it.
            new PostCommonAsyncTask(filterApiUrl, finalData, new PostCommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                     Log.e("PushFilter POST=====>", "result : " + result);
                    if (result == null) {
                        Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : "+apiArray.size());
                    }
                }
            }).execute();
        }
    }


    /**
     * Deserializes a JSON array into PushFilterDto objects. Malformed JSON is logged and returns
     * null, which getData treats like having no saved state.
     */
    private static List<PushFilterDto> parseFilterData(String result) throws JSONException {
        List<PushFilterDto> list_;
        try {
            Gson gson = new Gson();

                // The anonymous TypeToken subclass keeps the generic List<PushFilterDto> type that
                // Gson needs to build the elements.
                list_ = gson.fromJson(result, new TypeToken<List<PushFilterDto>>() {
                }.getType());

            return list_;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Queries only when a connection is available. Otherwise the list keeps the caller's states
     * and the switch stays on.
     */
    public void getData(){
        if (InternetUtility.isInternetAvailable(getContext())) {
            String filterApiUrl = CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), CoreConstant.pushAppID);
            Log.e("PushFilter", "filterApiUrl : " + filterApiUrl);
            new CommonAsyncTask(filterApiUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    // A null reply or a literal empty array means no saved state. The switch is
                    // turned off, and through its listener that marks every filter disabled.
                    if (result!=null && !result.equals("[]")) {

                        try {
                            Log.e("PushFilter Data", "result : " + result);
                            List<PushFilterDto> filterList = parseFilterData(result);
                            if (filterList != null) {
                                apiArray.clear();
                                apiArray.addAll(filterList);


                              List<MagazineFilterDto> modifiedList=  new ArrayList<MagazineFilterDto>();

                                // Each local filter takes the state of the server entry with
                                // its store id; a filter the server has no entry for stays on.
                                // Server entries for stores not listed here are skipped.
                                for (int i = 0; i < pushFilterArray.size(); i++) {
                                    // Worked example: local ids 3 and 5 with server entry {StoreID
                                    // 5, Enabled false} give 3 enabled, 5 disabled and the switch
                                    // off. If store ids repeat, the last server entry wins,
                                    // because the inner loop does not stop at a match.
                                    MagazineFilterDto mg=new MagazineFilterDto();
                                    mg.Id=pushFilterArray.get(i).Id;
                                    mg.Name=pushFilterArray.get(i).Name;
                                   mg.Enabled = true;
                                    for (PushFilterDto saved : apiArray) {
                                        if (saved.StoreID == mg.Id) {
                                            mg.Enabled = saved.Enabled;
                                        }
                                    }
                                Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : "+apiArray.size());
                                if (!mg.Enabled){
                                    // Turning the switch off here runs its listener on the old
                                    // entries. Those entries are replaced by modifiedList just
                                    // below, so the per-store states survive.
                                    switchC.setChecked(false);
                                }
                                    modifiedList.add(mg);
                                }
                                // Cleared and refilled in place so the adapter, which holds this
                                // list object, sees the merged entries.
                                pushFilterArray.clear();
                                pushFilterArray.addAll(modifiedList);
                                adapterFilter.notifyDataSetChanged();

                                Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : "+apiArray.size());
                            } else {

                                // Unparseable data is handled like an empty reply.
                                switchC.setChecked(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {


                        switchC.setChecked(false);
                        Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : "+apiArray.size());

                    }
                }
            }).execute();
        }
    }


    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Rebuilds the POST body from the full list the adapter passes. The boolean Enabled becomes 1
     * or 0, and the store id is kept.
     */
    @Override
    public void onChecked(List<PushFilterDto> list) {

        updatedArray.clear();
        for (int i = 0; i < list.size(); i++) {


            PushFilterDtoPost pushPost=new PushFilterDtoPost();

if (list.get(i).Enabled){
    pushPost.Enabled=1;
}else {
    pushPost.Enabled=0;
}


            pushPost.StoreID=list.get(i).StoreID;
            updatedArray.add(pushPost);
        }

        Log.e("Saved Array", "ID: "+updatedArray.size());

    }
}
