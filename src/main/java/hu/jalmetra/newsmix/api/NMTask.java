/*
 * Runs one Callable as an AsyncTask, shows an optional dialog while it runs, and then reports to a
 * ResponseListener on the main thread. Use the methods in the order with, withListener,
 * withDialog, call: each one acts on the static instance that with created last, not on the object
 * it is invoked on.
 */
package hu.jalmetra.newsmix.api;

import android.app.Dialog;
import android.os.AsyncTask;

import java.util.concurrent.Callable;

public class NMTask<T> extends AsyncTask {

    private Callable<T> callable;
    private NMApiUtil.ResponseListener<T> listener;
    private Dialog dialog;
    private static NMTask instance;
    private T result;

    private NMTask(Callable<T> callable) {
        this.callable = callable;
    }

    public static NMTask with(Callable callable) {
        instance = new NMTask<>(callable);
        return instance;
    }

    public NMTask withListener(NMApiUtil.ResponseListener listener) {
        instance.listener = listener;
        return instance;
    }

    public NMTask withDialog(Dialog progressDialog) {
        instance.dialog = progressDialog;
        return instance;
    }

    public void call() {
        instance.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialog != null) dialog.show();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            // On an exception result stays null, which onPostExecute reports through onError.
            result = callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // The dialog closes first. With no listener the result is dropped; otherwise a non-null
        // result goes to onResponse and a null one to onError.
        super.onPostExecute(o);
        if (dialog != null) dialog.dismiss();
        if (listener != null) if (result != null) listener.onResponse(result);
        else listener.onError(new Throwable("null received"));
    }
}
