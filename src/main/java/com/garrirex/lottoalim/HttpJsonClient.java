/*
 * Sends a form-encoded HTTP request and parses the reply as a single JSON object. request builds a
 * "key=value&..." string from the map, then either writes it as the POST body or appends it to the
 * URL as a GET query. It then reads the whole response into one string and parses it. The
 * connection, buffers and results live in instance fields, so one instance serves one call at a
 * time and each call overwrites the last. Network or parse failures are logged rather than thrown,
 * and the call then returns null.
 */
package com.garrirex.lottoalim;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 입력 body 를 json으로 만들지 않고, 문자열을 그대로 보내야할때 사용한다.
 */
public class HttpJsonClient
{
    URL url;
    HttpURLConnection connection;

    String encodedBody ;
    String charset = "UTF-8";

    DataOutputStream outputStream;
    StringBuilder paramBuilder;

    JSONObject json = null;
    JSONArray jsonArray = null;

    // Buffer ..입력 스트링
    StringBuilder responseBuilder;
    String response = "";

    public JSONObject request(String url, String REQUESTMETHOD, HashMap<String,String> param )
    {
        paramBuilder = new StringBuilder();
        // A failed call answers null, not the previous call's body.
        json = null;
        response = "";
        // index marks whether a pair has been written yet, so "&" goes only between pairs. For
        // example, {a:"1", b:"x y"} gives "a=1&b=x+y", in HashMap iteration order, because
        // URLEncoder turns a space into "+".
        int index=0;
        for (String key : param.keySet())
        {
            try
            {
                if (index != 0)
                    paramBuilder.append("&");

                paramBuilder.append(key).append("=").append(URLEncoder.encode(param.get(key), charset));
            }
            catch (UnsupportedEncodingException e) { e.printStackTrace(); }

            index++;
        }

        if(REQUESTMETHOD.equals("POST"))
        {
            try
            {
                this.url = new URL(url);//Enter URL here

                connection = (HttpURLConnection) this.url.openConnection();

                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", charset);
                // A read that stalls for 10 s or a connect that takes 15 s fails with an
                // IOException. The GET branch below sets only the connect timeout.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.connect();

                encodedBody = paramBuilder.toString();
                outputStream = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps just the low byte of each char, which is enough here because
                // the values have already been percent-encoded into ASCII.
                outputStream.writeBytes(encodedBody);
                outputStream.flush();
                outputStream.close();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else if(REQUESTMETHOD.equals("GET"))
        {
            //GET 모드일때는 뒤에 붙여준다.
            if(paramBuilder.length() != 0)
                url = url + "?" + paramBuilder.toString();

            Log.d("URL", url);

            try
            {
                this.url = new URL(url);//Enter URL here

                connection = (HttpURLConnection) this.url.openConnection();

                connection.setDoOutput(false);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Charset", charset);
                connection.setConnectTimeout(15000);
                connection.connect();

            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // InputStream ..스트림을 스트링 형태로 수신한다.
        try
        {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";

            responseBuilder = new StringBuilder();
            // readLine strips line breaks, so a multi-line body is joined into one string. JSON
            // treats newlines only as whitespace, so parsing still works.
            while ((line = reader.readLine()) != null)
            {
                responseBuilder.append(line);
            }

            connection.disconnect();
            response = responseBuilder.toString();
        }
        catch (Exception e)
        {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        // Json 형태로 문자열 변환
        try
        {
            // If reading failed, response is still "", so JSONObject throws and json stays null
            // from the reset at the top.
            json = new JSONObject(response);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return json;

    }
}
