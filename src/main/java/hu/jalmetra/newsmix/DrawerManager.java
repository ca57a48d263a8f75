/*
 * Builds and drives the side drawer of MainActivity: it styles the DrawerLayout, binds ten menu
 * rows and forwards each row tap to a matching MainActivity action. The rows form two sets:
 * mainMenu shows eight general rows and hides the report and rate-content rows, and newsLetterMenu
 * does the reverse, so MainActivity switches between them as screens change. create must run once
 * after construction and before any other call, because the row fields stay null until it binds
 * them. The report row reads the current newsletter from DataContainer rather than taking it as an
 * argument.
 */
package hu.jalmetra.newsmix;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.newsmix.activity.MainActivity;

public class DrawerManager implements View.OnClickListener {

    private static DrawerManager instance;

    private MainActivity mainActivity;
    private View drawerLayout;

    private LinearLayout llReport;
    private LinearLayout llRateContent;
    private LinearLayout llFavourites;
    private LinearLayout llProviders;
    private LinearLayout llNewProvider;
    private LinearLayout llOffer;
    private LinearLayout llRate;
    private LinearLayout llRecommendation;
    private LinearLayout llSettings;
    private LinearLayout llExit;

    /**
     * The view passed in must be a DrawerLayout; every method casts it, so any other view type
     * fails with a ClassCastException here. A transparent scrim leaves the content behind an open
     * drawer undimmed, and the start-edge shadow and elevation of 25 give the drawer depth
     * instead.
     */
    private DrawerManager(MainActivity mainActivity, View drawerLayout) {
        this.mainActivity = mainActivity;
        this.drawerLayout = drawerLayout;

        ((DrawerLayout) this.drawerLayout).setScrimColor(mainActivity.getResources().getColor(android.R.color.transparent));
        ((DrawerLayout) this.drawerLayout).setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ((DrawerLayout) this.drawerLayout).setDrawerElevation(25f);
    }

    /**
     * Each call constructs a new manager and overwrites the stored instance; nothing reuses an
     * earlier one, so the caller must keep the returned object and call create on it.
     */
    public static synchronized DrawerManager getInstance(MainActivity mainActivity, View drawerLayout) {
        instance = new DrawerManager(mainActivity, drawerLayout);
        return instance;
    }

