/*
 * Static helpers for HTTP access, downloads, connectivity checks and sharing. getURLFromString and
 * getInputStream turn a string into an unopened HttpURLConnection and return null on failure. The
 * downloadToFile overloads stream that connection's body into a file named after the URL, and one
 * of them reports scaled progress to a DownlonLoadProgressListner. getServerResponseNew,
 * getServerResponse and postMethod return a response body as a String, or null on failure. share
 * fills resource templates with the title and description and starts DownloadImageAsyncTask, which
 * saves the image under a temp folder and then opens a share chooser, attaching the image only
 * when saving worked.
 */
package com.ee.jaldatix.core.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.example.nmcore.R;
import com.goebl.david.Webb;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InternetUtility {


    /**
     * @param URL Input the desired URL that would open an connected
     *        HttpURLConnection with that URL
     * */
    static public HttpURLConnection getInputStream(URL URL) {
        // openConnection only builds the connection object; nothing is sent until getInputStream
        // or connect is called on it. A URL with a protocol other than HTTP or HTTPS makes the
        // cast throw ClassCastException, which is not caught here.
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) URL.openConnection();

            if (connection != null) {
                return connection;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A string with no known protocol gives null instead of a MalformedURLException.
     */
    public static URL getURLFromString(String uStr) {
        try {
            return new URL(uStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File downloadToFile(String url, String directory) {
        // Even with isReDwonlaod false, png, jpg and jpeg URLs still get the size check below.
        return downloadToFile(url, directory, false);
    }

    public static File downloadToFile(String url, String directory, boolean isReDwonlaod) {
        URL URL = getURLFromString(url);
        if (URL != null) {
            HttpURLConnection connection = getInputStream(URL);
            InputStream inputStream;
            try {
                // This sends the request. HttpURLConnection throws an IOException for an error
                // status such as 404, so the method returns null.
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            byte data[] = new byte[8192];

            int count;
            int content = connection.getContentLength();
           // Example: for a URL ending in /files/cover.jpg the base name is cover and the
           // extension is jpg; a last segment without a dot gets the extension tmp.
           String baseName = org.apache.commons.io.FilenameUtils.getBaseName(url);
            String extention = org.apache.commons.io.FilenameUtils.getExtension(url);
            if (extention.isEmpty())
                extention = "tmp";
            Log.e("InterUtitlity","inStream: "+inputStream);
            if (inputStream != null) {
                try {

                    // directory is joined without a separator, so it must end with one: dir/ and
                    // cover.jpg give dir/cover.jpg, while dir would give dircover.jpg.
                    File outFile = new File(directory + baseName + "." + extention);
                    // Creates any missing folders. The result is not checked, so a failure
                    // surfaces as the IOException from opening the output stream below.
                    outFile.getParentFile().mkdirs();
                    Log.e("InterUtitlity","path: "+directory + baseName);
                    Log.e("InterUtitlity","extension:"+extention);
                    // For re-downloads and for png, jpg or jpeg URLs, matched case-insensitively,
                    // an existing file whose length differs from the server's Content-Length is
                    // deleted and recreated.
                    if (isReDwonlaod||extention.equalsIgnoreCase("png")||extention.equalsIgnoreCase("jpg")||extention.equalsIgnoreCase("jpeg"))
                    {
                        if(outFile.exists()) {
                            // The connection is already open from getInputStream, so connect does
                            // nothing more and the length comes from the same response headers.
                            connection.connect();
                            long currentSize = outFile.length();
                            if (currentSize!=connection.getContentLength()) {
                                outFile.delete();
                                outFile.createNewFile();
                            }
                        }else {
                            outFile.createNewFile();
                        }
                    }

                    // FileOutputStream creates or truncates the file, so every successful call
                    // writes the whole response anew, whether or not the branch above ran.
                    OutputStream output = new FileOutputStream(outFile);
                    try {
                        // Copies up to 8192 bytes per read until read returns -1 at the end of the
                        // stream.
                        while ((count = inputStream.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                    } finally {
                        // Closing in finally releases the file handle even when a write throws.
                        // That IOException then reaches the catch below and the method returns
                        // null.
                        output.close();
                    }
                    return outFile;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Runs after the return value is chosen as well, so the response stream is
                        // closed on success and on failure; errors from close are ignored.
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }
    /**
     * Same as the three-argument overload, but reports progress after each chunk as
     * progressSpan * bytesSoFar / Content-Length.
     */
    public static File downloadToFile(String url, String directory, boolean isReDwonlaod, final int progressSpan, final DownlonLoadProgressListner downlonLoadProgressListner) {
        // Opening, naming and truncating the file follow the three-argument overload; only the
        // copy loop adds progress reports.
        URL URL = getURLFromString(url);
        if (URL != null) {
            HttpURLConnection connection = getInputStream(URL);
            InputStream inputStream;
            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            byte data[] = new byte[8192];

            int count;
            // getContentLength returns -1 when the server sends no length, and every reported
            // value is then zero or negative.
            int content = connection.getContentLength();
            long total = 0;
            String baseName = org.apache.commons.io.FilenameUtils.getBaseName(url);
            String extention = org.apache.commons.io.FilenameUtils.getExtension(url);
            if (extention.isEmpty())
                extention = "tmp";
            Log.e("InterUtitlity","inStream: "+inputStream);
            if (inputStream != null) {
                try {

                    File outFile = new File(directory + baseName + "." + extention);
                    outFile.getParentFile().mkdirs();
                    Log.e("InterUtitlity","path: "+directory + baseName);
                    Log.e("InterUtitlity","extension:"+extention);
                    if (isReDwonlaod||extention.equalsIgnoreCase("png")||extention.equalsIgnoreCase("jpg")||extention.equalsIgnoreCase("jpeg"))
                    {
                        if(outFile.exists()) {
                            connection.connect();
                            long currentSize = outFile.length();
                            if (currentSize!=connection.getContentLength()) {
                                outFile.delete();
                                outFile.createNewFile();
                            }
                        }else {
                            outFile.createNewFile();
                        }
                    }

                    OutputStream output = new FileOutputStream(outFile);
                    try {
                        while ((count = inputStream.read(data)) != -1) {
                            // Example: progressSpan 100 and 4096 of 8192 bytes read reports
                            // 50. Because total is a long, the product is computed in long and
                            // does not overflow int for large files.
                            total += count;
                            // publishing the progress....
                            downlonLoadProgressListner.downloadUpdated((int) (((progressSpan * total) / content)));

                            // Progress is reported before the chunk is written. When the body
                            // matches Content-Length, the report equal to progressSpan therefore
                            // comes just before the last write.
                            output.write(data, 0, count);
                        }
                    } finally {
                        output.close();
                    }
                    return outFile;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }



    /**
     * readLine drops line terminators and no separator is added, so "a\nb" becomes "ab". Bytes are
     * decoded with the platform default charset, and an empty stream gives an empty result. The
     * stream is closed only when reading ends without an exception.
     */
    public static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        if (null != inputStream) {
            inputStream.close();
        }

        return result;
    }

    /**
     * Only status 200 yields a body, joined without line breaks as in convertInputStreamToString.
     * Any other status or any exception gives null, and the exception is discarded.
     */
    public static String getServerResponseNew(String url) {

        try {

            StringBuilder sb = new StringBuilder();
            URL currentURL = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) currentURL.openConnection();
            urlConnection.setRequestMethod("GET");

            String line;
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream responseStream = new
                        BufferedInputStream(urlConnection.getInputStream());

                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                while ((line = responseStreamReader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }

        } catch (Exception e) {

        }

        return null;
    }

    public static String getServerResponse(String url) {

        String response = null;
        try {
            // retry(1, false) lets Webb retry once without an increasing wait; any exception
            // leaves response null.
            Webb webb = Webb.create();
            response = webb.get(url).retry(1,false).asString().getBody();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        return response;
    }

    public static String postMethod(String url, String body) {

        String response = null;
        try {
            // body must be JSON object text. If it does not parse, the JSONException is caught
            // before any request is made and null is returned.
            JSONObject obj = new JSONObject(body);
            Log.e("postMethod", "body:===> " + obj);
            Webb webb = Webb.create();
            response = webb.post(url).body(obj).retry(1,false).asString().getBody();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        return response;
    }

    /**
     * Returns true at the first network that is CONNECTED or CONNECTING, so true does not mean
     * data can flow yet. A missing service, no networks or any exception gives false.
     */
    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            } else {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED
                                || info[i].getState() == NetworkInfo.State.CONNECTING) {
                            return true;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shared by every DownloadImageAsyncTask: doInBackground sets it to the NM-Temp folder and
     * onPostExecute rebuilds the image path from it.
     */
    static String path = "";

    /**
     * Downloads one image, saves it as a PNG and then shares it, or shares only the text when that
     * fails. The ProgressDialog is built in the constructor, so the Context must be one that can
     * show a dialog, such as an Activity.
     */
    public static class DownloadImageAsyncTask extends AsyncTask<Void, Void, Void> {
        final Context context;
        String shareSubject;
        String shareBody;
        String shareUri;
        String name;
        private ProgressDialog progressDialog;
        String shareURL;
/**
 * Set to true only after the file is fully written. onPostExecute reads it to choose between an
 * image share and a text-only share, then resets it.
 */
boolean imagefound=false;
        public DownloadImageAsyncTask(Context context, String shareSubject,  String shareBody, String uri, String name,String shareURL) {
            this.context = context;
            this.shareSubject=shareSubject;
            this.shareBody=shareBody;
            this.shareUri=uri;
            this.name=name;
            this.shareURL=shareURL;
            progressDialog = CommonUtility.getProgressDialog(context, "", context.getString(R.string.loading), false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // code runs on ui thread here
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                URL url = new URL(shareUri);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                // decodeStream returns null, not an exception, when the body is not a decodable
                // image.
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // A body that is no image is shared as text only.
                if (bitmap == null) throw new IOException("No image at " + shareUri);
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
                // Writing here relies on the external storage permissions, like those
                // PermissionsUtility requests.
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NM-Temp";
                File myDir = new File(path);

                //Make sure the path directory exists.

                if (!myDir.exists()) {

                    //Make it, if it doesn't exit
                    myDir.mkdirs();
                }

                // name is the file name, so sharing another item with the same name overwrites the
                // saved image.
                final File file = new File(myDir, name + ".png");

                final FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so compress ignores the quality value 85.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);

                out.flush();
                out.close();
                imagefound = true;

            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                imagefound=false;
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
                imagefound=false;
            }
            catch (IOException e) {
                e.printStackTrace();
                imagefound=false;
            }
            Log.e("Internet Utitlity", "Share Image "+imagefound);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // code runs on ui thread here
            progressDialog.dismiss();
            Log.e("Internet Utitlity", "Share Image "+imagefound+" uri "+shareUri);
            if (imagefound) {
                Intent share = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The authority is the package name plus .provider. It must match a
                    // FileProvider declared in the app manifest whose paths cover the NM-Temp
                    // folder. Below API 26 a plain file Uri is shared instead.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            context,
                            context.getApplicationContext()
                                    .getPackageName() + ".provider",
                            new File(path + "/" + name + ".png")));

                } else {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path + "/" + name + ".png")));
                }
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(share, "Share via"));
            }
            else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(share, "Share via"));
            }
            imagefound=false;
            super.onPostExecute(result);


        }
    }

    /**
     * Shares a publication: the article templates are skipped and no URL is appended.
     */
    public static void share(Context context,String name,String description,String image,String title){

        share(context,name,description,image,title,false,"");
    }

    public static void share(Context context,String name,String description,String image,String title,boolean isForArticle,String articleUrl){
        Log.e("MagazineDetailFrag","Share "+description);
        // Publication texts are built first and replaced when isForArticle is true; only the
        // article body gets articleUrl appended after a space.
        String subject ="",body="";

        subject=shareTextReplace(context, R.string.text_share_subject_publications,name,description);
        body=shareTextReplace(context, R.string.text_share_publications,name,description);

        if(isForArticle){
            subject=shareTextReplace(context, R.string.text_share_subject_articles,name,description);
            body=shareTextReplace(context, R.string.text_share_articles,name,description)+" "+articleUrl;
        }

        Log.e("MagazineDetailFrag","Share "+body);

        // image is the download source for the task and title becomes the saved file name. The
        // thread pool executor keeps the task from waiting behind other AsyncTasks on the default
        // serial executor.
        new DownloadImageAsyncTask(context,subject,body,image,title,articleUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Example: with a template "Read [TITLE]: [DESCRIPTION]", name "A" and description "B", the
     * result is "Read A: B". Every occurrence is replaced, and a null name or description throws
     * NullPointerException.
     */
    private static String shareTextReplace(Context context,int resourceId,String name,String description){
        return context.getResources().getString(resourceId)
                .replace("[TITLE]", name)
                .replace("[DESCRIPTION]", description);
    }






    /**
     * Returns the value of the last cookie set by the server for the specified URL,
     * or null if no cookies were set.
    */
    private static String getCookies(String stringUrl){
        // Only Set-Cookie headers count, and each one overwrites cookie. The result is therefore
        // the name=value part, before the first semicolon, of the last such header. The other
        // attributes are split out only to be logged.
        String cookie = null;

        URL url = null;
        try {
            url = new URL(stringUrl);
            // getHeaderFields sends the request. The map's null key for the status line fails
            // equalsIgnoreCase and is skipped.
            Map<String, List<String>> headers = url.openConnection().getHeaderFields();

            for(String key : headers.keySet()){
                if("Set-Cookie".equalsIgnoreCase(key)){
                    List<String> cookieList = headers.get(key);
                    for(String s: cookieList){
                        CommonUtility.showLog("Cookie Found...");
                        String[] fields = s.split(";");
                        //first entry : actual cookie
                        cookie = fields[0];
                        String expires = null;
                        String path = null;
                        String domain = null;
                        boolean secure = false;
                        //other field
                        for(int j=1; j <fields.length;j++){
                            if("secure".equalsIgnoreCase(fields[j])){
                                secure = true;
                            }
                            else if(fields[j].indexOf('=')>0){
                                String[] f = fields[j].split("=");
                                if("expires".equalsIgnoreCase(f[0])){
                                    expires = f[1];
                                }
                                else if("domain".equalsIgnoreCase(f[0])){
                                    domain = f[1];
                                }
                                else if("path".equalsIgnoreCase(f[0])){
                                    path = f[1];
                                }
                            }
                        }
                        CommonUtility.showLog("cookieValue:" + cookie);
                        CommonUtility.showLog("expires:" + expires);
                        CommonUtility.showLog("path:" + path);
                        CommonUtility.showLog("domain:" + domain);
                        CommonUtility.showLog("secure:" + secure);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookie;
    }

    /**
     * Receives the progress already scaled by progressSpan.
     */
    interface DownlonLoadProgressListner{
        /**
         * Called once per chunk read, on the thread that runs downloadToFile.
         */
        void downloadUpdated(int totalCompletedParcentage);

    }

}
