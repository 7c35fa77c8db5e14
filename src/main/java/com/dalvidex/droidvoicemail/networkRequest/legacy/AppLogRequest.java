/*
 * Sends app log messages to the server and holds three helpers for other HTTP calls. AppLogRequest
 * builds its JSON parameters in the constructor and posts them at once through Volley.
 * VerifyTokenResponse parses an XML reply into a TMSI and an HLR-ID. RestClient is a stateful
 * helper: set the URL, params, headers and body, call Execute, then read the response text, code
 * and message from its fields. DalvidexClient wraps a Retrofit interface of device API endpoints;
 * each wrapper reads auth and API version from the WorldVoiceMail singleton, enqueues the call
 * asynchronously and reports only HTTP 200 as success.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.dalvidex.droidvoicemail.ApplicationContract;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.data.APIModels;
import com.dalvidex.droidvoicemail.data.CoronaAccount;
import com.dalvidex.droidvoicemail.others.InvalidXMLException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.SimpleXmlConverterFactory;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Log request that is fully built and sent from its constructor, so creating an instance is enough
 * to post a log entry.
 */
public class AppLogRequest extends BaseRequest {
	/**
	 * Relative path, joined to WorldVoiceMail.WP_API_URL when the request is built in execute.
	 */
	private final static String APP_LOG_URL = "/api/logs/generic_message";
	/**
	 * <strong>GENERIC LOG REQUEST</strong><br>
	 */

	public AppLogRequest(String logMessage, String logLevel) {
		// Builds and sends a separate AppLogRequest with progression level -1. The three-argument
		// constructor omits progression_step for that value because it only adds values above
		// zero.
		new AppLogRequest(logMessage, -1, logLevel);
	}

	/**
	 * Collects the JSON body through addJsonParameter in a fixed order, prints it, then posts it
	 * with no listener.
	 */
	public AppLogRequest(String logMessage, int progressionLevel, String logLevel){
		// The app name is always the fixed value worldvoicemail, matching the app_name query value
		// that DalvidexClient sends.
		addJsonParameter("app_name", "worldvoicemail");

		// tmsi and imsi are included only when the singleton has them, so an early log that runs
		// before registration still posts without those keys.
		if(WorldVoiceMail.appInstance().getTmsi() != null)
			addJsonParameter("tmsi", WorldVoiceMail.appInstance().getTmsi());

		if(WorldVoiceMail.appInstance().getAccount().getIMSI() != null)
			addJsonParameter("imsi", WorldVoiceMail.appInstance().getAccount().getIMSI());

		addJsonParameter("message", logMessage);
		addJsonParameter("level", logLevel);

		// Zero and negative levels are left out. For example, 3 adds progression_step 3, while 0
		// or -1 adds nothing.
		if(progressionLevel > 0)
			addJsonParameter("progression_step", progressionLevel);

		System.out.println("Generic log: " + getJsonString());
		// The listener is null here, so the success branch in execute stays silent and only the
		// error branch prints.
		execute(null);
	};

	/**
	 * Wraps the collected JSON in a Volley StringRequest that POSTs to WP_API_URL plus
	 * APP_LOG_URL. The outcome is mapped onto RequestStatuses for the optional listener.
	 */
	@Override
	protected void execute(RequestCompleteListener requestListener) {
		final RequestCompleteListener rListener = requestListener; 
		StringRequest request = new StringRequest(Request.Method.POST, WorldVoiceMail.WP_API_URL + APP_LOG_URL, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Any response Volley delivers as success becomes RequestStatuses.Success. The
				// body text is ignored and null is passed as data.
				if(rListener != null) {
					rListener.onRequestComplete(RequestStatuses.Success, null);
					System.out.println("Generic log 200 rawData");
				}
			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley errors, including error statuses and timeouts, become
				// RequestStatuses.Fail. The line below prints whether or not a listener exists.
				if(rListener != null){
					rListener.onRequestComplete(RequestStatuses.Fail, null);
				}
				System.out.println("Generic log ERROR rawData");
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Headers are added when Volley asks for them, so the Authorization value is read
				// from the app at send time rather than when the constructor ran.
				addBaseHeader("Authorization", WorldVoiceMail.appInstance().getTMSIAuth());
				addBaseHeader("Content-Type", "application/json");

				return getBaseHeaders();
			}

			@Override
			public byte[] getBody() {
				// The body is the JSON string built from the parameters added in the constructor.
				return getJsonString().getBytes();
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};

		// Hands the request to the queue through addRequest. Sending happens asynchronously after
		// the constructor returns.
		addRequest(request);
	}

