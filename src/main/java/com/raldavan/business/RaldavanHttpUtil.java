/*
 * Wraps one shared asynchronous HTTP client and turns each server endpoint into a request method
 * paired with a single listener field. Read-only resources such as the server list, year index,
 * per-year lists, catalogs, user roles and purchase options are fetched with GET and parsed from
 * JSON, some through Gson. Account, order, feedback and log actions are sent with POST, either as
 * UTF-8 JSON bodies or as a multipart form. Each response handler parses the result, writes some
 * of it into FusionField, preferences or the local database, and then passes it to the matching
 * listener. Callers get the instance from getInstance, register a listener with the matching
 * setter, then call the request method; each listener slot keeps only the last one set.
 */
package com.raldavan.business;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.RaldavanDPBuypackageUtil;
import com.raldavan.kind.db.RaldavanDPCatalogUtil;
import com.raldavan.kind.model.BuypackageItemModel;
import com.raldavan.kind.model.CatalogModel;
import com.raldavan.kind.model.ConfirmItemModel;
import com.raldavan.kind.model.InitModel;
import com.raldavan.kind.model.OrderItemModel;
import com.raldavan.kind.model.OrderRecordModel;
import com.raldavan.kind.model.PayChannelItemModel;
import com.raldavan.kind.model.PostFeedbackModel;
import com.raldavan.kind.model.UpgradeModel;
import com.raldavan.kind.model.UserModel;
import com.raldavan.kind.model.UserRoleModel;
import com.raldavan.kind.model.YearContextResponeModel;
import com.raldavan.kind.model.YearResponeModel;
import com.raldavan.util.Debug;
import com.raldavan.util.PreferenceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener below is an instance field, but the HTTP client is static. All callers that go
 * through getInstance therefore share both the listeners and the one client's connection handling.
 */
public class RaldavanHttpUtil {
    private static final String TAG = RaldavanHttpUtil.class.getName();
    /**
     * Created lazily by getInstance. Code that builds its own instance with new gets separate
     * listener fields, so responses to its requests never reach listeners registered on the
     * singleton.
     */
    private static RaldavanHttpUtil mInstance = null;
    /**
     * A single static client serves every request in this class, so settings applied to it, such
     * as timeouts or headers, affect all endpoints at once.
     */
    private static final AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();  //创建异步请求的客户端对象

