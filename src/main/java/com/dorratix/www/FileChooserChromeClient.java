/*
 * Routes two WebView page events to native handling. JavaScript alert() calls become a log line
 * plus a Toast instead of a dialog. File-chooser requests go to the FileChooserHandler passed to
 * the constructor, which must be non-null, since it is called without a check.
 */
package com.dorratix.www;

import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class FileChooserChromeClient extends WebChromeClient {
    String lastUrl = "";
    String lastMessage = "";

    /**
     * Receives every file-chooser request. Its boolean result is passed straight back to WebView.
     */
    private FileChooserHandler bridge;

    //  文件选择由调用方实现
    public interface FileChooserHandler {
        boolean handleFileChooser(WebView webView,
                                  ValueCallback<Uri[]> filePathCallback,
                                  FileChooserParams fileChooserParams);
    }

    public FileChooserChromeClient(FileChooserHandler bridge) {
        this.bridge = bridge;
    }


    /**
     * Returning true tells WebView the alert was handled here, so WebView shows no dialog of its
     * own. A null or empty message is logged but shows no Toast.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.i("jsalert","url:"+url+",message:"+message);
        if(message!=null && !message.isEmpty()){
            Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
        }
        // Cancelling completes the page's pending alert() call, so the page's script can carry on
        // without waiting for a user click.
        result.cancel();
        return true;
    }

    //  网页文件选择
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // 交给回调处理
        return bridge.handleFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
