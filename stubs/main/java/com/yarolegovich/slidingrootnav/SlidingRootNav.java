// Stands in for sliding-root-nav's SlidingRootNav: the handle on a side menu put in by SlidingRootNavBuilder.
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {

    /**
     * Slides the menu shut; nothing happens when it is already shut.
     */
    void closeMenu();
}
