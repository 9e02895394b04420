package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StandIns;

/**
 * Stand-in for the Facebook SDK's GraphRequest (the Graph API, not reachable here): answers /me
 * and /me/friends from the data of the access token it was made with, on the main thread. /me
 * gives the requested "fields" the profile holds; /me/friends needs user_friends. Without a
 * valid token, or for any other path, the response carries an error.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, String path, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "/me",
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
        return new GraphRequest(token, path, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        StandIns.record("GraphRequest.executeAsync", path, parameters);
        StandIns.post(() -> callback.onCompleted(answer()));
    }

    private GraphResponse answer() {
        if (token == null || token.isExpired()) return failure("no valid access token");
        try {
            if (path.equals("/me")) {
                JSONObject profile = token.profile != null ? token.profile : new JSONObject();
                JSONObject me = new JSONObject().put("id", token.getUserId());
                String fields = parameters.getString("fields");
                for (String field : (fields != null ? fields : "id,name").split(",")) {
                    if (profile.has(field)) me.put(field, profile.get(field));
                }
                return new GraphResponse(me, null);
            }
            if (path.equals("/me/friends")) {
                if (!token.getPermissions().contains("user_friends")) return failure("user_friends not granted");
                JSONArray friends = token.friends != null ? token.friends : new JSONArray();
                return new GraphResponse(new JSONObject().put("data", friends), null);
            }
        } catch (JSONException e) {
            return failure(e.getMessage());
        }
        return failure("unknown path " + path);
    }

    private static GraphResponse failure(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
