/*
 * Runnable that closes one collection handle through the registry.
 * CollectionController.closeCollection runs it inside a ConstWithRedraw context.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Registry;

final class CloseCollectionTask implements Runnable {
    final Object collection;

    CloseCollectionTask(Object collection) {
        this.collection = collection;
    }

    @Override
    public void run() {
        Registry.callFunction("ak.HomeScreen.collection.close", collection);
    }
}
