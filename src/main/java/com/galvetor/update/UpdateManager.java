/*
 * Drives the self-update flow. checkUpdate, or handleUpdateInfo with info already parsed, obtains
 * an UpdateInfo; the handler compares versions and shows a prompt, and accepting it starts a
 * DownloadTask whose progress and errors return as handler messages. Fields are package-visible
 * because the handler, the task and the listeners read and write them directly. Construct it on a
 * thread with a Looper.
 */
package com.galvetor.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.json.mapper.JsonMapper;
import com.galvetor.Json.UpdateInfo;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;

import java.io.File;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;

public class UpdateManager implements ResponseCallback{
	/**
	 * These codes must stay distinct, because UpdateHandler matches msg.what against them.
	 */
	int  			msgProgress			= 1;
	int  			msgVersion			= 2;
	int     		msgError			= 3;
	
	String 			logTag				= "升级程序";
	UpdateInfo 		updateInfo;
	int 	 		progress;
	ProgressDialog 	progressDialog;
	int 	 		totalSize;
	/**
	 * startDownload replaces this with a fresh task each time, since nothing sets running back to
	 * true after stop().
	 */
	DownloadTask 	downloadTask 		= new DownloadTask(this);
	Handler 		handler;
	private DownloadStartListener startListener;
	private InstallListener installListener;
	UpdateCheckCallback checkListener;
	DownloadFailListener failListener;
	/** 下载目录 */
	String 			downloadDir 		= "";
	/** 下载安装文件名称 */
	String 			apkPath 			= "tempapk.apk";
	Context			context;
	/** 下载进度更新时间 */
	long 			lastProgressTime;
	/**
	 * Field initializers run before the constructor body, so packageName is already set when
	 * apkPath is built from it.
	 */
	private String 	packageName			= CQApp.getInstance().getPackageName();
	
	public UpdateManager(Context context){
		lastProgressTime = 0;
		this.context = context;
		// This replaces the default apkPath with <filesDir>/<packageName>.apk in app-private
		// storage.
		apkPath = context.getFilesDir().getAbsolutePath() + "/" + packageName + ".apk";
		initHandler();
	}
	
	
	/**
	 * 测试待比较版本是否比当前版本还要新
	 * @param newVersion 待比较版本号
	 * @param currentVersion  当前版本号
	 */
	final boolean isNewerVersion(String newVersion, String currentVersion){
		boolean result =false;
		try{
			result = true;
			
			// Compares the leading numeric parts and recurses on the rest when they are equal:
			// "1.10" vs "1.9" gives 1 = 1, then "10" vs "9", so true.
			int index1 = newVersion.indexOf(".");
			int index2 = currentVersion.indexOf(".");
			
			if(index1 != -1 && index2 != -1){
				int num1 = Integer.parseInt(newVersion.substring(0, index1));
				int num2 = Integer.parseInt(currentVersion.substring(0, index2));
				if(num1 > num2){
					result = true;
				}else if(num2 == num1){
					result = isNewerVersion(newVersion.substring(index1 + 1, newVersion.length()),
							currentVersion.substring(index2 + 1, currentVersion.length()));
				}else{
					result = false;
				}
				
			}else if(index1 != -1){
				// When only the new version has more parts, the current one is padded with 0:
				// "1.2" vs "1" recurses to "2" vs "0", so true.
				int num1 = Integer.parseInt(newVersion.substring(0, index1));
				int num2 = Integer.parseInt(currentVersion);
				if(num1 > num2){
					result = true;
				}else if(num2 == num1){
					result = isNewerVersion(newVersion.substring(index1 + 1, newVersion.length()), "0");
				}else{
					result = false;
				}
			}else if(index2 != -1){
				// When only the current version has more parts, equal leading numbers give false,
				// as with "2" vs "2.1".
				int num1 = Integer.parseInt(newVersion);
				int num2 = Integer.parseInt(currentVersion.substring(0, index2));
				if(num1 > num2){
					result = true;
				}else{
					result = false;
				}
			}else{
				int num1 = Integer.parseInt(newVersion);
				int num2 = Integer.parseInt(currentVersion);
				if(num1 > num2){
					result = true;
				}else{
					result = false;
				}
			}
		}catch(Exception e){
			// A non-numeric part such as "1.a" throws NumberFormatException, and a null argument
			// throws NullPointerException; both count as not newer.
			result = false;
		}
		return result;
	}
	
	private void initHandler(){
		handler = new UpdateHandler(this);
	}
	
	/**
	 * 显示更新对话框
	 */
	final void showUpdateDialog(){
		UpdateDialogListener updateDialogListener = new UpdateDialogListener(this); 
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setMessage("新版本:" + updateInfo.version + "\r\n" + 
				"更新信息:" + updateInfo.msg);
		dialog.setTitle("有新版本可以更新");
		// The prompt is not cancelable, so the user must press Update or Cancel.
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "更新", updateDialogListener);  
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", updateDialogListener);
		dialog.show();
	}
	
	final void startDownload(){
		if(startListener != null){
			startListener.onDownloadStart();
		}
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setTitle("正在下载更新软件");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog then closes only through the cancel confirmation, a completed download or an
		// error, never by a touch outside or Back.
		progressDialog.setCancelable(false);
		
		progressDialog.setOnKeyListener(new ProgressKeyListener(this));
		progressDialog.show();
		downloadTask = new DownloadTask(this);
		new Thread(downloadTask).start();
	}
	
	final void cancelUpdate(){
		Toast.makeText(context, "更新取消", Toast.LENGTH_SHORT).show();
		if(failListener != null){
			failListener.onDownloadFail();
		}
	}
	
	final void confirmCancel(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("您确定要取消更新");
		builder.setPositiveButton("取消更新", new CancelClickListener(this));
		// Only a positive button is set, so dismissing this dialog leaves the download running.
		builder.show();
	}
	
	/**
	 * 安装Apk
	 */
	final void installApk(){
		File file = new File(apkPath);
		if (!file.exists()){
			return ;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file:///" + apkPath), "application/vnd.android.package-archive");
		context.startActivity(intent);
		if(installListener != null){
			installListener.onInstallStarted();
		}
	}
	
	public void checkUpdate(){
		String url = ApiUrls.getVersionUrl(CQApp.getInstance().getVersionName());
		ServerRequest s = new ServerRequest(url);
		s.setListener(this);
		s.execute();
	}
	
	/**
	 * Lets a caller that already has parsed info skip the network check; the message moves the
	 * version decision onto the handler's thread.
	 */
	public void handleUpdateInfo(UpdateInfo info){
		this.updateInfo = info;
		handler.sendEmptyMessage(msgVersion);
	}
	
	
	@Override
	public void onResponse(String url, byte resultCode, String result) {
		// On failure, or when parsing yields null, no message is sent and checkListener is never
		// called.
		if(resultCode == 1){
			updateInfo = (new JsonMapper()).fromJson(result,  UpdateInfo.class);
			if(updateInfo != null){
				handler.sendEmptyMessage(msgVersion);
			}
		}
	}
}
