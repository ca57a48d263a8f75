/*
 * Gives screens one place to start each backend request. Every method takes a Callable from NMApi
 * and hands it to NMTask with the caller's ResponseListener and a new NMProgressDialog, then
 * starts it. The request runs off the main thread while the spinner covers the screen, and the
 * listener then gets onResponse or onError. One shared instance is kept, and each getInstance call
 * replaces its Context. Spinners therefore appear on whichever screen asked last, so callers fetch
 * the instance with their own Context right before each request, as the dialogs do.
 */
package hu.jalmetra.newsmix.api;

import android.content.Context;

import hu.jalmetra.newsmix.dialog.NMProgressDialog;
import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.model.Complaint;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.PushChannel;
import hu.jalmetra.newsmix.model.Supplier;

import java.util.List;

public class NMApiUtil {

    /**
     * Shared by all uses of the class; set by the constructor and overwritten by every getInstance
     * call, it is the Context each progress dialog is built with.
     */
    private static Context context;
    private static NMApiUtil instance;

    private NMApiUtil(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on first use only; later calls reuse it but still replace the stored
     * Context.
     */
    public static NMApiUtil getInstance(Context context) {
        if (instance == null) instance = new NMApiUtil(context);
        instance.context = context;
        return instance;
    }

    /**
     * Every request method follows this pattern: the NMApi callable is obtained here on the
     * calling thread and run in the background by NMTask.
     */
    public void getComplaints(ResponseListener<List<Complaint>> callback) {
        NMTask.with(NMApi.getComplaints()).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void getSuppliers(ResponseListener<List<Supplier>> callback) {
        NMTask.with(NMApi.getSuppliers()).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void getSuppliersByDevice(ResponseListener<List<Supplier>> callback) {
        NMTask.with(NMApi.getSuppliersByDevice()).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void searchNewsLetter(String keyword, int[] categories, ResponseListener<List<NewsLetter>> callback) {
        NMTask.with(NMApi.searchNewsLetter(keyword, categories)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void searchSupplier(String keyword, int[] categories, ResponseListener<List<Supplier>> callback) {
        NMTask.with(NMApi.searchSuppliers(keyword, categories)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void getNewsLettersBySupplier(Supplier supplier, ResponseListener<List<NewsLetter>> callback) {
        NMTask.with(NMApi.getNewsLettersBySupplier(supplier)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    /**
     * A Boolean false from the call still counts as a result and reaches onResponse; only null
     * reaches onError.
     */
    public void sendComplaint(int newsLetterId, int complaintId, String comment, ResponseListener<Boolean> callback) {
        NMTask.with(NMApi.complainAboutNewsLetter(newsLetterId, complaintId, comment)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void openNewsLetter(NewsLetter newsletter, final ResponseListener<NewsLetter> callback) {
        NMTask.with(NMApi.openNewsLetter(newsletter)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void getCategories(final ResponseListener<List<Category>> callback) {
        NMTask.with(NMApi.getCategories()).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void offerSupplier(String supplier, final ResponseListener<Boolean> callback) {
        NMTask.with(NMApi.offerSupplier(supplier)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void registerApp(final ResponseListener<Boolean> callback) {
        NMTask.with(NMApi.registerApp()).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void rateContent(final int id, final int rate, final String comment, final ResponseListener<Boolean> callback) {
        NMTask.with(NMApi.rateNewsLetter(id, rate, comment)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void getPushChannels(final ResponseListener<List<PushChannel>> callback) {
        NMTask.with(NMApi.getPushChannels()).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void getPushChannelsToDevice(final ResponseListener<List<PushChannel>> callback) {
        NMTask.with(NMApi.getPushChannelsToDevice()).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void registerToPushChannels(int[] channels, final ResponseListener<Boolean> callback) {
        NMTask.with(NMApi.registerToPushChannel(channels)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void unregisterFromPushChannels(int[] channels, final ResponseListener<Boolean> callback) {
        NMTask.with(NMApi.unregisterFromPushChannel(channels)).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    public void getNewsLettersByDevice(ResponseListener<List<NewsLetter>> callback) {
        NMTask.with(NMApi.getNewsLettersByDevice()).withListener(callback).withDialog(new NMProgressDialog(context)).call();
    }

    /**
     * Called on the main thread once per finished request, with exactly one of the two methods:
     * onResponse for any non-null result, onError otherwise, also when the call threw.
     */
    public interface ResponseListener<T> {
        void onResponse(T details);
        void onError(Throwable throwable);
    }
}
