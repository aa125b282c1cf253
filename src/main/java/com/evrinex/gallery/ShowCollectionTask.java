/*
 * Calls the engine's collection show function with the collection and options and keeps the reply
 * in result. CollectionController.showCollection runs it and returns that reply.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Registry;

import java.util.TreeMap;

final class ShowCollectionTask extends ResultTask {
    final Object collection;
    final TreeMap options;

    ShowCollectionTask(Object collection, TreeMap options) {
        this.collection = collection;
        this.options = options;
    }

    @Override
    public void run() {
        result = Registry.callFunction("ak.HomeScreen.collection.show", collection, options);
    }
}
