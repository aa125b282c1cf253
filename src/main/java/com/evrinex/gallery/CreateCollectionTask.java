/*
 * Switches the storyboard to the collection screen, then creates a collection with the given name,
 * type, options and callback. The returned handle is stored in result so that
 * CollectionController.createCollection can return it.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Registry;

import java.util.TreeMap;

final class CreateCollectionTask extends ResultTask {
    final String collectionName;
    final String type;
    final TreeMap options;
    final Block2V callback;

    CreateCollectionTask(String collectionName, String type, TreeMap options, Block2V callback) {
        this.collectionName = collectionName;
        this.type = type;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both registry calls run inside the single context the caller opened, in this order.
        Registry.callFunction("ak.StoryBoard.switchToScreen", "luaCollection");
        result = Registry.callFunction("ak.HomeScreen.collection.create", collectionName, type, options, callback);
    }
}