	/**
	 * Parses an XML reply with a hash root into the TMSI and HLR-ID values, read through the
	 * BaseResponse helpers.
	 */
	public static class VerifyTokenResponse extends BaseResponse {
		// Local holders to hold short-cut values
		private String mTmsi = "";
		/**
		 * Both holders stay empty strings until the constructor has parsed valid XML.
		 */
		private String mHlrId = "";

		public VerifyTokenResponse(String rawXML) throws InvalidXMLException {
			// If convertString reports failure, the constructor throws InvalidXMLException, so a
			// caller never gets an instance with unparsed fields.
			if(convertString(ResponseFormat.Xml, rawXML) == false){
				throw new InvalidXMLException("Areas XML Invalid");
			}

			// Values are read by path under the hash root element.
			mTmsi = getValue("/hash/TMSI");
			mHlrId = getValue("/hash/HLR-ID");
		}

		public String getTmsi(){ return mTmsi; }
		public String getHlrId(){ return mHlrId; }
	}

	/**
	 * Stateful HTTP helper. Configure it with the constructor, SetUrl, AddParam, AddHeader and
	 * SetBody, call Execute, then read getResponse, getResponseCode and getErrorMessage. Results
	 * stay in fields until the next Execute overwrites them.
	 */
	public static class RestClient {

		/**
		 * Params are read only by the GET branch. POST and DELETE ignore them.
		 */
		private ArrayList<NameValuePair> params;
		private ArrayList<NameValuePair> headers;

		private String _base;
		private String _relativeUrl;
		/**
		 * Full target URL. It is rebuilt by the constructor and by SetUrl, which join the parts
		 * differently.
		 */
		private String _url = "";
		private String _body = "";

		/**
		 * The status reason phrase is set only by executeRequest, that is, for GET and DELETE. A
		 * POST leaves whatever value an earlier call left.
		 */
		private String message;
		private String response;
		private int responseCode;

		public String getResponse() {
			return response;
		}

		public String getErrorMessage() {
			return message;
		}

		public int getResponseCode() {
			return responseCode;
		}

		/**
		 * Joins base and relative URL with no separator, so the caller must supply any slash.
		 */
		public RestClient(String newBase, String newUrl) {
			_base = newBase;
			_relativeUrl = newUrl;
			_url = _base + _relativeUrl;
			Log.d(RestClient.class.getName(), _url);
			params = new ArrayList<NameValuePair>();
			headers = new ArrayList<NameValuePair>();
		}

		/**
		 * Adds a slash and an .xml suffix. For example, base B and newUrl items give B/items.xml,
		 * whereas the constructor would give Bitems.
		 */
		public void SetUrl(String newUrl){
			_relativeUrl = newUrl;
			_url = _base + "/" + _relativeUrl + ".xml";
		}

		public void AddParam(String name, String value)
		{
			params.add(new BasicNameValuePair(name, value));
		}

		/**
		 * Params and headers build up across Execute calls on the same instance until they are
		 * cleared.
		 */
		public void ClearParams(){ params.clear(); }

		public void AddHeader(String name, String value)
		{
			headers.add(new BasicNameValuePair(name, value));
		}

		public void ClearHeader(){ headers.clear(); }

		public void SetBody(String body){
			_body = body;
		}

