/*
 * Fetches subscription, login, user-detail, password, magazine, member-code, device-subscription
 * and product data from a caller-supplied URL and hands the outcome to a matching listener
 * interface. The loading methods wrap the URL in either a CommonAsyncTask, which is started with
 * execute, or a CommonThread, and supply a completion callback that receives the response body as
 * a string. That callback turns the string into DTOs through one of the private Gson parsers, or
 * passes it on raw, and then calls the listener. The class keeps no static state, and each request
 * gets its own task and callback.
 */
package com.ee.jaldatix.core.dto.payment;

import android.util.Log;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * Need to call start loading method to get the SubscriptionDto.
 * 
 * @category Loading pay
 */

public class Subscription  {

	/**
	 * Requests the subscription list; the listener gets a List of SubscriptionDto, or null when
	 * the body cannot be parsed as a JSON array of those objects.
	 */
	public static void startLoadingSubscriptions(String url,
			final OnSubscriptionLoadedListener listener) {
		Log.e("subscriptionUrl", "== " + url);

		// The callback receives the response body and parses it there, so the listener runs only
		// after the task has completed.
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("startLoadingSubscripn", "result== " + result);

						List<SubscriptionDto> subscriptionDtos = null;

						try {

							subscriptionDtos = parseSubscriptionData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Called even when parsing failed, so implementations must accept a null
						// list.
						listener.onSubscriptionLoaded(subscriptionDtos);
					}
				});
		commonAsyncTask.execute();
	}

	/**
	 * Same parse-and-notify flow as startLoadingSubscriptions, but built on CommonThread instead
	 * of CommonAsyncTask.
	 */
	public static void startLoadingSubscriptionsThread(String url,
			final OnSubscriptionLoadedListener listener) {
		Log.e("subscriptionUrl", "== " + url);
		CommonThread commonthread = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("startLoadingSubscripn", "result== " + result);

						List<SubscriptionDto> subscriptionDtos = null;

						try {

							subscriptionDtos = parseSubscriptionData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onSubscriptionLoaded(subscriptionDtos);
					}
				});

	}

	/**
	 * Deserialises a JSON array into SubscriptionDto objects. For example, a body holding two
	 * objects in square brackets gives a list of two, while a body that is a single JSON object
	 * makes Gson throw JsonSyntaxException, which is caught here so that null is returned.
	 */
	private static List<SubscriptionDto> parseSubscriptionData(String result)
			throws JSONException {

		List<SubscriptionDto> subscriptionDtos = null;
		try {

			Gson gson = new Gson();

			// The anonymous TypeToken subclass keeps the generic element type that erasure would
			// otherwise drop; without it Gson would fill the list with generic maps rather than
			// SubscriptionDto instances.
			Type listType = new TypeToken<List<SubscriptionDto>>() {
			}.getType();

			subscriptionDtos = gson.fromJson(result, listType);

		} catch (JsonSyntaxException je) {
			je.printStackTrace();

		}

		return subscriptionDtos;
	}
	
	/**
	 * Sends a login request and reports the result as a LoginDto from parseLoginData; the listener
	 * receives null if the body cannot be read as a LoginDto.
	 */
	public static void login(String url,
			final OnLoggedInListener listener) {

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("login", "result== " + result);

						LoginDto loginDto = null;

						try {

							loginDto = parseLoginData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onLoggedIn(loginDto);
					}
				});
		commonAsyncTask.execute();
	}
	
	/**
	 * CommonThread counterpart of login; the callback does the same parse and always notifies the
	 * listener, with null on a parse failure.
	 */
	public static void loginThread(String url,
			final OnLoggedInListener listener) {

		CommonThread commonThread = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						Log.e("personal", "result== " + result);
						LoginDto loginDto = null;
						try {
							loginDto = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onLoggedIn(loginDto);
					}
				});
	}
	
	
	/**
	 * Passes the response body to the listener unchanged, with no parsing, so the listener must
	 * interpret the raw string itself.
	 */
	public static void memberCodeThread(String url ,final OnMemberCodeInListener listener){
		CommonThread commonThread = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						listener.onMemberCodeIn(result);
					}
			});
		
	}
	
	

	/**
	 * Checks the session at the given URL; the response is parsed exactly as for login, and the
	 * same OnLoggedInListener receives the LoginDto or null.
	 */
	public static void isLoggedin(String url,
			final OnLoggedInListener listener) {

		Log.e("login", "checking== " + url);
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("isLoggedin", "result== " + result);

						LoginDto loginDto = null;

						try {

							loginDto = parseLoginData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onLoggedIn(loginDto);
					}
				});
		commonAsyncTask.execute();

	}
	
	/**
	 * CommonThread counterpart of isLoggedin, with identical parsing and notification.
	 */
	public static void isLoggedInThread(String url,
			final OnLoggedInListener listener) {

		CommonThread commonthread = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("isLoggedin", "result== " + result);

						LoginDto loginDto = null;

						try {

							loginDto = parseLoginData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onLoggedIn(loginDto);
					}
				});

	}

	/**
	 * Public so other code can reuse it; login, isLoggedin, change-password, forget-password and
	 * magazine subscription all expect a LoginDto-shaped body and go through here. Returns null
	 * when Gson rejects the JSON.
	 */
	public static LoginDto parseLoginData(String result) throws JSONException {

		LoginDto loginDto = null;
		try {

			Gson gson = new Gson();

			loginDto = gson.fromJson(result, LoginDto.class);

		} catch (JsonSyntaxException je) {
			je.printStackTrace();

		}

		return loginDto;
	}

	/**
	 * Loads user details; the listener gets a UserDetailDto, or null when the body cannot be
	 * deserialised into one.
	 */
	public static void startLoadingUserDetail(String url,
			final OnUserDetailListener listener) {

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("startLoadingUserDetail", "== " + result);

						UserDetailDto userDetailDto = null;

						try {

							userDetailDto = parseUserDetailData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onUserLoaded(userDetailDto);
					}
				});
		commonAsyncTask.execute();
	}

	/**
	 * The response body is only logged, so the listener learns that the call completed but
	 * receives nothing about its outcome.
	 */
	public static void logoutcalling(String url,
                                     final OnlogoutListener listener) {

		Log.e("logout URL", "=== " + url);
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("logout", "== " + result);

						listener.onlogout();
					}
				});
		commonAsyncTask.execute();

	}

	/**
	 * CommonThread counterpart of startLoadingUserDetail, with the same null-on-failure contract.
	 */
	public static void startLoadingUserDetailThread(String url,
			final OnUserDetailListener listener) {

		CommonThread commonthread = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("startLoadingUserDetail", "== " + result);

						UserDetailDto userDetailDto = null;

						try {

							userDetailDto = parseUserDetailData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onUserLoaded(userDetailDto);
					}
				});

	}

	/**
	 * Gson maps the JSON object's fields onto UserDetailDto; a syntax error is printed and becomes
	 * a null return.
	 */
	private static UserDetailDto parseUserDetailData(String result)
			throws JSONException {

		UserDetailDto userDetailDto = null;
		try {

			Gson gson = new Gson();

			userDetailDto = gson.fromJson(result, UserDetailDto.class);

		} catch (JsonSyntaxException je) {
			je.printStackTrace();

		}

		return userDetailDto;
	}

	/**
	 * The reply is read as a LoginDto, so the change-password body goes through the same parser as
	 * login.
	 */
	public static void startLoadingChangePassword(String url,
			final OnChangePasswordListener listener) {

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						LoginDto loginDto = null;

						try {

							loginDto = parseLoginData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onChangePasswordLoaded(loginDto);
					}
				});
		commonAsyncTask.execute();
	}

	/**
	 * Also parsed as a LoginDto; the listener receives null when parsing fails.
	 */
	public static void startLoadingForgetPassword(String url,
			final OnForgetPasswordListener listener) {

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						LoginDto loginDto = null;

						try {

							loginDto = parseLoginData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onForgetPasswordLoaded(loginDto);
					}
				});
		commonAsyncTask.execute();
	}

	/**
	 * Magazine subscription replies are parsed as LoginDto too, then handed to
	 * OnMagazineSubscribeListener.
	 */
	public static void subscribeMagazine(String url,
			final OnMagazineSubscribeListener listener) {

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						LoginDto loginDto = null;

						try {

							loginDto = parseLoginData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onMagazineSubscribed(loginDto);
					}
				});
		commonAsyncTask.execute();
	}

	/**
	 * Like memberCodeThread, this forwards the unparsed body, but it runs through CommonAsyncTask
	 * and is started with execute.
	 */
	public static void subscribeMemberCode(String url,
			final OnMemberCodeSubscribeListener listener) {

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						listener.onMemberCodeSubscribed(result);
					}
				});
		commonAsyncTask.execute();
	}

	/**
	 * Loads the subscriptions for a device and reports them as a single DeviceSubscriptionDto, or
	 * null when parsing fails.
	 */
	public static void getDeviceSubscriptions(String url,
			final OnDeviceSubscriptionLoadListener listener) {

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					// Held as a field of the callback object rather than as a local; each normal
					// return from the parser overwrites it before the listener is called.
					DeviceSubscriptionDto subscriptionDto = null;

					@Override
					public void onTaskComplete(String result) {
						try {
							subscriptionDto = parseDeviceSubscriptions(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onDeviceSubscriptionLoaded(subscriptionDto);
					}
				});
		commonAsyncTask.execute();
	}

	/**
	 * Reads a JSON object into DeviceSubscriptionDto through Gson; a JsonSyntaxException is
	 * printed and yields null.
	 */
	private static DeviceSubscriptionDto parseDeviceSubscriptions(String result)
			throws JSONException {

		DeviceSubscriptionDto subscriptionDto = null;
		try {

			Gson gson = new Gson();

			subscriptionDto = gson.fromJson(result,
					DeviceSubscriptionDto.class);

		} catch (JsonSyntaxException je) {
			je.printStackTrace();

		}

		return subscriptionDto;
	}

	/**
	 * Products are parsed with parseSubscriptionData, so the body must be a JSON array of
	 * SubscriptionDto objects; otherwise the listener gets null.
	 */
	public static void startLoadingProdcts(String url,
			final OnProductsLoadedListener listener) {

		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						List<SubscriptionDto> subscriptionDtos = null;

						try {

							subscriptionDtos = parseSubscriptionData(result);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onProductsLoaded(subscriptionDtos);
					}
				});
		commonAsyncTask.execute();
	}
	
	

	// ===================================================================================================//

	/**
	 * Interface need to be implement on the activity which needs to use the
	 * subscription data.
	 * 
	 * 
	 */
	public interface OnSubscriptionLoadedListener {

		/**
		 * Once the data is parsed the interface will call with parsed data.
		 */
		public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionDto);

	}

	/**
	 * Shared by login, loginThread, isLoggedin and isLoggedInThread; loginDto is null whenever the
	 * reply could not be parsed.
	 */
	public interface OnLoggedInListener {

		public void onLoggedIn(LoginDto loginDto);

	}
	/**
	 * Receives the raw response text from memberCodeThread.
	 */
	public interface OnMemberCodeInListener {

		public void onMemberCodeIn(String LoginCode);

	}


	public interface OnlogoutListener {
		public void onlogout();
	}

	public interface OnUserDetailListener {

		public void onUserLoaded(UserDetailDto userDetailDto);

	}

	public interface OnMagazineSubscribeListener {

		public void onMagazineSubscribed(LoginDto loginDto);

	}

	/**
	 * result is the raw response body from subscribeMemberCode, with no parsing applied.
	 */
	public interface OnMemberCodeSubscribeListener {

		public void onMemberCodeSubscribed(String result);

	}

	public interface OnChangePasswordListener {

		public void onChangePasswordLoaded(LoginDto loginDto);

	}

	public interface OnForgetPasswordListener {

		public void onForgetPasswordLoaded(LoginDto loginDto);

	}

	/**
	 * subscriptionDto may be null if Gson could not parse the reply.
	 */
	public interface OnDeviceSubscriptionLoadListener {

		public void onDeviceSubscriptionLoaded(
				DeviceSubscriptionDto subscriptionDto);

	}

	/**
	 * products is null when the body was not a valid array of SubscriptionDto.
	 */
	public interface OnProductsLoadedListener {

		public void onProductsLoaded(List<SubscriptionDto> products);

	}

}
