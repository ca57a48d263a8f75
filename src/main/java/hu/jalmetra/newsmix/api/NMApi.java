/*
 * Each public method builds a Callable that sends one HTTP request to a path under the api_url
 * string. Reads go through get as GET and are parsed by JsonUtil into model objects. Actions go
 * through success as POST, and the result is the reply's boolean success field. Both paths end in
 * request, which encodes name/value pairs, sets ten-second timeouts and returns the body as text.
 * Id arrays are sent as comma-separated text.
 */
package hu.jalmetra.newsmix.api;

import hu.jalmetra.newsmix.NMApplication;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.model.Complaint;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.PushChannel;
import hu.jalmetra.newsmix.model.Supplier;
import hu.jalmetra.newsmix.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Server requests. Each method returns a Callable that runs the request when called, off the main
 * thread; a failed request throws from call(). Device calls send NMApplication.getAndroidId().
 */
public class NMApi {

    public static Callable<List<Category>> getCategories() {
        return new Callable<List<Category>>() {
            @Override
            public List<Category> call() throws Exception {
                return JsonUtil.getInstance().parseCategories(get("categories"));
            }
        };
    }

    public static Callable<List<Supplier>> getSuppliers() {
        return new Callable<List<Supplier>>() {
            @Override
            public List<Supplier> call() throws Exception {
                return JsonUtil.getInstance().parseSuppliers(get("suppliers"));
            }
        };
    }

    public static Callable<List<Integer>> getSuppliersByDevice() {
        return new Callable<List<Integer>>() {
            @Override
            public List<Integer> call() throws Exception {
                // The reply is parsed into bare supplier ids, not Supplier objects.
                return JsonUtil.getInstance().parseSupplierIds(get("suppliers_by_device", "device_id", device()));
            }
        };
    }

    public static Callable<List<Complaint>> getComplaints() {
        return new Callable<List<Complaint>>() {
            @Override
            public List<Complaint> call() throws Exception {
                return JsonUtil.getInstance().parseComplaints(get("complaints"));
            }
        };
    }

    public static Callable<List<PushChannel>> getPushChannels() {
        return new Callable<List<PushChannel>>() {
            @Override
            public List<PushChannel> call() throws Exception {
                return JsonUtil.getInstance().parsePushChannels(get("push_channels"));
            }
        };
    }

    public static Callable<List<PushChannel>> getPushChannelsToDevice() {
        return new Callable<List<PushChannel>>() {
            @Override
            public List<PushChannel> call() throws Exception {
                return JsonUtil.getInstance().parsePushChannels(get("push_channels_by_device", "device_id", device()));
            }
        };
    }

    public static Callable<List<NewsLetter>> getNewsLettersByDevice() {
        // Here device() is evaluated when the Callable is built, while getSuppliersByDevice reads
        // it inside call().
        return newsLetters("newsletters_by_device", "device_id", device());
    }

    public static Callable<List<NewsLetter>> getNewsLettersBySupplier(Supplier supplier) {
        return newsLetters("newsletters_by_supplier", "device_id", device(), "supplier_id", "" + supplier.getId());
    }

    public static Callable<List<NewsLetter>> searchNewsLetter(String keyword, int[] categoryIds) {
        // A null keyword reaches request, which sends it as an empty value.
        return newsLetters("search_newsletters", "device_id", device(), "keyword", keyword, "category_ids", ids(categoryIds));
    }

    public static Callable<List<Supplier>> searchSuppliers(final String keyword, final int[] categoryIds) {
        return new Callable<List<Supplier>>() {
            @Override
            public List<Supplier> call() throws Exception {
                return JsonUtil.getInstance().parseSuppliers(get("search_suppliers", "keyword", keyword, "category_ids", ids(categoryIds)));
            }
        };
    }

    /**
     * The server marks the newsletter read for this device and returns it with its body.
     */
    public static Callable<NewsLetter> openNewsLetter(final NewsLetter newsLetter) {
        return new Callable<NewsLetter>() {
            @Override
            public NewsLetter call() throws Exception {
                // Only the first parsed newsletter is returned; an empty parsed list makes get(0)
                // throw, which surfaces as an exception from call().
                return JsonUtil.getInstance().parseNewsLetters(get("open_newsletter", "device_id", device(), "newsletter_id", "" + newsLetter.getId())).get(0);
            }
        };
    }

