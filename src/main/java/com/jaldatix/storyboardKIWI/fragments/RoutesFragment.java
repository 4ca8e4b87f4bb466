/*
 * Lists route locations. A background thread fetches them over the network, and a main-thread
 * handler builds the adapter from the result. For route 0 it first reads the category list,
 * collects each entry's "ID" and fetches the locations of every one in order; otherwise it fetches
 * only the given route. LocationService starts when the view is created and stops when the view is
 * destroyed.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.adapters.RouteListviewAdpater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The locations of a route; route 0 is the overview, the locations of every route. Runs
 * LocationService for the directions while it is shown.
 */
public class RoutesFragment extends Fragment {

    private final int routeId;
    private ListView routeList;

    public RoutesFragment(int routeId) {
        this.routeId = routeId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        routeList = new ListView(getActivity());
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        // The loading must stay off the main thread, where network calls throw; the adapter must
        // be set on it, hence a handler on the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<RouteLocationCategory> locations = loadLocations();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch can finish after the fragment left its activity; the result is
                        // then dropped.
                        if (getActivity() != null) {
                            routeList.setAdapter(new RouteListviewAdpater(getActivity(), String.valueOf(routeId), locations));
                        }
                    }
                });
            }
        }).start();
        return routeList;
    }

    @Override
    public void onDestroyView() {
        // Paired with startService in onCreateView, and called while getActivity is still
        // attached.
        getActivity().stopService(new Intent(getActivity(), LocationService.class));
        super.onDestroyView();
    }

    private List<RouteLocationCategory> loadLocations() {
        List<RouteLocationCategory> locations = new ArrayList<>();
        String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        // Any failure (network, bad JSON, or a null list from Gson reaching addAll) ends the loop,
        // but locations already added are kept, so a partial list can be shown.
        try {
            List<Integer> routeIds = new ArrayList<>();
            // With categories [{"ID":5},{"ID":9}], routeIds is [5, 9], and the locations of route
            // 5 come before those of route 9.
            if (routeId == 0) {
                JSONArray routes = new JSONArray(InternetUtility.getServerResponse(CoreApiConstants.getCategoriesUrl(storeKey, 4, false)));
                for (int i = 0; i < routes.length(); i++) {
                    routeIds.add(routes.getJSONObject(i).getInt("ID"));
                }
            } else {
                routeIds.add(routeId);
            }
            for (int id : routeIds) {
                List<RouteLocationCategory> route = new Gson().fromJson(InternetUtility.getServerResponse(CoreApiConstants.getRouteLocationsUrl(storeKey, id)),
                        new TypeToken<List<RouteLocationCategory>>() {
                        }.getType());
                locations.addAll(route);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locations;
    }
}
