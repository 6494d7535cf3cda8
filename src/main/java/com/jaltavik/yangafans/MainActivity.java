/*
 * Builds the main screen: a ViewPager with one fragment per tab, labelled from TITLES by a
 * TabLayout, plus an options menu that opens search, the new-thread form, the account screens or
 * SupervisorActivity. signedIn reads the stored users and is shared with ForumActivity, which
 * calls it before posting.
 */
package com.jaltavik.yangafans;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import user.Account;
import user.User;
import user.UserDataSource;

/**
 * The launcher: one tab per list fragment, and a menu for search, forum, account and comments.
 */
public class MainActivity extends AppCompatActivity implements HabariFragment.OnCompleteListener {

    /**
     * Tab order: getPageTitle reads this by position and getCount uses its length, so adding a tab
     * means extending both this array and the switch in getItem.
     */
    private static final String[] TITLES = {"Habari", "Top", "Full Time", "Ratiba", "Msimamo", "Wafungaji", "Kikosi", "Jukwaa"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);

        ViewPager pager = findViewById(R.id.viewpager);
        // getItem is asked for a new fragment only when the pager has none for that position; the
        // switch must cover every index below getCount.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return switch (position) {
                    case 0 -> HabariFragment.newInstance("DISABLE");
                    case 1 -> new TopNewsFragment();
                    case 2 -> new FullTimeFragment();
                    case 3 -> new RatibaFragment();
                    case 4 -> new MsimamoFragment();
                    case 5 -> new WafungajiFragment();
                    case 6 -> new KikosiFragment();
                    // Position 7, the last of the eight titles, falls through to the forum list.
                    default -> new ForumFragment();
                };
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /**
     * Required by HabariFragment.OnCompleteListener; nothing happens on completion here.
     */
    @Override
    public void onComplete() {
    }

    /**
     * The last stored user when signed in, else null.
     */
    static User signedIn(Context context) {
        UserDataSource usource = new UserDataSource(context);
        try {
            usource.open();
            // Rows come back in the data source's order, and the last one is taken as current.
            List<User> values = usource.ReadUser();
            // An empty table makes this index -1. The resulting exception is caught below and
            // gives null, as does a null status.
            User last = values.get(values.size() - 1);
            return last.getSTATUS().equalsIgnoreCase(Account.IN) ? last : null;
        } catch (Exception e) {
            return null;
        } finally {
            // Closes the data source on every path, including a failed open.
            usource.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.options_menu_main_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text goes to SearchActivity as the "search" extra; returning true
                // stops the SearchView's default handling.
                Intent search = new Intent(MainActivity.this, SearchActivity.class);
                search.putExtra("search", query);
                startActivity(search);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_forum) {
            startActivity(new Intent(this, ForumActivity.class));
        } else if (id == R.id.action_account) {
            // signedIn runs at each tap, so a sign-out since the last tap sends the user to login.
            startActivity(new Intent(this, signedIn(this) != null ? ProfileActivity.class : LoginActivity.class));
        } else if (id == R.id.action_comments) {
            startActivity(new Intent(this, SupervisorActivity.class));
        } else {
            // Any other item goes to the default handling, and its result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