    public static Callable<Boolean> registerApp() {
        // Sends the token from NMApplication.getToken alongside the device id.
        return success("register_app", "device_id", device(), "token", NMApplication.getToken());
    }

    public static Callable<Boolean> subscribeToSuppliers(int[] supplierIds) {
        return success("subscribe_suppliers", "device_id", device(), "supplier_ids", ids(supplierIds));
    }

    public static Callable<Boolean> complainAboutNewsLetter(int newsLetterId, int complaintId, String comment) {
        return success("complain", "device_id", device(), "newsletter_id", "" + newsLetterId, "complaint_id", "" + complaintId, "comment", comment);
    }

    public static Callable<Boolean> offerSupplier(String text) {
        return success("offer_supplier", "device_id", device(), "text", text);
    }

    public static Callable<Boolean> rateNewsLetter(int id, int rate, String comment) {
        return success("rate_newsletter", "device_id", device(), "newsletter_id", "" + id, "rate", "" + rate, "comment", comment);
    }

    public static Callable<Boolean> registerToPushChannel(int[] channelIds) {
        return success("register_push_channels", "device_id", device(), "channel_ids", ids(channelIds));
    }

    /**
     * Converts the channels to ids first. For example, channels with ids 2 and 5 are sent as the
     * text 2,5.
     */
    public static Callable<Boolean> registerToPushChannel(List<PushChannel> channels) {
        return registerToPushChannel(channelIds(channels));
    }

    public static Callable<Boolean> unregisterFromPushChannel(int[] channelIds) {
        return success("unregister_push_channels", "device_id", device(), "channel_ids", ids(channelIds));
    }

    public static Callable<Boolean> unregisterFromPushChannel(List<PushChannel> channels) {
        return unregisterFromPushChannel(channelIds(channels));
    }

    /**
     * Shared by the newsletter reads. The params are captured now and sent only when call() runs.
     */
    private static Callable<List<NewsLetter>> newsLetters(final String path, final String... params) {
        return new Callable<List<NewsLetter>>() {
            @Override
            public List<NewsLetter> call() throws Exception {
                return JsonUtil.getInstance().parseNewsLetters(get(path, params));
            }
        };
    }

    private static Callable<Boolean> success(final String path, final String... params) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Expects a JSON object with a boolean success field; a reply that is not JSON or
                // lacks the field makes call() throw.
                return new JSONObject(request("POST", path, params)).getBoolean("success");
            }
        };
    }

    private static String get(String path, String... params) throws Exception {
        return request("GET", path, params);
    }

    /**
     * params are name, value pairs, sent in the query string of a GET and as a form body of a POST.
     */
    private static String request(String method, String path, String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        // params must come in name/value pairs; with an odd count, params[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            if (query.length() > 0) query.append('&');
            // Only values are URL-encoded and names are sent as given; a null value becomes empty.
            // For example, keyword "a b" becomes keyword=a+b.
            query.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        String url = NMApplication.getInstance().getString(R.string.api_url) + path;
        boolean post = method.equals("POST");
        // A GET carries the query in the URL; a POST keeps the bare URL and writes the same query
        // as its body.
        HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (post) {
                // The method is set only for POST; a GET relies on HttpURLConnection's default
                // method.
                connection.setRequestMethod(method);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, is a failure; the code goes
            // into the exception message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception(method + " " + path + ": " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the whole body in 4096-byte chunks until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the thrown status error.
            connection.disconnect();
        }
    }

    private static String device() {
        return NMApplication.getAndroidId();
    }

    private static String ids(int[] ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // For example, {3, 7, 12} gives 3,7,12, and an empty array gives an empty string.
            if (text.length() > 0) text.append(',');
            text.append(id);
        }
        return text.toString();
    }

    private static int[] channelIds(List<PushChannel> channels) {
        int[] ids = new int[channels.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = channels.get(i).getId();
        return ids;
    }
}
