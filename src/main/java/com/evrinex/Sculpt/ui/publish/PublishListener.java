/*
 * Receives the outcome of a marketplace publish.
 */
package com.evrinex.Sculpt.ui.publish;

public interface PublishListener {
  void onPublishResult(boolean success, String assetId, String assetUrl);
}
