/*
 * Connects Facebook Graph API calls and session events to the app's message flow, reporting every
 * outcome as a FacebookMessageType message through BaseLogic's sendMessage or sendEmptyMessage.
 * The me request stores the user's id and name in shared preferences under keys that logoutFB
 * later blanks. Two flags, isMeReq and isFriendsReq, make repeat calls return silently while a
 * request is in flight, and each flag is cleared only inside its own response callback.
 * getFriendLib asks RbtMgrLogic rather than Facebook, and its callback relays success or failure
 * in the same way.
 */
package com.quaronia.mtn.logic.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.dordatix.rbt.rbtmanager.api.RbtMgrLogic;
import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.quaronia.mtn.util.PinyinUtil;
import com.quaronia.mtn.logic.RBTMessageType.FacebookMessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UFacebookLogic extends BaseLogic implements IUFacebookLogic
{
    private static final String TAG = "UFacebookLogic";
    
    private static final String ID = "id";
    
    private static final String NAME = "name";
    
    /**
     * 25 * 1000 = 25000, handed to RequestBatch.setTimeout, which counts milliseconds, so each
     * batch gets 25 seconds.
     */
    private static final int FB_REQUEST_TIMEOUT = 25 * 1000;
    
    /**
     * Type code passed as the third argument of queryFriendsRbtLibrary; RbtMgrLogic decides what
     * it selects.
     */
    private static final int TYPE_REQUEST_FACEBOOK = 2;
    
    /**
     * True from sending a friends request until its callback runs; while true, makeFriendsRequest
     * sends nothing and posts no message, so a dropped call gets no failure reply.
     */
    private boolean isFriendsReq = false;
    
    private boolean isMeReq = false;
    
    /**
     * Fetches the "me" node with id, name and picture fields, saves id and name to preferences,
     * then posts a success or failure message. The batch is sent asynchronously, so the result
     * arrives later in the callback.
     */
    @Override
    public void makeMeRequest(final Session session)
    {
        Logger.i(TAG, "Make me request.");
        
        RequestBatch requestBatch = new RequestBatch();
        
        if (!isMeReq)
        {
            isMeReq = true;
            
            String userToFetch = "me";
            
            Request request = createRequest(userToFetch, session);
            
            request.setCallback(new Request.Callback()
            {
                public void onCompleted(Response response)
                {
                    Logger.i(TAG, "response.toString() : " + response.toString());
                    // The flag is cleared before the response is checked, so a failed response
                    // also lets the next call through.
                    isMeReq = false;
                    GraphObject graphObject = response.getGraphObject();
                    
                    // A missing graph object counts as failure. The error is only logged and is
                    // not attached to the failure message.
                    if (graphObject != null)
                    {
                        JSONObject datas = graphObject.getInnerJSONObject();
                        
                        // optString returns an empty string for an absent key, so a partial
                        // response still saves a value rather than null.
                        String id = datas.optString(ID);
                        
                        String name = datas.optString(NAME);
                        
                        MTNPreferencesUtil.saveTOSharedString(SDKRuntime.getContext(), "facebook_id", id);
                        
                        MTNPreferencesUtil.saveTOSharedString(SDKRuntime.getContext(), "facebook_name", name);
                        
                        // The success message carries no data; receivers must read the two
                        // preference keys saved just above.
                        sendEmptyMessage(FacebookMessageType.FACEBOOK_ME_REQUEST_SUCCESS);
                         
                    }
                    else
                    {
                        Logger.w(TAG, "Make me request error : " + response.getError());
                        
                        sendEmptyMessage(FacebookMessageType.FACEBOOK_ME_REQUEST_FAILURE);
                    }
                }
            });
            requestBatch.add(request);
            requestBatch.setTimeout(FB_REQUEST_TIMEOUT);
            requestBatch.executeAsync();
        }
    }
    
    /**
     * Same guard and batch pattern as makeMeRequest. The "me/friends" node is fetched and each
     * friend is turned into an FBUserBean with id, name, picture url and pinyin name.
     */
    @Override
    public void makeFriendsRequest(final Session session)
    {
        RequestBatch requestBatch = new RequestBatch();
        
        if (!isFriendsReq)
        {
            isFriendsReq = true;
            
            String userToFetch = "me/friends";
            
            Request request = createRequest(userToFetch, session);
            
            request.setCallback(new Request.Callback()
            {
                public void onCompleted(Response response)
                {
                    Logger.i(TAG, "response.toString() : " + response.toString());
                    isFriendsReq = false;
                    GraphObject graphObject = response.getGraphObject();
                    
                    ArrayList<FBUserBean> friends = new ArrayList<FBUserBean>();
                    
                    if (graphObject != null)
                    {
                        // The "data" property holds the array of friend objects; it is cast
                        // straight to JSONArray.
                        JSONArray datas = (JSONArray) graphObject.getProperty("data");
                        
                        for (int i = 0; i < datas.length(); i++)
                        {
                            JSONObject friend = datas.optJSONObject(i);
                            FBUserBean graphFriend = new FBUserBean();
                            
                            // A null entry is skipped, so the list can be shorter than
                            // datas.length().
                            if (friend != null)
                            {
                                String id = friend.optString(ID);
                                String name = friend.optString(NAME);
                                // The url sits under picture.data.url, the shape returned for the
                                // picture field that createRequest asks for.
                                String url = friend.optJSONObject("picture").optJSONObject("data").optString("url");
                                
                                graphFriend.setId(id);
                                graphFriend.setName(name);
                                graphFriend.setUrl(url);
                                
                                String nameQuanPin = PinyinUtil.convertCNStringToPinYin(graphFriend.getName());
                                
                                // quanPin is set only when conversion gives a result; otherwise it
                                // keeps the FBUserBean default.
                                if (nameQuanPin != null)
                                {
                                    graphFriend.setQuanPin(nameQuanPin);
                                }
                                
                                friends.add(graphFriend);
                            }
                        }
                        
                        // The whole list goes in one message and may be empty if the response held
                        // no friends.
                        sendMessage(FacebookMessageType.FACEBOOK_FRIENDS_REQUEST_SUCCESS, friends);
                    }
                    else
                    {
                        sendEmptyMessage(FacebookMessageType.FACEBOOK_FRIENDS_REQUEST_FAILURE);
                    }
                }
            });
            requestBatch.add(request);
            requestBatch.setTimeout(FB_REQUEST_TIMEOUT);
            requestBatch.executeAsync();
        }
    }
    
    /**
     * Builds a Graph path request for node and sets its "fields" parameter to id, name and a
     * 100-by-100 normal picture. Because the fields sit in a HashSet, their joined order is not
     * fixed, e.g. "name,id,picture.height(100).type(normal).width(100)".
     */
    private Request createRequest(final String node, final Session session)
    {
        Request request = Request.newGraphPathRequest(session, node, null);
        
        Set<String> fields = new HashSet<String>();
        
        String[] requiredFields = new String[] { ID, NAME };
        
        fields.addAll(Arrays.asList(requiredFields));
        
        String pictureField = String.format("picture.height(%d).type(normal).width(%d)",
                100,
                100);
        
        fields.add(pictureField);
        
        // The parameters are read, changed and written back, so any parameters the request already
        // holds are kept.
        Bundle parameters = request.getParameters();
        parameters.putString("fields", TextUtils.join(",", fields));
        request.setParameters(parameters);
        
        return request;
    }
    
    /**
     * Turns a pending action that failed on a session error into its failure message. NONE and
     * POST_STATUS_NORMAL fall to the default branch and send nothing. Switching on a null argument
     * throws NullPointerException.
     */
    @Override
    public void handleSessionException(PendingAction pendingAction)
    {
        Logger.i(TAG, "Handle session exception : " + pendingAction);
        
        switch (pendingAction)
        {
            case REQUEST_PROFILE:
            {
                Logger.i(TAG, "Handle pending action REQUEST_PROFILE excepton.");
                
                sendEmptyMessage(FacebookMessageType.FACEBOOK_ME_REQUEST_FAILURE);
                
                break;
            }
            
            case REQUEST_FRIENDS:
            {
                Logger.i(TAG, "Handle pending action REQUEST_FRIENDS excepton.");
                
                sendEmptyMessage(FacebookMessageType.FACEBOOK_FRIENDS_REQUEST_FAILURE);
                
                break;
            }
            
            case POST_STATUS_QUIET:
            {
                Logger.i(TAG, "Handle pending action POST_STATUS_QUIET excepton.");
                
                sendEmptyMessage(FacebookMessageType.FACEBOOK_POST_STATUS_UPDATE_FAILURE);
                
                break;
            }
            default:break;
        }
    }
    
    /**
     * Queries the friend RBT library for fbid through the RbtMgrLogic singleton. Success posts the
     * QueryRbtResp and failure posts the ErrorInfo, both from the callback.
     */
    @Override
    public void getFriendLib(String fbid)
    {
        IQueryRbtCallback queryCallback = new IQueryRbtCallback()
        {
            @Override
            public void queryRbtSuccess(Object invoker, QueryRbtResp queryRbtResp)
            {
                Logger.i(TAG, "Handle success.");
                
                sendMessage(FacebookMessageType.GET_FRIEND_RBT_SUCCESS, queryRbtResp);
            }
            
            @Override
            public void queryRbtFailure(Object invoker, ErrorInfo errorInfo)
            {
                Logger.i(TAG, "Handle server error.");
                
                sendMessage(FacebookMessageType.GET_FRIEND_RBT_FAILURE, errorInfo);
            }
        };
        
        // fbid fills both of the first two arguments. The remaining values are fixed and
        // RbtMgrLogic defines their meaning.
        RbtMgrLogic.getInstance()
                .queryFriendsRbtLibrary(fbid,
                        fbid,
                        TYPE_REQUEST_FACEBOOK,
                        "1",
                        1,
                        0,
                        queryCallback);
    }
    
    /**
     * Closes the active session and clears its token only if it is not already closed, then blanks
     * the stored id and name. The logout success message is posted on every path that reaches the
     * end.
     */
    @Override
    public void logoutFB()
    {
        Session session = Session.getActiveSession();
        
        if (!session.isClosed())
        {
            session.closeAndClearTokenInformation();
        }
        
        MTNPreferencesUtil.saveTOSharedString(SDKRuntime.getContext(), "facebook_id", "");
        
        MTNPreferencesUtil.saveTOSharedString(SDKRuntime.getContext(), "facebook_name", "");
        
        sendEmptyMessage(FacebookMessageType.FACEBOOK_LOGOUT_SUCCESS);
    }
    
    @Override
    public void loginFailed()
    {
        sendEmptyMessage(FacebookMessageType.FACEBOOK_LOGIN_FAILURE);
    }
    
    /**
     * Success is decided only by error being null, and result is not read. On failure the
     * FacebookRequestError itself rides in the message.
     */
    @Override
    public void handlePublishResult(GraphObject result, FacebookRequestError error)
    {
        if (error == null)
        {
            sendEmptyMessage(FacebookMessageType.FACEBOOK_POST_STATUS_UPDATE_SUCCESS);
        }
        else
        {
            Logger.e(TAG, "Publish error : " + error.getErrorMessage());
            
            sendMessage(FacebookMessageType.FACEBOOK_POST_STATUS_UPDATE_FAILURE, error);
        }
    }
    
    /**
     * Sets the analytics user id to the fixed value "user:fb" before announcing success, so it is
     * the same for every Facebook user.
     */
    @Override
    public void loginSuccessed()
    {
        GAUtils.setUserId("user:fb");
        
        sendEmptyMessage(FacebookMessageType.FACEBOOK_LOGIN_SUCCESS);
    }
}
