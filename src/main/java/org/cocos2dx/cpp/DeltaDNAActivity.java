/*
 * Adds deltaDNA analytics, engagements and push deep links to the game activity: onCreate starts
 * the SDK and registers for notifications, and onDestroy stops it. The tracking methods turn JSON
 * strings into event parameters and record the events. ddnaEngagePoint asks for an engagement
 * whose answer may show an image message and hands returned parameters to JNIHelper. Results from
 * the image message screen come back through onActivityResult, and a deep link saved under the
 * pendingDeepLink preference is delivered by openDeepLink.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.deltadna.android.sdk.DDNA;
import com.deltadna.android.sdk.Engagement;
import com.deltadna.android.sdk.Event;
import com.deltadna.android.sdk.ImageMessage;
import com.deltadna.android.sdk.ImageMessageActivity;
import com.deltadna.android.sdk.listeners.EngageListener;
import com.deltadna.android.sdk.listeners.ImageMessageResultListener;
import com.deltadna.android.sdk.notifications.DDNANotifications;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeltaDNAActivity extends SocialImplActivity
{
	/**
	 * onActivityResult only hands results with this request code to the image message handler.
	 */
	private static final int IMAGE_MESSAGE_REQUEST_CODE = 99;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDNA.instance().startSdk();

		DDNANotifications.register(this);
    }

    @Override
    public void onDestroy() {
        // The SDK is stopped before the superclass teardown, so it runs between onCreate and
        // onDestroy.
        DDNA.instance().stopSdk();
        super.onDestroy();
    }
    
    /**
     * Receives the answer to each request made by ddnaEngagePoint; errors and unsuccessful
     * engagements do nothing.
     */
    private class OutOfCreditsListener implements EngageListener<Engagement> 
	{
		@Override
		public void onCompleted(final Engagement src) 
		{
			if (src.isSuccessful()) 
			{
	            // A null result skips the image, and only the parameters below are handled.
	            ImageMessage img = ImageMessage.create(src);
	            if (img != null) {
	                    img.prepare(new ImageMessage.PrepareListener() {
	                            @Override
	                            public void onPrepared(final ImageMessage src) {
	                                    // The prepared message is shown through mHandler 200 ms
	                                    // later, not directly inside the prepare callback.
	                                    mHandler.postDelayed(
	                                                    new Runnable() {
	                                                            @Override
	                                                            public void run() {
	                                                                    src.show(DeltaDNAActivity.this, IMAGE_MESSAGE_REQUEST_CODE);
	                                                            }
	                                                    },
	                                                    200);
	                            }

	                            @Override
	                            public void onError(Throwable e) {
	                                    
	                            }
	                    });
	            }
	            
				JSONObject pObj = src.getJson();
				
				if(pObj == null)
					return;
				
				// Only a response with a parameters key is passed on, and it passes the whole
				// response JSON, not just parameters, along with the decision point name.
				if (pObj.has("parameters")) 
				{
					final String parametersStr = pObj.toString();
					final String parametersType = src.getDecisionPoint();
					// The JNI call is posted to the GL thread through runOnGLThread instead of
					// being made on the callback's thread.
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
					    	JNIHelper.onGameParametersChanged(parametersStr, parametersType);
						}
					});
		        }
				

			}
		}

		@Override
		public void onError(Throwable e) {
		}

	}
    
    @Override
    public void trackFacebookLogin(JSONObject json)
    {
    	// Each field is optional and adds no parameter when missing. Gender becomes MALE for
    	// "male" in any case and FEMALE for any other value. Each age_range key becomes an
    	// ageRange value, so {"min":21} gives "min-21".
    	Event event = new Event<>("facebookLogin");
    	try {
			if(json.has("email"))
			{
				event.putParam("email", json.getString("email"));
			}
			
			if(json.has("gender"))
			{
				if(json.getString("gender").equalsIgnoreCase("male"))
					event.putParam("gender", "MALE");
				else
					event.putParam("gender", "FEMALE");
			}
			
			if(json.has("age_range"))
			{
				JSONObject ageRangeObj = json.getJSONObject("age_range");
				Iterator<String> it = ageRangeObj.keys();
					
				for (;it.hasNext();)
				{
					String key = it.next();
					event.putParam("ageRange", key + "-" + ageRangeObj.get(key));
				}
			}
			
		} 
    	catch (JSONException e) 
    	{
			// A JSON error stops reading further fields, but the event is still recorded with the
			// parameters added before it.
			e.printStackTrace();
		}
    	
    	
    	DDNA.instance().recordEvent(event);
    }
    
    @Override
    public void ddnaTrackEvent(String eventName, String hashParamsStr)
    {
    	Event event = new Event<>(eventName);
    	
    	// An empty string records the event with no parameters and is not parsed; a malformed
    	// string also ends up with no parameters, since the constructor throws before any are
    	// added.
    	if(!hashParamsStr.equals(""))
    	{
	    	try {
				JSONObject obj = new JSONObject(hashParamsStr);
				
				Iterator<String> it = obj.keys();
				
				for (;it.hasNext();)
				{
					String key = it.next();
					
					// Values keep the JSON types that obj.get returns, such as numbers or strings.
					event.putParam(key, obj.get(key));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	
    	DDNA.instance().recordEvent(event);
    }
    
    public void ddnaEngagePoint(String parametersType, String hashParamsStr)
    {
    	// parametersType names the decision point. An empty string is not special-cased here, so
    	// it fails parsing and the request goes out with no parameters.
    	Engagement job = new Engagement<>(parametersType);
    	try {
    		
    		JSONObject obj = new JSONObject(hashParamsStr);
			
			Iterator<String> it = obj.keys();
			
			for (;it.hasNext();)
			{
				String key = it.next();
				job.putParam(key, obj.get(key));
				
			}
		} catch (JSONException e2) {

			e2.printStackTrace();
		}
    	
    	// The request is sent even when parsing failed, and its answer arrives in
    	// OutOfCreditsListener.
    	DDNA.instance().requestEngagement(job, new OutOfCreditsListener());
    	
            // For the HomeScreen decision point (any case), any pending deep link is delivered as
            // well, right after the request is sent rather than after it is answered.
            if(parametersType.equalsIgnoreCase("HomeScreen"))
            {
                openDeepLink();
            }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A chosen action or link is forwarded on the GL thread as its type string, and cancelling
		// does nothing.
		if (requestCode == IMAGE_MESSAGE_REQUEST_CODE) 
		{

				ImageMessageActivity.handleResult(
					resultCode,
					data,
					new ImageMessageResultListener() {
						@Override
						public void onCancelled() {
							
						}
	
						@Override
						public void onAction(final String type, final String value) {
							runOnGLThread(
								new Runnable() {
									@Override
									public void run() {
										JNIHelper.onImgMsgActionTriggered(type);
									}
								});
						}
	
						@Override
						public void onLink(final String type, final String value) {
							runOnGLThread(
								new Runnable() {
									@Override
									public void run() {
										JNIHelper.onDeepLinkTriggered(type);
									}
								});
						}
				});
		}
	}
    
    public void openDeepLink() {
        // The preference work is posted through mHandler rather than done on the caller's thread,
        // which matters because the push receiver also calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                final SharedPreferences settings =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                final String deepLink = settings.getString("pendingDeepLink", "");
                if (!deepLink.equals("")) {
                    // The link is cleared before it is handed on, so a later call finds nothing
                    // pending, and an empty value means no link is waiting.
                    settings.edit().putString("pendingDeepLink", "").apply();
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hand the pending deep link to the native side
                            JNIHelper.onDeepLinkTriggered(deepLink);
                        }
                    });
                }
            }
        });
    }
    
    public String getUTCTimestamp() {
        // The fixed US locale and GMT zone keep the output the same on every device; HH gives
        // 24-hour time, so 2:05:09 pm UTC prints as 14:05:09.
        final SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdtf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdtf.format(new Date());
    }
}
