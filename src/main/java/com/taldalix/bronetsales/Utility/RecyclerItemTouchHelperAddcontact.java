package com.taldalix.bronetsales.Utility;

/**
 * Swipe-to-delete for the new client's contact list; the same callback and listener.
 */
public class RecyclerItemTouchHelperAddcontact extends RecyclerItemTouchHelper {

    public RecyclerItemTouchHelperAddcontact(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