    public void create() {
        // Each row layout must hold a TextView with id tv and an ImageView with id iv, because the
        // text and icon of every row are set through those ids below; a missing one fails with a
        // null or cast error.
        llReport = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_report);
        llRateContent = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_rate_content);
        llFavourites = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_favourites);
        llProviders = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_providers);
        llNewProvider = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_new_provider);
        llOffer = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_offers);
        llRate = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_rate);
        llRecommendation = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_recommend);
        llSettings = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_settings);
        llExit = (LinearLayout) drawerLayout.findViewById(R.id.ll_drawer_exit);

        // One listener serves all ten rows; onClick tells them apart by comparing the clicked view
        // with these fields.
        llReport.setOnClickListener(this);
        llRateContent.setOnClickListener(this);
        llFavourites.setOnClickListener(this);
        llProviders.setOnClickListener(this);
        llNewProvider.setOnClickListener(this);
        llOffer.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llRecommendation.setOnClickListener(this);
        llSettings.setOnClickListener(this);
        llExit.setOnClickListener(this);

        ((TextView) llReport.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.report));
        ((ImageView) llReport.findViewById(R.id.iv)).setImageResource(R.drawable.ic_exclamation);
        ((TextView) llRateContent.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.rate_content));
        ((ImageView) llRateContent.findViewById(R.id.iv)).setImageResource(R.drawable.ic_star);
        ((TextView) llFavourites.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.favourites));
        ((ImageView) llFavourites.findViewById(R.id.iv)).setImageResource(R.drawable.ic_heart);
        ((TextView) llProviders.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.select_providers));
        ((ImageView) llProviders.findViewById(R.id.iv)).setImageResource(R.drawable.ic_bag);
        ((TextView) llNewProvider.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.new_provider));
        ((ImageView) llNewProvider.findViewById(R.id.iv)).setImageResource(R.drawable.ic_bag_add);
        ((TextView) llOffer.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.offers_for_providers));
        ((ImageView) llOffer.findViewById(R.id.iv)).setImageResource(R.drawable.ic_label);
        ((TextView) llRate.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.rate_app));
        ((ImageView) llRate.findViewById(R.id.iv)).setImageResource(R.drawable.ic_star);
        ((TextView) llRecommendation.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.recommend_app));
        ((ImageView) llRecommendation.findViewById(R.id.iv)).setImageResource(R.drawable.ic_share);
        ((TextView) llSettings.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.settings));
        ((ImageView) llSettings.findViewById(R.id.iv)).setImageResource(R.drawable.ic_settings);
        ((TextView) llExit.findViewById(R.id.tv)).setText(mainActivity.getString(R.string.exit));
        ((ImageView) llExit.findViewById(R.id.iv)).setImageResource(R.drawable.ic_exit);

        update();
        // Ends with the main-menu rows visible, so the drawer starts in its general layout until
        // newsLetterMenu is called.
        mainMenu();
    }

    public void update() {

    }

    public boolean isOpen() {
        return ((DrawerLayout) drawerLayout).isDrawerOpen(Gravity.START);
    }

    public void openDrawer() {
        ((DrawerLayout) drawerLayout).openDrawer(Gravity.RIGHT);
    }

    /**
     * Closes every drawer in the layout, whichever edge it sits on.
     */
    public void closeDrawer() {
        ((DrawerLayout) drawerLayout).closeDrawers();
    }

    /**
     * The two row sets never overlap: the report and rate-content rows appear only in the
     * newsletter menu, the other eight only here.
     */
    public void mainMenu() {
        llFavourites.setVisibility(View.VISIBLE);
        llProviders.setVisibility(View.VISIBLE);
        llNewProvider.setVisibility(View.VISIBLE);
        llOffer.setVisibility(View.VISIBLE);
        llRate.setVisibility(View.VISIBLE);
        llRecommendation.setVisibility(View.VISIBLE);
        llSettings.setVisibility(View.VISIBLE);
        llExit.setVisibility(View.VISIBLE);

        llReport.setVisibility(View.GONE);
        llRateContent.setVisibility(View.GONE);
    }

    public void newsLetterMenu() {
        llFavourites.setVisibility(View.GONE);
        llProviders.setVisibility(View.GONE);
        llNewProvider.setVisibility(View.GONE);
        llOffer.setVisibility(View.GONE);
        llRate.setVisibility(View.GONE);
        llRecommendation.setVisibility(View.GONE);
        llSettings.setVisibility(View.GONE);
        llExit.setVisibility(View.GONE);

        llReport.setVisibility(View.VISIBLE);
        llRateContent.setVisibility(View.VISIBLE);
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes; passing true restores
     * normal opening and closing by gesture or call.
     */
    public void setEnabled(boolean enabled) {
        if (enabled)
            ((DrawerLayout) drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            ((DrawerLayout) drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View view) {

        // The drawer is closed before the action runs so it is not left open over the screen that
        // the action shows.
        closeDrawer();

        // Rows are matched by identity against the fields bound in create, so any other view does
        // nothing. For the report row DataContainer.newsLetter must already be set, since
        // MainActivity.onReport reads its id and a null value throws a NullPointerException.
        if (view == llReport)
            mainActivity.onReport(DataContainer.newsLetter);
        else if (view == llRateContent)
            mainActivity.onRateContent();
        else if (view == llFavourites)
            mainActivity.onFavourites();
        else if (view == llProviders)
            mainActivity.onProviders();
        else if (view == llNewProvider)
            mainActivity.onNewProvider();
        else if (view == llOffer)
            mainActivity.onOffer();
        else if (view == llRate)
            mainActivity.onRate();
        else if (view == llRecommendation)
            mainActivity.onRecommend();
        else if (view == llSettings)
            mainActivity.onSettings();
        else if (view == llExit)
            mainActivity.onExit();
    }
}