    /**
     * Returns the same object on every call after the first, which is what lets a listener
     * registered through one reference receive responses to requests issued through another.
     */
    public static RaldavanHttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new RaldavanHttpUtil();
        }
        return mInstance;
    }

    /**
     * The GET and POST pairs differ only in the static type of the handler. Java picks the
     * JsonHttpResponseHandler overload when the caller's handler has that type, and either way the
     * call ends in the same library method, because the JSON handler is itself an
     * AsyncHttpResponseHandler.
     */
    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) // 用一个完整url获取一个string对象
    {
        mAsyncHttpClient.get(urlString, params, res);
    }

    public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res)   // 用一个完整url获取一个string对象
    {
        mAsyncHttpClient.post(urlString, params, res);
    }

    /**
     * Used by the endpoints whose bodies are read as a JSONObject. The library parses the body
     * before calling onSuccess and sends bodies it cannot parse to a failure overload.
     */
    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) // 用一个完整url获取一个json对象
    {
        mAsyncHttpClient.get(urlString, params, res);
    }

    public static void post(String urlString, RequestParams params, JsonHttpResponseHandler res) // 用一个完整url获取一个json对象
    {
        mAsyncHttpClient.post(urlString, params, res);
    }

    /**
     * Sends a raw entity with an explicit JSON content type. Every POST endpoint in this class
     * that builds a JSON body passes a null context here, so the request is not tied to any
     * Android component.
     */
    public static void post(Context context, String urlString, StringEntity jsonObject, JsonHttpResponseHandler res) {
        mAsyncHttpClient.post(context, urlString, jsonObject, "application/json;charset=UTF-8", res);
    }

    //通过服务器获取服务器列表
    private IRaldavanBusinessInterface.IHttpInitServerCallback mIHttpInitServerCallback = null;

    /**
     * Replaces any earlier listener. Only the most recently set listener hears the result of
     * doGetInitFromServer.
     */
    public void setIHttpInitServerCallback(IRaldavanBusinessInterface.IHttpInitServerCallback ihttpserver) {
        mIHttpInitServerCallback = ihttpserver;
    }

    /**
     * Picks one of two fixed descriptor paths depending on whether the APK is debuggable, then
     * fills the {magazineid} placeholder with the app type id. For example, a type id of 5 puts
     * "5" where the placeholder stood in the chosen path. No query parameters are sent.
     */
    public void doGetInitFromServer() {
        String strUrl = "";
        // The debuggable check decides the environment at run time, so a release build and a debug
        // build of the same code read different server lists.
        if (AppHelper.isApkDebugable(AppHelper.appContext)) {
            strUrl = "https://init.publisher.example:8080/testoriinit/s1/{magazineid}/server.json";
            strUrl = strUrl.replace("{magazineid}", String.valueOf(AppHelper.getAppTypeId()));
        } else {
            strUrl = "https://init.publisher.example:8080/oriinit/s1/{magazineid}/server.json";
            strUrl = strUrl.replace("{magazineid}", String.valueOf(AppHelper.getAppTypeId()));
        }
        GetInitFromServer(strUrl, null);
    }

    /**
     * Reads the "server" object's "data" array and stores each entry's url in preferences under
     * its name. A later entry with the same name overwrites an earlier one. The listener receives
     * the HTTP status code on success and on both failure paths, so it has to judge the outcome
     * from that code alone.
     */
    private void GetInitFromServer(String url, RequestParams params) {
        Debug.print(TAG + " [GetInitFromServer],url=" + url);
        get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Calling the superclass keeps the library's default handling in place before this
                // class adds its own work.
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    Debug.print("initFromServer response:" + response.toString());
                }
                // optJSONObject and optJSONArray return null rather than throwing when the key is
                // absent, so the two lookups depend on the descriptor containing both "server" and
                // its "data" array.
                JSONObject serverJsonObject = response.optJSONObject("server");
                JSONArray serverJsonArray = serverJsonObject.optJSONArray("data");
                // Builds an itemid, name and url map for each entry, but only name and url reach
                // storage. The name is the preference key, so endpoint getters elsewhere look up
                // the url by that name.
                for (int i = 0; i < serverJsonArray.length(); i++) {
                    HashMap<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("itemid", serverJsonArray.optJSONObject(i).optString("itemid"));
                    dataMap.put("name", serverJsonArray.optJSONObject(i).optString("name"));
                    dataMap.put("url", serverJsonArray.optJSONObject(i).optString("url"));
                    // The preferences are written before the listener runs, so a listener that
                    // reads server addresses from preferences sees the freshly stored values.
                    PreferenceUtils.commitString(dataMap.get("name"), dataMap.get("url"));
                }
                // On success the listener is called only after every entry has been stored, which
                // lets it start requests that depend on the new addresses.
                if (mIHttpInitServerCallback != null) {
                    mIHttpInitServerCallback.onHttpInitServerCallback(statusCode);
                }
            }

            // The library uses this overload when the error body is not JSON and the next one when
            // it is. Both are overridden so the listener hears about the failure whichever form
            // the body takes.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (mIHttpInitServerCallback != null) {
                    mIHttpInitServerCallback.onHttpInitServerCallback(statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (mIHttpInitServerCallback != null) {
                    mIHttpInitServerCallback.onHttpInitServerCallback(statusCode);
                }
            }
        });
    }

    //分类
    public void setHttpYearCallback(IRaldavanBusinessInterface.IHttpYearCallback dclass) {
        mIHttpYearCallback = dclass;
    }

    /**
     * Holds the only listener for year-index responses. The setter above replaces it outright.
     */
    private IRaldavanBusinessInterface.IHttpYearCallback mIHttpYearCallback = null;

    /**
     * Builds the per-magazine year index path under the business cache server. For magazineid 3
     * the suffix appended is "magazine/magazine_3/year/year_3.txt". No separator is added between
     * the base value and "magazine/", so the base as returned by FusionField decides whether one
     * is present.
     */
    public void doGetYearFromServer(int magazineid) {
        String strUrl = null;
        strUrl = FusionField.getbusinesscache_server();
        strUrl += "magazine/magazine_" + magazineid + "/year/year_" + magazineid + ".txt";
        Debug.print(TAG + " 分类品种请求url=" + strUrl);
        GetYearFromServer(strUrl, null);
    }

    /**
     * Reads the raw bytes rather than JSON, because the file is parsed into YearResponeModel with
     * Gson. A parse exception turns the result into null, so the listener gets the HTTP status
     * together with either a model or null.
     */
    private void GetYearFromServer(String url, RequestParams params) {
        Debug.print(TAG + " [GetYearFromServer],url=" + url);
        get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Debug.print(TAG + " [GetYearFromServer],onSuccess=" + statusCode);
                // new String(bytes) decodes with the platform default charset, so the text Gson
                // sees depends on that default matching the file's encoding.
                String strRespone = new String(bytes);
                Gson gson = new Gson();
                YearResponeModel item = new YearResponeModel();
                try {
                    item = gson.fromJson(strRespone, YearResponeModel.class);
                } catch (Exception e) {
                    item = null; // 解析失败按出错交给调用方
                }
                // Success and failure share one listener signature. On success the listener gets
                // the parsed model, or null when parsing failed; on failure it always gets null.
                if (mIHttpYearCallback != null) {
                    mIHttpYearCallback.onHttpYearCallback(statusCode, item);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Debug.print(TAG + " [GetYearFromServer],onFailure=" + statusCode + ",err=" + throwable.toString());
                if (mIHttpYearCallback != null) {
                    mIHttpYearCallback.onHttpYearCallback(statusCode, null);
                }
            }
        });
    }

    //按年请求
    public void setHttpYearContextCallback(IRaldavanBusinessInterface.IHttpYearContextCallback dclass) {
        mIHttpYearContextCallback = dclass;
    }

    /**
     * Holds the only listener for per-year list responses. Concurrent requests for different years
     * all report to this same listener.
     */
    private IRaldavanBusinessInterface.IHttpYearContextCallback mIHttpYearContextCallback = null;

    /**
     * Builds the year-list file path from both keys. For magazineid 3 and year 10 the suffix is
     * "magazine/magazine_3/yearlist/yearlist_3_10.txt".
     */
    public void doGetYearContextFromServer(int magazineid, int year) {
        String strUrl = null;
        strUrl = FusionField.getbusinesscache_server();
        strUrl += "magazine/magazine_" + magazineid + "/yearlist/yearlist_" + magazineid + "_" + year + ".txt";
        Debug.print(TAG + " 按年请求url=" + strUrl);
        getYearContextFromServer(strUrl, null, magazineid, year);
    }

    /**
     * Public, so a caller can pass a prebuilt url, yet magazineid and year still travel with it,
     * because year is written back onto the parsed model for the listener.
     */
    public void getYearContextFromServer(String url, RequestParams params, int magazineid, int year) {
        Debug.print(TAG + " [getYearContextFromServer],url=" + url);
        get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Debug.print(TAG + " [getClassContextFromServer],onSuccess=" + statusCode);
                String strRespone = new String(bytes);
                Gson gson = new Gson();
                YearContextResponeModel item = new YearContextResponeModel();
                try {
                    item = gson.fromJson(strRespone, YearContextResponeModel.class);
                } catch (Exception e) {
                    item = null; // 解析失败按出错交给调用方
                }
                // The response body does not come back tagged with its request, so the requested
                // year is stamped onto the model. That lets the shared listener tell apart
                // overlapping responses for different years. A failed parse stays null and gets no
                // year.
                if (item != null) {
                    item.year = year;
                }
                if (mIHttpYearContextCallback != null) {
                    mIHttpYearContextCallback.onHttpYearContextCallback(statusCode, item);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Debug.print(TAG + " [getYearContextFromServer],onFailure=" + statusCode);
                if (mIHttpYearContextCallback != null) {
                    mIHttpYearContextCallback.onHttpYearContextCallback(statusCode, null);
                }
            }
        });
    }

    //目录请求
    public void setHttpCatalogCallback(IRaldavanBusinessInterface.IHttpCatalogCallback cclass) {
        mIHttpCatalogCallback = cclass;
    }

    /**
     * The only catalog listener. It receives the parsed catalog, or null when the request or the
     * parse failed.
     */
    private IRaldavanBusinessInterface.IHttpCatalogCallback mIHttpCatalogCallback = null;

    /**
     * For magazineid 3 and issueid 42 the suffix appended to the cache server base is
     * "magazine/magazine_3/catalog/catalog_42.txt". Only issueid becomes part of the database key
     * later on.
     */
    public void doGetCatalogFromServer(int magazineid, int issueid) {
        String strUrl = null;
        strUrl = FusionField.getbusinesscache_server();
        strUrl += "magazine/magazine_" + magazineid + "/catalog/catalog_" + issueid + ".txt";
        Debug.print(TAG + " 目录请求url=" + strUrl);
        GetCatalogFromServer(strUrl, null, magazineid, issueid);
    }

    /**
     * The catalog ids are final because the anonymous handler uses issueid when it rewrites the
     * cached rows for that issue.
     */
    public void GetCatalogFromServer(String url, RequestParams params, final int magazineid, final int issueid) {
        Debug.print(TAG + " [GetCatalogFromServer],url=" + url);
        get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Debug.print(TAG + " [getClassFromServer],onSuccess=" + statusCode);
                String strRespone = new String(bytes);
                Gson gson = new Gson();
                CatalogModel item = new CatalogModel();
                try {
                    item = gson.fromJson(strRespone, CatalogModel.class);
                } catch (Exception e) {
                    item = null; // 解析失败按出错交给调用方（读缓存的目录）
                }
                // The local cache is replaced only by a parsed catalog with at least one entry. An
                // empty list or a failed parse leaves the stored rows untouched, so the listener
                // can fall back to them.
                if (item != null && item.data.size() > 0) {
                    Debug.print(TAG + "开始删除数据  issueid=" + issueid);
                    // The rows for this issue are deleted before the new ones go in. Running the
                    // insert alone would leave the previous catalog's rows next to the fresh ones.
                    RaldavanDPCatalogUtil.getInstance().DBDeleteCatalog(issueid);
                    RaldavanDPCatalogUtil.getInstance().DBInsertCatalog(item, issueid);
                }
                // The listener is called after the database update, and it is called even when
                // nothing was cached. The item may therefore be null or may hold an empty data
                // list.
                if (mIHttpCatalogCallback != null) {
                    mIHttpCatalogCallback.onHttpCatalogCallback(statusCode, item);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Debug.print(TAG + " [getClassFromServer],onFailure=" + statusCode);
                if (mIHttpCatalogCallback != null) {
                    mIHttpCatalogCallback.onHttpCatalogCallback(statusCode, null);
                }
            }
        });
    }

    //发送建议
    public void setHttpFeedbackCallback(IRaldavanBusinessInterface.IHttpFeedbackCallback caller) {
        mIHttpFeedbackCallback = caller;
    }

    /**
     * The only feedback listener. It gets the HTTP status and the body's status field, or -1 in
     * place of that field when the request failed.
     */
    private IRaldavanBusinessInterface.IHttpFeedbackCallback mIHttpFeedbackCallback = null;

    /**
     * Builds a nested body: a "device" object with the model's device details plus app type,
     * version and platform, then the user id and hash from FusionField, a fixed orgid and the
     * feedback text. A JSONException aborts before anything is sent, and the listener is never
     * called in that case.
     */
    public void doPostFeedbackToServer(PostFeedbackModel pfm) {
        String strUrl = "{businessServer}/feedback/submit";
        // The replace also consumes the slash after the placeholder, so the value from
        // getbusiness_server must supply any separator before "feedback/submit".
        strUrl = strUrl.replace("{businessServer}/", FusionField.getbusiness_server());

        Debug.print(TAG + " 发送建议url=" + strUrl);
        JSONObject devicejson = new JSONObject();
        try {
            devicejson.put("machinecode", pfm.device.machinecode);
            devicejson.put("clientplatform", AppHelper.RALDAVAN_CLIENTPLATFORM);
            devicejson.put("apptypeid", AppHelper.getAppTypeId());
            devicejson.put("appversion", AppHelper.getVersionCode());
            devicejson.put("bundleid", pfm.device.bundleid);
            devicejson.put("devicemodel", pfm.device.devicemodel);
            devicejson.put("resolution", pfm.device.resolution);
            devicejson.put("systemverion", pfm.device.systemverion);
            devicejson.put("system", pfm.device.system);

            // The device object is nested whole under "device" rather than merged into the outer
            // object, so the server sees two levels.
            JSONObject json = new JSONObject();
            json.put("device", devicejson);
            json.put("userid", FusionField.getUserID());
            json.put("userhash", FusionField.getUserHash());
            json.put("orgid", "magooksingle");
            json.put("content", pfm.content);

            postFeedbackToServer(strUrl, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the JSON text as UTF-8 and posts it with the JSON content type through the shared
     * client. The body's "status" field is passed through to the listener unchanged, and both
     * failure overloads report -1 instead.
     */
    public void postFeedbackToServer(String url, JSONObject jobj) {
        Debug.print(TAG + " [postFeedbackToServer],url=" + url);
        StringEntity se = null;
        try {
            se = new StringEntity(jobj.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [postFeedbackToServer],onSuccess=" + statusCode);
                // optInt yields 0 when "status" is missing or not numeric, so a body without the
                // field reaches the listener as status 0.
                int status = response.optInt("status");
                if (mIHttpFeedbackCallback != null) {
                    mIHttpFeedbackCallback.onHttpFeedbackCallback(statusCode, status);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Debug.print(TAG + " [postFeedbackToServer],onFailure=" + statusCode);
                if (mIHttpFeedbackCallback != null) {
                    mIHttpFeedbackCallback.onHttpFeedbackCallback(statusCode, -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Debug.print(TAG + " [postFeedbackToServer],onFailure=" + statusCode);
                if (mIHttpFeedbackCallback != null) {
                    mIHttpFeedbackCallback.onHttpFeedbackCallback(statusCode, -1);
                }
            }
        });
    }

    //初始化请求
    public void setHttpInitCallback(IRaldavanBusinessInterface.IHttpInitCallback caller) {
        mIHttpInitCallback = caller;
    }

    /**
     * The only listener for the init call. It gets either -1 with null or the body's status
     * together with the fully built InitModel.
     */
    private IRaldavanBusinessInterface.IHttpInitCallback mIHttpInitCallback = null;

    /**
     * The url and body come from the caller. Unlike most endpoints here, this one treats a body
     * status of 0 as success. Any other status, and any HTTP failure, reaches the listener as -1
     * with a null model.
     */
    public void postInitToServer(String url, JSONObject json) {
        Debug.print("json:" + json.toString());
        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [Init],onSuccess=" + statusCode + "response:" + response.toString());
                // A body without "status" reads as 0 through optInt and so takes the success
                // branch below.
                int status = response.optInt("status");
                if (status != 0) {
                    if (mIHttpInitCallback != null) {
                        mIHttpInitCallback.onHttpInitCallback(-1, null);
                    }
                } else {
                    // The scalar fields come straight from the top level of the body. Missing ints
                    // read as 0 and missing strings as empty through the opt getters.
                    InitModel initModel = new InitModel();
                    initModel.istest = response.optInt("istest");
                    initModel.servertime = response.optString("servertime");
                    initModel.challengcode = response.optString("challengcode");
                    initModel.deviceid = response.optInt("deviceid");

                    // The "upgrade" object is turned back into text so that Gson can map it onto
                    // UpgradeModel, letting Gson handle that model's fields instead of reading
                    // them one by one.
                    String strUpgrade = response.optJSONObject("upgrade").toString();//jsonObject转String
                    Gson upgradegson = new Gson();
                    initModel.upgradeModel = upgradegson.fromJson(strUpgrade, UpgradeModel.class);

                    //将需要的缓存数据存到FusionField中
                    FusionField.setChallengcode(initModel.challengcode);
                    // The challenge code, device id and server time are saved to FusionField
                    // before the remaining sections are parsed, so they are in place whatever
                    // happens further down.
                    FusionField.setDeviceId(initModel.deviceid);
                    FusionField.setServerTime(initModel.servertime);

                    //对data、doings、buypackage、pay、server数据项的解析
                    //data
                    HashMap<String, Object> dateHashMap = new HashMap<String, Object>();
                    // The response key read here is "date". Its name and version are kept, and its
                    // "data" array becomes a list of maps with itemid, name and day.
                    JSONObject dateJsonObject = response.optJSONObject("date");

                    dateHashMap.put("name", dateJsonObject.opt("name"));
                    dateHashMap.put("version", dateJsonObject.opt("version"));
                    //循环添加 data的data对象数组
                    ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
                    // Every section below follows the same pattern: name and version at the top,
                    // then a "data" array walked index by index. An empty array gives an empty
                    // list.
                    JSONArray dataJsonArray = dateJsonObject.optJSONArray("data");
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        HashMap<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("itemid", dataJsonArray.optJSONObject(i).opt("itemid"));
                        dataMap.put("name", dataJsonArray.optJSONObject(i).opt("name"));
                        dataMap.put("day", dataJsonArray.optJSONObject(i).opt("day"));

                        dataList.add(dataMap);
                    }
                    dateHashMap.put("data", dataList);
                    initModel.date = dateHashMap;

                    //doings
                    HashMap<String, Object> doingHashMap = new HashMap<String, Object>();
                    // The "doings" entries keep only itemid and name, stored as raw objects from
                    // opt, so the numeric or text types the server sent are preserved.
                    JSONObject doingsJsonObject = response.optJSONObject("doings");

                    doingHashMap.put("name", doingsJsonObject.opt("name"));
                    doingHashMap.put("version", doingsJsonObject.opt("version"));
                    //循环添加 data的data对象数组
                    ArrayList<HashMap<String, Object>> doingsList = new ArrayList<HashMap<String, Object>>();
                    JSONArray doingsDataJsonArray = doingsJsonObject.optJSONArray("data");
                    for (int i = 0; i < doingsDataJsonArray.length(); i++) {
                        HashMap<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("itemid", doingsDataJsonArray.optJSONObject(i).opt("itemid"));
                        dataMap.put("name", doingsDataJsonArray.optJSONObject(i).opt("name"));
                        doingsList.add(dataMap);
                    }
                    doingHashMap.put("data", doingsList);
                    initModel.doings = doingHashMap;

                    //buypackage
                    HashMap<String, Object> buypackageHashMap = new HashMap<String, Object>();
                    JSONObject buypackageJsonObject = response.optJSONObject("buypackage");

                    buypackageHashMap.put("name", buypackageJsonObject.opt("name"));
                    buypackageHashMap.put("version", buypackageJsonObject.opt("version"));
                    //循环添加 data的data对象数组
                    JSONArray buypackageJsonArray = buypackageJsonObject.optJSONArray("data");
                    // Buy packages become typed BuypackageItemModel objects rather than maps. Each
                    // field reads 0 or an empty string when absent, and the list is stored on
                    // initModel.buypackage_list.
                    List<BuypackageItemModel> buylist = new ArrayList<BuypackageItemModel>();
                    for (int i = 0; i < buypackageJsonArray.length(); i++) {
                        BuypackageItemModel item = new BuypackageItemModel();
                        item.duration = buypackageJsonArray.optJSONObject(i).optInt("duration");
                        item.ordertype = buypackageJsonArray.optJSONObject(i).optInt("ordertype");
                        item.quantity = buypackageJsonArray.optJSONObject(i).optInt("quantity");
                        item.fee_usd = buypackageJsonArray.optJSONObject(i).optInt("fee_usd");
                        item.fee_cny = buypackageJsonArray.optJSONObject(i).optInt("fee_cny");
                        item.fee_md = buypackageJsonArray.optJSONObject(i).optInt("fee_md");
                        item.packageid = buypackageJsonArray.optJSONObject(i).optInt("packageid");
                        item.name = buypackageJsonArray.optJSONObject(i).optString("name");
                        item.packagesign = buypackageJsonArray.optJSONObject(i).optString("packagesign");
                        item.packageinfo = buypackageJsonArray.optJSONObject(i).optString("packageinfo");
                        buylist.add(item);
                    }
                    buypackageHashMap.put("data", doingsList);
                    initModel.buypackage_list = buylist;

                    //pay
                    HashMap<String, Object> payHashMap = new HashMap<String, Object>();
                    // Pay channels are kept as itemid and name maps. The pay info endpoint further
                    // down parses the same kind of section into typed PayChannelItemModel objects.
                    JSONObject payJsonObject = response.optJSONObject("pay");

                    payHashMap.put("name", payJsonObject.opt("name"));
                    payHashMap.put("version", payJsonObject.opt("version"));
                    //循环添加 data的data对象数组
                    ArrayList<HashMap<String, Object>> payList = new ArrayList<HashMap<String, Object>>();
                    JSONArray payJsonArray = payJsonObject.optJSONArray("data");
                    for (int i = 0; i < payJsonArray.length(); i++) {
                        HashMap<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("itemid", payJsonArray.optJSONObject(i).opt("itemid"));
                        dataMap.put("name", payJsonArray.optJSONObject(i).opt("name"));
                        payList.add(dataMap);
                    }
                    payHashMap.put("data", payList);
                    initModel.pay = payHashMap;
                    //share
                    JSONObject shareJsonObject = response.optJSONObject("share");
                    // Only the "sharepage" integer is taken from "share", and it goes straight
                    // into FusionField rather than into the model.
                    FusionField.setShare_page(shareJsonObject.optInt("sharepage"));

                    //server
                    HashMap<String, Object> serverHashMap = new HashMap<String, Object>();
                    // The server section is read into a list of itemid, name and url maps on the
                    // model. Unlike GetInitFromServer, this path writes nothing to preferences.
                    JSONObject serverJsonObject = response.optJSONObject("server");

                    serverHashMap.put("name", serverJsonObject.opt("name"));
                    serverHashMap.put("version", serverJsonObject.opt("version"));
                    //循环添加 data的data对象数组
                    ArrayList<HashMap<String, String>> serverList = new ArrayList<HashMap<String, String>>();
                    JSONArray serverJsonArray = serverJsonObject.optJSONArray("data");
                    for (int i = 0; i < serverJsonArray.length(); i++) {
                        HashMap<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("itemid", serverJsonArray.optJSONObject(i).optString("itemid"));
                        dataMap.put("name", serverJsonArray.optJSONObject(i).optString("name"));
                        dataMap.put("url", serverJsonArray.optJSONObject(i).optString("url"));
                        serverList.add(dataMap);
                    }
                    serverHashMap.put("data", serverList);
                    initModel.server = serverHashMap;
                    // The model is published globally only after every section has been read, just
                    // before the listener runs, so the listener and FusionField.initModel hold the
                    // same object.
                    FusionField.initModel = initModel;

                    if (mIHttpInitCallback != null) {
                        mIHttpInitCallback.onHttpInitCallback(status, initModel);
                    }
                }
            }

            // Both failure overloads report -1 with a null model, which is the same signal as a
            // rejected status, so the listener cannot tell a network failure from a server
            // refusal.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Debug.print(TAG + " [init],onFailure=" + statusCode);
                if (mIHttpInitCallback != null) {
                    mIHttpInitCallback.onHttpInitCallback(-1, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Debug.print(TAG + " [init],onFailure=" + statusCode);
                if (mIHttpInitCallback != null) {
                    mIHttpInitCallback.onHttpInitCallback(-1, null);
                }
            }
        });
    }

    //登陆请求
    public void setHttpLoginCallback(IRaldavanBusinessInterface.IHttpCallback caller) {
        mIHttpLoginCallback = caller;
    }

    /**
     * Login shares the generic IHttpCallback type. The second argument is a message string, a
     * UserModel or null, depending on the status.
     */
    private IRaldavanBusinessInterface.IHttpCallback mIHttpLoginCallback = null;

    /**
     * Posts the caller's JSON and sorts the reply by body status. 0 passes the message text, 1
     * passes the user parsed from "data", and -1, an absent status or any other value passes -1
     * with null.
     */
    public void postLoginToServer(String url, JSONObject json) {
        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Debug.print(TAG + ",登录 url=" + url);
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [Login],onSuccess=" + statusCode + "response:" + response.toString());
                // Starting at -1 and reading the field only when present makes a body without
                // "status" count as a failure here. optInt alone would read it as 0, the message
                // case.
                int status = -1;
                if (response.has("status"))
                    status = response.optInt("status");
                if (mIHttpLoginCallback != null) {
                    if (status == 0) {
                        String message = response.optString("message");
                        mIHttpLoginCallback.onHttpReturn(status, message);

                    } else if (-1 == status) {
                        mIHttpLoginCallback.onHttpReturn(-1, null);
                    } else if (1 == status) {
                        // optString returns the text form of whatever sits under "data", so an
                        // embedded JSON object comes back as JSON text that Gson can parse.
                        String data = response.optString("data");
                        Gson gson = new Gson();
                        UserModel item = new UserModel();
                        // A parse exception is swallowed and item stays the empty UserModel
                        // created above, so status 1 always delivers a non-null user, possibly
                        // with default fields.
                        try {
                            item = gson.fromJson(data, UserModel.class);
                        } catch (Exception e) {
                        }
                        mIHttpLoginCallback.onHttpReturn(status, item);
                        // Set after the listener returns, so the listener still sees the previous
                        // FusionField.userModel. Because this sits inside the listener check, the
                        // global user changes only when a login listener is registered.
                        FusionField.userModel = item;
                    } else {
                        mIHttpLoginCallback.onHttpReturn(-1, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Debug.print(TAG + " [postFeedbackToServer],onFailure=" + statusCode);
                if (mIHttpLoginCallback != null) {
                    mIHttpLoginCallback.onHttpReturn(-1, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Debug.print(TAG + " [postFeedbackToServer],onFailure=" + statusCode);
                if (mIHttpLoginCallback != null) {
                    mIHttpLoginCallback.onHttpReturn(-1, null);
                }
            }
        });
    }

    //验证码请求
    public void setHttpVerifyCodeCallback(IRaldavanBusinessInterface.IHttpCallback caller) {
        mIHttpVerifyCodeCallback = caller;
    }

    /**
     * A separate listener slot from login, although it has the same interface type, so the two
     * requests never report to each other's listener.
     */
    private IRaldavanBusinessInterface.IHttpCallback mIHttpVerifyCodeCallback = null;

    /**
     * Status 0 passes the server's message, 1 passes null because the reply has no code in it, and
     * any other status or an HTTP failure passes -1.
     */
    public void postVerifyToServer(String url, JSONObject json) {
        Debug.print("verify url + json:" + url + "|" + json.toString());

        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [VerifyCode],onSuccess=" + statusCode + "response:" + response.toString());
                // Unlike login, a missing "status" reads as 0 here and takes the message branch.
                int status = response.optInt("status");
                if (mIHttpVerifyCodeCallback != null) {
                    if (status == 0) {
                        String message = response.optString("message");
                        mIHttpVerifyCodeCallback.onHttpReturn(status, message);

                    } else if (1 == status) {
                        mIHttpVerifyCodeCallback.onHttpReturn(status, null); // 验证码只发短信，应答里没有
                    } else {
                        mIHttpVerifyCodeCallback.onHttpReturn(-1, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Debug.print(TAG + " [postVerifyCodeToServer],onFailure=" + statusCode);
                if (mIHttpVerifyCodeCallback != null) {
                    mIHttpVerifyCodeCallback.onHttpReturn(-1, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Debug.print(TAG + " [postVerifyCodeToServer],onFailure=" + statusCode);
                if (mIHttpVerifyCodeCallback != null) {
                    mIHttpVerifyCodeCallback.onHttpReturn(-1, null);
                }
            }
        });
    }

    //注册请求
    public void setHttpRegistCallback(IRaldavanBusinessInterface.IHttpCallback caller) {
        mIHttpRegistCallback = caller;
    }

    /**
     * The register, modify and user info endpoints below all forward the body's status and message
     * unchanged on success and report -1 with null on HTTP failure.
     */
    private IRaldavanBusinessInterface.IHttpCallback mIHttpRegistCallback = null;

    /**
     * Registration does not interpret the status. The listener decides what each value means from
     * the raw status and message.
     */
    public void postRegistToServer(String url, JSONObject json) {
        Debug.print("regist-post:" + json.toString());

        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [Regist],onSuccess=" + statusCode + "response:" + response.toString());
                // A missing "status" arrives as 0 and a missing "message" as an empty string,
                // never null, on the success path.
                int status = response.optInt("status");

                String message = response.optString("message");
                if (mIHttpRegistCallback != null) {
                    mIHttpRegistCallback.onHttpReturn(status, message);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Debug.print(TAG + " [Regist],onFailure=" + statusCode);
                if (mIHttpRegistCallback != null) {
                    mIHttpRegistCallback.onHttpReturn(-1, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Debug.print(TAG + " [Regist],onFailure=" + statusCode);
                if (mIHttpRegistCallback != null) {
                    mIHttpRegistCallback.onHttpReturn(-1, null);
                }
            }
        });
    }

    //修改请求
    public void setHttpModifyCallback(IRaldavanBusinessInterface.IHttpCallback caller) {
        mIHttpModifyCallback = caller;
    }

    private IRaldavanBusinessInterface.IHttpCallback mIHttpModifyCallback = null;

    /**
     * Same flow as registration: the body's status and message go to the modify listener, and HTTP
     * failures go as -1 with null.
     */
    public void postModifyToServer(String url, JSONObject json) {
        Debug.print("modify-post:" + json.toString());

        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [Modify],onSuccess=" + statusCode + "response:" + response.toString());
                int status = response.optInt("status");

                String message = response.optString("message");
                if (mIHttpModifyCallback != null) {
                    mIHttpModifyCallback.onHttpReturn(status, message);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Debug.print(TAG + " [Modify],onFailure=" + statusCode);
                if (mIHttpModifyCallback != null) {
                    mIHttpModifyCallback.onHttpReturn(-1, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Debug.print(TAG + " [Modify],onFailure=" + statusCode);
                if (mIHttpModifyCallback != null) {
                    mIHttpModifyCallback.onHttpReturn(-1, null);
                }
            }
        });
    }

    //用户信息修改请求
    public void setHttpUserinfoCallback(IRaldavanBusinessInterface.IHttpCallback caller) {
        mIHttpUserinfoCallback = caller;
    }

    private IRaldavanBusinessInterface.IHttpCallback mIHttpUserinfoCallback = null;

    /**
     * Same flow again, with its own listener slot, so a user info update and a modify request in
     * flight at once report separately.
     */
    public void postUserinfoToServer(String url, JSONObject json) {
        Debug.print("Userinfo-post:" + json.toString());

        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [reset],onSuccess=" + statusCode + "response:" + response.toString());
                int status = response.optInt("status");
                String message = response.optString("message");
                if (mIHttpUserinfoCallback != null) {
                    mIHttpUserinfoCallback.onHttpReturn(status, message);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Debug.print(TAG + " [Userinfo],onFailure=" + statusCode);
                if (mIHttpUserinfoCallback != null) {
                    mIHttpUserinfoCallback.onHttpReturn(-1, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Debug.print(TAG + " [Userinfo],onFailure=" + statusCode);
                if (mIHttpUserinfoCallback != null) {
                    mIHttpUserinfoCallback.onHttpReturn(-1, null);
                }
            }
        });
    }

    //订单请求
    public void setHttpOrderCallback(IRaldavanBusinessInterface.IHttpOrderCallback caller) {
        mIHttpOrderCallback = caller;
    }

    /**
     * The order listener gets the body status, the message and an OrderItemModel, or -1 with two
     * nulls when the HTTP request failed.
     */
    private IRaldavanBusinessInterface.IHttpOrderCallback mIHttpOrderCallback = null;

    /**
     * Order creation treats body status 1 as success and copies money and orderno from "data". For
     * any other status the listener still gets a non-null but empty OrderItemModel, alongside the
     * message.
     */
    public void postOrderToServer(String url, JSONObject json) {
        System.out.println(TAG + " json:" + json.toString());
        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [reset],onSuccess=" + statusCode + "response:" + response.toString());
                int status = response.optInt("status");
                String message = response.optString("message");
                JSONObject dataJsonObject = response.optJSONObject("data");
                OrderItemModel item = new OrderItemModel();
                // The "data" object is read only for status 1. That keeps a rejected order from
                // touching a data object the server may have left out.
                if(status == 1){
                    item.money = dataJsonObject.optInt("money");
                    item.orderno = dataJsonObject.optString("orderno");
                }
                if (mIHttpOrderCallback != null) {
                    mIHttpOrderCallback.onHttpOrderCallback(status, message, item);

                }

            }

            // Only the HTTP failures pass null items, so a listener can use a null item to tell a
            // transport failure from a server rejection.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (mIHttpOrderCallback != null) {
                    mIHttpOrderCallback.onHttpOrderCallback(-1, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (mIHttpOrderCallback != null) {
                    mIHttpOrderCallback.onHttpOrderCallback(-1, null, null);
                }
            }
        });
    }

    //订购完成请求
    public void setHttpConfirmCallback(IRaldavanBusinessInterface.IHttpConfirmCallback caller) {
        mIHttpConfirmCallback = caller;
    }

    /**
     * Same shape as the order listener, but with ConfirmItemModel, which also carries the finish
     * flag.
     */
    private IRaldavanBusinessInterface.IHttpConfirmCallback mIHttpConfirmCallback = null;

    /**
     * Confirms a purchase. Status 1 fills money, orderno and finish from "data"; other statuses
     * pass an empty item with the message; HTTP failures pass -1 and nulls.
     */
    public void postConfirmToServer(String url, JSONObject json) {
        System.out.println(TAG + " postConfirmToServer json:" + json.toString());
        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [reset],onSuccess=" + statusCode + "response:" + response.toString());
                int status = response.optInt("status");
                String message = response.optString("message");
                JSONObject dataJsonObject = response.optJSONObject("data");
                ConfirmItemModel item = new ConfirmItemModel();
                // finish is read as an int, so it is 0 when the server leaves it out.
                if(status == 1){
                    item.money = dataJsonObject.optInt("money");
                    item.orderno = dataJsonObject.optString("orderno");
                    item.finish = dataJsonObject.optInt("finish");
                }
                if (mIHttpConfirmCallback != null) {
                    mIHttpConfirmCallback.onHttpConfirmCallback(status, message, item);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (mIHttpConfirmCallback != null) {
                    mIHttpConfirmCallback.onHttpConfirmCallback(-1, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (mIHttpConfirmCallback != null) {
                    mIHttpConfirmCallback.onHttpConfirmCallback(-1, null, null);
                }
            }
        });
    }

    //用户角色请求
    public void setHttpUserRoleCallback(IRaldavanBusinessInterface.IHttpUserRoleCallback dclass) {
        mIHttpUserRoleCallback = dclass;
    }

    /**
     * The only role listener. It gets the HTTP status with the parsed role model, or null on
     * failure.
     */
    private IRaldavanBusinessInterface.IHttpUserRoleCallback mIHttpUserRoleCallback = null;

    /**
     * Fills three placeholders from the current session. With a user hash of "ab" and user id 7
     * the path after the ids server base becomes "user/role/ab/7_role.txt". The leading
     * placeholder's slash is consumed, as in the feedback url.
     */
    public void doGetUserRole() {
        Debug.print(TAG + " ,doGetUserRole");
        String URL = "{idsServer}/user/role/{userhash}/{userid}_role.txt";
        URL = URL.replace("{idsServer}/", FusionField.getids_server());
        URL = URL.replace("{userhash}", FusionField.getUserHash());
        URL = URL.replace("{userid}", String.valueOf(FusionField.getUserID()));
        GetUserRoleFromServer(URL, null);
    }

    /**
     * Parses the role file with Gson and updates the global subscription state before calling the
     * listener, so the listener can read the new end date from FusionField.
     */
    private void GetUserRoleFromServer(String url, RequestParams params) {
        Debug.print(TAG + " [GetUserRoleFromServer],url=" + url);
        get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Debug.print(TAG + " [GetUserRoleFromServer],onSuccess=" + statusCode);
                String strRespone = new String(bytes);
                Gson gson = new Gson();
                // If Gson throws, the exception is swallowed and item stays this freshly built
                // empty model rather than null.
                UserRoleModel item = new UserRoleModel();
                try {
                    item = gson.fromJson(strRespone, UserRoleModel.class);
                } catch (Exception e) {
                }
                // Picks the first role entry whose magazineid equals this app's type id, stores it
                // and its end date globally, and stops. When no entry matches, the earlier global
                // role and end date are left as they were.
                if (item != null && item.data.size() > 0) {
                    //获取magazineid与当前期刊相等的 UserRoleModel.data 加入FusionField.gUserRoleItemModel
                    for (int i = 0; i < item.data.size(); i++) {
                        // For example, with entries for magazines 2 and 5 and an app type id of 5,
                        // the second entry is stored, and magazine 2's entry is ignored.
                        if (item.data.get(i).magazineid == AppHelper.getAppTypeId()) {
                            FusionField.gUserRoleItemModel = item.data.get(i);
                            FusionField.setUserRoleEndtate(FusionField.gUserRoleItemModel.enddate);
                            break;
                        }
                    }
                } else {
                    //数据不正确 清空订阅截止日期
                    FusionField.setUserRoleEndtate(0);
                }
                if (mIHttpUserRoleCallback != null) {
                    mIHttpUserRoleCallback.onHttpUserRoleCallback(statusCode, item);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Debug.print(TAG + " [GetUserRoleFromServer],onFailure=" + statusCode);
                if (mIHttpUserRoleCallback != null) {
                    mIHttpUserRoleCallback.onHttpUserRoleCallback(statusCode, null);
                }
            }
        });
    }

    //购买记录请求
    public void setHttpBuyRecordCallback(IRaldavanBusinessInterface.IHttpCallback caller) {
        mIHttpBuyRecordCallback = caller;
    }

    /**
     * Buy records and log uploads each have their own slot, though both use the generic
     * IHttpCallback.
     */
    private IRaldavanBusinessInterface.IHttpCallback mIHttpBuyRecordCallback = null;

    /**
     * Status 1 passes a list of OrderRecordModel built from "data". Status 0 passes the server's
     * message, and any other body status produces no callback. HTTP failures pass -1 with null.
     */
    public void postBuyRecordServer(String url, JSONObject json) {
        Debug.print("BuyRecord-post:" + json.toString());

        StringEntity se = null;
        try {
            se = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post(null, url, se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Debug.print(TAG + " [BuyRecord],onSuccess=" + statusCode + "response:" + response.toString());
                int status = response.optInt("status");
                List<OrderRecordModel> list = new ArrayList<OrderRecordModel>();
                // The list is created before the status check, so for status 1 the listener gets a
                // list even when "data" is empty.
                if (1 == status) {
                    JSONArray dataJsonArray = response.optJSONArray("data");
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        Gson gson = new Gson();
                        // Each array element is turned back into JSON text so that Gson can map it
                        // to OrderRecordModel one record at a time.
                        OrderRecordModel item = gson.fromJson(dataJsonArray.optJSONObject(i).toString(), OrderRecordModel.class);
                        list.add(item);
                    }
                    if (list != null)
                        mIHttpBuyRecordCallback.onHttpReturn(status, list);
                } else if (status == 0) {
                    String message = response.optString("message");
                    mIHttpBuyRecordCallback.onHttpReturn(status, message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Debug.print(TAG + " [BuyRecord],onFailure=" + statusCode);
                if (mIHttpBuyRecordCallback != null) {
                    mIHttpBuyRecordCallback.onHttpReturn(-1, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Debug.print(TAG + " [BuyRecord],onFailure=" + statusCode);
                if (mIHttpBuyRecordCallback != null) {
                    mIHttpBuyRecordCallback.onHttpReturn(-1, null);
                }
            }
        });
    }

    //日志上传请求
    public void setHttpLogUploadCallback(IRaldavanBusinessInterface.IHttpCallback caller) {
        mIHttpLogCallback = caller;
    }

    /**
     * Besides the server's answers, this listener receives -2 with a fixed message when the local
     * file is missing, without any request being made.
     */
    private IRaldavanBusinessInterface.IHttpCallback mIHttpLogCallback = null;

    /**
     * Uploads the file at filePath as a multipart form together with the device id, a fixed
     * interface version and the client platform from FusionField.deviceJson. The file check
     * happens before anything is sent.
     */
    public void commitLogToServer(String url, String filePath) {
        RequestParams params = new RequestParams();
        File uploadFile = new File(filePath);
        // A missing path or a directory skips the upload and reports -2 at once, on the caller's
        // thread rather than from a response handler.
        if (uploadFile.exists() && uploadFile.isFile()) {
            try {
                params.put("file", uploadFile);
            } catch (FileNotFoundException e) {
                // RequestParams.put(File) opens the file, so a file removed between the existence
                // check and here still ends in the same -2 report.
                if (mIHttpLogCallback != null) {
                    mIHttpLogCallback.onHttpReturn(-2, "File Not Found.");
                }
                return;
            }
            // These fields are added only after the file was attached, so a form with no file is
            // never posted.
            params.put("deviceid", FusionField.getDeviceId());
            params.put("interfaceversion", "2");
            params.put("clientplatform", FusionField.deviceJson.opt("clientplatform"));

            // Uses the RequestParams overload, so the body goes out as form data rather than as
            // the JSON entity used by the other POST endpoints.
            post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Debug.print("commitLog success:" + response.toString());
                    int status = response.optInt("status");
                    if (mIHttpLogCallback != null) {
                        // Status 1 reports the integer 1 as the result object and 0 reports the
                        // message. Other body statuses produce no callback.
                        if (1 == status) {
                            mIHttpLogCallback.onHttpReturn(status, 1);
                        } else if (status == 0) {
                            String message = response.optString("message");
                            mIHttpLogCallback.onHttpReturn(status, message);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Debug.print(TAG + " [commitLog],onFailure=" + statusCode);
                    if (mIHttpLogCallback != null) {
                        mIHttpLogCallback.onHttpReturn(-1, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    Debug.print(TAG + " [commitLog],onFailure=" + statusCode);
                    if (mIHttpLogCallback != null) {
                        mIHttpLogCallback.onHttpReturn(-1, null);
                    }
                }
            });

        } else {
            if (mIHttpLogCallback != null) {
                mIHttpLogCallback.onHttpReturn(-2, "File Not Found.");
            }
        }
    }


    //从服务器获取购买项目和支付渠道
    public void setHttpPayInfoCallback(IRaldavanBusinessInterface.IHttpPayInfoCallback caller) {
        mIHttpPayInfoCallback = caller;
    }

    /**
     * The pay info listener gets a status plus the buy package and pay channel lists, or nulls for
     * both lists when there is nothing to show.
     */
    private IRaldavanBusinessInterface.IHttpPayInfoCallback mIHttpPayInfoCallback = null;

    /**
     * The magazine id arrives as a string and goes into the path unchanged, followed by 0 for a
     * debuggable build and 1 otherwise. For "3" in a release build the suffix is
     * "/init/purchase/3/1".
     */
    public void doGetPayInfoFromServer(String magazineid) {
        String strUrl = "";
        strUrl = FusionField.getbusiness_server();
        strUrl += "/init/purchase/" + magazineid + "/";
        // Here a slash is added after the base value, unlike the feedback and role urls, where the
        // placeholder's slash is consumed.
        if (AppHelper.isApkDebugable(AppHelper.appContext)) {
            strUrl = strUrl + "0";
        } else {
            strUrl = strUrl + "1";
        }
        Debug.print(TAG + " 支付项目请求url=" + strUrl);
        GetPayInfoFromServer(strUrl, null);
    }

    /**
     * Body status 1 means success. Any other value passes the body status itself, not the HTTP
     * code, with two null lists. On success the HTTP status code goes first instead.
     */
    private void GetPayInfoFromServer(String url, RequestParams params) {
        Debug.print(TAG + " [GetPayInfoFromServer],url=" + url);
        get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int status = response.optInt("status");

                // A missing "status" reads as 0 and therefore counts as a rejection on this
                // endpoint.
                if (status != 1) {
                    if (mIHttpPayInfoCallback != null) {
                        mIHttpPayInfoCallback.onHttpPayInfoCallback(status, null, null);
                    }
                } else {
                    //循环添加 buypackage的data对象数组
                    JSONObject buypackageJsonObject = response.optJSONObject("buypackage");
                    JSONArray buypackageJsonArray = buypackageJsonObject.optJSONArray("data");
                    List<BuypackageItemModel> buylist = new ArrayList<BuypackageItemModel>();
                    // Same field mapping as the buy packages in the init response, plus
                    // paperprice.
                    for (int i = 0; i < buypackageJsonArray.length(); i++) {
                        BuypackageItemModel item = new BuypackageItemModel();
                        item.duration = buypackageJsonArray.optJSONObject(i).optInt("duration");
                        item.ordertype = buypackageJsonArray.optJSONObject(i).optInt("ordertype");
                        item.quantity = buypackageJsonArray.optJSONObject(i).optInt("quantity");
                        item.fee_usd = buypackageJsonArray.optJSONObject(i).optInt("fee_usd");
                        item.fee_cny = buypackageJsonArray.optJSONObject(i).optInt("fee_cny");
                        item.fee_md = buypackageJsonArray.optJSONObject(i).optInt("fee_md");
                        item.packageid = buypackageJsonArray.optJSONObject(i).optInt("packageid");
                        item.name = buypackageJsonArray.optJSONObject(i).optString("name");
                        item.packagesign = buypackageJsonArray.optJSONObject(i).optString("packagesign");
                        item.packageinfo = buypackageJsonArray.optJSONObject(i).optString("packageinfo");
                        item.paperprice = buypackageJsonArray.optJSONObject(i).optInt("paperprice");
                        buylist.add(item);
                    }
                    // Packages are written to the local database with the section's version only
                    // when at least one was parsed, so an empty list leaves the stored packages in
                    // place.
                    if (buylist.size() > 0)
                        RaldavanDPBuypackageUtil.getInstance().DBInsertBuypackage(buylist, buypackageJsonObject.optString("version"));

                    //pay
                    HashMap<String, Object> payHashMap = new HashMap<String, Object>();
                    JSONObject payJsonObject = response.optJSONObject("pay");

                    payHashMap.put("name", payJsonObject.opt("name"));
                    payHashMap.put("version", payJsonObject.opt("version"));
                    //循环添加 data的data对象数组
                    List<PayChannelItemModel> channellist = new ArrayList<PayChannelItemModel>();
                    // Pay channels are typed here, with an int itemid, moneytype and name, unlike
                    // the map form built in the init response.
                    JSONArray payJsonArray = payJsonObject.optJSONArray("data");
                    for (int i = 0; i < payJsonArray.length(); i++) {
                        PayChannelItemModel item = new PayChannelItemModel();
                        item.itemid = payJsonArray.optJSONObject(i).optInt("itemid");
                        item.moneytype = payJsonArray.optJSONObject(i).optString("moneytype");
                        item.name = payJsonArray.optJSONObject(i).optString("name");
                        channellist.add(item);
                    }

                    // The listener gets the same buylist object that was written to the database,
                    // together with the channel list, which may be empty.
                    if (mIHttpPayInfoCallback != null) {
                        mIHttpPayInfoCallback.onHttpPayInfoCallback(statusCode, buylist, channellist);
                    }
                }
            }

            // Both failure overloads call the superclass and then report the HTTP status with null
            // lists, so the listener sees the same shape as a rejected body status.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (mIHttpPayInfoCallback != null) {
                    mIHttpPayInfoCallback.onHttpPayInfoCallback(statusCode, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (mIHttpPayInfoCallback != null) {
                    mIHttpPayInfoCallback.onHttpPayInfoCallback(statusCode, null, null);
                }
            }
        });
    }
}