		/**
		 * Dispatches on the method. POST goes through an instrumented HttpURLConnection, while GET
		 * and DELETE go through executeRequest. Exceptions from the POST branch propagate to the
		 * caller.
		 */
		public void Execute(RequestMethod method) throws Exception
		{
			switch(method) {
				case POST:
				{
					URL url = new URL(_url);
					// The Firebase wrapper instruments the connection for performance monitoring
					// and returns a connection used the same way as the plain one.
					HttpURLConnection httpCon = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
					try {
						httpCon.setDoOutput(true);
						// A value of 0 selects the default chunk size, so the body is streamed
						// without a Content-Length.
						httpCon.setChunkedStreamingMode(0);
						// Request properties must be set before getOutputStream or getInputStream
						// connects, which is why the headers come first.
						for (NameValuePair h : headers)
						{
							httpCon.setRequestProperty(h.getName(), h.getValue());
						}

						// An empty body skips the output stream entirely, so the POST is sent with
						// no payload.
						if(!_body.isEmpty()){
							OutputStream out = new BufferedOutputStream(httpCon.getOutputStream());
							byte[] outputInBytes = {};

							// Fall back support
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
								outputInBytes = _body.getBytes(StandardCharsets.UTF_8);
							}

							out.write(outputInBytes);
							out.close();
						}

						// The response text is read before the code. For an error status
						// getInputStream throws, so Execute exits through the finally block and
						// responseCode keeps its earlier value.
						response = convertStreamToString(new BufferedInputStream(httpCon.getInputStream()));
						responseCode = httpCon.getResponseCode();
					} finally {
						// The connection is released whether reading succeeded or threw.
						httpCon.disconnect();
					}

					break;
				}
				case GET:
				{
					// Builds the query string. Names are used as given and only values are
					// URL-encoded.
					String combinedParams = "";
					if(!params.isEmpty()){
						combinedParams = "";
						combinedParams += "" + "?";
						for(NameValuePair p : params)
						{
							String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
							// Only the leading question mark is present at the first parameter, so
							// length 1 selects the branch with no ampersand. For example, a=1 and
							// b=x y give ?a=1&b=x+y.
							if(combinedParams.length() > 1)
							{
								combinedParams  += "&" + paramString;
							}
							else
							{
								combinedParams += paramString;
							}
						}
					}

					// With no params, the query string stays empty and the bare URL is requested.
					HttpGet request = new HttpGet(_url + combinedParams);

					for(NameValuePair h : headers)
					{
						request.addHeader(h.getName(), h.getValue());
					}

					// The response, code and message are stored by executeRequest and are not
					// returned.
					executeRequest(request, _url);
					break;
				}
				case DELETE:
				{
					// DELETE sends only headers. Params and body are not used.
					HttpDelete request = new HttpDelete(_url);
					for(NameValuePair h : headers)
					{
						request.addHeader(h.getName(), h.getValue());
					}
					executeRequest(request, _url);
					break;
				}
				// Any other method does nothing and leaves the previous results in place.
				default:
					break;
			}
		}

		/**
		 * Every client created in executeRequest passes through here before use.
		 */
		private HttpClient wrapClient(HttpClient base) {
			// Keeps the client's default certificate and host name checks
			return base;
		}

		/**
		 * Runs a GET or DELETE on a new DefaultHttpClient and stores the status code, reason
		 * phrase and body text in the fields. Network and protocol errors are printed and not
		 * rethrown.
		 */
		private void executeRequest(HttpUriRequest request, String url) {
			// A new client is created for every request, so no connections or cookies carry over
			// between calls.
			HttpClient client = new DefaultHttpClient();
			client = wrapClient(client);

			HttpResponse httpResponse;

			try {
				// Firebase performs the call through the given client and records timing for
				// performance monitoring.
				httpResponse = FirebasePerfHttpClient.execute(client, request);
				responseCode = httpResponse.getStatusLine().getStatusCode();
				message = httpResponse.getStatusLine().getReasonPhrase();

				HttpEntity entity = httpResponse.getEntity();

				// A reply with no entity leaves response holding the text from the previous call.
				if (entity != null) {

					InputStream instream = entity.getContent();
					response = convertStreamToString(instream);

					// Closing the input stream will trigger connection release
					instream.close();
				}
			} catch (ClientProtocolException e) {
				// The connection manager is shut down only on failure. The fields keep the values
				// they had before the failed call.
				client.getConnectionManager().shutdown();
				e.printStackTrace();
			} catch (IOException e) {
				client.getConnectionManager().shutdown();
				e.printStackTrace();
			}
		}

