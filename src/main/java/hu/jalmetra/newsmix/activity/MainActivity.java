/*
 * Hosts every screen of the app in one fragment container and keeps its custom title bar and the
 * side drawer in step with the screen shown. onCreate binds the views and the drawer, then adds
 * the main pager as the base screen. Each action method swaps in a fragment through
 * replaceFragment and sets the back and menu buttons. On back, onKeyDown hands control to a
 * newsletter fragment on top, and onBackPressed pops the stack and restores the buttons and drawer
 * rows for the entry now on top.
 */
package hu.jalmetra.newsmix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.jalmetra.newsmix.DrawerManager;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.callback.ActionsCallback;
import hu.jalmetra.newsmix.fragment.ComplainFragment;
import hu.jalmetra.newsmix.fragment.NewsLetterFragment;
import hu.jalmetra.newsmix.fragment.NewsLettersFragment;
import hu.jalmetra.newsmix.fragment.OfferFragment;
import hu.jalmetra.newsmix.fragment.PagerFragment2;
import hu.jalmetra.newsmix.fragment.PagerFragment4;
import hu.jalmetra.newsmix.fragment.RateFragment;
import hu.jalmetra.newsmix.fragment.SettingsFragment;
import hu.jalmetra.newsmix.fragment.SuppliersFragment;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.Supplier;
import hu.jalmetra.newsmix.preferences.NMPreferences;
import hu.jalmetra.newsmix.utils.GooglePlayUtil;

import java.util.List;

public class MainActivity extends AppCompatActivity implements ActionsCallback {

    private ImageView ivMenu;
    private ImageView ivBack;

    private TextView tvTitle;

    private DrawerManager drawerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init must run first, because main and the action methods use the button views and the
        // drawer manager that it sets up.
        init();
        main();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // The action bar is hidden because the layout's own back button, menu button and title
        // take its place.
        getSupportActionBar().hide();

