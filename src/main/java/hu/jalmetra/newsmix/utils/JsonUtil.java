/*
 * Parses API JSON responses into model lists. Every parser expects a top-level object holding an
 * "items" array. Push channels and categories are mapped in one step by Gson, while suppliers,
 * newsletters and complaints are built field by field with org.json. Supplier ids are read as bare
 * integers. A JSONException in the outer structure or in a required field is printed and ends
 * parsing, and the method returns the items collected before it. getInstance lazily creates a
 * singleton that holds no state.
 */
package hu.jalmetra.newsmix.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.model.Complaint;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.PushChannel;
import hu.jalmetra.newsmix.model.Supplier;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON util for API response parsings
 */
public class JsonUtil {

    /**
     * Holds the single instance, created on the first getInstance call.
     */
    private static JsonUtil instance = null;

    public static final String ITEMS = "items";
    public static final String CATEGORY_IDS= "category_ids";
    public static final String IS_READ= "is_read";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String LOGO = "logo";
    public static final String SENT_DATE = "sent_date";
    public static final String BODY = "body";
    public static final String SUBJECT = "subject";
    public static final String SHARE = "share";
    public static final String TITLE = "title";

    /**
     * Constructor
     */
    private JsonUtil() {
    }

    /**
     * Get instance
     *
     * @return JsonUtil instance
     */
    synchronized public static JsonUtil getInstance() {

        // getInstance is synchronized, so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;

    }



    public List<PushChannel> parsePushChannels(String jsonResponse) {
        List<PushChannel> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonItems = jsonObject.getJSONArray(ITEMS);
            // The array is turned back into a string for Gson, so PushChannel's fields must match
            // the item keys; a Gson parse error is not a JSONException and passes to the caller.
            items = new Gson().fromJson(jsonItems.toString(), new TypeToken<List<PushChannel>>(){}.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    public List<Category> parseCategories(String jsonResponse) {
        // Stays empty if the response is not a JSON object or has no "items" array.
        List<Category> categories = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonItems = jsonObject.getJSONArray(ITEMS);
            // Mapped the same way as push channels: Gson fills Category fields from matching item
            // keys.
            categories = new Gson().fromJson(jsonItems.toString(), new TypeToken<List<Category>>(){}.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return categories;
    }


    /**
     * Parse suppliers
     *
     * @param jsonResponse Response as JSON string
     * @return list of suppliers
     */
    public List<Supplier> parseSuppliers(String jsonResponse) {

        List<Supplier> suppliers = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonItems = jsonObject.getJSONArray(ITEMS);
            // id, name and logo are required; a missing one throws to the outer catch, ending the
            // loop while keeping the suppliers already added.
            for (int i = 0; i < jsonItems.length(); i++) {

                JSONObject jsonItem = jsonItems.getJSONObject(i);
                Supplier item = new Supplier();
                item.setId(jsonItem.getInt(ID));
                item.setName(jsonItem.getString(NAME));
                item.setLogo(jsonItem.getString(LOGO));

                try {
                    // category_ids is a comma-separated string: "3,x,12" yields [3, 12], and " 7"
                    // with a leading space also fails parseInt and is skipped.
                    String categories = jsonItem.getString(CATEGORY_IDS);
                    List<Integer> categoryItems = new ArrayList<>();
                    StringTokenizer tokenizer = new StringTokenizer(categories, ",");
                    while (tokenizer.hasMoreTokens()) {
                        try {
                            categoryItems.add(Integer.parseInt(tokenizer.nextToken()));
                        } catch (NumberFormatException e) {
                            // Invalid category id
                        }
                    }
                    // If the key is missing this line is never reached, and the Supplier keeps its
                    // own default category ids.
                    item.setCategoryIds(categoryItems);
                } catch (JSONException e) {
                    // Category IDs may not be set
                }

                suppliers.add(item);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return suppliers;
    }

    /**
     * Parse newsletters
     *
     * @param jsonResponse  Response as JSON string
     *
     * @return  list of news letters
     */
    public List<NewsLetter> parseNewsLetters(String jsonResponse) {

        List<NewsLetter> newsLetters = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonItems = jsonObject.getJSONArray(ITEMS);
            for (int i = 0; i < jsonItems.length(); i++) {

                JSONObject jsonItem = jsonItems.getJSONObject(i);

                NewsLetter item = new NewsLetter();
                // id, sent_date and subject are required; is_read, name, body and share each sit
                // in their own try, so a missing one only leaves that field unset.
                item.setId(jsonItem.getInt(ID));

                try {
                    item.setIsRead(jsonItem.getInt(IS_READ));
                } catch (JSONException e) {
                    // May be not set
                }

                try {
                    item.setName(jsonItem.getString(NAME));
                } catch (JSONException e) {
                    // May be not set
                }

                // The sent date is stored as the raw string, without conversion.
                item.setDate(jsonItem.getString(SENT_DATE));
                item.setSubject(jsonItem.getString(SUBJECT));

                try {
                    item.setBody(jsonItem.getString(BODY));
                } catch (JSONException e) {
                    // May be not set
                }

                try {
                    item.setShareUrl(jsonItem.getString(SHARE));
                } catch (JSONException e) {
                    // May be not set
                }

                newsLetters.add(item);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newsLetters;
    }


    /**
     * Parse supplier IDs
     *
     * @param jsonResponse  Response as JSON string
     *
     * @return list of integer suppliers
     */
    public List<Integer> parseSupplierIds(String jsonResponse) {

        List<Integer> supplierIds = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonItems = jsonObject.getJSONArray(ITEMS);
            for (int i = 0; i < jsonItems.length(); i++) {
                // Items here are bare numbers, not objects; a non-numeric element stops the loop
                // and keeps the ids read before it.
                supplierIds.add(jsonItems.getInt(i));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return supplierIds;
    }


    /**
     * Parse complaints
     *
     * @param jsonResponse  Response as JSON string
     *
     * @return list of complaints
     */
    public List<Complaint> parseComplaints(String jsonResponse) {

        List<Complaint> complaints = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonItems = jsonObject.getJSONArray(ITEMS);
            for (int i = 0; i < jsonItems.length(); i++) {

                JSONObject jsonItem = jsonItems.getJSONObject(i);

                Complaint item = new Complaint();
                item.setId(jsonItem.getInt(ID));
                // A complaint's text comes from the "title" key.
                item.setText(jsonItem.getString(TITLE));

                complaints.add(item);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return complaints;
    }

}
