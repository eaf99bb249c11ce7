/*
 * Checks a remote endpoint for a newer app version and offers to download it. startCheck stores
 * the caller's Context and posts to the version URL; the parsed response is handed to a Handler,
 * which calls compareVersion. That method compares the server version with the installed
 * versionName and, when the server version is higher, shows a non-cancelable dialog whose confirm
 * button starts DownloadService with the APK URL. The class is a lazily built singleton, so the
 * stored Context is shared by every caller.
 */
package com.dalvalio.golfcaddy.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvalio.golfcaddy.Api;
import com.dalvalio.golfcaddy.data.Apkinfo;
import com.dalvalio.golfcaddy.data.NetBaseModel;
import com.dalvalio.golfcaddy.service.DownloadService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class CheckUpdate {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance
	 * across threads.
	 */
	private static volatile CheckUpdate checkUpdate = null;
    private CheckUpdate(){}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static CheckUpdate getInstance(){
		if(checkUpdate == null){
			synchronized (CheckUpdate.class){
				if(checkUpdate == null){
					checkUpdate = new CheckUpdate();
				}
			}
		}
		return checkUpdate;
	}

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have one, and the dialog is shown on it.
     */
    private Handler mhanler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			// what 0 is the only message sent, carrying the Apkinfo from onResponse.
			case 0:
				Apkinfo apkinfo = (Apkinfo) msg.obj;
				compareVersion(apkinfo.getVersionCode(),apkinfo.getDescription(),apkinfo.getUrl());
				break;
			default:
				break;
			}
    	}
    };
    
    /**
     * Set by each startCheck call and read later by compareVersion, so a later call replaces the
     * Context used for the dialog.
     */
    private Context mcontext;
    /**
     * Sends system=1 in the request body; the response is parsed on the callback and forwarded
     * through the Handler.
     */
    public void  startCheck(Context context){
    	this.mcontext = context;
        String url = Api.Companion.getLastVersionUrl();
        OkHttpUtils.post()
                .url(url)
                .addParams("system","1")
                .build()
                .execute(new Callback<NetBaseModel<Apkinfo>>() {
                    @Override
                    public NetBaseModel<Apkinfo> parseNetworkResponse(Response response, int id) throws Exception {
                        // The response body can be read only once, so the string is kept for both
                        // logging and parsing.
                        String string = response.body().string();
                        Log.i("test","----"+string);
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic Apkinfo type so Gson fills data with an
                        // Apkinfo and not a plain map.
                        NetBaseModel<Apkinfo> apkinfoNetBaseModel = gson.fromJson(string, new TypeToken<NetBaseModel<Apkinfo>>(){}.getType());
                        return apkinfoNetBaseModel;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(NetBaseModel<Apkinfo> response, int id) {
                        // A response with null data sends nothing, so no dialog appears.
                        if (response.getData()!=null){
                            Message message = new Message();
                            message.what=0;
                            message.obj=response.getData();
                            //更新UI
                            mhanler.sendMessage(message);
                        }
                    }
                });

    }

	/**
	 * Both versions are parsed as doubles: with server "1.3" and installed "1.2", 1.3 > 1.2 and
	 * the dialog is shown; equal or lower values show nothing.
	 */
	private void compareVersion(String newVersion, String intro, final String url) {
		String versionCode = getVerCode(mcontext);    
		if (Double.parseDouble(newVersion) > Double.parseDouble(versionCode)) {    
		    AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);  
		    builder.setTitle("发现更新");    
		    builder.setMessage(intro);    
		    // Confirm passes the APK URL to DownloadService as the "url" extra.
		    builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {  
		    	@Override  
		    	public void onClick(DialogInterface dialog, int which) {
			    	Intent intent = new Intent(mcontext, DownloadService.class);
			    	intent.putExtra("url", url);    
			    	mcontext.startService(intent);    
		    	}  
            });    
            // The exit button has an empty listener, so it only dismisses the dialog.
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {    
                @Override    
                public void onClick(DialogInterface dialog, int which) { 
                }    
            });    
		    // Not cancelable, so back or an outside tap cannot close it; one of the two buttons
		    // must be pressed.
		    builder.setCancelable(false).show();    
		} 
    }  

	/**
	 * Returns the installed versionName, not versionCode, or an empty string when the package
	 * lookup fails.
	 */
	private String getVerCode(Context ctx) {
	        String currentVersionCode="";    
	        PackageManager manager = ctx.getPackageManager();    
	        try {    
	            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);    
	            currentVersionCode = info.versionName;    
	        } catch (PackageManager.NameNotFoundException e) {    
	            e.printStackTrace();    
	        }    
	        return currentVersionCode;    
	    } 
}
