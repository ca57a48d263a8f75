/*
 * Contract a host implements to receive user actions: onProviderList gets a supplier list,
 * onReport gets a newsletter, and the other nine take no arguments.
 */
package hu.jalmetra.newsmix.callback;

import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.Supplier;

import java.util.List;

public interface ActionsCallback {
    void onProviders();
    void onExit();
    void onSettings();
    void onProviderList(List<Supplier> list);
    void onReport(NewsLetter newsLetter);
    void onRate();
    void onRateContent();
    void onFavourites();
    void onNewProvider();
    void onRecommend();
    void onOffer();
}