		/**
		 * Reads the stream line by line with the platform default charset and always closes it. If
		 * an IOException occurs mid-read, the text read so far is returned.
		 */
		private static String convertStreamToString(InputStream is) {

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					// Each line gets a newline appended. For example, a CRLF b yields "a\nb\n", so
					// a non-empty result always ends with a newline.
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Retrofit-based client for the device API. Each public method fills auth, API version and the
	 * worldvoicemail app name, enqueues the call, and reports through a callback on completion.
	 */
	public static class DalvidexClient {

		/**
		 * Callback with a typed result. onFailure receives null when the server answered with a
		 * non-200 status and a Throwable when the call itself failed.
		 */
		public interface ClientCallback<T> {
			void onSuccess(T result);
			void onFailure(Throwable error);
		}

		/**
		 * Result-less variant with the same null-versus-Throwable rule in onFailure.
		 */
		public interface DefaultClientCallback {
			void onSuccess();
			void onFailure(Throwable error);
		}

		/**
		 * Endpoint declarations. Most take an Authorization header, an Accept header that carries
		 * the API version, and an app_name query parameter. Paths are resolved against the base
		 * URL given to the builder.
		 */
		public interface DalvidexApi {

			/**
			 * The first three endpoints are called by the wrappers with the IMSI auth value. The
			 * rest receive the TMSI auth value.
			 */
			@GET("/api/devices/request_voice_verification_token.xml")
			Call<APIModels.DefaultResponse> requestVoiceVerification(
					@Header(value = "Authorization") String imsiAuth,
					@Header(value = "Accept") String version,
					@Query("app_name") String appName);

			@GET("/api/devices/request_verification_token.xml")
			Call<APIModels.DefaultResponse> resendVerificationToken(
					@Header(value = "Authorization") String imsiAuth,
					@Header(value = "Accept") String version,
					@Query("app_name") String appName);

			@POST("/api/devices/modify_mobile_number.xml")
			Call<APIModels.DefaultResponse> changeMobileNumber(
					@Header(value = "Authorization") String imsiAuth,
					@Header(value = "Accept") String version,
					@Query("old_number") String oldNumber,
					@Query("new_number") String newNumber,
					@Query("version") String appVersion,
					@Query("app_name") String appName);

			/**
			 * Sends the location both as a query value and as a separate request body.
			 */
			@POST("/api/devices/get_account_info.xml")
			Call<APIModels.AccountInfoResponse> getAccountInfo(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("location") String location,
					@Body RequestBody storeLocation,
					@Query("app_name") String appName);

			@POST("/api/devices/add_feedback")
			Call<APIModels.DefaultResponse> addFeedback(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("call_id") int callId,
					@Query("measured_quality") float measuredQuality,
					@Query("rating") float rating,
					@Query("comment") String comment,
					@Query("app_name") String appName);

			@POST("/api/devices/reserve_number.xml")
			Call<APIModels.ReserveNumberResponse> reserveNumber(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("number") String number,
					@Query("app_name") String appName);

			@POST("/api/devices/release_number")
			Call<APIModels.ReleaseNumberResponse> releaseNumber(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("number") String number,
					@Query("app_name") String appName);

			@POST("/api/devices/unreserve_number.xml")
			Call<APIModels.ReserveNumberResponse> unreserveNumber(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("number") String number,
					@Query("app_name") String appName);

			@POST("/api/devices/add_referral")
			Call<APIModels.AddReferralResponse> addReferral(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("destination_number") String destinationNumber,
					@Query("app_name") String appName);

			/**
			 * Deserialized through the XML converter into a CallTransactionResponse.
			 */
			@POST("/api/devices/call_transaction")
			Call<APIModels.CallTransactionResponse> callTransaction(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Body RequestBody callInfo,
					@Query("app_name") String appName);

			// An alternate to the above returning the raw ResponseBody
			@POST("/api/devices/call_transaction")
			Call<ResponseBody> callTransaction2(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Body RequestBody callInfo,
					@Query("app_name") String appName);

			@GET("/api/devices/retrieve_credit.xml")
			Call<APIModels.RetrieveCreditResponse> retrieveCredit(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("app_name") String appName);

			@POST("/api/devices/credit_consumed")
			Call<APIModels.DefaultResponse> consumeCredit(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("guid") String guid,
					@Query("app_name") String appName);

			/**
			 * encoded = true puts the values into the URL without further encoding, so callers
			 * must pass them already encoded. This endpoint sends neither an Accept header nor
			 * app_name.
			 */
			@POST("/api/v1/devices/registrationtest")
			Call<APIModels.DefaultResponse> registrationTest(
					@Header(value = "Authorization") String tmsiAuth,
					@Query(value = "start", encoded = true) String startDate,
					@Query(value = "end", encoded = true) String endDate,
					@Query(value = "duration", encoded = true) String duration,
					@Query(value = "device_type", encoded = true) String deviceType,
					@Query(value = "device_version", encoded = true) String deviceVersion);

			/**
			 * Returns the raw ResponseBody. The receipt goes in the body and the signature in the
			 * query.
			 */
			@POST("/api/devices/verify_purchase")
			Call<ResponseBody> verifyPurchase(
					@Header(value = "Authorization") String clientTmsiAuth,
					@Header(value = "Accept") String version,
					@Body RequestBody receiptBase64,
					@Query("signature") String signatureBase64,
					@Query("app_name") String appName);

			/**
			 * Form encoding puts passwd in the request body, while user stays in the query string.
			 */
			@FormUrlEncoded
			@POST("/api/devices/register_user")
			Call<APIModels.DefaultResponse> registerUser(
					@Header(value = "Authorization") String authToken,
					@Header(value = "Accept") String version,
					@Query("user") String user,
					@Field("passwd") String password,
					@Query("app_name") String appName);

			@FormUrlEncoded
			@POST("/api/devices/login_user")
			Call<APIModels.DefaultResponse> loginUser(
					@Header(value = "Authorization") String authToken,
					@Header(value = "Accept") String version,
					@Query("user") String user,
					@Field("passwd") String password,
					@Query("app_name") String appName);

			@POST("/api/devices/purchase")
			Call<APIModels.DefaultResponse> purchase(
					@Header(value = "Authorization") String authToken,
					@Header(value = "Accept") String version,
					@Body RequestBody productJSON,
					@Query("app_name") String appName);

			@POST("/api/devices/purchase_consumed")
			Call<APIModels.DefaultResponse> consumePurchase(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Body RequestBody productArray,
					@Query("app_name") String appName);

			@POST("/api/devices/get_purchased_products")
			Call<APIModels.GetPurchasedProductsResponse> getPurchasedProducts(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("location") String location,
					@Query("app_name") String appName);

			@POST("/api/devices/charge_stripe")
			Call<APIModels.DefaultResponse> chargeStripe(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("stripeToken") String token,
					@Query("amount") float amount,
					@Query("currency") String currency,
					@Query("description") String description,
					@Query("debug") boolean isDebug,
					@Query("app_name") String appName);

			@POST("/api/devices/get_products")
			Call<APIModels.GetProductsResponse> getProducts(
					@Header(value = "Authorization") String tmsiAuth,
					@Header(value = "Accept") String version,
					@Query("location") String location,
					@Query("language") String language,
					@Query("app_name") String appName);
		}

		/**
		 * Proxy created once in the constructor. verifyPurchase builds its own proxy instead.
		 */
		private DalvidexApi _api;

		/**
		 * The base URL comes from the account passed in, not from the singleton. overrideAccount
		 * must be non-null.
		 */
		public DalvidexClient(CoronaAccount overrideAccount) {

			OkHttpClient okHttpClient = new OkHttpClient();
			// Read timeout of 30 seconds. verifyPurchase uses 20.
			okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);

			Retrofit retrofit = new retrofit.Retrofit.Builder()
					.client(okHttpClient)
					.baseUrl(overrideAccount.getApiUrl())
					.addConverterFactory(SimpleXmlConverterFactory.create())
					.build();

			_api = retrofit.create(DalvidexApi.class);
		}

		/**
		 * Authenticates with the IMSI auth value.
		 */
		public void requestVoiceVerification(final DefaultClientCallback callback){
			Call<APIModels.DefaultResponse> requestCall = _api.requestVoiceVerification(
					WorldVoiceMail.appInstance().getAccount().getIMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.DefaultResponse>() {
				@Override
				public void onResponse(Response response, Retrofit retrofit) {
					// Only exactly 200 counts as success. Another 2xx such as 201 goes to
					// onFailure(null).
					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * Same flow as requestVoiceVerification against the resend endpoint.
		 */
		public void resendVerificationToken(final DefaultClientCallback callback){
			Call<APIModels.DefaultResponse> requestCall = _api.resendVerificationToken(
					WorldVoiceMail.appInstance().getAccount().getIMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.DefaultResponse>() {
				@Override
				public void onResponse(Response response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * versionNumber goes into the version query, while the Accept header still carries the API
		 * version from overrides.
		 */
		public void changeMobileNumber(String oldNumber, String newNumber, String versionNumber, final DefaultClientCallback callback){
			Call<APIModels.DefaultResponse> requestCall = _api.changeMobileNumber(
					WorldVoiceMail.appInstance().getAccount().getIMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					oldNumber,
					newNumber,
					versionNumber,
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.DefaultResponse>() {
				@Override
				public void onResponse(Response response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * Uses TMSI auth. The rating values are sent as float query parameters.
		 */
		public void addFeedback(int callId, float measuredQuality, float userRating, String userComment, final DefaultClientCallback callback) {
			Call<APIModels.DefaultResponse> requestCall = _api.addFeedback(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					callId,
					measuredQuality,
					userRating,
					userComment,
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.DefaultResponse>() {
				@Override
				public void onResponse(Response response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * The release response body is never read. Success always passes null as the status.
		 */
		public void releaseNumber( String number, final ClientCallback<APIModels.ReleaseNumberStatus> callback){
			Call<APIModels.ReleaseNumberResponse> requestCall = _api.releaseNumber(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					number,
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.ReleaseNumberResponse>() {
				@Override
				public void onResponse(Response<APIModels.ReleaseNumberResponse> response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess(null);
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * On 200, reports the first entry of the status list, so the body must contain at least
		 * one status.
		 */
		public void unreserveNumber(String number, final ClientCallback<APIModels.ReserveNumberStatus> callback){
			Call<APIModels.ReserveNumberResponse> requestCall = _api.unreserveNumber(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					number,
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.ReserveNumberResponse>() {
				@Override
				public void onResponse(Response<APIModels.ReserveNumberResponse> response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess(response.body().status.get(0));
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * A 200 reply that carries a non-null reason is treated as a failure, so both conditions
		 * must hold for success.
		 */
		public void addReferral(String destinationNumber, final DefaultClientCallback callback){
			Call<APIModels.AddReferralResponse> requestCall = _api.addReferral(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					destinationNumber,
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.AddReferralResponse>() {
				@Override
				public void onResponse(Response<APIModels.AddReferralResponse> response, Retrofit retrofit) {
					if (response.code() == 200 && response.body().reason == null) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * On 200, passes the credits list from the body straight to the caller.
		 */
		public void retrieveCredit(final ClientCallback<List<APIModels.ReferralCredit>> callback) {
			Call<APIModels.RetrieveCreditResponse> requestCall = _api.retrieveCredit(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.RetrieveCreditResponse>() {
				@Override
				public void onResponse(Response<APIModels.RetrieveCreditResponse> response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess(response.body().credits);
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * The guid identifies which credit is marked consumed. Only 200 counts as success.
		 */
		public void consumeCredit(String guid, final DefaultClientCallback callback){
			Call<APIModels.DefaultResponse> requestCall = _api.consumeCredit(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					guid,
					"worldvoicemail");

			requestCall.enqueue(new Callback<APIModels.DefaultResponse>() {
				@Override
				public void onResponse(Response<APIModels.DefaultResponse> response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * The caller supplies the Authorization value directly as tmsi, rather than it being read
		 * from the account.
		 */
		public void registrationTest(String tmsi, String startStamp, String nowStamp, String duration, String deviceType, String appVersion, final DefaultClientCallback callback){
			Call<APIModels.DefaultResponse> requestCall = _api.registrationTest(
					tmsi,
					startStamp,
					nowStamp,
					duration,
					deviceType,
					appVersion);

			requestCall.enqueue(new Callback<APIModels.DefaultResponse>() {
				@Override
				public void onResponse(Response<APIModels.DefaultResponse> response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * Builds a separate Retrofit instance with a 20-second timeout and no converter, so the
		 * raw ResponseBody type can be returned. Its base URL comes from the singleton's account.
		 */
		public void verifyPurchase(String tSign, String tData, final DefaultClientCallback callback){

			// Separate client with its own read timeout and no XML converter
			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.setReadTimeout(20, TimeUnit.SECONDS);

			Retrofit retrofit = new retrofit.Retrofit.Builder()
					.client(okHttpClient)
					.baseUrl(WorldVoiceMail.appInstance().getAccount().getApiUrl())
					.build();

			DalvidexApi dalvidexApi = retrofit.create(DalvidexApi.class);

			WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Verify DID :" + tSign + " "  + tData);

			// tData is sent verbatim as a JSON request body, and tSign travels as the signature
			// query value.
			RequestBody body = RequestBody.create(MediaType.parse("application/json"), tData);
			Call<ResponseBody> requestCall = dalvidexApi.verifyPurchase(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					body,
					tSign,
					"worldvoicemail");

			requestCall.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Response response, Retrofit retrofit) {

					// The code and response are shown through the overrides debug channel before
					// the outcome is decided.
					WorldVoiceMail.appInstance().getOverrides().showDebugMessage("verifyPurchase Response code = " + response.code() +"\n" + response.toString());

					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					WorldVoiceMail.appInstance().getOverrides().showDebugMessage("verifyPurchase Failed\n" + t.getStackTrace().toString());

					callback.onFailure(t);
				}
			});
		}

		/**
		 * The password hash is sent as the passwd form field, with user in the query.
		 */
		public void registerUser(String user, String passwordHash,  final DefaultClientCallback callback){
			Call<APIModels.DefaultResponse> getCall = _api.registerUser(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					user,
					passwordHash,
					"worldvoicemail");

			getCall.enqueue(new Callback<APIModels.DefaultResponse>() {
				@Override
				public void onResponse(Response response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * Same request shape as registerUser against the login endpoint.
		 */
		public void loginUser(String user, String passwordHash, final DefaultClientCallback callback){
			Call<APIModels.DefaultResponse> getCall = _api.loginUser(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					user,
					passwordHash,
					"worldvoicemail");

			getCall.enqueue(new Callback<APIModels.DefaultResponse>() {
				@Override
				public void onResponse(Response response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess();
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * The language comes from the app singleton. The whole parsed response body is passed to
		 * onSuccess.
		 */
		public void getProducts(String location, final ClientCallback<APIModels.GetProductsResponse> callback){
			Call<APIModels.GetProductsResponse> getCall = _api.getProducts(
					WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
					WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
					location,
					WorldVoiceMail.appInstance().getLanguage(),
					"worldvoicemail");

			getCall.enqueue(new Callback<APIModels.GetProductsResponse>() {
				@Override
				public void onResponse(Response<APIModels.GetProductsResponse> response, Retrofit retrofit) {
					if (response.code() == 200) {
						callback.onSuccess(response.body());
					} else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		}

		/**
		 * Fetches purchased products using the store currency as the location value. On failure it
		 * records a termination reason for some status codes.
		 */
		public void getPurchasedProducts(final ClientCallback<APIModels.GetPurchasedProductsResponse> callback){
			// Currency must be defined before calling
			if(!WorldVoiceMail.appInstance().getStoreCurrency().isEmpty()) {
				// When the currency is empty, nothing is sent and the callback is never invoked,
				// so callers cannot wait on it in that case.
				Call<APIModels.GetPurchasedProductsResponse> getCall = _api.getPurchasedProducts(
						WorldVoiceMail.appInstance().getAccount().getTMSIAuth(),
						WorldVoiceMail.appInstance().getOverrides().getApiVersion(),
						WorldVoiceMail.appInstance().getStoreCurrency(),
						"worldvoicemail");

				// Log some debugging in case their is an issue with the request
				Log.d(DalvidexClient.class.getName(), "Authorization <redacted>");
				Log.d(DalvidexClient.class.getName(), "Accept " + WorldVoiceMail.appInstance().getOverrides().getApiVersion());
				Log.d(DalvidexClient.class.getName(), "location " + WorldVoiceMail.appInstance().getStoreCurrency());
				Log.d(DalvidexClient.class.getName(), "app_name worldvoicemail");

				WorldVoiceMail.appInstance().getOverrides().showDebugMessage("GANYMEDE  - Currency " + WorldVoiceMail.appInstance().getStoreCurrency());

				getCall.enqueue(new Callback<APIModels.GetPurchasedProductsResponse>() {
					@Override
					public void onResponse(Response<APIModels.GetPurchasedProductsResponse> response, Retrofit retrofit) {
						if (response.code() == 200) {
							WorldVoiceMail.appInstance().getOverrides().showDebugMessage("GPP Success");

							callback.onSuccess(response.body());

						} else {

							// 402 sets LowCredit and 500 or above sets ServerError. Other codes,
							// such as 404, fail without setting a reason.
							if (response.code() == 402) {
								WorldVoiceMail.appInstance().setTerminationReason(ApplicationContract.TerminationReasons.LowCredit);
							} else if (response.code() >= 500) {
								WorldVoiceMail.appInstance().setTerminationReason(ApplicationContract.TerminationReasons.ServerError);
							}
							WorldVoiceMail.appInstance().getOverrides().showDebugMessage("GPP Failed Error code: " + response.code() + " Account Type: " + WorldVoiceMail.appInstance().getAccount().getAccountType().name());

							// The termination reason is set before the callback runs, so the
							// callback can read it.
							callback.onFailure(null);
						}
					}

					@Override
					public void onFailure(Throwable t) {
						callback.onFailure(t);
					}
				});
			}
		}
	}
}
