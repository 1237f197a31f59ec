/*
 * Creates and caches one BaseFragment per position in a static map, so every later call for the
 * same position returns the instance made the first time. Positions 0 to 3 give the FontFragment
 * classes and 4 to 9 the StickerFragment classes, each mapped by the switch below. Any other
 * position leaves the variable null, so null is stored and returned.
 */
package com.dorreto.component;

import com.dorreto.fragment.BaseFragment;
import com.dorreto.fragment.FontFragmentFive;
import com.dorreto.fragment.FontFragmentFour;
import com.dorreto.fragment.FontFragmentOne;
import com.dorreto.fragment.FontFragmentTwo;
import com.dorreto.fragment.StickerFragmentFive;
import com.dorreto.fragment.StickerFragmentFour;
import com.dorreto.fragment.StickerFragmentHallow;
import com.dorreto.fragment.StickerFragmentOne;
import com.dorreto.fragment.StickerFragmentThree;
import com.dorreto.fragment.StickerFragmentTwo;

import java.util.HashMap;

/**
 * fragment 工厂
 * 将fragment对象保存在Map中
 */

public class FragmentFactory {

    /**
     * Static, so cached fragments are shared by all callers and last as long as the class stays
     * loaded; the key is the position passed to getFragment.
     */
    public static HashMap<Integer, BaseFragment> saveFragment = new HashMap<Integer, BaseFragment>();

    public static BaseFragment getFragment(int position) {
        // A stored null also comes back as null here, so an unmapped position falls through the
        // switch again on every call.
        BaseFragment baseFragment = saveFragment.get(position);
        if (baseFragment == null) {
            switch (position) {
                case 0:
                    baseFragment = new FontFragmentOne();
                    break;
                case 1:
                    baseFragment = new FontFragmentTwo();
                    break;
                case 2:
                    baseFragment = new FontFragmentFour();
                    break;
                case 3:
                    baseFragment = new FontFragmentFive();
                    break;
                case 4:
                    baseFragment = new StickerFragmentHallow();
                    break;
                case 5:
                    baseFragment = new StickerFragmentOne();
                    break;
                case 6:
                    baseFragment = new StickerFragmentTwo();
                    break;
                case 7:
                    baseFragment = new StickerFragmentThree();
                    break;
                case 8:
                    baseFragment = new StickerFragmentFour();
                    break;
                case 9:
                    baseFragment = new StickerFragmentFive();
                    break;
            }
            // Stores the new instance so the next call for this position returns it from the map
            // instead of constructing another.
            saveFragment.put(position, baseFragment);
        }
        return baseFragment;
    }
}
