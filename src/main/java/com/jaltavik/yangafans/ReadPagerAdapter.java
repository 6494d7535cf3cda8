/*
 * Supplies the pages of an article pager, one ReadFragment per position, each sharing the same
 * article list and using its position as the article index. FragmentPagerAdapter keeps the
 * fragments it creates in the FragmentManager and only calls getItem for positions that do not yet
 * have one. The page count comes from the length argument, not from the list, so length must not
 * exceed the list size, or the last pages will index past the end of the list.
 */
package com.jaltavik.yangafans;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ReadPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count reported to the pager, fixed at construction.
     */
    private int length;
    private ArrayList<Articles> parser;

    /**
     * The list is stored by reference and shared with every fragment this adapter creates.
     */
    public ReadPagerAdapter(FragmentManager fm, ArrayList<Articles> parser, int length ) {
        super(fm);

        this.parser = parser;
        this.length=length;
    }

    @Override
    public Fragment getItem(int position) {


         // Every case, from 0 to 39 and the default, builds new ReadFragment(position, parser), so
         // each position shows the article at that same index.
         return switch (position) {
            case 0 ->
                    new ReadFragment(0, parser);
            case 1 ->
                    new ReadFragment(1, parser);
            case 2 ->
                    new ReadFragment(2, parser);
            case 3 ->
                    new ReadFragment(3, parser);
            case 4 ->
                    new ReadFragment(4, parser);
            case 5 ->
                    new ReadFragment(5, parser);
            case 6 ->
                    new ReadFragment(6, parser);
            case 7 ->
                    new ReadFragment(7, parser);
            case 8 ->
                    new ReadFragment(8, parser);
            case 9 ->
                    new ReadFragment(9, parser);
            case 10 ->
                    new ReadFragment(10, parser);
            case 11 ->
                    new ReadFragment(11, parser);
            case 12 ->
                    new ReadFragment(12, parser);
            case 13 ->
                    new ReadFragment(13, parser);
            case 14 ->
                    new ReadFragment(14, parser);
            case 15 ->
                    new ReadFragment(15, parser);
            case 16 ->
                    new ReadFragment(16, parser);
            case 17 ->
                    new ReadFragment(17, parser);
            case 18 ->
                    new ReadFragment(18, parser);
            case 19 ->
                    new ReadFragment(19, parser);
            case 20 ->
                    new ReadFragment(20, parser);
            case 21 ->
                    new ReadFragment(21, parser);
            case 22 ->
                    new ReadFragment(22, parser);
            case 23 ->
                    new ReadFragment(23, parser);
            case 24 ->
                    new ReadFragment(24, parser);
            case 25 ->
                    new ReadFragment(25, parser);
            case 26 ->
                    new ReadFragment(26, parser);
            case 27 ->
                    new ReadFragment(27, parser);
            case 28 ->
                    new ReadFragment(28, parser);
            case 29 ->
                    new ReadFragment(29, parser);
            case 30 ->
                    new ReadFragment(30, parser);
            case 31 ->
                    new ReadFragment(31, parser);
            case 32 ->
                    new ReadFragment(32, parser);
            case 33 ->
                    new ReadFragment(33, parser);
            case 34 ->
                    new ReadFragment(34, parser);
            case 35 ->
                    new ReadFragment(35, parser);
            case 36 ->
                    new ReadFragment(36, parser);
            case 37 ->
                    new ReadFragment(37, parser);
            case 38 ->
                    new ReadFragment(38, parser);
            case 39 ->
                    new ReadFragment(39, parser);

            default -> new ReadFragment(position, parser);
        };
    }

    /**
     * This method returns the number of article pages.
     */
    @Override
    public int getCount() {
        // The pager requests positions 0 through length - 1, so this value sets the highest index
        // passed to getItem.
        return length;
    }

}