        drawerManager = DrawerManager.getInstance(this, findViewById(R.id.dl_drawer));
        drawerManager.create();

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerManager.isOpen())
                    return;

                drawerManager.openDrawer();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The back stack entry name and the fragment tag are both the fragment's class name. onKeyDown
     * and onBackPressed compare entry names to class names, and use the name as a tag, so both
     * must stay in step. When addToBackStack is false, the change is not added to the back stack.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (addToBackStack)
            ft.addToBackStack(fragment.getClass().getName());

        // Custom animations apply only to operations added after this call, so it must come before
        // replace; the last two animations play when the entry is popped.
        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.fm_container, fragment, fragment.getClass().getName());
        ft.commit();
    }

    private void setMenuVisibility(boolean enabled) {
        // INVISIBLE keeps the button's space in the layout, so the title does not shift when the
        // button hides.
        ivMenu.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    private void setBackButtonVisibility(boolean enabled) {
        ivBack.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    // region Implemented Layouts

    public void main() {

        PagerFragment4 newsFlowFragment = PagerFragment4.newInstance(0);

        // Added with add and no back-stack entry, so the pager stays under every pushed screen and
        // an empty back stack means it is the one shown.
        getSupportFragmentManager().beginTransaction().add(R.id.fm_container, newsFlowFragment, PagerFragment4.class.getName()).commit();

        setBackButtonVisibility(false);
    }

    // endregion

    // region Implemented Actions

    @Override
    public void onReport(NewsLetter newsLetter) {
        // newsLetter must not be null, as its id is read to build the complaint screen.
        replaceFragment(ComplainFragment.newInstance(newsLetter.getId()), true);
        setMenuVisibility(false);
        setBackButtonVisibility(true);
    }

    @Override
    public void onRateContent() {
        setBackButtonVisibility(true);
        replaceFragment(new RateFragment(), true);
    }

    @Override
    public void onFavourites() {
        setBackButtonVisibility(true);
        replaceFragment(NewsLettersFragment.newInstance(NMPreferences.getFavourites(this), getString(R.string.favourites), true), true);
    }

    @Override
    public void onProviders() {
        setBackButtonVisibility(true);
        setMenuVisibility(false);
        replaceFragment(new PagerFragment2(), true);
    }

    @Override
    public void onProviderList(List<Supplier> suppliers) {
        setBackButtonVisibility(true);
        setMenuVisibility(false);
        replaceFragment(SuppliersFragment.newInstance(suppliers), true);
    }

    @Override
    public void onNewProvider() {
        setBackButtonVisibility(true);
        setMenuVisibility(false);
        replaceFragment(new OfferFragment(), true);
    }

    @Override
    public void onOffer() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url))));
    }

    @Override
    public void onRate() {
        GooglePlayUtil.rateApp(this);
    }

    @Override
    public void onRecommend() {
        GooglePlayUtil.recommendApp(this);
    }

    @Override
    public void onSettings() {
        replaceFragment(new SettingsFragment(), true);
        setBackButtonVisibility(true);
        setMenuVisibility(false);
    }

    @Override
    public void onExit() {
        finish();
    }

    public void onComplaint(NewsLetter newsLetter) {
        setBackButtonVisibility(true);
    }

    public void onNewsLetters(List<NewsLetter> newsLetters, String title) {
        replaceFragment(NewsLettersFragment.newInstance(newsLetters, title, false), true);
        setBackButtonVisibility(true);
    }

    public void onNewsLetter(NewsLetter newsLetter) {
        replaceFragment(NewsLetterFragment.newInstance(newsLetter), true);
        // Switches the drawer to the newsletter rows; onBackPressed switches it back to the main
        // rows when a NewsLettersFragment entry or the base pager comes back on top.
        drawerManager.newsLetterMenu();
        setBackButtonVisibility(true);
    }

    // endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        int entrycount = getSupportFragmentManager().getBackStackEntryCount();

        // Back is intercepted only while the top back-stack entry is a NewsLetterFragment; every
        // other key and screen falls through to the default handling.
        if(entrycount > 0) {
            if(getSupportFragmentManager().getBackStackEntryAt(entrycount - 1).getName().equalsIgnoreCase(NewsLetterFragment.class.getName())) {
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager fm = getSupportFragmentManager();
                    // The entry name doubles as the fragment tag, so this finds the newsletter
                    // fragment now shown. Returning true consumes the key, so the activity's own
                    // onBackPressed does not run and the fragment decides what back does.
                    NewsLetterFragment fr = (NewsLetterFragment) fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());

                    fr.onBackPressed();

                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // The pop happens first, so the entry read below is the screen now shown, not the one just
        // left. With an empty stack before the call, the default handling finishes the activity
        // instead.
        super.onBackPressed();

        int entrycount = getSupportFragmentManager().getBackStackEntryCount();

        if(entrycount > 0) {
            String fragmentName = getSupportFragmentManager().getBackStackEntryAt(entrycount - 1).getName();

            // Each branch restores only the chrome that differs for that screen. For example, a
            // stack of NewsLettersFragment then NewsLetterFragment, popped once, leaves
            // NewsLettersFragment on top, so the drawer returns to its main rows while the back
            // button stays visible.
            if(fragmentName.equalsIgnoreCase(NewsLettersFragment.class.getName())) {
                drawerManager.mainMenu();
            } else if(fragmentName.equalsIgnoreCase(NewsLetterFragment.class.getName())) {
                setMenuVisibility(true);
            } else if(fragmentName.equalsIgnoreCase(PagerFragment4.class.getName())) { // Main
                setBackButtonVisibility(false);
                setMenuVisibility(true);
                drawerManager.mainMenu();
            }
        } else {
            // No entries left means the base pager from main is showing, so the menu button
            // returns, the back button hides and the drawer shows its main rows.
            setMenuVisibility(true);
            setBackButtonVisibility(false);
            drawerManager.mainMenu();
        }
    }
}
