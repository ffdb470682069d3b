/*
 * Background thread that reports a client-side error message to the bank server. It builds a query
 * string from the message, device type, model, SDK level and a 14-digit local timestamp. It
 * appends that string to the base URL from PrefsNameProvider under the ClientErrorLog.do path and
 * sends one HTTP GET. Any failure is printed and swallowed, so callers never see an error from it.
 */
package com.melvitix.mobilebank;

import com.melvitix.config.PrefsNameProvider;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 客户端错误日志发送
 */
final class ClientErrorLogThread extends Thread {
    private final String message;
    final MainActivity activity;

    ClientErrorLogThread(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();
            StringBuilder params = new StringBuilder();
            // Spaces and dots are removed before UTF-8 URL encoding, so "Time out." is sent as
            // Message=Timeout;.
            params.append("Message=").append(URLEncoder.encode(this.message.replace(" ", "").replace(".", ""), "utf-8") + ";");
            // A null device type or model is sent as unknow, and spaces are stripped, so a model
            // "X 10" becomes Model-X10;.
            params.append("DeviceType-").append(((this.activity.util.getDeviceType() == null) ? "unknow" : this.activity.util.getDeviceType().replace(" ", "")) + ";");
            params.append("Model-").append(((this.activity.util.getDeviceModel() == null) ? "unknow" : this.activity.util.getDeviceModel().replace(" ", "")) + ";");
            params.append("AndroidSDKVersion-" + this.activity.util.getSdkVersion() + ";");
            params.append("Time-" + sDateFormat.format(date));
            String urlPart = "/pmbweb3/ClientErrorLog.do?" + params.toString();
            String url = new StringBuffer().append(PrefsNameProvider.getBaseUrl()).append(urlPart).toString();
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse httpResponse = client.execute(get);
            // The body is read and printed only for status 200; other statuses are ignored.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String response = EntityUtils.toString(httpResponse.getEntity());
                System.out.println(response);
            }
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
