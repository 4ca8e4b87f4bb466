package com.ee.jaldatix.core.dto.route;

import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.FileUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Need to call start loading method to load the route locations and store them.
 * 
 *
 * 
 * @category Loading data
 */

public class Route 
{
	
	/**
	 * Interface need to be implement on the activity which needs to use the route data.
	 * 
	 * 
	 */
	public interface OnRouteLoadedListener {
		
		/**
		 * Once the data is parsed the interface will call with parsed data.
		 */
		public void onrouteLoaded(List<RouteLocation> routes);

	}
	
	/**
	 * Parses the route list and writes it through FileUtility. Nothing is returned to the caller.
	 */
	public static void startLoadingRoutes(String url) {
		Log.e("here", "storeurl" + url);

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("here", "result" + result);

						List<RouteLocation> routes = null;

						// If the array or any entry's ID, Name or Image is missing or malformed,
						// the JSONException skips the assignment. routes stays null and the
						// stored routes are kept.
						try {
							routes = parseRouteData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}


						if (routes != null)
							FileUtility.writeRoute(Core.getInstance().getCoreSetup().getAppContext(), routes);
					}
				});

		commonAsyncTask.execute();
	}
	public static void startLoadingRoutesInThread(String url) {
		Log.e("here", "storeurl " + url);
		CommonThread commonthread = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("here", "result" + result);

						List<RouteLocation> routes = null;

						try {
							routes = parseRouteData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}


						if (routes != null)
							FileUtility.writeRoute(Core.getInstance()
									.getCoreSetup().getAppContext(), routes);
					}
				});

	}

	/**
	 * Builds one RouteLocation per array element, keeping order. When RouteOverview is set, an
	 * extra entry comes first. For example, three entries give four items, with "Overzicht" at
	 * index 0.
	 */
	private static List<RouteLocation> parseRouteData(String result)
			throws JSONException
	{
		List<RouteLocation> routes = null;
		if (result == null)
			return null;
		try {
			Gson gson = new Gson();

			routes = new ArrayList<RouteLocation>();

			JSONArray jSONArray = new JSONArray(result);

			// The overview entry has empty id and image strings. Code reading routes should not
			// treat its id as a real route id.
			if(CoreConstant.RouteOverview){
				RouteLocation location = new RouteLocation();
				location.id="";
				location.name = "Overzicht";
				location.image ="";
				routes.add(location);
			}


			// An empty array still yields a one-item list when RouteOverview is set, and an empty
			// list otherwise.
			for (int count = 0; count < jSONArray.length(); count++) {
				JSONObject jroute = jSONArray.getJSONObject(count);

				RouteLocation routeLocation = new RouteLocation();
				routeLocation.id = jroute.getString("ID");
				routeLocation.name = jroute.getString("Name");
				routeLocation.image = jroute.getString("Image");

				routes.add(routeLocation);
			}
			
		} 
		catch (JsonSyntaxException je) 
		{
			je.printStackTrace();
			routes = null;
		}
		return routes;
		
	}
	


}
